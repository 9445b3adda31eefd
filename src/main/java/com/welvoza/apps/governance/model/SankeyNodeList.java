/*
 * Builds a LinkedList of SankeyNode values. Each addNode variant creates a node, fills only the
 * given fields, appends it and returns it.
 */
package com.welvoza.apps.governance.model;

import java.util.LinkedList;

import org.apache.commons.codec.binary.StringUtils;

public class SankeyNodeList extends LinkedList<SankeyNode> {

	private static final long serialVersionUID = 1L;

	public SankeyNode addNode(String name) {
		SankeyNode node = new SankeyNode();
		node.setName(name);
		add(node);
		return node;
	}

	public SankeyNode addNode(String name, Object value) {
		SankeyNode node = new SankeyNode();
		node.setName(name);
		node.setValue(value);
		add(node);
		return node;
	}
	
	/**
	 * Skips self-links: when source equals target, including both being null under commons-codec
	 * StringUtils.equals, nothing is added and null is returned.
	 */
	public SankeyNode addNode(String source, String target, Object value) {
		SankeyNode node = null;
		if (!StringUtils.equals(source, target)) {
			node = new SankeyNode();
			node.setSource(source);
			node.setTarget(target);
			node.setValue(value);
			add(node);
		}
		return node;
	}

}

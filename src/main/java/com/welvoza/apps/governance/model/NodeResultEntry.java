package com.welvoza.apps.governance.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * One node, link or cluster of a NodeResult graph: its id and label, the source and target of a
 * link, the ids of the nodes a cluster holds, and free data (e.g. the cockpit id and entity of the
 * object behind a node).
 */
public class NodeResultEntry {

	private String id;
	private String label;
	private String source;
	private String target;
	private List<String> childNodeIds;
	private Map<String, Object> data;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public List<String> getChildNodeIds() {
		return childNodeIds;
	}
	public void addChildNodeId(String childNodeId) {
		if (this.childNodeIds == null) {
			this.childNodeIds = Lists.newArrayList();
		}
		this.childNodeIds.add(childNodeId);
	}
	public Map<String, Object> getData() {
		return data;
	}
	public void addData(String key, Object value) {
		if (this.data == null) {
			this.data = Maps.newLinkedHashMap();
		}
		this.data.put(key, value);
	}
}

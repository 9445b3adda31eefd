/*
 * Collects link, node and cluster entries for a graph result. Each list is created on the first
 * matching add call, so each getter returns null until something is added or set. The three-string
 * addLink builds an entry from an id, a source and a target, then takes the same lazy path.
 */
package com.welvoza.apps.governance.model;

import com.google.common.collect.Lists;

import java.util.List;

public class NodeResult {

	private List<NodeResultEntry> links;
	private List<NodeResultEntry> nodes;
	private List<NodeResultEntry> clusters;

	public List<NodeResultEntry> getLinks() {
		return links;
	}
	public void setLinks(List<NodeResultEntry> links) {
		this.links = links;
	}
	public void addLink(NodeResultEntry link) {
		if(this.links==null) {
			this.links = Lists.newArrayList();
		}
		this.links.add(link);
	}
	/**
	 * Builds the entry and delegates to addLink(NodeResultEntry), so the links list is created
	 * there if it does not exist yet.
	 */
	public void addLink(String linkId, String source, String target) {
		NodeResultEntry linkEntry = new NodeResultEntry();
		linkEntry.setId(linkId);
		linkEntry.setSource(source);
		linkEntry.setTarget(target);
		
		this.addLink(linkEntry);
	}
	public List<NodeResultEntry> getNodes() {
		return nodes;
	}
	public void setNodes(List<NodeResultEntry> nodes) {
		this.nodes = nodes;
	}
	public void addNode(NodeResultEntry link) {
		if(this.nodes==null) {
			this.nodes = Lists.newArrayList();
		}
		this.nodes.add(link);
	}
	public List<NodeResultEntry> getClusters() {
		return clusters;
	}
	public void setClusters(List<NodeResultEntry> clusters) {
		this.clusters = clusters;
	}
	public void addCluster(NodeResultEntry link) {
		if(this.clusters==null) {
			this.clusters = Lists.newArrayList();
		}
		this.clusters.add(link);
	}
}

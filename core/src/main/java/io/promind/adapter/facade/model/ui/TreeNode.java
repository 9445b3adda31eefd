package io.promind.adapter.facade.model.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A node of a tree the client shows (e.g. the blocks of a document): its label and icon, whether it is
 * expanded, selectable or a leaf, its data and its children.
 */
public class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String icon;
	private boolean expanded;
	private boolean selectable = true;
	private boolean leaf;
	private Map<String, Object> data;
	private List<TreeNode> children;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void addChild(TreeNode child) {
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(child);
	}

	/** Sets the value of the node's data. */
	public void addData(String key, Object value) {
		if (data == null) {
			data = new java.util.LinkedHashMap<>();
		}
		data.put(key, value);
	}

	private io.promind.adapter.facade.model.ObjectRef primaryImageRef;

	public io.promind.adapter.facade.model.ObjectRef getPrimaryImageRef() {
		return primaryImageRef;
	}

	public void setPrimaryImageRef(io.promind.adapter.facade.model.ObjectRef primaryImageRef) {
		this.primaryImageRef = primaryImageRef;
	}

	/** The endpoint name of the entity the node stands for (e.g. module_3_1-services-service_softwarefeature). */
	private String selfClass;

	public String getSelfClass() {
		return selfClass;
	}

	public void setSelfClass(String selfClass) {
		this.selfClass = selfClass;
	}
}

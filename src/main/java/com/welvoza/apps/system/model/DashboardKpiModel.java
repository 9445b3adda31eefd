/*
 * Mutable bean describing one KPI widget on a dashboard. It holds display text (name, short name,
 * tooltip), appearance (icon, color), the referenced class and its path, an include URI, endpoint
 * and target URL pairs for the create-new and select actions, and an integer value. It has no
 * logic: every field starts null and is read or written only through its getter and setter.
 * DashboardModel collects these beans in a list.
 */
package com.welvoza.apps.system.model;

public class DashboardKpiModel {
	
	private String objexternalkey;
	
	private String name;
	private String nameShort;
	private String icon;
	private String color;
	/**
	 * The referenced class and its path are kept as plain strings, not Class objects, so nothing
	 * checks that they resolve.
	 */
	private String refClass;
	private String refClassPath;
	
	/**
	 * URIs, endpoints and URLs are stored verbatim. No validation or encoding happens here.
	 */
	private String includeURI;
	private String createNewTargetTitle;
	/**
	 * Create-new and select each keep an endpoint and a target URL as separate fields, so both
	 * must be set for a complete action.
	 */
	private String createNewEndpoint;
	private String createNewTargetUrl;
	private String selectEndpoint;
	private String selectTargetUrl;
	
	private String toolTip;
	/**
	 * Boxed Integer, so null means no value was set, which differs from zero.
	 */
	private Integer intValue;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getIncludeURI() {
		return includeURI;
	}
	public void setIncludeURI(String includeURI) {
		this.includeURI = includeURI;
	}
	public String getCreateNewTargetUrl() {
		return createNewTargetUrl;
	}
	public void setCreateNewTargetUrl(String createNewTargetUrl) {
		this.createNewTargetUrl = createNewTargetUrl;
	}
	public String getSelectTargetUrl() {
		return selectTargetUrl;
	}
	public void setSelectTargetUrl(String selectTargetUrl) {
		this.selectTargetUrl = selectTargetUrl;
	}
	public String getToolTip() {
		return toolTip;
	}
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}
	public Integer getIntValue() {
		return intValue;
	}
	public void setIntValue(Integer intValue) {
		this.intValue = intValue;
	}
	public String getObjexternalkey() {
		return objexternalkey;
	}
	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}
	public String getRefClass() {
		return refClass;
	}
	public void setRefClass(String refClass) {
		this.refClass = refClass;
	}
	public String getRefClassPath() {
		return refClassPath;
	}
	public void setRefClassPath(String refClassPath) {
		this.refClassPath = refClassPath;
	}
	public String getCreateNewEndpoint() {
		return createNewEndpoint;
	}
	public void setCreateNewEndpoint(String createNewEndpoint) {
		this.createNewEndpoint = createNewEndpoint;
	}
	public String getSelectEndpoint() {
		return selectEndpoint;
	}
	public void setSelectEndpoint(String selectEndpoint) {
		this.selectEndpoint = selectEndpoint;
	}
	public String getCreateNewTargetTitle() {
		return createNewTargetTitle;
	}
	public void setCreateNewTargetTitle(String createNewTargetTitle) {
		this.createNewTargetTitle = createNewTargetTitle;
	}
	public String getNameShort() {
		return nameShort;
	}
	public void setNameShort(String nameShort) {
		this.nameShort = nameShort;
	}
	
	
}

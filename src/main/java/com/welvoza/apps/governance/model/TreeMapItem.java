/*
 * Describes one node of a tree that is built top down, each node holding display values, a style
 * map, optional messages and optional child nodes. A root is made with the full constructor, and
 * addChild then creates and attaches each descendant, returning it so that deeper levels can be
 * added under it. The messages and children lists start as null and are created on the first
 * addMessage or addChild call, so readers of a node must allow for null lists.
 */
package com.welvoza.apps.governance.model;

import com.github.jknack.handlebars.internal.lang3.StringUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Represents a single tree map element.
 */
public class TreeMapItem {

    private String name;
    private String type;
    private String identifier;
    private String status;
    private Object value;
    private BigDecimal inherentValue;
    private BigDecimal residualValue;
    private BigDecimal costRatio;
    /**
     * Holds at most the keys "color" and "borderColor" when filled by the full constructor or
     * addChild; it is null after the no-argument constructor until setItemStyle is called.
     */
    private Map<String, Object> itemStyle;
    /**
     * Stays null until the first addMessage call, so getMessages returns null for a node that has
     * no messages.
     */
    private List<TreeMapMessage> messages;
    /**
     * Stays null until the first addChild call, so getChildren returns null for a leaf node rather
     * than an empty list.
     */
    private List<TreeMapItem> children;

    /**
     * Leaves every field null, including itemStyle, unlike the other constructor, which always
     * creates the style map.
     */
    public TreeMapItem() {
    }

    public TreeMapItem(String name, final String type, final String identifier,
                                 final String status, Object value, String itemStyleColor, String itemStyleBoderColor) {
        this.name = name;
        this.type = type;
        this.identifier = identifier;
        this.status = status;
        this.value = value;
        this.itemStyle = Maps.newHashMap();
        // A null or blank colour leaves the key out entirely, so the style map holds only colours
        // that were actually supplied.
        if (StringUtils.isNotBlank(itemStyleColor)) this.itemStyle.put("color", itemStyleColor);
        if (StringUtils.isNotBlank(itemStyleBoderColor)) this.itemStyle.put("borderColor", itemStyleBoderColor);
    }

    /**
     * Sets up the child the same way the full constructor does, appends it in call order with no
     * check for a repeated identifier, and returns the child rather than this node. For example,
     * root.addChild(...).addChild(...) builds a two-level path, with the second node under the
     * first child.
     */
    public TreeMapItem addChild(String name, final String type, final String identifier,
                                       final String status, Object value, String itemStyleColor, String itemStyleBoderColor) {
        TreeMapItem childNode = new TreeMapItem();
        childNode.name = name;
        childNode.type = type;
        childNode.identifier = identifier;
        childNode.status = status;
        childNode.value = value;
        childNode.itemStyle = Maps.newHashMap();
        if (StringUtils.isNotBlank(itemStyleColor)) childNode.itemStyle.put("color", itemStyleColor);
        if (StringUtils.isNotBlank(itemStyleBoderColor)) childNode.itemStyle.put("borderColor", itemStyleBoderColor);
        // Creating the list lazily keeps leaf nodes free of empty lists; after setChildren(null),
        // the next call starts a new list.
        if (children == null) children = Lists.newArrayList();
        children.add(childNode);
        return childNode;
    }

    /**
     * Creates the message list on first use and appends each message in call order.
     */
    public void addMessage(final String severity, final String icon, final String message) {
        if (messages == null) messages = Lists.newArrayList();
        messages.add(new TreeMapMessage(severity, icon, message));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Map<String, Object> getItemStyle() {
        return itemStyle;
    }

    public void setItemStyle(Map<String, Object> itemStyle) {
        this.itemStyle = itemStyle;
    }

    public List<TreeMapItem> getChildren() {
        return children;
    }

    /**
     * Replaces the list by reference, so later addChild calls append to the caller's list; any
     * children added earlier stay only in the old list.
     */
    public void setChildren(List<TreeMapItem> children) {
        this.children = children;
    }

    public List<TreeMapMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<TreeMapMessage> messages) {
        this.messages = messages;
    }

    public BigDecimal getInherentValue() {
        return inherentValue;
    }

    public void setInherentValue(BigDecimal inherentValue) {
        this.inherentValue = inherentValue;
    }

    public BigDecimal getResidualValue() {
        return residualValue;
    }

    public void setResidualValue(BigDecimal residualValue) {
        this.residualValue = residualValue;
    }

    public BigDecimal getCostRatio() {
        return costRatio;
    }

    public void setCostRatio(BigDecimal costRatio) {
        this.costRatio = costRatio;
    }
}

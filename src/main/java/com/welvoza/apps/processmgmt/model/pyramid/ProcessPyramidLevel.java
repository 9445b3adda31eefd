/*
 * Display data for one level together with its list of process entries. The list starts empty for
 * each instance, so the getter returns a list rather than null unless null is set.
 */
package com.welvoza.apps.processmgmt.model.pyramid;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * One level of the process pyramid: its title, colour, level group and the processes on it.
 */
public class ProcessPyramidLevel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String title;

    private String color;

    private String levelGroup;

    /**
     * Each instance gets its own empty list, so entries added to one level never show up on
     * another.
     */
    private List<ProcessModelEntry> processDescriptions = Lists.newArrayList();

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public String getLevelGroup()
    {
        return levelGroup;
    }

    public void setLevelGroup(String levelGroup)
    {
        this.levelGroup = levelGroup;
    }

    /**
     * The live list is returned, not a copy, so callers that add or remove entries change this
     * level directly.
     */
    public List<ProcessModelEntry> getProcessDescriptions()
    {
        return processDescriptions;
    }

    /**
     * The reference is stored as given, so passing null makes the getter return null afterwards.
     */
    public void setProcessDescriptions(List<ProcessModelEntry> processDescriptions)
    {
        this.processDescriptions = processDescriptions;
    }
}

package com.welvoza.apps.processmgmt.model.pyramid;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * This Class provides the Process Pyramid Layout Model.
 * The Process pyramid has many levels which contain many Processes.
 */
public class ProcessPyramidModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so getLevels returns null only after setLevels(null).
     */
    private List<ProcessPyramidLevel> levels = Lists.newArrayList();

    public List<ProcessPyramidLevel> getLevels()
    {
        return levels;
    }

    public void setLevels(List<ProcessPyramidLevel> levels)
    {
        // Keeps the caller's list itself, so later changes to it show through getLevels.
        this.levels = levels;
    }
}

/*
 * Six strings for one process entry, held as a plain serializable bean. Each setter stores its
 * argument unchanged, so null, blank or duplicate ids are accepted, and every field stays null
 * until it is set.
 */
package com.welvoza.apps.processmgmt.model.pyramid;

import java.io.Serializable;

/**
 * One process on a level of the process pyramid.
 */
public class ProcessModelEntry implements Serializable
{
    /**
     * The fixed version of 1 must stay compatible with the fields when serialized entries are read
     * back.
     */
    private static final long serialVersionUID = 1L;

    private String processId;

    private String title;

    private String description;

    /**
     * Both ids are plain strings, so nothing here links them to each other or to processId.
     */
    private String processDescriptionId;

    private String processModelId;

    /**
     * Kept as free text, with no check on its value.
     */
    private String borderStyle;

    public String getProcessId()
    {
        return processId;
    }

    public void setProcessId(String processId)
    {
        this.processId = processId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getProcessDescriptionId()
    {
        return processDescriptionId;
    }

    public void setProcessDescriptionId(String processDescriptionId)
    {
        this.processDescriptionId = processDescriptionId;
    }

    public String getProcessModelId()
    {
        return processModelId;
    }

    public void setProcessModelId(String processModelId)
    {
        this.processModelId = processModelId;
    }

    public String getBorderStyle()
    {
        return borderStyle;
    }

    public void setBorderStyle(String borderStyle)
    {
        this.borderStyle = borderStyle;
    }
}

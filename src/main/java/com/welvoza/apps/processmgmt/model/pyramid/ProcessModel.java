/*
 * Five strings for one process, held as a plain serializable bean. Every field starts as null and
 * is set only through its setter, which stores the argument unchanged, so null, blank or repeated
 * values are kept as given.
 */
package com.welvoza.apps.processmgmt.model.pyramid;

import java.io.Serializable;

/**
 * A deployed process definition as the process search lists it.
 */
public class ProcessModel implements Serializable
{
    /**
     * The fixed version of 1 lets serialized instances be read back by a class declaring the same
     * version, so changes to the field set must keep it compatible.
     */
    private static final long serialVersionUID = 1L;

    private String processId;

    private String processVersion;

    private String processKey;

    private String processName;

    /**
     * Only an id string is kept here, so nothing in this class checks that a matching description
     * exists.
     */
    private String processDescriptionId;

    public String getProcessId()
    {
        return processId;
    }

    public void setProcessId(String processId)
    {
        this.processId = processId;
    }

    public String getProcessVersion()
    {
        return processVersion;
    }

    public void setProcessVersion(String processVersion)
    {
        this.processVersion = processVersion;
    }

    public String getProcessKey()
    {
        return processKey;
    }

    public void setProcessKey(String processKey)
    {
        this.processKey = processKey;
    }

    public String getProcessName()
    {
        return processName;
    }

    public void setProcessName(String processName)
    {
        this.processName = processName;
    }

    public String getProcessDescriptionId()
    {
        return processDescriptionId;
    }

    public void setProcessDescriptionId(String processDescriptionId)
    {
        this.processDescriptionId = processDescriptionId;
    }
}

/*
 * Holds cached data for one process, namely its id, its process variables, its forms and a hash
 * value, as a plain bean with no logic.
 */
package com.welvoza.apps.processmgmt.model;

import com.welvoza.apps.processmgmt.facade.model.ProcessVariable;

import io.promind.adapter.facade.model.forms.CockpitForm;

import java.util.List;

public class ProcessModelCached {

    /**
     * Stored as set; nothing here computes it from the other fields, so whoever fills the cache
     * must keep it consistent with them.
     */
    private int hashValue;

    private String              processId;
    private List<ProcessVariable> processVariables;

    private List<CockpitForm> forms;

    public int getHashValue() {
        return hashValue;
    }

    public void setHashValue(int hashValue) {
        this.hashValue = hashValue;
    }

    public List<ProcessVariable> getProcessVariables() {
        return processVariables;
    }

    public void setProcessVariables(List<ProcessVariable> processVariables) {
        this.processVariables = processVariables;
    }

    public List<CockpitForm> getForms() {
        return forms;
    }

    public void setForms(List<CockpitForm> forms) {
        this.forms = forms;
    }


    
    public String getProcessId() {
        return processId;
    }

    
    public void setProcessId(String processId) {
        this.processId = processId;
    }

}

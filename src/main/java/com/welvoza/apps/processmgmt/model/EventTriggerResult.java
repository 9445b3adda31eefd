/*
 * Pairs a conditional event trigger with a result string and an activated flag, as a plain
 * serializable bean with no logic of its own.
 */
package com.welvoza.apps.processmgmt.model;

import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESSConditionalEventTrigger;

import java.io.Serializable;

public class EventTriggerResult implements Serializable {
    
    private static final long   serialVersionUID = 1L;

    private IPROCESSConditionalEventTrigger trigger;
    /**
     * Unconstrained text, null until set.
     */
    private String result;
    /**
     * False until setActivated is called, since a boolean field defaults to false.
     */
    private boolean activated;

    
    public IPROCESSConditionalEventTrigger getTrigger() {
        return trigger;
    }

    
    public void setTrigger(IPROCESSConditionalEventTrigger trigger) {
        this.trigger = trigger;
    }

    
    public boolean isActivated() {
        return activated;
    }

    
    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    
    public String getResult() {
        return result;
    }

    
    public void setResult(String result) {
        this.result = result;
    }
    

}

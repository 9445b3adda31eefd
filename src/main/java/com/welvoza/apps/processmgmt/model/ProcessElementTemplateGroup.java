/*
 * Groups element templates under one BPMN type, with a display name looked up from resource
 * properties and a list of supported class names.
 */
package com.welvoza.apps.processmgmt.model;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

public class ProcessElementTemplateGroup implements Serializable {

    private static final long serialVersionUID = 1L;
    private String            bpmnType;
    private String            name;

    private List<String>      supportedClasses;

    public ProcessElementTemplateGroup(String bpmnType, String supportedClass) {
        setBpmnType(bpmnType);
        // The resource key is the prefix plus the type, so type "task" reads
        // ProcessElementTemplates_task; a null type gives a key ending in null.
        setName(ResourcesUtil.getPropertyValue("ProcessElementTemplates_"+bpmnType));
        List<String> supportedClasses = Lists.newArrayList();
        // A null class is skipped, leaving an empty list. A call with exactly one String class
        // argument binds to this constructor rather than the varargs one.
        if (supportedClass != null) {
            supportedClasses.add(supportedClass);
        }
        setSupportedClasses(supportedClasses);
    }

    public ProcessElementTemplateGroup(String bpmnType, String... supportedClass) {
        setBpmnType(bpmnType);
        setName(ResourcesUtil.getPropertyValue("ProcessElementTemplates_"+bpmnType));
        List<String> supportedClasses = Lists.newArrayList();
        // Only a null array is skipped; null elements inside it are added as they are.
        if (supportedClass != null) {
            for (String supportedClassName : supportedClass) {
                supportedClasses.add(supportedClassName);
            }
        }
        setSupportedClasses(supportedClasses);
    }

    public String getBpmnType() {
        return bpmnType;
    }

    public void setBpmnType(String bpmnType) {
        this.bpmnType = bpmnType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getSupportedClasses() {
        return supportedClasses;
    }

    public void setSupportedClasses(List<String> supportedClasses) {
        this.supportedClasses = supportedClasses;
    }

}

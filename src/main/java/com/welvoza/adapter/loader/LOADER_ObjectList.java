/*
 * Holds a named, referenced collection of persistable instances together with the property
 * definitions that describe them. Both lists start empty at construction. init sets the name and
 * reference and swaps in new empty lists, so earlier contents are dropped from this object rather
 * than cleared. The setters keep the caller's list reference and the getters return the live
 * lists, so outside code and this object share the same state.
 */
package com.welvoza.adapter.loader;

import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.domain.module_1_1.dataexchange.loader_propertydefinition.LOADER_PropertyDefinition;
import com.welvoza.server.core.service.base.CockpitServiceBase;

import java.util.ArrayList;
import java.util.List;

public class LOADER_ObjectList  extends CockpitServiceBase {

	private static final long serialVersionUID = -7147109025593524872L;

	private String name;
    private String reference;
    
    private List<ICockpitPersistable> instances = new ArrayList<ICockpitPersistable>();
    private List<LOADER_PropertyDefinition> propertyDefinition = new  ArrayList<LOADER_PropertyDefinition>();
    
    /**
     * Any list fetched from a getter before this call stays detached afterwards and no longer sees
     * later additions.
     */
    public void init(String name, String reference) {
    	setName(name);
    	setReference(reference);
    	setInstances(new ArrayList<ICockpitPersistable>());
    	setPropertyDefinition(new  ArrayList<LOADER_PropertyDefinition>());
    }

    public final String getName() {
        return this.name;
    }
	
    public final void setName(String name) {
        this.name = name;
    }

    public final String getReference() {
        return this.reference;
    }
	
    public final void setReference(String reference) {
        this.reference = reference;
    }

    public void setInstances(List<ICockpitPersistable> instances) {
    	this.instances = instances;
    }

    public List<ICockpitPersistable> getInstances() {
    	return this.instances;
    }

    /**
     * Appends to whichever list is currently held; after setInstances(null) this throws
     * NullPointerException.
     */
    public void addInstance(ICockpitPersistable instance) {
    	this.instances.add(instance);
    }

	public void setPropertyDefinition(List<LOADER_PropertyDefinition> propertyDefinition) {
		this.propertyDefinition = propertyDefinition;
	}

	public List<LOADER_PropertyDefinition> getPropertyDefinition() {
		return propertyDefinition;
	}
	
	/**
	 * Same as addInstance: the list passed to setPropertyDefinition is modified in place.
	 */
	public void addPropertyDefinition(LOADER_PropertyDefinition propertyDefinition) {
		this.propertyDefinition.add(propertyDefinition);
	}
    
}

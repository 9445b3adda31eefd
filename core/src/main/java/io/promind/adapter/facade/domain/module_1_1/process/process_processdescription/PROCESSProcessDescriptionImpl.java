/*
 * Holds a process description's id, version and model reference, plus lists of references to its
 * activities and sequence flows. The two lists start empty and have no setters, so callers fill
 * them by adding to the live list the getter returns. The scalar fields are stored and returned as
 * given.
 */
package io.promind.adapter.facade.domain.module_1_1.process.process_processdescription;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain data of a process description: its process id and version, and its model, activities
 * and sequence flows by reference.
 */
public class PROCESSProcessDescriptionImpl extends BASEObjectMLImpl implements IPROCESSProcessDescription {

	private static final long serialVersionUID = 1L;

	private String processid;

	/**
	 * Kept as a String, so versions compare as text rather than numerically.
	 */
	private String processversion;

	private ObjectRef processmodelRef;

	/**
	 * Created at construction and never replaced, so this list is never null and every getter call
	 * returns the same instance, which callers modify in place.
	 */
	private List<ObjectRef> processactivitiesRef = new ArrayList<>();

	/**
	 * Same as the activities list: never null, shared through its getter and changed in place.
	 */
	private List<ObjectRef> processsequenceflowsRef = new ArrayList<>();

	@Override
	public String getProcessid() {
		return processid;
	}

	@Override
	public void setProcessid(String processid) {
		this.processid = processid;
	}

	@Override
	public String getProcessversion() {
		return processversion;
	}

	@Override
	public void setProcessversion(String processversion) {
		this.processversion = processversion;
	}

	@Override
	public ObjectRef getProcessmodelRef() {
		return processmodelRef;
	}

	@Override
	public void setProcessmodelRef(ObjectRef processmodelRef) {
		this.processmodelRef = processmodelRef;
	}

	@Override
	public List<ObjectRef> getProcessactivitiesRef() {
		return processactivitiesRef;
	}

	@Override
	public List<ObjectRef> getProcesssequenceflowsRef() {
		return processsequenceflowsRef;
	}
}

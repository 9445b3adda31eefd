package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * The plain data of: a value assignment of a transfer profile entry as a setup script gives it: a source value and the target value it becomes.
 */
public class DTXTransferValueAssignmentEntryImpl extends BASEObjectMLImpl implements IDTXTransferValueAssignmentEntry {

	private static final long serialVersionUID = 1L;

	public DTXTransferValueAssignmentEntryImpl() {
	}

	/**
	 * @param contextKey the external key of the context the object belongs to
	 * @param recordId its record id in that context
	 */
	public DTXTransferValueAssignmentEntryImpl(String contextKey, String recordId) {
		setObjexternalcontextcode(contextKey);
		setObjexternalcontentproviderrecordid(recordId);
	}

	private ObjectRef sourceContextRef;

	public ObjectRef getSourceContextRef() {
		return sourceContextRef;
	}

	public void setSourceContextRef(ObjectRef sourceContextRef) {
		this.sourceContextRef = sourceContextRef;
	}

	private ObjectRef sourceFieldRef;

	public ObjectRef getSourceFieldRef() {
		return sourceFieldRef;
	}

	public void setSourceFieldRef(ObjectRef sourceFieldRef) {
		this.sourceFieldRef = sourceFieldRef;
	}

	private String sourceNewValueString;

	public String getSourceNewValueString() {
		return sourceNewValueString;
	}

	public void setSourceNewValueString(String sourceNewValueString) {
		this.sourceNewValueString = sourceNewValueString;
	}

	private ObjectRef sourceNewValueInstanceRef;

	public ObjectRef getSourceNewValueInstanceRef() {
		return sourceNewValueInstanceRef;
	}

	public void setSourceNewValueInstanceRef(ObjectRef sourceNewValueInstanceRef) {
		this.sourceNewValueInstanceRef = sourceNewValueInstanceRef;
	}

	private ObjectRef targetContextRef;

	public ObjectRef getTargetContextRef() {
		return targetContextRef;
	}

	public void setTargetContextRef(ObjectRef targetContextRef) {
		this.targetContextRef = targetContextRef;
	}

	private ObjectRef targetFieldRef;

	public ObjectRef getTargetFieldRef() {
		return targetFieldRef;
	}

	public void setTargetFieldRef(ObjectRef targetFieldRef) {
		this.targetFieldRef = targetFieldRef;
	}

	private String targetNewValueString;

	public String getTargetNewValueString() {
		return targetNewValueString;
	}

	public void setTargetNewValueString(String targetNewValueString) {
		this.targetNewValueString = targetNewValueString;
	}
}

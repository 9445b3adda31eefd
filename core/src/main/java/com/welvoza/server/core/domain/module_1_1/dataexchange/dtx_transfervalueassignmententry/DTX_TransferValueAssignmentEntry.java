/*
 * Persistent entity that pairs a source field in a source content-provider context with a target
 * field in a target context, and holds a new value for each side either as a reference to a custom
 * field value or as a plain string. Every reference has a getter, a setter taking the concrete
 * class and an id getter that gives null while the reference is unset. The fields share no state
 * beyond the entity itself, and no call order is required.
 */
package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.IDTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A value assignment of a transfer profile entry: the value of the source field in the source context that becomes the value of the target field in the target context.
 */
@Entity
public class DTX_TransferValueAssignmentEntry extends BASE_Object implements IDTX_TransferValueAssignmentEntry {

	/**
	 * Fixed at 1 so serialized instances stay compatible as long as the field layout is kept
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each many-to-one reference is fetched lazily, so it may load from the database only when
	 * first accessed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderContext sourceContext;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_SyncField sourceField;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderContext targetContext;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_SyncField targetField;

	@ManyToOne(fetch = FetchType.LAZY)
	private BASE_CustomFieldValue sourceNewValueInstance;

	/**
	 * The string form of the source's new value, kept beside the instance reference; nothing in
	 * this class keeps the two exclusive, so both can be set at once.
	 */
	private String sourceNewValueString;

	@ManyToOne(fetch = FetchType.LAZY)
	private BASE_CustomFieldValue targetNewValueInstance;

	/**
	 * The string counterpart of targetNewValueInstance; as on the source side, both forms may be
	 * set together.
	 */
	private String targetNewValueString;

	/**
	 * JPA needs a no-argument constructor to build entities when loading them.
	 */
	public DTX_TransferValueAssignmentEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_TransferValueAssignmentEntry(boolean initDefaults) {
		// Hands the flag to BASE_Object, which decides what defaults are set.
		super(initDefaults);
	}

	@Override
	public DTX_ContentProviderContext getSourceContext() {
		return sourceContext;
	}

	@Override
	public void setSourceContext(DTX_ContentProviderContext sourceContext) {
		this.sourceContext = sourceContext;
	}

	@Override
	public String getSourceContextId() {
		// Null-guarded: with no source context set this returns null rather than throwing a
		// NullPointerException; the other id getters follow the same pattern.
		return sourceContext != null ? sourceContext.getId() : null;
	}

	@Override
	public DTX_SyncField getSourceField() {
		return sourceField;
	}

	@Override
	public void setSourceField(DTX_SyncField sourceField) {
		this.sourceField = sourceField;
	}

	@Override
	public String getSourceFieldId() {
		return sourceField != null ? sourceField.getId() : null;
	}

	@Override
	public DTX_ContentProviderContext getTargetContext() {
		return targetContext;
	}

	@Override
	public void setTargetContext(DTX_ContentProviderContext targetContext) {
		this.targetContext = targetContext;
	}

	@Override
	public String getTargetContextId() {
		return targetContext != null ? targetContext.getId() : null;
	}

	@Override
	public DTX_SyncField getTargetField() {
		return targetField;
	}

	@Override
	public void setTargetField(DTX_SyncField targetField) {
		this.targetField = targetField;
	}

	@Override
	public String getTargetFieldId() {
		return targetField != null ? targetField.getId() : null;
	}

	@Override
	public BASE_CustomFieldValue getSourceNewValueInstance() {
		return sourceNewValueInstance;
	}

	@Override
	public void setSourceNewValueInstance(BASE_CustomFieldValue sourceNewValueInstance) {
		this.sourceNewValueInstance = sourceNewValueInstance;
	}

	@Override
	public String getSourceNewValueInstanceId() {
		return sourceNewValueInstance != null ? sourceNewValueInstance.getId() : null;
	}

	@Override
	public String getSourceNewValueString() {
		return sourceNewValueString;
	}

	@Override
	public void setSourceNewValueString(String sourceNewValueString) {
		this.sourceNewValueString = sourceNewValueString;
	}

	@Override
	public BASE_CustomFieldValue getTargetNewValueInstance() {
		return targetNewValueInstance;
	}

	@Override
	public void setTargetNewValueInstance(BASE_CustomFieldValue targetNewValueInstance) {
		this.targetNewValueInstance = targetNewValueInstance;
	}

	@Override
	public String getTargetNewValueInstanceId() {
		return targetNewValueInstance != null ? targetNewValueInstance.getId() : null;
	}

	@Override
	public String getTargetNewValueString() {
		return targetNewValueString;
	}

	@Override
	public void setTargetNewValueString(String targetNewValueString) {
		this.targetNewValueString = targetNewValueString;
	}

	private String skipif;

	public String getSkipif() {
		return skipif;
	}

	public void setSkipif(String skipif) {
		this.skipif = skipif;
	}
}

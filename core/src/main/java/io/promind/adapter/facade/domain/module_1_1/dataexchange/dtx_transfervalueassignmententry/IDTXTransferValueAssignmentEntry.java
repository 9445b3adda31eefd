package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * A value assignment of a transfer profile entry as a setup script gives it: a source value and the target value it becomes.
 */
public interface IDTXTransferValueAssignmentEntry extends IBASEObjectML {

	ObjectRef getSourceContextRef();

	void setSourceContextRef(ObjectRef sourceContextRef);

	ObjectRef getSourceFieldRef();

	void setSourceFieldRef(ObjectRef sourceFieldRef);

	String getSourceNewValueString();

	void setSourceNewValueString(String sourceNewValueString);

	ObjectRef getSourceNewValueInstanceRef();

	void setSourceNewValueInstanceRef(ObjectRef sourceNewValueInstanceRef);

	ObjectRef getTargetContextRef();

	void setTargetContextRef(ObjectRef targetContextRef);

	ObjectRef getTargetFieldRef();

	void setTargetFieldRef(ObjectRef targetFieldRef);

	String getTargetNewValueString();

	void setTargetNewValueString(String targetNewValueString);
}

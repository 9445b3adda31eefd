package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.List;

/**
 * A group of sync fields of a context as a setup script gives it.
 */
public interface IDTXSyncFieldGroup extends IBASEObjectML {

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	ObjectRef getDxforcontextRef();

	void setDxforcontextRef(ObjectRef dxforcontextRef);

	List<ObjectRef> getDxfieldsByRef();

	void addDxfieldsByRef(ObjectRef entry);
}

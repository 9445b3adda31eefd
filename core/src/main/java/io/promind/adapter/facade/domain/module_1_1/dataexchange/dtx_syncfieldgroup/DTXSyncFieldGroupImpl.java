package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain data of: a group of sync fields of a context as a setup script gives it.
 */
public class DTXSyncFieldGroupImpl extends BASEObjectMLImpl implements IDTXSyncFieldGroup {

	private static final long serialVersionUID = 1L;

	public DTXSyncFieldGroupImpl() {
	}

	/**
	 * @param contextKey the external key of the context the object belongs to
	 * @param recordId its record id in that context
	 */
	public DTXSyncFieldGroupImpl(String contextKey, String recordId) {
		setObjexternalcontextcode(contextKey);
		setObjexternalcontentproviderrecordid(recordId);
	}

	private String objexternalkey;

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	private ObjectRef dxforcontextRef;

	public ObjectRef getDxforcontextRef() {
		return dxforcontextRef;
	}

	public void setDxforcontextRef(ObjectRef dxforcontextRef) {
		this.dxforcontextRef = dxforcontextRef;
	}

	private List<ObjectRef> dxfieldsByRef = new ArrayList<>();

	public List<ObjectRef> getDxfieldsByRef() {
		return dxfieldsByRef;
	}

	public void addDxfieldsByRef(ObjectRef entry) {
		dxfieldsByRef.add(entry);
	}
}

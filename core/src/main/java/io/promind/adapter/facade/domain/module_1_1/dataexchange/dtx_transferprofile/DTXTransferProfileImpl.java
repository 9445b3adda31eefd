package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofile;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * The plain data of: a transfer profile as a client or setup script gives it: how objects are converted from context 1 to context 2.
 */
public class DTXTransferProfileImpl extends BASEObjectMLImpl implements IDTXTransferProfile {

	private static final long serialVersionUID = 1L;

	public DTXTransferProfileImpl() {
	}

	/**
	 * @param contextKey the external key of the context the object belongs to
	 * @param recordId its record id in that context
	 */
	public DTXTransferProfileImpl(String contextKey, String recordId) {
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

	private ObjectRef context1Ref;

	public ObjectRef getContext1Ref() {
		return context1Ref;
	}

	public void setContext1Ref(ObjectRef context1Ref) {
		this.context1Ref = context1Ref;
	}

	private ObjectRef context2Ref;

	public ObjectRef getContext2Ref() {
		return context2Ref;
	}

	public void setContext2Ref(ObjectRef context2Ref) {
		this.context2Ref = context2Ref;
	}
}

package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofile;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * A transfer profile as a client or setup script gives it: how objects are converted from context 1 to context 2.
 */
public interface IDTXTransferProfile extends IBASEObjectML {

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	ObjectRef getContext1Ref();

	void setContext1Ref(ObjectRef context1Ref);

	ObjectRef getContext2Ref();

	void setContext2Ref(ObjectRef context2Ref);
}

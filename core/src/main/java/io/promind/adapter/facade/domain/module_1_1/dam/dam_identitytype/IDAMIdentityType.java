package io.promind.adapter.facade.domain.module_1_1.dam.dam_identitytype;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * The type of an identity as a client receives it.
 */
public interface IDAMIdentityType extends IBASEObjectML {

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);
}

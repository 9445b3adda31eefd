package io.promind.adapter.facade.domain.module_1_1.dam.dam_identitytype;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of an identity type, as the adapter converter fills it.
 */
public class DAMIdentityTypeImpl extends BASEObjectMLImpl implements IDAMIdentityType {

	private static final long serialVersionUID = 1L;

	private String objexternalkey;

	@Override
	public String getObjexternalkey() {
		return objexternalkey;
	}

	@Override
	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}
}

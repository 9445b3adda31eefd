package io.promind.adapter.facade.domain.module_1_1.businesscase.case_businesscasetype;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a business case type, as the adapter converter fills it.
 */
public class CASEBusinessCaseTypeImpl extends BASEObjectMLImpl implements ICASEBusinessCaseType {

	private static final long serialVersionUID = 1L;

	private String itemIdentifierPrefix;

	@Override
	public String getItemIdentifierPrefix() {
		return itemIdentifierPrefix;
	}

	@Override
	public void setItemIdentifierPrefix(String itemIdentifierPrefix) {
		this.itemIdentifierPrefix = itemIdentifierPrefix;
	}
}

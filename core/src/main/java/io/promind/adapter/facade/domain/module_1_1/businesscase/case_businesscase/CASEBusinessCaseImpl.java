/*
 * Carries a business case's identifier and number as two strings with plain accessors; values are
 * stored as given, without checks, and stay null until set.
 */
package io.promind.adapter.facade.domain.module_1_1.businesscase.case_businesscase;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a business case, as the adapter converter fills it.
 */
public class CASEBusinessCaseImpl extends BASEObjectMLImpl implements ICASEBusinessCase {

	private static final long serialVersionUID = 1L;

	private String itemIdentifier;

	/**
	 * Kept as a string, so leading zeros and prefixes survive and no numeric arithmetic applies.
	 */
	private String currentnumber;

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public String getCurrentnumber() {
		return currentnumber;
	}

	@Override
	public void setCurrentnumber(String currentnumber) {
		this.currentnumber = currentnumber;
	}
}

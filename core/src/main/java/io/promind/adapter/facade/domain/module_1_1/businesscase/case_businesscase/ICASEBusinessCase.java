package io.promind.adapter.facade.domain.module_1_1.businesscase.case_businesscase;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A business case as a client (or an expression) receives it: its identifier and number.
 */
public interface ICASEBusinessCase extends IBASEObjectML {

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	String getCurrentnumber();

	void setCurrentnumber(String currentnumber);
}

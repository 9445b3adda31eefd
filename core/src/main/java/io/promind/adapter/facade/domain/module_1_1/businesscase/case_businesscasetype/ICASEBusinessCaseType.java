package io.promind.adapter.facade.domain.module_1_1.businesscase.case_businesscasetype;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A business case type as a client (or an expression) receives it: the prefix of its cases' numbers.
 */
public interface ICASEBusinessCaseType extends IBASEObjectML {

	String getItemIdentifierPrefix();

	void setItemIdentifierPrefix(String itemIdentifierPrefix);
}

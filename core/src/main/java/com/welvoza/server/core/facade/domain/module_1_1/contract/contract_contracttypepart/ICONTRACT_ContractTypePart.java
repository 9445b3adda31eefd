package com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contracttypepart;

import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A part of a contract type: a block of contract text (an expression) and its place among the parts.
 */
public interface ICONTRACT_ContractTypePart extends IBASE_Object {

	String getDocumentBlockExpr();

	void setDocumentBlockExpr(String documentBlockExpr);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	FORMS_FormDefinition getBaseForm();

	void setBaseForm(FORMS_FormDefinition baseForm);
}

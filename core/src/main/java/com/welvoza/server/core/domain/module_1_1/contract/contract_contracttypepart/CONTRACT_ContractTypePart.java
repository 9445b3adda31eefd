package com.welvoza.server.core.domain.module_1_1.contract.contract_contracttypepart;

import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contracttypepart.ICONTRACT_ContractTypePart;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * A part of a contract type: a block of contract text (an expression) and its place among the parts.
 */
@Entity
public class CONTRACT_ContractTypePart extends BASE_Object implements ICONTRACT_ContractTypePart {

	private static final long serialVersionUID = 1L;

	@Lob
	private String documentBlockExpr;

	private Integer sortOrder;

	/** The form whose fields a contract of the type fills for this part. */
	@ManyToOne(fetch = FetchType.LAZY)
	private FORMS_FormDefinition baseForm;

	public CONTRACT_ContractTypePart() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTRACT_ContractTypePart(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getDocumentBlockExpr() {
		return documentBlockExpr;
	}

	@Override
	public void setDocumentBlockExpr(String documentBlockExpr) {
		this.documentBlockExpr = documentBlockExpr;
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public FORMS_FormDefinition getBaseForm() {
		return baseForm;
	}

	@Override
	public void setBaseForm(FORMS_FormDefinition baseForm) {
		this.baseForm = baseForm;
	}
}

/*
 * Persists a contract type as a JPA entity. It holds its reusable parts, two large text
 * expressions, and the report templates it can be rendered with. Parts and templates are
 * many-to-many links, so one part or template can serve several types. The boolean constructor
 * prepares an empty parts list only when defaults are wanted. The template list is created by its
 * field initializer under every constructor.
 */
package com.welvoza.server.core.domain.module_1_1.contract.contract_contracttype;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttypepart.CONTRACT_ContractTypePart;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contracttype.ICONTRACT_ContractType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;

/**
 * A kind of contract: its parts and the expressions written before and after them.
 */
@Entity
public class CONTRACT_ContractType extends BASE_Object implements ICONTRACT_ContractType {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy many-to-many with no ordering set in the mapping, so this mapping does not use the
	 * sortOrder values of the parts.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CONTRACT_ContractTypePart> contractTypeParts;

	@Lob
	private String documentCodeBefore;

	@Lob
	private String documentCodeAfter;

	public CONTRACT_ContractType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTRACT_ContractType(boolean initDefaults) {
		super(initDefaults);
		// This is the only place the parts list is created. The no-arg constructor and
		// initDefaults false leave it null, so readers of getContractTypeParts must expect null.
		if (initDefaults) {
			this.contractTypeParts = new ArrayList<>();
		}
	}

	@Override
	public List<CONTRACT_ContractTypePart> getContractTypeParts() {
		return contractTypeParts;
	}

	@Override
	public void setContractTypeParts(List<CONTRACT_ContractTypePart> contractTypeParts) {
		this.contractTypeParts = contractTypeParts;
	}

	@Override
	public String getDocumentCodeBefore() {
		return documentCodeBefore;
	}

	@Override
	public void setDocumentCodeBefore(String documentCodeBefore) {
		this.documentCodeBefore = documentCodeBefore;
	}

	@Override
	public String getDocumentCodeAfter() {
		return documentCodeAfter;
	}

	@Override
	public void setDocumentCodeAfter(String documentCodeAfter) {
		this.documentCodeAfter = documentCodeAfter;
	}

	/**
	 * Unlike the parts list, this list is created at declaration, so it is non-null under every
	 * constructor until a setter passes null. The explicit join table name fixes the table this
	 * mapping uses.
	 */
	@javax.persistence.ManyToMany
	@javax.persistence.JoinTable(name = "CONTRACT_ContractType_contractTypeReports")
	private List<com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate> contractTypeReports = new java.util.ArrayList<>();

	/** The report templates a document of this type can be rendered with. */
	@Override
	public List<com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate> getContractTypeReports() {
		return contractTypeReports;
	}

	@Override
	public void setContractTypeReports(List<com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate> contractTypeReports) {
		this.contractTypeReports = contractTypeReports;
	}
}

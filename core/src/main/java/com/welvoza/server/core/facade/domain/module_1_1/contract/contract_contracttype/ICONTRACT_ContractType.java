/*
 * Accessors for a contract type: the list of its contract type parts, the two document code
 * strings written before and after those parts, and the report templates linked to the type. Both
 * lists are read and replaced whole, and they are typed with the concrete domain classes rather
 * than with facade interfaces.
 */
package com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contracttype;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttypepart.CONTRACT_ContractTypePart;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A kind of contract: its parts and the expressions written before and after them.
 */
public interface ICONTRACT_ContractType extends IBASE_Object {

	List<CONTRACT_ContractTypePart> getContractTypeParts();

	void setContractTypeParts(List<CONTRACT_ContractTypePart> contractTypeParts);

	String getDocumentCodeBefore();

	void setDocumentCodeBefore(String documentCodeBefore);

	String getDocumentCodeAfter();

	void setDocumentCodeAfter(String documentCodeAfter);

	/**
	 * Written with fully qualified names. The list holds report template domain objects, and
	 * nothing in this interface links them to the parts list.
	 */
	java.util.List<com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate> getContractTypeReports();

	void setContractTypeReports(java.util.List<com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate> contractTypeReports);
}

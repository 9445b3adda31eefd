package com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_casetype.CASE_CaseType;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscasetype.ICASE_BusinessCaseType;

import javax.persistence.Entity;

/**
 * A type of business case: a case type (CASE_CaseType), so it is what a business case's casetype
 * holds and the named query case_BusinessCase.casesByTypesNotInState selects cases by.
 */
@Entity
public class CASE_BusinessCaseType extends CASE_CaseType implements ICASE_BusinessCaseType {

	private static final long serialVersionUID = 1L;

	public CASE_BusinessCaseType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_BusinessCaseType(boolean initDefaults) {
		super(initDefaults);
	}
}

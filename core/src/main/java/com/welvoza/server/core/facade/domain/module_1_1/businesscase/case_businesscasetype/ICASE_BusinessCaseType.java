package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscasetype;

import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_casetype.ICASE_CaseType;

/**
 * A type of business case, as the business case and project parts name it: a case type (the
 * business case's casetype), so cases are found by it.
 */
public interface ICASE_BusinessCaseType extends ICASE_CaseType {
}

package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_caserecordtemplate;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A set of record templates (one per record type) for the cases of one case type, or for all cases
 * when it has none.
 */
public interface ICASE_CaseRecordTemplate extends IBASE_Object {

	CASE_BusinessCaseType getCaseType();

	void setCaseType(CASE_BusinessCaseType caseType);

	List<CASE_Record> getRecordTemplates();

	void addRecordTemplates(CASE_Record recordTemplate);
}

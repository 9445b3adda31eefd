package com.welvoza.server.core.domain.module_1_1.businesscase.case_caserecordtemplate;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_caserecordtemplate.ICASE_CaseRecordTemplate;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A set of record templates (one per record type) for the cases of one case type, or for all cases
 * when it has none.
 */
@Entity
public class CASE_CaseRecordTemplate extends BASE_Object implements ICASE_CaseRecordTemplate {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCaseType caseType;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "CASE_CaseRecordTemplate_templates")
	private List<CASE_Record> recordTemplates;

	public CASE_CaseRecordTemplate() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_CaseRecordTemplate(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			this.recordTemplates = new ArrayList<>();
		}
	}

	@Override
	public CASE_BusinessCaseType getCaseType() {
		return caseType;
	}

	@Override
	public void setCaseType(CASE_BusinessCaseType caseType) {
		this.caseType = caseType;
	}

	@Override
	public List<CASE_Record> getRecordTemplates() {
		return recordTemplates != null ? recordTemplates : new ArrayList<>();
	}

	@Override
	public void addRecordTemplates(CASE_Record recordTemplate) {
		if (recordTemplates == null) {
			recordTemplates = new ArrayList<>();
		}
		recordTemplates.add(recordTemplate);
	}
}

/*
 * Converts stored business cases, business case types and records into client data objects. Each
 * of the three overloads returns null for a null source, fills the given target or a fresh
 * implementation, lets ORGANIZATION_AdapterConverter.convertBase fill the shared fields, then sets
 * the fields of its own type.
 */
package com.welvoza.server.core.converter.module_1_1.businesscase;

import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscasetype.ICASE_BusinessCaseType;

import io.promind.adapter.facade.domain.module_1_1.businesscase.case_businesscase.CASEBusinessCaseImpl;
import io.promind.adapter.facade.domain.module_1_1.businesscase.case_businesscase.ICASEBusinessCase;
import io.promind.adapter.facade.domain.module_1_1.businesscase.case_businesscasetype.CASEBusinessCaseTypeImpl;
import io.promind.adapter.facade.domain.module_1_1.businesscase.case_businesscasetype.ICASEBusinessCaseType;
import io.promind.adapter.facade.domain.module_1_1.businesscase.case_record.CASERecordImpl;
import io.promind.adapter.facade.domain.module_1_1.businesscase.case_record.ICASERecord;

/**
 * Turns the stored business cases, their types and records into the data a client (or an expression) receives.
 */
public class BUSINESSCASE_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static ICASEBusinessCase convertToAdapter(ICASE_BusinessCase businessCase, ICASEBusinessCase target) {
		// A null source yields null even when a target was passed, and that target is left
		// untouched.
		if (businessCase == null) {
			return null;
		}
		// A non-null target is filled in place and returned, so the caller's object and the result
		// are the same instance.
		ICASEBusinessCase converted = target != null ? target : new CASEBusinessCaseImpl();
		ORGANIZATION_AdapterConverter.convertBase(businessCase, converted);
		converted.setItemIdentifier(businessCase.getItemIdentifier());
		converted.setCurrentnumber(businessCase.getCurrentnumber());
		return converted;
	}

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static ICASEBusinessCaseType convertToAdapter(ICASE_BusinessCaseType caseType, ICASEBusinessCaseType target) {
		if (caseType == null) {
			return null;
		}
		ICASEBusinessCaseType converted = target != null ? target : new CASEBusinessCaseTypeImpl();
		ORGANIZATION_AdapterConverter.convertBase(caseType, converted);
		// A type contributes its identifier prefix here, while a case (above) gets its identifier
		// and current number instead.
		converted.setItemIdentifierPrefix(caseType.getItemIdentifierPrefix());
		return converted;
	}

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static ICASERecord convertToAdapter(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record record, ICASERecord target) {
		if (record == null) {
			return null;
		}
		ICASERecord converted = target != null ? target : new CASERecordImpl();
		ORGANIZATION_AdapterConverter.convertBase(record, converted);
		converted.setCurrentnumber(record.getCurrentnumber());
		// Enum values are sent as their constant name strings; a null record type stays null
		// instead of failing on name().
		converted.setRecordtype(record.getRecordtype() != null ? record.getRecordtype().name() : null);
		converted.setRecordstate(record.getRecordstate() != null ? record.getRecordstate().name() : null);
		// Net and gross totals are copied as they are, with no computation between them.
		converted.setTotalnet(record.getTotalnet());
		converted.setTotalgross(record.getTotalgross());
		return converted;
	}
}

package com.welvoza.server.core.converter.module_1_1.reports;

import com.welvoza.server.core.domain.module_1_1.reports.reports_service.REPORTS_Service;

import io.promind.adapter.facade.domain.module_1_1.reports.reports_service.IREPORTSService;
import io.promind.adapter.facade.domain.module_1_1.reports.reports_service.REPORTSService;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * Turns the reports module's stored objects into the data a client receives.
 */
public class REPORTS_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * @param target         the data object to fill; a new one when null
	 * @param withReferences whether the referenced form is handed on too (as a reference)
	 */
	public static IREPORTSService convertToAdapter(REPORTS_Service service, IREPORTSService target, boolean withReferences) {
		if (service == null) {
			return null;
		}
		IREPORTSService converted = target != null ? target : new REPORTSService();
		converted.setCockpitId(service.getId());
		converted.setServiceKey(service.getObjexternalkey());
		converted.setSubjectMLString(service.getSubjectMLString());
		converted.setDescriptionMLString(service.getDescriptionMLString());
		converted.setDocumentationUrl(service.getDocumentationUrl());
		converted.setEval(service.getEval());
		if (withReferences && service.getBaseForm() != null) {
			converted.setBaseForm(new ObjectRef(service.getBaseForm().getId()));
		}
		return converted;
	}
}

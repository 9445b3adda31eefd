package com.welvoza.server.core.facade.forms;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Map;

/**
 * A provider of the forms of its objects (a service, a task …), which also runs what a submitted
 * form asks for.
 */
public interface ICockpitFormSupport {

	CockpitForm getForm(IBASE_Object instance);

	/** The form for a signal or action of the instance. */
	CockpitForm getForm(IBASE_Object instance, String signalOrActionId);

	/** The form, with the expressions of its fields left unevaluated when skipFormFieldExpressionEvaluation is set. */
	CockpitForm getForm(IBASE_Object instance, boolean skipFormFieldExpressionEvaluation);

	CockpitRestResponse<Object> submitForm(IBASE_Object instance, String signalOrActionId, Map<CockpitFormProperty, Object> variables);

	/** As above, with request parameters and the key of a test profile whose mocks answer instead. */
	CockpitRestResponse<Object> submitForm(IBASE_Object instance, String signalOrActionId, Map<CockpitFormProperty, Object> variables, Map<String, String> params,
			String testProfileKey);
}

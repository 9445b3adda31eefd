package com.welvoza.server.core.service.expr;

import com.welvoza.server.core.facade.forms.IFORMS_PublicService;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.help.Help;
import io.promind.utils.JsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The forms as expressions and other parts reach them ($forms): previews of forms described as JSON.
 */
@Service("forms_PublicService")
public class FORMS_PublicService extends CockpitPublicServiceBase implements IFORMS_PublicService {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(FORMS_PublicService.class);

	@Override
	public Help getHelp() {
		return new Help("forms", "Formulare", "Vorschau von Formularen", "Forms", "Previews of forms");
	}

	/**
	 * The form the JSON object describes (its name, properties and actions as a CockpitForm); a JSON
	 * text in a Markdown code block (```json … ```) is read from inside it. Null for text that is no
	 * JSON object or describes no field.
	 */
	@Override
	public CockpitForm previewForm(String formJson) {
		if (formJson == null) {
			return null;
		}
		String json = formJson.trim();
		if (json.startsWith("```")) {
			json = json.replaceFirst("^```[a-zA-Z]*", "").replaceFirst("```\\s*$", "").trim();
		}
		if (!JsonUtils.isJson(json)) {
			return null;
		}
		try {
			CockpitForm form = GsonCockpit.createDefault().fromJson(json, CockpitForm.class);
			return form != null && form.getFormProperties() != null && !form.getFormProperties().isEmpty() ? form : null;
		} catch (RuntimeException e) {
			LOGGER.warn("No form in the preview text: {}", e.getMessage());
			return null;
		}
	}
}

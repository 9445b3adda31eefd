package com.welvoza.server.core.facade.forms;

import io.promind.adapter.facade.model.forms.CockpitForm;

/**
 * The forms as expressions and other parts reach them ($forms).
 */
public interface IFORMS_PublicService {

	/** The form a JSON text describes (e.g. a generated form), for previewing it; null when the text describes none. */
	CockpitForm previewForm(String formJson);
}

package io.promind.adapter.facade.model.forms;

import java.io.Serializable;

/**
 * A form the client can show, e.g. to create or edit objects of a result, known by its name.
 */
public class CockpitForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String formName;

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}
}

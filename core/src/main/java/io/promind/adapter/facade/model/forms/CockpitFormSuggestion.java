package io.promind.adapter.facade.model.forms;

import java.io.Serializable;

/**
 * A suggestion of what a user may enter on a form.
 */
public class CockpitFormSuggestion implements Serializable {

	private static final long serialVersionUID = 1L;
}

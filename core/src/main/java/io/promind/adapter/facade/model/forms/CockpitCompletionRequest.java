package io.promind.adapter.facade.model.forms;

import java.io.Serializable;

/**
 * A request for suggestions to complete what a user enters on a form.
 */
public class CockpitCompletionRequest implements Serializable {

	private static final long serialVersionUID = 1L;
}

package io.promind.adapter.facade.model.forms;

import java.util.LinkedHashMap;

/**
 * The data of a submitted form: each field of the form with the value given for it.
 */
public class CockpitFormPropertyDataMap extends LinkedHashMap<CockpitFormProperty, Object> {

	private static final long serialVersionUID = 1L;
}

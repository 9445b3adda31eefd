package io.promind.adapter.facade.gson;

import java.util.LinkedHashMap;

/**
 * The data of an object as a map of its field names to their values, as a client receives it.
 */
public class GenericInstanceContainer extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}

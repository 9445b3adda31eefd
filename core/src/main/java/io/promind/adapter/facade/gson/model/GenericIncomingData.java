package io.promind.adapter.facade.gson.model;

import java.util.LinkedHashMap;

/**
 * A JSON object read as it comes (its keys with their values), for data without a class of its own.
 */
public class GenericIncomingData extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}

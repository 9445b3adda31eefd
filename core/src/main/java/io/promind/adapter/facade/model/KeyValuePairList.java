package io.promind.adapter.facade.model;

import java.util.ArrayList;

/**
 * A list of key/value pairs, as read from JSON.
 */
public class KeyValuePairList extends ArrayList<KeyValuePair> {

	private static final long serialVersionUID = 1L;
}

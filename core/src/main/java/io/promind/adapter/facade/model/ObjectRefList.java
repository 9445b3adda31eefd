package io.promind.adapter.facade.model;

import java.util.ArrayList;

/**
 * A list of object references, as read from JSON (e.g. the value of a reference field that holds
 * several objects).
 */
public class ObjectRefList extends ArrayList<ObjectRef> {

	private static final long serialVersionUID = 1L;
}

/*
 * Gives a name to a plain list of Touchpoint objects, adding no behavior to ArrayList.
 */
package com.welvoza.apps.crm.model;

import java.util.ArrayList;

public class TouchpointList extends ArrayList<Touchpoint> {

	private static final long serialVersionUID = 1L;

}

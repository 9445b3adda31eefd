/*
 * Holds a medium's interactions as a list of CONTENT_Interaction entities, each named by its item
 * identifier.
 */
package com.welvoza.server.core.facade.domain.module_1_1.content.content_interactivemedia;

import com.welvoza.server.core.domain.module_1_1.content.content_interaction.CONTENT_Interaction;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A medium (image, plan) with interactions that lead elsewhere.
 */
public interface ICONTENT_InteractiveMedia extends IBASE_Object {

	/**
	 * Entity-typed list with no add or remove methods declared, so changes go through the setter.
	 */
	List<CONTENT_Interaction> getInteractions();

	void setInteractions(List<CONTENT_Interaction> interactions);
}

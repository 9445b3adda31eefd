package com.welvoza.server.core.facade.domain.module_1_1.content.content_interaction;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An interaction offered on a medium or location, named by its item identifier.
 */
public interface ICONTENT_Interaction extends IBASE_Object {

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);
}

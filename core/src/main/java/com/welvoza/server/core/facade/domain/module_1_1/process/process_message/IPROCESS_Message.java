package com.welvoza.server.core.facade.domain.module_1_1.process.process_message;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A message that process activities send or receive.
 */
public interface IPROCESS_Message extends IBASE_Object {

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	/** The identifier as shown to users. */
	String getItemIdentifierUser();

	void setItemIdentifierUser(String itemIdentifierUser);
}

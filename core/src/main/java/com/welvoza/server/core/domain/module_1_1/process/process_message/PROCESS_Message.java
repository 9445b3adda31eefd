package com.welvoza.server.core.domain.module_1_1.process.process_message;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_message.IPROCESS_Message;

import javax.persistence.Entity;

/**
 * A message that process activities send or receive.
 */
@Entity
public class PROCESS_Message extends BASE_Object implements IPROCESS_Message {

	private static final long serialVersionUID = 1L;

	private String itemIdentifier;

	/** The identifier as shown to users. */
	private String itemIdentifierUser;

	public PROCESS_Message() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_Message(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public String getItemIdentifierUser() {
		return itemIdentifierUser;
	}

	@Override
	public void setItemIdentifierUser(String itemIdentifierUser) {
		this.itemIdentifierUser = itemIdentifierUser;
	}
}

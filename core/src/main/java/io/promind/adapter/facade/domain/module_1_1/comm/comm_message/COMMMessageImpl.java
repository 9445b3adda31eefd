/*
 * Holds a message as a serializable bean of four nullable object references: the channel it is
 * posted in, the sending and receiving role assignments, and the sender. It does not enforce which
 * of these are set together; the getters and setters store and return the references as given.
 */
package io.promind.adapter.facade.domain.module_1_1.comm.comm_message;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * The data of a chat message as a client (or an expression) hands it over.
 */
public class COMMMessageImpl extends BASEObjectMLImpl implements ICOMMMessage {

	/**
	 * A fixed serialVersionUID keeps objects written by one build readable by another as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private ObjectRef inChannelRef;
	private ObjectRef messageSentFromByRoleRef;
	private ObjectRef messageSentToByRoleRef;
	private ObjectRef messageSentFromByRef;

	@Override
	public ObjectRef getInChannelRef() {
		return inChannelRef;
	}

	@Override
	public void setInChannelRef(ObjectRef inChannelRef) {
		this.inChannelRef = inChannelRef;
	}

	@Override
	public ObjectRef getMessageSentFromByRoleRef() {
		return messageSentFromByRoleRef;
	}

	@Override
	public void setMessageSentFromByRoleRef(ObjectRef messageSentFromByRoleRef) {
		this.messageSentFromByRoleRef = messageSentFromByRoleRef;
	}

	@Override
	public ObjectRef getMessageSentToByRoleRef() {
		return messageSentToByRoleRef;
	}

	@Override
	public void setMessageSentToByRoleRef(ObjectRef messageSentToByRoleRef) {
		this.messageSentToByRoleRef = messageSentToByRoleRef;
	}

	@Override
	public ObjectRef getMessageSentFromByRef() {
		return messageSentFromByRef;
	}

	@Override
	public void setMessageSentFromByRef(ObjectRef messageSentFromByRef) {
		this.messageSentFromByRef = messageSentFromByRef;
	}
}

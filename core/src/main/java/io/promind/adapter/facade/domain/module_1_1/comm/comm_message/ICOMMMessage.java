package io.promind.adapter.facade.domain.module_1_1.comm.comm_message;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * A chat message as a client (or an expression) hands it over: its texts, the channel it goes to
 * (inChannelRef), or else the assignments it goes from and to (a direct message), and the
 * contributor that sends it.
 */
public interface ICOMMMessage extends IBASEObjectML {

	ObjectRef getInChannelRef();

	void setInChannelRef(ObjectRef inChannelRef);

	ObjectRef getMessageSentFromByRoleRef();

	void setMessageSentFromByRoleRef(ObjectRef messageSentFromByRoleRef);

	ObjectRef getMessageSentToByRoleRef();

	void setMessageSentToByRoleRef(ObjectRef messageSentToByRoleRef);

	ObjectRef getMessageSentFromByRef();

	void setMessageSentFromByRef(ObjectRef messageSentFromByRef);
}

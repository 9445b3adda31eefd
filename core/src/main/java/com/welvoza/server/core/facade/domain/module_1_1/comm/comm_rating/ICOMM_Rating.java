package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_rating;

import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A rating of an object (objectInstance: its id), given with a message by its author.
 */
public interface ICOMM_Rating extends IBASE_Object {

	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	COMM_Message getRefMessage();

	void setRefMessage(COMM_Message refMessage);

	Float getRating();

	void setRating(Float rating);

	ORGANIZATION_Assignment getAuthor();

	void setAuthor(ORGANIZATION_Assignment author);
}

package com.welvoza.server.core.facade.forms;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A provider whose forms edit another object than the one they are opened for: the form of a poll
 * question, opened with a response (the request body names both), edits the answer to it. Found
 * by its bean name prefix, as the ACL beans are (poll_… for the POLL_ objects).
 */
public interface ICockpitFormDataSupport {

	/** The object whose data the form of the instance shows and edits for this request; null when there is none. */
	IBASE_Object getFormDataInstance(Object instance, String requestBody);

	/** Whether the request may open the form data of the instance. */
	boolean isAccessAllowed(Object instance, String requestBody);
}

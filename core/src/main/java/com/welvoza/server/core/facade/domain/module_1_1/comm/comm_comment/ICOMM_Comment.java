package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_comment;

import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_baseobject.ICOMM_BaseObject;

/**
 * A comment, kept with the object (objectInstance: its id) it belongs to.
 */
public interface ICOMM_Comment extends ICOMM_BaseObject {

	String getObjectInstance();

	void setObjectInstance(String objectInstance);
}

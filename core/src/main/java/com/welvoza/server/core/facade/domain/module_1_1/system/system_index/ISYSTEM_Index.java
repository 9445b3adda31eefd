package com.welvoza.server.core.facade.domain.module_1_1.system.system_index;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * One row per stored object, so that an id can be resolved to its class and name.
 */
public interface ISYSTEM_Index extends IBASE_Object {

	String getForId();

	void setForId(String forId);

	/** The full class name of the object. */
	String getObjclass();

	void setObjclass(String objclass);

	/** The simple class name of the object. */
	String getObjclassshortname();

	void setObjclassshortname(String objclassshortname);
}

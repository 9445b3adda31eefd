package com.welvoza.server.core.facade.domain.module_1_1.system.system_objectsorting;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The place of an object on a board (e.g. a task on the planning board of its project): the board
 * (context), the column or state it is in (contextDetail) and its order there.
 */
public interface ISYSTEM_ObjectSorting extends IBASE_Object {

	String getForObjectId();

	void setForObjectId(String forObjectId);

	String getContext();

	void setContext(String context);

	String getContextDetail();

	void setContextDetail(String contextDetail);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);
}

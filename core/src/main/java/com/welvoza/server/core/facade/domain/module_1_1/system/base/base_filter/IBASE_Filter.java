package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_filter;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a stored filter, known by its external key: a JPQL query whose results are the filtered objects.
 */
public interface IBASE_Filter extends IBASE_Object {

	String getQuery();

	void setQuery(String query);
}

package com.welvoza.server.core.domain.module_1_1.system.base.base_filter;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_filter.IBASE_Filter;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * A stored filter, known by its external key: a JPQL query whose results are the filtered objects.
 */
@Entity
public class BASE_Filter extends BASE_Object implements IBASE_Filter {

	private static final long serialVersionUID = 1L;

	@Lob
	private String query;

	public BASE_Filter() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public BASE_Filter(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getQuery() {
		return query;
	}

	@Override
	public void setQuery(String query) {
		this.query = query;
	}
}

package com.welvoza.server.core.domain.module_1_1.reports.reports_catalogentry;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_catalogentry.IREPORTS_CatalogEntry;

import javax.persistence.Entity;

/**
 * A catalog entry of the reports catalog, known by its name and subject.
 */
@Entity
public class REPORTS_CatalogEntry extends BASE_Object implements IREPORTS_CatalogEntry {

	private static final long serialVersionUID = 1L;

	public REPORTS_CatalogEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REPORTS_CatalogEntry(boolean initDefaults) {
		super(initDefaults);
	}
}

package com.welvoza.server.core.domain.module_1_1.reports.reports_catalogaction;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_catalogaction.IREPORTS_CatalogAction;

import javax.persistence.Entity;

/**
 * A catalog action of the reports catalog, known by its name and subject.
 */
@Entity
public class REPORTS_CatalogAction extends BASE_Object implements IREPORTS_CatalogAction {

	private static final long serialVersionUID = 1L;

	public REPORTS_CatalogAction() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REPORTS_CatalogAction(boolean initDefaults) {
		super(initDefaults);
	}
}

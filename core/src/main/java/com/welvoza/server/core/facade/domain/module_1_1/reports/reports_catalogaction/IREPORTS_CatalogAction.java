package com.welvoza.server.core.facade.domain.module_1_1.reports.reports_catalogaction;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a catalog action of the reports catalog.
 */
public interface IREPORTS_CatalogAction extends IBASE_Object {
}

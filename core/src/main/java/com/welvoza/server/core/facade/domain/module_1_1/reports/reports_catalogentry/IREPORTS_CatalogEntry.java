package com.welvoza.server.core.facade.domain.module_1_1.reports.reports_catalogentry;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a catalog entry of the reports catalog.
 */
public interface IREPORTS_CatalogEntry extends IBASE_Object {
}

package com.welvoza.server.core.repository.module_1_1.reports.reports_catalogaction;

import com.welvoza.server.core.domain.module_1_1.reports.reports_catalogaction.REPORTS_CatalogAction;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the REPORTS_CatalogAction objects.
 */
public interface REPORTS_CatalogActionRepository extends Repository<REPORTS_CatalogAction, String> {
}

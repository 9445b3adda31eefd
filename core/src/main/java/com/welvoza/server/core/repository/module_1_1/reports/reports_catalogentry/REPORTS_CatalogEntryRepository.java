package com.welvoza.server.core.repository.module_1_1.reports.reports_catalogentry;

import com.welvoza.server.core.domain.module_1_1.reports.reports_catalogentry.REPORTS_CatalogEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the REPORTS_CatalogEntry objects.
 */
public interface REPORTS_CatalogEntryRepository extends Repository<REPORTS_CatalogEntry, String> {
}

package com.welvoza.server.core.repository.module_1_1.businesscasefastentry.case_businesscasefastentry;

import com.welvoza.server.core.domain.module_1_1.businesscasefastentry.case_businesscasefastentry.CASE_BusinessCaseFastEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CASE_BusinessCaseFastEntry objects.
 */
public interface CASE_BusinessCaseFastEntryRepository extends Repository<CASE_BusinessCaseFastEntry, String> {
}

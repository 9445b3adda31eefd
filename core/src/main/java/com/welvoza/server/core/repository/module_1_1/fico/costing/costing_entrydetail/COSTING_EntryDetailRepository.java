package com.welvoza.server.core.repository.module_1_1.fico.costing.costing_entrydetail;

import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetail;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the COSTING_EntryDetail objects.
 */
public interface COSTING_EntryDetailRepository extends Repository<COSTING_EntryDetail, String> {
}

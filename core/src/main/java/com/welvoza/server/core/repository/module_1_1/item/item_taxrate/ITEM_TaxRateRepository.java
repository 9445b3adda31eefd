package com.welvoza.server.core.repository.module_1_1.item.item_taxrate;

import com.welvoza.server.core.domain.module_1_1.item.item_taxrate.ITEM_TaxRate;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ITEM_TaxRate objects.
 */
public interface ITEM_TaxRateRepository extends Repository<ITEM_TaxRate, String> {
}

package com.welvoza.server.core.repository.module_1_1.system.base.base_filter;

import com.welvoza.server.core.domain.module_1_1.system.base.base_filter.BASE_Filter;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the BASE_Filter objects.
 */
public interface BASE_FilterRepository extends Repository<BASE_Filter, String> {
}

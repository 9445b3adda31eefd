package com.welvoza.server.core.repository.module_1_1.comm.comm_newscategory;

import com.welvoza.server.core.domain.module_1_1.comm.comm_newscategory.COMM_NewsCategory;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the COMM_NewsCategory objects.
 */
public interface COMM_NewsCategoryRepository extends Repository<COMM_NewsCategory, String> {
}

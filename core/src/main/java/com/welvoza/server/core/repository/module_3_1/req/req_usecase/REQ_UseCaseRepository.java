package com.welvoza.server.core.repository.module_3_1.req.req_usecase;

import com.welvoza.server.core.domain.module_3_1.req.req_usecase.REQ_UseCase;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the REQ_UseCase objects.
 */
public interface REQ_UseCaseRepository extends Repository<REQ_UseCase, String> {
}

package com.welvoza.server.core.repository.module_1_1.poll.poll_response;

import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the POLL_Response objects.
 */
public interface POLL_ResponseRepository extends Repository<POLL_Response, String> {
}

package com.welvoza.server.core.repository.module_1_1.testing.testing_servicemock;

import com.welvoza.server.core.domain.module_1_1.testing.testing_servicemock.TESTING_ServiceMock;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TESTING_ServiceMock objects.
 */
public interface TESTING_ServiceMockRepository extends Repository<TESTING_ServiceMock, String> {
}

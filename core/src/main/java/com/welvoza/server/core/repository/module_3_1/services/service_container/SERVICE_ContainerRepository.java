package com.welvoza.server.core.repository.module_3_1.services.service_container;

import com.welvoza.server.core.domain.module_3_1.services.service_container.SERVICE_Container;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_Container objects.
 */
public interface SERVICE_ContainerRepository extends Repository<SERVICE_Container, String> {
}

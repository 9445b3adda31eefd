package com.welvoza.server.core.repository.module_1_1.system.client.client_domain;

import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CLIENT_Domain objects.
 */
public interface CLIENT_DomainRepository extends Repository<CLIENT_Domain, String> {
}

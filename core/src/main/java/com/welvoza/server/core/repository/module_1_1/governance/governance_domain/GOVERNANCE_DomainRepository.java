package com.welvoza.server.core.repository.module_1_1.governance.governance_domain;

import com.welvoza.server.core.domain.module_1_1.governance.governance_domain.GOVERNANCE_Domain;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_Domain objects.
 */
public interface GOVERNANCE_DomainRepository extends Repository<GOVERNANCE_Domain, String> {
}

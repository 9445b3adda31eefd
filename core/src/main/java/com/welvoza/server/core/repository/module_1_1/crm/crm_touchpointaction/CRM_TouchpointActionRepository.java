package com.welvoza.server.core.repository.module_1_1.crm.crm_touchpointaction;

import com.welvoza.server.core.domain.module_1_1.crm.crm_touchpointaction.CRM_TouchpointAction;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CRM_TouchpointAction objects.
 */
public interface CRM_TouchpointActionRepository extends Repository<CRM_TouchpointAction, String> {
}

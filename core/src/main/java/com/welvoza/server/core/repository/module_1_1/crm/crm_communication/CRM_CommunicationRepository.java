package com.welvoza.server.core.repository.module_1_1.crm.crm_communication;

import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CRM_Communication objects.
 */
public interface CRM_CommunicationRepository extends Repository<CRM_Communication, String> {
}

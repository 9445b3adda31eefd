package com.welvoza.server.core.repository.module_1_1.crm.crm_person;

import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CRM_Person objects.
 */
public interface CRM_PersonRepository extends Repository<CRM_Person, String> {
}

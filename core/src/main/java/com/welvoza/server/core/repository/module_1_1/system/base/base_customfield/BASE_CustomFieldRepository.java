package com.welvoza.server.core.repository.module_1_1.system.base.base_customfield;

import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the BASE_CustomField objects.
 */
public interface BASE_CustomFieldRepository extends Repository<BASE_CustomField, String> {
}

package com.welvoza.server.core.repository.module_1_1.role.role_label;

import com.welvoza.server.core.domain.module_1_1.role.role_label.ROLE_Label;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ROLE_Label objects.
 */
public interface ROLE_LabelRepository extends Repository<ROLE_Label, String> {
}

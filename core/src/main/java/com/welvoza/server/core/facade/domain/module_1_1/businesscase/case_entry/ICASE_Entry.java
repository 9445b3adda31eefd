package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * An entry (position) of a business case or of one of its records.
 */
public interface ICASE_Entry extends IBASE_ObjectML {
}

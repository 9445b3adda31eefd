package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entrygroup;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A group of entries of a record, printed as a heading above its entries.
 */
public interface ICASE_EntryGroup extends IBASE_Object {
}

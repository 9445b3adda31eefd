package com.welvoza.server.core.facade.domain.module_1_1.businesscasefastentry.case_businesscasefastentry;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A prepared entry for creating business cases quickly.
 */
public interface ICASE_BusinessCaseFastEntry extends IBASE_Object {
}

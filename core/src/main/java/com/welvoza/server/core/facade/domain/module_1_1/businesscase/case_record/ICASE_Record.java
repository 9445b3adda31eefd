package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A record of a business case; it is rendered (downloadRenderedRecord) rather than downloaded as stored.
 */
public interface ICASE_Record extends IBASE_Object {
}

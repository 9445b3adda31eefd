package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_account;

import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_entrybase.IDAM_EntryBase;

/**
 * An account of an identity at a technical service.
 */
public interface IDAM_Account extends IDAM_EntryBase {
}

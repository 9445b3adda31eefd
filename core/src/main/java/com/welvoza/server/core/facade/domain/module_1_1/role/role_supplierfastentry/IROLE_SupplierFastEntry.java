package com.welvoza.server.core.facade.domain.module_1_1.role.role_supplierfastentry;

import com.welvoza.server.core.facade.domain.module_1_1.role.role_fastentry.IROLE_FastEntry;

/**
 * A fast entry from which a supplier is made with its person, addresses, communication and organization.
 */
public interface IROLE_SupplierFastEntry extends IROLE_FastEntry {

}

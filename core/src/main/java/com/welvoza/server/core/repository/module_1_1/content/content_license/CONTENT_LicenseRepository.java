package com.welvoza.server.core.repository.module_1_1.content.content_license;

import com.welvoza.server.core.domain.module_1_1.content.content_license.CONTENT_License;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_License objects.
 */
public interface CONTENT_LicenseRepository extends Repository<CONTENT_License, String> {
}

package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_datacategory;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A category of personal data.
 */
public interface IPRIVACY_DataCategory extends IPRIVACY_Base {
}

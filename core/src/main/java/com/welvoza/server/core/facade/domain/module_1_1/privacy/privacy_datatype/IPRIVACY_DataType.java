package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_datatype;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A type of personal data.
 */
public interface IPRIVACY_DataType extends IPRIVACY_Base {
}

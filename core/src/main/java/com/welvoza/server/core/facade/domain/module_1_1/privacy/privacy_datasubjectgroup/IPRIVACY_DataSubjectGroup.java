package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_datasubjectgroup;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A group of data subjects whose personal data is processed.
 */
public interface IPRIVACY_DataSubjectGroup extends IPRIVACY_Base {
}

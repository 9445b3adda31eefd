package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_tomcategory;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A category of technical and organisational measures.
 */
public interface IPRIVACY_TomCategory extends IPRIVACY_Base {
}

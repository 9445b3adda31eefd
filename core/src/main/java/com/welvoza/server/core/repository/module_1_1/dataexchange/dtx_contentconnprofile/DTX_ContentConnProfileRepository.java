package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentconnprofile;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentconnprofile.DTX_ContentConnProfile;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_ContentConnProfile objects.
 */
public interface DTX_ContentConnProfileRepository extends Repository<DTX_ContentConnProfile, String> {
}

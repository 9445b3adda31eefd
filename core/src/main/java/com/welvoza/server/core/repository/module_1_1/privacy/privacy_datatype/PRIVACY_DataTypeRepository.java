package com.welvoza.server.core.repository.module_1_1.privacy.privacy_datatype;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_datatype.PRIVACY_DataType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_DataType objects.
 */
public interface PRIVACY_DataTypeRepository extends Repository<PRIVACY_DataType, String> {
}

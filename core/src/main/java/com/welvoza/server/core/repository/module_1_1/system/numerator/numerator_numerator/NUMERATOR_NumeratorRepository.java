package com.welvoza.server.core.repository.module_1_1.system.numerator.numerator_numerator;

import com.welvoza.server.core.domain.module_1_1.system.numerator.numerator_numerator.NUMERATOR_Numerator;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the NUMERATOR_Numerator objects.
 */
public interface NUMERATOR_NumeratorRepository extends Repository<NUMERATOR_Numerator, String> {
}

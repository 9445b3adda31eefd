package com.welvoza.server.core.repository.module_3_1.risk.risk_measure;

import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_Measure objects.
 */
public interface RISK_MeasureRepository extends Repository<RISK_Measure, String> {
}

package com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_absence;

import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_absence.TIMETRACKING_Absence;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TIMETRACKING_Absence objects.
 */
public interface TIMETRACKING_AbsenceRepository extends Repository<TIMETRACKING_Absence, String> {
}

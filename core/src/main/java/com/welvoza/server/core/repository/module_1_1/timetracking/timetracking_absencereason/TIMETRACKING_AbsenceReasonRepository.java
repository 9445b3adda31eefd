package com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_absencereason;

import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_absencereason.TIMETRACKING_AbsenceReason;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TIMETRACKING_AbsenceReason objects.
 */
public interface TIMETRACKING_AbsenceReasonRepository extends Repository<TIMETRACKING_AbsenceReason, String> {
}

package com.welvoza.server.core.repository.module_1_1.minutes.minutes_minute;

import com.welvoza.server.core.domain.module_1_1.minutes.minutes_minute.MINUTES_Minute;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the MINUTES_Minute objects.
 */
public interface MINUTES_MinuteRepository extends Repository<MINUTES_Minute, String> {
}

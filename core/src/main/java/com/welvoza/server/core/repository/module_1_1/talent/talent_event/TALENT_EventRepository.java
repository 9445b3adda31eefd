package com.welvoza.server.core.repository.module_1_1.talent.talent_event;

import com.welvoza.server.core.domain.module_1_1.talent.talent_event.TALENT_Event;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TALENT_Event objects.
 */
public interface TALENT_EventRepository extends Repository<TALENT_Event, String> {
}

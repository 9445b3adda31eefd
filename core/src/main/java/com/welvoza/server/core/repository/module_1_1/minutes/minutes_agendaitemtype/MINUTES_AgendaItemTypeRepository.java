package com.welvoza.server.core.repository.module_1_1.minutes.minutes_agendaitemtype;

import com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitemtype.MINUTES_AgendaItemType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the MINUTES_AgendaItemType objects.
 */
public interface MINUTES_AgendaItemTypeRepository extends Repository<MINUTES_AgendaItemType, String> {
}

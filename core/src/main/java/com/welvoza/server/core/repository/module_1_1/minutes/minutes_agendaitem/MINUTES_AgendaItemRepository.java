package com.welvoza.server.core.repository.module_1_1.minutes.minutes_agendaitem;

import com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitem.MINUTES_AgendaItem;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the MINUTES_AgendaItem objects.
 */
public interface MINUTES_AgendaItemRepository extends Repository<MINUTES_AgendaItem, String> {
}

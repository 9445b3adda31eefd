package com.welvoza.server.core.repository.module_1_1.schedule.schedule_calendarsubscription;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendarsubscription.SCHEDULE_CalendarSubscription;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SCHEDULE_CalendarSubscription objects.
 */
public interface SCHEDULE_CalendarSubscriptionRepository extends Repository<SCHEDULE_CalendarSubscription, String> {
}

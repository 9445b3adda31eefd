/*
 * Spring listener that runs allowance and work-time calculations whenever an allowance calculation
 * event is published. The event source chooses the calculation: entries get their daily allowance
 * and attendances their work time, both through the time-tracking entry service. Sources of other
 * types are ignored.
 */
package com.welvoza.apps.timetracking.eventhandler;

import com.welvoza.apps.timetracking.service.TIMETRACKING_TimeTrackingEntryService;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.event.module_1_1.timetracking.timetracking_calculateallowance.TIMETRACKING_CalculateAllowanceEvent;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKING_Entry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;

@Controller("timetracking_CalculateAllowanceEventHandler")
public class TIMETRACKING_CalculateAllowanceEventHandler
        implements ApplicationListener<TIMETRACKING_CalculateAllowanceEvent> {

    @Autowired
    private TIMETRACKING_TimeTrackingEntryService timetracking_TimeTrackingEntryService;

    @Override
    public void onApplicationEvent(TIMETRACKING_CalculateAllowanceEvent event) {
        if (event.getSource() instanceof ITIMETRACKING_Entry) {
            // Cast to the concrete domain class, not the interface checked above, because the
            // service takes that type.
            TIMETRACKING_Entry entry = (TIMETRACKING_Entry) event.getSource();
            timetracking_TimeTrackingEntryService.calculateDailyAllowance(entry);
        }
        else if(event.getSource() instanceof ITIMETRACKING_Attendance){
            // Attendances are passed as their interface, with no concrete cast.
            timetracking_TimeTrackingEntryService.calculateWorkTime((ITIMETRACKING_Attendance)event.getSource());
        }
    }
}

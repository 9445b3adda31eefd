/*
 * Spring transactional hook that fills ownership and state on time-tracking entries and
 * attendances as they are created and updated. On create, an entry gets the current user's
 * assignment as owner, a work start of now and a link to the current active attendance. An
 * attendance gets the owner, that owner's employee role and the OPEN state group. On update,
 * entries get the owner and role filled in, and a status refresh action is queued for the form
 * when an attendance is active. Attendances are handed to the time-tracking service for
 * post-processing.
 */
package com.welvoza.apps.timetracking.eventhandler;

import com.welvoza.apps.timetracking.service.TIMETRACKING_PublicService;
import com.welvoza.apps.timetracking.service.TIMETRACKING_Service;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_Attendance;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKING_Entry;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.utils.DateUtils;
import io.promind.utils.model.DiffList;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class TIMETRACKING_AttendanceCreateHook extends CockpitObjectHookBase
    implements ICockpitObjectHook {

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private AppCache appCache;

    @Autowired
    private TIMETRACKING_PublicService timetracking_PublicService;

    @Autowired
    private TIMETRACKING_Service timetracking_Service;

    @Override
    public int getSortOrder() {
        // Position of this hook among the other object hooks.
        return 10;
    }

    @Override
    public List<Class<?>> getObjectHookFor() {
        // Registers the hook for the concrete domain classes of both types, which the instanceof
        // checks below then tell apart.
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(TIMETRACKING_Entry.class);
        hookForClasses.add(TIMETRACKING_Attendance.class);
        return hookForClasses;
    }

    @Override
    public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
        if (targetObject instanceof ITIMETRACKING_Entry) {
            ITIMETRACKING_Entry instance = (ITIMETRACKING_Entry) targetObject;

            // find current Attendance
            ITIMETRACKING_Attendance currentActiveAttendenceEntry = timetracking_PublicService.getCurrentActiveAttendenceEntry();

            instance.setSecownerassignment(userContext.getCurrentAssignment());
            instance.setWorkrangeRangeFrom(DateUtils.now());
            // Links the entry to whatever attendance the public service reports as active, which
            // it receives unchanged.
            instance.setAttendance(currentActiveAttendenceEntry);

        } else if (targetObject instanceof ITIMETRACKING_Attendance) {
            ITIMETRACKING_Attendance instance = (ITIMETRACKING_Attendance) targetObject;

            instance.setSecownerassignment(userContext.getCurrentAssignment());
            // The employee role is only copied when the user has an assignment; otherwise it stays
            // unset.
            if (userContext.getCurrentAssignment() != null) {
                instance.setRoleEmployee(userContext.getCurrentAssignment().getRoleEmployee());
            }

            // New attendances always start in the OPEN state group.
            instance.setCurrentstategroup(STATE_statusgroup.OPEN);
        }
    }

    @Override
    public void onUpdate(IBASE_Object targetObject, DiffList diffList) {
        if (targetObject instanceof ITIMETRACKING_Entry) {
            ITIMETRACKING_Entry instance = (ITIMETRACKING_Entry) targetObject;

            // find current Attendance
            ITIMETRACKING_Attendance currentActiveAttendenceEntry = timetracking_PublicService.getCurrentActiveAttendenceEntry();

            // The owner is only filled in when missing, so an existing owner is never replaced on
            // update.
            if (instance != null &&
                    instance.getSecownerassignment() == null) {
                instance.setSecownerassignment(userContext.getCurrentAssignment());
            }

            // The employee role is refreshed from the owner on every update, even when the owner
            // did not change.
            if (instance.getSecownerassignment() != null) {
                instance.setRoleEmployee(instance.getSecownerassignment().getRoleEmployee());
            }

            // The refresh action is only queued while an attendance is active.
            if (currentActiveAttendenceEntry != null) {

                // add post process actions to update current process
                List<CockpitFormAction> postFormUpdateActions = Lists.newArrayList();

                CockpitFormAction updateTimetrackingAction = new CockpitFormAction();
                updateTimetrackingAction.setType(USERXPActionType.triggerUpdate);
                // Asks the client to refresh the element named "myTimetrackingStatus" after the
                // form is saved.
                updateTimetrackingAction.setTypeDetail("myTimetrackingStatus");
                postFormUpdateActions.add(updateTimetrackingAction);

                // take over post actions
                appCache.getPostFormActionCache().put(
                    userContext.getCurrentAssignmentId()
                        + "::module_1_1-timetracking-timetracking_entry::"
                        + instance.getId(),
                    postFormUpdateActions);
            }
        }

        if (targetObject instanceof ITIMETRACKING_Attendance) {
            // All attendance updates are delegated to the service's post-processing.
            timetracking_Service.postProcessAttendenceEntry((ITIMETRACKING_Attendance) targetObject);
        }
    }
}

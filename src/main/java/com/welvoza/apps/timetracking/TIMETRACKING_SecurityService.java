/*
 * Decides whether the current user may act on a time-tracking entry or attendance record. Spring
 * registers it as a security definition bean under the name "timetracking_SecurityService". Admin
 * roles, creation and internal finds pass at once. Otherwise the record is resolved to its stored
 * form and checked against the owner assignment of the current user, with a five-day edit window
 * for entries. Project team membership can also grant read access to entries.
 */
package com.welvoza.apps.timetracking;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimageandworkflow.IBASE_ObjectMLWithImageAndWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKING_Entry;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.facade.security.ICockpitSecurityServiceBase;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_AttendanceRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_entry.TIMETRACKING_EntryRepository;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKINGAttendance;
import io.promind.adapter.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKINGEntry;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("timetracking_SecurityService")
public class TIMETRACKING_SecurityService implements ICockpitSecurityDefinitionBean {

    /**
     * Only used to warn when no record could be resolved for the check.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TIMETRACKING_SecurityService.class);

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private TIMETRACKING_EntryRepository tIMETRACKING_EntryRepository;

    @Autowired
    private TIMETRACKING_AttendanceRepository tIMETRACKING_AttendanceRepository;

    @Autowired
    private ICockpitSecurityServiceBase cockpitSecurityServiceBase;

    /**
     * Returns true on the first granting rule; any case that grants nothing returns false,
     * including instances of other types or ids the repository does not resolve.
     */
    public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails) {

        // The role lookup is only made for a non-empty admin list, so an empty list never grants
        // admin access.
        if(!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList)) {
            return true;
        }

        boolean access = false;
        String currentAssignmentId = userContext.getCurrentAssignmentId();

        // Creation and internal finds are granted before any record is loaded, so they never touch
        // the repositories.
        if(AccessFor.CREATE.equals(accessFor)){
            return true;
        }

        if(AccessFor.FIND_INTERNAL.equals(accessFor)){
            return true;
        }

        Object checkedObject = null;
        if (instance instanceof ITIMETRACKINGEntry) {
            ITIMETRACKINGEntry entry = (ITIMETRACKINGEntry) instance;

            // A blank cockpit id means nothing is stored yet, so there is no owner to check
            // against.
            if( StringUtils.isBlank(entry.getCockpitId())){
                // element does not exist, so we bypass by default
                return true;
            }

            if( StringUtils.isNotBlank(entry.getCockpitId())) {
                // The stored entry is loaded with the ACL check skipped, because this method is
                // itself the ACL check and a checked load could call back into it.
                checkedObject = tIMETRACKING_EntryRepository.getByIdSkipAclCheck(entry.getCockpitId());
            }
        } else if(instance instanceof ITIMETRACKINGAttendance) {
            ITIMETRACKINGAttendance attendance = (ITIMETRACKINGAttendance) instance;
			if( StringUtils.isBlank(attendance.getCockpitId())){
				return true;
			}
			if( StringUtils.isNotBlank(attendance.getCockpitId())) {
				checkedObject = tIMETRACKING_AttendanceRepository.getByIdSkipAclCheck(attendance.getCockpitId());
			}
        } else if(instance instanceof ITIMETRACKING_Entry) {
            // Domain entries and attendances are already the stored form and are checked as they
            // are.
            checkedObject = instance;
        } else if(instance instanceof ITIMETRACKING_Attendance) {
			checkedObject = instance;
        }

		// A resolved object without an id is treated like a create and granted.
		if(checkedObject != null && !((IBASE_ObjectMLWithImageAndWorkflow) checkedObject).isIdSet()) {
			// object is not set, so this is a create
			return true;
		}

        if(checkedObject != null) {
            // Records with no owner assignment are open to everyone; otherwise only the owning
            // assignment gets the rules below.
            if(((IBASE_ObjectMLWithImageAndWorkflow) checkedObject).getSecownerassignmentId() == null ||
                    ((IBASE_ObjectMLWithImageAndWorkflow) checkedObject).getSecownerassignmentId().equals(currentAssignmentId)){

                // Only READ, FIND and EDIT are handled; any other access type leaves access false
                // for the owner.
                switch (accessFor) {
                    case READ:
                        access = true;
                        break;
                    case FIND:
                        access = true;
                        break;
                    case EDIT:
                        // entries created from a business case entry stay editable
                        if(checkedObject  instanceof ITIMETRACKING_Entry &&
                                ((ITIMETRACKING_Entry) checkedObject).getBusinesscaseentry() != null) {
                            access = true;
                            break;
                        }
                        // Otherwise editing stays open only while creation plus five days is still
                        // after now: an entry created on the 1st at noon is editable until the 6th
                        // at noon.
                        Date dateAfter = DateUtils.addDays(((IBASE_ObjectMLWithImageAndWorkflow) checkedObject).getObjcreation(), 5);
                        if (DateUtils.isAfterDate(dateAfter,DateUtils.now())){
                            access = true;
                            break;
                        }
                }
            }

            // let's check extended rights for projects if we have no access by itemlevel themselves
            if(!access && checkedObject instanceof ITIMETRACKING_Entry && ((ITIMETRACKING_Entry) checkedObject).getProject() != null) {
                ITIMETRACKING_Entry ttEntry = (ITIMETRACKING_Entry) checkedObject;

                // The current assignment is checked against the project's teams and members; the
                // false argument is passed through unchanged.
                if(cockpitSecurityServiceBase.isAccessGrantedForTeam(
                        ttEntry.getProject(),
                        ttEntry.getProject().getProjectteams(),
                        ttEntry.getProject().getProjectmembers(),
                        currentAssignmentId,
                        false,
                        accessDetails)){
                    // Team membership only ever grants READ, so project members cannot find, edit
                    // or otherwise change other users' entries.
                    switch (accessFor) {
                        case READ:
                            access = true;
                            break;
                    }
                }
            }
        } else {
            LOGGER.warn("Timetracking entry instance not resolved");
        }
        return access;
    }

}

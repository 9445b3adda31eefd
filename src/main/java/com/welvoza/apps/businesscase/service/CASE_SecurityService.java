package com.welvoza.apps.businesscase.service;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.facade.security.ICockpitSecurityServiceBase;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("case_SecurityService")
public class CASE_SecurityService implements ICockpitSecurityDefinitionBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(CASE_SecurityService.class);

    @Autowired
    private ICockpitSecurityServiceBase cockpitSecurityServiceBase;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private CASE_BusinessCaseService case_BusinessCaseService;

    public CASE_SecurityService() {
    }

    /**
     * Access check.
     * @param instance     the instance to be checked
     * @param accessFor    the access type WRITE or READ
     * @param adminRolesList list of roles that have with full access
     * @param accessDetails details of the access check
     * @return true if granted. otherwise false.
     */
    public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails) {

        // An empty admin role list skips the role lookup. Otherwise any matching role grants
        // access before every other check.
        if (!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList)) {
            // if current user has one of administration roles then full access is granted
            // !!! careful with this one !!!
            return Boolean.TRUE;
        }

        boolean grantedAccess = Boolean.FALSE;

        ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
        String currentAssignmentId = userContext.getCurrentAssignmentId();
        Boolean isRestricted = cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);
        Boolean isGrantedForCreated;

        isGrantedForCreated = cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance, currentAssignment, accessFor);

        // The object-level checks below run only when both base checks return null. As soon as
        // either returns a value, that value decides without looking at the instance; a restriction
        // wins over the new-object answer.
        if (isRestricted == null && isGrantedForCreated == null) {

            ICASE_BusinessCase businessCase = null;
            // A null instance is denied.
            if (instance == null) {
                return grantedAccess;
            }

            // Instances that are neither a business case nor a CASE_Record keep the default of
            // false.
            if (instance instanceof ICASE_BusinessCase) {
                businessCase = (ICASE_BusinessCase) instance;
                grantedAccess = isAccessGranted(businessCase, currentAssignmentId, accessDetails);
            } else if (instance instanceof CASE_Record) {
                CASE_Record record = (CASE_Record) instance;
                // A record needs the INVOICING role first. Without it, the record's business cases
                // are never loaded.
                grantedAccess = userContext.hasAnyRole(new String[]{"INVOICING"});
                if(grantedAccess) {
                    List<CASE_BusinessCase> casesForRecord = case_BusinessCaseService.findBusinesscasesForRecord(record);
                    grantedAccess = false;
                    // granted as soon as one business case of the record grants access
                    for (CASE_BusinessCase caseForRecord : casesForRecord) {
                        grantedAccess = isAccessGranted(caseForRecord, currentAssignmentId, accessDetails);
                        if (grantedAccess) {
                            break;
                        }
                    }
                }
            }
        } else {
            grantedAccess = isRestricted != null ? isRestricted : isGrantedForCreated;
        }

        return grantedAccess;
    }

    /**
     * A null business case is denied. The check first uses the case type's default teams, then
     * falls back to the case teams and project roles alone. A case without a type gets only the
     * fallback check.
     */
    private boolean isAccessGranted(ICASE_BusinessCase businessCase, String currentAssignmentId, CockpitObjectAccessDetails accessDetails) {
        boolean grantedAccess = false;
        if(businessCase != null) {
            if(businessCase.getCasetype() != null) {
                grantedAccess = cockpitSecurityServiceBase.isAccessGrantedForTeam(businessCase, businessCase.getCaseteams(), businessCase.getProjectroles(), businessCase.getCasetype().getDefaultTypeTeams(), null, currentAssignmentId, false, accessDetails);
            }

            if (!grantedAccess) {
                grantedAccess = cockpitSecurityServiceBase.isAccessGrantedForTeam(businessCase, businessCase.getCaseteams(), businessCase.getProjectroles(), currentAssignmentId, false, accessDetails);
            }
        }
        return grantedAccess;
    }
}

/*
 * Decides whether the current user may act on a KPI object for a given access type. accessGranted
 * first admits any holder of a listed admin role. For a non-null object it then applies the base
 * security service's restriction verdict and after that its new-object verdict. Failing both, it
 * falls back to type rules: goals are always granted, metric assignments are granted for find and
 * read and checked with isAccessGrantedForAggrNode for edit, and metrics and all other types are
 * denied.
 */
package com.welvoza.apps.kpi.eventprovider;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metric.IKPI_Metric;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.security.CockpitSecurityServiceBase;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("kpi_SecurityService")
public class KPI_SecurityService implements ICockpitSecurityDefinitionBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(KPI_SecurityService.class);

    @Autowired
    private AppCache appCache;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private CockpitSecurityServiceBase cockpitSecurityServiceBase;

    @Override
    public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList,
            CockpitObjectAccessDetails accessDetails) {
        // An empty admin list skips the role check; the list must not be null, since isEmpty is
        // called on it.
        if (!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList)) {
            return true;
        }

        boolean accessGranted = false;
        // A null instance is denied unless the admin check above already passed.
        if (instance != null) {

            // A current organization assignment must exist here; its id feeds the edit check for
            // metric assignments.
            IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
            String currentAssignmentId = currentAssignment.getId();

            // Both verdicts are computed before either is read; null means no verdict, and a
            // non-null restriction verdict takes precedence over the new-object verdict.
            Boolean isRestricted = cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);
            Boolean isGrantedForCreated = cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance,
                    currentAssignment, accessFor);
            if (isRestricted != null) {
                return isRestricted.booleanValue();
            }
            if (isGrantedForCreated != null) {
                return isGrantedForCreated.booleanValue();
            }

            if (instance instanceof IKPI_Metric || instance instanceof IKPI_MetricAssignment) {

                // metrics themselves stay denied; assignments are checked per access type
                if (instance instanceof IKPI_MetricAssignment) {
                    IKPI_MetricAssignment assignment = (IKPI_MetricAssignment) instance;
                    // Access types other than EDIT, FIND and READ leave accessGranted false.
                    switch (accessFor) {
                    case EDIT:
                        accessGranted = cockpitSecurityServiceBase.isAccessGrantedForAggrNode(assignment,
                                currentAssignmentId, accessFor, accessDetails);
                        break;
                    case FIND:
                    case READ:
                        accessGranted = true;
                        break;
                    default:
                        break;
                    }
                }

            } else if (instance instanceof IKPI_Goal) {
                return true;
            }

        }
        return accessGranted;
    }

}

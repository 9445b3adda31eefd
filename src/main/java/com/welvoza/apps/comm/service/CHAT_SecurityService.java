/*
 * Decides whether the current user may access an object, and the first rule that reaches a verdict
 * wins. Users without a current assignment are refused. Next, the shared security service's
 * restricted-user and new-object checks are consulted, and then base objects it accepts as new
 * instances are granted. For a chat channel whose object instance is a UUID of a project or
 * business case that has teams, access follows that object's team membership. Every case not
 * decided earlier, including a null instance, is granted.
 */
package com.welvoza.apps.comm.service;

import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.facade.security.ICockpitSecurityServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;
import io.promind.utils.ValidateUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "chat_SecurityService")
public class CHAT_SecurityService implements ICockpitSecurityDefinitionBean {

    private static final Logger LOGGER  = LoggerFactory.getLogger(CHAT_SecurityService.class);

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private ClassManager classManager;

    @Autowired
    private ICockpitSecurityServiceBase cockpitSecurityServiceBase;

    /**
     * accessDetails is not read here; it is only forwarded to the team checks below.
     */
    @Override
    public boolean accessGranted(final Object instance, final AccessFor accessFor, List<String> adminRolesList, final CockpitObjectAccessDetails accessDetails) {

        // ADMIN RIGHTS
        if (!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList)) {
        }

        if (instance != null) {
            // Without an assignment there is no identity to check, so access is refused before any
            // other rule runs.
            IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
            if (currentAssignment == null) {
                return false;
            }
            final String currentAssignmentId = currentAssignment.getId();
            // Both checks run before either result is inspected. A null result means no verdict
            // and a non-null one is returned as is. The restricted-user answer takes precedence
            // over the new-object answer.
            Boolean isRestricted = cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);
            Boolean isGrantedForCreated = cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance, currentAssignment, accessFor);

            if (isRestricted != null) {
                return isRestricted;
            }
            if (isGrantedForCreated != null) {
                return isGrantedForCreated;
            }

            // New instances of base objects may be granted access
            if (instance instanceof IBASE_Object) {
                // Only a positive answer ends the check here; false falls through to the channel
                // rules instead of denying.
                boolean isAccessGrantedForNew = this.cockpitSecurityServiceBase.isAccessGrantedForNewInstances((IBASE_Object) instance);
                if (isAccessGrantedForNew) {
                    return isAccessGrantedForNew;
                }
            }

            if (instance instanceof ICHAT_Channel) {
                final CHAT_Channel channel = (CHAT_Channel) instance;
                // The channel's object instance is resolved only when it is a UUID; any other
                // value falls through to the final grant.
                if (ValidateUtils.isUUID(channel.getObjectInstance())) {

                    final IBASE_Object forInstance = classManager.getObject(channel.getObjectInstance());

                    if (forInstance != null) {
                        // Team checks apply only when the linked project or case has at least one
                        // team. With no teams, an unresolved object or another kind of object, the
                        // channel is granted. A project passes its members to the team check,
                        // whereas a business case passes null for members.
                        if (forInstance instanceof IPROJECT_Project) {
                            final IPROJECT_Project project = (IPROJECT_Project) forInstance;
                            if (!project.getProjectteams().isEmpty()) {
                                return cockpitSecurityServiceBase.isAccessGrantedForTeam(project, project.getProjectteams(), project.getProjectmembers(), currentAssignmentId, false, accessDetails);
                            }
                        } else if (forInstance instanceof ICASE_BusinessCase) {
                            final ICASE_BusinessCase businesscase = (ICASE_BusinessCase) forInstance;
                            if (!businesscase.getCaseteams().isEmpty()) {
                                return cockpitSecurityServiceBase.isAccessGrantedForTeam(businesscase, businesscase.getCaseteams(), null, currentAssignmentId, false, accessDetails);
                            }
                        }
                    }
                }
            }
        }

        // Reached when no rule above returned, for example a channel linked to a project without
        // teams, so access is granted.
        return true;
    }

}

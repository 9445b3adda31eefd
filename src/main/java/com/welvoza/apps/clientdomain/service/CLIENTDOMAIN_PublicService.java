/*
 * Gives per-domain values for the current user context (display name, code, default organization)
 * and a one-time domain setup step. domainFinalizing tells whether setup may run: the caller is a
 * domain admin and exactly one employment position exists. finalizeDomain repeats that check
 * inside a transaction, adds the roles and apps named in its two string arguments to that sole
 * position, and records a log entry for each addition. It then queues one notification form action
 * in AppCache under the current assignment id as a post-form action.
 */
package com.welvoza.apps.clientdomain.service;

import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_app.USERXP_App;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.repository.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPositionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.userxp.userxp_app.USERXP_AppRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.logging.ICockpitFormAction;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.utils.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("clientdomain_PublicService")
public class CLIENTDOMAIN_PublicService extends CockpitPublicServiceBase {

    private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(CLIENTDOMAIN_PublicService.class);
    
    @Autowired
    private AppCache appCache;
    
    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private ORGANIZATION_EmploymentPositionRepository oRGANIZATION_EmploymentPositionRepository;

    @Autowired
    private PROCESS_RoleRepository pROCESS_RoleRepository;

    @Autowired
    private USERXP_AppRepository uSERXP_AppRepository;
    
    @Override
    public Help getHelp() {
        // No context help is given for this service.
        return null;
    }
    
    /**
     * Falls back to "-- undefined --" when there is no current domain; otherwise it takes the
     * first non-empty of the multilingual subject and objname.
     */
    public String getDomainName() {
        String domainName = "-- undefined --";
        CLIENT_Domain clientDomain = userContext.getCurrentClientDomain();
        if(clientDomain != null) {
            domainName = StringUtils.getFirstNotEmpty(new String[] {clientDomain.getSubjectMLString(), clientDomain.getObjname()});
        } 
        return domainName;
    }
    
    /**
     * With a domain present, its domaincode is returned as it is, so the result can still be null.
     */
    public String getDomainCode() {
        String domainCode = "-- undefined --";
        CLIENT_Domain clientDomain = userContext.getCurrentClientDomain();
        if(clientDomain != null) {
            domainCode = clientDomain.getDomaincode();
        } 
        return domainCode;
    }
    
    /**
     * Null when the user context has no current domain.
     */
    public ICRM_Organization getDefaultOrganization() {
        CRM_Organization organization = null;
        CLIENT_Domain clientDomain = userContext.getCurrentClientDomain();
        if(clientDomain != null) {
            organization = clientDomain.getDefaultOrganization();
        }
        return organization;
    }
    
    /**
     * Returns true only for a domain admin whose domain has exactly one employment position; with
     * two positions, or for a non-admin, it returns false. finalizeDomain applies the same test
     * again.
     */
    public boolean domainFinalizing() {
        if(userContext.isDomainAdmin()) {
            List<ORGANIZATION_EmploymentPosition> employmentPositions = oRGANIZATION_EmploymentPositionRepository.find();
            if(employmentPositions.size() == 1) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * For a non-admin the method does nothing at all, not even a notification. Repository reads
     * and the additions to the position run inside one Spring transaction.
     */
    @Transactional
    public void finalizeDomain(String activateApps, String activateRoles) {
        if(userContext.isDomainAdmin()) {

            List<ILogEntry> resultsList = Lists.newArrayList();
            
            List<ORGANIZATION_EmploymentPosition> employmentPositions = oRGANIZATION_EmploymentPositionRepository.find();
            // With exactly one position the loop body runs once, so every matched role and app
            // lands on that position.
            if(employmentPositions.size() == 1) {
                for(ORGANIZATION_EmploymentPosition employmentPosition : employmentPositions) {
                    
                    // ---- Roles 
                    for(String activateRole:StringUtils.getSplittedList(activateRoles)) {
                        // A single name can match several roles, and each match is added; a name
                        // with no match is skipped silently.
                        List<PROCESS_Role> processRoles = pROCESS_RoleRepository.find(activateRole);
                        if(processRoles != null && !processRoles.isEmpty()) {
                            for(PROCESS_Role processRole : processRoles) {
                                employmentPosition.addProcessRolesList(processRole);
                                LOGGER.info("Added role {} to {}", processRole.getObjname(), employmentPosition.getObjname());
                                // Each addition is also collected as a WARN-level entry, which
                                // later fills the result form.
                                resultsList.add(new LogEntry(LOGGER, LogLevel.WARN, Severity.WARN, "Rolle "+processRole.getObjname()+" hinzugefügt", "Die Rolle wurde bei "+employmentPosition.getObjname()+" hinzugefügt"));
                            }
                        }
                    }
                    
                    // ---- Apps
                    for(String activateApp:StringUtils.getSplittedList(activateApps)) {
                        // Same handling as roles: each app matching a name is added and logged.
                        List<USERXP_App> apps = uSERXP_AppRepository.find(activateApp);
                        if(apps != null && !apps.isEmpty()) {
                            for(USERXP_App app : apps) {
                                employmentPosition.addApps(app);
                                LOGGER.info("Added app {} to {}", app.getObjname(), employmentPosition.getObjname());
                                resultsList.add(new LogEntry(LOGGER, LogLevel.WARN, Severity.WARN, "App "+app.getObjname()+" hinzugefügt", "Die App wurde bei "+employmentPosition.getObjname()+" hinzugefügt"));
                            }
                        }
                    }
                }  
            }
            
            // ---------------------- Show results
            List<ICockpitFormAction> formActions = Lists.newArrayList();
            CockpitFormAction notifyAction = null;
            // An empty result list selects the "no changes" form. This happens when the position
            // count is not one, and also when one position exists but no name matched anything.
            if(resultsList != null && !resultsList.isEmpty()) {
                notifyAction = CockpitFormActionUtils.notifyFormWithResultList(
                "domainCompletionResult", 
                        "Mandanten Konfiguration", 
                        "Die folgenden Erweiterungen wurden vorgenommen", 
                        "Domain configuration",
                        "The following details were adjusted", 
                        resultsList);
            } else {
                notifyAction = CockpitFormActionUtils.notifyFormWithResultList(
                        "domainCompletionResult", 
                                "Keine Änderungen", 
                                "Es wurden keine Änderungen durchgeführt, da der Mandant bereits in Verwendung ist. Bitte vergeben Sie die Berechtigungen direkt über das Organigramm..", 
                                "Config not applied.",
                                "Your environment was not updated as the domain is already in use and adding the roles to all users would be too dangerous.",
                                resultsList);
            }
            if(notifyAction != null) formActions.add(notifyAction);
            // The actions are keyed by the current assignment id, so they belong to the caller's
            // assignment.
            appCache.addPostFormActions(userContext.getCurrentAssignmentId(), formActions);
        }
    }

}

/*
 * Exposes current-user details, a time-of-day greeting, the context-help preference, role checks
 * and one-time API token creation as a Spring service named user_PublicService. Most methods read
 * the signed-in user or assignment from UserContextUtil. The help flag is written back through
 * USER_LoginRepository. Token creation finds a target login through a named query, the client
 * domain or the repository. USER_ApiTokenService then issues the token, and SecurityHelper
 * decrypts its key for the response.
 */
package com.welvoza.apps.system.user.service;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;
import com.welvoza.server.core.facade.expressions.ICockpitPublicService;
import com.welvoza.server.core.facade.security.IResolveRoles;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.service.module_1_1.system.user_apitoken.USER_ApiTokenService;
import com.welvoza.server.core.utils.logging.CockpitPoolLogging;
import com.welvoza.server.core.utils.session.SecurityHelper;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.api.client.util.Maps;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.model.Audience;
import io.promind.logging.model.Severity;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("user_PublicService")
public class USER_PublicService extends CockpitPublicServiceBase implements Serializable, ICockpitPublicService {

    private static final long serialVersionUID = 1L;

    private final static Logger LOGGER = LoggerFactory.getLogger(USER_PublicService.class);

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private USER_LoginRepository uSER_LoginRepository ;

    @Autowired
    private ICockpitOrganizationFacade organization_PublicService ;

    @Autowired
    private USER_ApiTokenService user_ApiTokenService ;

    @Autowired
    private SecurityHelper securityHelper ;

    @Autowired
    @Qualifier("task_PublicService")
    private IResolveRoles resolveRolesService ;

    @Autowired
    private BASE_QueryService base_QueryService ;

    @Autowired
    private CockpitPoolLogging cockpitPoolLogging ;

    public Help getHelp() {
        return null;
    }

    public String getCurrentUsername() {
        return this.userContext.getCurrentUserObject().getDisplayName();
    }

    public String getCurrentUserEMail() {
        return this.userContext.getCurrentUserObject().getEmailaddress();
    }

    public String getCurrentUserObjId() {
        return this.userContext.getCurrentUserObject().getId();
    }

    /**
     * Delegates with both texts null, so the greeting comes from the time-of-day resource key and
     * nothing is appended.
     */
    public String getWelcomeMessage() {
        return this.getWelcomeMessage(null, null);
    }

    /**
     * Wraps the id of the current organization assignment in an ObjectRef.
     */
    public ObjectRef getCurrentUserRoleRef() {
        ORGANIZATION_Assignment currentAssignment = this.userContext.getCurrentAssignment();
        return new ObjectRef(currentAssignment.getId());

    }

    /**
     * Builds a String.format pattern whose placeholder receives the assignment name, or the user's
     * display name when no assignment is current. A non-blank textBefore becomes the prefix, e.g.
     * "Hello" gives "Hello %s"; a blank one selects a resource text by hour.
     */
    public String getWelcomeMessage(String textBefore, String textAfter) {
        Calendar calendar = Calendar.getInstance();
        int timeOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        // Percent signs are doubled so String.format prints them literally instead of reading them
        // as format specifiers. When textBefore is null, String.valueOf gives "null", but the
        // blank check below replaces that pattern.
        String welcomeStr = String.valueOf(textBefore).replace("%", "%%") + " %s";
        if (StringUtils.isBlank(textBefore)) {
            // Night is the fallback for hours 21 to 3. The ranges below cover 4–9 morning, 10–11
            // forenoon, 12–13 lunchtime, 14–17 afternoon and 18–20 evening, so 13:30 picks
            // WelcomeUser_lunchtime.
            welcomeStr = ResourcesUtil.getPropertyValue("WelcomeUser_night");
            if(timeOfDay >= 4 && timeOfDay < 10){
                welcomeStr = ResourcesUtil.getPropertyValue("WelcomeUser_morning");
            } else if(timeOfDay >= 10 && timeOfDay < 12){
                welcomeStr = ResourcesUtil.getPropertyValue("WelcomeUser_forenoon");
            } else if(timeOfDay >= 12 && timeOfDay < 14){
                welcomeStr = ResourcesUtil.getPropertyValue("WelcomeUser_lunchtime");
            } else if(timeOfDay >= 14 && timeOfDay < 18){
                welcomeStr = ResourcesUtil.getPropertyValue("WelcomeUser_afternoon");
            } else if(timeOfDay >= 18 && timeOfDay < 21){
                welcomeStr = ResourcesUtil.getPropertyValue("WelcomeUser_evening");
            }
        }
        // Appended after a space with percent signs escaped, e.g. "50% done" becomes "50%% done"
        // and prints as "50% done".
        if (StringUtils.isNotBlank(textAfter)) {
            welcomeStr = welcomeStr + " " + textAfter.replace("%", "%%") ;
        }
        IORGANIZATION_Assignment currentAssignment = this.userContext.getCurrentAssignment() ;
        String userName = null ;
        if(currentAssignment!=null) {
            userName = this.organization_PublicService.getAssignmentName(currentAssignment) ;
        } else {
            userName = this.getCurrentUsername() ;
        }
        // String.format fills the placeholder in the assembled pattern with the chosen name.
        welcomeStr = String.format(welcomeStr, userName);
        return welcomeStr;
    }

    /**
     * Looks up a login by exact username through an example object with internal find access and
     * returns its display name. A blank name, or no match, returns the input unchanged.
     */
    public String getDisplaynameForUser(String userName) {
        String displayName = userName ;
        if(StringUtils.isNotBlank(userName)) {
            USER_Login userExample = new USER_Login(false) ;
            userExample.setUsername(userName);
            USER_Login userInstance = this.uSER_LoginRepository.findFirstOrNone( userExample, AccessFor.FIND_INTERNAL) ;
            if(userInstance!=null) {
                displayName = userInstance.getDisplayName();
            }
        }
        return displayName ;
    }

    /**
     * A missing user or an unset flag counts as help disabled, so only an explicit false enables
     * context help.
     */
    public boolean isDisableHelp() {
        USER_Login currentUser = this.userContext.getCurrentUserObject() ;
        if(currentUser==null) {
            return true ;
        }
        if(currentUser.getDisableContexthelp()==null) {
            return true ;
        }
        return currentUser.getDisableContexthelp() ;
    }

    /**
     * Saves the current login only when the stored flag is unset or differs from the requested
     * value, so no write happens when nothing changes.
     */
    public void setDisableHelp(boolean disableContextHelp) {
        boolean performUpdate = false ;
        USER_Login currentUser = this.userContext.getCurrentUserObject() ;
        if(currentUser.getDisableContexthelp()==null) {
            performUpdate = true ;
        } else if (!currentUser.getDisableContexthelp().equals(disableContextHelp)) {
            performUpdate = true ;
        }
        if(performUpdate) {
            currentUser.setDisableContexthelp(disableContextHelp);
            this.uSER_LoginRepository.save(currentUser);
        }
    }

    /**
     * Only a String argument is split into role names via StringUtils.getSplittedList; any other
     * type, including null, is checked as an empty list.
     */
    public boolean hasAnyRole(Object roles) {
        List<String> rolesList = Lists.newArrayList();
        if(roles instanceof String){
            rolesList = StringUtils.getSplittedList(roles.toString());
        }
        return this.userContext.hasAnyRole(rolesList);
    }

    /**
     * Negation of the same check as hasAnyRole, with the same handling of non-String input.
     */
    public boolean hasNotAnyRole(Object roles) {
        List<String> rolesList = Lists.newArrayList();
        if(roles instanceof String){
            rolesList = StringUtils.getSplittedList(roles.toString());
        }
        return !this.userContext.hasAnyRole(rolesList);
    }

    public boolean hasAdminRole() {
        return this.userContext.isDomainAdmin();
    }

    /**
     * Uses a validity of 30 minutes.
     */
    public CockpitRestResponse<Map<String, Object>> createOTATokenForUser(String forUserName) {
        return createOTATokenForUser(forUserName, 30) ;
    }

    /**
     * Only callers holding the process management administrator role get a token; others get a
     * response with no result set, and an error is logged. With a blank forUserName the target is
     * the first login matching "admin-%", then the client domain's default process engine service
     * user. Otherwise the target is the login with that username.
     */
    public CockpitRestResponse<Map<String, Object>> createOTATokenForUser(String forUserName, Object validInMinsObj) {
        CockpitRestResponse<Map<String, Object>> result = new CockpitRestResponse<>() ;
        if(this.userContext.hasAnyRole(new String[] {"FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE@ROLE_ADMINISTRATOR"})) {
            Map<String, Object> dataMap = Maps.newHashMap();
            USER_Login processEngineUser = null;
            if (StringUtils.isBlank(forUserName)) {
                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("username", "admin-%");
                List<USER_Login> adminUsers = this.base_QueryService.runNamedQuery("user_login.byUserName", queryParams);
                if (adminUsers != null && !adminUsers.isEmpty()) {
                    processEngineUser = adminUsers.get(0);
                }
                if (processEngineUser == null) {
                    CLIENT_Domain currentClientDomain = this.userContext.getCurrentClientDomain();
                    if (currentClientDomain != null && currentClientDomain.getDefaultProcessEngineServiceUser() != null) {
                        processEngineUser = currentClientDomain.getDefaultProcessEngineServiceUser().getIsUser();
                    }
                }
            }
            // The username lookup runs only when a name was given. A blank name with no admin or
            // service user leaves processEngineUser null, so the response carries an empty map.
            if (processEngineUser == null && StringUtils.isNotBlank(forUserName)) {
                USER_Login example = new USER_Login(false);
                example.setUsername(forUserName);
                processEngineUser = this.uSER_LoginRepository.findFirstOrNone(example,
                        AccessFor.FIND_INTERNAL);
            }
            if (processEngineUser != null) {
                // validInMinsObj is converted through BigDecimal and truncated by intValue, e.g.
                // 45.9 gives 45 minutes. A null value, or one NumberUtils cannot convert, keeps
                // 30.
                Integer validInMins = 30;
                if (validInMinsObj != null) {
                    BigDecimal validInMinsBigDecimal = NumberUtils.toBigDecimal(validInMinsObj);
                    if (validInMinsBigDecimal != null) {
                        try {
                            validInMins = validInMinsBigDecimal.intValue();
                        } catch (Exception e) {
                            validInMins = 30;
                        }
                    }
                }
                // Issues an OTA-type token labelled "Result Upload" that expires validInMins after
                // now.
                USER_ApiToken apiToken = this.user_ApiTokenService.ensureApiTokenForUser(USER_ApiTokenType.OTA,
                        processEngineUser, null, null, null, "Result Upload", "",
                        DateUtils.addMinutes(DateUtils.now(), validInMins), null, null, false);
                dataMap.put("url", this.userContext.getServerBaseurlWeb(true));
                dataMap.put("username", apiToken.getLoginToken());
                // The response map holds the web base URL, the login token as username and the
                // decrypted token key as password.
                dataMap.put("password", this.securityHelper.decrypt(apiToken, apiToken.getLoginTokenKey()));
                ORGANIZATION_Assignment currentAssignment = this.userContext.getCurrentAssignment();
                if (currentAssignment != null) {
                    // The creation is logged with the requesting assignment's name only when an
                    // assignment is current.
                    cockpitPoolLogging.logPoolEvent(LOGGER, Severity.INFO, Audience.TECH,
                            "OTA Token created for user " + processEngineUser.getUsername(),
                            "Requested by " + currentAssignment.getObjname());
                }
            }
            // Set for every authorized call, even when no user was found, in which case the map is
            // empty.
            result.setResult(dataMap);
        } else {
            LOGGER.error("Unauthorized call of createOTATokenForUser by {}", this.userContext.getCurrentUserObject().getDisplayName()) ;
        }
        return result ;
    }
}

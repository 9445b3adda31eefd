/*
 * Serves the signed-in user's REST endpoints under /rest/user: the start page with user info,
 * roles and permissions, polling for task and notification updates, switching the active role,
 * registering device tokens and changing the password. Almost everything reads or changes the
 * session state held by the user context, above all the current assignment, which is the role the
 * user acts in. getAbout is the central builder, and changeRole calls it straight after switching
 * the assignment so the client receives a refreshed page. The finished about response is stored in
 * a per-username cache, and each later getAbout call starts from that cached object. Each endpoint
 * opens an activity log entry with logActivity and closes it with logActivityEnd, passing the
 * response and an id.
 */
package com.welvoza.apps.system.user.api;

import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.apps.system.user.api.model.PasswordChangeRequst;
import com.welvoza.apps.system.user.service.USER_AboutService;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_devicetoken.USER_DeviceToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_devicetype.USER_DeviceType;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_devicetoken.USER_DeviceTokenRepository;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.service.module_1_1.system.user.user_login.USER_LoginService;
import com.welvoza.server.core.service.pages.PUBLIC_PageService;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.cockpti365.apps.timetracking.facade.ITIMETRACKING_PublicService;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATIONEmploymentPosition;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.adapter.facade.model.init.CockpitPageResponse;
import io.promind.adapter.facade.model.role.CockpitUserRole;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.timetracking.CockpitTimetrackingStatus;
import io.promind.adapter.facade.model.user.CockpitCurrentUserInfo;
import io.promind.adapter.facade.model.user.CockpitCurrentUserType;
import io.promind.adapter.facade.model.user.CockpitDeviceTokenRequest;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring REST controller rooted at /rest/user; getHelp, required by IContextHelp, describes some
 * of its endpoints for the help system.
 */
@RestController
@RequestMapping("/rest/user")
public class USER_RestService extends CockpitRestServerBase implements IContextHelp, Serializable {
	
	private final static long serialVersionUID = 1L;
	private final static Logger LOGGER = LoggerFactory.getLogger(USER_RestService.class);
	
	/**
	 * Provides the user-about cache, keyed by username, which getAbout reads at its start and
	 * writes at its end.
	 */
	@Autowired
	private AppCache appCache;
	
	/**
	 * Session-scoped view of the caller: user object, current assignment, roles, client flags and
	 * settings; several endpoints change its current assignment.
	 */
	@Autowired
	private UserContextUtil userContext;
	
	/**
	 * The qualified organization facade supplies getMyAssignments, the list of assignments the
	 * user may act in, used by getAbout and changeRole, and also the assignment name, e-mail and
	 * photo used by getCurrentUserInfo.
	 */
	@Autowired 
	@Qualifier("organization_PublicService")
	private ICockpitOrganizationFacade organization_PublicService;
	
	@Autowired
	private UserEventLoggingQueue userEventLoggingQueue;
	
	/**
	 * Used only to count APPEXCHANGE content providers, which decides whether getAbout adds the
	 * get-started action.
	 */
	@Autowired
	private DTX_ContentProviderRepository dTX_ContentProviderRepository;
	
	@Autowired
	private PUBLIC_PageService public_PageService;

	@Autowired
	private USER_AboutService user_AboutService;

	@Autowired
	private CockpitSecurityService cockpitSecurityService;

	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	/**
	 * Stores device tokens: registerToken looks up, retires and creates them through it.
	 */
	@Autowired
	private USER_DeviceTokenRepository uSER_DeviceTokenRepository;

	@Autowired
	private USER_LoginService user_LoginService;

	@Autowired
	private ITIMETRACKING_PublicService timetracking_PublicService;

	/**
	 * Runs the "my tasks" query for getupdates.
	 */
	@Autowired
	@Qualifier("task_TaskSearchResultProvider")
	private ICockpitResultsQueryProvider task_TaskSearchResultProvider;

	/**
	 * Runs the notification queries for getupdates, both the personal one and the one for each
	 * process role.
	 */
	@Autowired
	@Qualifier("notifications_SearchResultProvider")
	private ICockpitResultsQueryProvider notifications_SearchResultProvider;

	/**
	 * Maps an assignment to its process roles; both callers check it for null and then skip role
	 * handling.
	 */
	@Autowired
	private IPROCESS_RolesServices process_RolesServices;

	
	/**
	 * Builds help entries in German and English for four endpoints; only resetpassword lists
	 * parameters, as two required query strings, though the endpoint also accepts them in a JSON
	 * body.
	 */
	@Override
	public Help getHelp() {
		
		final Help contextHelp = new Help("administration","Administration App", "Verwalten Sie Benutzer, Lizenzen etc. über die Mandanten App","Administration App", "Provides information about the currently logged on user"); 

		HelpContent helpContent = new HelpContent(HelpContentType.RESTAPI, "/user/about", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Aktueller Benutzer", "", "Current User", ""); 		
		contextHelp.addContent(helpContent);
		
		helpContent = new HelpContent(HelpContentType.RESTAPI, "/user/whoami", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Benutzerinfo", "", "User Info", ""); 		
		contextHelp.addContent(helpContent);
		
		helpContent = new HelpContent(HelpContentType.RESTAPI, "/user/resetpassword", HelpMethodContentTypes.POST, HelpContentContentType.JSON, "Passwort ändern", "Ändert das Passwort des angemeldeten Benutzers", "Change password", "Updates the password of the currently logged in user");
		helpContent.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "oldPassword", true, "", "Aktuelles Passwort", "Das derzeit gültige Password", "Current password", "The current password");
		helpContent.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "newPassword", true, "", "Neues Passwort", "Das neue Password", "New password", "The new password");
		contextHelp.addContent(helpContent); 				 		
		
		helpContent = new HelpContent(HelpContentType.RESTAPI, "/user/device/register", HelpMethodContentTypes.POST, HelpContentContentType.JSON, "Gerät registrieren", "", "Register device", ""); 		
		contextHelp.addContent(helpContent); 	
		
		return contextHelp;
	}

	@RequestMapping( value = "/about", 
					method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<CockpitPageResponse>> getAbout() {

		// Early 403 unless the caller has a session role or is a prime client; the response
		// carries only the message.
		if (!userContext.hasSessionRole() && !userContext.isPrimeClient()) {
			CockpitRestResponse<CockpitPageResponse> response = new CockpitRestResponse();
			response.setMessage("Session required");
			return new ResponseEntity<CockpitRestResponse<CockpitPageResponse>>(response, HttpStatus.FORBIDDEN);
		}

		Stopwatch sw = StopWatchUtils.start();	
		String endpointIdentifier = "USER.ABOUT[GET]";
		USER_ApiTokenType userType = null;
		
		// Opened at TRACE level and closed at the end with the user object's id, or "none" when
		// there is no user object.
		ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE);
		
		String username = userContext.getUsername();
		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		// Any cached response for this username becomes the object filled and returned below;
		// without one a fresh response is used.
		CockpitRestResponse<CockpitPageResponse> aboutResponse = appCache.getUserAboutCache().getIfPresent(username);
		if (aboutResponse==null) {
			aboutResponse = new CockpitRestResponse<CockpitPageResponse>();
		}
		
		// The authorization check gets the endpoint identifier, the session roles and the response
		// object; on failure that response is returned as it stands with 403.
		boolean authorized = isAuthorized(endpointIdentifier, aboutResponse, userContext.getRoles(),true);
		if (!authorized) return new ResponseEntity<CockpitRestResponse<CockpitPageResponse>>(aboutResponse, HttpStatus.FORBIDDEN);

		IORGANIZATION_Assignment currentAssignment = null;
		
		CLIENT_Domain currentDomain = this.getUserContext().getCurrentClientDomain();
		USER_Login currentUserObject = this.getUserContext().getCurrentUserObject();
		String currentUserObjId = "none";
		if (currentUserObject != null) {
			currentUserObjId = currentUserObject.getId();
		}
		// Only with both a client domain and a user object does the status become OK and the
		// "user" page of that domain become the result; otherwise the response keeps status 500
		// and is still cached below.
		if (currentDomain!=null && currentUserObject!=null) {
			status = HttpStatus.OK;
			CockpitPageResponse page = this.getPublic_PageService().getPage(currentDomain.getId(), "user");
			aboutResponse.setResult(page);
			CockpitCurrentUserInfo currentUser = new CockpitCurrentUserInfo();
			
			// An API token of type SHARED marks the user info as SHARED, and the branch below then
			// attaches that user info without roles, permissions or API keys.
			USER_ApiToken currentApiToken = userContext.getCurrentApiTokenObject();
			if (currentApiToken!=null) {
				userType = currentApiToken.getLoginTokenType();
				if (USER_ApiTokenType.SHARED.equals(currentApiToken.getLoginTokenType())) {
					currentUser.setUserType(CockpitCurrentUserType.SHARED);
				}
			}
			
			currentAssignment = getUserContext().getCurrentAssignment(); 
			if (USER_ApiTokenType.SHARED.equals(userType)) {
				page.setCurrentUser(currentUser);
			} else {
				// Full path for normal users: roles, permissions, index page, time tracking,
				// avatar, apps and API keys are added to the user info.
				List<IORGANIZATION_Assignment> myAssignmentsList = this.organization_PublicService.getMyAssignments();
				if (myAssignmentsList!=null && !myAssignmentsList.isEmpty()) {
					
					// set user role
					ORGANIZATION_Assignment defaultUserRole = this.getUserContext().getCurrentUserObject().getDefaultUserRole();
					// The session assignment is no longer one of the user's assignments: the
					// context extension is cleared, the assignment is reset to the default role or
					// cleared, and the list is reloaded. The local currentAssignment then becomes
					// the default role, or the first listed assignment. Example: assignments [A,
					// B], session holds C, no default role, so the result is A.
					if (myAssignmentsList != null && currentAssignment!=null && !myAssignmentsList.contains(currentAssignment)) {
						userContext.getUserContextUtilExt().clear(false);
						if (defaultUserRole!=null) {
							userContext.setCurrentAssignment(defaultUserRole); 
							currentAssignment = getUserContext().getCurrentAssignment();
						} else {
							userContext.clearCurrentAssignment();
						}
						myAssignmentsList = this.organization_PublicService.getMyAssignments();
						currentAssignment = this.getUserContext().getCurrentUserObject().getDefaultUserRole();
						if (currentAssignment==null && myAssignmentsList!=null && !myAssignmentsList.isEmpty()) {
							currentAssignment = myAssignmentsList.get(0);
						}
					}
					
					// The active role is converted only when an assignment is known; every listed
					// assignment is then converted and added, so the client can offer the full
					// role list.
					CockpitUserRole activeUserRole = currentAssignment!=null ? this.convertRole(currentAssignment, defaultUserRole) : null;
					currentUser.setUserRole(activeUserRole);
					for (IORGANIZATION_Assignment myAssignment : myAssignmentsList) {
						CockpitUserRole role = this.convertRole(myAssignment, defaultUserRole); 
						currentUser.addUserRole(role);
					}
					
					// Reports the elapsed time to StopWatchUtils under label "1.3" with limit 250
					// and the number of converted roles.
					StopWatchUtils.check(sw, LOGGER, "1.3", 250l, "Converted " + myAssignmentsList.size() + " roles");
					
					// With no active role on the user info, the session assignment is pointed at
					// the listed entry whose id equals the default role's id.
					if (currentUser.getUserRole()==null && !myAssignmentsList.isEmpty() && defaultUserRole!=null) {
						for (IORGANIZATION_Assignment myAssignment : myAssignmentsList) {
							if (StringUtils.equals(myAssignment.getId(), defaultUserRole.getId())) {
								this.getUserContext().setCurrentAssignment(myAssignment);
								break;
							}
						}
					}
					// Same null check on the user info: the session assignment is set to the first
					// listed assignment.
					if (currentUser.getUserRole()==null && !myAssignmentsList.isEmpty()) {
						this.getUserContext().setCurrentAssignment(myAssignmentsList.get(0));
					}					
				}

				// The domain code comes from the user's security client domain, when one is
				// linked.
				if (currentUserObject.getSecclientdomain()!=null) {
					String domainCode = currentUserObject.getSecclientdomain().getDomaincode();
					currentUser.setDomainCode(domainCode);
				}
				currentUser.setUserEMail(currentUserObject.getEmailaddress());
				currentUser.setUserId(currentUserObject.getUsername());
				currentUser.setUserDisplayName(currentUserObject.getDisplayName());
				
				// Extra permission strings are granted only with a current assignment whose
				// assignment list isn't restricted; the check at 286 is the context's other,
				// argument-less restriction check.
				if (currentAssignment == null || userContext.isRestrictedPermissions(myAssignmentsList)) {
					// no additional permissions in that case
				} else { 
					// Nebular clients get the dashboard creation and expression editor
					// permissions.
					if (this.userContext.isNebularClient()) {
						currentUser.adduserPermission("DASHBOARD::1_1::CREATEDASHBOARD");
						currentUser.adduserPermission("PROCESSMANAGEMENT::1_1::EXPRESSIONEDITOR");
					}
					if (this.userContext.isDomainAdmin()) {
						currentUser.adduserPermission("CLIENT::1_1::DOMAINADMIN");
					}
					if (!this.userContext.isRestrictedPermissions()) {
						currentUser.adduserPermission("CLIENT::1_1::FULLTEXTSEARCH");
						currentUser.adduserPermission("NOTIFICATIONS::1_1::ENABLED");
					}
				}
					
				// retrieve index page
				ICMS_Page indexPage = this.user_AboutService.getIndexPage(currentAssignment);
				if (indexPage!=null) {
					currentUser.setUserIndexPage(ObjectRefUtils.newRef(indexPage));
				}
				
				if (this.userContext.isNebularClient()) {
					// Reads the session's current assignment, not the local variable, so the
					// fallbacks at 255 and 263 affect which clocking status is checked. Each true
					// flag adds one time-tracking permission.
					CockpitTimetrackingStatus clockingStatus = timetracking_PublicService.getClockingStatusPermission(getUserContext().getCurrentAssignment());
					if (clockingStatus!=null) {
						if (clockingStatus.getAttendenceTracking()) {
							currentUser.adduserPermission("TIMETRACKING::1_1::ATTENDENCETRAKING");
						}
						if (clockingStatus.getTimeTracking()) {
							currentUser.adduserPermission("TIMETRACKING::1_1::TIMETRACKING");
						}
					}
					StopWatchUtils.check(sw, LOGGER, "1.4", 350l, "Timetracking");
				}

				// With a linked person, the display name is replaced by the person's name; the
				// avatar prefers the assignment's own image and otherwise uses the person's image.
				if (currentAssignment!=null && currentAssignment.getIsPerson()!=null) {
					ICRM_Person person = currentAssignment.getIsPerson();
					currentUser.setUserDisplayName(person.getObjname());
					if (currentAssignment.getPrimaryImage()!=null) {
						currentUser.setUserAvatar(cockpitRestDefaultUtils.convertImageToRef(currentAssignment.getPrimaryImage()));
					} else if (person.getPrimaryImage()!=null) {
						currentUser.setUserAvatar(cockpitRestDefaultUtils.convertImageToRef(person.getPrimaryImage()));
					}
				}
				
				page.setCurrentUser(currentUser);
				
				// add serviceportal
				page.addDomainApp("C365_SERVICEMANAGEMENT", "IT Servicemanagement", "Details");
				
				if (this.userContext.isNebularClient()) {

					// The security service receives these two roles; the install-apps permission
					// needs a current assignment and a successful result.
					List<String> requiredRoles = Lists.newArrayList(); 
					requiredRoles.add("ROLE_ROOT");
					requiredRoles.add("APP::1_1::DOMAINADMIN");
					CockpitHttpResponse<IBASEObject> authorizedResponse = cockpitSecurityService.isAuthorized(logActivity, requiredRoles, false, true);
					if (this.userContext.getCurrentAssignment()!=null && authorizedResponse.isSuccess()) {
						currentUser.adduserPermission("APPXC::1_1::INSTALLAPPS");
					}
					
					// verify if initial form needs to be opened
					DTX_ContentProvider contentProviderExample = new DTX_ContentProvider(false);
					contentProviderExample.setDxtype(DTX_Type.APPEXCHANGE);
					int appConnections = this.dTX_ContentProviderRepository.findCount(contentProviderExample);
					if (appConnections==0) {
						CockpitFormAction openGetStartedAction = new CockpitFormAction();
						openGetStartedAction.setWeight(100);
						openGetStartedAction.setType(USERXPActionType.openGetStarted);
						page.addInitFormAction(openGetStartedAction);
					}
					
					// Monitoring
					if (StringUtils.isNotBlank(getUserContext().getMonitoringEnabled()) && StringUtils.equalsIgnoreCase(getUserContext().getMonitoringEnabled(), "true")) {
						page.setMonitoringEnable(Boolean.valueOf(getUserContext().getMonitoringEnabled()));
						page.setMonitoringServer(getUserContext().getMonitoringServer());	
						page.setMonitoringEnvironmentName(getUserContext().getMonitoringEnvironmentName());	
					}
					
					StopWatchUtils.check(sw, LOGGER, "1.5", 140l, "App Exchange");
				}
				
			   // Api Keys
               Map<String, String> apiKeys = Maps.newHashMap();
               if (StringUtils.isNotBlank(userContext.getAdobeEmbeddedPdfViewerKey())) {
                    apiKeys.put("adobeEmbeddedPdfViewerKey", userContext.getAdobeEmbeddedPdfViewerKey());
                }
               aboutResponse.getResult().setApiKeys(apiKeys);
			}
		}

		// Stored whatever the status, so a 500 response is cached too and becomes the starting
		// object of the next call.
		this.appCache.getUserAboutCache().put(username, aboutResponse);
		
		this.userEventLoggingQueue.logActivityEnd(logActivity, aboutResponse, currentUserObjId);

		return new ResponseEntity<CockpitRestResponse<CockpitPageResponse>>(aboutResponse, status);

	}
	

	/**
	 * Collects task and notification updates as form actions.
	 * Without an updatedAfter parameter the request is treated as initial request.
	 */
	@RequestMapping( value = "/updates",
					 method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitPageResponse>> getupdates(
			@RequestBody(required = false) java.lang.String searchBody
			) {

		// Reassigned to OK at the end; nothing in between changes it.
		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;

		CockpitRestResponse<CockpitPageResponse> response = new CockpitRestResponse<CockpitPageResponse>();

		// Run the query by the task provider
		CockpitResultFormat resultFormat = CockpitResultFormat.NONE;
		CockpitResultsLayout resultsLayout = CockpitResultsLayout.NONE;

		boolean initialRequest = false;

		// Task
		CockpitSearch tasksSearch = getQueryString(searchBody, response);
		tasksSearch.setQueryName("$task.mytasks");
		tasksSearch.setPageSize(50);
		tasksSearch.setFormat(CockpitResultFormat.TASKS.name());
		tasksSearch.setLayout(CockpitResultsLayout.LIST.name());

		// Notifications
		CockpitSearch notificationsSearch = getQueryString(searchBody, response);
		notificationsSearch.setQueryName("$notifications.mynotifications");
		notificationsSearch.setPageSize(50);
		notificationsSearch.setFormat(CockpitResultFormat.TASKS.name());
		notificationsSearch.setLayout(CockpitResultsLayout.LIST.name());
		// My updates
		CockpitSearch myupdatesSearch = getQueryString(searchBody, response);
		myupdatesSearch.setQueryName("$notifications.myupdates");
		myupdatesSearch.setPageSize(50);
		myupdatesSearch.setFormat(CockpitResultFormat.TASKS.name());
		myupdatesSearch.setLayout(CockpitResultsLayout.LIST.name());

		// Only the task search decides whether this is a first load: without updatedAfter, a fixed
		// starting timestamp is added to all three searches and initialRequest makes every tab
		// emit an action even with no results.
		if (tasksSearch!=null && tasksSearch.getParamValueFor("updatedAfter")==null) {
			// Initial load
			tasksSearch.addParam("updatedAfter", "2024-01-01T01:00:00.000Z");
			notificationsSearch.addParam("updatedAfter", "2024-01-01T01:00:00.000Z");
			myupdatesSearch.addParam("updatedAfter", "2024-01-01T01:00:00.000Z");
			initialRequest = true;
		}

		// all result groups
		CockpitSearchResultWithGroups resultWithGroups = new CockpitSearchResultWithGroups();

		// Tasks
		List<CockpitResultGroup> taskUpdates = this.task_TaskSearchResultProvider.runQuery("notificationUpdates", tasksSearch, resultWithGroups, resultFormat, resultsLayout, 0, 20);
		addNotifications(taskUpdates, response, tasksSearch, initialRequest, "Aufgaben", "myTasksQuery", null);

		// Notifications
		List<CockpitResultGroup> notificationUpdates = this.notifications_SearchResultProvider.runQuery("mynotifications", notificationsSearch, resultWithGroups, resultFormat, resultsLayout, 0, 20);
		// search actions
		CockpitFormAction navigateToChat = CockpitFormActionHelper.navigate("chat", "Chat", "toChat", 80, "apps/chat");
		addNotifications(notificationUpdates, response, notificationsSearch, initialRequest, "Für mich", "myNotificationsQuery", navigateToChat);

		// for assignment
		if (this.process_RolesServices != null) {
			// Notifications group by roles
			ORGANIZATION_Assignment currentAssignment = this.userContext.getCurrentAssignment();
			List<CockpitResultGroup>  notificationsForRole = null;
			for (IPROCESS_Role processRole : this.process_RolesServices.getProcessRolesForAssignment(currentAssignment)) {
				// search by the role id
				CockpitSearch roleSearch = new CockpitSearch();
				roleSearch.setQueryName("$notifications.notificationsForRole");
				roleSearch.addAny("roleId", processRole.getId());
				notificationsForRole = this.notifications_SearchResultProvider.runQuery("notificationsForRole", roleSearch, resultWithGroups, resultFormat, resultsLayout, 0, -1);
				addNotifications(notificationsForRole, response, roleSearch, initialRequest, "Für " + processRole.getSubjectMLString(), "notifications" + processRole.getId(), null);
				
			}
			notificationsSearch.removeAny("roleId");
		}

		boolean addMyUpdates = false;
		if (addMyUpdates && this.userContext.isDomainAdmin()) {
			List<CockpitResultGroup> myUpdates = this.notifications_SearchResultProvider.runQuery("myupdates", myupdatesSearch, resultWithGroups, resultFormat, resultsLayout, 0, -1);
			addNotifications(myUpdates, response, myupdatesSearch, initialRequest, "Updates", "myUpdates", navigateToChat);
		}
		
		// set data
		status = HttpStatus.OK;
		response.setSuccess(true);
		return new ResponseEntity<CockpitRestResponse<CockpitPageResponse>>(response, status);
	
	}

	/**
	 * Adds a triggerUpdate post-form action with weight 20 that carries the search as its "query"
	 * override param, and with it the optional chat action. It emits only on a first load or when
	 * results exist. Example: groups holding 3 and 2 rows give a count of 5, so the action is
	 * added; a null list gives 0 and adds nothing after the first load.
	 */
	private void addNotifications(List<CockpitResultGroup> notificationUpdates, CockpitRestResponse<CockpitPageResponse> response, CockpitSearch search, boolean initialRequest, String tabName, String typeDetail, CockpitFormAction navigateToChat) {
		// set data
		int notificationUpdateCount = resultCount(notificationUpdates);
		if (initialRequest || notificationUpdateCount > 0) {
			CockpitFormAction formAction = new CockpitFormAction();
			formAction.setType(USERXPActionType.triggerUpdate);
			formAction.setTypeDetail(typeDetail);
			formAction.setName(tabName);
			formAction.setWeight(20);
			formAction.addOverrideParam("query", search);
			if (navigateToChat!=null) {
				response.addFormAction(navigateToChat);
			}
			response.addPostFormAction(formAction);
		}
	}

	/**
	 * Sums the rows over all groups; a null list or a group with null data counts as 0.
	 */
	private int resultCount(List<CockpitResultGroup> data) {
		int count = 0;
		if (data!=null) {
			for (CockpitResultGroup group : data) {
				if (group.getData()!=null) {
					count += group.getData().size();
				}
			}
		}
		return count;
	}

	/**
	 * Always answers OK with the user info from getCurrentUserInfo; the log entry is closed with
	 * the current assignment id.
	 */
	@RequestMapping( value = "/whoami", 
					 method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<CockpitCurrentUserInfo>> getWhoAmI() {

		String endpointIdentifier = "USER.WHOAMI[GET]";
		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		ILogEntry logEntry = this.userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO);

		CockpitRestResponse<CockpitCurrentUserInfo> response = new CockpitRestResponse<CockpitCurrentUserInfo>();

		// get current userinfo
		CockpitCurrentUserInfo currentUserInfo = getCurrentUserInfo();
		response.setResult(currentUserInfo);
		status = HttpStatus.OK;

		this.userEventLoggingQueue.logActivityEnd(logEntry, response, this.userContext.getCurrentAssignmentId());

		return new ResponseEntity<CockpitRestResponse<CockpitCurrentUserInfo>>(response, status);
	}

	/**
	 * Name, e-mail, avatar and user id are filled only when a current assignment exists; the name,
	 * e-mail and avatar come from the organization facade and the user id from the assignment's
	 * linked login.
	 */
	private CockpitCurrentUserInfo getCurrentUserInfo() {
		CockpitCurrentUserInfo currentUser = new CockpitCurrentUserInfo();
		ORGANIZATION_Assignment assignment = getUserContext().getCurrentAssignment();
		if (assignment!=null) {
			USER_Login currentUserObject = assignment.getIsUser();
			currentUser.setUserEMail(organization_PublicService.getAssignmentEMailAddress(assignment));
			currentUser.setUserDisplayName(organization_PublicService.getAssignmentName(assignment));
			currentUser.setUserAvatar(organization_PublicService.getAssignmentPhoto(assignment));
			currentUser.setUserId(currentUserObject.getUsername());
		}

		// The raw session roles become permissions here, unlike getAbout, which adds fixed
		// permission strings.
		for (String role : this.userContext.getRoles()) {
			currentUser.adduserPermission(role);
		}
		return currentUser;
	}

	/**
	 * Maps an assignment to the client role model; getAbout calls it once for the active role and
	 * once per listed assignment.
	 */
	public CockpitUserRole convertRole(IORGANIZATION_Assignment myAssignment, IORGANIZATION_Assignment defaultRole) {
		CockpitUserRole role = new CockpitUserRole();
		
		role.setId(myAssignment.getId());
		role.setTitle(myAssignment.getObjname());
		
		// A title such as "Sales: North" gives the title detail "North"; titles without ": " get
		// no detail.
		if (StringUtils.contains(role.getTitle(),": " )) {
			role.setTitleDetail(StringUtils.substringAfter(role.getTitle(), ": "));
		}
		
		// Customer, employee, organization, business unit, avatar, default flag and validity are
		// filled only when the assignment has an employment position.
		if (myAssignment.getEmploymentPosition()!=null) {
			IORGANIZATIONAssignment organizationAssignment = ORGANIZATION_AdapterConverter.convertToAdapter(myAssignment, null, false);	
			IORGANIZATIONEmploymentPosition employmentPosition = ORGANIZATION_AdapterConverter.convertToAdapter(myAssignment.getEmploymentPosition(), null, false);
			role.setCustomer(organizationAssignment.getRoleCustomerRef());
			role.setEmployee(organizationAssignment.getRoleEmployeeRef());
			role.setOrganization(employmentPosition.getInOrganizaitonRef());
			if (myAssignment.getEmploymentPosition().getInOrganizaiton()!=null 
					&& myAssignment.getEmploymentPosition().getInOrganizaiton().getPrimaryImage()!=null) {
				role.setOrganizationAvatar(new ObjectRef(myAssignment.getEmploymentPosition().getInOrganizaiton().getPrimaryImageId()));
			}
			role.setBusinessunit(employmentPosition.getInBusinessUnitRef());
			if (myAssignment.getEmploymentPosition().getInBusinessUnit()!=null 
					&& myAssignment.getEmploymentPosition().getInBusinessUnit().getPrimaryImage()!=null) {
				role.setOrganizationAvatar(new ObjectRef(myAssignment.getEmploymentPosition().getInBusinessUnit().getPrimaryImageId()));
			}
			// A role is marked default when its id equals the given default role's id, or
			// otherwise when the assignment's own default flag is TRUE.
			if (defaultRole!=null && StringUtils.equals(defaultRole.getId(), myAssignment.getId())) {
				role.setDefaultRole(true);
			} else if (myAssignment.getDefaultRole()!=null && Boolean.TRUE.equals(myAssignment.getDefaultRole())) {
				role.setDefaultRole(true);
			}
			role.setValidFrom(myAssignment.getValidfrom());
			role.setValidUntil(myAssignment.getValiduntil());
		}
		// Process role ids mapped to their subject strings; the map stays empty when the roles
		// service is null.
		Map<String, String> processRolesList = Maps.newHashMap();
		if (this.process_RolesServices!=null) {
			for (IPROCESS_Role processRole : this.process_RolesServices.getProcessRolesForAssignment(myAssignment)) {
				processRolesList.put(processRole.getId(), processRole.getSubjectMLString());
			}
		}
		role.setProcessRoles(processRolesList);
		return role;
	}

	/**
	 * Switches the session's active role to the assignment whose id or external key equals the
	 * path value.
	 */
	@RequestMapping( value = "/role/{roleIdOrIdentifier}", 
					 method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitPageResponse>> changeRole(
					@PathVariable String roleIdOrIdentifier
					) {

		String endpointIdentifier = "USER.CHANGEROLE[POST]";
		ILogEntry activity = this.userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, roleIdOrIdentifier);
		
		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		CockpitRestResponse<CockpitPageResponse> changeRoleResponse = new CockpitRestResponse<CockpitPageResponse>();
		
		List<IORGANIZATION_Assignment> myAssignmentsList = this.organization_PublicService.getMyAssignments();
		if (myAssignmentsList!=null && !myAssignmentsList.isEmpty()) {
			for (IORGANIZATION_Assignment myAssignment : myAssignmentsList) {
				// On a match, the session assignment is switched and the log closed, and the
				// response of getAbout is returned, with its own status, permissions and caching.
				if (StringUtils.equals(myAssignment.getId(), roleIdOrIdentifier) || StringUtils.equals(myAssignment.getObjexternalkey(), roleIdOrIdentifier)) {
					this.getUserContext().setCurrentAssignment(myAssignment);
					status = HttpStatus.OK;
					changeRoleResponse.setSuccess(true);					
					this.userEventLoggingQueue.logActivityEnd(activity, changeRoleResponse, roleIdOrIdentifier);
					return getAbout();
				}
			}
			
			// if only one is available - set this one 
			if (myAssignmentsList.size()==1 && this.getUserContext().getCurrentUserObject().getDefaultUserRole()==null) {
				IORGANIZATION_Assignment defaultUserRole = myAssignmentsList.get(0);
				this.getUserContext().getCurrentUserObject().setDefaultUserRole(defaultUserRole);
			}
			
		}
		// Also reached when the user has no assignments at all; the status stays 500.
		this.userEventLoggingQueue.logActivityEnd(activity, changeRoleResponse, roleIdOrIdentifier);
		return new ResponseEntity<CockpitRestResponse<CockpitPageResponse>>(changeRoleResponse, status);
	}
	
	/**
	 * Runs in one transaction, so the retirement of the previous token and the save of the new one
	 * happen together; the catch block marks the transaction rollback-only.
	 */
	@Transactional
	@RequestMapping( value = "/device/register", 
			 method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitDeviceTokenRequest>> registerToken(@RequestBody String jsonBody) {
		
		String endpointIdentifier = "USER.REGISTERTOKEN[POST]";
		ILogEntry logEntry = this.userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO);
		
		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		CockpitRestResponse<CockpitDeviceTokenRequest> response = new CockpitRestResponse<CockpitDeviceTokenRequest>();
		
		try {
			Gson gson = GsonCockpit.createDefault();
			// A body that parses to null skips both branches and returns status 500 with a null
			// result.
			CockpitDeviceTokenRequest tokenRequestObject = gson.fromJson(jsonBody, CockpitDeviceTokenRequest.class);
			response.setResult(tokenRequestObject);
			if (tokenRequestObject!=null) {
				// A previous token is handled only when it is named and a user object exists; it
				// is looked up by token and owning user with FIND_INTERNAL access.
				if (StringUtils.isNotBlank(tokenRequestObject.getPreviousToken()) && this.userContext.getCurrentUserObject()!=null) { 
					USER_DeviceToken searchForPrevious = new USER_DeviceToken(false);
					searchForPrevious.setToken(tokenRequestObject.getPreviousToken());
					searchForPrevious.setForUser(this.userContext.getCurrentUserObject());
					USER_DeviceToken previousToken = this.uSER_DeviceTokenRepository.findFirstOrNone(searchForPrevious, AccessFor.FIND_INTERNAL);
					// An unknown previous token stops the request with status 500 before any new
					// token is created.
					if (previousToken==null) {
						response.setMessage("Previous token for user not found");
						this.userEventLoggingQueue.logActivityEnd(logEntry, response, this.userContext.getCurrentAssignmentId());
						return new ResponseEntity<CockpitRestResponse<CockpitDeviceTokenRequest>>(response, status);
					}
					// The old token is retired by ending its validity now and flagging it deleted,
					// then saved.
					previousToken.setValiduntil(DateUtils.now());
					previousToken.setObjdeleted(true);
					this.uSER_DeviceTokenRepository.save(previousToken);
				}
				// add new one
				if (StringUtils.isNotBlank(tokenRequestObject.getCurrentToken())) {
					USER_DeviceToken newToken = this.uSER_DeviceTokenRepository.getNewWithDefaults();
					newToken.setToken(tokenRequestObject.getCurrentToken());
					if (tokenRequestObject.getDeviceType()!=null) {
						try {
							// The request and domain device type enums are matched by constant
							// name; a name with no match only sets a message, and the token is
							// still saved without a type.
							newToken.setDeviceType(USER_DeviceType.valueOf(tokenRequestObject.getDeviceType().name()));
						} catch (Exception e) {
							response.setMessage("Invalid device type");
						}
					}
					newToken.setForUser(this.userContext.getCurrentUserObject());
					newToken.setDeviceName(tokenRequestObject.getDeviceName());
					newToken.setValidfrom(DateUtils.now());
					this.uSER_DeviceTokenRepository.save(newToken);
					LOGGER.info("Device registered: {}", tokenRequestObject.getDeviceName());
					status = HttpStatus.OK;
				} else {
					response.setMessage("No new token provided");
					this.userEventLoggingQueue.logActivityEnd(logEntry, response, this.userContext.getCurrentAssignmentId());
					return new ResponseEntity<CockpitRestResponse<CockpitDeviceTokenRequest>>(response, status);
				}
			}
		} catch (Exception e) {
			// Parse errors and repository errors both end here. The transaction is rolled back.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			// Status stays 500 in both cases.
			response.setMessage(e instanceof JsonParseException ? "JSON was not parsable" : "Device token could not be registered");
		}
		
		this.userEventLoggingQueue.logActivityEnd(logEntry, response, this.userContext.getCurrentAssignmentId());
		
		return new ResponseEntity<CockpitRestResponse<CockpitDeviceTokenRequest>>(response, status);
	}	
	
	/**
	 * Changes the current user's password; the old password must check out before changePassword
	 * runs.
	 */
	@RequestMapping( value = "/resetpassword", 
			 		 method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<java.lang.String>> resetPassword (
				@RequestParam(required=false) java.lang.String oldPassword,
				@RequestParam(required=false) java.lang.String newPassword,
				@RequestBody(required=false) String passwordResetBody
			) {

		String endpointIdentifier = "USER.RESETPASSWORD[POST]";
		ILogEntry logActivity = this.userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO);

		// Starts as FORBIDDEN, so a wrong old password or a failed change answers 403.
		HttpStatus status = HttpStatus.FORBIDDEN;
		CockpitRestResponse<String> response = new CockpitRestResponse<String>();

		// A JSON body, when present and parsable to a non-null object, replaces both query
		// parameters; a parse failure is logged and the query values are kept.
		if (StringUtils.isNotBlank(passwordResetBody)) {
			Gson gson = GsonCockpit.createDefault();
			 try {
				PasswordChangeRequst changeRequest = gson.fromJson(passwordResetBody, PasswordChangeRequst.class);
				if (changeRequest != null) {
					oldPassword = changeRequest.getCurrentPassword();
					newPassword = changeRequest.getChangeToPassword();
				}
			} catch (Exception e) {
				LOGGER.error("Error when converting password reset json", e);
			}
		}
		
		// The user id comes from the session; the service's own result is wrapped into the
		// response, and only a successful result turns the status into OK.
		if (this.user_LoginService.checkIfValidOldPassword(this.userContext.getCurrentUserId(), oldPassword)) {
			CockpitHttpResponse<String> changePasswordResponse = this.user_LoginService.changePassword(this.userContext.getCurrentUserId(), oldPassword, newPassword, newPassword);
			response = new CockpitRestResponse(changePasswordResponse);
			if (response.isSuccess()) {
				status = HttpStatus.OK;
			}
		} else {
			response.setMessage("The old password is not correct");
		}
		
		this.userEventLoggingQueue.logActivityEnd(logActivity, response, this.userContext.getCurrentAssignmentId());
		
		return new ResponseEntity<CockpitRestResponse<java.lang.String>>(response, status);
	}
	
	/**
	 * getAbout and the other endpoints read the session context through this getter.
	 */
	public UserContextUtil getUserContext() {
		return userContext;
	}

	/**
	 * Replaces the injected context.
	 */
	public void setUserContext(UserContextUtil userContext) {
		this.userContext = userContext;
	}

	public PUBLIC_PageService getPublic_PageService() {
		return public_PageService;
	}

	/**
	 * Replaces the injected page service, which getAbout reaches through the getter above.
	 */
	public void setPublic_PageService(PUBLIC_PageService public_PageService) {
		this.public_PageService = public_PageService;
	}

}

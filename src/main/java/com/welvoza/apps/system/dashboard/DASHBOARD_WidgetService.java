/*
 * Serves a user's dashboards and widgets: it lists the dashboards reachable from the current
 * organization assignment, resolves one dashboard from an id, an external key or an action id, and
 * builds its full definition with each widget's evaluated content. Dashboard edits resolve the
 * dashboard through that same lookup: creating and soft-deleting dashboards, placing new widgets
 * at a free grid position, and reordering or resizing widgets. Widget configuration is stored as
 * JSON on the widget assignment. Widget content comes from running the assignment's config
 * expression and then the widget's eval expression through the report service, and each result is
 * parsed as JSON. The dashboard list for the entity-free internal lookup is cached per assignment
 * id for ten minutes. That cache entry is dropped for one assignment on create or forced refresh,
 * and the whole cache is cleared on a DashboardClearCacheEvent.
 */
package com.welvoza.apps.system.dashboard;

import com.welvoza.apps.reporting.service.REPORTS_DataETService;
import com.welvoza.apps.reporting.service.REPORTS_ReportService;
import com.welvoza.apps.system.model.DashboardKpiModel;
import com.welvoza.apps.system.model.DashboardModel;
import com.welvoza.apps.system.model.DashboardsWithActions;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.applicationevents.DashboardClearCacheEvent;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_Dashboard;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widget.DASHBOARD_Widget;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widgetassignment.DASHBOARD_WidgetAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_conditionaleventtrigger.PROCESS_ConditionalEventTrigger;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_dashboard.IDASHBOARD_Dashboard;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_layout.DASHBOARD_Layout;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_type.DASHBOARD_Type;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widget.IDASHBOARD_Widget;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widgetassignment.IDASHBOARD_WidgetAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_DashboardRepository;
import com.welvoza.server.core.repository.module_1_1.dashboard.dashboard_widget.DASHBOARD_WidgetRepository;
import com.welvoza.server.core.repository.module_1_1.dashboard.dashboard_widgetassignment.DASHBOARD_WidgetAssignmentRepository;
import com.welvoza.server.core.service.base.CockpitMultiLevelResolving;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiBase;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.context.AppContext;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.promind.adapter.facade.domain.module_1_1.dashboard.dashboard_layout.DASHBOARDLayout;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.gson.model.GenericIncomingData;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.dashboard.CockpitDashboard;
import io.promind.adapter.facade.model.dashboard.ObjectRefAvailable;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormWidget;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.model.Severity;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @desc Widget related services
 */
@Service("dashboard_WidgetService")
@Transactional
public class DASHBOARD_WidgetService extends CockpitMultiLevelResolving implements Serializable, ApplicationListener<DashboardClearCacheEvent> {
	private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(DASHBOARD_WidgetService.class);

    /**
     * Supplies the current assignment, its id, permission flags and role checks that every
     * listing, filter and permission decision below depends on.
     */
    @Autowired
	private UserContextUtil userContext;
    
    @Autowired
    private DASHBOARD_WidgetAssignmentRepository dASHBOARD_WidgetAssignmentRepository;
    
    @Autowired
    private DASHBOARD_WidgetRepository dASHBOARD_WidgetRepository;
    
    @Autowired
    private DASHBOARD_DashboardRepository dASHBOARD_DashboardRepository;
    
    @Autowired
    private REPORTS_ReportService reports_ReportService;
    
    @Autowired
    private REPORTS_DataETService reports_DataETService;
    
    @Autowired
    private ExpressionEvaluationService expressionEvaluationService;
    
    @Autowired
    private CockpitEventLogging cockpitEventLogging;

    // Helper class to compute the dashboard layout and widget positions
    private DashboardLayoutUtil layoutUtil = new DashboardLayoutUtil();
    
    /**
     * Maps the current assignment id to its computed DashboardsWithActions. Every use goes through
     * getMyDashoardsCache, which creates it lazily, so read it only through that getter and not
     * through this field.
     */
    private Cache<String, DashboardsWithActions> myDashoardsCache;

    /**
     * Get dashboard by id, externalKey or type - delegates to getDashboard(String dashboardKey, String entity, String objId)
     */
    private DASHBOARD_Dashboard getDashboard(final String dashboardKey) {
        // With no entity and no object id, the getMyDashboards call made for this lookup qualifies
        // for the per-assignment cache.
        return getDashboard(dashboardKey, null, null);
    }

    /**
     * Get dashboard by id, externalKey or type
     * - uses DASHBOARD_DashboardRepository.getById('cockpitId'),
     *   DASHBOARD_DashboardRepository.getById('objexternalkey'),
     *   DASHBOARD_DashboardRepository.findFirstOrNoneByExternalKey('prefix', 'externalKey')
     *   and getMyDashboards(entity, objId) to get to all possible dashboards
     */
    private DASHBOARD_Dashboard getDashboard(final String dashboardKey, final String entity, final String objId) {
        DASHBOARD_Dashboard dashboardObject = null;
        if(StringUtils.isNotBlank(dashboardKey)) {
            // keys in the form 'prefix::externalKey' are resolved directly by external key
            if(StringUtils.contains(dashboardKey, "::")) {
                // A key such as 'C365_SNIPPETDASHBOARDSDEFAULT::PERSONAL_SIDEBAR_DEFAULT' gives a
                // prefix and an external key, and only the first two parts are used. This path
                // does not consult the user's assigned dashboards.
                final String[] dashboardKeySplitted = dashboardKey.split("::");
                dashboardObject = dASHBOARD_DashboardRepository.findFirstOrNoneByExternalKey(dashboardKeySplitted[0], dashboardKeySplitted[1], AccessFor.FIND_INTERNAL);
            // otherwise we find full definitions based on the 
            // .. assigned dashboards and check on that value set
            } else {
                // returnAll is true, so sidebar, admin and entity-bound dashboards are candidates
                // too. Without an entity this call may be answered from the cache.
                CockpitRestResponse<DashboardsWithActions> myDashboards = getMyDashboards(entity, objId, dashboardKey, null, true);
                if(myDashboards.getResult() != null && myDashboards.getResult().getDashboards() != null) {
                    // The loop does not stop at a match, so the last matching ref decides. A match
                    // on the external key first tries the key itself as an id and then falls back
                    // to the ref's cockpit id.
                    for(final ObjectRef dashboardRef : myDashboards.getResult().getDashboards()) {
                        if(StringUtils.equals(dashboardRef.getCockpitId(), dashboardKey)) {
                            dashboardObject = dASHBOARD_DashboardRepository.getById(dashboardKey);
                        } else if(StringUtils.equals(dashboardRef.getObjexternalkey(), dashboardKey)) {
                            dashboardObject = dASHBOARD_DashboardRepository.getById(dashboardKey);
                            if (dashboardObject == null) {
                                dashboardObject = dASHBOARD_DashboardRepository.getById(dashboardRef.getCockpitId());
                            }
                        }
                    }
                }
                // in case we don't find any dashboard here, we also search for action IDs
                if(dashboardObject == null && myDashboards.getResult() != null && myDashboards.getResult().getActions() != null) {
                    // Actions exist only when getMyDashboards was given an entity and kept at
                    // least two actions. Their objid is the value left by the final setObjid in
                    // addDashboardAction.
                    for(final CockpitFormAction dashboardAction : myDashboards.getResult().getActions()) {
                        if(StringUtils.equals(dashboardAction.getObjid(), dashboardKey)) {
                            dashboardObject = dASHBOARD_DashboardRepository.getById(dashboardAction.getObjid());
                            break;
                        }
                    }
                }
            }

            // finally, if there is no result, but the dashboard key is a dashboard id, then return
            // .. the dashboard - but make sure that we only return things that are SIDEBAR dashboards
            if (dashboardObject == null) {
                // Reached for any key that nothing above matched, including a '::' key whose
                // external key lookup failed. Only a SIDEBAR dashboard is returned by raw id, so
                // other dashboards outside the user's list do not come back through this path.
                final DASHBOARD_Dashboard dashboardById = dASHBOARD_DashboardRepository.getById(dashboardKey);
                if (dashboardById != null && DASHBOARD_Type.SIDEBAR.equals(dashboardById.getDtype())) {
                    dashboardObject = dashboardById;
                }
            }
        } else if (StringUtils.isNotBlank(entity)) {
            // nothing to do here, without a dashboard key no dashboard is returned
        }

        // Null means a blank key or no match. Every caller in this class treats null as not found.
        return dashboardObject;
    }

    
    /**
     * Always passes returnAll false, so these results are never read from or written to the cache.
     * Without an entity, the list holds only dashboards that are neither SIDEBAR nor ADMIN and
     * have no dforEntities.
     */
    public CockpitRestResponse<DashboardsWithActions> getMyDashboards(final String entity, final String id, final String dashboardKey, final String intent) {
    	return getMyDashboards(entity, id, dashboardKey, intent, false);
    }
    /**
     * Get all accessible dashboards for current user
     * - looks into forEntities, forContexts
     * - without an entity, all dashboards are returned (sidebar, admin and
     *   entity dashboards only if returnAll is set)
     */
    private CockpitRestResponse<DashboardsWithActions> getMyDashboards(final String entity, final String id, final String dashboardId, final String intent, final boolean returnAll) {
        CockpitRestResponse<DashboardsWithActions> response = new CockpitRestResponse<DashboardsWithActions>();
        
		String currentAssignmentId = userContext.getCurrentAssignmentId();
		DashboardsWithActions responseResult = null;
		boolean allowCache = false;
		// allow caching, as default case - when requesting the default list
		// .. and currentAssignment is set, otherwise we are not allowing 
		// .. or storing it
		if(StringUtils.isBlank(entity) && StringUtils.isBlank(id) && StringUtils.isBlank(intent) && returnAll) {
			allowCache = true;
		}
		// The cache is keyed by assignment id, so without an id nothing is read or stored.
		if(StringUtils.isBlank(currentAssignmentId)) {
			allowCache = false;
		}
		if(allowCache) {
			responseResult = getMyDashoardsCache().getIfPresent(currentAssignmentId); 
		}
		// A cache hit skips the whole computation, including resolution and the permission marking
		// in convertToObjectRef, for up to ten minutes after the entry was written.
		if(responseResult == null) {
	        responseResult = new DashboardsWithActions();

	        IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
	        List<ObjectRef> dashboardList = Lists.newArrayList();
	        List<IDASHBOARD_Dashboard> dashboardsList = Lists.newArrayList();
	        // get the dashboards for the assignment
	        List<IBASE_Object> dashboardsForAssignment = getResolvedObjects(IDASHBOARD_Dashboard.class);
	        if(dashboardsForAssignment != null && !dashboardsForAssignment.isEmpty()) {
	            for(final IBASE_Object dashboardEntry : dashboardsForAssignment) {
	                dashboardsList.add((IDASHBOARD_Dashboard) dashboardEntry);
	            }
	        }
	        List<CockpitFormAction> dashboardActions = Lists.newArrayList();

	        if(dashboardsList != null && !dashboardsList.isEmpty()) {
	            // in case a dashboard is requested for a specific entity and objId
	            if(StringUtils.isNotBlank(entity)) {
	                // check if we have a dashboard for the specific entity (highest priority for dashboards for specific entity)
	                List<IDASHBOARD_Dashboard> matchingDashboards = Lists.newArrayList();
	                // in case a dashobardId is provided, use it
	                if(StringUtils.isNotBlank(dashboardId)) {
	                    for(final IDASHBOARD_Dashboard dashboard : dashboardsList) {
	                        if(StringUtils.equals(dashboardId, dashboard.getCockpitId())) {
	                            matchingDashboards.add(dashboard);
	                        }
	                    }
	                    // as fallback, also add the dashboard with the given id from the repository
	                    if(matchingDashboards.isEmpty()) {
	                        DASHBOARD_Dashboard dashboardById = dASHBOARD_DashboardRepository.getById(dashboardId);
	                        if(dashboardById != null) {
	                            matchingDashboards.add(dashboardById);
	                        }
	                    }
	                }
	                // fill the matching dashboards with the by-entity (custom)
	                if(matchingDashboards.isEmpty()) {
	                    // dforEntities must equal the entity exactly, compared case-sensitively.
	                    // Each match also becomes an action with weight 80.
	                    for(final IDASHBOARD_Dashboard dashboard : dashboardsList) {
	                        if(StringUtils.equals(entity, dashboard.getDforEntities())) {
	                            matchingDashboards.add(dashboard);
	                    		addDashboardAction(dashboardActions, entity, id, dashboard, 80);
	                        }
	                    }
	                }
	                // fill the matching dashboards with the by-entity (default)
	                for(final IDASHBOARD_Dashboard dashboard : dashboardsList) {
	                    if(StringUtils.equals("*", dashboard.getDforEntities())) {
	                        if(matchingDashboards.isEmpty()) {
	                            matchingDashboards.add(dashboard);
	                        }
	                		addDashboardAction(dashboardActions, entity, id, dashboard, 20);
	                    }
	                }

	                // iterate through all matchin dashboards - and if we have a context, check for specific context
	                if(StringUtils.isNotBlank(intent)) {
	                    for(final IDASHBOARD_Dashboard entityDashboard : matchingDashboards) {
	                        if(StringUtils.containsIgnoreCase(entityDashboard.getDforContexts(), intent)) {
	                            dashboardList.add(convertToObjectRef(entityDashboard, currentAssignment, getItemIds()));
	                        }
	                    }
	                    // fallback, if we have context, but no dashboard, then return only those without any context
	                    if(dashboardList.isEmpty()) {
	                        for(final IDASHBOARD_Dashboard entityDashboard : matchingDashboards) {
	                            if(StringUtils.isBlank(entityDashboard.getDforContexts())) {
	                                dashboardList.add(convertToObjectRef(entityDashboard, currentAssignment, getItemIds()));
	                            }
	                        }
	                    }
	                // if we don't have a context, then just return those ...
	                } else {
	                    for(final IDASHBOARD_Dashboard entityDashboard : matchingDashboards) {
	                        dashboardList.add(convertToObjectRef(entityDashboard, currentAssignment, getItemIds()));
	                    }
	                }
	            // no entity specified in params
	            } else {
	                // sort by sort order
	                ListUtils.sortByNumnber(dashboardsList, "sortOrder");
	                // going through all dashboards - sidebar, admin and entity dashboards are only returned if returnAll is set
	                for(final IDASHBOARD_Dashboard dashboard : dashboardsList) {
	                    // With returnAll false, SIDEBAR, ADMIN and entity-bound dashboards are
	                    // left out. With returnAll true, every resolved dashboard is kept in
	                    // sortOrder order.
	                    if(!returnAll
                                && (DASHBOARD_Type.SIDEBAR.equals(dashboard.getDtype())
                                		|| DASHBOARD_Type.ADMIN.equals(dashboard.getDtype())
                                		|| (!StringUtils.isBlank(dashboard.getDforEntities())) 
                                		)) {
	                    	continue;
	                    }
                        ObjectRef dashboardRef = convertToObjectRef(dashboard, currentAssignment, getItemIds());
                        dashboardList.add(dashboardRef);
	                }

	            }
	        }
	        responseResult.setDashboards(dashboardList);
	        // Actions are attached only when there are at least two, so a single action is
	        // dropped.
	        if(dashboardActions != null && dashboardActions.size() > 1) 
	        	responseResult.setActions(dashboardActions);
	        
			if(allowCache && StringUtils.isNotBlank(currentAssignmentId)) {
				DashboardsWithActions cachedDashboardsWithActions = getMyDashoardsCache().getIfPresent(currentAssignmentId); 
				// The cache is read again before writing, so an entry stored meanwhile by another
				// request is replaced only by a longer dashboard list. An equal or shorter list
				// leaves that entry in place.
				if(cachedDashboardsWithActions == null || cachedDashboardsWithActions.getDashboards().size() < responseResult.getDashboards().size()) {
					getMyDashoardsCache().put(currentAssignmentId, responseResult);
				}
			}
		}
        
        response.setResult(responseResult);
        
        return response;
    }    
    
	/**
     * Check if an entry is allowed to be added to the assignment (precondition check)
     */
    public boolean itemAllwedForAssignment(IBASE_Object instance) {
        // eventParams stays empty and is only handed to the expression evaluation below.
        Map<String, Object> eventParams = Maps.newHashMap();

        // only dashboards are resolved here
        if(!(instance instanceof IDASHBOARD_Dashboard)) {
            return false;
        }
        IDASHBOARD_Dashboard dashboard = (IDASHBOARD_Dashboard) instance;

        // check if the entry will be allwed to be added
        if(StringUtils.isBlank(dashboard.getDisAvailableIf()) && !Boolean.TRUE.equals(dashboard.getObjdeleted())) {
            return true;
        } else if(Boolean.TRUE.equals(dashboard.getObjdeleted())) {
            return false;
        }
        // evaluate the expression
        Object preconditionCheck = expressionEvaluationService.evaluate(dashboard, "disAvailableIf", true, eventParams);
        if(preconditionCheck != null) {
            if(preconditionCheck instanceof PROCESS_ConditionalEventTrigger) {
                PROCESS_ConditionalEventTrigger preconditionCheckObj = (PROCESS_ConditionalEventTrigger) preconditionCheck;
                String triggerEvalResult = preconditionCheckObj.getTriggerpreconditionEvalResult();
                // if false, do not add it
                if(!StringUtils.equalsIgnoreCase(triggerEvalResult, "true")) {
                    return false;
                }
            }
        }

        return true;
    }
    
    /**
     * Builds an openObject action aimed at the main target for one dashboard. getMyDashboards
     * passes weight 80 for entity-specific dashboards and 20 for '*' dashboards.
     */
    private void addDashboardAction(List<CockpitFormAction> dashboardActions, final String entity, final String id, final IDASHBOARD_Dashboard dashboard, final int weight) {
		CockpitFormAction dashboardAction = new CockpitFormAction();
		dashboardAction.setObjid(dashboard.getId());
		dashboardAction.setWeight(weight);
	    dashboardAction.setName(dashboard.getSubjectMLString());
	    dashboardAction.setIcon(dashboard.getObjicon());
	    dashboardAction.addOverrideParam("objEntity", entity);
	    dashboardAction.addOverrideParam("objObjId", id);
	    if(dashboard != null) {
	    	dashboardAction.addOverrideParam("dashboardId", dashboard.getId());
	    }
	    dashboardAction.setType(USERXPActionType.openObject);
	    dashboardAction.setTarget(USERXPActionTarget.main);
	    dashboardAction.setEntity(entity);
	    // This second setObjid replaces the dashboard id set above with the object id, so the
	    // dashboard id remains only in the dashboardId override param.
	    dashboardAction.setObjid(id);
	    dashboardActions.add(dashboardAction);
	}

    /**
     * Add new dashboard to user assigment - if a CockpitDashboard is provided as definition in JSON
     */
    @SuppressWarnings("deprecation")
	public CockpitRestResponse<ObjectRef> getNewDashboard(String dashboardDefinition, String entity, String id) {
        CockpitRestResponse<ObjectRef> newDashboardRef = new CockpitRestResponse<ObjectRef>();
        
		// The cached list for this assignment is dropped first, so the next internal lookup sees
		// the new dashboard.
		String currentAssignmentId = userContext.getCurrentAssignmentId();
		if(StringUtils.isNotBlank(currentAssignmentId)) {
			getMyDashoardsCache().invalidate(currentAssignmentId); 
		}


        CockpitDashboard dashboardRef = new CockpitDashboard();

        Gson gson = GsonCockpit.createDefault();
        
        ObjectRef dashboardObject = null;
        if (StringUtils.isNotBlank(dashboardDefinition)) {
            try {
                // A parse error, like any other failure in this block, lands in the catch below,
                // which returns success false with the exception message.
                dashboardRef = gson.fromJson(dashboardDefinition, CockpitDashboard.class);
                CockpitRestResponse<DashboardsWithActions> myDashboards = getMyDashboards(null, null, null, null);
                // The public overload is used, so the count comes from a fresh, uncached
                // computation and includes only dashboards that are not sidebar, admin or
                // entity-bound.
                int dashboardsCount = 0;
                if(myDashboards.getResult() != null && myDashboards.getResult().getDashboards() != null) {
                    dashboardsCount = myDashboards.getResult().getDashboards().size();
                }
                if (dashboardRef != null) {
                    // The new dashboard goes after the counted ones: with 3 listed dashboards its
                    // sortOrder is 4.
                    int sortOrder = dashboardsCount + 1;

                    DASHBOARD_Dashboard dashboard = dASHBOARD_DashboardRepository.getNewWithDefaults();
                    // The single name from the definition fills both the _de and the _en subject
                    // fields.
                    dashboard.setSubjectMLString_de(dashboardRef.getName());
                    dashboard.setSubjectMLString_en(dashboardRef.getName());
                    dashboard.setObjicon(dashboardRef.getIcon());
                    dashboard.setDrefreshInterval(dashboardRef.getRefreshInterval());
                    // A refresh interval of 0 is replaced by 20*60 = 1200.
                    if(dashboardRef.getRefreshInterval() == 0) {
                        dashboard.setDrefreshInterval(20*60);
                    }
                    dashboard.setDgrabFullHeight(dashboardRef.isGrabFullHeight());
                    if(dashboardRef.getLayout() != null) {
                        try {
                            // Layouts are mapped between the adapter enum and the domain enum by
                            // name. An unknown name is logged, and the value from
                            // getNewWithDefaults stays.
                            dashboard.setDlayout(DASHBOARD_Layout.valueOf(dashboardRef.getLayout().name()));
                        } catch(Exception ex) {
                            LOGGER.error("Dashboard layout not recognized");
                        }
                    }
                    dashboard.setDrowHeight(dashboardRef.getRowHeight());
                    dashboard.setDnumColumns(dashboardRef.getNumColumns());
                    dashboard.setSortOrder(sortOrder);
                    
                    ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
                    if(currentAssignment != null) {
                        // Without a current assignment the dashboard is still saved, but it is
                        // attached to no assignment.
                        currentAssignment.addDashboards(dashboard);
                    }
                    dASHBOARD_DashboardRepository.save(dashboard);
                    // The insert is flushed before the id is read for the returned reference.
                    dASHBOARD_DashboardRepository.flush();
                    dashboardObject = new ObjectRef(dashboard.getId());
                    newDashboardRef.setResult(dashboardObject);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                newDashboardRef.setSuccess(false);
                newDashboardRef.setMessage("Dashboard could not be created: " + ex.getMessage());
            }
        }
        
        return newDashboardRef;
    }

    /**
     * Delete a dashboard
     */
    public CockpitRestResponse<Object> deleteDashboard(final String dashboardKey) {
        CockpitRestResponse<Object> response = new CockpitRestResponse<Object>();
    	// Only dashboards that getDashboard resolves can be deleted: one in the user's list, a
    	// SIDEBAR dashboard given by id, or any dashboard given as 'prefix::externalKey'.
    	DASHBOARD_Dashboard dashboardObject = getDashboard(dashboardKey);
    	if(dashboardObject != null) {
    		// Deletion is soft: the dashboard and each widget assignment found for it get
    		// objdeleted and a deletion time, and no row is removed.
    		dashboardObject.setObjdeleted(true);
    		dashboardObject.setObjdeletion(DateUtils.now());
            // find all active and delete them all
    		DASHBOARD_WidgetAssignment example = new DASHBOARD_WidgetAssignment(false);
    		example.setDbdashboard(dashboardObject);
            List<DASHBOARD_WidgetAssignment> widgetAssignments = dASHBOARD_WidgetAssignmentRepository.find(example);
            if(widgetAssignments != null && !widgetAssignments.isEmpty()) {
                for(DASHBOARD_WidgetAssignment widgetAssignment : widgetAssignments) {
                    widgetAssignment.setObjdeleted(true);
                    widgetAssignment.setObjdeletion(DateUtils.now());
                    dASHBOARD_WidgetAssignmentRepository.save(widgetAssignment);
                }
            }
    		dASHBOARD_DashboardRepository.save(dashboardObject);
            dASHBOARD_DashboardRepository.flush();
            // Also removes the dashboard from the dashboard collections of the current assignment
            // and of its employment position.
            ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
            if(currentAssignment != null) {
            	if(currentAssignment.getDashboards() != null && currentAssignment.getDashboards().contains(dashboardObject)) {
            		currentAssignment.getDashboards().remove(dashboardObject);
            	}
                if(currentAssignment.getEmploymentPosition() != null && currentAssignment.getEmploymentPosition().getDashboards().contains(dashboardObject)) {
                    currentAssignment.getEmploymentPosition().getDashboards().remove(dashboardObject);
                }
           }
            response.setSuccess(true);
    	} else {
    		// we did not find it (not our instance / not found), so we return not found
    		response.setSuccess(false);
    	}
        return response;
    }

    /**
     * Get the dashboard definition with header data and widget assignments
     */
    public CockpitRestResponse<CockpitDashboard> getDashboardDefinition(String dashboardKey, String entity, String id, String intent, final Map<String, String> widgetOverridePrams, final boolean forceCacheRefresh) {
        CockpitRestResponse<CockpitDashboard> response = new CockpitRestResponse<CockpitDashboard>();

        // The PERSONAL_SIDEBAR alias becomes a 'prefix::externalKey' key, which getDashboard
        // resolves by external key without consulting the user's list.
        if (StringUtils.equals(dashboardKey, "PERSONAL_SIDEBAR")) {
            dashboardKey = "C365_SNIPPETDASHBOARDSDEFAULT::PERSONAL_SIDEBAR_DEFAULT";
        }
        
        // A forced refresh drops this assignment's cached list before the lookup below, which may
        // fill it again.
        if(forceCacheRefresh) {
    		String currentAssignmentId = userContext.getCurrentAssignmentId();
    		if(StringUtils.isNotBlank(currentAssignmentId)) {
    			getMyDashoardsCache().invalidate(currentAssignmentId); 
    		}
        }
        
        // take entity and id from the override params if not provided
        if(StringUtils.isBlank(entity) && widgetOverridePrams != null && widgetOverridePrams.containsKey("entity")) {
            entity = widgetOverridePrams.get("entity");
        }
        if(StringUtils.isBlank(entity) && widgetOverridePrams != null && widgetOverridePrams.containsKey("objEntity")) {
            entity = widgetOverridePrams.get("objEntity");
        }
        if(StringUtils.isBlank(id) && widgetOverridePrams != null && widgetOverridePrams.containsKey("objid")) {
            id = widgetOverridePrams.get("objid");
        }
        if(StringUtils.isBlank(id) && widgetOverridePrams != null && widgetOverridePrams.containsKey("objObjId")) {
            id = widgetOverridePrams.get("objObjId");
        }
        if(StringUtils.isBlank(id) && widgetOverridePrams != null && widgetOverridePrams.containsKey("cockpitId")) {
            id = widgetOverridePrams.get("cockpitId");
        }
        // get the dashboard
        DASHBOARD_Dashboard dashboardObject = getDashboard(dashboardKey, entity, id);

        Date lastUpdatedDate = null;
        if (dashboardObject != null) {
        	
        	// Starts from the dashboard's modification time and is raised to the newest widget
        	// assignment's time, so any widget change shows in the dashboard's updated date.
        	lastUpdatedDate = dashboardObject.getObjlastmodified();

            CockpitDashboard dashboard = new CockpitDashboard();
            dashboard.setName(dashboardObject.getSubjectMLString());
            dashboard.setIcon(dashboardObject.getObjicon());
            if(dashboardObject.getDrefreshInterval() != null) {
                dashboard.setRefreshInterval(dashboardObject.getDrefreshInterval());
            }
            if(dashboardObject.getDlayout() != null) {
                try {
                    dashboard.setLayout(DASHBOARDLayout.valueOf(dashboardObject.getDlayout().name()));
                } catch(Exception ex) {
                    LOGGER.error("Dashboard layout {} could not be converted", dashboardObject.getDlayout().name());
                }
            }
            // A full-height dashboard is forced to FULLHEIGHTSINGLE unless its layout name already
            // starts with 'FULL'.
            if(dashboardObject.getDgrabFullHeight() != null) {
                dashboard.setGrabFullHeight(dashboardObject.getDgrabFullHeight());
                if(Boolean.TRUE.equals(dashboardObject.getDgrabFullHeight())
                        && !dashboard.getLayout().name().startsWith("FULL")) {
                    dashboard.setLayout(DASHBOARDLayout.FULLHEIGHTSINGLE);
                }
            }
            // Uses 8 columns when the stored value is missing, zero or negative.
            if(dashboardObject.getDnumColumns() != null && dashboardObject.getDnumColumns().intValue() > 0) {
                dashboard.setNumColumns(dashboardObject.getDnumColumns());
            } else {
                dashboard.setNumColumns(8);
            }
            // Row height stays unset when it is missing, zero or negative. A stored 80 is sent as
            // -1.
            if(dashboardObject.getDrowHeight() != null && dashboardObject.getDrowHeight().intValue() > 0) {
                // automatic
                if(dashboardObject.getDrowHeight().intValue() == 80) {
                    dashboard.setRowHeight(-1);
                } else {
                    dashboard.setRowHeight(dashboardObject.getDrowHeight());
                }
            }

            // process the widgets
            DASHBOARD_WidgetAssignment example = new DASHBOARD_WidgetAssignment(false);
            example.setDbdashboard(dashboardObject);
            // Reads the assignments of this dashboard with FIND_INTERNAL access and orders them by
            // dbrowno, so widgets are converted and processed row by row.
            List<DASHBOARD_WidgetAssignment> widgetAssignments = dASHBOARD_WidgetAssignmentRepository.find(example, AccessFor.FIND_INTERNAL);

            ListUtils.sortByNumnber(widgetAssignments, "dbrowno");
            int sortOrderInternal = 0;
            for (DASHBOARD_WidgetAssignment widgetAssignment : widgetAssignments) {
                sortOrderInternal++;
                if(DateUtils.isAfterDate(widgetAssignment.getObjlastmodified(), lastUpdatedDate)) {
                	lastUpdatedDate = widgetAssignment.getObjlastmodified();
                }
                CockpitFormWidget widget = DASHBOARD_StandardWidgetsService.convertWidget(widgetAssignment, entity, id);
                // make sure the widget has a sort order (if none was provided)
                if (widget.getSortOrder() == null && widgetAssignment.getDbrowno() != null && widgetAssignment.getDbcolno() != null) {
                    int dbcolsortid = widgetAssignment.getDbrowno() * 10000;
                    dbcolsortid += widgetAssignment.getDbcolno() * 1000;
                    widget.setSortOrder(dbcolsortid);
                }
                // if the widget has no content URI, we get the data from processWidget
                if(StringUtils.isBlank(widget.getContentURI())) {
                    CockpitRestResponse<Object> widgetContentResponse = processWidget(widgetAssignment.getId(), entity, id, intent, widgetOverridePrams);
                    if(widgetContentResponse.isSuccess()) {
                        widget.setContent(widgetContentResponse.getResult());
                    }
                }
                // and add the widget to the dashboard
                dashboard.addWidget(widget);
            }
            // The final order follows the widgets' sortOrder, which can differ from the dbrowno
            // order used while building the list.
            ListUtils.sortByNumnber(dashboard.getWidgets(), "sortOrder");
            // if we don't have restricted permissions - add admin permissions to the returned dashboards
            if(!userContext.isRestrictedPermissions(userContext.getCurrentAssignment())) {
                dashboard.permissions(true, true);
            }
            // return the dashboard
            dashboard.setUpdated(lastUpdatedDate);
            response.setSuccess(true);
            response.setResult(dashboard);
        } else {
            response.setSuccess(false);
            response.setMessage("Dashboard " + dashboardKey + " not found");
        }
        return response;
    }

    /**
     * The key figure widgets (DashboardWidgetKpiBase beans) of the apps the user holds a role of,
     * in their sort order, each with its value computed now
     */
    public DashboardModel getKpiWidgets() {
        // Every DashboardWidgetKpiBase bean in the application context is a candidate. List.sort
        // is stable, so beans with equal sort order keep the order of the returned bean map.
        List<DashboardWidgetKpiBase> kpis = Lists.newArrayList(AppContext.getBeansOfType(DashboardWidgetKpiBase.class).values());
        kpis.sort(java.util.Comparator.comparingInt(DashboardWidgetKpiBase::getSortOrder));
        List<DashboardKpiModel> kpiWidgets = Lists.newArrayList();
        for (DashboardWidgetKpiBase kpi : kpis) {
            // Domain admins see every KPI. Other users need one of the KPI's app roles, checked
            // with hasAnyRole and its second argument set to true.
            if (userContext.isDomainAdmin() || userContext.hasAnyRole(kpi.getAppList(), true)) {
                DashboardKpiModel kpiWidget = new DashboardKpiModel();
                kpiWidget.setObjexternalkey(kpi.getObjexternalkey());
                kpiWidget.setName(kpi.getName());
                kpiWidget.setNameShort(kpi.getShortName());
                kpiWidget.setToolTip(kpi.getTooltip());
                kpiWidget.setColor(kpi.getColor());
                // refClass and refClassPath come from the runtime class of getEntity(), so the
                // entity must be non-null.
                kpiWidget.setRefClass(kpi.getEntity().getClass().getSimpleName());
                kpiWidget.setRefClassPath(CockpitAdapterConverter.getAdapterEndpointName(kpi.getEntity().getClass()));
                kpiWidget.setSelectEndpoint(kpi.getSelectEndpoint());
                kpiWidget.setSelectTargetUrl(kpi.getSelectTargetUrl());
                kpiWidget.setCreateNewTargetTitle(kpi.getCreateNewTargetTitle());
                kpiWidget.setCreateNewTargetUrl(kpi.getCreateNewTargetUrl());
                // The value is computed for each visible KPI on every call; nothing here stores
                // it.
                kpiWidget.setIntValue(kpi.getIntValue());
                kpiWidgets.add(kpiWidget);
            }
        }
        DashboardModel model = new DashboardModel();
        model.setKpiWidgets(kpiWidgets);
        return model;
    }

    /**
     * Update dashboard header fields and widget assignments in sequence and configuration
     */
    public CockpitRestResponse<CockpitDashboard> updateDashboardConfig(String dashboardKey, CockpitDashboard dashboardConfig) {
        CockpitRestResponse<CockpitDashboard> response = new CockpitRestResponse<CockpitDashboard>();

        // A null config returns an empty response; this method sets neither success nor a message.
        if(dashboardConfig != null) {
            DASHBOARD_Dashboard dashboardObject = getDashboard(dashboardKey);
            if (dashboardObject != null) {
                // Header fields are written only when a name is given. The icon and refresh
                // interval are then copied as they are, even if empty, while row height and column
                // count change only when they are positive.
                if (StringUtils.isNotBlank(dashboardConfig.getName())) {
                    dashboardObject.setSubjectMLString_de(dashboardConfig.getName());
                    dashboardObject.setSubjectMLString_en(dashboardConfig.getName());
                    dashboardObject.setObjicon(dashboardConfig.getIcon());
                    dashboardObject.setDrefreshInterval(dashboardConfig.getRefreshInterval());
                    if(dashboardConfig.getRowHeight() > 0) {
                        dashboardObject.setDrowHeight(dashboardConfig.getRowHeight());
                    }
                    if(dashboardConfig.getNumColumns() > 0) {
                        dashboardObject.setDnumColumns(dashboardConfig.getNumColumns());
                    }
                    dashboardObject.setDgrabFullHeight(dashboardConfig.isGrabFullHeight());
                    dASHBOARD_DashboardRepository.save(dashboardObject);
                }
                // sortOrder follows each widget's position in the submitted list, starting at 1.
                // An id that is not found still uses up a number, so widgets [a, unknown, c] get 1
                // and 3.
                int sortOrder = 0;
                // update the configuration of the widgets, i.e. the sequence
                if (dashboardConfig.getWidgets() != null && !dashboardConfig.getWidgets().isEmpty()) {
                    for (CockpitFormWidget widget : dashboardConfig.getWidgets()) {
                        sortOrder++;
                        // Only repository assignments are looked up, not standard widgets. A found
                        // assignment has its position, spans, refresh interval and sort order
                        // overwritten, while its icon and name change only when the submitted
                        // values are non-blank.
                        IDASHBOARD_WidgetAssignment widgetAssignment = dASHBOARD_WidgetAssignmentRepository.getById(widget.getId());
                        if (widgetAssignment != null) {
                        	if(StringUtils.isNotBlank(widget.getIcon())) {
                                widgetAssignment.setObjicon(widget.getIcon());
                        	}
                            if(StringUtils.isNotBlank(widget.getName())) {
                            	widgetAssignment.setSubjectMLString_de(widget.getName());
                            	widgetAssignment.setSubjectMLString_en(widget.getName());
                            }
                            widgetAssignment.setDbRefreshInterval(widget.getRefreshInterval());
                            widgetAssignment.setSortOrder(sortOrder);
                            widgetAssignment.setDbcolno(widget.getColId());
                            widgetAssignment.setDbrowno(widget.getRowId());
                            widgetAssignment.setDbcolspan(widget.getColSpan());
                            widgetAssignment.setDbrowspan(widget.getRowSpan());
                            dASHBOARD_WidgetAssignmentRepository.save((DASHBOARD_WidgetAssignment) widgetAssignment);
                        }
                    }
                }

                // return the updated dashboard definition
                response = getDashboardDefinition(dashboardKey, null, null, null, null, false);
            } else {
                // A dashboard that is not found sets only a message; success is not set here.
                response.setMessage("Dashboard " + dashboardKey + " not found");
            }
        }

        return response;
    }

    /**
     * Delete a widget assignment
     */
    public CockpitRestResponse<Object> deleteWidget(String widgetId) {
        // Only objdeleted is set: no deletion time is written, the assignment stays stored, and
        // the dashboard is not looked up.
        final IDASHBOARD_WidgetAssignment widgetAssignment = dASHBOARD_WidgetAssignmentRepository.getById(widgetId);
        CockpitRestResponse<Object> response = new CockpitRestResponse<Object>();
        if(widgetAssignment != null) {
            widgetAssignment.setObjdeleted(true);
            dASHBOARD_WidgetAssignmentRepository.save((DASHBOARD_WidgetAssignment) widgetAssignment);
            response.setSuccess(true);
            response.setMessage("Widget " + widgetId + " deleted");
        } else {
            response.setSuccess(false);
            response.setMessage("Widget " + widgetId + " not found");
        }
        return response;
    }

    /**
     * Get list of all available widgets to be used
     */
    public CockpitRestResponse<List<CockpitFormWidget>> getWidgetList() {
        // All widget definitions readable with FIND_INTERNAL are candidates. They are sorted by
        // subject text before filtering, so both result lists are in alphabetical order.
        List<DASHBOARD_Widget> widgets =  dASHBOARD_WidgetRepository.find(AccessFor.FIND_INTERNAL);
        CockpitRestResponse<List<CockpitFormWidget>> response = new CockpitRestResponse<List<CockpitFormWidget>>();
        
        // determine if we have external
        final boolean isExternalUser = userContext.isRestrictedPermissions(userContext.getCurrentAssignment());
        if(widgets != null && !widgets.isEmpty()) {
            List<CockpitFormWidget> formWidgetList = Lists.newArrayList();
            List<CockpitFormWidget> formWidgetListFallback = Lists.newArrayList();
            ListUtils.sortByText(widgets, "subjectMLString");
            for(final DASHBOARD_Widget widget : widgets) {
                    CockpitFormWidget formWidget = new CockpitFormWidget();

                    String widgetControlKey = widget.getDwidgetcontrol();

                    ObjectRef primaryImageRef = ObjectRefUtils.newRef(widget.getPrimaryImage(), true);
                    formWidget.setPrimaryImageRef(primaryImageRef);
                    ObjectRef primaryPostRef = ObjectRefUtils.newRef(widget.getPrimaryPost(), true);
                    formWidget.setPrimaryPostRef(primaryPostRef);
                    formWidget.setTitle(widget.getSubjectMLString());
                    formWidget.setName(widget.getSubjectMLString());
                    formWidget.setDescription(widget.getDescriptionMLString());
                    formWidget.setItemIdentifier(widget.getId());
                    formWidget.setControl(widgetControlKey);
                    // in case we have no control key, we use the external key as control key
                    if(StringUtils.isEmpty(formWidget.getControl())) {
                        formWidget.setControl(widget.getObjexternalkey());
                    }

                    if(widget.getDcolspan() != null) {
                        formWidget.setColSpan(widget.getDcolspan());
                    }
                    if(widget.getDrowspan() != null) {
                        formWidget.setRowSpan(widget.getDrowspan());
                    }
                    
                    // only allow default here
                    if(widget.getDwidgettype() != null && !DASHBOARD_Type.DEFAULT.equals(widget.getDwidgettype())) {
                    	continue;
                    }
                    
                    boolean addWidget = false;
                    // External users see only widgets flagged always available external. Internal
                    // users see widgets flagged always available internal, plus admin widgets when
                    // they hold the domain administrator role.
                    if(isExternalUser) {
                        if(Boolean.TRUE.equals(widget.getDwAlwaysAvailableExternal())) {
                            addWidget = true;
                        }
                    } else {
                        if( Boolean.TRUE.equals(widget.getDwAlwaysAvailableInternal()) ) {
                            addWidget = true;
                        }
                        if( Boolean.TRUE.equals(widget.getDwAvailableInternalAdmin()) 
                        		&& userContext.hasRole("APP::1_1::DOMAINADMIN@ROLE_ADMINISTRATOR")) {
                            addWidget = true;
                        }
                    }
                    if(addWidget) {
                        // Every listed widget carries an internal 'createnew' action named from
                        // the widgetCatalog_createWidget resource.
                        CockpitFormAction createWidgetAction = new CockpitFormAction();
                        createWidgetAction.setItemIdentifier("createnew");
                        createWidgetAction.setName(ResourcesUtil.getPropertyValue("widgetCatalog_createWidget"));
                        createWidgetAction.setType(USERXPActionType.internal);
                        formWidget.addFormAction(createWidgetAction);
                        formWidgetList.add(formWidget);
                    }
                    // add widgets by fallback
                    if(StringUtils.startsWith(widgetControlKey, "STATIC_CONTENT")
                            || StringUtils.equals(widgetControlKey, "CALENDAR")
                            ) {
                        formWidgetListFallback.add(formWidget);
                    }
            }
            // in case we have no controlled result, we return the fallback widgets
            if(formWidgetList.isEmpty()) {
                formWidgetList = formWidgetListFallback;
            }
            response.setResult(formWidgetList);
            response.setSuccess(true);
        } else {
            // Only an empty or null widget table fails. When every widget fails the filters, the
            // call still succeeds and returns the fallback list, which may be empty.
            response.setSuccess(false);
            response.setMessage("No widgets found");
        }
        return response;
    }

    /**
     * Add a new widget to the dashboard with the given id
     */
    public CockpitRestResponse<ObjectRef> addWidgetToDashboard(String dashboardKey, String widgetObjId) {
        CockpitRestResponse<ObjectRef> newWidgetRef = new CockpitRestResponse<ObjectRef>();

        // get the dashboard object first - and get the related widgets from there
        DASHBOARD_Dashboard dashboardObject = getDashboard(dashboardKey);
        if(dashboardObject != null) {
            // get the widget
            final IDASHBOARD_Widget widget = dASHBOARD_WidgetRepository.getById(widgetObjId);
            if(widget != null) {
                DASHBOARD_WidgetAssignment example = new DASHBOARD_WidgetAssignment(false);
                example.setDbdashboard(dashboardObject);
                // Every assignment that find returns for this dashboard feeds the layout helper,
                // which builds a boolean grid of numRows by numCols.
                final List<DASHBOARD_WidgetAssignment> existingAssignments = dASHBOARD_WidgetAssignmentRepository.find(example);
                int newAssignmentRowNo = 0;
                int newAssignmentColNo = 0;
                final int numRows = layoutUtil.getMaxNumberOfRows(existingAssignments);
                // Defaults to 8 columns, the same default getDashboardDefinition applies.
                final int numCols = dashboardObject.getDnumColumns() != null ? dashboardObject.getDnumColumns().intValue() : 8;
                
                // Calculate the insert place for the new widget based on the current layout
                if (existingAssignments != null) {
                    final boolean[][] layout = layoutUtil.getDashboardLayout(existingAssignments, numRows, numCols);
                    // A missing span counts as 1 when searching for a place, but the new
                    // assignment stores the widget's spans as they are, nulls included.
                    final int rowSpan = widget.getDrowspan() != null ? widget.getDrowspan().intValue() : 1;
                    final int colSpan = widget.getDcolspan() != null ? widget.getDcolspan().intValue() : 1;
                    
                    // Try to find a suitable position based on the layout
                    final int[] insertPosition = layoutUtil.findInsertPosition(layout, rowSpan, colSpan);
                    
                    // findInsertPosition gives [row, column] or null. With no fitting place the
                    // widget starts a new row: numRows 3 gives row 3, column 0.
                    if (insertPosition != null) {
                        newAssignmentRowNo = insertPosition[0];
                        newAssignmentColNo = insertPosition[1];
                    } else {
                        // In case there is no open position,
                        // the new dashboard widget should be added to an
                        // own row on the bottom
                        newAssignmentRowNo = numRows;
                        newAssignmentColNo = 0;
                    }
                }

                // Also reached when find returned null, and then the widget is placed at row 0,
                // column 0.
                DASHBOARD_WidgetAssignment widgetAssignment = dASHBOARD_WidgetAssignmentRepository.getNewWithDefaults();
                widgetAssignment.setDbwidget(widget);
                widgetAssignment.setDbdashboard(dashboardObject);
                widgetAssignment.setDbcolspan(widget.getDcolspan());
                widgetAssignment.setDbrowspan(widget.getDrowspan());
                widgetAssignment.setDbcolno(newAssignmentColNo);
                widgetAssignment.setDbrowno(newAssignmentRowNo);

                dASHBOARD_WidgetAssignmentRepository.save(widgetAssignment);
                dASHBOARD_WidgetAssignmentRepository.flush();
                // The returned reference holds the new assignment's id, which deleteWidget,
                // processWidget and the config methods take as widgetId.
                final ObjectRef widgetObjectRef = new ObjectRef(widgetAssignment.getId());

                newWidgetRef = new CockpitRestResponse<ObjectRef>();
                newWidgetRef.setResult(widgetObjectRef);
            }
        }

        // A missing dashboard or widget returns the empty response created at the start.
        return newWidgetRef;
    }

    /**
     * Get the configuration for a widget - if a form was available for that widget, we return the form
     * with filled values and a save action
     */
    public CockpitRestResponse<CockpitForm> getWidgetConfigForm(String widgetId, String entity, String objId) {
        CockpitRestResponse<CockpitForm> response = new CockpitRestResponse<CockpitForm>();
        // Standard widgets are checked first, so a standard widget key also gets a form.
        IDASHBOARD_WidgetAssignment widgetAssignment = getWidgetAssignment(widgetId);
        if(widgetAssignment != null && widgetAssignment.getDbwidget() != null) {
            
            // retrieve the available options for the widget that are configured
            CockpitForm form = reports_DataETService.getForm(widgetAssignment.getDbwidget());
            Gson gson = GsonCockpit.createDefault();
            // only if the form is set call the data load
            if(form != null && form.getFormProperties() != null && !form.getFormProperties().isEmpty()) {
                // the data is set to the dbwidgetconfig field
                String widgetJson = widgetAssignment.getDbwidgetconfig();
                if(StringUtils.isNotBlank(widgetJson)) {
                    try {
                        Type typeOfHashMap = new TypeToken<Map<String, Object>>() { }.getType();
                        Map<String, Object> dataMap = Maps.newHashMap();
                        dataMap = gson.fromJson(widgetJson, typeOfHashMap);
                        // Only properties whose itemIdentifier appears in the stored map get a
                        // value, and extra keys are ignored. In string values each backslash-quote
                        // pair becomes a plain quote, so a\"b turns into a"b.
                        for(CockpitFormProperty property : form.getFormProperties()) {
                            if(dataMap.containsKey(property.getItemIdentifier())) {
                                property.setValue(dataMap.get(property.getItemIdentifier()));
                                if(property.getValue() != null && property.getValue() instanceof String && StringUtils.contains(property.getValue().toString(), "\\\"")) {
                                    property.setValue(StringUtils.replace(property.getValue().toString(), "\\\"", "\""));
                                }
                            }
                        }
                    } catch(Exception ex) {
                    	// A JSON error is logged, and the form is still returned, just without
                    	// stored values.
                    	LOGGER.warn("Widget config error:\n{}\n", widgetJson, ex);
                    }
                }
            }
            
            // The form gets a POST save action with item identifier 'create', named from the
            // menu_save resource, whose result is posted to the widget config endpoint.
            final String mlNameSaveButton = ResourcesUtil.getInstance().getProperty("menu_save");
            CockpitFormAction saveAction = new CockpitFormAction();
            saveAction.setItemIdentifier("create");
            saveAction.setPostMethod(HelpMethodContentTypes.POST);
            saveAction.setName(mlNameSaveButton);
            saveAction.setPostResult(true);
            // [cockpitId] is replaced by the id of the widget
            saveAction.setPostResultToEndpoint("/dashboardapp/widget/[cockpitId]/config");
            // A widget without a form returns an empty response, even though a save action was
            // built.
            if(form != null) {
                form.addFormAction(saveAction);
                response.setResult(form);
                response.setSuccess(true);
            }
        }
        return response;
    }
    
    /**
     * Replaces the whole stored config of one widget assignment with the submitted values as
     * pretty-printed JSON, so keys that are not submitted are lost rather than merged. entity and
     * objId are not used.
     */
    public CockpitRestResponse<CockpitForm> updateWidgetConfig(final String widgetId, final String entity, final String objId, final Map<CockpitFormProperty, Object> variables) {
        CockpitRestResponse<CockpitForm> response = new CockpitRestResponse<CockpitForm>();
        
        // get the widget assignment to be updated
        IDASHBOARD_WidgetAssignment widgetAssignment = getWidgetAssignment(widgetId);
        
        if(widgetAssignment != null) {

            // create the GSON to store the configurations
            Gson gson = GsonCockpit.createDefaultPrettyPrint();
            
            // create a new instance of the GenericIncomingData to be filled with the
            // .. provided variables and converted to JSON
            GenericIncomingData configData = new GenericIncomingData();
            // With no variables nothing is written and success stays unset.
            if(variables != null && !variables.isEmpty()) {
                for(Map.Entry<CockpitFormProperty, Object> variable : variables.entrySet()) {
                    // Null values are dropped and the rest are stored through toString(), so
                    // numbers and booleans come back as strings: 5 is stored as "5".
                    if(variable.getValue() != null) {
                        final String key = variable.getKey().getItemIdentifier();
                        final String value = variable.getValue().toString();
                        configData.put(key, value);
                    }
                }
                String configJson = gson.toJson(configData);
                widgetAssignment.setDbwidgetconfig(configJson);
                dASHBOARD_WidgetAssignmentRepository.save((DASHBOARD_WidgetAssignment) widgetAssignment);
                response.setSuccess(true);
            }
        }
        
        return response;
    }
    
    /**
     * Gets a widget assignment from the standard widgets, otherwise from the assignments
     * @param widgetId				the widget id
     * @return						the widget assignment
     */
    private IDASHBOARD_WidgetAssignment getWidgetAssignment(final String widgetId) {
        
    	// Standard widgets win: a key that names a standard widget never reaches the repository,
    	// even if an assignment has that id.
    	IDASHBOARD_WidgetAssignment widgetAssignment = DASHBOARD_StandardWidgetsService.getWidgetByKey(widgetId);
        if (widgetAssignment == null) {
        	widgetAssignment = dASHBOARD_WidgetAssignmentRepository.getById(widgetId);
       }
        return widgetAssignment;
    }
    
    /**
     * Handles widget processing - evaluates the widget configuration and the widget itself
     */
    public CockpitRestResponse<Object> processWidget(String widgetId, String entity, String objId, String intent, final Map<String, String> widgetOverridePrams) {
        CockpitRestResponse<Object> response = new CockpitRestResponse<Object>();

        IDASHBOARD_WidgetAssignment widgetAssignment = getWidgetAssignment(widgetId);
        Map<String, Object> dataMap = Maps.newHashMap();
        if(widgetAssignment != null) {

            Gson gson = GsonCockpit.createDefault();
            Type typeOfHashMap = new TypeToken<Map<String, Object>>() { }.getType();

            // add the default params
            if(StringUtils.isNotBlank(objId)) {
                dataMap.put("objid", objId);
            }
            if(StringUtils.isNotBlank(entity)) {
                dataMap.put("entity", entity);
            }
            if(StringUtils.isNotBlank(intent)) {
                dataMap.put("intent", intent);
            }

            // first process the widget config, i.e. load the configuration params
            // .. and use them as params
            if(StringUtils.isNotBlank(widgetAssignment.getDbwidgetconfig())) {
                // The config expression runs with the defaults and overrides, and its JSON output
                // replaces dataMap entirely, so a default survives only if that output contains
                // it.
                String widgetJson = reports_ReportService.executeService(widgetAssignment, "dbwidgetconfig", dataMap, widgetOverridePrams);

                try {
                    dataMap = gson.fromJson(widgetJson, typeOfHashMap);
                    if(widgetAssignment.getDbloglevel() != null && AUDITLOG_LogLevel.DEBUG.equals(widgetAssignment.getDbloglevel())) {
                        LOGGER.info("Widget: {}\nRequest {}", widgetId, widgetJson);
                    }
                } catch(Exception ex) {
                      // On invalid config JSON the default params remain, plus a 'title' entry,
                      // and the widget is still evaluated.
                      dataMap.put("title", "Error in JSON (1)");
                      cockpitEventLogging.addGeneric(Severity.WARN, "Error in JSON", "The JSON for widget \"" + widgetAssignment.valueOfObjname() + "\" is invalid: " + ex.getMessage() + "\n JSON is: " + widgetJson);
                      LOGGER.error("Invalid JSON:\n{}", widgetJson);
                }
            }
            // now process the result output (there it returns the JSON)
            final String reportResult = reports_ReportService.executeService(widgetAssignment.getDbwidget(), "eval", dataMap, widgetOverridePrams);
            if(StringUtils.isNotBlank(reportResult)) {
                if (JsonUtils.isJson(reportResult)) {
                    try {
                        // make sure to set the control
                        dataMap = gson.fromJson(reportResult, typeOfHashMap);
                        String control = widgetAssignment.getDbwidget().getDwidgetcontrol();
                        if(dataMap != null) {
                            if(!dataMap.containsKey("control")) {
                                dataMap.put("control", control);
                            } else {
                                LOGGER.error("Did not add control as map already contained key:\n{}", dataMap);
                            }
                        }
                        response.setSuccess(true);
                        response.setResult(dataMap);
                    } catch (Exception ex) {
                        String errorMessage = "Error in JSON (2): " +  ex.getMessage();
                        // dataMap can be null here when an earlier Gson parse returned null, so a
                        // fresh map carries the error title.
                        if(dataMap == null) {
                            dataMap = Maps.newHashMap();
                        }
                        dataMap.put("title", errorMessage);
                        cockpitEventLogging.addGeneric(Severity.WARN, "Error in JSON", "The JSON for widget \"" + widgetAssignment.valueOfObjname() + "\" is invalid: " + ex.getMessage() + "\rJSON:\r" + reportResult);
                        response.setSuccess(false);
                        response.setMessage(errorMessage);
                        response.setResult(dataMap);
                        LOGGER.error("Invalid JSON:\n{}", reportResult);
                    }
                } else {
                    // Output that is not JSON is a failure, and the raw output goes into the
                    // message.
                    dataMap.put("title", "Error in JSON");
                    response.setSuccess(false);
                    response.setMessage("Invalid JSON response (3): " + reportResult);
                    response.setResult(dataMap);
                    cockpitEventLogging.addGeneric(Severity.WARN, "Error in JSON", "The JSON for widget \"" + widgetAssignment.valueOfObjname() + "\" is invalid - JSON:\r" + reportResult);
                    LOGGER.error("Invalid JSON:\n{}", reportResult);
                }
                // in case the loglevel is DEBUG, log the result
                if(widgetAssignment.getDbloglevel() != null && AUDITLOG_LogLevel.DEBUG.equals(widgetAssignment.getDbloglevel())) {
                    LOGGER.info("Widget: {}\nResult: {}", widgetId, response.getResult());
                }
            } else {
                // Blank eval output still counts as success and returns the params map itself as
                // content.
                response.setSuccess(true);
                response.setResult(dataMap);
            }

        // no widget found
        } else {
            response.setSuccess(false);
            response.setMessage("Widget " + widgetId + " not found");
        }

        return response;
    }

    /**
     * availableThrough is filled from dashboardIds, keyed by dashboard id. Edit permissions go
     * only to dashboards in the assignment's own dashboards collection, and only for users without
     * restricted permissions.
     */
    private ObjectRef convertToObjectRef(IDASHBOARD_Dashboard dashboard, IORGANIZATION_Assignment currentAssignment, Map<String, List<ObjectRefAvailable>> dashboardIds){
        ObjectRef dashboardObjectRef = new ObjectRef();
        dashboardObjectRef.setCockpitId(dashboard.getId());
        dashboardObjectRef.setObjname(dashboard.getSubjectMLString());
        dashboardObjectRef.setObjicon(dashboard.getObjicon());
        dashboardObjectRef.setObjexternalkey(dashboard.getObjexternalkey());
        if(dashboardIds.containsKey(dashboard.getId())) {
            dashboardObjectRef.setAvailableThrough(dashboardIds.get(dashboard.getId()));
        }
        if(currentAssignment != null && currentAssignment.getDashboards().contains(dashboard) && !userContext.isRestrictedPermissions(currentAssignment)) {
            dashboardObjectRef.permissions(true, true);
        }
        return dashboardObjectRef;
    }

    /**
     * synchronized ensures the cache is created once, even when the first calls arrive
     * concurrently. Entries expire ten minutes after they are written, whether or not they are
     * read, and no size limit is set.
     */
    public synchronized Cache<String, DashboardsWithActions> getMyDashoardsCache() {
    	if(myDashoardsCache == null) {
    		myDashoardsCache = CacheBuilder.newBuilder()
    				.expireAfterWrite(10, TimeUnit.MINUTES)
    				.build();
    	}
		return myDashoardsCache;
	}
    /**
     * onApplicationEvent to clear dashboard cache
     */
	@Override
	public void onApplicationEvent(DashboardClearCacheEvent event) {
		// Drops the entries of every assignment, unlike the single-entry invalidations in
		// getNewDashboard and getDashboardDefinition.
		getMyDashoardsCache().invalidateAll();
	}


}

/*
 * Computes KPI counts over service requests, incidents and requests for change.
 * countUnresolvedByWeight leaves out the COMPLETED and DEFERRED status groups and resolves an
 * optional context object. It then hands over to countByStateAndWeight, which calls queryData and
 * reports the number of items as a raw value and a locale-formatted value. queryData picks a named
 * query from the entity key, keeps items whose severity weight falls within an inclusive range,
 * and passes the rest through the search result provider with the context object. countOverdue
 * runs a separate overdue query and reports only the raw count.
 */
package com.welvoza.apps.servicemgmt.service.service;

import com.welvoza.apps.servicemgmt.service.eventprovider.SERVICE_SearchResultProvider;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.apps.kpiapp.KPIMetricCalculationDetails;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service("servicemgntmetrics_PublicService")
public class SERVICEMGNTMETRICS_PublicService extends CockpitPublicServiceBase {

	private static final long serialVersionUID = 1L;

	@Autowired
    private ClassManager classManager;
	
	@Autowired
	private BASE_QueryService base_QueryService;
	
	@Autowired
	private SERVICE_SearchResultProvider service_SearchResultProvider;

	@Override
	public Help getHelp() {
		return null;
	}

    /**
     * Counts without a context object, passing null so that queryData's filter receives no
     * instance.
     */
    public KPIMetricCalculationDetails countUnresolvedByWeight( String entity, int weightFrom, int weightTo) {
    	return countUnresolvedByWeight(entity, null, weightFrom, weightTo);
    }

    public KPIMetricCalculationDetails countUnresolvedByWeight(String entity, Object forInstObj, int weightFrom, int weightTo) {
    	List<STATE_statusgroup> excludeStateGroups = Lists.newArrayList();
    	excludeStateGroups.add(STATE_statusgroup.COMPLETED);
    	excludeStateGroups.add(STATE_statusgroup.DEFERRED);

    	IBASE_Object forInstance = null;
    	// An IBASE_Object is used as is; any other non-null value is looked up through
    	// ClassManager, and a null value leaves forInstance null.
    	if (forInstObj != null) {
    		if (forInstObj instanceof IBASE_Object) {
    			forInstance = (IBASE_Object) forInstObj;
    		} else {
    			forInstance = classManager.getObject(forInstObj, false);
    		}
    	}
    	
        return countByStateAndWeight(entity, forInstance, excludeStateGroups, weightFrom, weightTo);
    }

	public List<IBASE_Object> queryData(String entity, IBASE_Object forInstance, List<STATE_statusgroup> ecludedStateGroupsList, int weightFrom, int weightTo) {
		List<ISERVICE_ItemBase> result = Lists.newArrayList();

		Map<String, Object> queryParams = Maps.newHashMap();
		// The excluded status groups are the only parameter the named queries receive; severity
		// and context filtering happen afterwards in memory.
		queryParams.put("excludeStateGroupsList", ecludedStateGroupsList );
		// Entity keys are compared ignoring case. A key that matches none of the three leaves
		// result as the empty list, so only an empty list reaches the provider's filter.
		if (StringUtils.equalsIgnoreCase(entity, "module_3_1-services-service_servicerequest")) {
			result = base_QueryService.runNamedQuery("service.requests", queryParams, -1);
		} else if (StringUtils.equalsIgnoreCase(entity, "module_3_1-services-service_incident")) {
			result = base_QueryService.runNamedQuery("service.incidents", queryParams, -1);
		} else if (StringUtils.equalsIgnoreCase(entity, "module_3_1-services-service_rfc")) {
			result = base_QueryService.runNamedQuery("service.rfcs", queryParams, -1);
		}
		// only the items whose severity lies within weightFrom and weightTo; an item without one weighs 0
		result.removeIf(item -> {
			// Every item the named queries return must implement ISERVICE_Event for this cast;
			// otherwise removeIf throws ClassCastException.
			SERVICE_Severity severity = ((ISERVICE_Event) item).getSeverity();
			int weight = severity != null && severity.getSeverity() != null ? severity.getSeverity() : 0;
			// Both bounds are inclusive. With weightFrom 1 and weightTo 3, weights 1 and 3 stay, 4
			// is dropped, and an item with no severity, which weighs 0, is dropped too.
			return weight < weightFrom || weight > weightTo;
		});
		
		// filter for access authorization and forInstance
		return service_SearchResultProvider.filter(result, forInstance);
	}

	private KPIMetricCalculationDetails countByStateAndWeight(String entity, IBASE_Object forInstance, List<STATE_statusgroup> ecludedStateGroupsList, int weightFrom, int weightTo) {
		KPIMetricCalculationDetails result = new KPIMetricCalculationDetails();
		
		// drilldown is disabled
		boolean calculated = false;
		
		List<IBASE_Object> dataResult = this.queryData(entity, forInstance, ecludedStateGroupsList, weightFrom, weightTo);
		
		// The count is taken after both the severity filter and the provider's filter, so it
		// reflects only items that passed both.
		int size = dataResult.size();
		
		result.setCalculatedValue(size);
		// The value is formatted with zero fraction digits, in the locale LocaleContextHolder
		// holds for the current thread.
		result.setCalculatedValueFormatted(NumberUtils.getFormatted(size,0, LocaleContextHolder.getLocale()));
		
		if (calculated) {
			// add drilldown
			Map<String, Object> additionalOverrideParams = Maps.newHashMap();
			additionalOverrideParams.put("entity", entity);
			additionalOverrideParams.put("severityWeightFrom", weightFrom);
			additionalOverrideParams.put("severityWeightTo", weightTo);
			CockpitFormAction drilldownAction = CockpitFormActionHelper.getMoreDetailsQuery("drilldown", "expand", "Details", 
					"$service.requestsSeverityWeight", additionalOverrideParams, CockpitResultFormat.LISTWITHINTENTS, CockpitResultsLayout.DATATABLE);
			result.addFormAction(drilldownAction);
		}		
        return result;
	}
	
	/**
	 * Unlike countUnresolvedByWeight, no weight range or context object applies here. The query
	 * rows are counted as returned, without passing through the search result provider.
	 */
	public KPIMetricCalculationDetails countOverdue(String entity) {

		List<STATE_statusgroup> ecludedStateGroupsList = Lists.newArrayList();
		ecludedStateGroupsList.add(STATE_statusgroup.COMPLETED);
		ecludedStateGroupsList.add(STATE_statusgroup.DEFERRED);
		List<String> entities = Lists.newArrayList();
		entities.add(entity);

		KPIMetricCalculationDetails result = new KPIMetricCalculationDetails();
		Map<String, Object> queryParams = Maps.newHashMap();
		queryParams.put("excludeStateGroupsList", ecludedStateGroupsList );
		// checkForDate is the value DateUtils.getMidnightPM gives for the current time, handed to
		// the overdue query for its date comparison.
		queryParams.put("checkForDate", DateUtils.getMidnightPM(DateUtils.now()) );
		// Any entity key other than incident or RFC, including an unknown one, falls back to the
		// service request overdue query.
		String overdueQuery = "service.requestsOverdue";
		if (StringUtils.equalsIgnoreCase(entity, "module_3_1-services-service_incident")) {
			overdueQuery = "service.incidentsOverdue";
		} else if (StringUtils.equalsIgnoreCase(entity, "module_3_1-services-service_rfc")) {
			overdueQuery = "service.rfcsOverdue";
		}

		List<ISERVICE_ItemBase> overdueItems = base_QueryService.runNamedQuery(overdueQuery, queryParams);
		// Only the raw value is set; no formatted value is filled in here.
		result.setCalculatedValue(overdueItems.size());

		return result;
	}
	
}

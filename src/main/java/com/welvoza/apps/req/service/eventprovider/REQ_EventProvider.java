/*
 * Adds calendar-style events for requirement objects to a cockpit search. When the referenced
 * object is a requirement specification, its due date becomes one event in the caller's grouped
 * result. The caller's search object is changed in place, and the same result instance that was
 * passed in is returned.
 */
package com.welvoza.apps.req.service.eventprovider;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_functreq.IREQ_FunctReq;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_reqspec.IREQ_ReqSpec;
import com.welvoza.server.core.facade.search.CockpitEventProviderBase;
import com.welvoza.server.core.facade.search.ICockpitEventProvider;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class REQ_EventProvider extends CockpitEventProviderBase implements ICockpitEventProvider {

	@Autowired private BASE_EntityConverter base_EntityConverter;
	
	@Override
	public CockpitSearchResultWithGroups getEvents(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {

		// A blank or null query string is replaced by "%" on the caller's own search object, so
		// addEvent and any later user of this search see a non-blank query.
		if(StringUtils.isBlank(search.getQueryString())) {
			search.setQueryString("%");
		}
	
		// Only requirement specifications yield an event; a null reference or any other type
		// leaves the result unchanged.
		if(refObject != null && refObject instanceof IREQ_ReqSpec) {
			IREQ_ReqSpec reqSpec = (IREQ_ReqSpec) refObject;
			// The specification is converted once for the given format and layout, then passed
			// with its subject text and due date; label "Due Date" and key "duedate" go to
			// addEvent as given.
			addEvent(base_EntityConverter, base_EntityConverter.performBaseConversion(reqSpec, resultFormat, resultsLayout), reqSpec.getSubjectMLString(), reqSpec.getDueDate(), null, "Due Date", "duedate", search, resultWithGroups, resultFormat, resultsLayout);
		}
			
		return resultWithGroups;
	}

	@Override
	public List<Class<?>> getAppliesToClasses() {
		// A fresh list of two types is built on each call, so a caller that changes it does not
		// affect later calls.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(IREQ_Base.class);
		classes.add(IREQ_FunctReq.class);
		return classes;
	}

}

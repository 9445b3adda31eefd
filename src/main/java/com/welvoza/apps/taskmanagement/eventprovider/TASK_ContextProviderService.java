/*
 * Adds a group of follow-up tasks to the search results shown for a task. getAppliesToClasses
 * declares ITASK_Task as the only type this provider covers, and getContext checks the reference
 * object again before it hands the task's follow-up tasks to the inherited addContextGroup
 * together with the injected converter.
 */
package com.welvoza.apps.taskmanagement.eventprovider;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.search.CockpitContextProviderBase;
import com.welvoza.server.core.facade.search.ICockpitContextProvider;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TASK_ContextProviderService extends CockpitContextProviderBase implements ICockpitContextProvider {
	
	@Autowired
	private BASE_EntityConverter	base_EntityConverter;
	
	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		// A null reference object, or one that is not a task, skips all work and returns the same
		// resultWithGroups that was passed in.
		if(refObject!=null) {
			if(refObject instanceof ITASK_Task) {				
				ITASK_Task task = (ITASK_Task) refObject;
				// The group is labelled "Follow up tasks" under the key "followup", and the
				// caller's search, format and layout are passed on unchanged.
				this.addContextGroup(this.base_EntityConverter, task.getFollowuptasks(), "Follow up tasks", "followup", search, resultWithGroups, resultFormat, resultsLayout);									
			}
		}		
		return resultWithGroups;
	}
	@Override
	public List<Class<?>> getAppliesToClasses() {
		// A new list is built on every call, so callers may change it without affecting later
		// calls.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(ITASK_Task.class);
		return classes;
	}
	@Override
	public int getSearchBeanSortOrder() {
		// Fixed order value of 10 for this provider.
		return 10;
	}
}

/*
 * Contract for an adapter that exchanges CLM work items with an external content provider. It
 * covers search, create, update, get by id, delete, and lookups of timelines and categories by
 * name. Most calls take a content provider action, while delete takes an operation.
 */
package com.welvoza.adapter.clm;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_category.CCM_Category;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovideraction.IDTX_ContentProviderAction;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovideroperation.IDTX_ContentProviderOperation;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTX_ContentProviderQuery;

import java.util.List;
import java.util.Map;

public interface IDATAEXCHANGE_CLMAdapter {
	
	// SEARCH
	List<CCM_WorkItem> search(IDTX_ContentProviderQuery query, 
			String queryValue, 
			String queryOptions, 
			int start);
	
	// CREATE, UPDATE, DELETE
	CCM_WorkItem create(IDTX_ContentProviderAction datasource, String table, CCM_WorkItem workItem);

	/**
	 * Custom field values are passed as a map beside the work item, not taken from it.
	 */
	CCM_WorkItem update(IDTX_ContentProviderAction datasource, 
			String table, 
			CCM_WorkItem workItem, 
			Map<String,Object> customFields);
	
	/**
	 * The lookup goes by id within the given datasource action.
	 */
	CCM_WorkItem getById(IDTX_ContentProviderAction datasource, String id);

	/**
	 * Unlike the other calls, this one receives an operation rather than an action.
	 */
	void delete(IDTX_ContentProviderOperation datasource, String id);

	/**
	 * The boolean lets the caller ask for a missing timeline to be created.
	 */
	CCM_Timeline getTimelineByName(IDTX_ContentProviderAction action, String name, boolean createIfMissing);

	/**
	 * The boolean lets the caller ask for a missing category to be created.
	 */
	CCM_Category getFiledAgainstByName(IDTX_ContentProviderAction action, String name, boolean createIfMissing);
	
}

/*
 * Collects the activity log entries linked to a business case. It asks the link service for
 * objects attached to the case under one link type key, following links in both directions and
 * naming the log entry class. It then keeps only those that are log entries, in the order
 * returned.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.apps.links.LINK_LinkService;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.model.links.LINK_LinkHierarchy;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("case_EventService")
public class CASE_EventService {
	
	@Autowired private LINK_LinkService link_LinkService;

	public List<ACTIVITY_LogEntry> eventsForBusinessCaseDataProvider(CASE_BusinessCase businessCase) {

		List<IBASE_Object> linkedResult = link_LinkService.getLinkedObjects("SCHEDULE::1_1::RELATEDOBJECT", null, businessCase, LINK_LinkHierarchy.BIDIRECTIONAL, null, ACTIVITY_LogEntry.class);
		List<ACTIVITY_LogEntry> logEntriesList = Lists.newArrayList();
		
		// The type check guards the cast, so any other linked object type in the result is dropped
		// rather than causing a failure.
		for(IBASE_Object linkedInstance : linkedResult) {
			if(linkedInstance instanceof ACTIVITY_LogEntry) {
				logEntriesList.add((ACTIVITY_LogEntry) linkedInstance);
			}
		}
		
		return logEntriesList;
	}
	
}

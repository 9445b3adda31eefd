/*
 * Applies client change sets to chart objects, persists them and returns the converted object to
 * the caller. The framework is expected to call applies first, then applyChangeSet; the entry's
 * operation decides whether field values are copied onto the instance. The instance is then saved
 * and turned into a result carrying the entry's connection id. Other operations change no fields,
 * yet the instance is still saved and converted.
 */
package com.welvoza.apps.charts.service;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chart.IVISUAL_Chart;
import com.welvoza.server.core.facade.transitions.ICockpitChangeSetProvider;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetAllowedChange;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetEntryData;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetOperation;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSet;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSetEntry;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VISUAL_ChangeSetProvider implements ICockpitChangeSetProvider {

	private static final Logger LOGGER = LoggerFactory.getLogger(VISUAL_ChangeSetProvider.class);
	
	/**
	 * Persists the instance once the entry's field changes have been copied onto it.
	 */
	@Autowired
	private BeanUtils beanUtils;
	
	/**
	 * Turns the saved instance into the result object returned to the client.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	
	/**
	 * Returns true for every IVISUAL_Chart instance; the change set entry is not inspected.
	 */
	@Override
	public boolean applies(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry) {
		
		boolean applies = false;
		
		if (!applies && refInstance != null && refInstance instanceof IVISUAL_Chart) {
			applies = true;
		}
		
		return applies;
	}
	
	@Override
	public CockpitRestResponse<List<CockpitRestDefaultBase>> applyChangeSet(IBASE_Object refInstance, CockpitDataChangeSet changeSet, CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {

		CockpitRestResponse<List<CockpitRestDefaultBase>> response = new CockpitRestResponse<>();
		List<CockpitRestDefaultBase> resultList = Lists.newArrayList();
		
		// When the entry carries no operation, it is inferred: a non-blank objid means the object
		// already exists, so it is an update, otherwise a create.
		CockpitChangeSetOperation operation = processEntry.getOperation();
		if (operation == null) {
			if (StringUtils.isNotBlank(processEntry.getObjid())) operation = CockpitChangeSetOperation.update;
			else operation = CockpitChangeSetOperation.create;
		}
		
		// With a null instance nothing is saved and the response goes back with no result set.
		if (refInstance != null) {
			
			Date dateValue = null;
			
			switch (operation) {
			
			
		    /**
		     * only updates change field values
		     */
			case update:
				if (processEntry.getData() != null) {
					for (CockpitChangeSetEntryData entryData : processEntry.getData()) {
						
						// Entries with a blank field id or a null new value are skipped, so a null
						// can never be written to a field.
						if (StringUtils.isNotBlank(entryData.getFieldId()) && entryData.getNewValue() != null) {
							
						    String fieldId = entryData.getFieldId();
						    // Lowercasing makes matching case-insensitive, so both "timestampFrom"
						    // and "TIMESTAMPFROM" reach the first case.
						    switch (fieldId.toLowerCase()) {
						    	
						    /**
						     * time tracking entry
						     */
						    case "timestampfrom":
						    	// An ISO-style value has its trailing ".000Z" removed and its "T"
						    	// separator turned into a space before parsing. A value with other
						    	// fractional seconds keeps its suffix.
						    	String dateFromStr = entryData.getNewValue().toString().replace(".000Z", "").replace("T", " ");
						    	dateValue = DateUtils.getDateFromString(dateFromStr);
						    	// The range start is set only when the instance is also a time
						    	// tracking entry and the string parsed; otherwise the value is
						    	// ignored.
						    	if (refInstance instanceof ITIMETRACKING_Entry && dateValue != null) {
						    		ITIMETRACKING_Entry entry = (ITIMETRACKING_Entry)refInstance;
						    		entry.setWorkrangeRangeFrom(dateValue);
						    	}
						    	break;
						    case "timestampto":
						    	String dateToStr = entryData.getNewValue().toString().replace(".000Z", "").replace("T", " ");
						    	dateValue = DateUtils.getDateFromString(dateToStr);
						    	if (refInstance instanceof ITIMETRACKING_Entry && dateValue != null) {
						    		ITIMETRACKING_Entry entry = (ITIMETRACKING_Entry)refInstance;
						    		entry.setWorkrangeRangeTo(dateValue);
						    	}
						    	break;
							default:
								break;
						    }
						}	
					}
				}
			break;
			default:
				break;
			}
			
			/**
			 * after change set items have been applied, save object
			 */
			beanUtils.saveAndFlush(refInstance);
			
			CockpitRestDefault result = base_EntityConverter.convert(refInstance, new CockpitSearchResultWithGroups(),
																	 		 resultFormat, 
																	 		 resultsLayout);
			/**
			 * Add a connection id, so that the calling client can align this result with 
			 * the called change set entry
			 */
			result.setcId(processEntry.getcId());
			// The list always holds exactly one entry, the converted instance.
			resultList.add(result);
			response.setResult(resultList);
		}
		
		/**
		 * job is done - return
		 */
		return response;
	}


	@Override
	public CockpitRestResponse<List<CockpitChangeSetAllowedChange>> getAllowedChanges(IBASE_Object refInstance, CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		
		// Returns an empty response with no result, so no changes are offered for charts.
		return new CockpitRestResponse<List<CockpitChangeSetAllowedChange>>();
	}


	@Override
	public CockpitRestResponse<List<CockpitRestDefaultBase>> getAllowedValues(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return null;
	}
}

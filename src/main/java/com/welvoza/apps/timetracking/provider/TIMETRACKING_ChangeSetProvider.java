/*
 * Decides whether a cockpit change-set entry is handled here, and applies timestamp updates from
 * it to a time-tracking entry. applies accepts an entry whose operation is
 * getAllowedCreationTargets, or a reference instance that is an ITIMETRACKING_Entry.
 * applyChangeSet works out the operation and, for updates, copies parsed "timestampfrom" and
 * "timestampto" values onto the entry's work range. It then saves the instance through beanUtils
 * and converts it with base_EntityConverter into a one-element result tagged with the change-set
 * entry's cId. getAllowedChanges returns a response with no result set, and getAllowedValues
 * returns null.
 */
package com.welvoza.apps.timetracking.provider;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKING_Entry;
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
public class TIMETRACKING_ChangeSetProvider implements ICockpitChangeSetProvider {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(TIMETRACKING_ChangeSetProvider.class);

	/**
	 * Persists the reference instance after any field updates, before it is converted.
	 */
	@Autowired
	private BeanUtils beanUtils;
	/**
	 * Turns the saved entity into the REST result object that applyChangeSet returns.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	
	@Override
	public boolean applies(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry) {
		// The operation check does not look at refInstance, so a getAllowedCreationTargets entry
		// is accepted even when refInstance is null.
		boolean applies = false;
		if (changeSetEntry != null &&
				CockpitChangeSetOperation.getAllowedCreationTargets.equals(changeSetEntry.getOperation())) {
			applies = true;
		}
		if (!applies && refInstance != null) {
			if (refInstance instanceof ITIMETRACKING_Entry) {
				applies = true;
			}
		}
		return applies;
	}
	
	@Override
	public CockpitRestResponse<List<CockpitRestDefaultBase>> applyChangeSet(IBASE_Object refInstance,
			CockpitDataChangeSet changeSet, CockpitDataChangeSetEntry processEntry, 
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		
		CockpitRestResponse<List<CockpitRestDefaultBase>> response = new CockpitRestResponse<List<CockpitRestDefaultBase>>();
		List<CockpitRestDefaultBase> resultList = Lists.newArrayList();

		// When no operation is given, the presence of an object id decides it: an objid of "abc"
		// yields update, while null or blank yields create.
		CockpitChangeSetOperation operation = processEntry.getOperation();
		if (operation==null) {
			// determine operation by provided data
			if (StringUtils.isNotBlank(processEntry.getObjid())) {
				operation = CockpitChangeSetOperation.update;
			} else {
				operation = CockpitChangeSetOperation.create;
			}
		}
		
		// Without a reference instance nothing is saved, and the response is returned with no
		// result set.
		if (refInstance != null) {
			String value_string;
			Date dateValue = null;
			// Only update changes fields; create and every other operation take the default
			// branch, but the instance is still saved and converted below.
			switch (operation) {
				case update:
					// apply update
					if (processEntry.getData() != null) {
						for (CockpitChangeSetEntryData entryData : processEntry.getData()) {
							// Data entries with a blank field id or a null new value are skipped,
							// so they never clear a timestamp.
							if (StringUtils.isNotBlank(entryData.getFieldId()) &&
									entryData.getNewValue() != null) {
								
								String fieldId = entryData.getFieldId();
								// Field ids are matched after lower-casing, so "timestampTo" and
								// "TIMESTAMPTO" both reach the first case; any other field id is
								// ignored.
								switch(fieldId.toLowerCase()) {
									case "timestampto":
										// Strips a literal ".000Z" suffix and turns every "T" into
										// a space, so an ISO timestamp with zero milliseconds
										// becomes a "date time" string for DateUtils; other
										// millisecond values keep their suffix.
										value_string = entryData.getNewValue().toString()
											.replace(".000Z", "").replace("T", " ");
										dateValue = DateUtils.getDateFromString(value_string);
										// If parsing yields null, or the instance is not a
										// time-tracking entry, the end of the range is left
										// unchanged.
										if (refInstance instanceof ITIMETRACKING_Entry &&
												dateValue != null) {
													ITIMETRACKING_Entry entry = (ITIMETRACKING_Entry) refInstance;
													entry.setWorkrangeRangeTo(dateValue);
										}
										break;
									case "timestampfrom":
										value_string = entryData.getNewValue().toString()
												.replace(".000Z", "").replace("T", " ");
										// Same conversion as for the end timestamp; an unparsable
										// value leaves the start of the range unchanged.
										dateValue = DateUtils.getDateFromString(value_string);
										if (refInstance instanceof ITIMETRACKING_Entry &&
												dateValue != null) {
													ITIMETRACKING_Entry entry = (ITIMETRACKING_Entry) refInstance;
													entry.setWorkrangeRangeFrom(dateValue);
										}
										break;
								}
							}
						}
					}
					break;
				default:
					break;
			}
		
			// save changes
			beanUtils.saveAndFlush(refInstance);
			
			// convert to CockpitRestDefault
			CockpitRestDefault result = base_EntityConverter.convert(refInstance,
					new CockpitSearchResultWithGroups(), resultFormat, resultsLayout);
		
			// add transaction id
			result.setcId(processEntry.getcId());
			
			// add to list
			resultList.add(result);
			
			// set data result
			response.setResult(resultList);
		}
		
		return response;
	}
	
	@Override
	public CockpitRestResponse<List<CockpitChangeSetAllowedChange>> getAllowedChanges(IBASE_Object refInstance,
			CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return new CockpitRestResponse<List<CockpitChangeSetAllowedChange>>();
	}

	@Override
	public CockpitRestResponse<List<CockpitRestDefaultBase>> getAllowedValues(IBASE_Object refInstance,
			CockpitDataChangeSetEntry changeSetEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return null;
	}
}

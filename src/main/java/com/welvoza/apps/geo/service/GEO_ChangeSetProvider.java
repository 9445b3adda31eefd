/*
 * Applies change-set edits to geo location entities. applies accepts only IGEO_Location
 * references, and applyChangeSet works out a missing operation, copies latitude and longitude
 * values onto the location for updates, saves it, and returns the converted entity tagged with the
 * entry's cId. The injected beanUtils persists the instance and base_EntityConverter builds the
 * REST result. The allowed-changes query returns an empty response, and the allowed-values query
 * returns null.
 */
package com.welvoza.apps.geo.service;

import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_location.IGEO_Location;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.transitions.ICockpitChangeSetProvider;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.BeanUtils;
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

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GEO_ChangeSetProvider implements ICockpitChangeSetProvider {

	private static final Logger LOGGER = LoggerFactory.getLogger(GEO_ChangeSetProvider.class);

	/**
	 * Used only to persist the reference instance after the change set is applied;
	 * base_EntityConverter below turns the saved instance into the returned result.
	 */
	@Autowired
	private BeanUtils beanUtils;	

	@Autowired
	private BASE_EntityConverter base_EntityConverter;


	@Override
	public boolean applies(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry) {
		boolean applies = false;
		// Only IGEO_Location instances qualify; the change set entry is not consulted.
		if (!applies && refInstance != null  && refInstance instanceof IGEO_Location) {
			applies = true;
		}
		return applies;
	}


	/**
	 * Requires a non-null processEntry, because its operation is read first. With a null
	 * refInstance nothing is saved and the response carries no result.
	 */
	@Override
	public CockpitRestResponse<List<CockpitRestDefaultBase>> applyChangeSet(IBASE_Object refInstance, CockpitDataChangeSet changeSet,
			CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {

		CockpitRestResponse<List<CockpitRestDefaultBase>> response = new CockpitRestResponse<List<CockpitRestDefaultBase>>();
		List<CockpitRestDefaultBase> resultList = Lists.newArrayList();

		CockpitChangeSetOperation operation = processEntry.getOperation();

		// patch operation if not set
		if (operation == null) {
			if (StringUtils.isNotBlank(processEntry.getObjid())) {
				operation = CockpitChangeSetOperation.update;
			} else {
				operation = CockpitChangeSetOperation.create;
			}
		}

		if (refInstance != null) {
			
			// Only update changes fields. Create and any other operation fall through to default
			// and still reach the save and conversion below.
			switch (operation) {
			case update:
				if (processEntry.getData() != null) {
					for (CockpitChangeSetEntryData entryData : processEntry.getData()) {
						// Entries with a blank field id or a null new value are skipped, so a
						// coordinate cannot be cleared this way.
						if (StringUtils.isNotBlank(entryData.getFieldId()) && entryData.getNewValue() != null) {
							String fieldId = entryData.getFieldId();
							// Lowercasing makes the match case-insensitive, so "customFields.Lat"
							// hits the first case. Unknown field ids are ignored.
							switch (fieldId.toLowerCase()) {
							case "customfields.lat":
								String latStr = entryData.getNewValue().toString();
								if (refInstance instanceof IGEO_Location) {
									IGEO_Location location = (IGEO_Location) refInstance;
									// Float.valueOf parses the value's string form: "48.2" sets
									// 48.2f, while a non-numeric string throws
									// NumberFormatException and ends the whole call.
									location.setLat(Float.valueOf(latStr));
								}
								break;

							case "customfields.lon":
								String lonStr = entryData.getNewValue().toString();
								if (refInstance instanceof IGEO_Location) {
									IGEO_Location location = (IGEO_Location) refInstance;
									location.setLon(Float.valueOf(lonStr));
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
						
			// The instance is saved even when no field changed, for example on a create entry or
			// an update with no matching fields.
			beanUtils.saveAndFlush(refInstance);
			
			CockpitRestDefault result = base_EntityConverter.convert(refInstance, new CockpitSearchResultWithGroups(), resultFormat, resultsLayout);
			// The entry's cId is copied onto the result so the caller can match each result to the
			// change-set entry that produced it.
			result.setcId(processEntry.getcId());
			resultList.add(result);
			response.setResult(resultList);
			
		}

		return response;
	}

	/**
	 * The response has no result set, so no changes are offered for any object.
	 */
	@Override
	public CockpitRestResponse<List<CockpitChangeSetAllowedChange>> getAllowedChanges(IBASE_Object refInstance, CockpitDataChangeSetEntry processEntry,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {

		return new CockpitRestResponse<List<CockpitChangeSetAllowedChange>>();
	}


	/**
	 * This returns null rather than a response, so callers must handle null.
	 */
	@Override
	public CockpitRestResponse<List<CockpitRestDefaultBase>> getAllowedValues(IBASE_Object refInstance,
			CockpitDataChangeSetEntry changeSetEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return null;
	}

}

/*
 * Contract for components that handle change sets sent to the server. A caller asks applies for an
 * object and an entry. For an object and entry that a provider accepts, the caller can apply the
 * whole set, or ask which changes and values the entry allows. Every other method answers with a
 * CockpitRestResponse shaped by the given result format and layout.
 */
package com.welvoza.server.core.facade.transitions;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetAllowedChange;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSet;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSetEntry;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.List;

/**
 * Applies the entries of a change set (/rest/changeset) to the objects it {@link #applies} to.
 */
public interface ICockpitChangeSetProvider {

	/**
	 * Tells whether this provider handles the given change-set entry on the referenced object.
	 */
	boolean applies(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry);

	/**
	 * Applies the change set to the referenced object, with processEntry as the entry being worked
	 * on, and returns the resulting objects.
	 */
	CockpitRestResponse<List<CockpitRestDefaultBase>> applyChangeSet(IBASE_Object refInstance, CockpitDataChangeSet changeSet,
			CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout);

	/**
	 * Lists the changes the processed entry may make on the referenced object.
	 */
	CockpitRestResponse<List<CockpitChangeSetAllowedChange>> getAllowedChanges(IBASE_Object refInstance, CockpitDataChangeSetEntry processEntry,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout);

	/**
	 * Lists the values the entry may take on the referenced object, as result objects.
	 */
	CockpitRestResponse<List<CockpitRestDefaultBase>> getAllowedValues(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout);
}

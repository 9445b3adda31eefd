/*
 * Supplies lists for editing transfer profiles: a profile's entries in sort order, the sync fields
 * of a profile that belong to a given context under selected transfer types, and the allowed
 * custom field values for the source and target sides of a value assignment.
 * getSyncFieldsForContext loads the profile's entries through transferentries when the profile
 * holds none. The value-list methods return an empty list whenever a needed link is missing.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.DTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntryRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.utils.ListUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "dtx_TransferProfileService")
@Transactional
public class DTX_TransferProfileService implements Serializable {

	private static final long											serialVersionUID							= 1L;

	@Autowired
	private DTX_TransferProfileEntryRepository							dTX_TransferProfileEntryRepository;

	@Autowired
	private BASE_CustomFieldsService									base_CustomFieldsService;
	
	/**
	 * Get all transfer entries for the mapping definition
	 */
    public List<IDTX_TransferProfileEntry> transferentries(IBASE_Object transferProfile) {
    	// Starts empty, so a null or unsaved profile (no id) yields an empty result.
    	List<DTX_TransferProfileEntry> transferEntries = Lists.newArrayList();
    	
		/** create a list of transfers **/
		if(transferProfile != null && transferProfile.getId() != null) {
			// An example entity with only the profile set serves as the filter for a
			// query-by-example search.
			DTX_TransferProfileEntry transferProfileExample = new DTX_TransferProfileEntry(false);
			transferProfileExample.setTransferProfile((IDTX_TransferProfile) transferProfile);
	    	transferEntries = dTX_TransferProfileEntryRepository.find((Identifiable) transferProfileExample, AccessFor.FIND_INTERNAL);
			
			for(IDTX_TransferProfileEntry transferEntry : transferEntries) {
			    // Each found entry is refreshed from the repository before the list is sorted.
			    dTX_TransferProfileEntryRepository.refresh((Identifiable) (DTX_TransferProfileEntry) transferEntry);
			}
			
			// Orders the entries by their entrySortOrder property.
			ListUtils.sortByNumnber(transferEntries, "entrySortOrder");
		}
		
    	// Copies into a list of the interface type, since a List of DTX_TransferProfileEntry
    	// cannot be returned as a List of IDTX_TransferProfileEntry.
    	List<IDTX_TransferProfileEntry> transferProfileEntryResult = Lists.newArrayList();
		if(transferEntries != null && !transferEntries.isEmpty()) {
			for (IDTX_TransferProfileEntry profileEntry : transferEntries) {
				transferProfileEntryResult.add(profileEntry);
			}
		}
		return transferProfileEntryResult;
    }
	
	/**
	 * Get all synchronization fields for the selected context.
	 */
    public List<IDTX_SyncField> getSyncFieldsForContext(IDTX_TransferProfile transferProfile, IDTX_ContentProviderContext context) {

		// Entries are loaded only when the profile holds none; transferProfile, its entry list and
		// context must be non-null, because they are dereferenced without checks.
		if(transferProfile.getTransferentries().isEmpty()) {
			transferProfile.setTransferentries(transferentries(transferProfile));
		}

		List<IDTX_SyncField> syncFieldList = Lists.newArrayList();
		for(IDTX_TransferProfileEntry transferEntry : transferProfile.getTransferentries()) {
			if(transferEntry.getSyncfield1() != null) {
				IDTX_ContentProviderContext syncField1Context = transferEntry.getSyncfield1().getObjexternalcontentprovidercontext();

				boolean considerField = false;
				// Field 1 counts when it has no context of its own and the given context is the
				// profile's context1, or when its own context equals the given context and also
				// context1. A field 1 on context X is therefore skipped for context X whenever
				// context1 is not X.
				if(syncField1Context == null && context.equals(transferProfile.getContext1()) ) {
					considerField = true;
				} else if(syncField1Context != null && context.equals(syncField1Context) && context.equals(transferProfile.getContext1())) {
					considerField = true;
				}

				// Only F1_TAKES_F2 and F1_TAKES_EXPR add field 1. Because field 2 needs one of the
				// F2 types, a single entry adds at most one of its two fields.
				if(considerField && (DTX_TransferType.F1_TAKES_F2.equals(transferEntry.getTransfertype()) || DTX_TransferType.F1_TAKES_EXPR.equals(transferEntry.getTransfertype()))) {
					syncFieldList.add(transferEntry.getSyncfield1());
				}
			}

			if(transferEntry.getSyncfield2() != null) {
				IDTX_ContentProviderContext syncField2Context = transferEntry.getSyncfield2().getObjexternalcontentprovidercontext();

				boolean considerField = false;
				// Unlike field 1, a field 2 whose own context equals the given context counts
				// whatever the profile's context2 is: own context X, given X, context2 Y still
				// counts.
				if(syncField2Context == null && context.equals(transferProfile.getContext2()) ) {
					considerField = true;
				} else if(context.equals(transferEntry.getSyncfield2().getObjexternalcontentprovidercontext())) {
					considerField = true;
				}

				// Only F2_TAKES_F1 and F2_TAKES_EXPR add field 2.
				if(considerField && (DTX_TransferType.F2_TAKES_F1.equals(transferEntry.getTransfertype()) || DTX_TransferType.F2_TAKES_EXPR.equals(transferEntry.getTransfertype()))) {
					syncFieldList.add(transferEntry.getSyncfield2());
				}
			}
		}

		return syncFieldList;
    }
    
	/**
	 * Returns a list of possible new/current source values
	 */
	public List<IBASE_CustomFieldValue> sourceNewValuesDataProvider(DTX_TransferValueAssignmentEntry valueAssignmentEntry) {

		// Stays empty when the entry, its source field, that field's custom field or the source
		// context is null.
		List<IBASE_CustomFieldValue> newValuesList = Lists.newArrayList();

		if ((valueAssignmentEntry != null) && (valueAssignmentEntry.getSourceField() != null) && (valueAssignmentEntry.getSourceField().getCustomField() != null) && (valueAssignmentEntry.getSourceContext() != null)) {
			// Allowed values come from the source field's custom field within the source context.
			newValuesList = base_CustomFieldsService.getAllowedValues(valueAssignmentEntry.getSourceField().getCustomField(), valueAssignmentEntry.getSourceContext());
		}
		return newValuesList;
	}

	/**
	 * Returns a list of possible new/current target values
	 */
	public List<IBASE_CustomFieldValue> targetNewValuesDataProvider(DTX_TransferValueAssignmentEntry valueAssignmentEntry) {

		// Mirrors the source method for the target side: empty unless the entry, target field, its
		// custom field and target context are all present.
		List<IBASE_CustomFieldValue> newValuesList = Lists.newArrayList();

		if ((valueAssignmentEntry != null) && (valueAssignmentEntry.getTargetField() != null) && (valueAssignmentEntry.getTargetField().getCustomField() != null) && (valueAssignmentEntry.getTargetContext() != null)) {
			newValuesList = base_CustomFieldsService.getAllowedValues(valueAssignmentEntry.getTargetField().getCustomField(), valueAssignmentEntry.getTargetContext());
		}
		return newValuesList;
	}

}

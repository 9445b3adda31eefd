/*
 * Builds a DTX_DataFlow view of one or more transfer profiles. getFlow loads each profile by id,
 * asks DTX_TransferProfileService for its entries, collects the distinct contexts on both sides of
 * every profile and turns each entry into one or more DTX_DataFlowFieldEntry rows.
 * fillSourceAndTarget fills each row's source and target context, field and detail values
 * according to the entry's transfer direction. When a focus context is given, each row gets a sort
 * key built from that context's field and value, and the rows are sorted by it; otherwise they are
 * returned in the order they were produced.
 */
package com.welvoza.apps.dataexchange.dataflow;

import com.welvoza.apps.dataexchange.dataflow.model.DTX_DataFlow;
import com.welvoza.apps.dataexchange.dataflow.model.DTX_DataFlowFieldEntry;
import com.welvoza.apps.dataexchange.service.DTX_TransferProfileService;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.IDTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.ListUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dtx_DataFlowService")
@Transactional
public class DTX_DataFlowService extends CockpitServiceBase {
    private static final long serialVersionUID = 1L;

    @Autowired
    private DTX_TransferProfileRepository dTX_TransferProfileRepository;

    @Autowired
    private DTX_TransferProfileService dtx_TransferProfileService;

    /**
     * Gets flow.
     *
     * @param transferProfileIdList the transfer profile Id list
     * @param focusOnContext  the focus on context
     * @return the flow
     */
    public DTX_DataFlow getFlow(List<String> transferProfileIdList, IDTX_ContentProviderContext focusOnContext) {
        // The result is never null. With a null or empty id list it carries an empty context list
        // and an empty value list.
        DTX_DataFlow dataFlow = new DTX_DataFlow();
        List<IDTX_ContentProviderContext> contextList = com.google.common.collect.Lists.newArrayList();
        List<DTX_DataFlowFieldEntry> valueList = com.google.common.collect.Lists.newArrayList();


        if (transferProfileIdList != null && !transferProfileIdList.isEmpty()) {
            List<IDTX_TransferProfile> transferProfileList = com.google.common.collect.Lists.newArrayList();
            for (String transferProfileId : transferProfileIdList) {
                // Every id is loaded, duplicates included.
                transferProfileList.add(dTX_TransferProfileRepository.getById(transferProfileId));
            }

            // A HashMap keyed by profile, so rows come out in the map's iteration order, which is
            // not tied to the order of transferProfileIdList. A profile loaded twice that compares
            // equal to itself is expanded only once.
            Map<IDTX_TransferProfile, List<IDTX_TransferProfileEntry>> transferProfileMap = Maps.newHashMap();
            for (IDTX_TransferProfile transferProfile : transferProfileList) {
                List<IDTX_TransferProfileEntry> transferProfileEntries = dtx_TransferProfileService.transferentries(transferProfile);
                transferProfileMap.put(transferProfile, transferProfileEntries);
                // contains relies on equals, so each context appears once, in first-seen order,
                // with context1 listed before context2 of the same profile.
                if (!contextList.contains(transferProfile.getContext1())) {
                    contextList.add(transferProfile.getContext1());
                }
                if (!contextList.contains(transferProfile.getContext2())) {
                    contextList.add(transferProfile.getContext2());
                }
            }

            for (Map.Entry<IDTX_TransferProfile, List<IDTX_TransferProfileEntry>> entry : transferProfileMap.entrySet()) {
                for (IDTX_TransferProfileEntry profileEntry : entry.getValue()) {
                    // Records whether the fallback or value-assignment branch already made a row,
                    // so that the field-level row below is made only when neither did.
                    boolean profileEntryProcessed = false;

                    /* Fallback match by text detail level*/
                    if (profileEntry.getTransferfallbackmatchbytext() != null && profileEntry.getTransferfallbackmatchbytext()) {
                        // A null fallback flag counts as false. An entry with the flag set and n
                        // value assignments gives 1 + n rows, because both branches run; two
                        // assignments, for example, give 3 rows.
                        profileEntryProcessed = true;
                        DTX_DataFlowFieldEntry value = new DTX_DataFlowFieldEntry();
                        // Only the non-blankness of "*" matters: fillSourceAndTarget writes its own "*"
                        // rather than this argument.
                        value = fillSourceAndTarget(value, profileEntry.getTransfertype(), profileEntry, null, "*");
                        value.setTransferType(profileEntry.getTransfertype());
                        value.setTransferProfileEntry(profileEntry);
                        valueList.add(value);
                    }

                    /* Value assignment detail level*/
                    if (profileEntry.getTransfervalueassignment() != null && !profileEntry.getTransfervalueassignment().isEmpty()) {
                        // One row per value assignment entry, each filled from that assignment
                        // rather than from the profile entry's own sync fields.
                        for (IDTX_TransferValueAssignmentEntry valueAssignmentEntry : profileEntry.getTransfervalueassignment()) {
                            DTX_DataFlowFieldEntry value = new DTX_DataFlowFieldEntry();

                            profileEntryProcessed = true;
                            value = fillSourceAndTarget(value, profileEntry.getTransfertype(), profileEntry, valueAssignmentEntry, null);

                            value.setTransferProfileEntry(profileEntry);
                            value.setTransferType(profileEntry.getTransfertype());
                            valueList.add(value);
                        }
                    }

                    /* Field detail level.*/
                    if (!profileEntryProcessed) {
                        // Field-level row. fillSourceAndTarget gets neither an assignment nor a
                        // fixed value, so it sets only the contexts and the profile entry's sync
                        // fields and leaves both detail values unset.
                        DTX_DataFlowFieldEntry value = new DTX_DataFlowFieldEntry();
                        value.setTransferProfileEntry(profileEntry);
                        value = fillSourceAndTarget(value, profileEntry.getTransfertype(), profileEntry, null, null);
                        value.setTransferType(profileEntry.getTransfertype());
                        valueList.add(value);
                    }
                }
            }
        }

        dataFlow.setContexts(contextList);

        /* Sort data flow detail by field key and value of the focused context.*/
        if(focusOnContext != null)
        {
            List<DTX_DataFlowFieldEntry> groupedValueList = Lists.newArrayList();
            for (DTX_DataFlowFieldEntry valueListEntry : valueList) {
                // A row with no field in the focus context gets no sort key here but is still
                // added to the list that gets sorted.
                IDTX_SyncField sortValueField = valueListEntry.getFieldForContext(focusOnContext);

                if(sortValueField!=null) {
                    String sortField;
                    // A custom field is keyed by its external key, and a built-in field by the
                    // name of its field type enum constant.
                    if (sortValueField.getCustomField() != null) {
                        sortField = sortValueField.getCustomField().getObjexternalkey();
                    } else {
                        sortField = sortValueField.getFieldType().name();
                    }

                    // Example: a custom field with external key "prio" and value "High" gives
                    // "prio_High", which is stored as "PRIO_HIGH". A null value becomes the text
                    // "null" through string concatenation, giving "PRIO_NULL". Upper-casing lets
                    // keys that differ only in letter case sort together.
                    String sortValue = sortField + "_" + valueListEntry.getValueForContext(focusOnContext);
                    valueListEntry.setSortKey(sortValue.toUpperCase());
                }

                groupedValueList.add(valueListEntry);
            }

            // The property name "sortKey" is passed as text, so it must match the row's sort key
            // property for the sort to use it.
            ListUtils.sortByText(groupedValueList, "sortKey");

            dataFlow.setValues(groupedValueList);
        }
        else
            dataFlow.setValues(valueList);

        return dataFlow;
    }

    private DTX_DataFlowFieldEntry fillSourceAndTarget(DTX_DataFlowFieldEntry value, DTX_TransferType transferType, IDTX_TransferProfileEntry profileEntry, IDTX_TransferValueAssignmentEntry valueAssignmentEntry, String fixedValue){
        // Switching on a null transfer type throws NullPointerException. Any type other than the
        // two cases below leaves contexts, fields and detail values unset, yet getFlow still adds
        // the row with only its profile entry and transfer type.
        switch (transferType) {
            // The row's source is context2 and its target is context1. With an assignment, the
            // row's source field is the assignment's target field and its target field is the
            // assignment's source field. SyncField2DetailValue holds the value paired with the
            // row's source field and SyncField1DetailValue the value paired with its target field,
            // a pairing that F2_TAKES_F1 keeps as well.
            case F1_TAKES_F2:
                value.setSourceContext(profileEntry.getTransferProfile().getContext2());
                // An assignment takes precedence over fixedValue, and a value instance's object
                // name is shown in place of the plain string.
                if (valueAssignmentEntry != null) {
                    if (valueAssignmentEntry.getTargetNewValueInstance() != null) {
                        value.setSyncField2DetailValue(valueAssignmentEntry.getTargetNewValueInstance().getObjname());
                    } else {
                        value.setSyncField2DetailValue(valueAssignmentEntry.getTargetNewValueString());
                    }
                    value.setSourceField(valueAssignmentEntry.getTargetField());
                }
                else if(StringUtils.isNotBlank(fixedValue))
                {
                    // The literal "*" is shown whatever non-blank fixedValue was passed.
                    value.setSyncField2DetailValue("*");
                    value.setSourceField(profileEntry.getSyncfield2());
                }
                else
                    value.setSourceField(profileEntry.getSyncfield2());

                value.setTargetContext(profileEntry.getTransferProfile().getContext1());
                if (valueAssignmentEntry != null) {
                    if (valueAssignmentEntry.getSourceNewValueInstance() != null) {
                        value.setSyncField1DetailValue(valueAssignmentEntry.getSourceNewValueInstance().getObjname());
                    } else {
                        value.setSyncField1DetailValue(valueAssignmentEntry.getSourceNewValueString());
                    }
                    value.setTargetField(valueAssignmentEntry.getSourceField());
                }
                else if(StringUtils.isNotBlank(fixedValue))
                {
                    value.setSyncField1DetailValue("*");
                    value.setTargetField(profileEntry.getSyncfield1());
                }
                else
                    value.setTargetField(profileEntry.getSyncfield1());
                break;
            // Mirror of the case above: the source is context1 with the assignment's source field
            // or syncfield1, and the target is context2 with the assignment's target field or
            // syncfield2.
            case F2_TAKES_F1:
                value.setSourceContext(profileEntry.getTransferProfile().getContext1());
                if (valueAssignmentEntry != null) {
                    if (valueAssignmentEntry.getSourceNewValueInstance() != null) {
                        value.setSyncField2DetailValue(valueAssignmentEntry.getSourceNewValueInstance().getObjname());
                    } else {
                        value.setSyncField2DetailValue(valueAssignmentEntry.getSourceNewValueString());
                    }
                    value.setSourceField(valueAssignmentEntry.getSourceField());
                }
                else if(StringUtils.isNotBlank(fixedValue))
                {
                    value.setSyncField2DetailValue("*");
                    value.setSourceField(profileEntry.getSyncfield1());
                }
                else
                    value.setSourceField(profileEntry.getSyncfield1());

                value.setTargetContext(profileEntry.getTransferProfile().getContext2());
                if (valueAssignmentEntry != null) {
                    if (valueAssignmentEntry.getTargetNewValueInstance() != null) {
                        value.setSyncField1DetailValue(valueAssignmentEntry.getTargetNewValueInstance().getObjname());
                    } else {
                        value.setSyncField1DetailValue(valueAssignmentEntry.getTargetNewValueString());
                    }
                    value.setTargetField(valueAssignmentEntry.getTargetField());
                }
                else if(StringUtils.isNotBlank(fixedValue))
                {
                    value.setSyncField1DetailValue("*");
                    value.setTargetField(profileEntry.getSyncfield2());
                }
                else
                    value.setTargetField(profileEntry.getSyncfield2());
                break;
            default:
                break;
        }

        // Returns the same object it was given, filled in place, so getFlow's reassignment keeps
        // the same row.
        return value;
    }
}

/*
 * Object hook for records, supplier records, business cases and order entries. On creation it
 * links a source record to a new order entry, makes record bases inherit security from their
 * source, and fills a record created from a business case with defaults, person data, template and
 * open order scope. On duplication it copies a record through the first business case that owns
 * it. On update it syncs a case's workflow, state and state group from changed attributes,
 * recalculates entries, and assigns running numbers to cases and booked records. On a security
 * update it pushes a case's security down to its entries.
 */
package com.welvoza.apps.businesscase.hooks;

import com.welvoza.apps.businesscase.service.CASE_BusinessCaseService;
import com.welvoza.apps.businesscase.service.CASE_EntryService;
import com.welvoza.apps.businesscase.service.CASE_RecordService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecord;
import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.facade.app.auditlog.ICockpitActivitylogService;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscasetype.ICASE_BusinessCaseType;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry.ICASE_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordbase.ICASE_RecordBase;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_state.ISTATE_State;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.repository.module_1_1.state.state_state.STATE_StateRepository;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.HookUtils;
import com.google.common.collect.Lists;
import com.nimbusds.oauth2.sdk.util.StringUtils;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.utils.DateUtils;
import io.promind.utils.DiffUtils;
import io.promind.utils.model.Diff;
import io.promind.utils.model.DiffList;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class CASE_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CASE_Hooks.class);

    /**
     * Assigns running numbers to cases and records in onUpdate.
     */
    @Autowired
    private HookUtils                   hookUtils;

    @Autowired
    private CASE_RecordService          case_RecordService;

    @Autowired
    private CASE_BusinessCaseService    case_BusinessCaseService;

    @Autowired
    private CASE_EntryService           case_EntryService;

    /**
     * Resolves the state id carried by a currentstate diff.
     */
    @Autowired
    private STATE_StateRepository sTATE_StateRepository;

    /**
     * Records the case type, state and state group changes applied in onUpdate.
     */
    @Autowired
    private ICockpitActivitylogService activitylog_Service;


    @Override
    public int getSortOrder()
    {
        // Constant sort value reported to the hook framework.
        return 10;
    }

    @Override
    public List<Class<?>> getObjectHookFor()
    {
        // A new list is built on each call. Only the four classes added here select this hook.
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(CASE_Record.class);
        hookForClasses.add(CASE_SupplierRecord.class);
        hookForClasses.add(CASE_BusinessCase.class);
        hookForClasses.add(CASE_OrderEntry.class);
        return hookForClasses;
    }
    /**
     * The three checks below are independent rather than else-if, so one creation can trigger
     * several of them.
     */
    @Override
    public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject)
    {
        if(sourceObject!=null
                && sourceObject instanceof ICASE_Record
                && targetObject!=null && targetObject instanceof ICASE_OrderEntry) {
            ICASE_OrderEntry target = (ICASE_OrderEntry) targetObject;
            ICASE_Record record = (ICASE_Record) sourceObject;
            target.addRelatedRecords(record);
        }
        // case recordbase creation!
        if (targetObject != null && targetObject instanceof ICASE_RecordBase && sourceObject != null) {
            ICASE_RecordBase instance = (ICASE_RecordBase) targetObject;
            // The new record base takes the source object's id as the object it inherits security
            // from.
            instance.setSecinheritfrom(sourceObject.getId());
        }
        // New record creation for businesscase - apply template
        if (targetObject != null && targetObject instanceof ICASE_Record && sourceObject != null && sourceObject instanceof ICASE_BusinessCase) {
            // A record created from a business case gets defaults, person data and template, and
            // receives the open order scope only when the case has entries.
            ICASE_Record                            record          = (ICASE_Record) targetObject;
            ICASE_BusinessCase businessCase     = (ICASE_BusinessCase) sourceObject;

            // apply defaults
            record = case_RecordService.fillRecordDataForBusinessCase(businessCase, record);
            // This receives the record returned by fillRecordDataForBusinessCase, so person data
            // is transferred after defaults are applied.
            case_RecordService.transferRecordPersonData((CASE_Record) record);

            // apply template
            case_RecordService.applyRecordTemplate(businessCase, record);

            // apply open order scope
            if(businessCase.getCaseentries().isEmpty()==false) {
                // Transfer to recordentries
                List<CASE_OrderEntry> orderScopeEntries = case_BusinessCaseService
                        .transferAndUpdateOrderScope((CASE_BusinessCase) businessCase, DateUtils.now());
                // Transfer order scope to the record
                case_BusinessCaseService.transferAndUpdateOrderScopeToRecord(orderScopeEntries, (CASE_Record) record);
            }
        }

    }

    /**
     * Only record-to-record duplication is handled. The copy is driven by the business case that
     * references the source record.
     */
    @Override
    public void onDuplicate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject)
    {
        // duplicate of record
        if (sourceObject != null && sourceObject instanceof ICASE_Record && targetObject instanceof ICASE_Record)
        {
            CASE_Record record          = (CASE_Record) sourceObject;
            CASE_Record targetRecord    = (CASE_Record) targetObject;
            List<CASE_BusinessCase> casesForRecord = case_BusinessCaseService.findBusinesscasesForRecord(record);
            // With no owning case nothing is copied. With, say, two cases the first one is used
            // and a warning logs the count 2.
            if (casesForRecord != null && casesForRecord.size() > 0) {
                case_RecordService.duplicateRecord(casesForRecord.get(0), record,targetRecord);
                if (casesForRecord.size() > 1) {
                    LOGGER.warn("findBusinesscasesForRecord returned {} results for record {}", casesForRecord.size(), record.getObjname());
                }
            }
        }
    }

    /**
     * Business cases and records take separate branches; other types pass through unchanged.
     */
    @Override
    public void onUpdate(IBASE_Object targetObject, DiffList diffList)
    {
        if (targetObject instanceof ICASE_BusinessCase)
        {
            ICASE_BusinessCase instance = (ICASE_BusinessCase) targetObject;
            ICASE_BusinessCaseType casetype = instance.getCasetype();

            // Each diff is looked up by attribute name and is null when that attribute did not
            // change in this update.
            Diff caseTypeDiff           = DiffUtils.getDiffForAttr("casetype", diffList);
            Diff currentStateDiff            = DiffUtils.getDiffForAttr("currentstate", diffList);
            Diff currentStateGroupDiff        = DiffUtils.getDiffForAttr("currentstategroup", diffList);

            // The blocks run in this order. A state or group diff handled later can therefore
            // overwrite the state and group set here after a case type change.
            if (caseTypeDiff != null) {
                // set default workflow if casetype is changed
                if (casetype != null) {
                    // Switching to a type without a default workflow clears workflow, state and
                    // group. Switching to no type at all resets nothing and logs nothing.
                    if (casetype != null && casetype.getDefaultworkflow() != null)
                    {
                        instance.setCurrentworkflow(casetype.getDefaultworkflow());
                        // also set to open state!
                        if (casetype.getDefaultworkflow().getOpenState() != null) {
                            // The group is taken from the open state so that group and state
                            // agree. If the workflow has no open state, the old state and group
                            // are kept.
                            instance.setCurrentstate(casetype.getDefaultworkflow().getOpenState());
                            instance.setCurrentstategroup(casetype.getDefaultworkflow().getOpenState().getStategroup());
                        }
                    } else {
                        instance.setCurrentworkflow(null);
                        instance.setCurrentstate(null);
                        instance.setCurrentstategroup(null);
                    }
                    activitylog_Service.logEvent(instance, caseTypeDiff);
                }
            }

            // currentstate on change! -> set currentgroup
            if (currentStateDiff != null) {
                // The diff's new value string is used as the state id. An unknown id leaves the
                // group as it was, but the change is still logged.
                STATE_State targetState = sTATE_StateRepository.getById(currentStateDiff.getNewValueString());
                if (targetState != null) {
                    instance.setCurrentstategroup(targetState.getStategroup());
                }
                activitylog_Service.logEvent(instance, currentStateDiff);
            }

            // currentstategroup changed -> set currentstate to target states of group OPEN, INPROGRESS, DEFERRED, COMPLETED or NULL
            if (currentStateGroupDiff != null) {
                // A null new value skips the group handling entirely.
                Object currentGroupToObj = currentStateGroupDiff.getNewvalue();
                if (currentGroupToObj != null) {
                    try {
                        // The value is matched by constant name. For example, "INPROGRESS" selects
                        // the in-progress state of the default workflow. A name with no matching
                        // constant throws, and the catch below logs it without changing the case.
                        STATE_statusgroup currentGroup = STATE_statusgroup.valueOf(currentGroupToObj.toString());
                        ISTATE_State targetState = null;
                        if (currentGroup != null) {
                            if (casetype != null && casetype.getDefaultworkflow() != null) {
                                // Groups not listed in the switch, or a case with no type or
                                // default workflow, leave targetState null. The current state is
                                // then cleared while the group is still set.
                                switch (currentGroup) {
                                    case OPEN:
                                        targetState = casetype.getDefaultworkflow().getOpenState();
                                        break;
                                    case INPROGRESS:
                                        targetState = casetype.getDefaultworkflow().getInprogressState();
                                        break;
                                    case COMPLETED:
                                        targetState = casetype.getDefaultworkflow().getCompletedState();
                                        break;
                                    case DEFERRED:
                                        targetState = casetype.getDefaultworkflow().getDeferredState();
                                        break;
                                }
                            }
                            instance.setCurrentstategroup(currentGroup);
                            instance.setCurrentstate(targetState);
                            activitylog_Service.logEvent(instance, currentStateGroupDiff);
                        }
                    } catch (Exception e) {
                        LOGGER.error("State group {} could not be matched to STATE_stategroup", currentGroupToObj);
                    }
                }
            }

            // calculate its statistics
            if(instance.getCaseentries()!=null)
            {
                // Each case entry is recalculated on every case update, whatever attributes
                // changed.
                for (ICASE_Entry entryInstance : instance.getCaseentries())
                {
                    case_EntryService.calculateEntry(entryInstance);
                }
            }

            // current number / document Number padded
            String formatPrefix ="";
            // A type prefix such as "SV" becomes "SV-" and is put in front of the number format.
            if(instance.getCasetype() != null && StringUtils.isNotBlank(instance.getCasetype().getItemIdentifierPrefix()))
            {
                formatPrefix = instance.getCasetype().getItemIdentifierPrefix()+"-";
            }

            // A number is generated only when both the current number and the item identifier are
            // blank. With prefix "SV" the format passed on is "SV-${year}-${number4digits}",
            // together with the label "Case" and the case type id.
            if (StringUtils.isBlank(instance.getCurrentnumber()) && StringUtils.isBlank(instance.getItemIdentifier()))
            {
                String format = "${year}-${number4digits}";
                hookUtils.updateCurrentnumber((IBASE_ObjectMLWithWorkflow) targetObject, "Case", formatPrefix+format, instance.getCasetypeId());
            }
            else if(StringUtils.isBlank(instance.getCurrentnumber()) && StringUtils.isNotBlank(instance.getItemIdentifier()))
            {
                // An existing item identifier is reused as the current number. An existing current
                // number is never overwritten in either branch.
                instance.setCurrentnumber(instance.getItemIdentifier());
            }
        }
        else if (targetObject instanceof ICASE_Record)
        {
            ICASE_Record            instance         = (ICASE_Record) targetObject;

            // calculate each entry
            if(instance.getEntries()!=null)
            {
                // Each record entry is recalculated on every record update.
                for (ICASE_Entry entryInstance : instance.getEntries())
                {
                    case_EntryService.calculateEntry(entryInstance);
                }
            }

            // current number / document Number padded
            if (StringUtils.isBlank(instance.getCurrentnumber()) && instance.getRecordtype()!=null && FICO_BookingState.BOOKED.equals(instance.getRecordstate()))
            {
                // Numbers are given only to records that have a type, are BOOKED and have no
                // number yet, so each record is numbered at most once.
                String formatPrefix ="";
                String format = "${year}-${number4digits}";
                // Each listed type passes two candidate prefixes to ResourcesUtil.getLocalized.
                // Unlisted types keep an empty prefix.
                switch(instance.getRecordtype())
                {
                    case ORDER:             // bestellung
                        formatPrefix = (ResourcesUtil.getLocalized("B-","O-") );
                        break;
                    case CONFIRMATION:      // AB
                        formatPrefix = (ResourcesUtil.getLocalized("AB-","CF-"));
                        break;
                    case OFFER:             //Angebot
                        formatPrefix = (ResourcesUtil.getLocalized("A-","OF-"));
                        break;
                    case PROGRESSINVOICE:   //Abschlagsrechnung
                        formatPrefix = (ResourcesUtil.getLocalized("AR-","PI-"));
                        break;
                    case BILLOFDELIVERY:    //Lieferschein
                        formatPrefix = (ResourcesUtil.getLocalized("L-","D-"));
                        break;
                    case INVOICE:           //rechnung
                        formatPrefix = (ResourcesUtil.getLocalized("R-","I-"));
                        break;
                    case CREDIT:            //Gutschrift
                        formatPrefix = (ResourcesUtil.getLocalized("G-","C-"));
                        break;
                    case CANCELLATIONNOTE:  //Stornorechnung
                        formatPrefix = (ResourcesUtil.getLocalized("S-","CA-"));
                        break;
                    case FIRSTREMINDER:     // 1. mahnung
                        formatPrefix = (ResourcesUtil.getLocalized("M1-","R1-"));
                        break;
                    case SECONDREMINDER:    // 2. mahnung
                        formatPrefix = (ResourcesUtil.getLocalized("M2-","R2-"));
                        break;
                    case FINALREMINDER:     // 3. mahnung
                        formatPrefix = (ResourcesUtil.getLocalized("M3-","R3-"));
                        break;
                }

                // The label includes the type name, for example "Case - Record - INVOICE", and the
                // type's string form is passed as the last argument.
                hookUtils.updateCurrentnumber((IBASE_ObjectMLWithWorkflow) targetObject, "Case - Record - "+instance.getRecordtype().name(), formatPrefix+format, instance.getRecordtype().toString());

                // The record date defaults to now only when a number is assigned and no date is
                // set.
                if (instance.getRecorddate() == null) {
                    instance.setRecorddate(DateUtils.now());
                }
            }
        }
    }

    @Override
    public void onSecurityUpdate(IBASE_Object targetObject)
    {
        // Only business cases propagate security, and only to their case entries. Records and
        // other types are ignored.
        if (targetObject instanceof ICASE_BusinessCase)
        {
            ICASE_BusinessCase businessCase = (ICASE_BusinessCase) targetObject;
            propagateSecurity(targetObject, businessCase.getCaseentries());
        }
    }
}

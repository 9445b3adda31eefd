package com.welvoza.apps.governance.eventprovider;
import com.welvoza.apps.governance.model.GOVERNANCE_EcoSystemEntryContext;
import com.welvoza.apps.governance.model.GOVERNANCE_EcoSystemResponse;
import com.welvoza.apps.governance.service.GOVERNANCE_PublicService;
import com.welvoza.apps.governance.service.GOVERNANCE_Service;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_criteriagroup.GOVERNANCE_CriteriaGroup;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditentry.IGOVERNANCE_AuditEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.poll.poll_response.POLL_ResponseRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultFieldStyle;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("governance_TaskSearchResultProvider")
public class GOVERNANCE_SearchResultProvider extends CockpitSearchServiceBase
        implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    @Autowired
    private ClassManager                    classManager;
    @Autowired
    private GOVERNANCE_PublicService        governance_PublicService;
    @Autowired
    private GOVERNANCE_Service              governance_Service;
    @Autowired
    private POLL_ResponseRepository         pOLL_ResponseRepository;
    @Autowired
    private BASE_EntityConverter            base_EntityConverter;

    public TreeNode convertCustomTreeNode(
            IBASE_ObjectML instance, 
            TreeNode currentNode, 
            CockpitSearch search, 
            List<String> idsProcessed, 
            List<? extends IBASE_Object> allInstances) 
    {

        TreeNode pageNode = null; 
        
        if(instance instanceof IGOVERNANCE_Audit) {
            // not implemented yet            
        }   
        
        return pageNode;
    }

    @Override
    public ObjectRef getPrimaryImageRef(IBASE_Object instance) {
        ObjectRef primaryImageRef = null;
        if(instance != null) {
            if(instance instanceof IGOVERNANCE_Audit) {
                IGOVERNANCE_Audit audit = (IGOVERNANCE_Audit) instance;
                // for audit return supplier image
                primaryImageRef = getFirstPrimaryImageNotEmpty(
                    audit.getAuditSupplier());
            } else if(instance instanceof IGOVERNANCE_EcoSystem) {
                IGOVERNANCE_EcoSystem ecoSys = (IGOVERNANCE_EcoSystem) instance;
                // for ecosystem return supplier image
                primaryImageRef = getFirstPrimaryImageNotEmpty(
                    ecoSys.getSupplier());
            } else {    
                primaryImageRef = super.getPrimaryImageRef(instance);
            }
        }
        return primaryImageRef;        
    }

    /**
     * Only ids that validate as UUIDs are looked up. Anything else, including null or blank,
     * returns an empty list.
     */
    public List<IBASE_Object> getFindingsForObjId(String forObjId) {
        List<IBASE_Object> queryResults = Lists.newArrayList();
        
        if(ValidateUtils.isUUID(forObjId)) {
        
            IBASE_Object forObject = classManager.getObjectById(
                forObjId, false);
    
            queryResults = governance_PublicService.getFindingsForObject(forObject);   
             
        }

        return queryResults;
    }
    
    /**
     * Builds the criteria group hierarchy under parentGroup, storing each level's converted groups
     * in a "children" custom field.
     */
    private void convertCriteriaGroupToTree(
        CockpitRestDefault parentGroup, 
        GOVERNANCE_CriteriaGroup parentCriteria, 
        List<GOVERNANCE_CriteriaGroup> criteriaGroups) {
       
        
        Map<GOVERNANCE_CriteriaGroup, CockpitRestDefault> processChildren = Maps.newHashMap();
        List<CockpitRestDefault> children = Lists.newArrayList();
        CockpitRestDefault child = null;
        
        for(GOVERNANCE_CriteriaGroup criteriaGroup: criteriaGroups) {

            // Parents are compared by identity, so a child only attaches to the very same instance
            // in the list. Passing null as parentCriteria selects the top-level groups.
            if(criteriaGroup.getParent() == parentCriteria) {
                
                child = new CockpitRestDefault();
                CockpitActionUtils.performBaseConversion(
                    child, 
                    criteriaGroup, 
                    CockpitResultsLayout.API, 
                    CockpitResultFormat.DEFAULTWITHRELATED);
                processChildren.put(criteriaGroup, child);
                children.add(child);
                
            }
            
        }
            
        if(!processChildren.isEmpty()) {
            // Each child is filled recursively before the parent receives its list. The children
            // list keeps the input order regardless of the map's iteration order.
            for(Map.Entry<GOVERNANCE_CriteriaGroup, CockpitRestDefault> childEntry: processChildren.entrySet()) {
                convertCriteriaGroupToTree(
                    childEntry.getValue(), childEntry.getKey(), criteriaGroups);
            }
        }
        
        // Leaf groups get no "children" field at all rather than an empty list.
        if(!children.isEmpty()) {           
            parentGroup.addCustomField(
                "children", children);            
        }
        
    }    
    
    /**
     * In the datatable layout, every resolved question becomes its own row in the group. In other
     * layouts a single ecosystem row is added, carrying its audit entries under "audits".
     */
    public boolean convertEcoSystemResult(
            CockpitResultGroup group,
            String forPollResponseId,
            CockpitRestDefault ecoSystemResult,
            GOVERNANCE_EcoSystemResponse ecoSystemResponse,
            CockpitSearch search,
            CockpitSearchResultWithGroups resultFilters,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout,
            int sortOrder) {

        boolean converted = false;

        if (ecoSystemResponse != null) {

            List<CockpitRestDefault> questions = Lists.newArrayList();
            List<CockpitRestDefault> audits = Lists.newArrayList();
            List<IGOVERNANCE_AuditEntry> auditEntries = Lists.newArrayList();

            // Only the first available source is used, in this order: ecosystem, then audit plan
            // entry, then the plan entry of the audit.
            if (ecoSystemResponse.getEcoSystem() != null) {
                auditEntries = governance_Service.getAuditEntries(ecoSystemResponse.getEcoSystem());
            } else if (ecoSystemResponse.getAuditPlanEntry() != null) {
                for (GOVERNANCE_AuditEntry auditEntry : ecoSystemResponse.getAuditPlanEntry().getAuditEntries()) {
                    auditEntries.add(auditEntry);
                }
            } else if (ecoSystemResponse.getAudit() != null && ecoSystemResponse.getAudit().getForPlanEntry() != null) {
                for (GOVERNANCE_AuditEntry auditEntry : ecoSystemResponse.getAudit().getForPlanEntry().getAuditEntries()) {
                    auditEntries.add(auditEntry);
                }
            }
            
            // for datatable layout - we return flatten questions
            if (CockpitResultsLayout.DATATABLE.equals(resultsLayout)) {

                // The null check covers the service returning null instead of an empty list.
                if (auditEntries == null || auditEntries.isEmpty()) {
                    
                    // Without audit entries, questions are resolved only once and with a null tag,
                    // and only when the audit has poll responses.
                    if(ecoSystemResponse.getAudit() != null && ecoSystemResponse.getAudit().getAuditPollResponses() != null) {
                        questions = Lists.newArrayList();
                        
                        CockpitRestDefault auditEntryObject  = new CockpitRestDefault();

                        resolveQuestions(
                                ecoSystemResponse,
                                auditEntryObject,
                                ecoSystemResponse.getPollEntries(),
                                ecoSystemResponse.getPollResponses(),
                                forPollResponseId,
                                null,
                                resultsLayout,
                                questions);                        
                        
                        for(CockpitRestDefault question : questions) {
                            // Every question row gets the same light grey background and black
                            // text for all fields.
                            CockpitRestDefaultFieldStyle style = new CockpitRestDefaultFieldStyle();
                            style.setBackground("#F8F8F8");
                            style.setColor("black");
                            question.addFieldStyle(
                                "*", style, true);
                            group.addData(question);
                        }
                    }
                    
                } else {
                    
                    List<IPOLL_Entry> pollEntries = ecoSystemResponse.getPollEntries();
                   
                    // Poll entries of the requested response's poll are appended without a
                    // duplicate check. An entry that is already present is then resolved twice.
                    if(StringUtils.isNotBlank(forPollResponseId)) {
                        
                        POLL_Response pollResponse = pOLL_ResponseRepository.getById(
                            forPollResponseId);
                        
                        if(pollResponse != null
                                && pollResponse.getForPoll() != null
                                && pollResponse.getForPoll().getPollEntries() != null) {                            
                            pollResponse.getForPoll().getPollEntries().forEach(
                                pollEntry -> pollEntries.add(pollEntry));
                        }                        
                    }
                    
                    // create one row for each audit entry
                    for (IGOVERNANCE_AuditEntry auditEntry : auditEntries) {
                        questions = Lists.newArrayList();

                        CockpitRestDefault auditEntryObject  = new CockpitRestDefault();

                        resolveQuestions(
                                ecoSystemResponse,
                                auditEntryObject,
                                pollEntries,
                                ecoSystemResponse.getPollResponses(),
                                forPollResponseId,
                                auditEntry.getPollEntryTag(),
                                resultsLayout,
                                questions);

                        for(CockpitRestDefault question : questions) {
                            CockpitRestDefaultFieldStyle style = new CockpitRestDefaultFieldStyle();
                            style.setBackground("#F8F8F8");
                            style.setColor("black");
                            question.addFieldStyle(
                                "*", style, true);
                            group.addData(question);
                        }   
                    }
                }
            } else {      

                CockpitActionUtils.performBaseConversion(
                    ecoSystemResult, ecoSystemResponse.getEcoSystem(),
                    resultsLayout, CockpitResultFormat.OBJECTPOINTER);
    
                if (auditEntries != null) {
            
                    for (IGOVERNANCE_AuditEntry auditEntry : auditEntries) {
                        questions = Lists.newArrayList();
                        
                        CockpitRestDefault auditEntryObject  = new CockpitRestDefault();
                                                
                        CockpitActionUtils.performBaseConversion(
                            auditEntryObject, auditEntry,
                            resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                        
                        // The context is attached only when the entry names an object instance
                        // that exists as a key in the poll entry context. Values stored there must
                        // be GOVERNANCE_EcoSystemEntryContext, or the cast throws
                        // ClassCastException.
                        if(StringUtils.isNotBlank(auditEntry.getObjectInstance()) && ecoSystemResponse.getPollEntryContext().containsKey(auditEntry.getObjectInstance())) {
                            IBASE_Object contextInstance = ((GOVERNANCE_EcoSystemEntryContext) ecoSystemResponse.getPollEntryContext().get(auditEntry.getObjectInstance())).getInstance();
                            CockpitRestDefault contextInstanceObject  = new CockpitRestDefault();        
                            
                            CockpitActionUtils.performBaseConversion(
                                    contextInstanceObject, contextInstance,
                                resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                            
                            auditEntryObject.addCustomFieldValueDirect("forContext", contextInstanceObject);
                        }
                        
                        audits.add(auditEntryObject);
                    
                        resolveQuestions(
                            ecoSystemResponse,
                            auditEntryObject,
                            ecoSystemResponse.getPollEntries(),
                            ecoSystemResponse.getPollResponses(),
                            forPollResponseId,
                            auditEntry.getPollEntryTag(),
                            resultsLayout,
                            questions);
                        
                        // The same growing list is set on each pass, so after the loop "audits"
                        // holds every entry. With no audit entries the field is never set, but the
                        // result row is still added.
                        ecoSystemResult.addCustomFieldValueDirect("audits", audits);    
                    }
                    
                    // The ecosystem row is added once, after all its audit entries, and only when
                    // auditEntries is not null.
                    group.addData(ecoSystemResult);
                }
            }
        }

        return converted;
    }

    /**
     * Adds calendar entries for the audits of the given plan entry, per scope object, followed by
     * calculated future audits based on the planned interval (default WEEKLY) and its multiple
     * (default 1). Audits that match no scope object are added at the end without a scope object.
     */
    private void resolveAuditPlanCalendarEntries(
            CockpitSearch search,
            CockpitResultGroup group,
            IGOVERNANCE_AuditPlanEntry auditPlanEntry,
            Date rangeFrom, 
            Date rangeUntil) 
    {
        Date intervalStartDate = auditPlanEntry.getPlanIntervalStart();
        if(intervalStartDate == null) {
            // fallback to objcreation 
            intervalStartDate = auditPlanEntry.getObjcreation();
        }
        
        DTX_updateinterval interval = auditPlanEntry.getPlannedInterval();
        if(interval == null) {
            // fallback is weekly
            interval = DTX_updateinterval.WEEKLY;
        }
        Integer intervalEvery = auditPlanEntry.getPlannedIntervalEvery();
        if(intervalEvery == null) {
            // fallback is every single interval
            intervalEvery = 1;
        }
        
        // Each calculated audit spans two weekdays from its weekday-adjusted start.
        int auditDurationDays = 2;
        Date entryStartDate = intervalStartDate;
        Date entryEndDate = intervalStartDate;
        
        CockpitStyle style = CockpitStyle.unspecified;
        
        // Audits without actual or planned dates are shown from now until one day from today. For
        // example, an undated audit looked at on a Monday spans Monday to Tuesday.
        Date rangeFromFallback = DateUtils.now();
        Date rangeToFallback = DateUtils.addDaysFromToday(1);
        
        List<IBASE_Object> auditScopeObjects = 
                governance_PublicService.getAuditScopeObjects(auditPlanEntry);

        boolean auditScopeObjectOnly = false;
        // Because every audit then matches the plan entry, nonScopeAudits always ends up empty in
        // this case.
        if(auditScopeObjects.isEmpty()) {
            // no scope objects: the plan entry itself is the only scope and all audits belong to it
            auditScopeObjectOnly = true;
            auditScopeObjects.add(auditPlanEntry);
        }

        STATE_statusgroup currentStateGroup=STATE_statusgroup.OPEN;
        Date auditForScopeObjectDateInit = null;
        Map<IBASE_Object, IGOVERNANCE_Audit> auditForScopeObjectMap = Maps.newHashMap();

        // Starts with every scheduled audit. Each audit that matches at least one scope object is
        // removed below, and whatever is left is shown at the end without a scope object. An audit
        // matching several scope objects gets one calendar entry per scope object.
        List<IGOVERNANCE_Audit> nonScopeAudits = Lists.newArrayList();
        for(IGOVERNANCE_Audit auditPlanEntryExecution : auditPlanEntry.getAuditSchedules()) {
            nonScopeAudits.add(auditPlanEntryExecution);
        }
        
        for(IBASE_Object scopeObject : auditScopeObjects) {
        
            // reset per scope object
            currentStateGroup = STATE_statusgroup.OPEN;
            IGOVERNANCE_Audit auditForScopeObject = null;
            Date auditForScopeObjectDate = null;
            auditForScopeObjectDateInit = null;
            
            /** Add Calendar Event from Audits related to scope object or related to all scope objects */
            for(IGOVERNANCE_Audit audit : auditPlanEntry.getAuditSchedules()) {

                if(auditScopeObjectOnly || governance_PublicService.isAuditForScopeObject(audit, scopeObject)) {
                
                    if(nonScopeAudits.contains(audit)) {
                        nonScopeAudits.remove(audit);
                    }
                    
                    style = CockpitStyle.unspecified;
                    // Actual dates take precedence over planned dates, and the fallback range only
                    // applies when both are null.
                    Date timestampFrom = DateUtils.getFirstNotEmpty(
                            new Date[]{
                                    audit.getStartdateis(), 
                                    audit.getStartdateplan(),
                                    rangeFromFallback
                                });
                    Date timestampTo = DateUtils.getFirstNotEmpty(
                            new Date[]{
                                    audit.getEnddateis(), 
                                    audit.getEnddateplan(),
                                    rangeToFallback
                                });
        
                    // Only OPEN, INPROGRESS, COMPLETED and DEFERRED get a colour. A null or any
                    // other state keeps the unspecified style. The same mapping is repeated for
                    // audits without a scope object and must be kept in step.
                    currentStateGroup = audit.getCurrentstategroup();
                    if(currentStateGroup != null) {
                        switch(currentStateGroup) {
                        case OPEN:
                            style = CockpitStyle.warningOutline;
                            break;
                        case INPROGRESS:
                            style = CockpitStyle.primaryOutline;
                            break;
                        case COMPLETED:
                            style = CockpitStyle.successOutline;
                            break;
                        case DEFERRED:
                            style = CockpitStyle.dangerOutline;
                            break;
                        default:
                            break;
                        }
                    }
                                        
                    // append the scope object name to the title if it differs from the audit subject
                    String auditTitle = audit.getSubjectMLString();
                    // Worked example: subject "Fire safety" and scope object "Plant A" give "Fire
                    // safety - Plant A". When both names are equal, only the subject is used.
                    if(scopeObject != null && !StringUtils.equals(audit.getSubjectMLString(), scopeObject.getObjname())) {
                        auditTitle = audit.getSubjectMLString() + " - " + scopeObject.getObjname();
                    }   
                    
                    CockpitRestDefault auditCalendarEntry = addCalendarEntry(
                            search, 
                            scopeObject,
                            timestampFrom,
                            timestampTo,
                            auditTitle,
                            true,
                            style,
                            audit);
                    base_EntityConverter.processCustomFieldResultFields(
                            search, 
                            auditCalendarEntry,
                            audit);
                    group.addData(auditCalendarEntry);

                    // This ends up as the last matching audit in schedule order, not the one with
                    // the latest date. Its dates decide where the calculated series continues.
                    auditForScopeObject  = audit;
                
                    auditForScopeObjectMap.put(
                            scopeObject,
                            auditForScopeObject);
                    
                    if(auditForScopeObjectDate == null) {
                        auditForScopeObjectDate = 
                                DateUtils.getFirstNotEmpty( 
                                        auditForScopeObject.getEnddateis(),
                                        auditForScopeObject.getStartdateis(),
                                        auditForScopeObject.getEnddateplan(),
                                        auditForScopeObject.getStartdateplan(),
                                        auditPlanEntry.getPlanIntervalStart()
                                        );                
                    }
                    
                    if(auditForScopeObjectDateInit == null) {
                        auditForScopeObjectDateInit = auditForScopeObjectDate;
                    }
                    
                    // keep the latest date
                    if(auditForScopeObjectDateInit != null && auditForScopeObjectDate != null) {           
                        if(auditForScopeObjectDate.after(auditForScopeObjectDateInit)) {
                            auditForScopeObjectDateInit = auditForScopeObjectDate;
                        }
                    }
                }
                
            }
    
            // continue the planned intervals from the last audit of this scope object, else from the plan start
            if(auditForScopeObject != null) {
                // The series continues from the first non-null of actual end, actual start,
                // planned end, planned start and plan start. If all are null, addCalculatedAudits
                // starts from now.
                entryStartDate = DateUtils.getFirstNotEmpty(
                    auditForScopeObject.getEnddateis(),
                    auditForScopeObject.getStartdateis(),
                    auditForScopeObject.getEnddateplan(),
                    auditForScopeObject.getStartdateplan(),
                    auditPlanEntry.getPlanIntervalStart()
                );
            } else {
                // Without a matching audit the plan start is used as it is. When it is null, the
                // calculated series starts from now.
                entryStartDate = auditPlanEntry.getPlanIntervalStart();
            }
            
            // calculated future audits for this scope object
            addCalculatedAudits(
                entryStartDate,
                rangeUntil,
                auditDurationDays,
                auditPlanEntry,
                scopeObject,
                interval,
                intervalEvery,
                group,
                search,
                auditForScopeObject);
        }
        
        // audits that are not related to any scope object
        for(IGOVERNANCE_Audit audit : nonScopeAudits) {
            
            style = CockpitStyle.unspecified;
            Date timestampFrom = DateUtils.getFirstNotEmpty(
                    new Date[]{
                            audit.getStartdateis(), 
                            audit.getStartdateplan(),
                            rangeFromFallback
                        });
            Date timestampTo = DateUtils.getFirstNotEmpty(
                    new Date[]{
                            audit.getEnddateis(), 
                            audit.getEnddateplan(),
                            rangeToFallback
                        });

            // Same state-to-style mapping as for scoped audits.
            currentStateGroup = audit.getCurrentstategroup();
            if(currentStateGroup != null) {
                switch(currentStateGroup) {
                case OPEN:
                    style = CockpitStyle.warningOutline;
                    break;
                case INPROGRESS:
                    style = CockpitStyle.primaryOutline;
                    break;
                case COMPLETED:
                    style = CockpitStyle.successOutline;
                    break;
                case DEFERRED:
                    style = CockpitStyle.dangerOutline;
                    break;
                default:
                    break;
                }
            }
                                
            String auditTitle = audit.getSubjectMLString();
            
            CockpitRestDefault auditCalendarEntry = addCalendarEntry(
                    search, 
                    null,
                    timestampFrom,
                    timestampTo,
                    auditTitle,
                    true,
                    style,
                    audit);
            base_EntityConverter.processCustomFieldResultFields(
                    search, 
                    auditCalendarEntry,
                    audit);
            group.addData(auditCalendarEntry);
         
        }

        
    } 
    
    public void addCalculatedAudits(
            Date entryStartDate,
            Date rangeUntil, 
            int auditDurationDays, 
            IGOVERNANCE_AuditPlanEntry auditPlanEntry,
            IBASE_Object scopeObject,
            DTX_updateinterval interval,
            Integer intervalEvery,
            CockpitResultGroup group,
            CockpitSearch search,
            IGOVERNANCE_Audit auditForScopeObject) {
        
        // all automatically calculated audits in the future		
        Date onlyAddAuditsAfterThisDate = DateUtils.now();
        // A null start lets the series begin at the current time.
        if(entryStartDate == null) {
            // just some fallback
            entryStartDate = DateUtils.now();
        }
        // A series starting in the future moves the cutoff to one minute after its start, then to
        // a weekday. The occurrence at entryStartDate itself is then not strictly after the cutoff
        // and is left out, so only later steps appear. A series starting in the past keeps the
        // cutoff at now, so no calculated entry is placed before the current time.
        if(entryStartDate.after(onlyAddAuditsAfterThisDate)) {
            onlyAddAuditsAfterThisDate = DateUtils.addMinutes(entryStartDate, 1);
            onlyAddAuditsAfterThisDate = DateUtils.adjustDateToWeekday(onlyAddAuditsAfterThisDate);
        }
        // The loop ends only when getDateWithInterval moves entryStartDate past rangeUntil, so it
        // relies on the interval and its multiple always advancing the date. Steps that fall
        // before the cutoff still iterate but add nothing.
        while(DateUtils.isBeforeDate(entryStartDate, rangeUntil)) {

            Date entryStartDateAdj = DateUtils.adjustDateToWeekday(entryStartDate);
            Date entryEndDateAdj = DateUtils.addWeekdayDays(entryStartDateAdj, auditDurationDays);

            CockpitStyle style = CockpitStyle.unspecified;
            if(auditPlanEntry.getStyleBackgroundStyle() != null) {
                // The background style is mapped by enum name, so every value of that style must
                // have a constant of the same name in CockpitStyle. Otherwise valueOf throws
                // IllegalArgumentException.
                style = CockpitStyle.valueOf(auditPlanEntry.getStyleBackgroundStyle().name());
            }
            
            String auditForScopeObjectName;
            // The multilingual subject is preferred, falling back to objname when it is blank. A
            // null scope object is titled "Unnamed".
            if(scopeObject instanceof IBASE_ObjectML) {
                IBASE_ObjectML mlObject = (IBASE_ObjectML) scopeObject;
                auditForScopeObjectName = mlObject.getSubjectMLString();
                if(StringUtils.isBlank(auditForScopeObjectName)) {
                    auditForScopeObjectName = scopeObject.getObjname();
                }
            } else if(scopeObject != null){
                auditForScopeObjectName = scopeObject.getObjname();
            } else {
                auditForScopeObjectName = "Unnamed";
            }				

            if(entryStartDateAdj.after(onlyAddAuditsAfterThisDate)) {

                // The audit subject is combined with the scope object name only when a real audit
                // exists for this scope object and the names differ.
                if(auditForScopeObject != null && scopeObject != null && !StringUtils.equals(auditForScopeObject.getSubjectMLString(), scopeObject.getObjname())) {
                    auditForScopeObjectName = auditForScopeObject.getSubjectMLString() + " - " + scopeObject.getObjname();
                }	
                
                CockpitRestDefault auditCalendarEntry = addCalendarEntry(
                        search, 
                        auditPlanEntry,
                        entryStartDateAdj,
                        entryEndDateAdj,
                        auditForScopeObjectName,
                        true,
                        style,
                        scopeObject);
                group.addData(auditCalendarEntry);
            }			                            

            // The unadjusted date is advanced, so the weekday shift made for display never carries
            // into the next step and cannot accumulate over the series.
            entryStartDate = getDateWithInterval(entryStartDate, interval, intervalEvery);

        }
    }

    
}

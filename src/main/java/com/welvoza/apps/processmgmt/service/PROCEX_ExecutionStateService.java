/*
 * Reads process executions and descriptions for display. The list methods build query parameters
 * and all go through queryProcesses, which runs either a repository example search or a named
 * query. It optionally fills custom fields and gives unnamed executions placeholder subjects.
 * getDefinitionsGroupedBy turns each process description into a group whose items come from
 * getExecutions, one progress-bar entry per execution. Public methods run inside the class-level
 * Spring transaction.
 */
package com.welvoza.apps.processmgmt.service;

import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.model.group.CockpitGroup;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.module_1_1.system.system_index.CockpitIndexUpdate;
import com.welvoza.server.core.service.module_1_1.system.system_index.SYSTEM_IndexService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("procex_ExecutionStateService")
@Transactional
public class PROCEX_ExecutionStateService implements Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(PROCEX_ExecutionStateService.class);

    private static final long serialVersionUID = 1L;

    /**
     * Named query names used by queryProcesses; PROCESSESBYDESCRIPTION is also compared
     * case-insensitively there to choose the repository path instead of a named query.
     */
    private static final String MYPROCESSES = "procex_ExecutionStore.unresolvedMy";

    private static final String PROCESSESBYDESCRIPTION = "procex_ExecutionStore.unresolvedByDescription";

    private static final String OBJECTPROCESSES = "procex_ExecutionStore.unresolvedForInstance";

    @Autowired
    private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;

    @Autowired
    private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

    @Autowired
    private SYSTEM_IndexService system_IndexService;

    @Autowired
    private BASE_CustomFieldsService customFieldService;

    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private UserContextUtil userContext;

    public List<IPROCEX_ExecutionStore> getMyProcesses() {

        return getMyProcesses(false);
    }

    public IPROCEX_ExecutionStore getExecutionStoreById(String cockpitId) {
        PROCEX_ExecutionStore store = null;
        // A blank id, or an id the repository does not find, yields null.
        if (StringUtils.isNotBlank(cockpitId)) {
            PROCEX_ExecutionStore executionStore = pROCEX_ExecutionStoreRepository.getById(cockpitId);
            if (executionStore != null) {
                store = executionStore;
            }
        }
        return store;
    }

    public List<IPROCEX_ExecutionStore> getMyProcesses(boolean customFields) {

        Map<String, Object> queryParams = Maps.newHashMap();
        // User and assignment ids go to the named query; the related-id list is null, so no
        // contextInstanceId parameter is added.
        queryParams.put("currentUserId", userContext.getCurrentUserId());
        queryParams.put("currentAssignmentId", userContext.getCurrentAssignmentId());
        return queryProcesses(customFields, MYPROCESSES, null, true, queryParams);
    }

    public List<IPROCEX_ExecutionStore> getProcessesForObject(boolean customfields, IBASE_Object instance) {

        List<String> relatedInstanceListIds = Lists.newArrayList();

        // Null or unsaved instances yield an empty list without any query.
        if (instance != null && instance.isIdSet()) {
            String instanceId = instance.getId();
            relatedInstanceListIds.add(instanceId);
            // The index entry adds a second id: an object with id A whose index entry has id B is
            // matched with contextInstanceId [A, B]; without an index entry it stays [A].
            CockpitIndexUpdate indexObjectById = system_IndexService.getIndexObjectById(instanceId);
            if (indexObjectById != null) {
                relatedInstanceListIds.add(indexObjectById.getId());
            }
            Map<String, Object> queryParams = Maps.newHashMap();
            // The running-only flag is read only on the by-description path, so here the named
            // query alone decides the filtering.
            return queryProcesses(customfields, OBJECTPROCESSES, relatedInstanceListIds, true, queryParams);
        }

        return Lists.newArrayList();
    }

    public List<IPROCEX_ExecutionStore> getProcessesByProcessDefinition(boolean customFields, IPROCESS_ProcessDescription processDescription) {
        return getProcessesByProcessDefinition(customFields, processDescription, true);
    }

    public List<IPROCEX_ExecutionStore> getProcessesByProcessDefinition(boolean customFields, IPROCESS_ProcessDescription processDescription,
        boolean onlyRunningProcesses)
    {

        // Always empty, so the description query never receives a contextInstanceId.
        List<String> relatedInstanceListIds = Lists.newArrayList();

        if (processDescription != null && processDescription.isIdSet()) {

            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("processDescription", processDescription);
            // The description travels in queryParams only so queryProcesses can copy it into the
            // example object.
            return queryProcesses(customFields, PROCESSESBYDESCRIPTION, relatedInstanceListIds, onlyRunningProcesses, queryParams);
        }

        return Lists.newArrayList();
    }

    private List<IPROCEX_ExecutionStore> queryProcesses(boolean expandCustomFields, String namedQueryName, List<String> relatedInstanceListIds,
        boolean onlyRunningProcesses,
        Map<String, Object> queryParams)
    {
        // Blank related ids are dropped before the list is stored as contextInstanceId; if every
        // id is blank the parameter is not set. The caller's queryParams map is modified in place.
        List<PROCEX_ExecutionStore> processInstanceList = Lists.newArrayList();

        if (relatedInstanceListIds != null && !relatedInstanceListIds.isEmpty()) {

            List<String> contextInstanceIdList = Lists.newArrayList();

            for (String relatedInstanceListId : relatedInstanceListIds) {
                if (StringUtils.isNotBlank(relatedInstanceListId)) {
                    contextInstanceIdList.add(relatedInstanceListId);
                }
            }

            if (!contextInstanceIdList.isEmpty()) {
                queryParams.put("contextInstanceId", contextInstanceIdList);
            }

        }

        // Used only when namedQueryName is PROCESSESBYDESCRIPTION, where the description and, if
        // requested, isActive=true are the filters.
        PROCEX_ExecutionStore executionStoreExample = new PROCEX_ExecutionStore(false);

        // query params for 'getprocessesByDescription'
        if (StringUtils.equalsIgnoreCase(PROCESSESBYDESCRIPTION, namedQueryName)) {
            executionStoreExample.setProcessDescription((IPROCESS_ProcessDescription) queryParams.get("processDescription"));
        }

        if (onlyRunningProcesses) {
            executionStoreExample.setIsActive(true);
        }

        if (StringUtils.equalsIgnoreCase(PROCESSESBYDESCRIPTION, namedQueryName)) {
            processInstanceList = pROCEX_ExecutionStoreRepository.find(executionStoreExample);
        } else {
            // the named query with its parameters (the user, the context instance ids)
            processInstanceList = base_QueryService.runNamedQuery(namedQueryName, queryParams, AccessFor.FIND);
        }

        // Custom fields are filled before the placeholder step, so every result gets them, named
        // or not.
        if (expandCustomFields) {
            for (IPROCEX_ExecutionStore executionStore : processInstanceList) {
                executionStore.setCustomFields(customFieldService.customFieldsDataProvider(executionStore));
            }
        }

        List<IPROCEX_ExecutionStore> processList = Lists.newArrayList();
        for (IPROCEX_ExecutionStore processInstance : processInstanceList) {
            // A blank subject gets fixed German and English placeholders and edit mode is switched
            // off; these setters change the loaded objects themselves, which are then returned.
            if (StringUtils.isBlank(processInstance.getSubjectMLString())) {
                processInstance.setSubjectMLString_de("Ohne Name");
                processInstance.setSubjectMLString_en("Unnamed Process");
                processInstance.setEditmode(false);
            }
            processList.add(processInstance);
        }
        return processList;
    }

    public List<CockpitGroup> getDefinitionsGroupedBy(boolean isActive) {

        // Descriptions are loaded with FIND access and grouped with their executions.
        List<PROCESS_ProcessDescription> process_DescriptionsList = pROCESS_ProcessDescriptionRepository.find(AccessFor.FIND);
        return getDefinitionsGroupedBy(process_DescriptionsList, isActive);

    }

    public List<CockpitGroup> getDefinitionsGroupedBy(List<PROCESS_ProcessDescription> process_Descriptions, boolean isActive) {
        List<CockpitGroup> grouped = Lists.newArrayList();
        for (PROCESS_ProcessDescription processDescription : process_Descriptions) {

            CockpitGroup group = new CockpitGroup();
            String title = processDescription.getObjname();
            // Without an objname, the external content provider record id becomes the group title.
            if (StringUtils.isBlank(title)) {
                title = processDescription.getObjexternalcontentproviderrecordid();
            }
            group.setTitle(title);
            group.setInstance(processDescription);
            PROCEX_ExecutionStore executionStoreExample = new PROCEX_ExecutionStore(false);
            executionStoreExample.setProcessDescription(processDescription);
            // isActive=false sets no filter, so it means all executions, not only inactive ones.
            if (isActive) {
                executionStoreExample.setIsActive(isActive);
            }
            getExecutions(group, executionStoreExample);

            // do not add empty groups
            if (group.getItems() != null && !group.getItems().isEmpty()) {
                grouped.add(group);
            }
        }
        return grouped;
    }

    /**
     * Appends one entry per matching execution to the given group and returns only the last entry
     * created, or null when nothing matched; callers read the entries from the group.
     */
    public CockpitGroup getExecutions(CockpitGroup group, PROCEX_ExecutionStore executionStoreExample) {

        CockpitGroup groupEntry = null;
        List<PROCEX_ExecutionStore> procexExecutionsList = pROCEX_ExecutionStoreRepository.find(executionStoreExample, AccessFor.FIND);

        for (PROCEX_ExecutionStore execution : procexExecutionsList) {
            int progressInPerc = 0;

            // Progress is rounded to a whole percent, e.g. 42.6 becomes 43 and the style "width:
            // 43%;"; a missing value becomes 3.
            if (execution.getProgressInPerc() != null) {
                progressInPerc = Math.round(execution.getProgressInPerc().floatValue());
            } else {
                progressInPerc = 3;
            }
            groupEntry = new CockpitGroup();
            String title = execution.getObjname();

            // The subject string is the title fallback when objname is blank.
            if (StringUtils.isBlank(title)) {
                title = execution.getSubjectMLString();
            }

            groupEntry.setTitle(title);
            String style = "width: " + progressInPerc + "%;";

            // Executions flagged as errors get a red background appended after the width style.
            if (execution.getIsError() != null && Boolean.TRUE.equals(execution.getIsError())) {
                style = style + "background-color: red !important; background-image: none;";
            }

            groupEntry.setStyle(style);
            groupEntry.setInstance(execution);
            group.addItem(groupEntry);
        }
        return groupEntry;
    }
}

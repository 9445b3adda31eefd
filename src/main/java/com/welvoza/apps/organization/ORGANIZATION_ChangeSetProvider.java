/*
 * Handles change-set entries for organization assignments and business units, and any entry whose
 * operation is getAllowedCreationTargets. applyChangeSet walks the entry's field updates: it moves
 * an assignment to another business unit (only after a confirmation round trip), re-parents a
 * business unit, or places the object just before or after a neighbour in sort order. It then
 * saves the instance and returns it converted to a REST result. Moves, re-parenting and the
 * confirmation step add post-form actions for the client. getAllowedChanges answers with an empty
 * response and getAllowedValues with null.
 */
package com.welvoza.apps.organization;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.transitions.ICockpitChangeSetProvider;
import com.welvoza.server.core.repository.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnitRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.module_1_1.system.system_objectsorting.SYSTEM_ObjectSortingService;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyUtils;
import io.promind.adapter.facade.model.forms.CockpitFormType;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetAllowedChange;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetEntryData;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetOperation;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSet;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSetEntry;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.ClassUtils;
import io.promind.utils.ValidateUtils;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Provider picked by the change-set machinery through applies, after which applyChangeSet does the
 * work.
 */
@Component
public class ORGANIZATION_ChangeSetProvider implements ICockpitChangeSetProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(ORGANIZATION_ChangeSetProvider.class);

    @Autowired
    private BeanUtils beanUtils;
    @Autowired
    private ClassManager classManager;
    @Autowired
    private BASE_EntityConverter base_EntityConverter;
    @Autowired
    private ORGANIZATION_PublicService organization_PublicService;
    /**
     * Used only to look up the new parent unit by id when a business unit is re-parented.
     */
    @Autowired
    private ORGANIZATION_BusinessUnitRepository oRGANIZATION_BusinessUnitRepository;
    @Autowired
    private SYSTEM_ObjectSortingService system_ObjectSortingService;

    /**
     * Returns true for any entry whose operation is getAllowedCreationTargets, whatever the
     * instance. Otherwise it returns true only when refInstance is an assignment or a business
     * unit. A null entry with a null instance gives false.
     */
    @Override
    public boolean applies(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry) {
        boolean            applies = false;

        if ((changeSetEntry != null) && (CockpitChangeSetOperation.getAllowedCreationTargets.equals(changeSetEntry.getOperation()))) {
            applies = true;
        }

        if (!applies && (refInstance != null)) {
            // check for assignments or business units
            if (refInstance instanceof IORGANIZATION_Assignment) {
                applies = true;
            } else if (refInstance instanceof IORGANIZATION_BusinessUnit) {
                applies = true;
            }
        }
        return applies;
    }

    @Override
    public CockpitRestResponse<List<CockpitRestDefaultBase>> applyChangeSet(IBASE_Object refInstance,
            CockpitDataChangeSet changeSet,
            CockpitDataChangeSetEntry processEntry,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {

        // The response collects the converted instance and post-form actions. postFormAction is
        // set only by the confirmation branch and is appended after the result at the end.
        CockpitRestResponse<List<CockpitRestDefaultBase>> response = new CockpitRestResponse<>();
        List<CockpitRestDefaultBase> resultList = Lists.newArrayList();
        CockpitFormAction postFormAction = null;

        CockpitChangeSetOperation operation = processEntry.getOperation();
        // Without an explicit operation, a non-blank objid means update and a blank one means
        // create. For example, an objid of "  " counts as blank and gives create.
        if (operation == null) {
            // use default operation
            if (StringUtils.isNotBlank(processEntry.getObjid())) {
                operation = CockpitChangeSetOperation.update;
            } else {
                operation = CockpitChangeSetOperation.create;
            }
        }
        String successorCockpitId = null;
        String predecessorCockpitId = null;
        // With no instance, nothing is saved and the response goes back with no result and no post
        // actions.
        if (refInstance != null) {
            switch (operation) {
            case update:
                if (processEntry.getData() != null) {
                    for (CockpitChangeSetEntryData entryData : processEntry.getData()) {
                        // Entries with a blank field id or a null new value are skipped entirely.
                        if (StringUtils.isNotBlank(entryData.getFieldId())
                        		&& (entryData.getNewValue() != null)) {
                            String fieldId = entryData.getFieldId();
                            // The field id is matched in lower case, so
                            // "customFields.BusinessUnitAssignment" reaches the first case.
                            switch (fieldId.toLowerCase()) {
                            case "customfields.businessunitassignment":
                                // The move runs only when the change set carries additional data;
                                // without it, a confirmation form is returned and nothing is
                                // moved.
                                if (changeSet.getAdditionalData() == null) {
                                    // additional data was not set
                                    String formPrefix = "confirmation01";
                                    CockpitForm userConfirmationForm = new CockpitForm(CockpitFormType.EDIT, formPrefix);
                                    // The object name is HTML-escaped because it is embedded in
                                    // static HTML content.
                                    userConfirmationForm.addFormProperty(CockpitFormPropertyUtils.staticContent("static01", "<b>Sind Sie sicher, dass Sie "+StringEscapeUtils.escapeHtml4(refInstance.getObjname())+" verschieben möchten?"));
                                    userConfirmationForm.addFormProperty(CockpitFormPropertyUtils.inputTextarea(formPrefix+"Note", "Begründung", true));
                                    userConfirmationForm.addFormProperty(CockpitFormPropertyUtils.hidden("payloadType", "Payload Type", "changeset"));
                                    // The whole change set is serialised to JSON in a hidden
                                    // field, so the confirmed form can post it back.
                                    userConfirmationForm.addFormProperty(CockpitFormPropertyUtils.hidden("payload", "Payload", GsonCockpit.toJson(changeSet)));

                                    CockpitFormAction saveAction = new CockpitFormAction();
                                    saveAction.setItemIdentifier("save");
                                    saveAction.setName("Confirm");
                                    saveAction.setIcon("play");
                                    saveAction.setIconOnly(false);
                                    saveAction.setPostResult(true);
                                    // The confirm action posts the form result to the change-set
                                    // apply endpoint.
                                    saveAction.setPostResultToEndpoint("/changeset/apply");
                                    saveAction.setType(USERXPActionType.submitForm);
                                    saveAction.setWeight(95);
                                    userConfirmationForm.addFormAction(saveAction);

                                    CockpitFormAction cancelAction = new CockpitFormAction();
                                    cancelAction.setItemIdentifier("cancel");
                                    cancelAction.setName("Cancel");
                                    cancelAction.setIcon("alert");
                                    cancelAction.setType(USERXPActionType.submitForm);
                                    userConfirmationForm.addFormAction(cancelAction);

                                    // The form opens in a modal. This action is added to the
                                    // response only after the instance has been saved and
                                    // converted.
                                    postFormAction = new CockpitFormAction();
                                    postFormAction.setType(USERXPActionType.openForm);
                                    postFormAction.setTarget(USERXPActionTarget.modal);
                                    postFormAction.setName("Are you sure?");
                                    postFormAction.setIcon("flag");
                                    postFormAction.setStyle("DANGER");
                                    postFormAction.setForm(userConfirmationForm);
                                } else {
                                    // confirmed - move
                                    organization_PublicService.moveAssignment(refInstance.getId(), entryData.getNewValue().toString());
                                    // The move takes the new value's string form as the target.
                                    // The client is then notified and told to reload.
                                    response.addPostFormAction(CockpitFormActionHelper.notify("Moved", "SUCCESS"));
                                    response.addPostFormAction(CockpitFormActionHelper.reloadPage());
                                }
                                
                            break;
                            case "customfields.parentbusinessunit":
                                // For an instance that is not a business unit, this field is
                                // ignored without notice.
                                if (refInstance instanceof IORGANIZATION_BusinessUnit) {
                                    IORGANIZATION_BusinessUnit businessUnit = (IORGANIZATION_BusinessUnit) refInstance;
                                    IORGANIZATION_BusinessUnit parentBusinessUnit = oRGANIZATION_BusinessUnitRepository
                                            .getById(entryData.getNewValue().toString());
                                    // An unknown parent id leaves the unit unchanged and adds no
                                    // notification. A found parent is persisted by the save that
                                    // follows the loop.
                                    if (parentBusinessUnit!=null) {
                                        businessUnit.setParentunit(parentBusinessUnit);
                                        response.addPostFormAction(CockpitFormActionHelper.notify("Moved", "SUCCESS"));
                                        response.addPostFormAction(CockpitFormActionHelper.reloadPage());
                                    }
                                }
                            break;
                                
                            case "predecessorcockpitid":
                                predecessorCockpitId = entryData.getNewValue().toString();
                                // Places the instance 10 after its predecessor: a predecessor at
                                // 40 gives 50. If both neighbour fields are present, the later
                                // entry in the data list wins, because each call overwrites
                                // sortOrder.
                                updateSortOrder(predecessorCockpitId, refInstance, 10);
                            break;
                            case "successorcockpitid":
                                successorCockpitId = entryData.getNewValue().toString();
                                // Places the instance 10 before its successor: a successor at 40
                                // gives 30.
                                updateSortOrder(successorCockpitId, refInstance, -10);
                            break;
                            default:
                                // data field not supported
                            }
                        }
                    }
                }
            break;
            // Create and any other operation change nothing here, but the instance is still saved
            // and returned below.
            default:
                // operation not supported
            }
    
            // Saves refInstance for every operation, including entries that changed nothing. This
            // save also persists a sortOrder set by updateSortOrder.
            beanUtils.saveAndFlush(refInstance);
            CockpitRestDefault result = base_EntityConverter.convert(refInstance, new CockpitSearchResultWithGroups(), resultFormat, resultsLayout);
            // Copies the entry's cId onto the result so the client can match the result to the
            // entry it sent.
            result.setcId(processEntry.getcId());
            resultList.add(result);
            response.setResult(resultList);
            if (postFormAction!=null) {
                response.addPostFormAction(postFormAction);
            }

        }
        return response;
    }

    // places refInstance relative to the sort order of the given neighbour object
    private void updateSortOrder(String neighbourCockpitId, IBASE_Object refInstance, int adjustBy) {
        // A neighbour id that is not a UUID is ignored and the sort order stays unchanged.
        if (ValidateUtils.isUUID(neighbourCockpitId)) {
            IBASE_Object neighbourInstance = classManager.getObjectById(neighbourCockpitId, false);
            if (neighbourInstance!=null) {
                // A neighbour without a sort order is treated as 40 and given 40, so both objects
                // end up with consistent values.
                int neighbourSortOrder = 40;
                Object sortOrder = ClassUtils.invokeGetterMethod(neighbourInstance, "sortOrder");
                if (sortOrder != null) {
                    // The getter's value is cast as an int, so it is expected to be an Integer
                    // that unboxes.
                    neighbourSortOrder = (int) sortOrder;
                }
                else {
                    // fix neighbour
                    ClassUtils.invokeSetterMethod(neighbourInstance, "sortOrder", neighbourSortOrder);
                }
                neighbourSortOrder = neighbourSortOrder + adjustBy;
                ClassUtils.invokeSetterMethod(refInstance, "sortOrder", neighbourSortOrder);
                // Only the neighbour is saved here. refInstance is saved by applyChangeSet after
                // all entries are processed.
                beanUtils.saveAndFlush(neighbourInstance);
            }
        }
    }

    /**
     * Always returns a response with no result set.
     */
    @Override
    public CockpitRestResponse<List<CockpitChangeSetAllowedChange>> getAllowedChanges(IBASE_Object refInstance,
            CockpitDataChangeSetEntry processEntry,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout) {
        return new CockpitRestResponse<>();
    }

    @Override
    public CockpitRestResponse<List<CockpitRestDefaultBase>> getAllowedValues(IBASE_Object refInstance,
    		CockpitDataChangeSetEntry changeSetEntry,
    		CockpitResultFormat resultFormat,
    		CockpitResultsLayout resultsLayout) {
        // Returns null rather than a response, so callers must handle a null result.
        return null;
    }

}

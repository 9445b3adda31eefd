/*
 * Finds the custom actions defined for an entity class and runs their action expressions.
 * getCustomActions queries the repository with a named query for non-deleted actions of one entity
 * class in the current user's client domain. It then filters them by the page type the caller
 * shows. The trigger methods put the target object's id on the action before handing the action to
 * the expression evaluation service.
 */
package com.welvoza.apps.forms.service;

import com.welvoza.server.core.domain.module_1_1.forms.forms_customaction.FORMS_CustomAction;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_customaction.IFORMS_CustomAction;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.forms.forms_customaction.FORMS_CustomActionRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.dto.SearchParameters;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("forms_CustomActionService")
public class FORMS_CustomActionService implements IFORMS_CustomActionService, Serializable {

    private static final long serialVersionUID = 1L;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private ExpressionEvaluationService expressionEvaluationService;

    @Autowired
    private FORMS_CustomActionRepository fORMS_CustomActionRepository;




    /**
     * Null forEdit or forSelect flags count as false, so such an action is left out for that page
     * type.
     */
    public List<IFORMS_CustomAction> getCustomActions(final String entityName, final boolean isSelectPage, final boolean isEditPage) {

        Map<String, Object> parameters = Maps.newHashMap();
        // The query is scoped to non-deleted rows and to the current client domain, so another
        // domain's actions never appear.
        parameters.put("objdeleted", false);
        parameters.put("entityClass", entityName);
        parameters.put("currentClientDomain", userContext.getCurrentClientDomain());

        SearchParameters searchParameters = new SearchParameters();
        searchParameters.setNamedQuery("forms_customaction.reportsforclass");
        searchParameters.setNamedQueryParameters(parameters);

        final List<FORMS_CustomAction> customActionResultList = fORMS_CustomActionRepository.find(searchParameters);

        final List<IFORMS_CustomAction> customActionList = Lists.newArrayList();

        for(FORMS_CustomAction customActionResult : customActionResultList){
            // The else-if adds each action at most once: with forEdit and forSelect both true and
            // both page flags true, the action appears once, not twice.
            if (customActionResult.getForEdit() != null && customActionResult.getForEdit() && isEditPage){
                customActionList.add(customActionResult);
            } else if (customActionResult.getForSelect() != null && customActionResult.getForSelect() && isSelectPage){
                customActionList.add(customActionResult);
            }
        }

        return customActionList;
    }


    public void trigger(IFORMS_CustomAction customAction) {
        // Passing null clears any id left on the action by an earlier call with an object.
        this.trigger(customAction, null);
    }

    public void trigger(IFORMS_CustomAction customAction, IBASE_Object instance) {
        // The passed action is changed in place, so the id set here stays on it after evaluation.
        customAction.setCaActionEvalObjId1(instance != null ? instance.getId() : null);
        expressionEvaluationService.evaluate(customAction, "caAction", false, null);
    }


}

/*
 * Simulates conditional event triggers for one business object without running their actions.
 * simulateTrigger loads the object by id, asks the event trigger service for the triggers matching
 * it and evaluates each trigger's "triggeraction" expression. Each trigger is paired with the
 * value read back from it.
 */
package com.welvoza.apps.processmgmt.service;

import com.welvoza.apps.processmgmt.controller.PROCESS_EventTriggerService;
import com.welvoza.apps.processmgmt.model.EventTriggerResult;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESSConditionalEventTrigger;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service which evaluates and simulates the EventTriggers (e.g. can be used to debug conditions)
 */
@Service("process_ConditionalEventTriggerService")
@Transactional
public class PROCESS_ConditionalEventTriggerService {

    @Autowired
    private PROCESS_EventTriggerService process_EventTriggerService;
    
    @Autowired
    private ClassManager classManager;
    
    @Autowired
    private ExpressionEvaluationService expressionEvaluationService;
    
    /**
     * Returns the evaluation results of all matching ProcessConditionalEventTriggers for the business object clazzObjId
     */
    public List<EventTriggerResult> simulateTrigger(String clazzObjId) {
        // The loaded object is passed on as is. The cast below requires it to be an
        // IBASE_ObjectML, or it throws ClassCastException.
        IBASE_Object instance = classManager.getObjectById(clazzObjId, false);

        List<EventTriggerResult> triggerResultList = Lists.newArrayList();
        List<IPROCESSConditionalEventTrigger> eventTriggers 
                = process_EventTriggerService.getMatchingEventTriggers( 
                        (IBASE_ObjectML) instance, 
                        null, 
                        "PublicDocService");
        for (IPROCESSConditionalEventTrigger processTrigger : eventTriggers) {

            // Evaluation stores its outcome on the trigger, so it must run before
            // getTriggeractionEvalResult is read below. Otherwise the read would not reflect this
            // evaluation.
            expressionEvaluationService.evaluate( 
                    processTrigger, 
                    "triggeraction", 
                    false,
                    "PublicDocService",
                    null);
            // One result per matching trigger, in the order the trigger service returned them.
            EventTriggerResult result = new EventTriggerResult();
                               result.setTrigger(processTrigger);
                               result.setResult(processTrigger.getTriggeractionEvalResult());
            triggerResultList.add(result);
        }
        // Empty when no trigger matches.
        return triggerResultList;
    }


}

/*
 * Runs the action expressions of stored conditional event triggers whenever an object-update
 * workflow event arrives. The listener first works out the changed object and builds the
 * parameters for expression evaluation. It then asks for the triggers whose entity filter and
 * precondition match that object, and evaluates each one's triggeraction expression. Triggers are
 * loaded from the repository once per cache identifier and kept in the app cache. Each event works
 * on a copy of that cached list, which is filtered by entity, sorted by sort order and checked
 * precondition by precondition. The listener and the cache-reading lookup are synchronized, so one
 * bean instance handles one event at a time.
 */
package com.welvoza.apps.processmgmt.controller;

import com.welvoza.apps.processmgmt.facade.IPROCESS_EventTriggerService;
import com.welvoza.server.core.converter.module_1_1.process.PROCESS_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.process.process_conditionaleventtrigger.PROCESS_ConditionalEventTrigger;
import com.welvoza.server.core.event.EventContainer;
import com.welvoza.server.core.event.module_1_1.system.base.base_objectmlupdateworkflow.BASE_ObjectMLUpdateWorkflowEvent;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_base.IAUDITLOG_Base;
import com.welvoza.server.core.facade.domain.module_1_1.licensing.licensing_base.ILICENSING_Base;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_index.ISYSTEM_Index;
import com.welvoza.server.core.repository.module_1_1.process.process_conditionaleventtrigger.PROCESS_ConditionalEventTriggerRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESSConditionalEventTrigger;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.ClassUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;

@Controller("process_EventTriggerService")
@Transactional
public class PROCESS_EventTriggerService implements ApplicationListener<BASE_ObjectMLUpdateWorkflowEvent>, IPROCESS_EventTriggerService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PROCESS_EventTriggerService.class);

    @Autowired
    private AppCache appCache;

    @Autowired
    private ExpressionEvaluationService expressionEvaluationService;

    @Autowired
    private PROCESS_ConditionalEventTriggerRepository pROCESS_ConditionalEventTriggerRepository;


    @Autowired
    private CockpitEventLogging cockpitEventLogging;

	

    /**
     * Recognises two kinds of event source. An EventContainer supplies the object and an
     * "eventName" parameter, while an IBASE_ObjectML source is itself the object and is passed as
     * the "source" parameter. With any other or null source the instance stays null and no trigger
     * runs.
     */
    @Override
    public synchronized void onApplicationEvent(BASE_ObjectMLUpdateWorkflowEvent event) {

        Map<String, Object> eventParams = Maps.newHashMap();
        IBASE_ObjectML instance = null;
        boolean interrupt = false;

        if (!interrupt) {

            if (event.getSource() != null && event.getSource() instanceof EventContainer) {

                instance = (IBASE_ObjectML) ((EventContainer) event.getSource()).getInstance();
                eventParams.put("eventName", ((EventContainer) event.getSource()).getEventName());

            }

            else if (event.getSource() != null && event.getSource() instanceof IBASE_ObjectML ) {
                instance = (IBASE_ObjectML) event.getSource();
                eventParams.put("source", instance);

            }

            // Licensing, audit-log and index objects are excluded, so changes to them never start
            // trigger matching.
            if (instance != null &&
                    !(instance instanceof ILICENSING_Base) &&
                    !(instance instanceof IAUDITLOG_Base) &&
                    !(instance instanceof ISYSTEM_Index)) {

                List<IPROCESSConditionalEventTrigger> processTriggers =
                        this.getMatchingEventTriggers(instance, eventParams, "PublicService");

                for (IPROCESSConditionalEventTrigger processTriggerElement : processTriggers) {
                    if (processTriggerElement != null) {
                            String expr = processTriggerElement.getTriggeraction();
                            cockpitEventLogging.addDebugInfo("Expression", this.getClass(), "process_EventTrigger",
                                    processTriggerElement.getObjname()+"\n"+expr);

                            // The action sees the same eventParams map that the precondition was
                            // evaluated with during matching.
                            expressionEvaluationService.evaluate(processTriggerElement, "triggeraction", false, eventParams);

                            // Get the result from the business object field after the expression has been evaluated
                            cockpitEventLogging.addDebugInfo("Expression", this.getClass(), "process_EventTrigger",
                                    "Result: " + processTriggerElement.getTriggeractionEvalResult());
                    }
                }
            }
        }

    }

	/**
	 * Reads the trigger list for the current cache identifier. On a miss it loads every trigger
	 * with FIND_INTERNAL access and converts each to its adapter form before handing the list to
	 * the matching overload.
	 */
	public synchronized List<IPROCESSConditionalEventTrigger> getMatchingEventTriggers(
			IBASE_ObjectML instance, Map<String, Object> eventParams, String serviceSuffix) {

        String cacheId = appCache.getCacheIdentifierForDomain();

        List<IPROCESSConditionalEventTrigger> conditionalEventTriggers =
                (List<IPROCESSConditionalEventTrigger>) appCache.getConditionalEventTriggersCache().getIfPresent(cacheId);

        if (conditionalEventTriggers == null) {
            conditionalEventTriggers = Lists.newArrayList();

                List<PROCESS_ConditionalEventTrigger> conditionalEventTriggerList = pROCESS_ConditionalEventTriggerRepository.find(AccessFor.FIND_INTERNAL);

                for (PROCESS_ConditionalEventTrigger conditionalEventTrigger : conditionalEventTriggerList) {
                    IPROCESSConditionalEventTrigger trigger = PROCESS_AdapterConverter.convertToAdapter(conditionalEventTrigger, null);
                    conditionalEventTriggers.add(trigger);
                }

            // With this identifier the loaded list is not cached, so every event reloads all
            // triggers from the repository.
            if (!"--undefined---".equals(cacheId)) {
                appCache.getConditionalEventTriggersCache().put(cacheId, conditionalEventTriggers);
                LOGGER.info("Added {} triggers to cache {}", conditionalEventTriggers.size(), cacheId);
            }
        }

        // An empty list is returned as it stands, which is the cached instance whenever it came
        // from the cache.
        if (conditionalEventTriggers.isEmpty())
            return conditionalEventTriggers;

		// Copying the list keeps the removal and sorting in the overload from changing the cached
		// list. The trigger objects themselves are shared, so setters called on them do change the
		// cached entries.
		List<IPROCESSConditionalEventTrigger> triggersList = Lists.newArrayList(conditionalEventTriggers);

        return this.getMatchingEventTriggers(instance, triggersList, eventParams, serviceSuffix);
    }


    /**
     * Removes from and sorts the list it is given, so callers must pass a mutable list they own.
     * It returns only triggers whose precondition evaluation yields the text "true", in ascending
     * sort order.
     */
    public List<IPROCESSConditionalEventTrigger> getMatchingEventTriggers(
            IBASE_ObjectML instance, List<? extends IPROCESSConditionalEventTrigger> conditionalEventTriggerList,
            Map<String, Object> eventParams, String serviceSuffix) {

		List<IPROCESSConditionalEventTrigger> result = Lists.newArrayList();

		List<IPROCESSConditionalEventTrigger> removeTriggers = Lists.newArrayList();
		for (IPROCESSConditionalEventTrigger conditionalEventTrigger : conditionalEventTriggerList) {
			// Defaulting null sort orders to 1 keeps the comparator from calling compareTo on
			// null. For example, orders 2, null and 0 sort as 0, 1, 2.
			if (conditionalEventTrigger.getTriggerSortOrder() == null)
				conditionalEventTrigger.setTriggerSortOrder(1);

			// A blank entity filter means the trigger applies to objects of any class.
			if (StringUtils.isNotBlank(conditionalEventTrigger.getTriggerForEntities()) &&
					!ClassUtils.isClassNameMatch(instance, conditionalEventTrigger.getTriggerForEntities())) {
				removeTriggers.add(conditionalEventTrigger);
			}
		}

		// Remove non-used triggers
		if (!removeTriggers.isEmpty()) {
			// Removal is deferred until after the loop, since removing during the for-each would
			// throw ConcurrentModificationException. Each remove call drops the first element
			// equal to the trigger.
			for (IPROCESSConditionalEventTrigger removeTrigger : removeTriggers) {
				conditionalEventTriggerList.remove(removeTrigger);
			}
		}

		// Sort for TriggerSortOrder
		Collections.sort(conditionalEventTriggerList, new Comparator<IPROCESSConditionalEventTrigger>() {
			@Override
			public int compare(IPROCESSConditionalEventTrigger o1, IPROCESSConditionalEventTrigger o2) {
			      return o1.getTriggerSortOrder().compareTo(o2.getTriggerSortOrder());
			}
		});

        for (IPROCESSConditionalEventTrigger conditionalEventTrigger : conditionalEventTriggerList) {
            // When the object is a template, every trigger is skipped and the result is empty.
            if (instance.getObjtemplate() != null && instance.getObjtemplate())
                continue;

            // Both expressions are pointed at the changed object's id. The action evaluated later
            // by the listener reuses these settings on the same trigger object.
            conditionalEventTrigger.setTriggeractionEvalObjId1(instance.getId());
            conditionalEventTrigger.setTriggerpreconditionEvalObjId1(instance.getId());
            // updateConditionalTrigger returns the same object it was given, so this assignment
            // keeps the same reference.
            conditionalEventTrigger = this.updateConditionalTrigger(conditionalEventTrigger);

            if (conditionalEventTrigger.getTriggerDisabled() != null &&
                    conditionalEventTrigger.getTriggerDisabled())
                continue;

            // A trigger is kept only if the evaluation returns a trigger whose precondition result
            // equals "true", ignoring case. A null result, another type or any other text drops
            // it.
            Object preconditionCheck = expressionEvaluationService.evaluate(conditionalEventTrigger, "triggerprecondition", true, eventParams);

            if (preconditionCheck != null && preconditionCheck instanceof IPROCESSConditionalEventTrigger) {
                String triggerEvalResult = ((IPROCESSConditionalEventTrigger) preconditionCheck).getTriggerpreconditionEvalResult();

                if (StringUtils.equalsIgnoreCase(triggerEvalResult, "true")) {
                    String expr = conditionalEventTrigger.getTriggerprecondition();
                    cockpitEventLogging.addDebugInfo("Expression", this.getClass(), "process_EventTrigger", "Precondition match: "+expr);
                    result.add(conditionalEventTrigger);
                }
            }
        }
        return result;
    }

    /**
     * Prepares the precondition text in a form that yields true or false. For example, the
     * precondition "$a == 1" becomes "#if (\n$a == 1)\ntrue\n#else\nfalse\n#end". A blank
     * precondition becomes "false". A precondition that already contains "#if" (ignoring case)
     * gets no wrapper built. A null trigger is returned unchanged.
     */
    public IPROCESSConditionalEventTrigger updateConditionalTrigger(IPROCESSConditionalEventTrigger conditionalTrigger) {

        StringBuilder sb = new StringBuilder();
        if (conditionalTrigger != null) {

            if (StringUtils.isNotBlank(conditionalTrigger.getTriggerprecondition())) {

                if (!StringUtils.containsIgnoreCase(conditionalTrigger.getTriggerprecondition(), "#if")) {
                    sb.append("#if (\n");
                    sb.append(conditionalTrigger.getTriggerprecondition());
                    sb.append(")\n");
                    sb.append("true\n");
                    sb.append("#else\n");
                    sb.append("false\n");
                    sb.append("#end");
                }

            } else {
                sb.append("false");
            }

            conditionalTrigger.setTriggerpreconditionEventTriggerPreProcessed(sb.toString());
        }

        return conditionalTrigger;
    }


}

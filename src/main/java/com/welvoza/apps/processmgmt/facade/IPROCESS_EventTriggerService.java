/*
 * Declares a service over conditional event triggers. It selects, from a given list, the triggers
 * that match a ruleset context, a map of context facts and a process name, and it updates a single
 * trigger.
 */
package com.welvoza.apps.processmgmt.facade;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESSConditionalEventTrigger;

import java.util.List;
import java.util.Map;

public interface IPROCESS_EventTriggerService
{
  List<IPROCESSConditionalEventTrigger> getMatchingEventTriggers(IBASE_ObjectML rulesetContext,
      List<? extends IPROCESSConditionalEventTrigger> conditionalEvents, Map<String, Object> contextFacts,
      String processName);

  IPROCESSConditionalEventTrigger updateConditionalTrigger(IPROCESSConditionalEventTrigger processEvent);

}

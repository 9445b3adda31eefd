/*
 * Supplies option lists of priorities and severities for work items; both methods ignore their
 * argument and return a new, empty, modifiable list on each call.
 */
package com.welvoza.apps.ccm.service;

import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("ccm_WorkItemService")
public class CCM_WorkItemService {
  
  public List<BASE_CustomFieldValue> priorities(IBASE_ObjectML base_ObjectInstance) {
    return Lists.newArrayList();
  }

  public List<BASE_CustomFieldValue> severities(IBASE_ObjectML base_ObjectInstance) {
    return Lists.newArrayList();
  }

}

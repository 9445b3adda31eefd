package com.welvoza.apps.processmgmt.facade;

import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;

import java.util.List;

public interface ICockpitProcessElementTemplate
{

  /**
   * Returns the process designer element templates for the given level group.
   */
  List<ProcessDesignerElementTemplate> getElementTemplates(
      PROCESS_LevelGroup levelGroup);
  
}

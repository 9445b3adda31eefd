/*
 * Declares validation operations over a process model passed as a string: listing its variables,
 * returning them as cockpit forms, and producing validation results.
 */
package com.welvoza.apps.processmgmt.facade;

import com.welvoza.apps.processmgmt.facade.model.ProcessValidationResult;
import com.welvoza.apps.processmgmt.facade.model.ProcessVariable;

import io.promind.adapter.facade.model.forms.CockpitForm;

import java.util.List;

public interface ICockpitProcessValidation
{
  
  public List<ProcessVariable> getProcessVariables(String processModel);
  
  public List<CockpitForm> getProcessVariablesAsFormProperties(String processModel, Boolean includeInternal);
  
  public List<ProcessValidationResult> validateProcessVariables(String processModel);
  
}

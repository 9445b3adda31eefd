/*
 * Serializable outcome of one validation rule for one process element. It holds the rule key, a
 * passed flag, the element id and name, a message and a list of allowed values, and plain getters
 * and setters expose every field.
 */
package com.welvoza.apps.processmgmt.facade.model;

import io.promind.communication.facade.data.CockpitAttrValue;

import java.io.Serializable;
import java.util.List;

public class ProcessValidationResult implements Serializable
{
  
  private static final long serialVersionUID = 1L;
  
  private String ruleKey;
  private boolean passed;
  
  private String elementName;
  private String elementId;
  
  private String validationMessage;
  
  /**
   * Neither constructor sets this, so it stays null until setAllowedValues is called.
   */
  private List<CockpitAttrValue> allowedValues;
  

  /**
   * Leaves all fields at Java defaults: null references and passed false.
   */
  public ProcessValidationResult()
  {
    
  }

  /**
   * The type argument becomes the rule key; mind the argument order, id before name.
   */
  public ProcessValidationResult(boolean passed, String type, String id, String name, String message)
  {
    this.ruleKey = type;
    this.passed = passed;
    this.elementId = id;
    this.elementName = name;
    this.validationMessage = message;
  }



  public String getRuleKey()
  {
    return ruleKey;
  }

  public void setRuleKey(String ruleKey)
  {
    this.ruleKey = ruleKey;
  }

  public boolean isPassed()
  {
    return passed;
  }

  public String getElementName()
  {
    return elementName;
  }

  public void setElementName(String elementName)
  {
    this.elementName = elementName;
  }

  public String getElementId()
  {
    return elementId;
  }

  public void setElementId(String elementId)
  {
    this.elementId = elementId;
  }

  public void setPassed(boolean passed)
  {
    this.passed = passed;
  }

  public String getValidationMessage()
  {
    return validationMessage;
  }
  public void setValidationMessage(String validationMessage)
  {
    this.validationMessage = validationMessage;
  }

  public List<CockpitAttrValue> getAllowedValues()
  {
    return allowedValues;
  }

  public void setAllowedValues(List<CockpitAttrValue> allowedValues)
  {
    this.allowedValues = allowedValues;
  }


}

/*
 * Describes one process variable by id, type, name and internal flag, together with the process
 * elements that use it and a list of ready-to-copy usage examples. The four-argument constructor
 * creates both lists and then calls addUsageExampleFor. Such a variable therefore starts with six
 * generic examples, any type-specific ones and three form examples, so a STRING variable gets 13
 * and an unrecognised type gets 9. The no-arg constructor leaves both lists null; the add methods
 * create them on demand, but the getters can return null.
 */
package com.welvoza.apps.processmgmt.facade.model;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

public class ProcessVariable implements Serializable
{

  private static final long serialVersionUID = 1L;

  private String id;
  private String type;
  private String name;
  private List<ProcessElement> usedIn;

  private List<ProcessVariableUsageExample> usageExamples;

  private boolean internal;


  public ProcessVariable()
  {
  }

  public ProcessVariable(String id, String type, String name, boolean internal)
  {
    this.id = id;
    this.type = type;
    this.name = name;
    this.internal = internal;
    this.usedIn = Lists.newArrayList();
    this.usageExamples = Lists.newArrayList();
    // Must follow the list creation above. A null type makes varType.toUpperCase() throw a
    // NullPointerException, so this constructor needs a non-null type.
    this.addUsageExampleFor(type, id);
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public List<ProcessElement> getUsedIn()
  {
    return usedIn;
  }

  public void setUsedIn(List<ProcessElement> usedIn)
  {
    this.usedIn = usedIn;
  }

  /**
   * Covers objects built by the no-arg constructor or given a null list. There is no duplicate
   * check, so the same element added twice appears twice.
   */
  public void addUsedIn(ProcessElement pe)
  {
    if (this.usedIn == null)
      this.setUsedIn(Lists.newArrayList());
    this.usedIn.add(pe);
  }

  public List<ProcessVariableUsageExample> getUsageExamples()
  {
    return usageExamples;
  }

  public void setUsageExamples(List<ProcessVariableUsageExample> usageExamples)
  {
    this.usageExamples = usageExamples;
  }

  public void addUsageExample(ProcessVariableUsageExample usageExample)
  {
    // Same lazy creation as addUsedIn; addUsageExampleFor relies on it when the list was never
    // set.
    if (this.usageExamples == null)
      this.usageExamples = Lists.newArrayList();
    this.usageExamples.add(usageExample);
  }

  /**
   * Adds the generic usage examples for the variable plus type specific ones.
   * 
   * @param varType
   * @param varId
   */
  public void addUsageExampleFor(String varType, String varId)
  {
    ProcessVariableUsageExample ue = null;
    // Examples are appended in a fixed order: six generic ones, then the type-specific branch,
    // then the three form examples at the end.
    ue = new ProcessVariableUsageExample("Get value and return empty string if variable does not exist.", null,
        ExampleScope.PROCESS, "execution.getVariable('" + varId + "')");
    addUsageExample(ue);
    ue = new ProcessVariableUsageExample("Get value as JSON node value (encoded)", null, ExampleScope.PROCESS,
        "jsonUtils.getStringAsJsonValue(execution.getVariable('" + varId + "'))");
    addUsageExample(ue);
    // The bare id turns into an expression through the PROCESS wrapping in
    // ProcessVariableUsageExample.setExample. For example, id amount becomes ${amount}, and the
    // null check below becomes ${amount==null}.
    ue = new ProcessVariableUsageExample("Get value - Process will fail if variable is not set", null,
        ExampleScope.PROCESS, varId);
    addUsageExample(ue);
    ue = new ProcessVariableUsageExample("Get value", null, ExampleScope.EXPRESSION, "$!data['" + varId + "']");
    addUsageExample(ue);
    ue = new ProcessVariableUsageExample("Check if field value is null", "is null",
        ExampleScope.PROCESS, varId + "==null");
    addUsageExample(ue);
    ue = new ProcessVariableUsageExample("Check if field has a value", "not null",
        ExampleScope.EXPRESSION, "$val.isNotNullOrEmpty($!data['" + varId + "'])");
    addUsageExample(ue);

    // Matching ignores case, so a type of "String" or "string" takes the STRING branch. Any other
    // value, such as "DOUBLE", reaches default and adds no extra examples.
    switch (varType.toUpperCase())
    {
    case "STRING":
      // For id name this stores ${name.equalsIgnoreCase('VALUE')}; the two equality examples after
      // it differ in scope and in the comparison call.
      ue = new ProcessVariableUsageExample("Check if value equals", "=",
          ExampleScope.PROCESS, varId + ".equalsIgnoreCase('VALUE')");
      addUsageExample(ue);

      ue = new ProcessVariableUsageExample("Check if value equals", "=",
          ExampleScope.EXPRESSION, "$val.equals($!data['" + varId + "'], 'COMPARE_TO_ME')");
      addUsageExample(ue);
      ue = new ProcessVariableUsageExample("Check if value equals", "=",
          ExampleScope.PROCESS, varId + ".equals('COMPARE_TO_ME')");
      addUsageExample(ue);
      
      ue = new ProcessVariableUsageExample("Not empty", "!= empty",
          ExampleScope.PROCESS, "not empty " + varId);
      addUsageExample(ue);

      
      break;
    case "LONG":
      // The operator is stored as the entity &gt;, so for id "amount" the example becomes ${amount
      // &gt; 0}, while EXPRESSION examples use a plain >.
      ue = new ProcessVariableUsageExample("Greater than", ">", ExampleScope.PROCESS,
          varId + " &gt; 0");
      addUsageExample(ue);
      // Stored unwrapped because the scope is EXPRESSION, and the newline inside stays in the
      // example text.
      ue = new ProcessVariableUsageExample("Greater than", ">", ExampleScope.EXPRESSION,
          "#set ($val1 = $nu.toBigDecimal($data['" + varId + "']) ) #if ($val1 > 10)\n ... #end");
      addUsageExample(ue);
      ue = new ProcessVariableUsageExample("Less than", "<", ExampleScope.PROCESS,
          varId + " &lt; 0");
      addUsageExample(ue);
      ue = new ProcessVariableUsageExample("Less than", "<", ExampleScope.EXPRESSION,
          "#set ($val1 = $nu.toBigDecimal($data['" + varId + "']) ) #if ($val1 < 10)\n ... #end");
      addUsageExample(ue);
      break;
    case "DATE":
      // DATE titles embed the id, e.g. "- 2 days before value of dueDate", and the stored example
      // becomes ${dateTime().parse(dueDate).minusDays(2).toDate()}.
      ue = new ProcessVariableUsageExample("- 2 days before value of " + varId, "< 2 days", ExampleScope.PROCESS, "dateTime().parse("
          + varId + ").minusDays(2).toDate()");
      addUsageExample(ue);

      ue = new ProcessVariableUsageExample("- 1 hour before value of " + varId, "< 1 hour", ExampleScope.PROCESS, "dateTime().parse("
          + varId + ").minusHours(1).toDate()");
      addUsageExample(ue);

      // This example does not use the variable at all, yet it is still listed under it.
      ue = new ProcessVariableUsageExample("+ 3 from now", "+3", ExampleScope.PROCESS, "dateTime().plusDays(3).toDate()");
      addUsageExample(ue);
      
      break;
    case "BOOLEAN":
      // BOOLEAN adds two PROCESS comparisons (==true, ==false) and two EXPRESSION checks, appended
      // in the order true, true, false, false.
      ue = new ProcessVariableUsageExample("Is true / wahr", "= true", ExampleScope.PROCESS,
          varId + "==true");
      addUsageExample(ue);
      ue = new ProcessVariableUsageExample("Is value TRUE", "= true", ExampleScope.EXPRESSION,
          "#if ($val.isTrue($data['" + varId + "']) )\n ... #end");
      addUsageExample(ue);
      ue = new ProcessVariableUsageExample("Is value FALSE", "= false", ExampleScope.EXPRESSION,
          "#if ($val.isFalse($data['" + varId + "']) )\n ... #end");
      addUsageExample(ue);
      ue = new ProcessVariableUsageExample("false / falsch", "= false", ExampleScope.PROCESS,
          varId + "==false");
      addUsageExample(ue);
      break;
    default:
      break;
    }

    // Appended for every type, including the default branch, so even an unknown type ends with
    // these three.
    ue = new ProcessVariableUsageExample("Set value", "set", ExampleScope.EXPRESSION,
        "$form.setFieldValue('" + varId + "', 'NEW-VALUE')");
    addUsageExample(ue);
    ue = new ProcessVariableUsageExample("Show / hide field", "hide", ExampleScope.EXPRESSION,
        "$form.setFieldShowThis('" + varId + "', true)");
    addUsageExample(ue);

    ue = new ProcessVariableUsageExample("Set field required", "required", ExampleScope.EXPRESSION,
        "$form.setFieldRequired('" + varId + "', true)");
    addUsageExample(ue);

  }

  public boolean isInternal()
  {
    return internal;
  }

  public void setInternal(boolean internal)
  {
    this.internal = internal;
  }
}

/*
 * Holds one usage example: a title, an operator label, a scope and the example text, plus a
 * validation copy of the raw text. For PROCESS scope, setExample wraps the text in ${...} unless
 * it already contains ${. validationExample always keeps the text exactly as passed.
 */
package com.welvoza.apps.processmgmt.facade.model;

import io.promind.utils.StringUtils;

import java.io.Serializable;

public class ProcessVariableUsageExample implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String title;
  private String op;
  private ExampleScope scope;
  private String example;
  private String validationExample;

  // scope is set before the example so that process examples get wrapped in ${...}
  public ProcessVariableUsageExample(String title, String op, ExampleScope scope, String example)
  {
    super();
    this.setTitle(title);
    this.setOp(op);
    this.setScope(scope);
    this.setExample(example);
    // Receives the unwrapped text, so for PROCESS scope this usually differs from example.
    this.setValidationExample(example);
  }

  public String getOp()
  {
    return op;
  }

  public void setOp(String op)
  {
    this.op = op;
  }

  public String getExample()
  {
    return example;
  }

  public void setExample(String example)
  {
    // With scope still null or EXPRESSION, the text is stored as given. Under PROCESS, "x==null"
    // becomes "${x==null}", but "${a} b" stays unchanged because it already contains ${.
    if (ExampleScope.PROCESS.equals(scope))
    {
      if (!StringUtils.contains(example, "${"))
        this.example = "${" + example + "}";
      else
        this.example = example;
    }
    else
      this.example = example;
  }

  public String getValidationExample()
  {
    return validationExample;
  }

  public void setValidationExample(String validationExample)
  {
    this.validationExample = validationExample;
  }

  public ExampleScope getScope()
  {
    return scope;
  }

  public void setScope(ExampleScope scope)
  {
    // Changing the scope later neither wraps nor unwraps the stored example.
    this.scope = scope;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

}

/*
 * Scope of a usage example; only PROCESS examples get their text wrapped in ${...}.
 */
package com.welvoza.apps.processmgmt.facade.model;

public enum ExampleScope
{
  PROCESS, EXPRESSION
}

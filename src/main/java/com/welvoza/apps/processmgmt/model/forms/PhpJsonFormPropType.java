/*
 * Lists five form property kinds, from plain input to a submit control.
 */
package com.welvoza.apps.processmgmt.model.forms;

public enum PhpJsonFormPropType
{
    input, number, password, select, submit
}

package com.welvoza.server.core.facade.expressions;

/**
 * The type of a parameter a process designer element takes or gives.
 */
public enum ParameterType {

	TEXT;
}

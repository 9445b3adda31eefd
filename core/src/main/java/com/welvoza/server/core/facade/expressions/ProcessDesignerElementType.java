package com.welvoza.server.core.facade.expressions;

/**
 * What an entry of the process designer's registry is (e.g. a process a call activity can call).
 */
public enum ProcessDesignerElementType {

	PROCESS;
}

package io.promind.adapter.facade.domain.module_1_1.process.process_processmodeltype;

/**
 * The notation a process model is written in.
 */
public enum PROCESSPROCESSmodeltype {

	BPMN;
}

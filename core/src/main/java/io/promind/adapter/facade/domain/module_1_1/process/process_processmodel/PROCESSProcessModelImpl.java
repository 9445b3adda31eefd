/*
 * Holds a process model's BPMN XML as text, its process id and the notation type as plain fields
 * with pass-through accessors. Nothing here parses the XML or checks that processid matches an id
 * inside it.
 */
package io.promind.adapter.facade.domain.module_1_1.process.process_processmodel;

import io.promind.adapter.facade.domain.module_1_1.process.process_processmodeltype.PROCESSPROCESSmodeltype;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a process model: its BPMN 2.0 XML, the process id and the notation.
 */
public class PROCESSProcessModelImpl extends BASEObjectMLImpl implements IPROCESSProcessModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Full XML document kept as one string; its size is not limited here.
	 */
	private String bpmn_xml;

	private String processid;

	/**
	 * The only value of PROCESSPROCESSmodeltype is BPMN; the field is null until set.
	 */
	private PROCESSPROCESSmodeltype modeltype;

	@Override
	public String getBpmn_xml() {
		return bpmn_xml;
	}

	@Override
	public void setBpmn_xml(String bpmn_xml) {
		this.bpmn_xml = bpmn_xml;
	}

	@Override
	public String getProcessid() {
		return processid;
	}

	@Override
	public void setProcessid(String processid) {
		this.processid = processid;
	}

	@Override
	public PROCESSPROCESSmodeltype getModeltype() {
		return modeltype;
	}

	@Override
	public void setModeltype(PROCESSPROCESSmodeltype modeltype) {
		this.modeltype = modeltype;
	}
}

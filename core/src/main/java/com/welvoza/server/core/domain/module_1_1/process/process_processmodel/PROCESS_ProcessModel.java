package com.welvoza.server.core.domain.module_1_1.process.process_processmodel;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processmodel.IPROCESS_ProcessModel;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * The BPMN 2.0 model of a process.
 */
@Entity
public class PROCESS_ProcessModel extends BASE_Object implements IPROCESS_ProcessModel {

	private static final long serialVersionUID = 1L;

	/** The model as BPMN 2.0 XML. */
	@Lob
	private String bpmn_xml;

	/** The picture of the model (SVG) as the designer saved it. */
	@javax.persistence.Lob
	private String bpmn_svg;

	private String processid;

	public PROCESS_ProcessModel() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_ProcessModel(boolean initDefaults) {
		super(initDefaults);
	}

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
	public String getBpmn_svg() {
		return bpmn_svg;
	}

	public void setBpmn_svg(String bpmn_svg) {
		this.bpmn_svg = bpmn_svg;
	}
}

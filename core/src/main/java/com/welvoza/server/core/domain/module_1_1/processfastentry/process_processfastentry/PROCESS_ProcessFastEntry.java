package com.welvoza.server.core.domain.module_1_1.processfastentry.process_processfastentry;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.processfastentry.process_processfastentry.IPROCESS_ProcessFastEntry;

import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * A process written down in the fast-entry text, one element a line, from which its BPMN model is
 * generated.
 */
@Entity
public class PROCESS_ProcessFastEntry extends BASE_Object implements IPROCESS_ProcessFastEntry {

	private static final long serialVersionUID = 1L;

	private String processid;

	/** The fast-entry text of the process flow. */
	@Lob
	private String processflow;

	/** The BPMN model generated from the text. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessModel processmodel;

	/** The process description made or updated from the fast entry. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription processdescription;

	public PROCESS_ProcessFastEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_ProcessFastEntry(boolean initDefaults) {
		super(initDefaults);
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
	public String getProcessflow() {
		return processflow;
	}

	@Override
	public void setProcessflow(String processflow) {
		this.processflow = processflow;
	}

	public PROCESS_ProcessModel getProcessmodel() {
		return processmodel;
	}

	public void setProcessmodel(PROCESS_ProcessModel processmodel) {
		this.processmodel = processmodel;
	}

	public PROCESS_ProcessDescription getProcessdescription() {
		return processdescription;
	}

	public void setProcessdescription(PROCESS_ProcessDescription processdescription) {
		this.processdescription = processdescription;
	}
}

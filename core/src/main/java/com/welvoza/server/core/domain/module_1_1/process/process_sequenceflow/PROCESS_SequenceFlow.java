/*
 * Holds one sequence flow as a JPA entity: the process id and version as plain strings, and the
 * source and target activities as lazily loaded many-to-one references. Its accessors only read
 * and write these fields.
 */
package com.welvoza.server.core.domain.module_1_1.process.process_sequenceflow;

import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_sequenceflow.IPROCESS_SequenceFlow;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A sequence flow of a process: the way from one activity to the next.
 */
@Entity
public class PROCESS_SequenceFlow extends BASE_Object implements IPROCESS_SequenceFlow {

	private static final long serialVersionUID = 1L;

	/**
	 * Process id and version are plain strings rather than references, so a flow is tied to its
	 * process by these values alone.
	 */
	private String processid;

	private String processversion;

	/**
	 * Loaded lazily, so the activity is fetched only when first accessed; several flows may share
	 * one source activity.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_Activity sourceNode;

	/**
	 * Many-to-one as well, so one activity can be the target of several flows.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_Activity targetNode;

	public PROCESS_SequenceFlow() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_SequenceFlow(boolean initDefaults) {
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
	public String getProcessversion() {
		return processversion;
	}

	@Override
	public void setProcessversion(String processversion) {
		this.processversion = processversion;
	}

	@Override
	public PROCESS_Activity getSourceNode() {
		return sourceNode;
	}

	@Override
	public void setSourceNode(PROCESS_Activity sourceNode) {
		this.sourceNode = sourceNode;
	}

	@Override
	public PROCESS_Activity getTargetNode() {
		return targetNode;
	}

	@Override
	public void setTargetNode(PROCESS_Activity targetNode) {
		this.targetNode = targetNode;
	}
}

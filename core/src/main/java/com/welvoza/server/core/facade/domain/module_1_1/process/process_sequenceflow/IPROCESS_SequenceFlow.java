package com.welvoza.server.core.facade.domain.module_1_1.process.process_sequenceflow;

import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A sequence flow of a process: the way from one activity to the next.
 */
public interface IPROCESS_SequenceFlow extends IBASE_Object {

	String getProcessid();

	void setProcessid(String processid);

	String getProcessversion();

	void setProcessversion(String processversion);

	PROCESS_Activity getSourceNode();

	void setSourceNode(PROCESS_Activity sourceNode);

	PROCESS_Activity getTargetNode();

	void setTargetNode(PROCESS_Activity targetNode);

	/** The id of the activity the flow starts at; null without one. */
	default String getSourceNodeId() {
		return getSourceNode() != null ? getSourceNode().getId() : null;
	}

	/** The id of the activity the flow leads to; null without one. */
	default String getTargetNodeId() {
		return getTargetNode() != null ? getTargetNode().getId() : null;
	}
}

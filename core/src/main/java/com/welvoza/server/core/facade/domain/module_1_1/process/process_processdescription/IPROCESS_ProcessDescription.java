package com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * The description of a process.
 */
public interface IPROCESS_ProcessDescription extends IBASE_Object {

	String getProcessid();

	void setProcessid(String processid);

	/** The scorecards the process's metrics are calculated for. */
	List<BSC_Scorecard> getProcessscorecards();

	void setProcessscorecards(List<BSC_Scorecard> processscorecards);

	String getProcessversion();

	void setProcessversion(String processversion);

	/** The BPMN model of the process. */
	PROCESS_ProcessModel getProcessmodel();

	void setProcessmodel(PROCESS_ProcessModel processmodel);
}

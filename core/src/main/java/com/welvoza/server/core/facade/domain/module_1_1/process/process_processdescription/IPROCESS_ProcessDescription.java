/*
 * Describes one process: its id and version, its BPMN model with the activities and sequence flows
 * taken from it, its level, scorecards, tags, phases, user-task types, attachments, CMS pages and
 * security definition, plus free-text scope, trigger, result and success factors. Only the id,
 * version, scorecards, model and aggregation node can be set through this interface; every other
 * reference is read-only here.
 */
package com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.process.process_executionphase.PROCESS_ExecutionPhase;
import com.welvoza.server.core.domain.module_1_1.process.process_processlevel.PROCESS_ProcessLevel;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.domain.module_1_1.process.process_securitydefinition.PROCESS_SecurityDefinition;
import com.welvoza.server.core.domain.module_1_1.process.process_sequenceflow.PROCESS_SequenceFlow;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.task.task_tasktype.TASK_TaskType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * The description of a process.
 */
public interface IPROCESS_ProcessDescription extends IBASE_Object {

	/**
	 * The process id and the version below together name one version of a process.
	 */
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

	/**
	 * Activities and sequence flows come as two lists with no setter here; each flow names its
	 * source and target activity, so the two lists together form the process graph.
	 */
	List<PROCESS_Activity> getProcessactivities();

	List<PROCESS_SequenceFlow> getProcesssequenceflows();

	/** The level of the process pyramid the process is on. */
	PROCESS_ProcessLevel getProcesslevel();

	/**
	 * Grants access by team membership or role name, read-only when that definition's flag is set.
	 */
	PROCESS_SecurityDefinition getProcessSecurityDefinition();

	CMS_Page getProcessCmsPageExt();

	CMS_Page getProcessCmsPageDefault();

	String getProcessStartNavigateTo();

	List<TAG_Tag> getProcesstags();

	List<PROCESS_ExecutionPhase> getProcessphases();

	List<TASK_TaskType> getProcessusertasktypes();

	List<CONTENT_Document> getAttachments();

	/**
	 * The four free-text fields describe the process for readers and are independent of the BPMN
	 * model.
	 */
	String getProcessscope();

	String getProcesstrigger();

	String getProcessresult();

	String getProcesssuccessfactors();

	/** The aggregation node the process belongs to. */
	KPI_MetricAssignment getAggrNode();

	/**
	 * The setter accepts any IKPI_MetricAssignment, while the getter above is typed to the
	 * concrete KPI_MetricAssignment.
	 */
	void setAggrNode(IKPI_MetricAssignment aggrNode);

	/**
	 * Gives the node's id without a setter of its own.
	 */
	String getAggrNodeId();
}

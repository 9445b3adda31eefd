/*
 * Stores the description of a process as a JPA entity: id and version, BPMN model, many-to-many
 * lists of activities, sequence flows, roles, work products, services, applications, tags, phases,
 * task types, attachments and scorecards, lazy links to a level, group, security definition, two
 * CMS pages and a KPI metric assignment, and four texts in _de and _en variants. Each list has its
 * own join table, starts empty and is handed out live; add methods append to it, and only
 * scorecards can be replaced whole. The named queries search through the role and work-product
 * lists, processgroup, and the owner's secownerbusinessunit.inBusinessUnit. The bilingual getters
 * pass both variants to localized.
 */
package com.welvoza.server.core.domain.module_1_1.process.process_processdescription;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.process.process_executionphase.PROCESS_ExecutionPhase;
import com.welvoza.server.core.domain.module_1_1.process.process_processlevel.PROCESS_ProcessLevel;
import com.welvoza.server.core.domain.module_1_1.process.process_securitydefinition.PROCESS_SecurityDefinition;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.task.task_tasktype.TASK_TaskType;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.process.process_sequenceflow.PROCESS_SequenceFlow;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * The description of a process.
 */
@Entity
@NamedQueries({
		/* the processes the role (:processRole) takes part in */
		@NamedQuery(name = "process_ProcessDescription.forRole", query = "SELECT DISTINCT d FROM PROCESS_ProcessDescription d JOIN d.processroles r WHERE r = :processRole ORDER BY d.objname"),
		/* the processes that use or produce the work product (:processArtefact) */
		@NamedQuery(name = "process_ProcessDescription.forArtefacts", query = "SELECT DISTINCT d FROM PROCESS_ProcessDescription d JOIN d.processartefacts a WHERE a = :processArtefact ORDER BY d.objname"),
		/* the processes of the group (:processgroup), and those of no group */
		@NamedQuery(name = "process_ProcessDescription.forGroup", query = "SELECT d FROM PROCESS_ProcessDescription d WHERE d.processgroup = :processgroup ORDER BY d.objname"),
		@NamedQuery(name = "process_ProcessDescription.forEmptyGroup", query = "SELECT d FROM PROCESS_ProcessDescription d WHERE d.processgroup IS NULL ORDER BY d.objname"),
		/* the processes owned by the business units (:businessUnitList): by the unit of their owning employment position */
		@NamedQuery(name = "process_ProcessDescription.forBusinessUnit", query = "SELECT d FROM PROCESS_ProcessDescription d JOIN d.secownerbusinessunit p WHERE p.inBusinessUnit IN :businessUnitList") })
public class PROCESS_ProcessDescription extends BASE_Object implements IPROCESS_ProcessDescription {

	private static final long serialVersionUID = 1L;

	// A plain string held apart from processmodel. Nothing in this class keeps the two in
	// agreement, nor with the processid of the linked activities.
	private String processid;

	/** The scorecards the process's metrics are calculated for. */
	@ManyToMany
	@JoinTable(name = "PROCESS_ProcessDescription_scorecards")
	private List<BSC_Scorecard> processscorecards = new ArrayList<>();

	// Free text like processid. Nothing here compares it with the processversion held on the
	// activities.
	private String processversion;

	/** The BPMN model of the process. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessModel processmodel;

	/** The activities of the process model. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_activities")
	private List<PROCESS_Activity> processactivities = new ArrayList<>();

	/** The sequence flows between the activities of the process model. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_sequenceflows")
	private List<PROCESS_SequenceFlow> processsequenceflows = new ArrayList<>();

	/** The roles (participants) of the process. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_roles")
	private List<PROCESS_Role> processroles = new ArrayList<>();

	/** The work products (data objects) of the process. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_artefacts")
	private List<PROCESS_Artefact> processartefacts = new ArrayList<>();

	/** The business services (data stores) the process uses. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_businessservices")
	private List<SERVICE_Service> processbusinessservices = new ArrayList<>();

	/** The technical services the process uses. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_techservices")
	private List<SERVICE_TechService> processtechservices = new ArrayList<>();

	/** The applications (data stores) the process uses. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_serviceapplications")
	private List<SERVICE_ServiceApplication> processserviceapplications = new ArrayList<>();

	/** The level of the process pyramid the process is on. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessLevel processlevel;

	/** The group of processes the process is listed in. */
	@ManyToOne(fetch = FetchType.LAZY)
	private com.welvoza.server.core.domain.module_1_1.process.process_processgroup.PROCESS_ProcessGroup processgroup;

	/** The security definition that decides who may see and start the process. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_SecurityDefinition processSecurityDefinition;

	/** The CMS page shown after a start (the process's own page, else the default page). */
	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page processCmsPageExt;

	// This class stores both pages side by side and contains no logic choosing between them.
	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page processCmsPageDefault;

	/** The address the user is sent to after a start. */
	private String processStartNavigateTo;

	// Tags, phases, task types and attachments have getters only, so callers change these links by
	// editing the returned lists.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_tags")
	private List<TAG_Tag> processtags = new ArrayList<>();

	/** The phases an execution of the process goes through. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_phases")
	private List<PROCESS_ExecutionPhase> processphases = new ArrayList<>();

	/** The task types the user tasks of the process may have. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_usertasktypes")
	private List<TASK_TaskType> processusertasktypes = new ArrayList<>();

	// No cascade is declared, so removing a document from this list deletes only its join row, not
	// the document.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_ProcessDescription_attachments")
	private List<CONTENT_Document> attachments = new ArrayList<>();

	// Each of the four texts is a large object held once per language. Readers get a single text
	// through getProcessscope, getProcesstrigger, getProcessresult or getProcesssuccessfactors.
	@Lob
	private String processscope_de;

	@Lob
	private String processscope_en;

	@Lob
	private String processtrigger_de;

	@Lob
	private String processtrigger_en;

	@Lob
	private String processresult_de;

	@Lob
	private String processresult_en;

	@Lob
	private String processsuccessfactors_de;

	@Lob
	private String processsuccessfactors_en;

	// JPA needs this no-argument constructor to build the entity when it loads rows.
	public PROCESS_ProcessDescription() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_ProcessDescription(boolean initDefaults) {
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
	public List<BSC_Scorecard> getProcessscorecards() {
		return processscorecards;
	}

	// Replaces the whole list rather than appending. Passing null leaves the field null, and
	// getProcessscorecards then returns null instead of an empty list.
	@Override
	public void setProcessscorecards(List<BSC_Scorecard> processscorecards) {
		this.processscorecards = processscorecards;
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
	public PROCESS_ProcessModel getProcessmodel() {
		return processmodel;
	}

	// Replaces only the model link. The activity and sequence-flow lists are left as they are and
	// must be changed through their own add methods.
	@Override
	public void setProcessmodel(PROCESS_ProcessModel processmodel) {
		this.processmodel = processmodel;
	}

	// The process_activity.inProcessList query in PROCESS_Activity reaches activities through this
	// list.
	@Override
	public List<PROCESS_Activity> getProcessactivities() {
		return processactivities;
	}

	// Appends without checking for null or duplicates. An activity added twice appears twice here,
	// though process_activity.inProcessList still returns it once because of DISTINCT.
	public void addProcessactivities(PROCESS_Activity processactivity) {
		processactivities.add(processactivity);
	}

	@Override
	public List<PROCESS_SequenceFlow> getProcesssequenceflows() {
		return processsequenceflows;
	}

	public void addProcesssequenceflows(PROCESS_SequenceFlow processsequenceflow) {
		processsequenceflows.add(processsequenceflow);
	}

	// The forRole query joins through this list, so a process shows up for a role only when that
	// role is held here.
	public List<PROCESS_Role> getProcessroles() {
		return processroles;
	}

	public void addProcessroles(PROCESS_Role processrole) {
		processroles.add(processrole);
	}

	// The forArtefacts query joins through this list in the same way.
	public List<PROCESS_Artefact> getProcessartefacts() {
		return processartefacts;
	}

	public void addProcessartefacts(PROCESS_Artefact processartefact) {
		processartefacts.add(processartefact);
	}

	public List<SERVICE_Service> getProcessbusinessservices() {
		return processbusinessservices;
	}

	public void addProcessbusinessservices(SERVICE_Service processbusinessservice) {
		processbusinessservices.add(processbusinessservice);
	}

	public List<SERVICE_TechService> getProcesstechservices() {
		return processtechservices;
	}

	public void addProcesstechservices(SERVICE_TechService processtechservice) {
		processtechservices.add(processtechservice);
	}

	public List<SERVICE_ServiceApplication> getProcessserviceapplications() {
		return processserviceapplications;
	}

	public void addProcessserviceapplications(SERVICE_ServiceApplication processserviceapplication) {
		processserviceapplications.add(processserviceapplication);
	}

	@Override
	public PROCESS_ProcessLevel getProcesslevel() {
		return processlevel;
	}

	public void setProcesslevel(PROCESS_ProcessLevel processlevel) {
		this.processlevel = processlevel;
	}

	// Returns null when no level is set, otherwise the level's id.
	public String getProcesslevelId() {
		return processlevel != null ? processlevel.getId() : null;
	}

	@Override
	public PROCESS_SecurityDefinition getProcessSecurityDefinition() {
		return processSecurityDefinition;
	}

	// Stores the reference only; this class makes no access check against it.
	public void setProcessSecurityDefinition(PROCESS_SecurityDefinition processSecurityDefinition) {
		this.processSecurityDefinition = processSecurityDefinition;
	}

	@Override
	public CMS_Page getProcessCmsPageExt() {
		return processCmsPageExt;
	}

	public void setProcessCmsPageExt(CMS_Page processCmsPageExt) {
		this.processCmsPageExt = processCmsPageExt;
	}

	@Override
	public CMS_Page getProcessCmsPageDefault() {
		return processCmsPageDefault;
	}

	public void setProcessCmsPageDefault(CMS_Page processCmsPageDefault) {
		this.processCmsPageDefault = processCmsPageDefault;
	}

	@Override
	public String getProcessStartNavigateTo() {
		return processStartNavigateTo;
	}

	public void setProcessStartNavigateTo(String processStartNavigateTo) {
		this.processStartNavigateTo = processStartNavigateTo;
	}

	// Changes to this list are saved as rows in the PROCESS_ProcessDescription_tags join table.
	@Override
	public List<TAG_Tag> getProcesstags() {
		return processtags;
	}

	@Override
	public List<PROCESS_ExecutionPhase> getProcessphases() {
		return processphases;
	}

	@Override
	public List<TASK_TaskType> getProcessusertasktypes() {
		return processusertasktypes;
	}

	@Override
	public List<CONTENT_Document> getAttachments() {
		return attachments;
	}

	// Both variants go to localized from the base class, which decides which one is returned and
	// what happens when one of them is null.
	@Override
	public String getProcessscope() {
		return localized(processscope_de, processscope_en);
	}

	// No setter takes one combined text, because each language is set on its own. Setting only
	// processscope_de leaves processscope_en null, and what getProcessscope then returns depends
	// on localized.
	public void setProcessscope_de(String processscope_de) {
		this.processscope_de = processscope_de;
	}

	public void setProcessscope_en(String processscope_en) {
		this.processscope_en = processscope_en;
	}

	@Override
	public String getProcesstrigger() {
		return localized(processtrigger_de, processtrigger_en);
	}

	public void setProcesstrigger_de(String processtrigger_de) {
		this.processtrigger_de = processtrigger_de;
	}

	public void setProcesstrigger_en(String processtrigger_en) {
		this.processtrigger_en = processtrigger_en;
	}

	@Override
	public String getProcessresult() {
		return localized(processresult_de, processresult_en);
	}

	public void setProcessresult_de(String processresult_de) {
		this.processresult_de = processresult_de;
	}

	public void setProcessresult_en(String processresult_en) {
		this.processresult_en = processresult_en;
	}

	@Override
	public String getProcesssuccessfactors() {
		return localized(processsuccessfactors_de, processsuccessfactors_en);
	}

	public void setProcesssuccessfactors_de(String processsuccessfactors_de) {
		this.processsuccessfactors_de = processsuccessfactors_de;
	}

	public void setProcesssuccessfactors_en(String processsuccessfactors_en) {
		this.processsuccessfactors_en = processsuccessfactors_en;
	}

	// In JPQL, forGroup's comparison = :processgroup matches no row when the parameter is null.
	// Processes without a group are therefore fetched by forEmptyGroup with IS NULL, and setting
	// null here moves a process into that second result.
	public com.welvoza.server.core.domain.module_1_1.process.process_processgroup.PROCESS_ProcessGroup getProcessgroup() {
		return processgroup;
	}

	public void setProcessgroup(com.welvoza.server.core.domain.module_1_1.process.process_processgroup.PROCESS_ProcessGroup processgroup) {
		this.processgroup = processgroup;
	}

	// A lazy link to one KPI metric assignment. It is read whole through getAggrNode, or as its id
	// alone through getAggrNodeId.
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private KPI_MetricAssignment aggrNode;

	@Override
	public KPI_MetricAssignment getAggrNode() {
		return aggrNode;
	}

	@Override
	public void setAggrNode(IKPI_MetricAssignment aggrNode) {
		// The parameter has the interface type but the field has the concrete class. Passing any
		// other IKPI_MetricAssignment implementation throws ClassCastException, while null passes
		// the cast and clears the link.
		this.aggrNode = (KPI_MetricAssignment) aggrNode;
	}

	@Override
	public String getAggrNodeId() {
		// Null when no assignment is linked, otherwise its id; for example, after
		// setAggrNode(null) this returns null.
		return aggrNode != null ? aggrNode.getId() : null;
	}
}

package com.welvoza.server.core.domain.module_1_1.process.process_processdescription;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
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
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * The description of a process.
 */
@Entity
public class PROCESS_ProcessDescription extends BASE_Object implements IPROCESS_ProcessDescription {

	private static final long serialVersionUID = 1L;

	private String processid;

	/** The scorecards the process's metrics are calculated for. */
	@ManyToMany
	@JoinTable(name = "PROCESS_ProcessDescription_scorecards")
	private List<BSC_Scorecard> processscorecards = new ArrayList<>();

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

	@Override
	public void setProcessmodel(PROCESS_ProcessModel processmodel) {
		this.processmodel = processmodel;
	}

	public List<PROCESS_Activity> getProcessactivities() {
		return processactivities;
	}

	public void addProcessactivities(PROCESS_Activity processactivity) {
		processactivities.add(processactivity);
	}

	public List<PROCESS_SequenceFlow> getProcesssequenceflows() {
		return processsequenceflows;
	}

	public void addProcesssequenceflows(PROCESS_SequenceFlow processsequenceflow) {
		processsequenceflows.add(processsequenceflow);
	}

	public List<PROCESS_Role> getProcessroles() {
		return processroles;
	}

	public void addProcessroles(PROCESS_Role processrole) {
		processroles.add(processrole);
	}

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

	public List<SERVICE_ServiceApplication> getProcessserviceapplications() {
		return processserviceapplications;
	}

	public void addProcessserviceapplications(SERVICE_ServiceApplication processserviceapplication) {
		processserviceapplications.add(processserviceapplication);
	}
}

package com.welvoza.server.core.domain.module_1_1.procex.procex_processdefinition;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_processdefinition.IPROCEX_ProcessDefinition;

import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * A process definition deployed to the process engine (a version of a process model).
 */
@Entity
public class PROCEX_ProcessDefinition extends BASE_Object implements IPROCEX_ProcessDefinition {

	private static final long serialVersionUID = 1L;

	public PROCEX_ProcessDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCEX_ProcessDefinition(boolean initDefaults) {
		super(initDefaults);
	}

	/** The description of the process, the engine's version of the definition, its id (itemIdentifier) and key (itemIdentifierUser) there, and the BPMN deployed. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription processDescription;

	private String processVersion;

	private String itemIdentifier;

	private String itemIdentifierUser;

	@Lob
	private String bpmn_xml;

	@Override
	public PROCESS_ProcessDescription getProcessDescription() {
		return processDescription;
	}

	@Override
	public void setProcessDescription(PROCESS_ProcessDescription processDescription) {
		this.processDescription = processDescription;
	}

	@Override
	public String getProcessVersion() {
		return processVersion;
	}

	@Override
	public void setProcessVersion(String processVersion) {
		this.processVersion = processVersion;
	}

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public String getItemIdentifierUser() {
		return itemIdentifierUser;
	}

	@Override
	public void setItemIdentifierUser(String itemIdentifierUser) {
		this.itemIdentifierUser = itemIdentifierUser;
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
	public String getProcessDescriptionId() {
		return processDescription != null ? processDescription.getId() : null;
	}
}

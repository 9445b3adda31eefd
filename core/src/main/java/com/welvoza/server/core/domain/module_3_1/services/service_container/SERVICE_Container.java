/*
 * Persists a container as a JPA entity that links to container relations, scorecards, a service
 * application, two assignments and an ecosystem. The named query service.containersForRelation
 * returns the containers whose containerRelations include the given relation, sorted by objname.
 * It keeps only rows whose objdeleted is null or equals the bound value. Each relation also points
 * back to a container through its own serviceContainer field. The two mappings are independent, so
 * changing one side does not change the other.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_container;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_containerrelation.SERVICE_ContainerRelation;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_container.ISERVICE_Container;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A container of a service landscape with its connections to nodes.
 */
@Entity
@javax.persistence.NamedQuery(name = "service.containersForRelation", query = "SELECT x FROM SERVICE_Container x WHERE :relation MEMBER OF x.containerRelations AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objname")
public class SERVICE_Container extends BASE_Object implements ISERVICE_Container {

	private static final long serialVersionUID = 1L;

	@ManyToMany
	private List<SERVICE_ContainerRelation> containerRelations = new ArrayList<>();

	/** The scorecards the container's metrics are calculated for. */
	@ManyToMany
	@JoinTable(name = "SERVICE_Container_scorecards")
	private List<BSC_Scorecard> containerScorecards = new ArrayList<>();

	/**
	 * JPA needs this no-argument constructor to create instances when it loads rows.
	 */
	public SERVICE_Container() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Container(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<SERVICE_ContainerRelation> getContainerRelations() {
		return containerRelations;
	}

	@Override
	public void setContainerRelations(List<SERVICE_ContainerRelation> containerRelations) {
		this.containerRelations = containerRelations;
	}

	@Override
	public List<BSC_Scorecard> getContainerScorecards() {
		return containerScorecards;
	}

	@Override
	public void setContainerScorecards(List<BSC_Scorecard> containerScorecards) {
		this.containerScorecards = containerScorecards;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceApplication serviceApplication;

	@Override
	public SERVICE_ServiceApplication getServiceApplication() {
		return serviceApplication;
	}

	@Override
	public void setServiceApplication(ISERVICE_ServiceApplication serviceApplication) {
		// Casts to the concrete entity: null passes, but any other ISERVICE_ServiceApplication
		// implementation throws ClassCastException. The owner, responsible and ecosystem setters
		// below cast the same way.
		this.serviceApplication = (SERVICE_ServiceApplication) serviceApplication;
	}

	/**
	 * serviceOwner and businessResponsible are separate references to ORGANIZATION_Assignment,
	 * each with its own join column, so the same assignment can fill both.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment serviceOwner;

	@Override
	public ORGANIZATION_Assignment getServiceOwner() {
		return serviceOwner;
	}

	@Override
	public void setServiceOwner(IORGANIZATION_Assignment serviceOwner) {
		this.serviceOwner = (ORGANIZATION_Assignment) serviceOwner;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment businessResponsible;

	@Override
	public ORGANIZATION_Assignment getBusinessResponsible() {
		return businessResponsible;
	}

	@Override
	public void setBusinessResponsible(IORGANIZATION_Assignment businessResponsible) {
		this.businessResponsible = (ORGANIZATION_Assignment) businessResponsible;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_EcoSystem serviceEcoSystem;

	@Override
	public GOVERNANCE_EcoSystem getServiceEcoSystem() {
		return serviceEcoSystem;
	}

	@Override
	public void setServiceEcoSystem(IGOVERNANCE_EcoSystem serviceEcoSystem) {
		this.serviceEcoSystem = (GOVERNANCE_EcoSystem) serviceEcoSystem;
	}
}

/*
 * Persists one relation from a business service to its targets, built on BASE_Object. It holds a
 * supplier, an ecosystem and a relation type, plus target links to a technical service, an
 * infrastructure node, an organization assignment and an application. Many-to-many lists hold
 * target assets, networks and the ports the relation goes through. SERVICE_Service keeps these
 * relations in its serviceRelations list, and this class has no field pointing back to the
 * service. Every association is lazily loaded and independent of the others, so one relation may
 * carry several kinds of target at once.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_servicerelation;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelationtype.ISERVICE_ServiceRelationType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_3_1.services.service_network.SERVICE_Network;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.domain.module_3_1.services.service_port.SERVICE_Port;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelationtype.SERVICE_ServiceRelationType;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.ManyToMany;

import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelation.ISERVICE_ServiceRelation;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;

/**
 * A relation of a business service to a further service, delivered by a supplier.
 */
@Entity
public class SERVICE_ServiceRelation extends BASE_Object implements ISERVICE_ServiceRelation {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier supplier;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_EcoSystem ecoSystem;

	public SERVICE_ServiceRelation() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ServiceRelation(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ROLE_Supplier getSupplier() {
		return supplier;
	}

	@Override
	public void setSupplier(ROLE_Supplier supplier) {
		// Unlike the other setters, this one takes the entity class ROLE_Supplier directly, so no
		// cast happens and no ClassCastException can arise here.
		this.supplier = supplier;
	}

	@Override
	public String getSupplierId() {
		// With no supplier this returns null instead of throwing a NullPointerException.
		return supplier != null ? supplier.getId() : null;
	}

	@Override
	public GOVERNANCE_EcoSystem getEcoSystem() {
		return ecoSystem;
	}

	@Override
	public void setEcoSystem(IGOVERNANCE_EcoSystem ecoSystem) {
		// Null clears the ecosystem; an implementation other than GOVERNANCE_EcoSystem throws
		// ClassCastException, as in each casting setter below.
		this.ecoSystem = (GOVERNANCE_EcoSystem) ecoSystem;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_TechService toTechService;

	@Override
	public SERVICE_TechService getToTechService() {
		return toTechService;
	}

	@Override
	public void setToTechService(ISERVICE_TechService toTechService) {
		this.toTechService = (SERVICE_TechService) toTechService;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceRelationType relationType;

	@Override
	public SERVICE_ServiceRelationType getRelationType() {
		return relationType;
	}

	@Override
	public void setRelationType(ISERVICE_ServiceRelationType relationType) {
		this.relationType = (SERVICE_ServiceRelationType) relationType;
	}

	/**
	 * Each list starts empty and maps to its own default join table. The setters replace the list
	 * object, so a caller still holding the old list no longer changes the entity.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<ASSET_Asset> toAssets = new ArrayList<>();

	@Override
	public List<ASSET_Asset> getToAssets() {
		return toAssets;
	}

	@Override
	public void setToAssets(List<ASSET_Asset> toAssets) {
		this.toAssets = toAssets;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Node toInfrastructureNode;

	@Override
	public SERVICE_Node getToInfrastructureNode() {
		return toInfrastructureNode;
	}

	@Override
	public void setToInfrastructureNode(ISERVICE_Node toInfrastructureNode) {
		this.toInfrastructureNode = (SERVICE_Node) toInfrastructureNode;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment toAssignment;

	@Override
	public ORGANIZATION_Assignment getToAssignment() {
		return toAssignment;
	}

	@Override
	public void setToAssignment(IORGANIZATION_Assignment toAssignment) {
		this.toAssignment = (ORGANIZATION_Assignment) toAssignment;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceApplication toApplication;

	@Override
	public SERVICE_ServiceApplication getToApplication() {
		return toApplication;
	}

	@Override
	public void setToApplication(ISERVICE_ServiceApplication toApplication) {
		this.toApplication = (SERVICE_ServiceApplication) toApplication;
	}

	/**
	 * These are the ports the relation passes through, in contrast to the to-prefixed fields that
	 * name its targets.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_Port> viaPorts = new ArrayList<>();

	@Override
	public List<SERVICE_Port> getViaPorts() {
		return viaPorts;
	}

	@Override
	public void setViaPorts(List<SERVICE_Port> viaPorts) {
		this.viaPorts = viaPorts;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_Network> toNetworks = new ArrayList<>();

	@Override
	public List<SERVICE_Network> getToNetworks() {
		return toNetworks;
	}

	@Override
	public void setToNetworks(List<SERVICE_Network> toNetworks) {
		this.toNetworks = toNetworks;
	}
}

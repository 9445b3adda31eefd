/*
 * Declares a relation from a service to one or more targets: a tech service, assets, an
 * infrastructure node, an organizational assignment, an application and networks, reached through
 * a list of ports. It also names the supplier delivering the relation, a relation type and an
 * ecosystem. ISERVICE_Service and ISERVICE_Node each hold lists of these relations. The contract
 * allows several targets to be set at once and does not say which one must be present.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelation;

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
import java.util.List;

import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;

/**
 * A relation of a business service to a further service, delivered by a supplier.
 */
public interface ISERVICE_ServiceRelation extends IBASE_Object {

	ROLE_Supplier getSupplier();

	/**
	 * Unlike the other setters in this interface, setSupplier takes the domain class ROLE_Supplier
	 * rather than a facade interface.
	 */
	void setSupplier(ROLE_Supplier supplier);

	/**
	 * Returns the supplier's key as a String, next to getSupplier, which returns the object.
	 */
	String getSupplierId();

	GOVERNANCE_EcoSystem getEcoSystem();

	void setEcoSystem(IGOVERNANCE_EcoSystem ecoSystem);

	/**
	 * Tech service, node, assignment and application are single-valued targets, while assets,
	 * ports and networks are lists.
	 */
	SERVICE_TechService getToTechService();

	void setToTechService(ISERVICE_TechService toTechService);

	SERVICE_ServiceRelationType getRelationType();

	void setRelationType(ISERVICE_ServiceRelationType relationType);

	List<ASSET_Asset> getToAssets();

	void setToAssets(List<ASSET_Asset> toAssets);

	SERVICE_Node getToInfrastructureNode();

	void setToInfrastructureNode(ISERVICE_Node toInfrastructureNode);

	ORGANIZATION_Assignment getToAssignment();

	void setToAssignment(IORGANIZATION_Assignment toAssignment);

	SERVICE_ServiceApplication getToApplication();

	void setToApplication(ISERVICE_ServiceApplication toApplication);

	/**
	 * Each port is a SERVICE_Port carrying a port number, a monitoring flag and a monitoring
	 * hostname, as declared in ISERVICE_Port.
	 */
	List<SERVICE_Port> getViaPorts();

	void setViaPorts(List<SERVICE_Port> viaPorts);

	/**
	 * Networks are held as a list, and each network records its buildings and units through
	 * ISERVICE_Network.
	 */
	List<SERVICE_Network> getToNetworks();

	void setToNetworks(List<SERVICE_Network> toNetworks);
}

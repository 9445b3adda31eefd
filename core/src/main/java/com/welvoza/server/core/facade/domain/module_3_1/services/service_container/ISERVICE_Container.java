/*
 * Declares a container in a service landscape. It holds relations to nodes, the scorecards used
 * for its metrics, the application it hosts, two organizational assignments (service owner and
 * business responsible) and an ecosystem. Getters return concrete domain classes, while
 * single-valued setters accept facade interfaces, so a caller can pass any implementation but
 * reads back the domain type. List-valued properties are read and written as whole lists of domain
 * classes.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_container;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;

import com.welvoza.server.core.domain.module_3_1.services.service_containerrelation.SERVICE_ContainerRelation;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A container of a service landscape with its connections to nodes.
 */
public interface ISERVICE_Container extends IBASE_ObjectML {

	/**
	 * Each relation links this container to one node and the ports used on it. From the relation
	 * side, ISERVICE_ContainerRelation.getServiceContainer names the container.
	 */
	List<SERVICE_ContainerRelation> getContainerRelations();

	void setContainerRelations(List<SERVICE_ContainerRelation> containerRelations);

	/** The scorecards the container's metrics are calculated for. */
	List<BSC_Scorecard> getContainerScorecards();

	void setContainerScorecards(List<BSC_Scorecard> containerScorecards);

	SERVICE_ServiceApplication getServiceApplication();

	/**
	 * The setter takes the facade interface, but getServiceApplication returns the domain class
	 * SERVICE_ServiceApplication.
	 */
	void setServiceApplication(ISERVICE_ServiceApplication serviceApplication);

	/**
	 * Service owner and business responsible are two separate properties of the same assignment
	 * type. ISERVICE_Service declares the same pair.
	 */
	ORGANIZATION_Assignment getServiceOwner();

	void setServiceOwner(IORGANIZATION_Assignment serviceOwner);

	ORGANIZATION_Assignment getBusinessResponsible();

	void setBusinessResponsible(IORGANIZATION_Assignment businessResponsible);

	GOVERNANCE_EcoSystem getServiceEcoSystem();

	void setServiceEcoSystem(IGOVERNANCE_EcoSystem serviceEcoSystem);
}

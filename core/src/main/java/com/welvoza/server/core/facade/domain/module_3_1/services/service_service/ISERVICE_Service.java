/*
 * Declares a business service. It covers the application the service runs, its ecosystem, supplier
 * and service relations, owner and business-responsible assignments, business case, criticality,
 * type, aggregation node, tags and SLA. It joins ISERVICE_ServiceBase with IBASE_ObjectML. It also
 * redeclares getServiceAggrNode and getTags from the service base and adds setters for both. The
 * ecosystem and the owner also have id getters that return the key as a String. Single-valued
 * setters take facade interfaces, and getters return domain classes.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_service;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.governance.governance_criticality.GOVERNANCE_Criticality;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criticality.IGOVERNANCE_Criticality;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreement.ISERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicetype.ISERVICE_ServiceType;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.domain.module_3_1.services.service_servicetype.SERVICE_ServiceType;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicebase.ISERVICE_ServiceBase;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;

import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import java.util.List;

/**
 * A business service and the application it runs.
 */
public interface ISERVICE_Service extends ISERVICE_ServiceBase, IBASE_ObjectML {

	SERVICE_ServiceApplication getServiceApplication();

	void setServiceApplication(ISERVICE_ServiceApplication serviceApplication);

	GOVERNANCE_EcoSystem getServiceEcoSystem();

	void setServiceEcoSystem(IGOVERNANCE_EcoSystem serviceEcoSystem);

	/**
	 * This supplier is the supplier of the service as a whole; each service relation also names
	 * its own supplier.
	 */
	ROLE_Supplier getServiceSupplier();

	void setServiceSupplier(IROLE_Supplier serviceSupplier);

	/**
	 * Per ISERVICE_ServiceRelation, each relation names a supplier, an ecosystem and targets such
	 * as a tech service, assets, a node, an assignment, an application, ports or networks.
	 */
	List<SERVICE_ServiceRelation> getServiceRelations();

	void setServiceRelations(List<SERVICE_ServiceRelation> serviceRelations);

	/**
	 * Returns the ecosystem's key as a String, next to getServiceEcoSystem, which returns the
	 * object.
	 */
	String getServiceEcoSystemId();

	/** The assignment owning the service. */
	ORGANIZATION_Assignment getServiceOwner();

	void setServiceOwner(IORGANIZATION_Assignment serviceOwner);

	/**
	 * Returns the owner assignment's key as a String, next to getServiceOwner, which returns the
	 * object.
	 */
	String getServiceOwnerId();

	CASE_BusinessCase getBusinessCase();

	void setBusinessCase(ICASE_BusinessCase businessCase);

	GOVERNANCE_Criticality getServiceCriticality();

	void setServiceCriticality(IGOVERNANCE_Criticality serviceCriticality);

	SERVICE_ServiceType getServiceType();

	void setServiceType(ISERVICE_ServiceType serviceType);

	/**
	 * This getter satisfies ISERVICE_ServiceBase.getServiceAggrNode, and the setter taking the
	 * facade type is declared only here.
	 */
	KPI_MetricAssignment getServiceAggrNode();

	void setServiceAggrNode(IKPI_MetricAssignment serviceAggrNode);

	/**
	 * This getter satisfies ISERVICE_ServiceBase.getTags, and this interface adds the whole-list
	 * setter.
	 */
	List<TAG_Tag> getTags();

	void setTags(List<TAG_Tag> tags);

	/**
	 * The service's own SLA is separate from the affected SLA that event items name through
	 * ISERVICE_ItemBase.getAffectedSla.
	 */
	SERVICE_ServiceLevelAgreement getServiceSla();

	void setServiceSla(ISERVICE_ServiceLevelAgreement serviceSla);

	/** The assignment answering for the business service. */
	com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment getBusinessResponsible();

	/**
	 * The fully qualified names here refer to the same assignment types imported above, so this
	 * getter and setter use the same types as getServiceOwner and setServiceOwner.
	 */
	void setBusinessResponsible(com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment businessResponsible);
}

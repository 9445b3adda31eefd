/*
 * Persists a business service as a BASE_ObjectML entity whose fields are lazily loaded links to
 * its application, ecosystem, supplier, owner, business case, criticality, type, aggregation node,
 * SLA and business responsible. It also holds many-to-many lists of tags and of relations to
 * further services. Setters take facade interfaces and cast them to the entity classes, so callers
 * pass these entities or null. The id getters return the linked object's id, or null when the link
 * is empty. The named query selects the services whose ecosystem is any of those in the
 * :ecosystems collection.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_service;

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
import java.util.ArrayList;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import java.util.List;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQuery;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A business service and the application it runs.
 */
@Entity
@NamedQuery(name = "service_service.forEcoSystem", query = "SELECT s FROM SERVICE_Service s WHERE s.serviceEcoSystem IN :ecosystems")
public class SERVICE_Service extends BASE_ObjectML implements ISERVICE_Service {

	private static final long serialVersionUID = 1L;

	/**
	 * The link is lazily fetched, so it is loaded on first access where the persistence provider
	 * supports lazy loading, rather than with the service row.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceApplication serviceApplication;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_EcoSystem serviceEcoSystem;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier serviceSupplier;

	/**
	 * This field is the owning side of a join table between services and relations. It starts
	 * null, which getServiceRelations replaces with an empty list.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_ServiceRelation> serviceRelations;

	/**
	 * JPA needs this no-argument constructor to create instances when it loads rows.
	 */
	public SERVICE_Service() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Service(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public SERVICE_ServiceApplication getServiceApplication() {
		return serviceApplication;
	}

	@Override
	public void setServiceApplication(ISERVICE_ServiceApplication serviceApplication) {
		// A null argument clears the link because casting null succeeds. An interface
		// implementation other than SERVICE_ServiceApplication throws ClassCastException, and the
		// same holds for every casting setter here.
		this.serviceApplication = (SERVICE_ServiceApplication) serviceApplication;
	}

	@Override
	public GOVERNANCE_EcoSystem getServiceEcoSystem() {
		return serviceEcoSystem;
	}

	@Override
	public void setServiceEcoSystem(IGOVERNANCE_EcoSystem serviceEcoSystem) {
		this.serviceEcoSystem = (GOVERNANCE_EcoSystem) serviceEcoSystem;
	}

	@Override
	public ROLE_Supplier getServiceSupplier() {
		return serviceSupplier;
	}

	@Override
	public void setServiceSupplier(IROLE_Supplier serviceSupplier) {
		this.serviceSupplier = (ROLE_Supplier) serviceSupplier;
	}

	/** The relations of the service to further services; never null. */
	@Override
	public List<SERVICE_ServiceRelation> getServiceRelations() {
		// The new list is stored in the field rather than returned as a throwaway, so elements a
		// caller adds stay on the entity. After setServiceRelations(null), the next call starts a
		// fresh empty list.
		if (serviceRelations == null) {
			serviceRelations = new java.util.ArrayList<>();
		}
		return serviceRelations;
	}

	@Override
	public void setServiceRelations(List<SERVICE_ServiceRelation> serviceRelations) {
		this.serviceRelations = serviceRelations;
	}

	@Override
	public String getServiceEcoSystemId() {
		// A fresh instance with no ecosystem gives null here instead of a NullPointerException;
		// otherwise this returns the linked ecosystem's getId().
		return serviceEcoSystem != null ? serviceEcoSystem.getId() : null;
	}

	/**
	 * This is the same lazily loaded ManyToOne as the other links, written with fully qualified
	 * annotation names. It is a column separate from businessResponsible, though both point at
	 * ORGANIZATION_Assignment.
	 */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private ORGANIZATION_Assignment serviceOwner;

	@Override
	public ORGANIZATION_Assignment getServiceOwner() {
		return serviceOwner;
	}

	@Override
	public void setServiceOwner(IORGANIZATION_Assignment serviceOwner) {
		this.serviceOwner = (ORGANIZATION_Assignment) serviceOwner;
	}

	@Override
	public String getServiceOwnerId() {
		// Null-safe like getServiceEcoSystemId: with no owner it returns null.
		return serviceOwner != null ? serviceOwner.getId() : null;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businessCase;

	@Override
	public CASE_BusinessCase getBusinessCase() {
		return businessCase;
	}

	@Override
	public void setBusinessCase(ICASE_BusinessCase businessCase) {
		this.businessCase = (CASE_BusinessCase) businessCase;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_Criticality serviceCriticality;

	@Override
	public GOVERNANCE_Criticality getServiceCriticality() {
		return serviceCriticality;
	}

	@Override
	public void setServiceCriticality(IGOVERNANCE_Criticality serviceCriticality) {
		this.serviceCriticality = (GOVERNANCE_Criticality) serviceCriticality;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceType serviceType;

	@Override
	public SERVICE_ServiceType getServiceType() {
		return serviceType;
	}

	@Override
	public void setServiceType(ISERVICE_ServiceType serviceType) {
		this.serviceType = (SERVICE_ServiceType) serviceType;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment serviceAggrNode;

	@Override
	public KPI_MetricAssignment getServiceAggrNode() {
		return serviceAggrNode;
	}

	@Override
	public void setServiceAggrNode(IKPI_MetricAssignment serviceAggrNode) {
		this.serviceAggrNode = (KPI_MetricAssignment) serviceAggrNode;
	}

	/**
	 * The list starts empty, but unlike getServiceRelations the getter has no null guard, so after
	 * setTags(null) getTags returns null.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<TAG_Tag> tags = new ArrayList<>();

	@Override
	public List<TAG_Tag> getTags() {
		return tags;
	}

	@Override
	public void setTags(List<TAG_Tag> tags) {
		this.tags = tags;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceLevelAgreement serviceSla;

	@Override
	public SERVICE_ServiceLevelAgreement getServiceSla() {
		return serviceSla;
	}

	@Override
	public void setServiceSla(ISERVICE_ServiceLevelAgreement serviceSla) {
		this.serviceSla = (SERVICE_ServiceLevelAgreement) serviceSla;
	}

	/**
	 * This is a second ORGANIZATION_Assignment link, independent of serviceOwner, and both may
	 * reference the same assignment.
	 */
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
}

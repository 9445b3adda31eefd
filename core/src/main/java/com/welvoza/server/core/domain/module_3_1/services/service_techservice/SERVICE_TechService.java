/*
 * Maps a technical service as a JPA entity that holds only references. These are one application,
 * ecosystem, supplier, metric assignment and two process descriptions, plus lists of service
 * relations, containers and tags. Every association is marked lazy, so the referenced rows are
 * meant to be loaded on first access rather than with the service. The setters take the facade
 * interfaces and cast them to the concrete entity classes, while the getters return the concrete
 * classes, so the fields only ever hold this module's entity types. The lists start empty; the
 * getters return the live lists and the setters replace them.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_techservice;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_3_1.services.service_container.SERVICE_Container;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.ManyToMany;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A technical service and the application it runs.
 */
@Entity
public class SERVICE_TechService extends BASE_Object implements ISERVICE_TechService {

	private static final long serialVersionUID = 1L;

	/**
	 * Each ManyToOne here becomes a foreign key column in the service's table, so many services
	 * may share one application, ecosystem or supplier.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceApplication serviceApplication;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_EcoSystem serviceEcoSystem;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier serviceSupplier;

	public SERVICE_TechService() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_TechService(boolean initDefaults) {
		// Passes the flag unchanged to BASE_Object.
		super(initDefaults);
	}

	@Override
	public SERVICE_ServiceApplication getServiceApplication() {
		return serviceApplication;
	}

	@Override
	public void setServiceApplication(ISERVICE_ServiceApplication serviceApplication) {
		// Like every setter in this class, it accepts null, but any argument that is not the
		// concrete entity class throws ClassCastException at the cast.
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

	/**
	 * serviceProcess and adminProcess point at the same entity type through two separate columns,
	 * so one process description can fill either role or both.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription serviceProcess;

	@Override
	public PROCESS_ProcessDescription getServiceProcess() {
		return serviceProcess;
	}

	@Override
	public void setServiceProcess(IPROCESS_ProcessDescription serviceProcess) {
		this.serviceProcess = (PROCESS_ProcessDescription) serviceProcess;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription adminProcess;

	@Override
	public PROCESS_ProcessDescription getAdminProcess() {
		return adminProcess;
	}

	@Override
	public void setAdminProcess(IPROCESS_ProcessDescription adminProcess) {
		this.adminProcess = (PROCESS_ProcessDescription) adminProcess;
	}

	/**
	 * No JoinTable is named, so the link tables for this list, serviceContainers and tags take the
	 * provider's default names.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_ServiceRelation> serviceRelations = new ArrayList<>();

	@Override
	public List<SERVICE_ServiceRelation> getServiceRelations() {
		return serviceRelations;
	}

	@Override
	public void setServiceRelations(List<SERVICE_ServiceRelation> serviceRelations) {
		this.serviceRelations = serviceRelations;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_Container> serviceContainers = new ArrayList<>();

	@Override
	public List<SERVICE_Container> getServiceContainers() {
		return serviceContainers;
	}

	@Override
	public void setServiceContainers(List<SERVICE_Container> serviceContainers) {
		this.serviceContainers = serviceContainers;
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
	 * The getter returns the field itself, so adding to the returned list changes what is saved
	 * with the service, while a setter call replaces the whole list.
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
}

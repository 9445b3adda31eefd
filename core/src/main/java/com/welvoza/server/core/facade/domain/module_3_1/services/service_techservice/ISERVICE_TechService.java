/*
 * Describes a technical service as a multilingual object that also takes the common service
 * contract. It ties the service to the application it runs, its ecosystem, supplier, service and
 * admin processes, relations, containers, one metric assignment and tags. Each single reference is
 * set through its interface but read back as the concrete domain class, so the getter promises a
 * narrower type than the setter accepts. The list members are set and read with the same concrete
 * element type.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_3_1.services.service_container.SERVICE_Container;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import java.util.List;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicebase.ISERVICE_ServiceBase;

import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;

/**
 * A technical service and the application it runs.
 */
public interface ISERVICE_TechService extends ISERVICE_ServiceBase, IBASE_ObjectML {

	/**
	 * The return type is the concrete application class, narrower than the interface type the
	 * setter takes.
	 */
	SERVICE_ServiceApplication getServiceApplication();

	void setServiceApplication(ISERVICE_ServiceApplication serviceApplication);

	GOVERNANCE_EcoSystem getServiceEcoSystem();

	void setServiceEcoSystem(IGOVERNANCE_EcoSystem serviceEcoSystem);

	ROLE_Supplier getServiceSupplier();

	void setServiceSupplier(IROLE_Supplier serviceSupplier);

	/**
	 * getServiceProcess and getAdminProcess are two independent references of the same process
	 * description type, each with its own setter.
	 */
	PROCESS_ProcessDescription getServiceProcess();

	void setServiceProcess(IPROCESS_ProcessDescription serviceProcess);

	PROCESS_ProcessDescription getAdminProcess();

	void setAdminProcess(IPROCESS_ProcessDescription adminProcess);

	/**
	 * Relations and containers are replaced as whole lists; this interface declares no add method
	 * for single entries.
	 */
	List<SERVICE_ServiceRelation> getServiceRelations();

	void setServiceRelations(List<SERVICE_ServiceRelation> serviceRelations);

	List<SERVICE_Container> getServiceContainers();

	void setServiceContainers(List<SERVICE_Container> serviceContainers);

	/**
	 * getServiceAggrNode holds one metric assignment, not a list of them.
	 */
	KPI_MetricAssignment getServiceAggrNode();

	void setServiceAggrNode(IKPI_MetricAssignment serviceAggrNode);

	List<TAG_Tag> getTags();

	void setTags(List<TAG_Tag> tags);
}

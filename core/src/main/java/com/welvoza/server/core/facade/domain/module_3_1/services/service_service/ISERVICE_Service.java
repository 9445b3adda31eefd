package com.welvoza.server.core.facade.domain.module_3_1.services.service_service;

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
public interface ISERVICE_Service extends IBASE_Object {

	SERVICE_ServiceApplication getServiceApplication();

	void setServiceApplication(ISERVICE_ServiceApplication serviceApplication);

	GOVERNANCE_EcoSystem getServiceEcoSystem();

	void setServiceEcoSystem(IGOVERNANCE_EcoSystem serviceEcoSystem);

	ROLE_Supplier getServiceSupplier();

	void setServiceSupplier(IROLE_Supplier serviceSupplier);

	List<SERVICE_ServiceRelation> getServiceRelations();

	void setServiceRelations(List<SERVICE_ServiceRelation> serviceRelations);
}

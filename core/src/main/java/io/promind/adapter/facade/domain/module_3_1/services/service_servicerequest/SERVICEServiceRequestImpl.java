package io.promind.adapter.facade.domain.module_3_1.services.service_servicerequest;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a service request (filled by CockpitAdapterConverter.convertToAdapterByProperties).
 */
public class SERVICEServiceRequestImpl extends BASEObjectMLImpl implements ISERVICEServiceRequest {

	private static final long serialVersionUID = 1L;
}

package io.promind.adapter.facade.domain.module_3_1.services.service_incident;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of an incident (filled by CockpitAdapterConverter.convertToAdapterByProperties).
 */
public class SERVICEIncidentImpl extends BASEObjectMLImpl implements ISERVICEIncident {

	private static final long serialVersionUID = 1L;
}

package io.promind.adapter.facade.domain.module_3_1.services.service_event;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a service event (filled by CockpitAdapterConverter.convertToAdapterByProperties).
 */
public class SERVICEEventImpl extends BASEObjectMLImpl implements ISERVICEEvent {

	private static final long serialVersionUID = 1L;
}

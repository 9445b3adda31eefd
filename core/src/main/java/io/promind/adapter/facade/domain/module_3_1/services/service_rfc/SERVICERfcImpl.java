package io.promind.adapter.facade.domain.module_3_1.services.service_rfc;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a request for change (filled by CockpitAdapterConverter.convertToAdapterByProperties).
 */
public class SERVICERfcImpl extends BASEObjectMLImpl implements ISERVICERfc {

	private static final long serialVersionUID = 1L;
}

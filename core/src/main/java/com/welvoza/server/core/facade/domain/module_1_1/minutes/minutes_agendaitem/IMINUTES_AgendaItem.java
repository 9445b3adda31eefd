/*
 * Declares an agenda item's accessors: its item type, a sort order and a list of software
 * features, each with a getter and a setter of the same type.
 */
package com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_agendaitem;

import com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitemtype.MINUTES_AgendaItemType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An item on the agenda of minutes, with its kind and place.
 */
public interface IMINUTES_AgendaItem extends IBASE_Object {

	MINUTES_AgendaItemType getAgendaItemType();

	void setAgendaItemType(MINUTES_AgendaItemType agendaItemType);

	/**
	 * The sort order is a boxed Integer, so callers that order items must allow for null.
	 */
	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	/**
	 * Features are the concrete SERVICE_SoftwareFeature domain class, written with its full name
	 * instead of being imported.
	 */
	java.util.List<com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature> getFeatures();

	void setFeatures(java.util.List<com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature> features);
}

/*
 * Declares a request for change as an event tied to a project work package, a delivery object and
 * a change type. It redeclares the work package and delivery object getters from ISERVICE_ItemBase
 * and adds setters and id getters for both.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_changetype.ISERVICE_ChangeType;
import com.welvoza.server.core.domain.module_3_1.services.service_changetype.SERVICE_ChangeType;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject.IPROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;

/**
 * A request for change.
 */
public interface ISERVICE_Rfc extends ISERVICE_Event {

	PROJECT_WorkPackage getWorkpackage();

	void setWorkpackage(IPROJECT_WorkPackage workpackage);

	/**
	 * The id getters return the linked object's key as a String, alongside the getter that returns
	 * the object itself.
	 */
	String getWorkpackageId();

	PROJECT_DeliveryObject getDeliveryobject();

	void setDeliveryobject(IPROJECT_DeliveryObject deliveryobject);

	String getDeliveryobjectId();

	SERVICE_ChangeType getChangeType();

	void setChangeType(ISERVICE_ChangeType changeType);
}

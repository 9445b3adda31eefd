package com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject.IPROJECT_DeliveryObject;

import javax.persistence.Entity;

/**
 * An object a project delivers.
 */
@Entity
public class PROJECT_DeliveryObject extends BASE_Object implements IPROJECT_DeliveryObject {

	private static final long serialVersionUID = 1L;


	public PROJECT_DeliveryObject() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_DeliveryObject(boolean initDefaults) {
		super(initDefaults);
	}

}

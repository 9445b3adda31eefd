package com.welvoza.server.core.domain.module_3_1.services.service_rfc;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject.IPROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc;

import javax.persistence.Entity;

/**
 * A request for change.
 */
@Entity
public class SERVICE_Rfc extends BASE_Object implements ISERVICE_Rfc {

	private static final long serialVersionUID = 1L;


	public SERVICE_Rfc() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Rfc(boolean initDefaults) {
		super(initDefaults);
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	@Override
	public void setWorkpackage(IPROJECT_WorkPackage workpackage) {
		this.workpackage = (PROJECT_WorkPackage) workpackage;
	}

	@Override
	public String getWorkpackageId() {
		return workpackage != null ? workpackage.getId() : null;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_DeliveryObject deliveryobject;

	@Override
	public PROJECT_DeliveryObject getDeliveryobject() {
		return deliveryobject;
	}

	@Override
	public void setDeliveryobject(IPROJECT_DeliveryObject deliveryobject) {
		this.deliveryobject = (PROJECT_DeliveryObject) deliveryobject;
	}

	@Override
	public String getDeliveryobjectId() {
		return deliveryobject != null ? deliveryobject.getId() : null;
	}
}

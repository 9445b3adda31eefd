package com.welvoza.server.core.domain.module_1_1.role.role_label;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_label.IROLE_Label;
import javax.persistence.Entity;

/**
 * A label that marks roles (e.g. employees) as a group.
 */
@Entity
public class ROLE_Label extends BASE_Object implements IROLE_Label {

	private static final long serialVersionUID = 1L;


	public ROLE_Label() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_Label(boolean initDefaults) {
		super(initDefaults);
	}

}

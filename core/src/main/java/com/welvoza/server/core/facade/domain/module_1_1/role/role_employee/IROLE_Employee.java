package com.welvoza.server.core.facade.domain.module_1_1.role.role_employee;

import com.welvoza.server.core.domain.module_1_1.role.role_label.ROLE_Label;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;

import java.util.List;

/**
 * An employee; its validity is the entry and leave date.
 */
public interface IROLE_Employee extends IROLE_Base {

	List<ROLE_Label> getLabels();

	void setLabels(List<ROLE_Label> labels);
}

package com.welvoza.server.core.domain.module_1_1.role.role_employee;

import com.welvoza.server.core.domain.module_1_1.role.role_base.ROLE_Base;
import com.welvoza.server.core.domain.module_1_1.role.role_label.ROLE_Label;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQuery;

/**
 * An employee; its validity is the entry and leave date.
 */
@Entity
@NamedQuery(name = "role_employee.withLabel", query = "SELECT DISTINCT e FROM ROLE_Employee e JOIN e.labels l WHERE l = :label")
public class ROLE_Employee extends ROLE_Base implements IROLE_Employee {

	private static final long serialVersionUID = 1L;

	/** The labels the employee carries (e.g. a team or shift an absence is entered for at once). */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<ROLE_Label> labels = new ArrayList<>();

	public ROLE_Employee() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_Employee(boolean initDefaults) {
		super(initDefaults);
	}


	@Override
	public List<ROLE_Label> getLabels() {
		return labels;
	}

	@Override
	public void setLabels(List<ROLE_Label> labels) {
		this.labels = labels;
	}
}

package com.welvoza.server.core.domain.module_1_1.organization.organization_deputy;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_deputy.IORGANIZATION_Deputy;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;

import javax.persistence.Entity;

/**
 * A deputy entry: the assignment (deputy) that stands in for another one (deputyFor) from validfrom until validuntil.
 */
@Entity
public class ORGANIZATION_Deputy extends BASE_Object implements IORGANIZATION_Deputy {

	private static final long serialVersionUID = 1L;

	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private ORGANIZATION_Assignment deputy;

	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private ORGANIZATION_Assignment deputyFor;

	public ORGANIZATION_Deputy() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ORGANIZATION_Deputy(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ORGANIZATION_Assignment getDeputy() {
		return deputy;
	}

	@Override
	public void setDeputy(IORGANIZATION_Assignment deputy) {
		// The downcast lets null through but throws ClassCastException for any non-null
		// IORGANIZATION_Assignment that is not an ORGANIZATION_Assignment; setDeputyFor casts the
		// same way.
		this.deputy = (ORGANIZATION_Assignment) deputy;
	}

	@Override
	public ORGANIZATION_Assignment getDeputyFor() {
		return deputyFor;
	}

	@Override
	public void setDeputyFor(IORGANIZATION_Assignment deputyFor) {
		this.deputyFor = (ORGANIZATION_Assignment) deputyFor;
	}
}

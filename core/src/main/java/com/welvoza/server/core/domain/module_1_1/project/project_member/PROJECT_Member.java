/*
 * Ties one organization assignment to a list of process roles and to a capacity made of an amount
 * of hours and its unit. Only the constructor called with true creates the role list; the
 * no-argument constructor and the empty example instance leave it null. All other fields start
 * null and change only through their setters.
 */
package com.welvoza.server.core.domain.module_1_1.project.project_member;
import javax.persistence.Enumerated;
import javax.persistence.EnumType;
import java.math.BigDecimal;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_membercapacityunit.PROJECT_MemberCapacityUnit;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import java.util.ArrayList;

/**
 * A member of a team: an assignment with the process roles it holds there.
 */
@Entity
public class PROJECT_Member extends BASE_Object implements IPROJECT_Member {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy and optional; getAssignmentId gives null when no assignment is linked.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment assignment;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROCESS_Role> processRoles;

	public PROJECT_Member() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_Member(boolean initDefaults) {
		super(initDefaults);
		// Leaving processRoles null when initDefaults is false keeps the example instance empty,
		// so callers of getProcessRoles must allow for null.
		if (initDefaults) {
			this.processRoles = new ArrayList<>();
		}
	}

	@Override
	public ORGANIZATION_Assignment getAssignment() {
		return assignment;
	}

	@Override
	public void setAssignment(ORGANIZATION_Assignment assignment) {
		this.assignment = assignment;
	}

	@Override
	public String getAssignmentId() {
		return assignment != null ? assignment.getId() : null;
	}

	@Override
	public List<PROCESS_Role> getProcessRoles() {
		return processRoles;
	}

	@Override
	public void setProcessRoles(List<PROCESS_Role> processRoles) {
		this.processRoles = processRoles;
	}

	/**
	 * The amount carries no unit of its own; its meaning comes from availabletotalhoursunit.
	 */
	private BigDecimal availabletotalhours;

	@Override
	public BigDecimal getAvailabletotalhours() {
		return availabletotalhours;
	}

	@Override
	public void setAvailabletotalhours(BigDecimal availabletotalhours) {
		this.availabletotalhours = availabletotalhours;
	}

	/**
	 * Stored as the enum constant's name, so renaming a constant leaves rows holding the old name
	 * unreadable.
	 */
	@Enumerated(EnumType.STRING)
	private PROJECT_MemberCapacityUnit availabletotalhoursunit;

	@Override
	public PROJECT_MemberCapacityUnit getAvailabletotalhoursunit() {
		return availabletotalhoursunit;
	}

	@Override
	public void setAvailabletotalhoursunit(PROJECT_MemberCapacityUnit availabletotalhoursunit) {
		this.availabletotalhoursunit = availabletotalhoursunit;
	}
}

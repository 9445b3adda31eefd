package com.welvoza.server.core.domain.module_1_1.organization.organization_signuptoken;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_signuptoken.IORGANIZATION_SignupToken;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;

import javax.persistence.Entity;

/**
 * A token with which people sign up themselves, as members of the business unit it is for.
 */
@Entity
public class ORGANIZATION_SignupToken extends BASE_Object implements IORGANIZATION_SignupToken {

	private static final long serialVersionUID = 1L;

	private String signupToken;

	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private ORGANIZATION_BusinessUnit forBusinessUnit;

	public ORGANIZATION_SignupToken() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ORGANIZATION_SignupToken(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getSignupToken() {
		return signupToken;
	}

	@Override
	public void setSignupToken(String signupToken) {
		this.signupToken = signupToken;
	}

	@Override
	public ORGANIZATION_BusinessUnit getForBusinessUnit() {
		return forBusinessUnit;
	}

	@Override
	public void setForBusinessUnit(IORGANIZATION_BusinessUnit forBusinessUnit) {
		this.forBusinessUnit = (ORGANIZATION_BusinessUnit) forBusinessUnit;
	}

	/** How many people may sign up with the token; none or 0: any number. */
	private Integer maxUsages;

	/** How many people have signed up with the token. */
	private Integer usageCount;

	/** The employment position the people signing up with the token are placed in. */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition forEmploymentAssignment;

	/** The position the people signing up with the token get. */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private com.welvoza.server.core.domain.module_1_1.organization.organization_position.ORGANIZATION_Position forPosition;

	public Integer getMaxUsages() {
		return maxUsages;
	}

	public void setMaxUsages(Integer maxUsages) {
		this.maxUsages = maxUsages;
	}

	public Integer getUsageCount() {
		return usageCount;
	}

	public void setUsageCount(Integer usageCount) {
		this.usageCount = usageCount;
	}

	public com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition getForEmploymentAssignment() {
		return forEmploymentAssignment;
	}

	public void setForEmploymentAssignment(com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition forEmploymentAssignment) {
		this.forEmploymentAssignment = forEmploymentAssignment;
	}

	public com.welvoza.server.core.domain.module_1_1.organization.organization_position.ORGANIZATION_Position getForPosition() {
		return forPosition;
	}

	public void setForPosition(com.welvoza.server.core.domain.module_1_1.organization.organization_position.ORGANIZATION_Position forPosition) {
		this.forPosition = forPosition;
	}
}

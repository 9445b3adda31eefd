package com.welvoza.server.core.domain.module_3_1.req.req_usecase;

import com.welvoza.server.core.domain.module_3_1.req.req_base.REQ_Base;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecase.IREQ_UseCase;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A use case, with the use cases that must have happened before it and those that follow it.
 */
@Entity
public class REQ_UseCase extends REQ_Base implements IREQ_UseCase {

	private static final long serialVersionUID = 1L;

	@ManyToMany
	@JoinTable(name = "REQ_UseCase_preconditions")
	private List<REQ_UseCase> preconditions;

	@ManyToMany
	@JoinTable(name = "REQ_UseCase_postconditions")
	private List<REQ_UseCase> postconditions;

	public REQ_UseCase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REQ_UseCase(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			this.preconditions = new ArrayList<>();
			this.postconditions = new ArrayList<>();
		}
	}

	@Override
	public List<REQ_UseCase> getPreconditions() {
		return preconditions;
	}

	@Override
	public void setPreconditions(List<REQ_UseCase> preconditions) {
		this.preconditions = preconditions;
	}

	@Override
	public List<REQ_UseCase> getPostconditions() {
		return postconditions;
	}

	@Override
	public void setPostconditions(List<REQ_UseCase> postconditions) {
		this.postconditions = postconditions;
	}
}

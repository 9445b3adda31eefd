package com.welvoza.server.core.facade.domain.module_3_1.req.req_usecase;

import com.welvoza.server.core.domain.module_3_1.req.req_usecase.REQ_UseCase;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;

import java.util.List;

/**
 * A use case, with the use cases that must have happened before it and those that follow it.
 */
public interface IREQ_UseCase extends IREQ_Base {

	List<REQ_UseCase> getPreconditions();

	void setPreconditions(List<REQ_UseCase> preconditions);

	List<REQ_UseCase> getPostconditions();

	void setPostconditions(List<REQ_UseCase> postconditions);
}

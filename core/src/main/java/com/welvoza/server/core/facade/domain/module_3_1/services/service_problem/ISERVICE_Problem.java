/*
 * Narrows a service event to a problem by adding a problem type. The follow-up incident and change
 * lists come from ISERVICE_Event.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_problem;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_problemtype.ISERVICE_ProblemType;
import com.welvoza.server.core.domain.module_3_1.services.service_problemtype.SERVICE_ProblemType;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;

/**
 * A problem: the cause behind one or more incidents.
 */
public interface ISERVICE_Problem extends ISERVICE_Event {

	SERVICE_ProblemType getProblemType();

	void setProblemType(ISERVICE_ProblemType problemType);
}

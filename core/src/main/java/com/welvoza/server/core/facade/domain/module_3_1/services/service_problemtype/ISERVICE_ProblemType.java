package com.welvoza.server.core.facade.domain.module_3_1.services.service_problemtype;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_typebase.ISERVICE_TypeBase;

/**
 * A type of problem, with its tags.
 */
public interface ISERVICE_ProblemType extends ISERVICE_TypeBase {
}

/*
 * Declares a request type that can head a tree of request types. It carries a root flag, a list of
 * child types and a stored string holding a type-details query result.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_requesttype;

import com.welvoza.server.core.domain.module_3_1.services.service_requesttype.SERVICE_RequestType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_typebase.ISERVICE_TypeBase;

import java.util.List;

/**
 * A type of service request, with its tags.
 */
public interface ISERVICE_RequestType extends ISERVICE_TypeBase {

	/**
	 * The root flag is a Boolean object, so besides true and false it can also hold null.
	 */
	Boolean getRootType();

	void setRootType(Boolean rootType);

	List<SERVICE_RequestType> getChildTypes();

	void setChildTypes(List<SERVICE_RequestType> childTypes);

	String getTypeDetailsQueryResult();

	void setTypeDetailsQueryResult(String typeDetailsQueryResult);
}

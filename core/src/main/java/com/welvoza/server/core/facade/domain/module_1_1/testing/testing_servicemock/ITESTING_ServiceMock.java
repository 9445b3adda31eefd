package com.welvoza.server.core.facade.domain.module_1_1.testing.testing_servicemock;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a mocked service response of a test profile: for the service with serviceKey under the profile testProfileKey, serviceResponse (an expression) is answered instead of running the service.
 */
public interface ITESTING_ServiceMock extends IBASE_Object {

	String getTestProfileKey();

	void setTestProfileKey(String testProfileKey);

	String getServiceKey();

	void setServiceKey(String serviceKey);

	String getServiceResponse();

	void setServiceResponse(String serviceResponse);

	String getServiceResponseEvalResult();

	void setServiceResponseEvalResult(String serviceResponseEvalResult);
}

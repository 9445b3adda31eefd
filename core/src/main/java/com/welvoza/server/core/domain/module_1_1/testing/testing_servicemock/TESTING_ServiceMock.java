package com.welvoza.server.core.domain.module_1_1.testing.testing_servicemock;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.testing.testing_servicemock.ITESTING_ServiceMock;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Transient;

/**
 * A mocked service response of a test profile: for the service with serviceKey under the profile testProfileKey, serviceResponse (an expression) is answered instead of running the service.
 */
@Entity
public class TESTING_ServiceMock extends BASE_Object implements ITESTING_ServiceMock {

	private static final long serialVersionUID = 1L;

	private String testProfileKey;

	private String serviceKey;

	@Lob
	private String serviceResponse;

	@Transient
	private String serviceResponseEvalResult;

	public TESTING_ServiceMock() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TESTING_ServiceMock(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getTestProfileKey() {
		return testProfileKey;
	}

	@Override
	public void setTestProfileKey(String testProfileKey) {
		this.testProfileKey = testProfileKey;
	}

	@Override
	public String getServiceKey() {
		return serviceKey;
	}

	@Override
	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	@Override
	public String getServiceResponse() {
		return serviceResponse;
	}

	@Override
	public void setServiceResponse(String serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	@Override
	public String getServiceResponseEvalResult() {
		return serviceResponseEvalResult;
	}

	@Override
	public void setServiceResponseEvalResult(String serviceResponseEvalResult) {
		this.serviceResponseEvalResult = serviceResponseEvalResult;
	}
}

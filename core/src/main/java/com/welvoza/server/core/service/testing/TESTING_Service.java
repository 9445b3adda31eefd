package com.welvoza.server.core.service.testing;

import com.welvoza.server.core.domain.module_1_1.testing.testing_servicemock.TESTING_ServiceMock;
import com.welvoza.server.core.repository.module_1_1.testing.testing_servicemock.TESTING_ServiceMockRepository;

import io.promind.adapter.facade.model.forms.AccessFor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Test profiles: the mocked responses that answer for services while a test profile is active.
 */
@Service("testing_Service")
public class TESTING_Service {

	@Autowired
	private TESTING_ServiceMockRepository tESTING_ServiceMockRepository;

	/** The mock of the test profile for the service with this key; null when the profile has none. */
	public TESTING_ServiceMock getProfileEntry(String testProfileKey, String serviceKey) {
		if (StringUtils.isAnyBlank(testProfileKey, serviceKey)) {
			return null;
		}
		TESTING_ServiceMock example = new TESTING_ServiceMock(false);
		example.setTestProfileKey(testProfileKey);
		example.setServiceKey(serviceKey);
		return tESTING_ServiceMockRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
	}
}

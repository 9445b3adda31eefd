package com.welvoza.server;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * The started program shared by all tests: one context, an in-memory database, the seeded
 * administrator, and the recording beans of {@link CoreTestBeans}.
 */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:h2:mem:cockpit;DB_CLOSE_DELAY=-1;DB_CLOSE_ON_EXIT=FALSE", "cockpit.admin.password=test-secret" })
@AutoConfigureMockMvc
@Import(CoreTestBeans.class)
public abstract class CockpitTestBase {

	@Autowired
	protected MockMvc mvc;

	/** Signs the request in as the seeded administrator. */
	protected static RequestPostProcessor admin() {
		return httpBasic("admin", "test-secret");
	}
}

package io.promind.utils;

import org.mockito.MockitoAnnotations;

/**
 * The base of tests that run a class against Mockito mocks: before() makes the test's @Mock and @Spy fields
 * and injects them into its @InjectMocks fields.
 */
public abstract class CockpitTestBase {

	public void before() {
		MockitoAnnotations.initMocks(this);
	}
}

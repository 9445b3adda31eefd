package io.promind.adapter.facade.test;

import io.promind.utils.CockpitTestBase;

/**
 * The base of tests of adapters to issue trackers and other item sources.
 */
public abstract class IssueTrackerTestBase extends CockpitTestBase {
}

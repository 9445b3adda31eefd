/*
 * Abstract test base for data readers with an empty default import test hook.
 */
package com.welvoza.adapter.datasource.test;

import io.promind.adapter.facade.test.IssueTrackerTestBase;

public abstract class DataReaderTestBase extends IssueTrackerTestBase {

	public void should_run_default_imports(){
	}
	
}

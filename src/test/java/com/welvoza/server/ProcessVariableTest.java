/*
 * Checks that a new ProcessVariable is filled with usage examples chosen by its type: a string
 * variable gets 13, among them an execution lookup and a template lookup by its name plus a
 * process-scoped comparison, while DATE yields 12 and an unrecognised type 9.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;

import com.welvoza.apps.processmgmt.facade.model.ExampleScope;
import com.welvoza.apps.processmgmt.facade.model.ProcessVariable;
import com.welvoza.apps.processmgmt.facade.model.ProcessVariableUsageExample;

import org.junit.jupiter.api.Test;

/**
 * Process facade: a new variable comes with the usage examples of its type.
 */
class ProcessVariableTest {

	@Test
	void newVariableCarriesTheExamplesOfItsType() {
		ProcessVariable text = new ProcessVariable("city", "string", "City", false);
		assertThat(text.getUsageExamples()).hasSize(13);
		assertThat(text.getUsageExamples()).extracting(ProcessVariableUsageExample::getExample).contains("${execution.getVariable('city')}",
				"$!data['city']");
		// Only PROCESS-scoped examples are searched, so the comparison must carry that scope.
		assertThat(text.getUsageExamples()).filteredOn(e -> e.getScope() == ExampleScope.PROCESS).extracting(ProcessVariableUsageExample::getExample)
				.contains("${city.equals('COMPARE_TO_ME')}");

		assertThat(new ProcessVariable("due", "DATE", "Due", false).getUsageExamples()).hasSize(12);
		assertThat(new ProcessVariable("x", "OTHER", "X", true).getUsageExamples()).hasSize(9);
	}
}

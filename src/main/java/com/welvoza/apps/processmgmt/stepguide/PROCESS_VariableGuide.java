/*
 * Supplies a step guide on advanced process variables for the process model designer, in the same
 * two apps as the getting-started guide. getStepGuides builds one guide whose single step shows a
 * script line in German and English. getHelp offers no help content and returns null, so code
 * reading IContextHelp from this bean must handle null.
 */
package com.welvoza.apps.processmgmt.stepguide;

import com.welvoza.server.core.facade.help.ICockpitStepGuide;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.StepGuide;
import io.promind.adapter.facade.model.help.StepGuideStep;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class PROCESS_VariableGuide
		implements ICockpitStepGuide, IContextHelp {

	private static final long serialVersionUID = 1L;

	@Override
	public String getStepGuideId() {
		// The id is the simple class name, PROCESS_VariableGuide.
		return this.getClass()
							 .getSimpleName();
	}

	@Override
	public List<String> getAvailableForApps() {
		List<String> appList = Lists.newArrayList();
		appList.add("APP::1_1::PROCESSMANAGEMENT");
		appList.add("APP::1_1::SOFTWAREDESIGN");
		return appList;
	}

	@Override
	public List<String> getLaunchPages() {
		List<String> pagesList = Lists.newArrayList();
		// Launches from the process model designer, whereas the getting-started guide launches
		// from the description pyramid.
		pagesList.add("/module_1_1/process/process_processmodel/designer");
		return pagesList;
	}

	@Override
	public List<StepGuide> getStepGuides(String contextIdentifier) {
		List<StepGuide> stepGuide = Lists.newArrayList();

		StepGuide wizardStepGuide = new StepGuide();
		wizardStepGuide.setSubjectMLString_de("Erweiterte Prozessvariablen");
		wizardStepGuide.setSubjectMLString_en("Advanced process variables");
		wizardStepGuide.setDescriptionMLString_de(
				"Prozessvariablen können genutzt werden, um flexibel in den Prozessen Werte zu berechnen und zu setzen");
		wizardStepGuide.setDescriptionMLString_en("Process variables can be used to calculate values dynamically");

		// This step sets no page URL, unlike both steps of the getting-started guide.
		StepGuideStep step1 = new StepGuideStep(1);
		step1.setSubjectMLString_de("Prozessname in Skript berechnen");
		// The description is script code rather than prose: it calls execution.setVariable with
		// the key instanceName and a value built by string concatenation, and the escaped quotes
		// keep the inner string literals intact.
		step1.setDescriptionMLString_de("execution.setVariable(\"instanceName\", \"Auftrag \" + auftragsNr + \" abwickeln\")");
		step1.setSubjectMLString_en("Calculate process name from script");
		step1.setDescriptionMLString_en("execution.setVariable(\"instanceName\", \"Order \" + orderNr + \" processing\")");
		wizardStepGuide.addStep(step1);

		stepGuide.add(wizardStepGuide);
		return stepGuide;
	}

	@Override
	public Help getHelp() {
		return null;
	}

}

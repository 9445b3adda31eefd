/*
 * Supplies the process-management apps with a getting-started step guide and a context help entry
 * for the process wizard. The id, the two app keys and the launch page describe where the guide
 * applies. getStepGuides builds one guide with two steps in German and English, and getHelp builds
 * a help entry with one snippet content holding one example. Every method builds new objects on
 * each call, so no state is kept between calls.
 */
package com.welvoza.apps.processmgmt.stepguide;

import com.welvoza.server.core.facade.help.ICockpitStepGuide;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.help.StepGuide;
import io.promind.adapter.facade.model.help.StepGuideStep;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class PROCESS_GetStarted
		implements ICockpitStepGuide, IContextHelp {

	private static final long serialVersionUID = 1L;

	@Override
	public String getStepGuideId() {
		// The id is the simple class name, PROCESS_GetStarted, so renaming the class changes the
		// id.
		return this.getClass()
							 .getSimpleName();
	}

	@Override
	public List<String> getAvailableForApps() {
		// A new mutable list is built on each call, so a caller changing it does not affect later
		// calls.
		List<String> appList = Lists.newArrayList();
		appList.add("APP::1_1::PROCESSMANAGEMENT");
		appList.add("APP::1_1::SOFTWAREDESIGN");
		return appList;
	}

	@Override
	public List<String> getLaunchPages() {
		List<String> pagesList = Lists.newArrayList();
		pagesList.add("/module_1_1/process/process_processdescription/pyramid");
		return pagesList;
	}

	/**
	 * contextIdentifier is never read, so any context, null included, gets the same single guide.
	 */
	public List<StepGuide> getStepGuides(String contextIdentifier) {
		List<StepGuide> stepGuide = Lists.newArrayList();

		StepGuide wizardStepGuide = new StepGuide();
		wizardStepGuide.setSubjectMLString_de("Digitalisieren Sie Ihre Prozesse");
		wizardStepGuide.setSubjectMLString_en("Digitalize your Processes");
		wizardStepGuide.setDescriptionMLString_de(
				"Beschreiben Sie Ihre Prozesse in BPMN 2.0 mit dem Prozesswizard");
		wizardStepGuide.setDescriptionMLString_en(
				"Describe your Business Processes in BPMN 2.0 by using the Process Wizard");

		// Each step carries its own number, given to the constructor; inserting a step between
		// these means renumbering the later ones by hand.
		StepGuideStep step1 = new StepGuideStep(1);
		// Step 1 opens the fast-entry edit page, the same page the second detail of
		// ProcessWizardTour walks through.
		step1.setStepPageUrl("/module_1_1/processfastentry/process_processfastentry/edit");
		step1.setSubjectMLString_de("Prozess im Wizard beschreiben");
		step1.setDescriptionMLString_de(
				"Der Prozesswizard unterstützt Sie dabei, Prozessdigitalisierung umzusetzen.");
		step1.setSubjectMLString_en("Use the Process Wizard to describe your pcoesses");
		step1.setDescriptionMLString_en("The Process Wizard helps you get started with Process Digitaliatzion.");
		wizardStepGuide.addStep(step1);

		StepGuideStep step2 = new StepGuideStep(2);
		step2.setStepPageUrl("/module_1_1/process/process_processdescription");
		step2.setSubjectMLString_de("Prozesse managen mit Prozessbeschreibungen");
		step2.setDescriptionMLString_de(
				"Prozessbeschreibungen erlauben es, alle relevanten Informationen zu einem Prozess abzulegen. Dadurch können Sie Prozesse erfolgreich managen und ausführen.");
		step2.setSubjectMLString_en("Manage processes with Process Descriptions");
		step2.setDescriptionMLString_en(
				"Process Descriptions allow storing of relevant informaiton about a process. This entitles you to successfully manage and execute your processes.");
		wizardStepGuide.addStep(step2);

		stepGuide.add(wizardStepGuide);
		return stepGuide;
	}

	@Override
	public Help getHelp() {
		// The key PROCESSWIZARD is followed by the German and English titles, each followed by an
		// empty string; HelpContent below uses the same argument layout.
		Help wizardHelp = new Help(
				"PROCESSWIZARD",
				"Prozess-Wizard",
				"",
				"Process Wizard",
				"");
		HelpContent wizardContent = new HelpContent(
				HelpContentType.SNIPPETS,
				"Prozesse mit dem Wizard erstellen",
				"",
				"Create processes using the Wizard",
				"");
		// The example text is one string of newline-separated lines in the same line format that
		// ProcessWizardTour shows as its sample flow; changing one does not change the other.
		HelpSnippet example = new HelpSnippet(SnippetType.PROCESSWIZARD,
				"COMPLEX",
				"( Defect reported\n"
								+ "-u Qualify defect\n"
								+ "x Known Issue\n"
								+ "c1 No\n"
								+ "-s Create Ticket in Jira\n"
								+ "-u Inform reporter\n"
								+ ") Defect processed\n"
								+ "c2 Known issue\n"
								+ "-u Send Information to reporter\n"
								+ ") Defect deferred");
		example.setSubjectMLString_de("Fehler annehmen");
		example.setSubjectMLString_en("Process defects");
		wizardContent.addSnippet(example);

		// The returned Help holds one content with one snippet.
		wizardHelp.addContent(wizardContent);
		return wizardHelp;
	}

}

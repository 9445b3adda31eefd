/*
 * Defines a two-page cockpit tour, keyed PROCESS-WIZARD-01, that runs from the dashboard to the
 * process wizard fast-entry form. getTour builds the tour and adds one detail per page, each with
 * German and English tour code listing selector-and-text steps. The first detail has a single
 * click step, and the second covers the fields of the form page.
 */
package com.welvoza.apps.processmgmt.tours;

import com.welvoza.server.core.CockpitTour;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tour.USERXP_Tour;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tourdetails.USERXP_TourDetails;

import org.springframework.stereotype.Controller;

@Controller
public class ProcessWizardTour
		implements CockpitTour {

	@Override
	public USERXP_Tour getTour() {
		USERXP_Tour tour = new USERXP_Tour();
		tour.setObjexternalkey("PROCESS-WIZARD-01");
		tour.setSubjectMLString_de("Prozess im Wizard erstellen");
		tour.setSubjectMLString_en("Create prozess in wizard");

		USERXP_TourDetails tourStep = new USERXP_TourDetails();
		tourStep.setTourPage("/dashboard");
		tourStep.setTourCode_de("[{'click #PROCESSDescriptions' : 'Starten Sie den Prozess Wizard, um gleich loszulegen'}]");
		tourStep.setTourCode_en("[{'click #PROCESSDescriptions' : 'Open the process wizard to get started'}]");
		// This call must run before tourStep is reassigned below, otherwise the dashboard detail
		// is never added to the tour.
		tour.addTourSteps(tourStep);

		tourStep = new USERXP_TourDetails();
		tourStep.setTourPage("/module_1_1/processfastentry/process_processfastentry/edit");
		// The sample flow in the processflow hint uses <br> between lines, where the help snippet
		// in PROCESS_GetStarted uses newlines for the same line format.
		tourStep.setTourCode_de("[{'next #form\\\\:processid' : 'Geben Sie Ihrem Prozess eine eindeutige Nummer (zB: HR01)'}," +
				"{'next #form\\\\:subjectMLString' : 'Geben Sie Ihrem Prozess eine Namen (zB: Bewerbung verarbeiten)'}," +
				"{'next #form\\\\:processflow' : 'Nun beschreiben Sie Ihren Prozess (zB: <br>( Bewerbung langt ein<br>-u Daten validieren<br>-u Termin vereinbaren<br>) Erledigt)'}," +
				"{'click #form\\\\:save' : 'Speichern Sie den Prozess'}]");
		// The English entries match the German ones selector for selector, ending with a click on
		// the save button.
		tourStep.setTourCode_en("[{'next #form\\\\:processid' : 'Enter a process identifier (e.g. HR01)'}," +
				"{'next #form\\\\:subjectMLString' : 'Give your process a name (e.g. Process application)'}," +
				"{'next #form\\\\:processflow' : 'Now describe your process (e.g. <br>( Application arrives<br>-u Validate data<br>-u Arrange appointment<br>) Done)'}," +
				"{'click #form\\\\:save' : 'Save the process'}]");
		tour.addTourSteps(tourStep);
		return tour;
	}

}

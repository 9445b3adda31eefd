/*
 * Defines a one-page cockpit tour, keyed PROCESS-EDIT-01, for the process description edit page.
 * getTour builds the tour with German and English titles and attaches one detail. For each
 * language, that detail's tour code is a list of steps, each pairing an element selector with the
 * text shown there.
 */
package com.welvoza.apps.processmgmt.tours;

import com.welvoza.server.core.CockpitTour;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tour.USERXP_Tour;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tourdetails.USERXP_TourDetails;

import org.springframework.stereotype.Controller;

@Controller
public class ProcessExecutionTour
		implements CockpitTour {

	@Override
	public USERXP_Tour getTour() {
		USERXP_Tour tour = new USERXP_Tour();
		tour.setObjexternalkey("PROCESS-EDIT-01");
		tour.setSubjectMLString_de("Prozess bearbeiten");
		tour.setSubjectMLString_en("Edit process");

		USERXP_TourDetails tourStep = new USERXP_TourDetails();
		tourStep.setTourPage("/module_1_1/process/process_processdescription/edit");
		// Each entry maps a 'next #id' selector to its text in single-quoted, JSON-like form. The
		// four backslashes in the Java literal leave two in the stored text, escaping the colon in
		// form-prefixed element ids. Keep the entries aligned with the English version.
		tourStep.setTourCode_de("[{'next #form\\\\:initprocessmodel' : 'Hier gelangen Sie zum BPMN 2.0 Editor, wo Sie<br />"
				+ "Prozesse standardkonform modellieren<br />"
				+ "können.'},"
				+ "{'next #form\\\\:deploybpmn2model' : 'Wenn Sie mit der Modellierung fertig sind, können Sie hier den Prozess deployen.'},"
				+ "{'next #startProcessDlgOpen' : 'Hier können Sie den Prozess nach einem erfolgreichen Deployment gleich starten'}]");
		tourStep.setTourCode_en("[{'next #form\\\\:initprocessmodel' : 'Open the BPMN 2.0 editor here to<br />"
				+ "model standard BPMN 2.0 processes.'},"
				+ "{'next #form\\\\:deploybpmn2model' : 'When you are done you can deploy the process to make it executable'},"
				+ "{'next #startProcessDlgOpen' : 'After a successful deployment you can execute your process here.'}]");
		// Only this one detail is added, so the whole tour stays on the edit page.
		tour.addTourSteps(tourStep);
		return tour;
	}

}

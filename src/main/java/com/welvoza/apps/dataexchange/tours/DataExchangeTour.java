/*
 * Builds a two-step guided tour, exposed as a Spring controller, that leads a user from the
 * dashboard into the client-init page for connecting a tool. Each call to getTour creates a new
 * tour with an external key and German and English subjects. It then appends its steps in play
 * order, and each step pairs a page path with one code string per language.
 */
package com.welvoza.apps.dataexchange.tours;

import com.welvoza.server.core.CockpitTour;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tour.USERXP_Tour;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tourdetails.USERXP_TourDetails;

import org.springframework.stereotype.Controller;

@Controller
public class DataExchangeTour implements CockpitTour {

	@Override
	public USERXP_Tour getTour() {

		final USERXP_Tour tour = new USERXP_Tour();
		tour.setObjexternalkey("DTX-TOOLCONN-01");
		tour.setSubjectMLString_de("Tool anbinden");
		tour.setSubjectMLString_en("Connect to tool");

		// The first step is bound to the dashboard and only asks for a click on the element with
		// id DTXContexts.
		USERXP_TourDetails tourStep = new USERXP_TourDetails();
		tourStep.setTourPage("/dashboard");
		tourStep.setTourCode_de("[{'click #DTXContexts' : 'Verwenden Sie dazu den Tool Anbindungs Wizard'}]");
		tourStep.setTourCode_en("[{'click #DTXContexts' : 'Open the Tool Connection Wizard'}]");
		tour.addTourSteps(tourStep);

		tourStep = new USERXP_TourDetails();
		tourStep.setTourPage("/module_1_1/dataexchange/dtx_contentprovidercontext/clientinit");
		// Three actions play in order on the client-init page: a click on the type field, a click
		// on its item list, then a next action on the connection panel. The Java literal leaves
		// two backslashes before each colon in these ids.
		tourStep.setTourCode_de("[ {'click #form\\\\:dxtype' : 'W\u00e4hlen Sie das den Tooltyp aus'}, {'click #form\\\\:dxtype_items' : 'W\u00e4hlen Sie Ihr Tool aus'},{'next #form\\\\:step1Connection_content' : 'Geben Sie an, wie Cockpit365 sich an dem Tool anmelden kann'}]");
		tourStep.setTourCode_en("[ {'click #form\\\\:dxtype' : 'Select your Tool'}, {'click #form\\\\:dxtype_items' : 'Select your Tool'},{'next #form\\\\:step1Connection_content' : 'How can Cockpit365 Login to the tool'}]");
		tour.addTourSteps(tourStep);

		return tour;

	}

}

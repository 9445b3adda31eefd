package com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_tour;

import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tourdetails.USERXP_TourDetails;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.util.List;

/**
 * A guided tour of the user interface: its steps in order.
 */
public interface IUSERXP_Tour extends IBASE_Object {

	List<USERXP_TourDetails> getTourSteps();

	void setTourSteps(List<USERXP_TourDetails> tourSteps);

	void addTourSteps(USERXP_TourDetails tourStep);
}

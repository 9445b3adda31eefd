package com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_tourdetails;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * One step of a guided tour: the page it runs on and its tour code (the clicks and texts, in German and English).
 */
public interface IUSERXP_TourDetails extends IBASE_Object {

	String getTourPage();

	void setTourPage(String tourPage);

	String getTourCode_de();

	void setTourCode_de(String tourCode_de);

	String getTourCode_en();

	void setTourCode_en(String tourCode_en);
}

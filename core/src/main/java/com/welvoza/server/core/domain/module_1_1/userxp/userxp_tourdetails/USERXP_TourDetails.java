package com.welvoza.server.core.domain.module_1_1.userxp.userxp_tourdetails;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_tourdetails.IUSERXP_TourDetails;
import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * One step of a guided tour: the page it runs on and its tour code (the clicks and texts, in German and English).
 */
@Entity
public class USERXP_TourDetails extends BASE_Object implements IUSERXP_TourDetails {

	private static final long serialVersionUID = 1L;

	private String tourPage;

	@Lob
	private String tourCode_de;

	@Lob
	private String tourCode_en;

	public USERXP_TourDetails() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USERXP_TourDetails(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getTourPage() {
		return tourPage;
	}

	@Override
	public void setTourPage(String tourPage) {
		this.tourPage = tourPage;
	}

	@Override
	public String getTourCode_de() {
		return tourCode_de;
	}

	@Override
	public void setTourCode_de(String tourCode_de) {
		this.tourCode_de = tourCode_de;
	}

	@Override
	public String getTourCode_en() {
		return tourCode_en;
	}

	@Override
	public void setTourCode_en(String tourCode_en) {
		this.tourCode_en = tourCode_en;
	}
}

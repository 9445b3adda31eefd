package com.welvoza.server.core.domain.module_1_1.userxp.userxp_tour;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tourdetails.USERXP_TourDetails;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_tour.IUSERXP_Tour;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.OrderColumn;

/**
 * A guided tour of the user interface: its steps in order.
 */
@Entity
public class USERXP_Tour extends BASE_Object implements IUSERXP_Tour {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@OrderColumn
	private List<USERXP_TourDetails> tourSteps;

	public USERXP_Tour() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USERXP_Tour(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<USERXP_TourDetails> getTourSteps() {
		return tourSteps;
	}

	@Override
	public void setTourSteps(List<USERXP_TourDetails> tourSteps) {
		this.tourSteps = tourSteps;
	}

	/** Adds the step after the others. */
	@Override
	public void addTourSteps(USERXP_TourDetails tourStep) {
		if (tourSteps == null) {
			tourSteps = new java.util.ArrayList<>();
		}
		tourSteps.add(tourStep);
	}
}

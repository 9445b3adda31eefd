package com.welvoza.server.core;

import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tour.USERXP_Tour;

/**
 * A part's guided tour of its pages (a bean); the tour is made anew on each call.
 */
public interface CockpitTour {

	USERXP_Tour getTour();
}

package com.welvoza.server.core.repository.module_1_1.userxp.userxp_tour;

import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tour.USERXP_Tour;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the USERXP_Tour objects.
 */
public interface USERXP_TourRepository extends Repository<USERXP_Tour, String> {
}

package com.welvoza.server.core.repository.module_1_1.userxp.userxp_tourdetails;

import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tourdetails.USERXP_TourDetails;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the USERXP_TourDetails objects.
 */
public interface USERXP_TourDetailsRepository extends Repository<USERXP_TourDetails, String> {
}

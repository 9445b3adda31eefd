package com.welvoza.server.core.repository.module_1_1.comm.comm_rating;

import com.welvoza.server.core.domain.module_1_1.comm.comm_rating.COMM_Rating;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the COMM_Rating objects.
 */
public interface COMM_RatingRepository extends Repository<COMM_Rating, String> {
}

package com.welvoza.server.core.repository.module_1_1.planning.planning_boardbucket;

import com.welvoza.server.core.domain.module_1_1.planning.planning_boardbucket.PLANNING_BoardBucket;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PLANNING_BoardBucket objects.
 */
public interface PLANNING_BoardBucketRepository extends Repository<PLANNING_BoardBucket, String> {
}

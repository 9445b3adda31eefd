/*
 * Declares the accessors of a planning board, which holds only a list of buckets; each bucket
 * carries its own sort order and state group.
 */
package com.welvoza.server.core.facade.domain.module_1_1.planning.planning_board;

import com.welvoza.server.core.domain.module_1_1.planning.planning_boardbucket.PLANNING_BoardBucket;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.util.List;

/**
 * A planning board (Kanban) with its columns (buckets).
 */
public interface IPLANNING_Board extends IBASE_Object {

	List<PLANNING_BoardBucket> getBuckets();

	/**
	 * Takes the concrete PLANNING_BoardBucket list, not facades.
	 */
	void setBuckets(List<PLANNING_BoardBucket> buckets);
}

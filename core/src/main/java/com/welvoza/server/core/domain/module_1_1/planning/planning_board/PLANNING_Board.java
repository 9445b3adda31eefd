/*
 * Maps a planning board entity whose only own state is its list of bucket entities, joined
 * many-to-many and fetched lazily.
 */
package com.welvoza.server.core.domain.module_1_1.planning.planning_board;

import com.welvoza.server.core.domain.module_1_1.planning.planning_boardbucket.PLANNING_BoardBucket;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.planning.planning_board.IPLANNING_Board;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;


/**
 * A planning board (Kanban) with its columns (buckets).
 */
@Entity
public class PLANNING_Board extends BASE_Object implements IPLANNING_Board {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PLANNING_BoardBucket> buckets;

	public PLANNING_Board() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PLANNING_Board(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<PLANNING_BoardBucket> getBuckets() {
		// Null until set or loaded, since neither constructor creates the list.
		return buckets;
	}

	@Override
	public void setBuckets(List<PLANNING_BoardBucket> buckets) {
		this.buckets = buckets;
	}
}

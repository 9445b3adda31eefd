package com.welvoza.server.core.repository.module_1_1.planning.planning_board;

import com.welvoza.server.core.domain.module_1_1.planning.planning_board.PLANNING_Board;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PLANNING_Board objects.
 */
public interface PLANNING_BoardRepository extends Repository<PLANNING_Board, String> {
}

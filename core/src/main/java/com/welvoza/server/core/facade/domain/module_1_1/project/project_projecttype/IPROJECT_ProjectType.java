package com.welvoza.server.core.facade.domain.module_1_1.project.project_projecttype;

import com.welvoza.server.core.domain.module_1_1.planning.planning_board.PLANNING_Board;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A type of project: the planning board (Kanban) the tasks of its projects are planned on.
 */
public interface IPROJECT_ProjectType extends IBASE_Object {

	PLANNING_Board getProjectBoard();

	void setProjectBoard(PLANNING_Board projectBoard);

	String getProjectBoardId();
}

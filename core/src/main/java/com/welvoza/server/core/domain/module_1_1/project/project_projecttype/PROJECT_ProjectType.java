package com.welvoza.server.core.domain.module_1_1.project.project_projecttype;

import com.welvoza.server.core.domain.module_1_1.planning.planning_board.PLANNING_Board;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_projecttype.IPROJECT_ProjectType;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;


/**
 * A type of project: the planning board (Kanban) the tasks of its projects are planned on.
 */
@Entity
public class PROJECT_ProjectType extends BASE_Object implements IPROJECT_ProjectType {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private PLANNING_Board projectBoard;

	public PROJECT_ProjectType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_ProjectType(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public PLANNING_Board getProjectBoard() {
		return projectBoard;
	}

	@Override
	public void setProjectBoard(PLANNING_Board projectBoard) {
		this.projectBoard = projectBoard;
	}

	@Override
	public String getProjectBoardId() {
		return projectBoard != null ? projectBoard.getId() : null;
	}
}

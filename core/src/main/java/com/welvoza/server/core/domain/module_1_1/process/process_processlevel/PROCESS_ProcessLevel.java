package com.welvoza.server.core.domain.module_1_1.process.process_processlevel;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processlevel.IPROCESS_ProcessLevel;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A level of the process pyramid within a level group (map, business or technical processes).
 */
@Entity
public class PROCESS_ProcessLevel extends BASE_Object implements IPROCESS_ProcessLevel {

	private static final long serialVersionUID = 1L;

	@Enumerated(EnumType.STRING)
	private PROCESS_LevelGroup levelGroup;

	/** The place of the level within its group, top first. */
	private Integer sortOrder;

	/** The colour of the level (hex, without "#"). */
	private String styleBackgroundColor;

	public PROCESS_ProcessLevel() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_ProcessLevel(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public PROCESS_LevelGroup getLevelGroup() {
		return levelGroup;
	}

	public void setLevelGroup(PROCESS_LevelGroup levelGroup) {
		this.levelGroup = levelGroup;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getStyleBackgroundColor() {
		return styleBackgroundColor;
	}

	public void setStyleBackgroundColor(String styleBackgroundColor) {
		this.styleBackgroundColor = styleBackgroundColor;
	}
}

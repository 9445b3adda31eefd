package com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup;

/**
 * The level a process belongs to: the process map, business processes or technical processes.
 */
public enum PROCESS_LevelGroup {

	MAP,
	BUSINESS,
	TECHNICAL;

	/** The key of the group's label in the messages (e.g. PROCESS_LevelGroup_MAP). */
	public String getLabelKey() {
		return "PROCESS_LevelGroup_" + name();
	}
}

package com.welvoza.server.core.factory.module_1_1.project;

import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;

import org.springframework.stereotype.Component;

/**
 * Makes new project objects with their defaults; they are stored by the caller.
 */
@Component
public class PROJECT_Factory {

	public PROJECT_Activity getNewPROJECT_Activity() {
		return new PROJECT_Activity(true);
	}
}

package io.promind.adapter.facade.domain.module_1_1.process.process_activity;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * An activity (task, event …) of a process model as a client receives it, with its documentation.
 */
public interface IPROCESSActivity extends IBASEObjectML {

	/** The description (documentation) of the activity in the language of the current user. */
	String getDescriptionMLString();
}

package com.welvoza.server.core.facade.expressions;

import io.promind.adapter.facade.model.help.Help;

/**
 * A public service bean that expressions and other parts reach by its bean name: it describes
 * itself through its help and runs its operations by name.
 */
public interface ICockpitPublicService {

	Help getHelp();

	/** Runs the operation methodName (matched by name) with the given parameters and returns its result. */
	Object invoke(String methodName, Object... params);
}

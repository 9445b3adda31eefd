package com.welvoza.server.core.facade.app;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;

import java.io.Serializable;

/**
 * The base of the parts' REST controllers: each describes its endpoints in its help.
 */
public abstract class CockpitRestServerBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract Help getHelp();

	/** A text parameter of an endpoint, titled by its name. */
	public HelpParameter getDefaultParameter(String name, ParameterType parameterType, boolean required) {
		return new HelpParameter(parameterType, ParameterDataType.STRING, name, required, null, name, name, name, name);
	}

	/** A text path parameter of an endpoint, titled by its name. */
	public HelpParameter getDefaultParameter(String name, boolean required) {
		return getDefaultParameter(name, ParameterType.PATH, required);
	}
}

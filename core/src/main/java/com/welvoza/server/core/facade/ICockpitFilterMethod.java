package com.welvoza.server.core.facade;

/**
 * A bean that answers named filter methods (e.g. the objects offered for a field), each with its
 * parameters; null for a method it does not know.
 */
public interface ICockpitFilterMethod {

	Object invoke(String filterMethod, Object... params);
}

package io.promind.adapter.facade.factory;

import java.io.Serializable;

/**
 * Makes a new adapter object for a class name.
 */
public interface IAdapterFactory extends Serializable {

	Object getNewByClassname(String clazzName);
}

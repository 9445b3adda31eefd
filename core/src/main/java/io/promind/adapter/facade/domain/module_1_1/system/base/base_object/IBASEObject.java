package io.promind.adapter.facade.domain.module_1_1.system.base.base_object;

import java.io.Serializable;

/**
 * The data of an object as a client sends or receives it, keyed by its cockpit id.
 */
public interface IBASEObject extends Serializable {

	String getCockpitId();

	void setCockpitId(String cockpitId);
}

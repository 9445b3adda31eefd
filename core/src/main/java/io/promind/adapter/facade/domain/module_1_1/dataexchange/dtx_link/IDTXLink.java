package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A link between two objects of an outside system, as a client sends it: the identifier and the
 * type name of the object it points to.
 */
public interface IDTXLink extends IBASEObject {

	String getObj2identifier();

	void setObj2identifier(String obj2identifier);

	String getObj2ItemTypeName();

	void setObj2ItemTypeName(String obj2ItemTypeName);
}

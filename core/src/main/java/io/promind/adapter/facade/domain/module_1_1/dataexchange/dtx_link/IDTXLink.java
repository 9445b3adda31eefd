package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link;

import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A link between two objects of an outside system, as a client sends it: the identifier and the
 * type name of the object it points to, the identifiers, addresses and contexts of both ends and the
 * link type seen from the first.
 */
public interface IDTXLink extends IBASEObject {

	String getObj2identifier();

	void setObj2identifier(String obj2identifier);

	String getObj2ItemTypeName();

	void setObj2ItemTypeName(String obj2ItemTypeName);

	String getObj1identifier();

	void setObj1identifier(String obj1identifier);

	String getObj1absoluteurl();

	void setObj1absoluteurl(String obj1absoluteurl);

	String getObj2absoluteurl();

	void setObj2absoluteurl(String obj2absoluteurl);

	String getObj1contextidentifier();

	void setObj1contextidentifier(String obj1contextidentifier);

	String getObj2contextidentifier();

	void setObj2contextidentifier(String obj2contextidentifier);

	ILINKLinkType getObj1linktype();

	void setObj1linktype(ILINKLinkType obj1linktype);

	String getObj2linklabel();

	void setObj2linklabel(String obj2linklabel);
}

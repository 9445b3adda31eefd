package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_link;

import com.welvoza.server.core.facade.domain.module_1_1.links.link_linktype.ILINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship.DTX_Relationship;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_relationship.IDTX_Relationship;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A link between two objects of data exchange contexts (obj1 and obj2), with their identifiers and addresses.
 */
public interface IDTX_Link extends IBASE_Object {

	DTX_ContentProviderContext getObj1context();

	void setObj1context(DTX_ContentProviderContext obj1context);

	/** Sets it given by its facade (a stored DTX_ContentProviderContext). */
	default void setObj1context(IDTX_ContentProviderContext obj1context) {
		setObj1context((DTX_ContentProviderContext) obj1context);
	}

	String getObj1contextId();

	String getObj1object();

	void setObj1object(String obj1object);

	DTX_ContentProviderContext getObj2context();

	void setObj2context(DTX_ContentProviderContext obj2context);

	/** Sets it given by its facade (a stored DTX_ContentProviderContext). */
	default void setObj2context(IDTX_ContentProviderContext obj2context) {
		setObj2context((DTX_ContentProviderContext) obj2context);
	}

	String getObj2contextId();

	String getObj2object();

	void setObj2object(String obj2object);

	DTX_Relationship getRelationship();

	void setRelationship(DTX_Relationship relationship);

	/** Sets it given by its facade (a stored DTX_Relationship). */
	default void setRelationship(IDTX_Relationship relationship) {
		setRelationship((DTX_Relationship) relationship);
	}

	String getRelationshipId();

	String getObj1identifier();

	void setObj1identifier(String obj1identifier);

	String getObj2identifier();

	void setObj2identifier(String obj2identifier);

	String getObj1absoluteurl();

	void setObj1absoluteurl(String obj1absoluteurl);

	String getObj2absoluteurl();

	void setObj2absoluteurl(String obj2absoluteurl);

	String getObj1linklabel();

	void setObj1linklabel(String obj1linklabel);

	String getObj2linklabel();

	void setObj2linklabel(String obj2linklabel);

	LINK_LinkType getObj1linktype();

	void setObj1linktype(ILINK_LinkType obj1linktype);

	/** The context identifier (key) of side 1. */
	String getObj1contextidentifier();

	void setObj1contextidentifier(String obj1contextidentifier);

	LINK_LinkType getObj2linktype();

	void setObj2linktype(ILINK_LinkType obj2linktype);

	/** The context identifier (key) of side 2. */
	String getObj2contextidentifier();

	void setObj2contextidentifier(String obj2contextidentifier);

	/** The name of the object on side 1. */
	String getObj1name();

	void setObj1name(String obj1name);
}

package com.welvoza.server.core.facade.domain.module_1_1.links.link_link;

import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A link between two objects, held as the pair objId1/objId2 with their class names. The
 * linkTypeFullReference follows the link type's external key; the targetLink fields are not stored
 * and are filled when links are read for one side.
 */
public interface ILINK_Link extends IBASE_Object {

	String getObjId1();

	void setObjId1(String objId1);

	String getObjId2();

	void setObjId2(String objId2);

	String getObjId1ClassName();

	void setObjId1ClassName(String objId1ClassName);

	String getObjId2ClassName();

	void setObjId2ClassName(String objId2ClassName);

	LINK_LinkType getLinkType();

	void setLinkType(LINK_LinkType linkType);

	/** The external key of the link type, set together with the type. */
	String getLinkTypeFullReference();

	void setLinkTypeFullReference(String linkTypeFullReference);

	String getForContexts();

	void setForContexts(String forContexts);

	String getForContextDetails();

	void setForContextDetails(String forContextDetails);

	String getTargetLinkObjId();

	void setTargetLinkObjId(String targetLinkObjId);

	String getTargetLinkName();

	void setTargetLinkName(String targetLinkName);

	String getTargetLinkClassName();

	void setTargetLinkClassName(String targetLinkClassName);

	String getTargetLinkClassShortName();

	void setTargetLinkClassShortName(String targetLinkClassShortName);
}

/*
 * Declares link lookups, link creation and deletion, and link-type queries. Most operations come
 * in pairs that differ in whether the current or target object is passed as an IBASE_Object or as
 * its id string. The longer lookup forms add exclusion types, a LINK_LinkHierarchy and a class
 * filter on top of the include-types string.
 */
package com.welvoza.server.core.service.facade;

import com.welvoza.server.core.domain.module_1_1.links.link_link.LINK_Link;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_link.ILINK_Link;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.model.links.LINK_LinkHierarchy;

import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;

/**
 * Links between two objects (objId1/objId2): finding the links and linked objects of an object,
 * creating and deleting links, and the link types. Reads skip the ACL check.
 */
public interface ILINK_LinkService {

	/**
	 * This shortest forObject overload takes only the link types to include as a String, with no
	 * exclusion list.
	 */
	List<LINK_Link> forObject(String includeLinkTypes, IBASE_Object currentObjectInstance);

	List<LINK_Link> forObject(String includeLinkTypes, String excludeLinkTypes, IBASE_Object currentObjectInstance);

	List<LINK_Link> forObject(IBASE_Object currentObjectInstance);

	List<LINK_Link> getLinksForObject(IBASE_Object currentObjectInstance);

	List<LINK_Link> getLinksForObjectByClass(IBASE_Object currentObjectInstance, Class<? extends IBASE_Object> getLinksForClazz);

	/**
	 * One getFirstLinkedInstnace overload starts from a link reference string and the other from
	 * an already fetched LINK_Link list; both take the current object's id and return a single
	 * IBASE_Object.
	 */
	IBASE_Object getFirstLinkedInstnace(String linkFullReference, String currentObjId);

	IBASE_Object getFirstLinkedInstnace(List<LINK_Link> link_LinkList, String currentObjId);

	IBASE_Object getLinkedInstance(LINK_Link link_LinkInstance, String currentObjId);

	String getLinkedObjectId(LINK_Link link_LinkInstance, IBASE_Object base_ObjectInstance);

	/**
	 * The two six-parameter getLinksForObject forms differ only in taking the current and target
	 * objects as instances or as id strings; linksForTargetClassOnly is bounded to IBASE_Object
	 * subtypes.
	 */
	List<LINK_Link> getLinksForObject(String includeLinkTypes, String excludeLinkTypes, IBASE_Object currentObjectInstance,
			LINK_LinkHierarchy linkHierarchy, IBASE_Object targetObjectInstance, Class<? extends IBASE_Object> linksForTargetClassOnly);

	List<LINK_Link> getLinksForObject(String includeLinkTypes, String excludeLinkTypes, String currentObjectInstanceId,
			LINK_LinkHierarchy linkHierarchy, String targetObjectInstanceId, Class<? extends IBASE_Object> linksForTargetClassOnly);

	List<IBASE_Object> getLinkedObjects(String includeLinkTypes, String excludeLinkTypes, IBASE_Object currentObjectInstance,
			LINK_LinkHierarchy linkHierarchy, String targetObjectInstanceId, Class<? extends IBASE_Object> linksForTargetClassOnly);

	List<IBASE_Object> getLinkedObjects(String includeLinkTypes, String excludeLinkTypes, String objId,
			LINK_LinkHierarchy linkHierarchy, String targetObjectInstanceId, Class<? extends IBASE_Object> linksForTargetClassOnly);

	/**
	 * Takes the link's id and reports the outcome only as a boolean.
	 */
	boolean deleteLink(String linkInstanceId);

	/**
	 * The forms that take a linkTypeFullReference with context and contextDetail return a
	 * CockpitHttpResponse wrapping an ILINK_Link, while the three-argument form returns the
	 * LINK_Link itself.
	 */
	CockpitHttpResponse<ILINK_Link> createLink(String linkTypeFullReference, String obj1InstanceId, String obj2InstanceId, String context, String contextDetail);

	LINK_Link createLink(String objFullReference, IBASE_Object obj1Instance, IBASE_Object obj2Instance);

	CockpitHttpResponse<ILINK_Link> createLink(String linkTypeFullReference, IBASE_Object obj1Instance, IBASE_Object obj2Instance, String context, String contextDetail);

	/**
	 * Link types are looked up by the single id passed as obj1InstanceId.
	 */
	List<LINK_LinkType> getLinkTypesForObject(String obj1InstanceId);

	LINK_LinkType getLinkType(String linkTypeReference);
}

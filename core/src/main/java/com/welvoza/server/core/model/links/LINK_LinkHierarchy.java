package com.welvoza.server.core.model.links;

/**
 * Which side of a link an object must occupy for a link search: either side, objId1
 * (superordinated) or objId2 (subordinated).
 */
public enum LINK_LinkHierarchy {
	BIDIRECTIONAL, SUPERORDINATED_ONLY, SUBORDINATED_ONLY
}

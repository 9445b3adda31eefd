/*
 * Declares lookups only: two overloads reach an object's links by instance or by id, one gathers
 * the objects related through a given relationship inside a named context, and two take a
 * replaceAlias map of string pairs that shapes either the CorrectLinks prepared between two
 * contexts or the link strings listed for one instance.
 */
package com.welvoza.server.core.service.facade;

import com.welvoza.apps.dataexchange.model.CorrectLinks;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_relationship.IDTX_Relationship;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;
import java.util.Map;

/**
 * The data exchange links (DTX_Link) of objects and the link rewriting maps between two contexts,
 * given as the data exchange's CorrectLinks.
 */
public interface IDTX_RelationshipService {

	List<DTX_Link> instanceRelationships(IBASE_Object objInstance);

	List<DTX_Link> instanceRelationships(String objId);

	List<IBASE_Object> relatedObjectsByContextIdentifier(ICockpitPersistable objInstance, String contextKey, IDTX_Relationship relationshipInstance);

	/**
	 * The same alias map form appears in ICockpitDtxFacade.correctLinks.
	 */
	CorrectLinks prepareCorrectLinks(IDTX_ContentProviderContext context1, IDTX_ContentProviderContext context2, Map<String, String> replaceAlias);

	List<String> getLinksToDocument(IBASE_Object instance1, Map<String, String> replaceAlias);
}

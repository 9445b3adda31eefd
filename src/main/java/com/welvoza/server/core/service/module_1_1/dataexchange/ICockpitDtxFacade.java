/*
 * Declares the data exchange entry points without implementing them, mixing two type families: the
 * server's underscored domain types (IBASE_Object, DTX_Link, IDTX_Link) and the adapter facade's
 * types (IBASEObject, IDTXLink, IDTXContributor). Many operations come as overloads that reach the
 * same target by instance, by object id, by entity plus id, or by context key plus item id.
 * Results take three shapes: plain values, CockpitHttpResponse or CockpitRestResponse wrappers,
 * and void for job starts, pushes and pulls, updates, comments and getCreatedValue.
 */
package com.welvoza.server.core.service.module_1_1.dataexchange;

import com.welvoza.apps.dataexchange.converter.DTX_DataTransferObject;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQuery;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_link.IDTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTXContentProviderContext;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTXContributor;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.apps.clmexchamgeapp.CockpitAdapterInfo;
import io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.communication.facade.job.JobResultResponse;

import java.util.List;
import java.util.Map;

/**
 * The data exchange's operations as the expressions ($dtx) reach them: imports and queries, pushes
 * and pulls, relationships and links between the objects of the tools, contexts and contributors.
 * It names the data exchange's own types, so it stands beside them in the data exchange's sources.
 */
public interface ICockpitDtxFacade {

	List<CockpitAdapterInfo> getPublicAdapters();

	/**
	 * Paging overloads below add startIndex and importItems; all of these return the imported
	 * objects directly.
	 */
	List<IBASE_Object> startRunQueryJob(DTX_ContentProviderQuery contentProviderQuery);

	List<IBASE_Object> startRunQueryJob(DTX_ContentProviderQuery contentProviderQuery, int startIndex, int importItems);

	/**
	 * Takes start index and item count as untyped Object values, unlike its int sibling, and
	 * answers with a JobResultResponse instead of the objects.
	 */
	JobResultResponse startRunQueryJobRest(String objExternalKey, Object startIndexStr, Object importItemsStr);

	/**
	 * Adds cachedMode, which none of the other query overloads expose.
	 */
	JobResultResponse startRunQueryJobRest(String objExternalKey, int startIndex, int importItems, boolean cachedMode);

	/**
	 * Despite the parameter name, the query is given here as a String rather than a
	 * DTX_ContentProviderQuery.
	 */
	List<IBASE_Object> startRunQueryJob(String contentProviderQuery);

	List<IBASE_Object> startRunQueryJob(String objExternalKey, int startIndex, int importItems);

	CockpitRestResponse<IDTXContributor> getContributorForPerson(Object personRef);

	/**
	 * Same lookup as the one-argument form, with a display name passed beside the untyped person
	 * reference.
	 */
	CockpitRestResponse<IDTXContributor> getContributorForPerson(String displayName, Object personRef);

	List<TaskRunningCacheEntry> getRunning();

	/**
	 * Pairs with getRootItem: one yields only the identifier, the other the resolved object.
	 */
	String getRootItemIdentifier(IBASE_Object instance);

	IBASE_Object getRootItem(IBASE_Object instance);

	List<DTX_Link> getAllRelationships(String objId);

	/**
	 * The boolean checks here and further down differ in how they narrow: by context key, by id
	 * alone, or by relationship key with an optional class name.
	 */
	boolean hasRelationshipWithContext(ICockpitPersistable objInstance, String contextKey);

	boolean hasRelationship(String objId);

	List<IBASE_Object> getRelationshipsByKey(ICockpitPersistable objInstance, String contextIdentifier, String relationshipKey);

	IBASE_Object getFirstRelatedByContext(ICockpitPersistable objInstance, String contextIdentifier, String relationshipKey);

	/**
	 * Push and pull jobs return nothing; unlike push below, they take an ICockpitPersistable
	 * instead of an adapter IBASEObject.
	 */
	void startPushJob(ICockpitPersistable objInstance);

	void startPullJob(ICockpitPersistable objInstance);

	IBASEObject push(IBASEObject instance, String syncFieldGroupIdentifier);

	/**
	 * The updateRelationship family returns a single IBASE_Object, while updateRelationshipByKey
	 * returns a list of IDTX_Link for two identifiers.
	 */
	IBASE_Object updateRelationship(ICockpitPersistable objInstance, String relationshipKey);

	IBASE_Object updateRelationshipByObjid(String objid, String relationshipKey);

	IBASE_Object updateRelationshipByObjid(String entity, String objid, String relationshipKey);

	IBASE_Object updateRelationship(ICockpitPersistable objInstance, String relationshipKey, String transferProfileKey);

	IBASE_Object updateRelationship(String contextKey, String contextItemId, String relationshipKey);

	List<IDTX_Link> updateRelationshipByKey(String relationshipKey, String identifier1, String identifier2);

	/**
	 * The "Directly" methods wrap their results in CockpitHttpResponse, unlike most lookups here.
	 */
	CockpitHttpResponse<IBASEObject> createLinkDirectly(String contextKey, String identifier, String linkType, String targetContextKey, String target);

	void update(ICockpitPersistable sourceInstance, ICockpitPersistable targetInstance, String fieldMappingName);

	CockpitHttpResponse<List<IDTXLink>> getLinksDirectly(String contextIdentifier, String contextItemId, String linkType);

	CockpitHttpResponse<String> initializeContext(Object contextKeyId);

	List<IDTXContentProviderContext> getContexts();

	IDTX_ContentProviderContext getContextByKey(String contextIdentifier);

	String getCockpitIdById(String contextIdentifier, String contextItemId);

	boolean hasRelationshipWith(ICockpitPersistable objInstance, String relationshipKey);

	boolean hasRelationshipWith(ICockpitPersistable objInstance, String relationshipKey, String className);

	/**
	 * Three forms differ only in how aliases are given: none, a list, or a map of replacements.
	 */
	String correctLinks(String content, IBASE_ObjectML sourceInstance, IBASE_ObjectML targetInstance);

	String correctLinks(String content, IBASE_ObjectML sourceInstance, IBASE_ObjectML targetInstance, List<String> replaceAliasList);

	String correctLinks(String content, IBASE_ObjectML sourceInstance, IBASE_ObjectML targetInstance, Map<String, String> replaceAlias);

	/**
	 * The comment target is addressed by context key and id, by instance, or by instance id alone.
	 */
	void addComment(String contextKey, String contextId, String comment);

	void addComment(ICockpitPersistable objInstance, String comment);

	void addComment(String instanceId, String comment);

	CockpitHttpResponse<IBASEObject> callAction(String contextKey, String actionIdentifier, Object instance);

	/**
	 * Returns nothing; the second form also takes an input value.
	 */
	void getCreatedValue(DTX_DataTransferObject dataTransferObject);

	void getCreatedValue(DTX_DataTransferObject dataTransferObject, Object inputValue);

	IDTXContributor getContributorForAdapterByUserId(String contextKey, String userId);

	/**
	 * Checks a named capability on an object class rather than on an object instance.
	 */
	boolean hasCapability(ISYSTEM_ObjectClass instance, String capabilityName);
}

package com.welvoza.apps.links;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.links.link_link.LINK_Link;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.system.system_index.SYSTEM_Index;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_link.ILINK_Link;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.model.links.LINK_LinkHierarchy;
import com.welvoza.server.core.repository.module_1_1.links.link_link.LINK_LinkRepository;
import com.welvoza.server.core.repository.module_1_1.links.link_linktype.LINK_LinkTypeRepository;
import com.welvoza.server.core.repository.module_1_1.system.system_index.SYSTEM_IndexRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.facade.CockpitObjectReference;
import com.welvoza.server.core.service.facade.ILINK_LinkService;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;
import io.promind.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Links are stored as objId1/objId2 pairs. Direction is decided only by which side an object
 * occupies, so most lookups check both columns.
 */
@Service("link_LinkService")
public class LINK_LinkService extends CockpitServiceBase implements ILINK_LinkService {
	private static final long serialVersionUID = 1L;
	
	@PersistenceContext(unitName = "cockpit365-PU")
	transient private EntityManager entityManager;
	
	@Autowired
	private LINK_LinkRepository lINK_LinkRepository;
	
	@Autowired
	private LINK_LinkTypeRepository lINK_LinkTypeRepository;
	
	@Autowired
	private ClassManager classManager;
	
	@Autowired
	private SYSTEM_IndexRepository sYSTEM_IndexRepository;
	
	@Override
	public List<CockpitObjectReference> getReferences() {
		// This service declares no object references. Callers get an empty, mutable list.
		return Lists.newArrayList();
	}
	
	/**
	 * Returns all links for the given information.
	 * 
	 * No target instance to compare and BIDIRECTIONAL link search.
	 * 
	 * @see com.welvoza.server.core.service.facade.ILINK_LinkService#forObject(java.lang.String, com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object)
	 */
	@Override
	public List<LINK_Link> forObject(String includeLinkTypes, IBASE_Object currentObjectInstance) {
		// An empty exclude string adds no NOT clause, because blank filters are skipped when the
		// query is built.
		return this.getLinksForObject(includeLinkTypes, "", currentObjectInstance, LINK_LinkHierarchy.BIDIRECTIONAL, null, null);
	}

	/**
	 * Returns all links for the given information.
	 * 
	 * No target instance to compare and BIDIRECTIONAL link search.
	 * 
	 * @see com.welvoza.server.core.service.facade.ILINK_LinkService#forObject(java.lang.String, java.lang.String,
	 * com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object)
	 */
	@Override
	public List<LINK_Link> forObject(String includeLinkTypes, String excludeLinkTypes, IBASE_Object currentObjectInstance) {
		return this.getLinksForObject(includeLinkTypes, excludeLinkTypes, currentObjectInstance,
				LINK_LinkHierarchy.BIDIRECTIONAL, null, null);
	}

	/**
	 * Returns all links for the given information.
	 * 
	 * No target instance to compare and BIDIRECTIONAL link search.
	 * 
	 * @see com.welvoza.server.core.service.facade.ILINK_LinkService#forObject(com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object)
	 */
	@Override
	public List<LINK_Link> forObject(IBASE_Object currentObjectInstance) {
		// An empty include string means links of every type are returned.
		return this.forObject("", currentObjectInstance);
	}
	
	/**
	 * Returns links for the given object.
	 * No filter set and BIDIRECTIONAL.
	 * 
	 * @see com.welvoza.server.core.service.facade.ILINK_LinkService#getLinksForObject(com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object)
	 */
	@Override
	public List<LINK_Link> getLinksForObject(IBASE_Object currentObjectInstance) {
		return this.getLinksForObject("", "", currentObjectInstance, LINK_LinkHierarchy.BIDIRECTIONAL, null, null);
	}
	
	/**
	 * Returns all links for the given information.
	 * 
	 * No link type to compare and BIDIRECTIONAL link search.
	 * 
	 * @param currentObjectInstance
	 * @param getLinksForClazz
	 */
	@Override
	public List<LINK_Link> getLinksForObjectByClass(IBASE_Object currentObjectInstance, Class<? extends IBASE_Object> getLinksForClazz) {
		return this.getLinksForObject("", "", currentObjectInstance, LINK_LinkHierarchy.BIDIRECTIONAL, null, getLinksForClazz);
	}

	/**
	 * returns Object of first linked Instance. ATTENTION: READ Object without ACL Check ! Returns Object even if access is
	 * not granted. Only use from controlling classes not UI !
	 * 
	 * @param linkFullReference
	 * @param currentObjId
	 * @return
	 */
	@Override
	public IBASE_Object getFirstLinkedInstnace(String linkFullReference, String currentObjId) {
		// ATTENTION: READ Object for analysis without ACL Check ! Returns Object even if access is not granted. Only use
		// from controlling classes not UI !
		List<LINK_Link> link_LinkList = this.getLinksForObject(linkFullReference, null, currentObjId, null, null, null);
		// A null hierarchy falls back to BIDIRECTIONAL. The query has no ORDER BY, so which link
		// counts as first is not fixed.
		return this.getFirstLinkedInstnace(link_LinkList, currentObjId);
	}

	/**
	 * returns Object of first linked Instance. ATTENTION: READ Object without ACL Check ! Returns Object even if access is
	 * not granted. Only use from controlling classes not UI !
	 * 
	 * @param link_LinkList
	 * @param currentObjId
	 * @return
	 */
	@Override
	public IBASE_Object getFirstLinkedInstnace(List<LINK_Link> link_LinkList, String currentObjId) {
		IBASE_Object linkedInstance = null;
		// A null or empty list yields null rather than an exception.
		if (link_LinkList != null && link_LinkList.size() > 0) {
			LINK_Link link_LinkInstance = link_LinkList.get(0);
			linkedInstance = this.getLinkedInstance(link_LinkInstance, currentObjId);
		}

		return linkedInstance;
	}

	/**
	 * returns Object of linked Instance. ATTENTION: READ Object without ACL Check ! Returns Object even if access is not
	 * granted. Only use from controlling classes not UI !
	 * 
	 * @param link_LinkInstance
	 * @param currentObjId
	 * @return
	 */
	@Override
	public IBASE_Object getLinkedInstance(LINK_Link link_LinkInstance, String currentObjId) {
		// if current ObjectInstance is matching linked object 1, use linked object 2 :-)
		String objId = link_LinkInstance.getObjId1().equals(currentObjId) ?
				link_LinkInstance.getObjId2() :
					link_LinkInstance.getObjId1();
		// If currentObjId matches neither side, objId1 is used. A link with a null objId1 throws
		// here before any lookup.
		return this.classManager.getObjectById(objId, false);
	}

	/**
	 * Returns target object ID of current link.
	 * ATTENTION: READ Object without ACL Check ! Returns Object even if access is not
	 * granted. Only use from controlling classes not UI !
	 *
	 * @param link_LinkInstance
	 * @param base_ObjectInstance
	 * @return
	 */
	@Override
	public String getLinkedObjectId(LINK_Link link_LinkInstance, IBASE_Object base_ObjectInstance) {
		String targetObjId = null;
		// A null link yields null. base_ObjectInstance must be non-null, and if its id matches
		// neither side, objId1 is returned.
		if (link_LinkInstance != null) {
			// if current ObjectInstance is matching linked object 1, use linked object 2 :-)
			targetObjId = base_ObjectInstance.getId().equals(link_LinkInstance.getObjId1()) ?
					link_LinkInstance.getObjId2() :
						link_LinkInstance.getObjId1();
		}

		return targetObjId;
	}

	/**
	 * returns list of links linked.
	 * ATTENTION: READ Objects without ACL Check ! Returns Object even if access is not
	 * granted. Only use from controlling classes not UI !
	 *
	 * @param includeLinkTypes
	 * @param currentObjectInstance
	 * @return
	 */
	@Override
	public List<LINK_Link> getLinksForObject(String includeLinkTypes, String excludeLinkTypes, IBASE_Object currentObjectInstance,
			LINK_LinkHierarchy linkHierarchy, IBASE_Object targetObjectInstance, Class<? extends IBASE_Object> linksForTargetClassOnly) {
		// A null current object becomes a null id, which makes the overload return an empty list
		// without querying.
		String currentObjectInstanceId = (currentObjectInstance != null ? currentObjectInstance.getId() : null);
		String targetObjectInstanceId = (targetObjectInstance != null ? targetObjectInstance.getId() : null);
		
		return this.getLinksForObject(includeLinkTypes, excludeLinkTypes, currentObjectInstanceId, linkHierarchy, targetObjectInstanceId, linksForTargetClassOnly);
	}
	
	/**
	 * returns list of links linked.
	 * ATTENTION: READ Objects without ACL Check ! Returns Object even if access is not
	 * granted. Only use from controlling classes not UI !
	 *
	 * @param includeLinkTypes
	 * @param currentObjectInstanceId
	 * @return
	 */
	@Override
	public List<LINK_Link> getLinksForObject(String includeLinkTypes, String excludeLinkTypes, String currentObjectInstanceId,
			LINK_LinkHierarchy linkHierarchyInput, String targetObjectInstanceId, Class<? extends IBASE_Object> linksForTargetClassOnly) {
		
		List<LINK_Link> links = new ArrayList<>();
		LINK_LinkHierarchy linkHierarchy = linkHierarchyInput;
		// A null hierarchy is treated as BIDIRECTIONAL so callers can pass null.
		if(linkHierarchy == null) {
			linkHierarchy = LINK_LinkHierarchy.BIDIRECTIONAL;
		}
		
		// make sure all needed Objects are set and load Links for object
		if (currentObjectInstanceId != null) {

			// create query and find links according to QUERY
			StringBuilder queryString = new StringBuilder();
			Map<String, Object> queryParams = new HashMap<String, Object>();
			
			Query queryLinks = null;

			queryString.append("SELECT link FROM LINK_Link link WHERE ");
			// With a target, the hierarchy is ignored and both orientations match. Example:
			// current A with target B finds both (A,B) and (B,A).
			if(targetObjectInstanceId != null) {

				// if target instance ID is provided search only for link between both objects
				queryString.append("(((link.objId1 = :targetObj1Id) and (link.objId2 = :targetObj2Id)) OR ((link.objId2 = :targetObj1Id) and (link.objId1 = :targetObj2Id)))");
				queryParams.put("targetObj1Id", currentObjectInstanceId);
				queryParams.put("targetObj2Id", targetObjectInstanceId);
				
			} else {
				
				if (linkHierarchy.equals(LINK_LinkHierarchy.BIDIRECTIONAL) ){
					queryString.append("((link.objId1 = :targetObj1Id) OR (link.objId2 = :targetObj1Id))");
				} else if (linkHierarchy.equals(LINK_LinkHierarchy.SUPERORDINATED_ONLY)) {
					// SUPERORDINATED_ONLY matches links where the object is objId1. Every other
					// non-bidirectional value matches objId2.
					queryString.append("(link.objId1 = :targetObj1Id)");
				} else {
					queryString.append("(link.objId2 = :targetObj1Id)");
				}
				
				queryParams.put("targetObj1Id", currentObjectInstanceId);
			}
			if (StringUtils.isNotBlank(includeLinkTypes)) {
				// if includeLinkTypes is provided query for the allowed list of links
				if (includeLinkTypes.contains(",")) {
					queryString.append(" AND (link.linkTypeFullReference IN :linkTypeFullReferences)");
					queryParams.put("linkTypeFullReferences", StringUtils.getSplittedList(includeLinkTypes));
				} else {
					queryString.append(" AND (link.linkType.objexternalkey = :linkTypeFullReference)");
					queryParams.put("linkTypeFullReference", includeLinkTypes);
				}
			}
			if (StringUtils.isNotBlank(excludeLinkTypes)) {
				// if excludeLinkType is provided query for the excluded list of links
				if (excludeLinkTypes.contains(",")) {
					queryString.append(" AND NOT (link.linkTypeFullReference IN :excludeLinkTypeFullReferences)");
					
					List<String> excludeLinkTypeList = new ArrayList<>();
					// Entries are trimmed, so "a, b" binds as ["a","b"].
					for(String excludeLinkType : excludeLinkTypes.split(",")) {
						excludeLinkTypeList.add(excludeLinkType.trim());
					}
					
					queryParams.put("excludeLinkTypeFullReferences", excludeLinkTypeList);
				} else {
					queryString.append(" AND NOT (link.linkTypeFullReference = :excludeLinkTypeFullReference)");
					queryParams.put("excludeLinkTypeFullReference", excludeLinkTypes);
				}
			}
			// The fully qualified class name is compared against the side opposite the current
			// object. A link therefore matches only when the other end has that class.
			if (linksForTargetClassOnly != null) {
				queryParams.put("requestedClass", linksForTargetClassOnly.getName());
				queryString.append(" AND (((link.objId1 = :targetObj1Id) and (link.objId2ClassName = :requestedClass)) or ((link.objId2 = :targetObj1Id) and (link.objId1ClassName = :requestedClass)))");
			}

			// generate link repository query based on QUERY
			queryLinks = this.entityManager.createQuery(queryString.toString());
			
			// set given parameters
			for (Map.Entry<String, Object> queryParam : queryParams.entrySet()) {
				// Only parameters whose clauses were appended are in the map, so every named
				// parameter in the query is bound exactly once.
				queryLinks.setParameter(queryParam.getKey(), queryParam.getValue());
			}

			// extract list of links if query was successful
			LINK_Link linkInstance = null;
			
			SYSTEM_Index indexExample = null;
			if (queryLinks != null) {

				Collection<?> linkResults = queryLinks.getResultList();
				if (linkResults != null && linkResults.size() > 0) {

					// iterate over all found links and create list
					for (Object linkLinkInstance : linkResults) {
						linkInstance = (LINK_Link) linkLinkInstance;
						// A link with a null objId1 is deleted from the repository and left out of
						// the result, so this read can also write.
						if(linkInstance.getObjId1() != null) {
							
							// If current Object Instance is ObjId1 set target instance to ObjId2
							if (linkInstance.getObjId1().equals(currentObjectInstanceId)) {
								// The target fields come from the first SYSTEM_Index entry for the
								// other side. Without an index entry, the link is still returned
								// with those fields unset.
								indexExample = new SYSTEM_Index(false);
								indexExample.setForId(linkInstance.getObjId2());
								List<SYSTEM_Index> indexInstanceList = this.sYSTEM_IndexRepository.find(indexExample);
								if (indexInstanceList != null && indexInstanceList.size() > 0) {
									linkInstance.setTargetLinkObjId(linkInstance.getObjId2());
									linkInstance.setTargetLinkName(indexInstanceList.get(0).getObjname());
									linkInstance.setTargetLinkClassName(indexInstanceList.get(0).getObjclass());
									linkInstance.setTargetLinkClassShortName(indexInstanceList.get(0).getObjclassshortname());
								}
							} else {
								// otherwise set target instance to ObjId1
								indexExample = new SYSTEM_Index(false);
								indexExample.setForId(linkInstance.getObjId1());
								List<SYSTEM_Index> indexInstanceList = this.sYSTEM_IndexRepository.find(indexExample);
								if (indexInstanceList != null && indexInstanceList.size() > 0) {
									linkInstance.setTargetLinkObjId(linkInstance.getObjId1());
									linkInstance.setTargetLinkName(indexInstanceList.get(0).getObjname());
									linkInstance.setTargetLinkClassName(indexInstanceList.get(0).getObjclass());
									linkInstance.setTargetLinkClassName(indexInstanceList.get(0).getObjclass());
									linkInstance.setTargetLinkClassShortName(indexInstanceList.get(0).getObjclassshortname());
								}
							}
							links.add(linkInstance);
						} else {
							//delete broken link
							this.lINK_LinkRepository.delete(linkInstance);
						}
					}
				}
			}
		}

		return links;
	}
	
	/**
	 * returns List Of all currently linked Objects. WARINING re-read Objects from repo in be used with accessMode !
	 * 
	 * @param includeLinkTypes
	 * @param currentObjectInstance
	 * @param linkHierarchy
	 * @param linksForTargetClassOnly
	 * @return
	 */
	@Override
	public List<IBASE_Object> getLinkedObjects(String includeLinkTypes, String excludeLinkTypes, IBASE_Object currentObjectInstance,
			LINK_LinkHierarchy linkHierarchy, String targetObjectInstanceId, Class<? extends IBASE_Object> linksForTargetClassOnly) {
		// currentObjectInstance must not be null, because its id is read directly.
		return this.getLinkedObjects(includeLinkTypes, excludeLinkTypes, currentObjectInstance.getId(), linkHierarchy, targetObjectInstanceId, linksForTargetClassOnly);
	}
	
	/**
	 * returns List Of all currently linked Objects. WARINING re-read Objects from repo in be used with accessMode !
	 * 
	 * @param includeLinkTypes
	 * @param objId
	 * @param linkHierarchy
	 * @param linksForTargetClassOnly
	 * @return
	 */
	@Override
	public List<IBASE_Object> getLinkedObjects(String includeLinkTypes, String excludeLinkTypes, String objId,
			LINK_LinkHierarchy linkHierarchy, String targetObjectInstanceId, Class<? extends IBASE_Object> linksForTargetClassOnly) {
		List<IBASE_Object> objecList = Lists.newArrayList();

		IBASE_Object base_ObjectTargetInstanceTmp = null;

		List<LINK_Link> link_LinkList = getLinksForObject(includeLinkTypes, excludeLinkTypes, objId, linkHierarchy, targetObjectInstanceId, linksForTargetClassOnly);
		// One entry is added per link, in query order, holding whatever the lookup of the other
		// side returns.
		for (LINK_Link link_LinkInstance : link_LinkList) {
			base_ObjectTargetInstanceTmp = this.getLinkedInstance(link_LinkInstance, objId);
			objecList.add(base_ObjectTargetInstanceTmp);
		}

		return objecList;
	}

	/**
	 * Deletes the given link if exists
	 * 
	 * @param linkInstanceId
	 */
	@Override
	public boolean deleteLink(String linkInstanceId) {
		boolean deleted = false;
		
		// A blank id returns false without a lookup. True means a link was found and deleted.
		if(StringUtils.isNotBlank(linkInstanceId)) {
			LINK_Link linkObject = this.lINK_LinkRepository.getById(linkInstanceId);
			if(linkObject != null) {
				this.lINK_LinkRepository.delete(linkObject);
				deleted = true;
			}		
		}
		
		return deleted;
	}
	
	/**
	 * Creates a new or gets existing link from given information
	 * 
	 * @param linkTypeFullReference
	 * @param obj1InstanceId
	 * @param obj2InstanceId
	 * @param context
	 * @param contextDetail
	 * @return
	 */
	@Override
	@Transactional
	public CockpitHttpResponse<ILINK_Link> createLink(String linkTypeFullReference, String obj1InstanceId, String obj2InstanceId, String context, String contextDetail) {
		// Both ids are resolved before delegating. A null result is turned into a
		// FAILURE_CANCELLED response by the overload.
		IBASE_Object obj1instance = classManager.getObjectById(obj1InstanceId, true);
		IBASE_Object obj2instance = classManager.getObjectById(obj2InstanceId, true);

		return this.createLink(linkTypeFullReference, obj1instance, obj2instance, context, contextDetail);
	}

	/**
	 * Returns Object of created Link.
	 * 
	 * @param objFullReference
	 * @param obj1Instance
	 * @param obj2Instance
	 * @return
	 */
	@Override
	@Transactional
	public LINK_Link createLink(String objFullReference, IBASE_Object obj1Instance, IBASE_Object obj2Instance) {

		CockpitHttpResponse<ILINK_Link> response = this.createLink(objFullReference, obj1Instance, obj2Instance, null, null);
		// Any failure is reported as null, so the reason is not visible to callers.
		if(response.isSuccess()) {
			return (LINK_Link) response.getResult();
		}
		
		return null;
	}
	
	@Override
	public CockpitHttpResponse<ILINK_Link> createLink(String linkTypeFullReference, IBASE_Object obj1Instance, IBASE_Object obj2Instance, String context, String contextDetail) {
		CockpitHttpResponse<ILINK_Link> response = new CockpitHttpResponse<>();
		LINK_Link link_LinkInstance = null;
		// When both objects are null, the obj2 message is the one kept, because setResponse is
		// called twice.
		if((obj1Instance == null) || (obj2Instance == null)) {
			if(obj1Instance == null) {
				response.setResponse("Object obj1Instance was empty");
			}
			if(obj2Instance == null) {
				response.setResponse("Object obj2Instance was empty");
			}
			response.setResponseStatus(Status.FAILURE_CANCELLED);
		} else {

			// Check for all Links available with similar configuration
			List<LINK_Link> duplicateCheck = this.getLinksForObject(linkTypeFullReference, "", obj1Instance, LINK_LinkHierarchy.BIDIRECTIONAL, obj2Instance, null);
			if (duplicateCheck.size() == 0) {

				if (StringUtils.isBlank(obj1Instance.getId())) {
					CockpitLogging.addError("LINKS0000001", linkTypeFullReference, "obj1");
				}
				if (StringUtils.isBlank(obj2Instance.getId())) {
					CockpitLogging.addError("LINKS0000001", linkTypeFullReference, "obj2");
				}
				link_LinkInstance = this.lINK_LinkRepository.getNewWithDefaults();
				// An empty reference leaves the link without a type. Otherwise, the type is looked
				// up or created first.
				if (StringUtils.isNotEmpty(linkTypeFullReference)) {
					LINK_LinkType linkType = this.getLinkType(linkTypeFullReference);
					link_LinkInstance.setLinkType(linkType);
				}
				link_LinkInstance.setSubjectMLString_de(obj1Instance.getObjname() + " - " + obj2Instance.getObjname());
				link_LinkInstance.setObjId1(obj1Instance.getId());
				// The runtime class names are stored so that class-filtered queries can match
				// either side.
				link_LinkInstance.setObjId1ClassName(obj1Instance.getClass().getName());
				link_LinkInstance.setObjId2(obj2Instance.getId());
				link_LinkInstance.setObjId2ClassName(obj2Instance.getClass().getName());
				link_LinkInstance.setForContexts(context);
				link_LinkInstance.setForContextDetails(contextDetail);

				// prepersist runs before save so the instance is prepared before it is written.
				link_LinkInstance.prepersist();
				this.lINK_LinkRepository.save(link_LinkInstance);

			} else {
				// The existing link is returned unchanged. The context and contextDetail arguments
				// are not applied to it.
				link_LinkInstance = duplicateCheck.get(0);
			}

			response = new CockpitHttpResponse<ILINK_Link>(link_LinkInstance);
		}
		
		return response;
	}

	/**
	 * Returns all possible linktypes for given OBJECT.
	 * 
	 * @param obj1InstanceId
	 * @return
	 */
	@Override
	public List<LINK_LinkType> getLinkTypesForObject(String obj1InstanceId) {
		return this.lINK_LinkTypeRepository.find(AccessFor.FIND_INTERNAL);
	}

	/**
	 * Returns link type instance for reference, creates it if it does not exist.
	 * 
	 * @param linkTypeReference
	 * @return
	 */
	@Override
	@Transactional
	public LINK_LinkType getLinkType(String linkTypeReference) {
		LINK_LinkType linkTypeInstance = null;

		if (this.lINK_LinkTypeRepository != null) {
			// The lookup order is external key, then id without an ACL check, then a new instance.
			linkTypeInstance = this.lINK_LinkTypeRepository.getByExternalKey(linkTypeReference, AccessFor.FIND_INTERNAL);
			if (linkTypeInstance == null) {
				linkTypeInstance = this.lINK_LinkTypeRepository.getByIdSkipAclCheck(linkTypeReference);
			}
			if (linkTypeInstance == null) {
				linkTypeInstance = this.lINK_LinkTypeRepository.getNewWithDefaults();
			}
			// Only a newly created type lacks an id. It gets the reference as its subject and
			// external key, so later lookups by key find it.
			if (!linkTypeInstance.isIdSet()) {
				linkTypeInstance.setSubjectMLString_de(linkTypeReference);
				linkTypeInstance.setSubjectMLString_en(linkTypeReference);
				linkTypeInstance.setObjexternalkey(linkTypeReference);
				if (this.lINK_LinkTypeRepository != null) {
					this.lINK_LinkTypeRepository.save(linkTypeInstance);
					// The flush writes the new type immediately, so a later query in the same
					// transaction sees it instead of creating another.
					this.lINK_LinkTypeRepository.flush();
				}
			}
		}

		return linkTypeInstance;
	}
}

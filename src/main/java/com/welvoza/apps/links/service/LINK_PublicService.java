/*
 * Builds short "tiny URL" links that open a stored object, resolves such a link's token back into
 * a form action, and creates typed links between objects. createTinyUrlOpenObject looks up the
 * object through createTinyUrl, which draws a token from getUniqueTinyUrlToken, checks it against
 * existing rows with checkUniqueTinyUrlToken, and saves a LINK_TinyUrl record. getTinyUrlAction
 * reads that record back by token, or by id as a fallback, and copies its step fields into a
 * CockpitFormAction. Link creation resolves both sides to object lists and delegates each
 * source–target pair to LINK_LinkService.
 */
package com.welvoza.apps.links.service;

import com.welvoza.apps.links.LINK_LinkService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.links.LINKS_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.links.link_tinyurl.LINK_TinyUrl;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_link.ILINK_Link;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_tinyurl.ILINK_TinyUrl;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXP_ActionTarget;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.repository.module_1_1.links.link_tinyurl.LINK_TinyUrlRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.UrlUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.links.link_tinyurl.ILINKTinyUrl;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;

import java.security.SecureRandom;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("link_PublicService")
public class LINK_PublicService extends CockpitPublicServiceBase {


	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(LINK_PublicService.class);

	/**
	 * Shared by every token draw in getUniqueTinyUrlToken.
	 */
	private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

    /**
     * Used only for the JPQL uniqueness check on existing tiny URL tokens.
     */
    @PersistenceContext(unitName = "cockpit365-PU")
    private EntityManager entityManager;
    
    @Autowired
    private UserContextUtil userContext;
    
    @Autowired
    private ClassManager classManager;
    
	@Autowired
	private LINK_TinyUrlRepository lINK_TinyUrlRepository;
	  
	@Autowired
	private LINK_LinkService link_LinkService;

	@Autowired
	private CONTENT_DocumentRepository cONTENT_DocumentRepository;
	
	@Override
	public Help getHelp() {
		return null;
	}
	
	@Transactional
	public CockpitRestResponse<String> createTinyUrlOpenObject(String cockpitId){
		CockpitRestResponse<String> response = new CockpitRestResponse<>();
		CockpitRestResponse<LINK_TinyUrl> tinyUrlObject = createTinyUrl(USERXP_ActionType.openObject, USERXP_ActionTarget.main, cockpitId);
		if(tinyUrlObject.isSuccessWithResult()) {
			
			String baseUrl = UrlUtils.getCockpitBaseUrl();
			// The URL is the cockpit base URL, then "t/", then the stored token, for example a
			// base ending in "/" plus "t/aB3x9Q".
			String tinyUrl = baseUrl+"t/"+tinyUrlObject.getResult().getLinkIdentifier();
			response.setResult(tinyUrl);
		}
		return response;
	}

	public CockpitRestResponse<CockpitFormAction> getTinyUrlAction(String linkIdentifier){
		
		CockpitRestResponse<CockpitFormAction> response = new CockpitRestResponse<CockpitFormAction>();

		// find by linkidentifier
		LINK_TinyUrl example = new LINK_TinyUrl(false);
		example.setLinkIdentifier(linkIdentifier);
		
		List<LINK_TinyUrl> tinyUrls = lINK_TinyUrlRepository.find(example);
		ILINK_TinyUrl tinyUrl = null; 
		if(tinyUrls != null && !tinyUrls.isEmpty()) {
			// Only the first match is used if several records share the token.
			tinyUrl = tinyUrls.get(0);
		}
		
		// if not found try with cockpit id 
		if(tinyUrl == null) {
			// Lets a caller pass the record's own id instead of its token.
			tinyUrl = lINK_TinyUrlRepository.getById(linkIdentifier);
		}
		
		if(tinyUrl != null) { 
			// The adapter form supplies the action target, action type, entity name and instance
			// id copied below; when nothing is found the response has no result.
			ILINKTinyUrl tinyUrlConverted = LINKS_AdapterConverter.convertToAdapter(tinyUrl, null);
			CockpitFormAction action = new CockpitFormAction();
			action.setTarget(tinyUrlConverted.getStepActionTarget());
			action.setType(tinyUrlConverted.getStepActionType());
			action.setEntity(tinyUrlConverted.getStepForEntity());
			action.setObjid(tinyUrlConverted.getStepForEntityInstance());
			response.setResult(action);
		} 

    	return response;  
	}	
	/**
	 * Creates a new TinyUrl with a unique token for the given cockpit id
	 * and the given action type and target.
	 */
	@Transactional
	private CockpitRestResponse<LINK_TinyUrl> createTinyUrl(
			USERXP_ActionType actionType,
			USERXP_ActionTarget actionTarget,
			String cockpitId) {
		
		CockpitRestResponse<LINK_TinyUrl> response = new CockpitRestResponse<>();
		// Generic objects are tried first, then documents, so either kind of id can be given a
		// tiny URL.
		IBASE_Object refInstance = classManager.getObjectById(cockpitId, false);
		if(refInstance == null) {
			refInstance = cONTENT_DocumentRepository.getById(cockpitId);
		}
		if(refInstance != null) {
			String uniqueTinyUrlToken = getUniqueTinyUrlToken();
			// A blank token means generation gave up, and no record is saved in that case.
			if(StringUtils.isNotBlank(uniqueTinyUrlToken)) {
				LINK_TinyUrl tinyUrl = lINK_TinyUrlRepository.getNewWithDefaults();
				// The object's name becomes the German subject of the link record.
				tinyUrl.setSubjectMLString_de(refInstance.getObjname());
				tinyUrl.setValidfrom(DateUtils.now());
				tinyUrl.setSecownerassignment(userContext.getCurrentAssignment());
				tinyUrl.setLinkIdentifier(uniqueTinyUrlToken);
				tinyUrl.setStepActionTarget(actionTarget);
				tinyUrl.setStepActionType(actionType);
				// Stores the adapter endpoint name of the object's type together with its id,
				// which getTinyUrlAction later returns as entity and objid.
				tinyUrl.setStepForEntity(CockpitAdapterConverter.getAdapterEndpointName(refInstance));
				tinyUrl.setStepForEntityInstance(cockpitId);
				lINK_TinyUrlRepository.save(tinyUrl);
				// Flushing writes the row at once, so a later uniqueness query in the same
				// transaction sees this token.
				lINK_TinyUrlRepository.flush();
				response.setResult(tinyUrl);
			}
		} else {
			response.setMessage("No tiny url created as object "+cockpitId+" could not be found");
		}
		return response;
	}

	private String getUniqueTinyUrlToken(){
		String linkIdentifier = null; 
		
		boolean uniqueTokenFound = false;
		int count = 0; 
		// Tokens start at six alphanumeric characters; once ten draws have been made, later draws
		// use seven, so the space grows when collisions repeat.
		int tokenLength = 6; 
		do {
			// create new token
			linkIdentifier = RandomStringUtils.random(tokenLength, 0, 0, true, true, null, TOKEN_RANDOM);
			count++;
			// increase token length if more than xx times failed
			if(count > 10) tokenLength = 7;
			else if(count > 20) tokenLength = 8;
			// check if token exists already
			uniqueTokenFound = checkUniqueTinyUrlToken(linkIdentifier);
			// if more than xxx times, discard the token
			if(count > 50) {
				// After more than fifty draws the drawn token is replaced by null and an error is
				// logged.
				linkIdentifier = null; 
				LOGGER.error("Could not determine valid token after {} retries", count);
			}
			
		} while(!uniqueTokenFound);
		
		return linkIdentifier;
	}
		
	private boolean checkUniqueTinyUrlToken(String linkIdentifier) {
		boolean isUnique = false;
		// A token counts as unique only when no stored tiny URL row has exactly this identifier.
		Query tinyUrlQuery = entityManager.createQuery("SELECT tinyUrl FROM LINK_TinyUrl tinyUrl WHERE tinyUrl.linkIdentifier = :linkIdentifier");
		tinyUrlQuery.setParameter("linkIdentifier", linkIdentifier);
        List<?> results = tinyUrlQuery.getResultList();
        if(results.isEmpty()) isUnique = true;
        return isUnique;
        
	}
	
	public CockpitHttpResponse<ILINK_Link> createLinkToObject(Object linkTypeFullReference,
			Object sourceObject, Object targetObject) {

		// Passes straight through to createdLinkToObject with the same arguments.
		return createdLinkToObject(linkTypeFullReference, sourceObject, targetObject);
	}

	public CockpitHttpResponse<ILINK_Link> createdLinkToObject(Object linkTypeFullReference,
			Object sourceObject, Object targetObject) {
		
		// Each argument may stand for one or several objects; a null list on either side means no
		// link is made.
		List<IBASE_Object> sourceObjects = classManager.getObjId(sourceObject);
		List<IBASE_Object> targetObjects = classManager.getObjId(targetObject);
		CockpitHttpResponse<ILINK_Link> linkResult = new CockpitHttpResponse<ILINK_Link>();
		if(sourceObjects != null && targetObjects != null) {

			// default type if not given...
			String linkTypeRef = "RELATED";
			// The argument is used as the link type only when it is non-blank and not JSON text;
			// otherwise the link type stays "RELATED".
			if(linkTypeFullReference != null && StringUtils.isNotBlank(linkTypeFullReference.toString())
					&& !JsonUtils.isJson(linkTypeFullReference.toString())) {
				linkTypeRef = linkTypeFullReference.toString();
			}
			// Every source is linked to every target, so two sources and three targets give six
			// createLink calls.
			for(IBASE_Object sourceObjectItem : sourceObjects) {
				for(IBASE_Object targetObjectItem : targetObjects) {
					// Each call replaces linkResult, so only the last pair's response is returned;
					// empty lists leave the initial empty response.
					linkResult = link_LinkService.createLink(linkTypeRef, sourceObjectItem, targetObjectItem, null, null);
				}
			}
		} else {
			LOGGER.info("Link not created as empty object found (obj1: {}, obj2: {})"
					, sourceObjects,targetObjects);
		}
		return linkResult;
		
	}

}

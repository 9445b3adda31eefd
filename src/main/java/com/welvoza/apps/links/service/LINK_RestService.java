/*
 * Spring REST controller under /rest/linksapp for querying, creating and deleting links between
 * objects and for creating and following tiny URLs. The search endpoint loads an object's links
 * from LINK_LinkService and filters them by context and context detail. It collects the ids of the
 * objects on the other end into one result group and has BASE_EntityConverter turn those ids into
 * entries. Each entry is then tagged with its link type, its link id and a delete action aimed at
 * deleteLink. createLink delegates to the service and on success answers by re-running that
 * search, while the context and tiny URL endpoints wrap results from LINK_ContextService and
 * LINK_PublicService.
 */
package com.welvoza.apps.links.service;

import com.welvoza.apps.links.LINK_ContextService;
import com.welvoza.apps.links.LINK_LinkService;
import com.welvoza.server.core.domain.module_1_1.links.link_link.LINK_Link;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_link.ILINK_Link;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFilterGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.communication.facade.data.ICockpitResultFilterGroup;
import io.promind.communication.facade.data.ICockpitResultGroup;
import io.promind.logging.model.LogLevel;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/rest/linksapp")
public class LINK_RestService extends CockpitRestServerBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies links and link types for an object and creates and deletes links; used by the
	 * search, linktypes, create and delete endpoints.
	 */
	@Autowired
	private LINK_LinkService link_LinkService;
	/**
	 * Used only by the context endpoint, which hands all of its parameters to it unchanged.
	 */
	@Autowired
	private LINK_ContextService link_ContextService;
	/**
	 * Backs both tiny URL endpoints.
	 */
	@Autowired
	private LINK_PublicService link_PublicService;
	/**
	 * Turns the object ids collected in a result group into data entries during the link search.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	/**
	 * Used only by the link search, to record a TRACE activity for each request.
	 */
	@Autowired
	private UserEventLoggingQueue userEventLoggingQueue;
	
	/**
	 * Group identifier for links that have no link type or whose type has a blank external key; it
	 * equals the default linkType of createLink.
	 */
	private static final String fallbackLinkType = "LINK";

	//
	// HELP
	//
	@Override
	public Help getHelp()
	{
		// Every title and description is given twice, German first and English second, and each
		// endpoint entry below follows the same pairing.
		final Help help = new Help(this.getClass().getSimpleName(), //
				"Links App", "Links zwischen Objekten erstellen und verwalten", //
				"Links App", "Create and maintain links between objects");
		
		//
		// BASE /{entity}/{entityId}/search (POST)
		//
		HelpContent content = help.addEndpointHelp("/linksapp/{entity}/{objId}/search", //
				HelpMethodContentTypes.POST, HelpContentContentType.JSON, //
				"Links abfragen", "Gibt die Links für das gesuchte Objekt zurück", //
				"Get Links", "Returns the links for the given object");
		// The entity and objId parameter descriptors are built once and added to every later
		// endpoint entry, so all four entries share identical path parameter help.
		final HelpParameter entityParam = content.addParameter(this.getDefaultParameter("entity",
				ParameterType.PATH, true));
		final HelpParameter objIdParam = content.addParameter(this.getDefaultParameter("objid",
				ParameterType.PATH, true));

		//
		// BASE /{entity}/{entityId}/linktypes (GET)
		//
		content = help.addEndpointHelp("/linksapp/{entity}/{objId}/linktypes",   //
				HelpMethodContentTypes.GET, HelpContentContentType.JSON,  //
				"Erlaubte Linktypen", "Gibt die Liste der erlaubten Linktypen zurück",  //
				"Allowed link types", "Returns the list of allowed link types");
		content.addParameter(entityParam);
		content.addParameter(objIdParam);

		//
		// BASE /{entity}/{entityId} (POST)
		//
		content = help.addEndpointHelp("/linksapp/{entity}/{objId}", //
				HelpMethodContentTypes.POST, HelpContentContentType.JSON,  //
				"Link herstellen", "Erstellt einen Link zwischen zwei Objekten", //
				"Create link", "Create a link between two objects");
		content.addParameter(entityParam);
		content.addParameter(objIdParam);
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "linkType",  //
				false, "LINK", "Link Typ", "", "Link Type", "");
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "entityTarget",  //
				false, "LINK", "Klasse des Zielobjet", "", "Class of target object", "");
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "objIdTarget",  //
				false, "LINK", "ID des Zielobjet", "", "ID of target object", "");

		//
		// CONTEXT /{entity}/{entityId}/context (GET)
		//
		content = help.addEndpointHelp("/linksapp/{entity}/{objId}/context", //
				HelpMethodContentTypes.GET, HelpContentContentType.JSON,  //
				"Objekt Kontext", "Gibt die Objekte zurück, die zu diesem Objekt eine Beziehung haben.", //
				"Object Context", "Returns the object context");
		content.addParameter(entityParam);
		content.addParameter(objIdParam);

		return help;
	}

	//
	// Links
	//
	@RequestMapping(value = "/{entity}/{objId}/search", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<CockpitResult>> getLinks(@PathVariable(value = "entity") String entity,  //
			@PathVariable(value = "objId") String objId,  //
			@RequestParam(value = "linkType", required = false) String linkType,  //
			@RequestParam(value = "context", required = false) String context,  //
			@RequestParam(value = "contextDetail", required = false) String contextDetail)
	{
		// The GET variant delegates to the POST overload with a null body, so both verbs produce
		// the same result for the same parameters.
		return getLinks(entity, objId, linkType, context, contextDetail, null);
	}
	
	@RequestMapping(value = "/{entity}/{objId}/search", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitResult>> getLinks(@PathVariable(value = "entity") String entity,  //
			@PathVariable(value = "objId") String objId,  //
			@RequestParam(value = "linkType", required = false) String linkType,  //
			@RequestParam(value = "context", required = false) String context,  //
			@RequestParam(value = "contextDetail", required = false) String contextDetail,
			@RequestBody(required = false) String searchBody)
	{
		ResponseEntity<CockpitRestResponse<CockpitResult>> response = new ResponseEntity<CockpitRestResponse<CockpitResult>>(HttpStatus.BAD_REQUEST);
		// Logged before any lookup; the entity path value is used only here and does not affect
		// which links are returned.
		this.userEventLoggingQueue.logActivity("BASEREST00001_REST", LogLevel.TRACE, new String[]{"GET", "form", entity + ", context="+context});
		
		final CockpitResult result = new CockpitResult();

		final List<ICockpitResultFilterGroup> filterGroups = Lists.newArrayList();
		
		// Links are fetched by linkType and objId alone; context and context detail are applied in
		// the loop below rather than in this query.
		final List<LINK_Link> linksForObject = this.link_LinkService.getLinksForObject(linkType, null, objId, null, null, null);
		// With no links the result and the filter groups stay empty, yet the request still ends
		// with status OK.
		if (linksForObject != null && !linksForObject.isEmpty())
		{

			ICockpitResultGroup linkTypeResultEntry = null;
			// One group per link type identifier, so several links or allowed types with the same
			// key share one filter option.
			final Map<String, ICockpitResultGroup> linkGroups = Maps.newHashMap();
			// A single group that receives every linked object id regardless of type; the type is
			// expressed only through the linkType custom field and the filter.
			CockpitResultGroup linkTypeResultGroup = new CockpitResultGroup();

			// Becomes the children of the "Links" filter, and each type group is added to it
			// exactly once because additions happen only when the map lacks the key.
			final List<ICockpitResultGroup> filterGroupAllowedValues = Lists.newArrayList();

			// Seeding the filter from every allowed type lists types for which the object has no
			// link yet; types with a blank external key are skipped here.
			final List<LINK_LinkType> linkTypes = this.link_LinkService.getLinkTypesForObject(objId);
			for (LINK_LinkType linkTypeEntry : linkTypes)
			{
				String linkTypeIdentifier = null;
				if (StringUtils.isNotBlank(linkTypeEntry.getObjexternalkey()))
					linkTypeIdentifier = linkTypeEntry.getObjexternalkey();
				if (StringUtils.isNotBlank(linkTypeIdentifier))
				{
					linkTypeResultEntry = linkGroups.get(linkTypeIdentifier);
					if (linkTypeResultEntry == null)
					{
						linkTypeResultEntry = new CockpitResultGroup();
						linkTypeResultEntry.setItemIdentifier(linkTypeIdentifier);
						linkTypeResultEntry.setTitle(linkTypeEntry.getSubjectMLString());
						// The multilingual subject is preferred as title, and the identifier is
						// used when it is blank.
						if (StringUtils.isBlank(linkTypeResultEntry.getTitle()))
							linkTypeResultEntry.setTitle(linkTypeIdentifier);
						linkGroups.put(linkTypeIdentifier, linkTypeResultEntry);
						filterGroupAllowedValues.add(linkTypeResultEntry);
					}
				}
			}
			// Maps a linked object id to its type group; if two links reach the same object, the
			// later link overwrites the earlier one here and in linkMap.
			final Map<String, ICockpitResultGroup> linkTypeMap = Maps.newHashMap();
			// Maps a linked object id to the id of the link that reaches it, which later becomes
			// the linkId field and the delete target.
			final Map<String, String> linkMap = Maps.newHashMap();
			for (LINK_Link linkEntry : linksForObject)
			{

				// filter context and context detail
				if (StringUtils.isNotBlank(context)) {
					// if a context is requested, every link must have a context and it must match the
					// requested context
					if (StringUtils.isBlank(linkEntry.getForContexts()) || !StringUtils.containsIgnoreCase(linkEntry.getForContexts(), context)) 
						continue;
				} else {
					// if no context is requested, every link which has a context must be excluded
					if (StringUtils.isNotBlank(linkEntry.getForContexts())) 
						continue;
				}
				// Both filters use a case-insensitive substring test, so a requested context
				// "sales" matches a stored value "Sales,Support"; a link must pass the context and
				// the detail test independently.
				if (StringUtils.isNotBlank(contextDetail)) {
					// if a context detail is requested, every link must have a context detail and it must match the
					// requested context detail
					if (StringUtils.isBlank(linkEntry.getForContextDetails()) || !StringUtils.containsIgnoreCase(linkEntry.getForContextDetails(), contextDetail)) 
						continue;
				} else {
					// if no context detail is requested, every link which has a context detail must be excluded
					if (StringUtils.isNotBlank(linkEntry.getForContextDetails())) 
						continue;
				}
				
				// Links without a usable type key end up in the fallback "LINK" group.
				String linkTypeIdentifier = fallbackLinkType;
				final LINK_LinkType entryLinkType = linkEntry.getLinkType();
				if (entryLinkType != null && StringUtils.isNotBlank(entryLinkType.getObjexternalkey()))
					linkTypeIdentifier = entryLinkType.getObjexternalkey();
				// Creates the group on the fly for a type that was not among the object's allowed
				// types, so the filter still offers it.
				linkTypeResultEntry = linkGroups.get(linkTypeIdentifier);
				if (linkTypeResultEntry == null)
				{
					linkTypeResultEntry = new CockpitResultGroup();
					linkTypeResultEntry.setItemIdentifier(linkTypeIdentifier);
					linkTypeResultEntry.setTitle(entryLinkType != null ? entryLinkType.getSubjectMLString() : null);
					if (StringUtils.isBlank(linkTypeResultEntry.getTitle()))
						linkTypeResultEntry.setTitle(linkTypeIdentifier);
					linkGroups.put(linkTypeIdentifier, linkTypeResultEntry);
					filterGroupAllowedValues.add(linkTypeResultEntry);
				}

				// A link missing either end still creates its type group above but contributes no
				// data id.
				if (StringUtils.isNotBlank(linkEntry.getObjId1()) && StringUtils.isNotBlank(linkEntry.getObjId2()))
				{
					// The end that is not the requested object is taken as the linked object:
					// objId equal to objId1 yields objId2, and any other case, including neither
					// end matching, yields objId1.
					if (StringUtils.equals(objId, linkEntry.getObjId1()))
					{
						linkTypeResultGroup.addDataId(linkEntry.getObjId2());
						linkTypeMap.put(linkEntry.getObjId2(), linkTypeResultEntry);
						linkMap.put(linkEntry.getObjId2(), linkEntry.getId());
					} else {
						linkTypeResultGroup.addDataId(linkEntry.getObjId1());
						linkTypeMap.put(linkEntry.getObjId1(), linkTypeResultEntry);
						linkMap.put(linkEntry.getObjId1(), linkEntry.getId());
					}
				}
			}

			// Resolved with an empty search in object-pointer format and compact-list layout,
			// which replaces the collected ids with data entries in the group.
			final CockpitSearch search = new CockpitSearch();
			this.base_EntityConverter.resolveDataIds(linkTypeResultGroup, search, 
					null, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST);

			if (linkTypeResultGroup != null && linkTypeResultGroup.getData() != null)
			{
				for (Object dataEntry : linkTypeResultGroup.getData())
				{
					// Only history entries are annotated; any other entry type is passed through
					// without linkType, linkId or delete action.
					if (dataEntry instanceof CockpitHistoryEntry)
					{
						CockpitHistoryEntry historyEntry = (CockpitHistoryEntry) dataEntry;
						// Annotation relies on the entry's cockpit id equalling a stored object
						// id; an entry whose id differs receives no custom fields.
						if (linkTypeMap.containsKey(historyEntry.getCockpitId()))
						{
							linkTypeResultEntry = linkTypeMap.get(historyEntry.getCockpitId());
							historyEntry.addCustomField("linkType", linkTypeResultEntry.getItemIdentifier());
						}
						if (linkMap.containsKey(historyEntry.getCockpitId()))
						{
							final String linkId = linkMap.get(historyEntry.getCockpitId());
							historyEntry.addCustomField("linkId", linkId);

							// One delete action per entry, posting DELETE to the link path that
							// deleteLink below is mapped to, keyed by the link id from linkMap.
							final CockpitFormAction action = new CockpitFormAction();
							action.setPostMethod(HelpMethodContentTypes.DELETE);
							action.setName("Delete link");
							action.setStyle("danger");
							action.setIcon("trash");
							action.setPostResultToEndpoint("/linksapp/link/" + linkId);
							historyEntry.addIntent(action);
						}
					}
				}
			}
			result.addResults(linkTypeResultGroup);

			final ICockpitResultFilterGroup linkTypeGroup = new CockpitResultFilterGroup();
			// Refers to the customFields.linkType value set on each entry above, so choosing a
			// child filters entries by type identifier.
			linkTypeGroup.setItemIdentifier("customFields.linkType");
			linkTypeGroup.setTitle("Links");
			linkTypeGroup.setChildren(filterGroupAllowedValues);
			filterGroups.add(linkTypeGroup);
		}

		// Every path through the search reaches this point, so the response is always status OK.
		final CockpitRestResponse<CockpitResult> restResponse = new CockpitRestResponse<CockpitResult>(result);
		restResponse.setGroups(filterGroups);
		response = new ResponseEntity<CockpitRestResponse<CockpitResult>>(restResponse, HttpStatus.OK);
		return response;
	}
	
	//
	// Context
	//
	@RequestMapping(value = "/{entity}/{objId}/context", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<CockpitResult>> getObjectContext(@PathVariable(value = "entity") String entity,  //
			@PathVariable(value = "objId") String objId,  //
			@RequestParam(value = "linkType", required = false) String linkType,  //
			@RequestParam(value = "context", required = false) String context,  //
			@RequestParam(value = "contextDetail", required = false) String contextDetail)
	{
		// All filtering is done by the context service, and its result is returned with status OK
		// whatever it contains.
		final CockpitResult objectContext = this.link_ContextService.getObjectContext(entity, objId, linkType, context, contextDetail);
		
		final CockpitRestResponse<CockpitResult> restResponse = new CockpitRestResponse<CockpitResult>(objectContext);
		return new ResponseEntity<CockpitRestResponse<CockpitResult>>(restResponse, HttpStatus.OK);
	}

	//
	// LinkTypes
	//
	@RequestMapping(value = "/{entity}/{objId}/linktypes", method = {RequestMethod.GET, RequestMethod.POST})
	public ResponseEntity<CockpitRestResponse<CockpitResult>> getLinkTypes(
			@PathVariable(value = "entity") String entity,  //
			@PathVariable(value = "objId") String objId,  //
			@RequestParam(value = "context", required = false) String context,  //
			@RequestParam(value = "contextDetail", required = false) String contextDetail)
	{
		final CockpitRestResponse<CockpitResult> linkTypesResponse = new CockpitRestResponse<CockpitResult>();
		final CockpitResult result = new CockpitResult();
		
		// Types are looked up by objId alone; an object without types gets an empty result with
		// status OK.
		final List<LINK_LinkType> linkTypes = this.link_LinkService.getLinkTypesForObject(objId);
		if (linkTypes != null && !linkTypes.isEmpty())
		{
			for (LINK_LinkType linkType : linkTypes)
			{
				final CockpitResultGroup resultEntry = new CockpitResultGroup();
				// Uses getFirstNotEmpty on the external key and then the id, whereas the search
				// endpoint skips types whose external key is blank.
				resultEntry.setItemIdentifier(StringUtils.getFirstNotEmpty(linkType.getObjexternalkey(), linkType.getId()));
				resultEntry.setTitle(linkType.getSubjectMLString());
				result.addResults(resultEntry);
			}

		}
		
		linkTypesResponse.setResult(result);
		return new ResponseEntity<CockpitRestResponse<CockpitResult>>(linkTypesResponse, HttpStatus.OK);
	}



	@RequestMapping(value = "/{entity}/{objId}", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitResult>> createLink(@PathVariable(value = "entity") String entity,  //
			@PathVariable(value = "objId") String objId,  //
			@RequestParam(value = "linkType", required = false, defaultValue = "LINK") String linkType,  //
			@RequestParam(value = "entityTarget", required = false) String entityTarget,  //
			@RequestParam(value = "objIdTarget", required = false) String objIdTarget,  //
			@RequestParam(value = "context", required = false) String context,  //
			@RequestParam(value = "contextDetail", required = false) String contextDetail, //
			@RequestBody(required = false) String searchBody)
	{
		ResponseEntity<CockpitRestResponse<CockpitResult>> response = new ResponseEntity<CockpitRestResponse<CockpitResult>>(HttpStatus.BAD_REQUEST);

		// Each end is passed as "entity::objId"; for example entity Task with objId 42 and target
		// Doc with 7 give "Task::42" and "Doc::7", and missing target parameters concatenate to
		// "null::null".
		final String obj1IdCtx = entity + "::" + objId;
		final String obj2IdCtx = entityTarget + "::" + objIdTarget;
		final CockpitHttpResponse<ILINK_Link> createLink = this.link_LinkService.createLink(linkType, obj1IdCtx, obj2IdCtx, context, contextDetail);

		if (createLink != null && createLink.isSuccess())
		{
			// On success the response is a fresh search for the source objId with the same
			// filters; entityTarget fills the entity slot, which the search uses only for its log
			// entry.
			response = getLinks(entityTarget, objId, linkType, context, contextDetail);
		} 
		else 
		{
			// A failed or missing service response yields FORBIDDEN carrying the service message,
			// or no message when the service returned null.
			final CockpitRestResponse<CockpitResult> restResponse = new CockpitRestResponse<CockpitResult>();
			restResponse.setMessage(createLink != null ? createLink.getResponse() : null);
			response = new ResponseEntity<CockpitRestResponse<CockpitResult>>(restResponse, HttpStatus.FORBIDDEN);
		}

		return response;
	}

	@RequestMapping(value = "/link/{objid}", method = RequestMethod.DELETE)
	public ResponseEntity<CockpitRestResponse<String>> deleteLink(@PathVariable(value = "objid") String objid)
	{
		ResponseEntity<CockpitRestResponse<String>> response = new ResponseEntity<CockpitRestResponse<String>>(HttpStatus.BAD_REQUEST);

		// Answers OK with no body when the service reports the link deleted, otherwise the initial
		// BAD_REQUEST.
		final boolean deleted = this.link_LinkService.deleteLink(objid);
		if (deleted)
			response = new ResponseEntity<CockpitRestResponse<String>>(HttpStatus.OK);
		return response;
	}
	
	//
	// PUBLIC
	//
	@RequestMapping(value = "/tinyurl/{objid}", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<String>> followTinyUrl(@PathVariable(value = "objid") String objid)
	{
		// Stays NOT_FOUND unless the service reports success with a result.
		ResponseEntity<CockpitRestResponse<String>> response = new ResponseEntity<CockpitRestResponse<String>>(HttpStatus.NOT_FOUND);

		final CockpitRestResponse<String> redirectResult = new CockpitRestResponse<String>();
		// The form action from the service is copied into a new response as a post-form action, so
		// the client gets only that action and not the service's own response.
		final CockpitRestResponse<CockpitFormAction> tinyUrlAction = this.link_PublicService.getTinyUrlAction(objid);
		if (tinyUrlAction.isSuccessWithResult()) {
			redirectResult.addPostFormAction(tinyUrlAction.getResult());
			response = new ResponseEntity<CockpitRestResponse<String>>(redirectResult, HttpStatus.OK);
		}
		
		return response;
	}
	
	@RequestMapping(value = "/tinyurl", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<String>> createTinyUrl(
			@RequestParam(value = "actionType", required = false) String actionType, //
			@RequestParam(value = "actionTarget", required = false) String actionTarget, //
			@RequestParam(value = "objId", required = false) String objId)
	{
		ResponseEntity<CockpitRestResponse<String>> response = new ResponseEntity<CockpitRestResponse<String>>(HttpStatus.BAD_REQUEST);
		
		// The tiny URL is created from objId alone; the service's response is returned to the
		// client as is, with the notify action appended on success.
		CockpitRestResponse<String> tinyUrlResponse = this.link_PublicService.createTinyUrlOpenObject(objId);
		if (tinyUrlResponse != null && tinyUrlResponse.isSuccess()) 
		{
			// On success a notify action with a clipboard icon and a German message is appended,
			// telling the user that the tiny URL was copied to the clipboard.
			final CockpitFormAction notify = new CockpitFormAction();
			notify.setType(USERXPActionType.notify);
			notify.setIcon("clipboard");
			notify.setStyle("SUCCESS");
			notify.setName("Link in Zwischenablage");
			notify.addOverrideParam("message", "Die TinyUrl wurde erstellt und in die Zwischenablage kopiert. Mit Strg+V kann diese eingefügt werden.");
			tinyUrlResponse.addPostFormAction(notify);
			response = new ResponseEntity<CockpitRestResponse<String>>(tinyUrlResponse, HttpStatus.OK);
		} else if (tinyUrlResponse != null) {
			final CockpitRestResponse<String> restResponse = new CockpitRestResponse<String>();
			restResponse.setMessage(tinyUrlResponse.getMessage());
			response = new ResponseEntity<CockpitRestResponse<String>>(restResponse, HttpStatus.FORBIDDEN);
		}
		
		
		return response;
	}

}

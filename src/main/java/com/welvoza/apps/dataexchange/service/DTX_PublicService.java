/*
 * Exposes data exchange operations as one Spring service that expression scripts (the `$dtx`
 * snippets in the help text) and other callers use to move items between this system and external
 * tools. Most calls delegate to the sync service, the relationship service or the import processor
 * after resolving keys. Keys are resolved to content provider contexts, relationships, queries,
 * jobs or transfer profiles through the repositories and services, with a second lookup by id when
 * a key finds nothing. Query imports and job runs first claim a running-task entry in the
 * application cache and release it afterwards, so the same query or job is not started twice for a
 * client domain. Push, pull and relationship updates decide which side of a relationship an object
 * is on by comparing content provider context ids.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.apps.dataexchange.converter.DTX_DataTransferObject;
import com.welvoza.apps.dataexchange.dataprovider.DTX_RelationshipService;
import com.welvoza.apps.dataexchange.wizard.DTX_ClientInitData;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.dataexchange.DATAEXCHANGE_AdapterConverter;
import com.welvoza.server.core.converter.module_1_1.system.base.BASE_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQuery;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_job.DTX_Job;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship.DTX_Relationship;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_link.IDTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup.IDTX_SyncFieldGroup;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASE_ObjectWithCustomFields;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass;
import com.welvoza.server.core.facade.expressions.IDTX_PublicService;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQueryRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contributor.DTX_ContributorRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_job.DTX_JobRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.service.module_1_1.dataexchange.ICockpitDtxFacade;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.reflect.TypeToken;

import io.promind.adapter.facade.ICockpitPublicAdapter;
import io.promind.adapter.facade.ICockpitSyncClient;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTXContentProviderContext;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.DTXContributorImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTXContributor;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASEObjectWithCustomFields;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.apps.clmexchamgeapp.CockpitAdapterDataMappingEntry;
import io.promind.adapter.facade.model.apps.clmexchamgeapp.CockpitAdapterInfo;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.communication.facade.job.JobResultResponse;
import io.promind.communication.facade.result.CockpitResultInfo;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Capability;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.utils.ClassUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class provides service methods for DTX application.
 */

@Service("dtx_PublicService")
@Transactional
public class DTX_PublicService extends CockpitPublicServiceBase implements Serializable, IDTX_PublicService, IContextHelp, ICockpitDtxFacade {

	private static final long serialVersionUID = 1L;

	/**
	 * Used for warnings from the generic dispatcher and for the detail traces written by the
	 * relationship lookup and the custom field mapping.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(DTX_PublicService.class);

	/**
	 * Holds the running-task registry: startTask hands back an entry only when the task may start,
	 * and endTask releases it, so every start path below pairs the two calls.
	 */
	@Autowired
	private AppCache appCache;

	/**
	 * Supplies the client domain code that scopes running-task entries, so the same query key in
	 * two client domains does not block across them.
	 */
	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private BASE_QueryService base_QueryService;

	@Autowired
	private DOMAIN_PublicService domain_PublicService;

	@Autowired
	private UserEventLoggingQueue userEventLoggingQueue;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Reads the DTX_Link rows of an instance and resolves related objects; every relationship
	 * check in this class goes through it.
	 */
	@Autowired
	private DTX_RelationshipService dtx_RelationshipService;

	/**
	 * Does the actual remote work (push, pull, import, merge, link creation, comments, actions);
	 * most public methods here only prepare arguments for it.
	 */
	@Autowired
	private DTX_SyncService dtx_SyncService;

	@Autowired
	private DTX_ContributorService dtx_ContributorService;

	@Autowired
	private DTX_ContextInitService dtx_ContextInitService;

	@Autowired
	private DTX_ContributorRepository dTX_ContributorRepository;

	/**
	 * Resolves relationship definitions and transfer profiles by key and performs the link action
	 * on a relationship root before an update.
	 */
	@Autowired
	private DATAEXCHANGE_ImportProcessor dataexchange_ImportProcessor;

	@Autowired
	private DTX_ContentProviderContextRepository dTX_ContentProviderContextRepository;

	/**
	 * Finds queries first by external key and then, in the REST path, by object id.
	 */
	@Autowired
	private DTX_ContentProviderQueryRepository dTX_ContentProviderQueryRepository;

	/**
	 * Jobs are looked up the same way: external key first, then object id.
	 */
	@Autowired
	private DTX_JobRepository dTX_JobRepository;

	@Autowired
	private DTX_TransferProfileRepository dTX_TransferProfileRepository;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Autowired
	private CockpitEventLogging cockpitEventLogging;

	@Autowired
	private BeanUtils beanUtils;

	/**
	 * Builds the help page shown for this service: a German and an English title and description,
	 * one content block and one snippet per supported expression call. The snippet texts are plain
	 * strings, so nothing here ties them to the real method signatures; renaming or changing a
	 * method means editing its snippet by hand.
	 */
	@Override
	public Help getHelp() {
		Help help = new Help(this.getClass().getSimpleName(), "Data Exchange (dtx => dtx)", "Stellt Operationen für den Datenaustausch zwischen Tools und Prozessen bereit", "Data Exchange (dtx => dtx)", "Provides operations for the data exchange between tools and processes");
		HelpContent content = new HelpContent(HelpContentType.CUSTOMIZE, "Daten remote aktualisieren", "Daten von Cockpit365 an andere Tools übergeben.", "Push data to remote tools", "Push data from Cockpti365 to remote tools");
		help.addContent(content);

		// Each snippet pairs a type, a short name and an example call; the German and English
		// subject strings are set afterwards on the same object before it is added.
		HelpSnippet snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "importById", "$dtx.importById(\"contextKey\", \"itemIdentifier\")");
		snippet.setSubjectMLString_de("Importiert das Objekt mit dem Schlüssel \"itemIdenfier\" aus dem Tool \"contextKey\"");
		snippet.setSubjectMLString_en("Imports the object with key \"itemIdentifier\" from the tool \"contextKey\"");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "updateRelationship", "$dtx.updateRelationship($source, \"relationshipKey\")");
		snippet.setSubjectMLString_de("Stellt eine Verbindung zwischen der objInstance und jenem Objekt her, das durch die Beziehung relationshipKey benötigt wird.");
		snippet.setSubjectMLString_en("Ensures that a relationship exists between objinstance and the object defined via the relationship type relationshipKey");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "updateRelationshipByContextWithTransfer", "$dtx.updateRelationship(\"contextKey\", \"identifier\", \"relationshipKey\")");
		snippet.setSubjectMLString_de("Stellt eine Verbindung zwischen der objInstance und jenem Objekt her, das durch die Beziehung relationshipKey benötigt wird. Es wird das übergebene Transferprofil verwendet.");
		snippet.setSubjectMLString_en("Ensures that a relationship exists between objinstance and the object defined via the relationship type relationshipKey. The passeed in relationship profile is used.");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "updateRelationshipByContextWithTransfer", "$dtx.updateRelationship(\"contextKey\", \"identifier\", \"relationshipKey\", \"transferProfileKey\")");
		snippet.setSubjectMLString_de("Stellt eine Verbindung zwischen der objInstance und jenem Objekt her, das durch die Beziehung relationshipKey benötigt wird. Es wird das übergebene Transferprofil verwendet.");
		snippet.setSubjectMLString_en("Ensures that a relationship exists between objinstance and the object defined via the relationship type relationshipKey. The passeed in relationship profile is used.");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "updateRelationshipWithTransfer", "$dtx.updateRelationship($source, \"relationshipKey\", \"transferProfileKey\")");
		snippet.setSubjectMLString_de("Stellt eine Verbindung zwischen der objInstance und jenem Objekt her, das durch die Beziehung relationshipKey benötigt wird. Es wird das übergebene Transferprofil verwendet.");
		snippet.setSubjectMLString_en("Ensures that a relationship exists between objinstance and the object defined via the relationship type relationshipKey. The passeed in relationship profile is used.");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "updateRelationshipByKey", "$dtx.updateRelationshipByKey(\"relationshipKey\", \"identifier1\", \"identifier2\")");
		snippet.setSubjectMLString_de("Stellt eine Beziehung zwischen zwei Objekten her, die über den Key identifiziert werden.");
		snippet.setSubjectMLString_en("Creates a relationship between two objects identified via key");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "callAction", "$dtx.callAction(\"contextKey\", \"actionIdentifier\", $source)", "CockpitHttpResponse<IBASEObject>");
		snippet.setSubjectMLString_de("Ruft die benutzerdefinierte Adapter Aktion actionIdentifier auf.");
		snippet.setSubjectMLString_en("Calls the custom adapter action actionIdentifier");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "hasRelationshipWith", "$dtx.hasRelationshipWith($source, \"relationshipKey\")");
		snippet.setSubjectMLString_de("Gibt TRUE zurück, ob das vom Adapter eingehende Objekt $source eine Beziehung vom Typ relationshipKey hat");
		snippet.setSubjectMLString_en("Returns true if the $source (which is the incoming object from the tool) has a relationship of type relationshipKey");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "hasRelationshipWithContext", "$dtx.hasRelationshipWithContext($source, \"contextKey\")");
		snippet.setSubjectMLString_de("Gibt TRUE zurück, wenn es für das Objekt $source eine Beziehung im Context contextKey gibt");
		snippet.setSubjectMLString_en("Returns true if there is a relationship between object $source and an object in the contextKey");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "hasRelationshipWith", "$dtx.hasRelationshipWith($source, \"relationshipKey\", \"className\")");
		snippet.setSubjectMLString_de("Gibt TRUE zurück, wenn das vom Adapter eingehende Objekt $source eine Beziehung vom Typ relationshipKey hat und Klasse className ist.");
		snippet.setSubjectMLString_en("Returns true if the $source has a relationship of type relationshipKey. Only items of class className are considered.");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "getFirstRelatedByContext", "$dtx.getFirstRelatedByContext($source, \"contextKey\", \"relationshipKey\")");
		snippet.setSubjectMLString_de("Gibt das erste Objekt zurück, das eine Beziehung vom Typ relationshipKey zur objInstance im Kontext contextKey hat.");
		snippet.setSubjectMLString_en("Returns the first object related to objInstance with type relationshipKey in the context contextKey");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "PUSH", "$dtx.push($target)");
		snippet.setSubjectMLString_de("Übergibt die Änderungen an das Tool. Der Rückgabewert beinhaltet das neu erstellte bzw. aktualisierte Element.");
		snippet.setSubjectMLString_en("Push changes to the tool. The return value contains the newly created or updated item.");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "PUSHWITHFIELDS", "$dtx.push($target, \"FieldGroupKey\")");
		snippet.setSubjectMLString_de("Übergibt Änderungen an bestimmten Feldern einer Feldgruppe an das Tool. Der Rückgabewert beinhaltet das neu erstellte bzw. aktualisierte Element.");
		snippet.setSubjectMLString_en("Push changes for specific fields of a field group to the tool. The return value contains the newly created or updated item.");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "RUNQUERYJOB", "$dtx.startRunQueryJob(\"queryKey\")");
		snippet.setSubjectMLString_de("Ruft die Abfrage \"queryKey\" auf und importiert die Daten");
		snippet.setSubjectMLString_en("Calls tue query \"queryKey\" and imports the data");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "RUNQUERYJOBWITHDATA", "$dtx.startRunQueryJob(\"queryKey\", firstItem, importSize)");
		snippet.setSubjectMLString_de("Ruft die Abfrage \"queryKey\" auf und importiert die Daten. Es wird ab dem Element Nr. firstItem importiert, und es werden importSize Element importiert");
		snippet.setSubjectMLString_en("Calls tue query \"queryKey\" and imports the data starting at number firstItem, importing importSize items only");
		content.addSnippet(snippet);

		snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "PUBLICADAPTERS", "$dtx.getPublicAdapters");
		snippet.setSubjectMLString_de("Gibt die öffentlich verfügbaren Adaptoren zurück");
		snippet.setSubjectMLString_en("Returns the public adapters");
		content.addSnippet(snippet);

		return help;
	}

	/**
	 * Generic entry point that dispatches by method name to the typed methods below and returns
	 * their result, or null for methods that return nothing. The name is compared in lower case,
	 * so "ImportById" and "importbyid" reach the same case. Each case reads its arguments by
	 * position without checking the array length, so params must hold at least as many entries as
	 * that case reads, in the order the case expects.
	 */
	@Override
	public Object invoke(String methodName, Object... params) {
		Object result = null;
		IBASE_Object objInstance = null;
		String objId = null;
		String contextKey = null;
		String contextId = null;

		// A blank method name skips the switch entirely and returns null without logging anything.
		if (StringUtils.isNotBlank(methodName)) {
			switch (methodName.toLowerCase()) {

			// The argument is cast without a check; anything that is not an ICockpitPersistable
			// fails with a ClassCastException here.
			case "push":
				result = push((ICockpitPersistable) params[0]);
				break;

			// Accepts either a cockpit-side object or an adapter-side object; in both cases the
			// context key comes from the object itself, and if params[0] is neither type the
			// result stays null.
			case "pushdirectly":				
				IBASEObject incomingInstance = null;
				// For a cockpit object the context key is taken from its content provider context,
				// if any, and the object is converted into an adapter object including its custom
				// fields before it is pushed.
				if (params[0] instanceof IBASE_Object) {
					IBASE_Object incomingInstanceCockpit = (IBASE_Object) params[0];
					if (incomingInstanceCockpit.getObjexternalcontentprovidercontext() != null) {
						contextKey = incomingInstanceCockpit.getObjexternalcontentprovidercontext().getObjexternalkey();
					}
					incomingInstance = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(incomingInstanceCockpit, "customfields");
					
					// Custom field values are converted one by one because the adapter object
					// needs them in its own value type; this only happens when both the cockpit
					// and the adapter object carry custom fields.
					if(incomingInstanceCockpit instanceof IBASE_ObjectWithCustomFields && incomingInstance instanceof IBASEObjectWithCustomFields) {
						IBASE_ObjectWithCustomFields instanceCF = (IBASE_ObjectWithCustomFields) incomingInstanceCockpit;
						IBASEObjectWithCustomFields instanceToolCf = (IBASEObjectWithCustomFields) incomingInstance;
						
						List<IBASECustomFieldValue> cfValueList = Lists.newArrayList();
						// A null or empty custom field list leaves cfValueList empty, and the
						// adapter object then gets that empty list set.
						if(instanceCF.getCustomFields() != null && !instanceCF.getCustomFields().isEmpty()) {
							for(IBASE_CustomFieldValue instanceCfValue : instanceCF.getCustomFields()) {
								IBASECustomFieldValue cfValue = BASE_AdapterConverter.convertToAdapter(instanceCfValue, null, "customfields");
								if(cfValue != null) {
									// verify, that there is no entry yet with same identifier
									boolean found = false;
									// Only the first value per remote record id survives: with two
									// values whose custom fields both carry record id "cf1", the
									// second is dropped. Values that convert to null are skipped
									// before this check.
									for(IBASECustomFieldValue cfValueDuplCheck : cfValueList) {
										if(StringUtils.equals(cfValueDuplCheck.getCustomField().getObjexternalcontentproviderrecordid(), cfValue.getCustomField().getObjexternalcontentproviderrecordid())) {
											found = true;
										}
									}
									if(!found) {
										cfValueList.add(cfValue);
									}
								}
							}
						}
						// The deduplicated list replaces whatever custom fields the generic
						// conversion put on the adapter object.
						instanceToolCf.setCustomFields(cfValueList);
					}

					result = pushDirectly(contextKey, incomingInstance);
				} else if (params[0] instanceof IBASEObject) {
					incomingInstance = (IBASEObject) params[0];
					contextKey = incomingInstance.getObjexternalcontextcode();
					result = pushDirectly(contextKey, incomingInstance);
				}
				// if we come from cockpit, we need to convert into Adapter Object

				break;

			case "pull":
				result = pull((ICockpitPersistable) params[0]);
				break;

			case "pulldirectly":
				result = pulldirectly((ICockpitPersistable) params[0]);
				break;
				
			// Both names run the same import; the return value is discarded, so result stays null
			// for these cases.
			case "runquery":
			case "startrunqueryjob":
				if (params[0] instanceof DTX_ContentProviderQuery) {
					startRunQueryJob((DTX_ContentProviderQuery) params[0], -1, -1);
				} else if (params[0] instanceof String) {
					// The -1 values are boxed and reach the (String, Object, Object) overload,
					// which casts them back to int and runs the REST variant with cachedMode
					// false.
					startRunQueryJobRest((String) params[0], -1, -1);
				}
				break;

			  // params[0] must be a String here; it is treated as the job's external key or id.
			  case "runjob": case "startrunjob":
				  String jobId = (String) params[0]; 
				  startRunJob(jobId);
				  break;

			// Both arguments go through toString, so any object works as long as it is not null.
			case "importbyid":
				contextKey = (params[0]).toString();
				contextId = (params[1]).toString();
				result = importById(contextKey, contextId);
				break;

			case "cockpitid":
				contextKey = (params[0]).toString();
				contextId = (params[1]).toString();
				result = getCockpitIdById(contextKey, contextId);
				break;

			// Returns the cockpit-side context for the key, resolved by the sync service.
			case "getcontextbykey":
				contextKey = (params[0]).toString();
				result = getContextByKey(contextKey);
				break;
			// Accepts either an object, whose id is used, or any value whose string form is the
			// id.
			case "getallrelationships":
				if (params[0] instanceof IBASE_Object) {
					objId = ((IBASE_Object) params[0]).getId();
				} else {
					objId = (params[0]).toString();
				}
				result = getAllRelationships(objId);
				break;
			// params[0] must be an IBASE_Object; a blank context key in params[1] makes the lookup
			// derive the opposite context from the relationship.
			case "getrelationshipsbykey":
				objInstance = (IBASE_Object) params[0];
				contextKey = (params[1]).toString();
				String relationshipKey = (params[2]).toString();
				result = getRelationshipsByKey(objInstance, contextKey, relationshipKey);
				break;

			case "initializecontext":
				result = initializeContext(params[0]);
				break;

			// An unknown name is only logged; the caller receives null and cannot tell it apart
			// from a method that returned null.
			default:
				LOGGER.error("Method {} could not be found", methodName.toLowerCase());
			}

		}

		// Every case that returns nothing leaves result at null.
		return result;
	}

	/**
	 * Get published adapters with additional infos, e.g. the licence availability
	 * for the current tenant
	 */
	@Override
	public List<CockpitAdapterInfo> getPublicAdapters() {
		// A null adapter list from the sync service yields an empty result list rather than null.
		List<ICockpitPublicAdapter> publicAdapterList = dtx_SyncService.getPublicSyncClients();

		List<CockpitAdapterInfo> adapterInfoList = Lists.newArrayList();
		if (publicAdapterList != null) {
			for (ICockpitPublicAdapter publicAdapter : publicAdapterList) {
				CockpitAdapterInfo adapterInfo = new CockpitAdapterInfo();
				adapterInfo.setPublicAdapter(publicAdapter);

				// The licence flag is looked up separately for each adapter by its client
				// identifier, so one call per adapter goes to the sync service.
				boolean hasLicense = dtx_SyncService.hasLicense(publicAdapter.getClientIdentifier());
				adapterInfo.setLicensed(hasLicense);

				// TODO: get all information like capabilities, form definition etc

				adapterInfoList.add(adapterInfo);
			}
		}
		return adapterInfoList;
	}

	/**
	 * Start a query with query-object
	 * 
	 * @param contentProviderQuery
	 * @return
	 */
	@Override
	public List<IBASE_Object> startRunQueryJob(DTX_ContentProviderQuery contentProviderQuery) {
		// Stored paging values that are null, zero or negative are turned into -1. For example
		// importfirst 0 and importsize 50 give startIndex -1 and importItems 50.
		int startIndex = (contentProviderQuery.getDxqueryimportfirst() != null
				&& contentProviderQuery.getDxqueryimportfirst().intValue() > 0)
						? contentProviderQuery.getDxqueryimportfirst().intValue()
						: -1;
		int importItems = (contentProviderQuery.getDxqueryimportsize() != null
				&& contentProviderQuery.getDxqueryimportsize().intValue() > 0)
						? contentProviderQuery.getDxqueryimportsize().intValue()
						: -1;
		return startRunQueryJob(contentProviderQuery, startIndex, importItems);
	}

	/**
	 * Start a query with query-object and optional paging parameters
	 * 
	 * @param contentProviderQuery
	 * @return
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public List<IBASE_Object> startRunQueryJob(DTX_ContentProviderQuery contentProviderQuery,
			int startIndex, int importItems) {
		// Falls back to the default audit log level when the query has none; the value is not used
		// further in this method.
		AUDITLOG_LogLevel logLevel = (contentProviderQuery.getDxloglevel() != null) ? contentProviderQuery.getDxloglevel()
				: AUDITLOG_LogLevel.DEFAULT;

		// check if this job is running already
		TaskRunningCacheEntry runningTask = appCache.startTask(userContext.getClientDomainCode(), DTX_ContentProviderQuery.class,
				contentProviderQuery.getObjexternalkey(), contentProviderQuery.getObjexternalcontentprovidercontextId(), 30);

		// The import only runs when the cache hands back a running-task entry; if the query is
		// already registered as running for this client domain, key and context, nothing is
		// imported.
		if (runningTask != null) {
			// run the import
			dtx_SyncService.importItemsFromTool(contentProviderQuery, startIndex, importItems, true);

			// remove running task
			appCache.endTask(runningTask);
		}
		// Returns null in every case; the imported items are not passed back to the caller.
		return null;
	}

	/**
	 * Start a query with objexternalkey of query and optional paging parameters<br>
	 * Returns a JobResultResponse with job result and items found
	 * 
	 * @param objExternalKey
	 * @return
	 */
	@Override
	public JobResultResponse startRunQueryJobRest(String objExternalKey, Object startIndexStr, Object importItemsStr) {
		// Paging values arrive as loose objects (for example from a REST or expression call) and
		// are cast to Integer before the typed overload runs with cachedMode false.
		int startIndex = 0;
		int importItems = 0;
		startIndex = ClassUtils.castValue(Integer.class, startIndexStr);
		importItems = ClassUtils.castValue(Integer.class, importItemsStr);
		return startRunQueryJobRest(objExternalKey, startIndex, importItems, false);
	}

	/**
	 * Start a query with objexternalkey of query and optional paging parameters<br>
	 * Returns a JobResultResponse with job result and items found
	 * 
	 * @param objExternalKey
	 * @return
	 */
	@Override
	public JobResultResponse startRunQueryJobRest(String objExternalKey, int startIndex, int importItems,
			boolean cachedMode) {
		// The response stays null when the task is already running or no query matches the key.
		JobResultResponse response = null;
		DTX_ContentProviderQuery dtx_ContentProviderQueryExample = new DTX_ContentProviderQuery(false);
		dtx_ContentProviderQueryExample.setObjexternalkey(objExternalKey);

		// check if this job is running already. If so just return to avoid double
		// execution (it is already running. just wait!)
		TaskRunningCacheEntry runningTask = appCache.startTask(userContext.getClientDomainCode(), DTX_ContentProviderQuery.class,
				objExternalKey, null, 30);

		// The task is registered with a null context id because the query is not loaded yet; the
		// id is filled in once the query is found.
		if (runningTask != null) {
			// execution locked. so seems it is not running..
			DTX_ContentProviderQuery contentProviderQuery = dTX_ContentProviderQueryRepository
					.findFirstOrNone(dtx_ContentProviderQueryExample, AccessFor.FIND_INTERNAL);

			// A second lookup treats the key as an object id, so callers may pass either the
			// external key or the id.
			if (contentProviderQuery == null) {
				// check if it is alround a objinstnace id
				contentProviderQuery = dTX_ContentProviderQueryRepository.getById(objExternalKey);
			}

			// Setting the context id on the running entry after the fact lets getRunning report
			// which context the import belongs to.
			if (contentProviderQuery != null) {
				runningTask.setObjexternalcontentprovidercontextId(
				contentProviderQuery.getObjexternalcontentprovidercontextId());
				response = dtx_SyncService.importItemsFromTool(contentProviderQuery, startIndex, importItems, true,
						cachedMode);
			}
			// remove running task
			appCache.endTask(runningTask);
		}

		// endTask above runs whether or not a query was found, so a missing query does not leave
		// the task blocked.
		return response;
	}

	/**
	 * Start a query with objexternalkey of query
	 * 
	 * @param contentProviderQuery
	 * @return
	 */
	@Override
	public List<IBASE_Object> startRunQueryJob(String contentProviderQuery) {
		return startRunQueryJob(contentProviderQuery, -1, -1);
	}

	/**
	 * Start a query with objexternalkey of query and optional paging parameters
	 * 
	 * @param objExternalKey
	 * @return
	 */
	@Override
	public List<IBASE_Object> startRunQueryJob(String objExternalKey, int startIndex, int importItems) {
		// Starts as an empty list so that a missing query returns an empty list rather than null.
		List<IBASE_Object> queryResult = Lists.newArrayList();
		DTX_ContentProviderQuery dtx_ContentProviderQueryExample = new DTX_ContentProviderQuery(false);
		dtx_ContentProviderQueryExample.setObjexternalkey(objExternalKey);
		DTX_ContentProviderQuery dtx_ContentProviderQuery = dTX_ContentProviderQueryRepository
				.findFirstOrNone(dtx_ContentProviderQueryExample, AccessFor.FIND_INTERNAL);

		// A found query returns what the object-based overload returns, which is null; an empty
		// list therefore means no query was found.
		if (dtx_ContentProviderQuery != null) {
			queryResult = startRunQueryJob(dtx_ContentProviderQuery, startIndex, importItems);
		} else {
			// The warning names the missing key and the current client domain code so the message
			// tells where the query is missing.
			CockpitLogging.addWarning("DTXV0000055", new String[] { "Query", "No query " + objExternalKey + " found in domain " + userContext.getCurrentClientDomain().getDomaincode() + ". Please ensure that the query exists." });

		}
		return queryResult;
	}

	@Override
	public CockpitRestResponse<IDTXContributor> getContributorForPerson(Object personRef) {
		return getContributorForPerson(null, personRef);
	}

	@Override
	public CockpitRestResponse<IDTXContributor> getContributorForPerson(String displayName, Object personRef) {
		// The response is returned without a result when the reference is null, yields a blank id,
		// or does not point to a person.
		CockpitRestResponse<IDTXContributor> result = new CockpitRestResponse<IDTXContributor>();
		if (personRef != null) {
			// The reference string is reduced to a cockpit id first, so a reference string or a
			// bare id may be passed as long as extractCockpitIdFromRefString finds an id in it.
			String personId = StringUtils.extractCockpitIdFromRefString(personRef.toString());
			if (StringUtils.isNotBlank(personId)) {
				IBASE_Object personInstance = classManager.getObjectById(personId, true);
				// Loaded through the class manager, so the person may be of any class as long as
				// it implements ICRM_Person.
				if (personInstance != null && personInstance instanceof ICRM_Person) {
					IDTXContributor contributor = new DTXContributorImpl();
					Map<String, Object> queryParams = Maps.newHashMap();
					queryParams.put("crm_Person", personInstance);
					// The named query receives the person under the parameter name crm_Person; if
					// several contributors match, only the first one is converted.
					List<IDTX_Contributor> contributors = base_QueryService.runNamedQuery("dtx_Contributor.forPerson",
							queryParams);
					if (contributors != null && !contributors.isEmpty()) {
						// TODO Check the field mapping
						contributor = DATAEXCHANGE_AdapterConverter.convertToAdapter(contributors.get(0), contributor);
						result.setResult(contributor);

					} else {
						// create a new contributor
						ICRM_Person person = (ICRM_Person) personInstance;
						// No contributor exists for the person yet, so one is created with the
						// person linked and the person's name as display name.
						DTX_Contributor newContributor = new DTX_Contributor();
						newContributor.addRelatedPersons(person);
						newContributor.setDisplayName(person.valueOfObjname());

						// try to reslve the email address of the person
						String emailAddress = null;
						if (person.getPersonCommunicationList() != null && !person.getPersonCommunicationList().isEmpty()) {
							for (ICRM_Communication communication : person.getPersonCommunicationList()) {
								if (CRM_onlinecommunicationtype.EMAIL
										.equals(communication.getCommunicationtechnology())) {
									emailAddress = communication.getCommunicationdetal();
									if (StringUtils.isNotBlank(emailAddress))
										break;
								}
							}
						}
						newContributor.setEmailAddress(emailAddress);

						// TODO Figure out how the contributor need to be mapped to the current
						// adapter.

						dTX_ContributorRepository.save(newContributor);
						// Flushing forces the new contributor to be written now, so a database
						// error surfaces inside this call and the saved state is what gets
						// converted.
						dTX_ContributorRepository.flush();
						contributor = DATAEXCHANGE_AdapterConverter.convertToAdapter(newContributor, contributor);
						result.setResult(contributor);
					}

					// TODO Figure out if there is a standard contributor provider configured. If
					// so read th related contributors for the Adapter of type.
				}
			}
		}
		// Both the found and the newly created contributor are returned in adapter form.
		return result;
	}

	@Override
	public CockpitRestResponse<String> startRunJob(String objExternalKey) {
		CockpitRestResponse<String> result = new CockpitRestResponse<String>();

		DTX_Job dtx_JobExample = new DTX_Job(false);
		dtx_JobExample.setObjexternalkey(objExternalKey);
		// Searched with AccessFor.FIND, unlike queries which use FIND_INTERNAL, so the job must be
		// visible to the current access checks.
		DTX_Job dtx_Job = dTX_JobRepository.findFirstOrNone(dtx_JobExample, AccessFor.FIND);
		if (dtx_Job == null) {
			// try to find by cockpitId
			dtx_Job = dTX_JobRepository.getById(objExternalKey);
		}
		if (dtx_Job != null) {
			// A job counts as disabled only when its flag is set and true; a null flag lets the
			// job run. A disabled job only produces a warning and an empty response.
			if (dtx_Job.getJobDisabled() != null && (dtx_Job.getJobDisabled() == null || dtx_Job.getJobDisabled())) {
				CockpitLogging.addWarning("DTXV0000055", new String[] { "Job", "'Job with unique key " + dtx_Job.getObjname() + " is currently DISABLED'" });
			} else {
				result = startRunJob(dtx_Job);
			}
		}

		return result;
	}

	/**
	 * @param jobInstance
	 * @return
	 */
	public CockpitRestResponse<String> startRunJob(DTX_Job jobInstance) {
		CockpitRestResponse<String> result = new CockpitRestResponse<String>();
		ILogEntry logEntry = null;
		if (jobInstance != null) {
			// The start activity is logged before any checks so that the response details always
			// point to a log entry, even when the job then does not run.
			logEntry = userEventLoggingQueue.logActivity("DTXJ0000001STARTED", LogLevel.DEBUG,
					new String[] { jobInstance.getObjexternalkey() });
			// Checked again here because this overload can be called directly with a job object,
			// bypassing the key lookup.
			if (jobInstance.getJobDisabled() != null && (jobInstance.getJobDisabled() == null || jobInstance.getJobDisabled())) {
				CockpitLogging.addWarning("DTXV0000055", new String[] { "Job", "'Job with unique key " + jobInstance.getObjname() + " is currently DISABLED'" });
			} else {
				// check if this job is running already
				TaskRunningCacheEntry runningTask = appCache.startTask(userContext.getClientDomainCode(), DTX_Job.class,
						jobInstance.getObjexternalkey(), jobInstance.getObjexternalcontentprovidercontextId(), 30);

				// The job runs only when the running-task entry is granted; if the job is already
				// running, the response carries no result and no success flag, only the start log
				// entry.
				if (runningTask != null) {
					// run the job
					expressionEvaluationService.evaluate(jobInstance, "jobdefinition", false, null);
					userEventLoggingQueue.logChild(logEntry, Severity.INFO, "DTXJ0000001COMPLETED", null);

					// remove running task
					appCache.endTask(runningTask);

					// The evaluation writes its outcome into the job object, and that value
					// becomes the response result.
					result.setResult(jobInstance.getJobdefinitionEvalResult());
					result.setSuccess(true);
				}
			}
		} else {
			// A null job logs a not-found activity with an empty parameter.
			logEntry = userEventLoggingQueue.logActivity("DTXJ0000001NOTFOUND", new String[] { "" });
		}

		// Details are set on every path, so callers can always follow the log entry.
		result.setDetails(logEntry);

		return result;
	}

	@Override
	public List<TaskRunningCacheEntry> getRunning() {
		return appCache.getRunningTasks();
	}

	@Override
	public String getRootItemIdentifier(IBASE_Object instance) {
		// Returns null only for a null instance; otherwise an identifier is derived from the root
		// found by getRootItem.
		String rootItemIdentifier = null;
		if (instance != null) {
			IBASE_Object rootItem = getRootItem(instance);
			if (rootItem != null) {
				// The parent identifier wins when the root still has one, which happens when the
				// parent could not be loaded. For example item C with parent "B", where B is not
				// stored locally, gives "B"; a root with no parent gives its own item identifier.
				if (StringUtils.isNotBlank(rootItem.getParentIdentifier())) {
					rootItemIdentifier = rootItem.getParentIdentifier();
				} else {
					rootItemIdentifier = rootItem.getItemIdentifier();
				}
			}
		}
		return rootItemIdentifier;
	}

	@Override
	public IBASE_Object getRootItem(IBASE_Object instance) {
		if (instance != null) {
			// The repository is chosen by the instance's class, so parents are only searched among
			// objects of the same class.
			Repository<?, String> instanceRepo = beanUtils.getRepoForClass(instance);
			IBASE_Object rootItem = getRootItem(instanceRepo, instance);
			if (rootItem != null) {
				return rootItem;
			}
		}
		return instance;
	}

	private IBASE_Object getRootItem(Repository<?, String> instanceRepo, IBASE_Object instance) {
		// Walking up needs both a parent identifier and a context, because the parent is looked up
		// by external key within the instance's context.
		if (StringUtils.isNotBlank(instance.getParentIdentifier())
				&& instance.getObjexternalcontentprovidercontext() != null) {
			// The lookup uses FIND_INTERNAL and matches the parent identifier against the external
			// key within the same context.
			Object parentItemObject = instanceRepo.findFirstOrNoneByExternalKey(instance.getObjexternalcontentprovidercontext(), instance.getParentIdentifier(), AccessFor.FIND_INTERNAL);
			if (parentItemObject != null && parentItemObject instanceof IBASE_Object) {
				IBASE_Object parentObject = (IBASE_Object) parentItemObject;
				// A parent without its own parent identifier is the root; otherwise the walk
				// continues one level up, so the recursion depth equals the length of the parent
				// chain.
				if (StringUtils.isBlank(parentObject.getParentIdentifier())) {
					return parentObject;
				} else {
					return getRootItem(instanceRepo, parentObject);
				}
			} else {
				// If the parent cannot be found, the current instance is treated as the root of
				// the chain.
				return instance;
			}
		} else {
			return instance;
		}
	}

	@Override
	public List<DTX_Link> getAllRelationships(String objId) {
		return dtx_RelationshipService.instanceRelationships(objId);
	}

	@Override
	public boolean hasRelationshipWithContext(ICockpitPersistable objInstasnce, String contextKey) {
		// Returns false for a null instance, for an unknown context, and for instances that are
		// not IBASE_Object.
		boolean hasRelationshipWithContext = false;
		if (objInstasnce == null) {
			return false;
		}

		// The context key is resolved through the sync service, which may accept either a key or
		// an identifier.
		IDTX_ContentProviderContext checkForContext = dtx_SyncService.getContentProviderContextByIdentifier(contextKey);
		if (checkForContext != null) {

			if (objInstasnce instanceof IBASE_Object) {
				// TODO: get all relationships with context
				List<DTX_Link> instanceRelationships = dtx_RelationshipService
						.instanceRelationships((IBASE_Object) objInstasnce);
				if (instanceRelationships != null) {
					// The instance's own context is the source side; the requested context is the
					// target side.
					String sourceContextId = ((IBASE_Object) objInstasnce).getObjexternalcontentprovidercontextId();
					String targetContextId = checkForContext.getId();

					// A link counts in either direction. For example, with the source in context A
					// and the check for B, a link A to B or B to A returns true, while a link A to
					// A does not unless B is A. The loop keeps scanning after a match, which does
					// not change the result.
					for (DTX_Link instanceRelationship : instanceRelationships) {
						if (instanceRelationship.getObj1contextId().equals(sourceContextId)
								&& instanceRelationship.getObj2contextId().equals(targetContextId)) {
							hasRelationshipWithContext = true;
						} else if (instanceRelationship.getObj2contextId().equals(sourceContextId)
								&& instanceRelationship.getObj1contextId().equals(targetContextId)) {
							hasRelationshipWithContext = true;
						}
					}
				}
			}
		} else {
			// An unknown context is reported as an error event and the method returns false.
			cockpitEventLogging.addGeneric(Severity.ERROR, "Context " + contextKey + " not found",
					"The requested context was not found");
		}

		return hasRelationshipWithContext;
	}

	@Override
	public boolean hasRelationship(String objId) {
		boolean hasRelationships = false;
		// A null or empty link list both mean the object has no relationships.
		List<DTX_Link> relationships = dtx_RelationshipService.instanceRelationships(objId);
		if (relationships != null && !relationships.isEmpty()) {
			hasRelationships = true;
		}
		return hasRelationships;
	}

	/**
	 * Check if the object has no relationships
	 * 
	 * @param objId
	 * @return
	 */
	public boolean hasNoRelationships(String objId) {
		boolean hasNoRelationships = true;
		// Mirror of hasRelationship: true when the link list is null or empty.
		List<DTX_Link> relationships = dtx_RelationshipService.instanceRelationships(objId);
		if (relationships != null && !relationships.isEmpty()) {
			hasNoRelationships = false;
		}
		return hasNoRelationships;
	}

	@Override
	public List<IBASE_Object> getRelationshipsByKey(ICockpitPersistable objInstance, String contextIdentifier,
			String relationshipKey) {
		List<IBASE_Object> relatedInstances = Lists.newArrayList();
		String contextKey = null;

		// read the relationship definition 'relationshipKey'
		DTX_Relationship relationshipInstance = dataexchange_ImportProcessor.getRelationshipByKey(relationshipKey);

		// The log text uses the getFirstRelatedByContext name because that method is the main
		// caller of this lookup.
		if (objInstance == null) {
			// TODO: error logging
			LOGGER.info("getFirstRelatedByContext(instance: NONE, contextIdentifier: {}, relationshipKey: {}) returned 0 results", contextIdentifier, relationshipKey);

			return relatedInstances;
		}
		if (relationshipInstance != null) {
			contextKey = contextIdentifier;

			// Without an explicit context, the target context is derived from the relationship:
			// whichever link type is not in the instance's context. The instance is cast to
			// IBASE_Object here and below, so other ICockpitPersistable types are not supported.
			if (StringUtils.isBlank(contextKey) && ((IBASE_Object) objInstance).getObjexternalcontentprovidercontext() != null) {
				// we need to calculate the contextKey
				String contextKeyInstance = (((IBASE_Object) objInstance).getObjexternalcontentprovidercontext()).getObjexternalkey();
				// For example, with link type 1 in context "alpha", link type 2 in context "beta"
				// and the instance in "alpha", the contextKey becomes "beta"; an instance in
				// "beta" gives "alpha". If neither side matches, contextKey stays blank and
				// nothing is queried.
				if (relationshipInstance.getLinktype1() != null && relationshipInstance.getLinktype2() != null && relationshipInstance.getLinktype1().getObjexternalcontentprovidercontext() != null && relationshipInstance.getLinktype2().getObjexternalcontentprovidercontext() != null && contextKeyInstance.equals(relationshipInstance.getLinktype1().getObjexternalcontentprovidercontext().getObjexternalkey())) {
					contextKey = relationshipInstance.getLinktype2().getObjexternalcontentprovidercontext().getObjexternalkey();
				} else if (relationshipInstance.getLinktype1() != null && relationshipInstance.getLinktype2() != null && relationshipInstance.getLinktype1().getObjexternalcontentprovidercontext() != null && relationshipInstance.getLinktype2().getObjexternalcontentprovidercontext() != null && contextKeyInstance.equals(relationshipInstance.getLinktype2().getObjexternalcontentprovidercontext().getObjexternalkey())) {
					contextKey = relationshipInstance.getLinktype1().getObjexternalcontentprovidercontext().getObjexternalkey();
				}
			}

			// A blank contextKey, either passed in or not derivable, returns the empty list.
			if (StringUtils.isNotEmpty(contextKey)) {
				// now we try to run the processing
				relatedInstances = dtx_RelationshipService.relatedObjectsByContextIdentifier(objInstance, contextKey,
						relationshipInstance);
				if (!relatedInstances.isEmpty()) {
					// All related objects are returned even when there is more than one; the
					// warning only records that callers taking the first will ignore the rest.
					if (relatedInstances.size() > 1) {
						// TODO: error logging
						LOGGER.warn("getFirstRelatedByContext returned {} items! Only the first one is considered", relatedInstances.size());
					}
				} else if (objInstance != null) {
					// TODO: error logging
					LOGGER.info("getFirstRelatedByContext(instance: {}, contextIdentifier: {}, relationshipKey: {}) returned 0 results", ((IBASE_Object) objInstance).getObjname(), contextIdentifier, relationshipKey);
				}
			}

		}
		return relatedInstances;
	}

	@Override
	public IBASE_Object getFirstRelatedByContext(ICockpitPersistable objInstance, String contextIdentifier, String relationshipKey) {
		List<IBASE_Object> relatedInstances = getRelationshipsByKey(objInstance, contextIdentifier, relationshipKey);
		if (relatedInstances != null && !relatedInstances.isEmpty()) {
			// Returns the first entry of the list built by getRelationshipsByKey, or null when
			// that list is empty.
			return relatedInstances.get(0);
		}
		return null;
	}

	@Override
	public void startPushJob(ICockpitPersistable objInstance) {
		// Only IBASE_Object instances are pushed; anything else is ignored without a message.
		if (objInstance != null && ((objInstance instanceof IBASE_Object))) {
			push(objInstance);
		}
	}

	@Override
	public void startPullJob(ICockpitPersistable objInstance) {
		if (objInstance != null && ((objInstance instanceof IBASE_Object))) {
			pull(objInstance);
		}
	}

	/**
	 * Pushes the incomingInstance directly to the remote tool identified by the key
	 * contextKey.
	 * 
	 * @param contextKey
	 * @param incomingInstance
	 * @return
	 */
	public CockpitHttpResponse<IBASEObject> pushDirectly(String contextKey, IBASEObject incomingInstance) {
		// Delegates with only the context key and the adapter object; the sync service picks the
		// field group.
		return dtx_SyncService.pushDirectly(contextKey, incomingInstance);
	}


	/**
	 * Pushes the incomingInstance directly to the remote tool identified by the key
	 * contextKey.
	 * 
	 * @param contextKey
	 * @param incomingInstance
	 * @return
	 */
	public CockpitHttpResponse<IBASEObject> pushDirectlyWithDuplicateCheck(String contextKey, IBASEObject incomingInstance, String duplicateCheckQuery) {
		// Leaves the third and fourth arguments null and passes only the duplicate check query.
		return dtx_SyncService.pushDirectly(contextKey, incomingInstance, null, null, duplicateCheckQuery);
	}

	/**
	 * Pushes the incomingInstance directly to the remote tool identified by the key
	 * contextKey.
	 * 
	 * @param contextKey
	 * @param incomingInstance
	 * @return
	 */
	public CockpitHttpResponse<IBASEObject> pushDirectlyWithDuplicateCheck(String contextKey, IBASEObject incomingInstance, Object conversionDefinition, String duplicateCheckQuery) {
		// Same call as above but also forwards a conversion definition.
		return dtx_SyncService.pushDirectly(contextKey, incomingInstance, null, conversionDefinition, duplicateCheckQuery);
	}

	/**
	 * Pushes the incomingInstance directly to the remote tool identified by the key
	 * contextKey.
	 * 
	 * @param contextKey
	 * @param incomingInstance
	 * @return
	 */
	public CockpitHttpResponse<IBASEObject> pushDirectlyWithCustomFields(String contextKey, IBASEObject incomingInstance, Object conversionDefinition) {
		// Passes a conversion definition without a duplicate check query.
		return dtx_SyncService.pushDirectly(contextKey, incomingInstance, null, conversionDefinition, null);
	}

	/**
	 * Pushes the incomingInstance directly to the remote tool identified by the key
	 * contextKey.
	 * 
	 * @param contextKey
	 * @param incomingInstance
	 * @return
	 */
	public CockpitHttpResponse<IBASEObject> pushDirectly(String contextKey, IBASEObject incomingInstance,
			String syncFieldGroupKey) {
		// Forces the named sync field group instead of the default one.
		return dtx_SyncService.pushDirectly(contextKey, incomingInstance, syncFieldGroupKey);
	}

	/**
	 * Runs a query directly against the remote tool.
	 * 
	 * @param contextKey
	 * @param queryString
	 * @param countOnly
	 * @return
	 */
	public CockpitHttpResponse<List<IBASEObject>> runQueryDirectly(String contextKey, String queryString,
			boolean countOnly) {
		CockpitHttpResponse<List<IBASEObject>> queryResult = new CockpitHttpResponse<List<IBASEObject>>();
		// The preview runs the query remotely; its total count is reported even when the items are
		// not returned.
		ResponseSearch<List<IBASEObject>> previewResult = dtx_SyncService.previewResult(contextKey, queryString);

		CockpitResultInfo resultListInfo = new CockpitResultInfo();
		// The total comes from previewResult.getResults(), while the item list comes from
		// getResult().
		resultListInfo.setTotalCount(previewResult.getResults());

		queryResult.setResultListInfo(resultListInfo);
		// With countOnly true, only the count is returned and the result list stays unset.
		if (!countOnly) {
			queryResult.setResult(previewResult.getResult());
		}
		return queryResult;
	}

	/**
	 * Pulls the item identified by itemId from the remote tool and returns it.
	 * 
	 * @param contextKey
	 * @param itemId
	 * @return
	 */
	public CockpitHttpResponse<IBASEObject> pullOnly(String contextKey, String itemId) {
		// Returns the remote item as the adapter delivers it, without importing it.
		return dtx_SyncService.pullOnly(contextKey, itemId);
	}

	/**
	 * Pulls the item identified by itemId only and returns it
	 * @param contextKey
	 * @param itemId
	 * @return
	 */
	public CockpitHttpResponse<CockpitRestDefault> pullOnlyWithCustomFields(String contextKey, String itemId) {
		// Delegates with no conversion definition, so only the converted item without extra mapped
		// fields is returned.
		return pullOnlyWithCustomFields(contextKey, itemId, null);
	}

	/**
	 * Run a query with a custom field mapping
	 * <br><br>
	 * Example:<br>
	 * $dtx.pullOnlyWithCustomFields("contextKey", [objexternalcontentproviderrecordid], "[{"customFieldIdentifier": "partner_picru_name", "fieldName": "", "resultName": "custom_field1"}]")
	 * @param contextKey
	 * @param itemId
	 * @param conversionDefinition
	 * @return
	 */
	public CockpitHttpResponse<CockpitRestDefault> pullOnlyWithCustomFields(String contextKey, String itemId, Object conversionDefinition) {
		// The item is pulled without importing it; the mapping below only shapes the returned REST
		// data.
		CockpitHttpResponse<IBASEObject> pullResult = dtx_SyncService.pullOnly(contextKey, itemId);
		CockpitHttpResponse<CockpitRestDefault> dataResult = new CockpitHttpResponse<CockpitRestDefault>();

		// A failed pull or a missing item returns a new response on which this method sets
		// nothing.
		if(pullResult.isSuccess() && pullResult.getResult() != null) {
			// The adapter item is converted into a cockpit object and then into the full REST
			// form, which is what the mapping entries are added to.
			IBASE_Object pullResultObject = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(pullResult.getResult(), null, true);
			CockpitSearchResultWithGroups resultFilters = new CockpitSearchResultWithGroups();
			CockpitRestDefault pullResultRest = base_EntityConverter.convert(pullResultObject, resultFilters, CockpitResultFormat.FULL, CockpitResultsLayout.LIST);

			// check for any custom field mapping
			List<CockpitAdapterDataMappingEntry> dataMappingList = Lists.newArrayList();
			// conversionDefinition is read as a JSON array of mapping entries; a blank or null
			// value leaves the mapping list empty.
			if(conversionDefinition != null && StringUtils.isNotBlank(conversionDefinition.toString())) {
				try {
					Type collectionType = new TypeToken<List<CockpitAdapterDataMappingEntry>>() {}.getType();
					dataMappingList = GsonCockpit.createDefault().fromJson(conversionDefinition.toString(), collectionType);
				}catch(Exception e){
					// A definition that cannot be parsed is only logged, and the method continues
					// with an empty mapping list.
					LOGGER.error("Error when converting conversionDefinition\n{}", conversionDefinition.toString());
				}
			}

			Object fieldValue = null;
			// Only items that carry custom fields are matched against customFieldIdentifier
			// entries; other items skip straight to the fieldName pass.
			if (pullResult.getResult() instanceof IBASEObjectWithCustomFields) {
				fieldValue = null;

				IBASEObjectWithCustomFields cfInstance = (IBASEObjectWithCustomFields) pullResult.getResult();
				if (cfInstance.getCustomFields() != null) {
					for (IBASECustomFieldValue cfValue : cfInstance.getCustomFields()) {

						// lookup, if it is enough to just add the custom field, or if there is a custom processing defined
						for (CockpitAdapterDataMappingEntry conversionMapEntry : dataMappingList) {
							// build up the data for the current entry
							if (StringUtils.isNotBlank(conversionMapEntry.getCustomFieldIdentifier())) {
								if(StringUtils.equals(conversionMapEntry.getCustomFieldIdentifier(), cfValue.getCustomField().getItemIdentifier())) {
									// ok we found something that is in the mapping
									// Get value of the custom field
									if (cfValue.getFieldValues() != null && !cfValue.getFieldValues().isEmpty()) {
										// For a multi-value field only the first value's string
										// form is used; otherwise the single custom field value is
										// taken.
										fieldValue = cfValue.getFieldValues().get(0).getStringValue();
									} else {
										fieldValue = cfValue.getCustomFieldValue();
									}
									// The mapping entry may define a conversion expression, which
									// the sync service applies to the raw value before it is
									// stored under resultName.
									fieldValue = dtx_SyncService.processConversionExpr(conversionMapEntry, fieldValue);
									pullResultRest.addCustomField(conversionMapEntry.getResultName(), fieldValue);
									// The break stops at the first mapping entry that matches this
									// custom field, so later entries with the same identifier are
									// ignored.
									break;
								}
							}
						}

						// Every custom field on the item is logged, whether or not a mapping entry
						// used it.
						if (cfValue.getFieldValues() != null && !cfValue.getFieldValues().isEmpty()) {
							LOGGER.info(" -> {} = {}", cfValue.getCustomField().getItemIdentifier(),
									cfValue.getFieldValues().get(0).getStringValue());
						} else {
							LOGGER.info(" -> {} = {}", cfValue.getCustomField().getItemIdentifier(),
									cfValue.getCustomFieldValue());
						}
					}
				}
			}

			// Second pass over all mapping entries: entries with a fieldName read a property of
			// the pulled item, and any resultName still missing is filled with an empty string.
			for (CockpitAdapterDataMappingEntry conversionMapEntry : dataMappingList) {
				// build up the data for the current entry
				if (StringUtils.isNotBlank(conversionMapEntry.getFieldName())) {
					try {
						// The name "attachments" is matched case-insensitively and only logged; it
						// produces no value, so its resultName ends up as an empty string.
						if (StringUtils.equalsIgnoreCase(conversionMapEntry.getFieldName(), "attachments")) {
							// TODO: get attachments

							LOGGER.info("ATTACHEMNTS");
						} else {
							// get field value
							fieldValue = ClassUtils.invokeGetterMethod(pullResult.getResult(), conversionMapEntry.getFieldName());
							pullResultRest.addCustomField(conversionMapEntry.getResultName(), fieldValue);
						}
					} catch (Exception e) {
						// field seems not to be mapped in the passed in object.
						LOGGER.warn(" - field {} not assigned", conversionMapEntry.getFieldName(), e);
					}
				}
				// Every resultName in the mapping ends up on the result: with entries for "c1"
				// from a custom field, "c2" from a property and "c3" with neither, an unmatched
				// "c1" and the "c3" entry both appear with "".
				if (pullResultRest.hasCustomField(conversionMapEntry.getResultName()) == false) {
					pullResultRest.addCustomField(conversionMapEntry.getResultName(), "");
				}

			}
			// TODO: add some smart error handling here
			dataResult.setSuccess(pullResultRest, "Converted");
		}
		// The success flag and the "Converted" message are only set when the pull succeeded.
		return dataResult;
	}

	/**
	 * Pushes the specified objInstance to a external tool utilizing the defaults
	 * specieid in the context definition
	 * 
	 * @param objInstance
	 * @return
	 */
	public IBASE_Object push(ICockpitPersistable objInstance) {
		IBASE_Object pushedInstance = null;
		// Only IBASE_Object instances are pushed; others return null.
		if (objInstance != null && ((objInstance instanceof IBASE_Object))) {
			DTX_SyncFieldGroup syncFieldGroup = null;
			if (objInstance instanceof IBASE_Object) {

				// An object without an item identifier has no remote counterpart yet and is
				// created in the remote system; with an identifier, its links decide how it is
				// updated. Both calls cast to IBASE_ObjectMLWithWorkflow, so the object must
				// implement that type.
				if (StringUtils.isNotBlank(((IBASE_Object) objInstance).getItemIdentifier())) {

					List<DTX_Link> linkList = dtx_RelationshipService
							.instanceRelationships((IBASE_Object) objInstance);
					// The link list from the relationship service is used directly, so it must not
					// be null here.
					if (!linkList.isEmpty()) {
						// es gibt ein oder mehrere links, und der server kennt ein default push
						// fieldgroup

						// branch through the links and sync the data to the remote system. We need to
						// check if this site here is the source side of the link or the target side of
						// the link.

						for (DTX_Link linkInstance : linkList) {
							// Each link is checked for which side the object sits on; the default
							// push field group of that side's context is used. The obj2 side is
							// checked first, so an object on both sides of one link is handled as
							// obj2 only.
							if (linkInstance.getObj2object().equals(objInstance.getId())) {
								syncFieldGroup = linkInstance.getRelationship().getLinktype2()
										.getObjexternalcontentprovidercontext().getDxdefaultfieldgrouppush();
								pushedInstance = dtx_SyncService.updateItem(
										(IBASE_ObjectMLWithWorkflow) objInstance, syncFieldGroup, true);

							} else if (linkInstance.getObj1object().equals(objInstance.getId())) {
								syncFieldGroup = linkInstance.getRelationship().getLinktype1()
										.getObjexternalcontentprovidercontext().getDxdefaultfieldgrouppush();
								pushedInstance = dtx_SyncService.updateItem(
										(IBASE_ObjectMLWithWorkflow) objInstance, syncFieldGroup, true);

							}
						}

					} else {
						// es gibts noch keinen Link, und wir sollen einen neuen Datensatz abgleichen.
						// aus der Objinstanz kann man sich den Link reinerechen

						IDTX_ContentProviderContext ctx = ((IBASE_Object) objInstance).getObjexternalcontentprovidercontext();
						// Without links the object's own context supplies the default push field
						// group; no context means nothing is pushed and null is returned.
						if (ctx != null) {
							// The field group's external key goes through the two-argument push,
							// which forces the update with events fired.
							if (ctx.getDxdefaultfieldgrouppush() != null) {
								pushedInstance = this.push(objInstance, ctx.getDxdefaultfieldgrouppush().getObjexternalkey());
							} else {
								// A context without a default push field group is reported with
								// the name of its content provider.
								CockpitLogging.addError("DTXV0000045", new String[] { ctx.getDxcontentprovider().getObjname() });
							}
						}

					}

				} else {
					// Neu anlegen im Remote System
					pushedInstance = dtx_SyncService.createNewItem((IBASE_ObjectMLWithWorkflow) objInstance);
				}
			}
		}
		// With several links this is the result of the last link processed. For example two links
		// cause two updates, and the second update's result is returned.
		return pushedInstance;
	}

	/**
	 * Transmits the specified objInstance to the remote system, starting the look
	 * for definition at object class of object instance just passed in. A field
	 * group can be forced
	 * 
	 * @param objInstance
	 * @param syncFieldGroupIdentifier
	 * @return
	 */
	public IBASE_Object push(ICockpitPersistable objInstance, String syncFieldGroupIdentifier) {
		return push(objInstance, syncFieldGroupIdentifier, true);
	}

	/**
	 * Transmits the specified objInstance to the remote system, starting the look
	 * for definition at object class of object instance just passed in. A field
	 * group can be forced
	 * 
	 * @param objInstance
	 * @param syncFieldGroupIdentifier
	 * @return
	 */
	public IBASE_Object push(ICockpitPersistable objInstance, String syncFieldGroupIdentifier, boolean fireEvents) {
		IBASE_Object pushedInstance = null;
		// Both a non-empty field group key and an IBASE_Object are required; otherwise nothing is
		// sent and null is returned.
		if (ValidateUtils.notEmpty(syncFieldGroupIdentifier)
				&& ValidateUtils.instanceOf(objInstance, IBASE_Object.class)) {
			pushedInstance = dtx_SyncService.updateItem((IBASE_ObjectMLWithWorkflow) objInstance,
					syncFieldGroupIdentifier, fireEvents);
		}
		return pushedInstance;
	}

	/**
	 * This one prevents the ambiguity problem with same method signatures
	 * 
	 * @param instance
	 * @param syncFieldGroupIdentifier
	 * @return
	 */
	@Override
	public IBASEObject push(IBASEObject instance, String syncFieldGroupIdentifier) {
		// The adapter object is converted into a cockpit object so the cockpit-side push can run
		// on it.
		IBASE_Object objInstance = CockpitAdapterConverter
				.convertFromToolconvertFromAdapterGeneric(instance, null, false);
		// A converted object without a context gets one from the adapter object's context code,
		// because the push needs the context.
		if (objInstance.getObjexternalcontentprovidercontext() == null) {
			IDTX_ContentProviderContext ctx = getContextByKey(instance.getObjexternalcontextcode());
			objInstance.setObjexternalcontentprovidercontext(ctx);
		}
		// Runs with fireEvents true through the two-argument overload, and the pushed result is
		// converted back to adapter form.
		IBASE_Object targetInstance = push(objInstance, syncFieldGroupIdentifier);
		return CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(targetInstance);
	}

	/**
	 * Pulls the remote object back into cockpit365
	 * 
	 * @param objInstance
	 * @return
	 */
	public IBASE_Object pull(ICockpitPersistable objInstance) {
		IBASE_Object pulledInstance = null;

		// The argument is cast before the type check below, so a null or non-IBASE_Object argument
		// fails here instead of returning null.
		String objexternalcontentproviderrecordid = ((IBASE_Object) objInstance)
				.getObjexternalcontentproviderrecordid();
		// When there is no remote record id, the item identifier is used as the key to pull by.
		if (StringUtils.isBlank(objexternalcontentproviderrecordid)) {
			// check it itemIdentifier is set
			objexternalcontentproviderrecordid = ((IBASE_Object) objInstance).getItemIdentifier();
		}

		// Without either identifier nothing is pulled and null is returned.
		if (ValidateUtils.instanceOf(objInstance, IBASE_Object.class)
				&& ValidateUtils.notEmpty(objexternalcontentproviderrecordid)) {
			List<IBASE_Object> pulledInstancesList = dtx_SyncService.pull(objInstance);
			if (pulledInstancesList != null && !pulledInstancesList.isEmpty()) {
				// Only the first pulled object is returned when the sync service delivers several.
				pulledInstance = pulledInstancesList.get(0);
			}
		}
		return pulledInstance;
	}

	/**
	 * Database pull
	 * 
	 * @param objInstance
	 * @return
	 */
	public IBASE_Object pulldirectly(ICockpitPersistable objInstance) {
		IBASE_Object pulledInstance = null;

		// Unlike pull, this passes the object to the sync service without any type or identifier
		// check.
		List<IBASE_Object> pulledInstancesList = dtx_SyncService.pull(objInstance);
		if (pulledInstancesList != null && !pulledInstancesList.isEmpty()) {
			pulledInstance = pulledInstancesList.get(0);
		}

		return pulledInstance;
	}

	/**
	 * Update any related entry in the specified context
	 * 
	 * @param objInstance (qualified, not with alias).
	 * @param relationshipKey
	 * @return
	 */
	@Override
	public IBASE_Object updateRelationship(ICockpitPersistable objInstance, String relationshipKey) {
		// Passes a null transfer profile key, so the relationship's own transfer profile is used.
		return updateRelationship(objInstance, relationshipKey, null);
	}

	@Override
	public IBASE_Object updateRelationshipByObjid(String objid, String relationshipKey) {
		// Loads the object by id through the class manager; an unknown id returns null without
		// error.
		IBASE_Object objInstance = classManager.getObjectById(objid, false);
		if (objInstance != null) {
			return updateRelationship(objInstance, relationshipKey, null);
		}
		return null;
	}

	@Override
	public IBASE_Object updateRelationshipByObjid(String entity, String objid, String relationshipKey) {
		// Same as above, but the object is loaded through the domain service with an explicit
		// entity name.
		IBASE_Object objInstance = domain_PublicService.getObjectById(entity, objid, false);
		if (objInstance != null) {
			return updateRelationship(objInstance, relationshipKey, null);
		}
		return null;
	}

	/**
	 * Update any related entry in the specified context
	 * 
	 * @param objInstance (qualified, not with alias).
	 * @param relationshipKey
	 * @return
	 */
	@Override
	public IBASE_Object updateRelationship(ICockpitPersistable objInstance, String relationshipKey, String transferProfileKey) {
		IBASE_Object targetInstance = null;

		// The object needs a non-blank id and the relationship key must not be empty; otherwise
		// nothing is changed.
		if (objInstance != null && StringUtils.isNotBlank(objInstance.getId())
				&& StringUtils.isNotEmpty(relationshipKey)) {

			// read the relationship definition 'relationshipKey'
			DTX_Relationship relationshipInstance = dataexchange_ImportProcessor.getRelationshipByKey(relationshipKey);

			if (relationshipInstance != null) {
				// The link action on the relationship root runs before the source side is
				// determined, and it runs for any relationship that was found.
				dataexchange_ImportProcessor.performLinkActionOnRelationshipRoot(objInstance.getId(), relationshipKey,
						false);
				// now we try to run the processing
				IBASE_Object sourceInstance = (IBASE_Object) objInstance;
				String contextIdentifier = null;
				IDTX_SyncFieldGroup fieldMapping = null;
				DTX_TransferProfile profile = null;

				// An explicit transfer profile key takes precedence; the relationship's own
				// profile is only used when none is passed or the key finds nothing.
				if (StringUtils.isNotBlank(transferProfileKey)) {
					profile = dataexchange_ImportProcessor.getTransferprofileBy(transferProfileKey);
				}

				// The object's context id decides the side: on the link type 1 side, the default
				// push group of side 1 and the context key of side 2 are used. If the object's
				// context matches neither side, contextIdentifier stays null and the method
				// returns null.
				if (relationshipInstance.getLinktype1() != null && relationshipInstance.getLinktype1().getObjexternalcontentprovidercontextId().equals(sourceInstance.getObjexternalcontentprovidercontextId())) {
					// wir sind gleich T1

					// on the source side of the link the default push field group of the own
					// context and the external key of the context of t2 are used

					if (relationshipInstance.getLinktype1() == null) {
						CockpitLogging.addError("DTXV0000071", new String[] { "1" });
						return null;
					}
					if (relationshipInstance.getLinktype2() == null) {
						CockpitLogging.addError("DTXV0000071", new String[] { "2" });
						return null;
					}

					// The source side's default push field group maps the fields sent to the other
					// side.
					fieldMapping = relationshipInstance.getLinktype1().getObjexternalcontentprovidercontext()
							.getDxdefaultfieldgrouppush();
					contextIdentifier = relationshipInstance.getLinktype2().getObjexternalcontentprovidercontext()
							.getObjexternalkey();

					// Falls back to the relationship's transfer profile when no explicit profile
					// was found.
					if (profile == null) {
						profile = relationshipInstance.getLinkdatatransferprofile();
					}
				} else if (relationshipInstance.getLinktype2() != null && relationshipInstance.getLinktype2().getObjexternalcontentprovidercontextId().equals(sourceInstance.getObjexternalcontentprovidercontextId())) {
					// wir sind gleich T2

					fieldMapping = relationshipInstance.getLinktype2().getObjexternalcontentprovidercontext()
							.getDxdefaultfieldgrouppush();
					// The object is on the link type 2 side, so the roles are swapped: side 2's
					// push group and side 1's context key.
					contextIdentifier = relationshipInstance.getLinktype1().getObjexternalcontentprovidercontext()
							.getObjexternalkey();

					if (profile == null) {
						profile = relationshipInstance.getLinkdatatransferprofile();
					}

				}

				// Looks up the existing target in the opposite context; if none exists, a new one
				// may be created.
				if (contextIdentifier != null) {
					// wir versuchen nun, das ziel zu finden. Falls nicht vorhanden, versuchen wir,
					// es zu erstellen
					targetInstance = getFirstRelatedByContext(sourceInstance, contextIdentifier,
							relationshipKey);

					// An existing target is merged with the source using the chosen field group
					// and profile.
					if (targetInstance != null) {
						// merge und sync
						dtx_SyncService.mergeAndExecute(null, relationshipInstance, sourceInstance,
								targetInstance, fieldMapping, profile, null, true, false, false);

					} else {
						// check if there was id target2createnew was set. If there is a target to
						// create a new object and if the source of the link is same as this instance,
						// we try to create that new instance
						if (StringUtils.isNotEmpty(relationshipInstance.getLinktarget2createnew())
								&& StringUtils.equals(relationshipInstance.getLinktype1()
										.getObjexternalcontentprovidercontextId(),
								sourceInstance.getObjexternalcontentprovidercontextId()) && profile != null) {

							String fieldMappingKey = null;
							if (fieldMapping != null) {
								fieldMappingKey = fieldMapping.getObjexternalkey();
							}
							// A new target is only created when the relationship names a creation
							// target, the source is on side 1 and a profile is known. The method
							// still returns null in this case because the created object is not
							// read back.
							dtx_SyncService.mergeAndExecute(relationshipInstance.getLinktarget2createnew(),
									relationshipInstance, sourceInstance.getId(), null, fieldMappingKey,
									profile.getObjexternalkey(), null, true, false);
						}
					}
				}

			} else {
				// The relationship key did not resolve to a relationship definition.
				CockpitLogging.addError("DTXV0000043", new String[] { relationshipKey });
			}
		} else if (StringUtils.isBlank(relationshipKey)) {
			// A blank key is reported even when the object was also missing; a missing object with
			// a valid key returns null without a message.
			CockpitLogging.addError("DTXV0000043", new String[] { relationshipKey });
		}
		// Returns the target found before the merge, or null if none existed.
		return targetInstance;
	}

	/**
	 * Update any related entry in the specified context
	 * 
	 * @param contextKey
	 * @param contextItemId
	 * @param relationshipKey
	 * @return
	 */
	@Override
	public IBASE_Object updateRelationship(String contextKey, String contextItemId, String relationshipKey) {
		IBASE_Object result = null;
		// The item is imported from the external context first, so the relationship update always
		// works on a stored object.
		IBASE_Object source = this.importById(contextKey, contextItemId);
		if (source != null) {
			result = updateRelationship(source, relationshipKey);
		}
		return result;
	}

	/**
	 * Establishes links of the relationship relationshipKey between the imported
	 * items
	 * 
	 * @param relationshipKey
	 * @param identifier1
	 * @param identifier2
	 * @return
	 */
	@Override
	public List<IDTX_Link> updateRelationshipByKey(String relationshipKey, String identifier1, String identifier2) {
		// Links the items behind identifier1 (side 1) and identifier2 (side 2), importing both
		// first; the returned list holds only the links created here.
		DTX_Relationship relationship = dataexchange_ImportProcessor.getRelationshipByKey(relationshipKey);
		List<IDTX_Link> resultLinkList = Lists.newArrayList();
		if (relationship != null) {
			// A relationship without link type 1 cannot be used, because side 1 supplies the
			// context for identifier1.
			if (relationship.getLinktype1() != null) {
				// Load the source
				List<IBASE_Object> sourceInstanceList = dtx_SyncService.importItemById(null,
						relationship.getLinktype1().getObjexternalcontentprovidercontext(), identifier1, false);
				// Try to load the second entry to be linked
				if (StringUtils.isNotBlank(identifier2)) {
					// Side 2's context is read here without a null check, so a relationship used
					// with an identifier2 needs a link type 2.
					List<IBASE_Object> targetInstanceList = dtx_SyncService.importItemById(null,
							relationship.getLinktype2().getObjexternalcontentprovidercontext(), identifier2, false);
					// Nothing is linked when either import finds no item.
					if (!sourceInstanceList.isEmpty() && !targetInstanceList.isEmpty()) {
						// establish link
						IBASE_Object targetInstance = targetInstanceList.get(0);
						// Every imported source is linked to the first imported target only.
						for (IBASE_Object sourceInstance : sourceInstanceList) {
							resultLinkList.add(
									dtx_SyncService.createLink(null, relationship, sourceInstance, targetInstance, false));
						}
					}

				} else if (sourceInstanceList != null && !sourceInstanceList.isEmpty()) {
					// Es soll nur für einen Datensatz sichergestellt werden, dass eine Beziehung mit dem
					// relationshipKey existiert
					for (IBASE_Object sourceInstance : sourceInstanceList) {
						// Without identifier2, each source only gets updateRelationship, which
						// finds or creates its partner; the returned list stays empty in this
						// branch.
						this.updateRelationship(sourceInstance, relationshipKey);
					}
				}

			} else {
				// Both warning paths return an empty list.
				CockpitLogging.addWarning("DTXV0000055", new String[] { "updateRelationshipByKey", "Relationship '" + relationshipKey + "' does not have a linktype 1" });
			}

		} else {
			CockpitLogging.addWarning("DTXV0000055", new String[] { "updateRelationshipByKey", "No relationship with key '" + relationshipKey + "' found" });
		}
		return resultLinkList;
	}

	@Override
	public CockpitHttpResponse<IBASEObject> createLinkDirectly(String contextKey, String identifier, String linkType,
			String targetContextKey, String target) {
		return dtx_SyncService.createLinkDirectly(contextKey, identifier, linkType, targetContextKey, target);
	}

	@Override
	public void update(ICockpitPersistable sourceInstance, ICockpitPersistable targetInstance, String fieldMappingName) {
		// TODO: implement

	}

	/**
	 * Start an import with key or id of context and and the object to import
	 * 
	 * @param contextIdentifier
	 * @param contextItemId
	 * @return
	 */
	@Override
	public IBASE_Object importById(String contextIdentifier, String contextItemId) {
		IBASE_Object result = null;

		IDTX_ContentProviderContext context = getContextByKey(contextIdentifier);
		// The context is resolved first and the item is imported into it; a key that resolves to
		// no context is passed on as null.
		List<IBASE_Object> resultList = dtx_SyncService.importItemById(null, context, contextItemId, false);

		// Only the first imported object is returned when the import yields several.
		if (resultList != null && !resultList.isEmpty()) {
			result = resultList.get(0);
		}

		return result;
	}

	@Override
	public CockpitHttpResponse<List<IDTXLink>> getLinksDirectly(String contextIdentifier, String contextItemId,
			String linkType) {
		return dtx_SyncService.getLinksDirectly(contextIdentifier, contextItemId, linkType);
	}

	/**
	 * This method takes a key of an context and reloads all metadata, eg creates
	 * all necessary custom fields, field groups etc.
	 * 
	 * @param contextKeyId
	 * @return
	 */
	@Override
	public CockpitHttpResponse<String> initializeContext(Object contextKeyId) {
		CockpitHttpResponse<String> response = new CockpitHttpResponse<String>();
		if (contextKeyId != null) {
			// A string is treated as a key or id and the context's metadata is refreshed.
			if (contextKeyId instanceof String) {
				dtx_ContextInitService.updateContext(contextKeyId.toString());
			} else if (contextKeyId instanceof IDTXContentProviderContext) {
				// An adapter-side context is identified by its cockpit id before the refresh.
				String contextKeyObjId = ((IDTXContentProviderContext) contextKeyId).getCockpitId();
				dtx_ContextInitService.updateContext(contextKeyObjId);
			} else if (contextKeyId instanceof IDTX_ContentProviderContext) {
				// A cockpit-side context is fully initialized; the cast assumes the implementation
				// is DTX_ContentProviderContext.
				dtx_ContextInitService.initializeContext((DTX_ContentProviderContext) contextKeyId);
			}
		}

		return response;
	}

	@Override
	public List<IDTXContentProviderContext> getContexts() {
		List<IDTXContentProviderContext> contextList = Lists.newArrayList();
		List<DTX_ContentProviderContext> contexts = dTX_ContentProviderContextRepository.find();
		for (DTX_ContentProviderContext context : contexts) {
		}

		return contextList;
	}

	@Override
	public IDTX_ContentProviderContext getContextByKey(String contextIdentifier) {
		// Resolution is left to the sync service, so this accepts whatever identifiers that
		// service accepts.
		return dtx_SyncService.getContentProviderContextByIdentifier(contextIdentifier);
	}

	@Override
	public String getCockpitIdById(String contextIdentifier, String contextItemId) {
		// TODO: add code
		return "";
	}

	@Override
	public IDTX_TransferProfile getTransferProfile(String idOrKey) {
		IDTX_TransferProfile transferProfile = null;

		if (StringUtils.isNotBlank(idOrKey)) {
			// The value is tried as an id first, skipping the access check, and only then as an
			// external key with internal access.
			transferProfile = dTX_TransferProfileRepository.getByIdSkipAclCheck(idOrKey);
			if (transferProfile == null) {
				transferProfile = dTX_TransferProfileRepository.getByExternalKey(idOrKey, AccessFor.FIND_INTERNAL);
			}
		}

		return transferProfile;
	}

	@Override
	public boolean hasRelationshipWith(ICockpitPersistable objInstance, String relationshipKey) {
		// No context is passed, so the opposite context is derived from the relationship
		// definition.
		IBASE_Object relatedInstance = getFirstRelatedByContext(objInstance, null, relationshipKey);
		return relatedInstance != null;
	}

	@Override
	public boolean hasRelationshipWith(ICockpitPersistable objInstance, String relationshipKey, String className) {
		if (objInstance == null) {
			return false;
		}

		// A non-blank className that does not match the instance's class short-circuits to false;
		// a blank one skips the class check.
		if (StringUtils.isNotBlank(className) && !ClassUtils.isClassNameMatch(objInstance, className)) {
			return false;
		}

		IBASE_Object relatedInstance = getFirstRelatedByContext(objInstance, null, relationshipKey);
		return relatedInstance != null;
	}

	@Override
	public String correctLinks(String content, IBASE_ObjectML sourceInstance, IBASE_ObjectML targetInstance) {
		// Delegates with an empty alias map, meaning no aliases are replaced.
		Map<String, String> replaceAlias = Maps.newHashMap();
		return this.correctLinks(content, sourceInstance, targetInstance, replaceAlias);
	}

	@Override
	public String correctLinks(String content, IBASE_ObjectML sourceInstance, IBASE_ObjectML targetInstance, List<String> replaceAliasList) {
		Map<String, String> replaceAlias = Maps.newHashMap();
		if(replaceAliasList != null) {
			// Each alias in the list is mapped to an empty string before the map is handed to the
			// relationship service.
			for(String replaceAliasEntry : replaceAliasList) {
				replaceAlias.put(replaceAliasEntry, "");
			}
		}
		// A null alias list is treated like an empty one.
		return dtx_RelationshipService.correctLinks(content, sourceInstance, targetInstance, replaceAlias);
	}

	@Override
	public String correctLinks(String content, IBASE_ObjectML sourceInstance, IBASE_ObjectML targetInstance, Map<String, String> replaceAlias) {
		return dtx_RelationshipService.correctLinks(content, sourceInstance, targetInstance, replaceAlias);
	}

	@Override
	public void addComment(String contextKey, String contextId, String comment) {
		dtx_SyncService.addComment(contextKey, contextId, comment);
	}

	@Override
	public void addComment(ICockpitPersistable objInstance, String comment) {
		if (objInstance != null) {
			// Only IBASE_Object instances have an id to attach the comment to; others are ignored.
			String objId = (objInstance instanceof IBASE_Object) ? ((IBASE_Object) objInstance).getId() : null;
			if (objId != null) {
				dtx_SyncService.addComment(objId, comment);
			}
		}
	}

	@Override
	public void addComment(String instanceId, String comment) {
		dtx_SyncService.addComment(instanceId, comment);
	}

	@Override
	public CockpitHttpResponse<IBASEObject> callAction(String contextKey, String actionIdentifier, Object instance) {
		// Forwards the call unchanged; the action is run by the sync service in the named context.
		return dtx_SyncService.callAction(contextKey, actionIdentifier, instance);
	}

	@Override
	public void getCreatedValue(DTX_DataTransferObject dataTransferObject) {
		dtx_SyncService.getCreatedValue(dataTransferObject, null);
	}

	@Override
	public void getCreatedValue(DTX_DataTransferObject dataTransferObject, Object inputValue) {
		dtx_SyncService.getCreatedValue(dataTransferObject, inputValue);
	}

	@Override
	public IDTXContributor getContributorForAdapterByUserId(String contextKey, String userId) {
		// The true flag is passed through unchanged to the contributor service.
		return dtx_ContributorService.getContributorForAdapterByUserId(contextKey, userId, true);
	}

	@Override
	public boolean hasCapability(ISYSTEM_ObjectClass instance, String capabilityName) {
		boolean hasCapability = false;
		IDTX_ContentProviderContext context = null;
		if (instance != null && instance instanceof IBASE_Object) {
			if (((IBASE_Object) instance).getObjexternalcontentprovidercontext() != null) {
				context = ((IBASE_Object) instance).getObjexternalcontentprovidercontext();
				try {
					// The name must match a Capability constant exactly, case included; an unknown
					// or null name throws inside the try and ends as false with a warning.
					Capability capability = Capability.valueOf(capabilityName);

					// The sync client for the instance's context is created for each call; a null
					// client means the capability counts as absent.
					ICockpitSyncClient<IBASEObject, ?> targetTool = dtx_SyncService.init(context);
					if (targetTool != null) {
						// TODO: Instance has to be converted into a Adapter object
						hasCapability = targetTool.hasCapability(null, capability);
					}
				} catch (Exception e) {
					// Capability not known. So its not supplied :-)
					LOGGER.warn("Capability {} not known", capabilityName);
				}
			}
		}
		// False is returned for null instances, instances without a context, unknown capability
		// names and any error while asking the tool.
		return hasCapability;
	}

}

/*
 * Translates data-exchange objects between the server's domain model and the adapter facade model,
 * in both directions. The convert overload taking an audit action brings an adapter object into a
 * domain instance, finding or creating it by external key and dispatching by type to task, CCM,
 * communication, role, content, execution-store or generic handling. The client view built by the
 * convert overload with fallback, source, target, group and profile passes each transfer profile
 * entry through prepareTransferObject, applyPreprocessingOnTransfer, performMapping and
 * performConversion, in that order, using one DTX_DataTransferObject per entry. Converted sync
 * fields are cached per query for an hour.
 */
package com.welvoza.apps.dataexchange.converter;

import com.welvoza.adapter.converter.SyntaxConverter;
import com.welvoza.adapter.converter.extractor.CONVERSION_Service;
import com.welvoza.apps.ccm.facade.ICCM_Service;
import com.welvoza.apps.dataexchange.dataprovider.DTX_RelationshipService;
import com.welvoza.apps.dataexchange.service.DTX_SyncService;
import com.welvoza.apps.dataexchange.service.DTX_TransferProfileService;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.ICockpitBpmnConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQuery;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_link.IDTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTX_SyncCustomFieldMapping;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldtype.BASE_CustomFieldType;
import com.welvoza.server.core.repository.module_1_1.comm.comm_comment.COMM_CommentRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contributor.DTX_ContributorRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfield.DTX_SyncFieldRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_activity.PROCESS_ActivityRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_requirement.CCM_RequirementRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.google.common.cache.Cache;
import com.google.common.collect.Lists;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTXSyncCustomFieldMappingImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.DTXSyncFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTXSyncField;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.LINKLinkTypeImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.BASECustomFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType;
import io.promind.utils.StringUtils;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import com.welvoza.server.core.ICockpitPersist;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.content.CONTENT_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action.AUDITLOG_action;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_baseobject.ICOMM_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_folder.ICONTENT_Folder;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;
import com.welvoza.server.core.service.base.BASE_CustomFieldsPublicService;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.context.AppContext;
import com.google.common.collect.Maps;
import io.promind.adapter.facade.domain.module_1_1.content.content_baseobject.ICONTENTBaseObject;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.ICONTENTFolder;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.DTXLinkImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.model.forms.AccessFor;
import java.util.Map;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_email.ICOMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_syntax.BASE_Syntax;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_email.ICOMMEMail;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTXContributor;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectmlwithattachments.IBASEObjectMLWithAttachments;
import io.promind.logging.model.Severity;
import io.promind.utils.DateTestUtils;
import io.promind.utils.DateUtils;
import io.promind.utils.HtmlUtils;
import java.util.Calendar;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Whitelist;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import io.promind.adapter.facade.domain.module_1_1.role.role_base.IROLEBase;
import com.welvoza.server.core.converter.module_1_1.comm.COMM_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_category.ICCM_Category;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teamarea.ICCM_TeamArea;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_comment.ICOMMComment;
import io.promind.adapter.facade.domain.module_1_1.state.state_state.ISTATEState;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASEObjectMLWithWorkflow;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category.ICCMCategory;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_teamarea.ICCMTeamArea;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_timeline.ICCMTimeline;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.ICCMWorkItem;
import io.promind.adapter.facade.model.apps.dtxapp.DTX_ClientConverted;
import io.promind.utils.model.Diff;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_message.ICOMM_Message;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup.IDTX_SyncFieldGroup;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.utils.PropertyUtils;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_email.COMMEMailImpl;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_message.COMMMessageImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTXContentProviderContextImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTXContentProviderContext;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.DTXTransferAttrMetadataImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASEObjectWithCustomFields;
import io.promind.adapter.facade.domain.module_1_1.system.system_objectclass.ISYSTEMObjectClass;
import java.util.Collections;
import java.util.Comparator;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithattachments.IBASE_ObjectMLWithAttachments;
import io.promind.adapter.facade.ICockpitSyncClient;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.IDTX_TransferValueAssignmentEntry;
import io.promind.adapter.facade.utils.StringBuilderCockpit;
import io.promind.utils.ClassUtils;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_comment.ICOMM_Comment;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype.ICCM_ItemType;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category.CCMCategoryImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.CCMItemTypeImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.utils.CustomFieldService;
import com.google.common.cache.CacheBuilder;
import java.util.concurrent.TimeUnit;

/**
 * Converts Cockpit data-exchange objects (sync fields, custom fields, link types and links)
 * into their adapter counterparts and back, keeping converted sync fields in a cache.
 */
@Service("dtx_ClientConverter")
@Transactional

public class DTX_ClientConverter extends CockpitServiceBase implements IDTX_ClientConverter {

    //-----------------------------------------------------------------------------------------
    //Attributes
    //-----------------------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(DTX_ClientConverter.class);

    /**
     * Its diff cache receives the non-empty diff of each object brought in by the audit-action
     * convert, keyed by the unique identifier of the adapter source.
     */
    @Autowired
    private AppCache appCache;

    /**
     * Records old and new field values through addValueChanged, and loads objects by id for
     * convertById.
     */
    @Autowired
    private ClassManager                            classManager;

    /**
     * Used here only to report that an import was cancelled because a source carries creation or
     * modification times beyond tomorrow.
     */
    @Autowired
    private CockpitEventLogging cockpitEventLogging;

    /**
     * Extracts the content text from the stored file of a content document that is brought in.
     */
    @Autowired
    private CONVERSION_Service                       conversion_Service;

    /**
     * Runs the named query that finds the tasks belonging to an execution store.
     */
    @Autowired
    private BASE_QueryService						base_QueryService;

    /**
     * Central custom-field service: loads the values of an instance, reads and writes single
     * values, resolves custom fields and lists allowed values. getCustomFieldService and
     * setCustomFieldService read and replace it.
     */
    @Autowired
    private BASE_CustomFieldsService                base_CustomFieldsService;

    /**
     * Supplies the sync fields of a profile for a given context, and the transfer entries of a
     * profile used by the client view.
     */
    @Autowired
    private DTX_TransferProfileService              dtx_TransferProfileService;

    /**
     * Looks up transfer profiles, first by id and then by external key, in convertObjectById.
     */
    @Autowired
    private DTX_TransferProfileRepository           dTX_TransferProfileRepository;

    /**
     * Finds or creates attachment documents by external record id when attachments of CCM objects
     * are brought in.
     */
    @Autowired
    private CONTENT_DocumentRepository              cONTENT_DocumentRepository;

    /**
     * Finds, creates and saves contributors, keyed by user id or, when that is blank, by e-mail
     * address.
     */
    @Autowired
    private DTX_ContributorRepository				dTX_ContributorRepository;

    /**
     * Initialises the client of a target context so that a description transfer can learn that
     * tool's default text syntax.
     */
    @Autowired
    private DTX_SyncService                         dtx_SyncService;

    /**
     * Finds or creates sync fields by external key when unmapped custom fields are registered
     * automatically.
     */
    @Autowired
    private DTX_SyncFieldRepository                 dTX_SyncFieldRepository;

    /**
     * Finds, creates and saves the comments of CCM work items.
     */
    @Autowired
    private COMM_CommentRepository cOMM_CommentRepository;

    /**
     * Matches contributors to local logins, by username first and then by e-mail address.
     */
    @Autowired
    private USER_LoginRepository uSER_LoginRepository;

    /**
     * Lists the organisation assignments of a matched login so they can be attached to a
     * contributor.
     */
    @Autowired
    private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;

    /**
     * Resolves the current activity of an execution store by the activity's external key.
     */
    @Autowired
    private PROCESS_ActivityRepository pROCESS_ActivityRepository;

    /**
     * Lists the links of a parent work item when a PARENT field is written into the adapter
     * object.
     */
    @Autowired
    private DTX_RelationshipService dtx_RelationshipService;

    /**
     * Reads activity details, including a process completion value, from the BPMN XML of a process
     * definition.
     */
    @Autowired
    @Qualifier("dataexchange_Bpmn20AdapterService")
    private ICockpitBpmnConverter dataexchange_Bpmn20AdapterService;

    /**
     * Evaluates the expressions stored on transfer profile entries (skipif, overrideread,
     * expression sources and the no-match action); the code reads outcomes from the entry's
     * EvalResult properties after evaluation.
     */
    @Autowired
    private ExpressionEvaluationService expressionEvaluationService;

    /**
     * Converts text between BASESyntax flavours and tidies the result; the inbound paths convert
     * to XWIKI_2_1.
     */
    @Autowired
    private SyntaxConverter syntaxConverter;

    /**
     * Finds the repository for a domain class name, persists objects and builds the unique
     * identifier used as diff cache key.
     */
    @Autowired
    private BeanUtils beanUtils;

    /**
     * Searches and saves work items whose parent identifier points at a work item that is being
     * brought in.
     */
    @Autowired
    private CCM_WorkItemRepository cCM_WorkItemRepository;
    
    @Autowired
    private CCM_RequirementRepository cCM_RequirementRepository;
    /**
     * Converted sync fields keyed by content provider query id. Never read directly:
     * getSyncFieldCache builds it lazily with entries expiring sixty minutes after they are
     * written.
     */
    private Cache<String, List<IDTXSyncField>> syncFieldCache;

    /**
     * Resolves item types, workflow states, timelines, categories and team areas for a context,
     * either from an adapter object or by name with a lower-case key.
     */
    @Autowired
    @Qualifier("ccm_Service")
    private ICCM_Service ccm_Service;
    
	/**
	 * Convert the sync fields of a content provider query, using the sync field cache where possible.
	 */
	public List<IDTXSyncField> convert(final DTX_ContentProviderQuery dtx_ContentProviderQueryInstance) {

		// Starts as an empty list, so a null query yields an empty result rather than null.
		List<IDTXSyncField> syncFieldsConverted = Lists.newArrayList();

		if (dtx_ContentProviderQueryInstance != null) {

			// Retrieve unique identifier.
			String uniqueIdentifier = dtx_ContentProviderQueryInstance.getId();

			// Only a non-blank id is used as cache key. On a miss getIfPresent returns null, so a
			// query with a non-blank id, no cached entry and no field group makes this method
			// return null; a blank id in that case gives the empty list.
			if (StringUtils.isNotBlank(uniqueIdentifier)) {

				// Retrieve sync fields from cache.
				syncFieldsConverted = this.getSyncFieldCache().getIfPresent(uniqueIdentifier);

				// A cached empty list counts as a miss and the fields are converted again. A
				// non-empty hit is returned as the very list instance held by the cache, so
				// changes made by a caller show up in later hits.
				if (syncFieldsConverted != null && !syncFieldsConverted.isEmpty()) {

					return syncFieldsConverted;
				}
			}

			if (dtx_ContentProviderQueryInstance.getDxsyncfieldgroup() != null) {

				// Holding collection of sync fields.
				List<IDTX_SyncField> syncFieldList = Lists.newArrayList();

				// Collects the group's fields in their stored order.
				for (DTX_SyncField syncField : dtx_ContentProviderQueryInstance.getDxsyncfieldgroup().getDxfields()) {

					syncFieldList.add(syncField);
				}

				// No profile and no context are passed on, so fields of custom-field type get no
				// adapter field type and no default fields are appended; see convertSyncField.
				syncFieldsConverted = convertSyncFields(syncFieldList);

				if (StringUtils.isNotBlank(uniqueIdentifier)) {

					// The list is stored even when it is empty; such an entry behaves as a miss on
					// the next call.
					this.getSyncFieldCache().put(uniqueIdentifier, syncFieldsConverted);
				}

				LOGGER.info("Added {} to sync field cache", dtx_ContentProviderQueryInstance.getObjname());

				return syncFieldsConverted;
			}

			return syncFieldsConverted;
		}

		return syncFieldsConverted;
	}

	/**
	 * Convert Cockpit sync fields into adapter sync fields.
	 */
	public List<IDTXSyncField> convertSyncFields(final List<? extends IDTX_SyncField> dtx_SyncFieldList) {

		// The last argument asks for default fields, but convertSyncFields only adds them when a
		// context is present, so this shortcut never adds any.
		return this.convertSyncFields(dtx_SyncFieldList, null, null, true);
	}

	/**
	 * Add item type to sync field list if item type is missing from list.
	 * 
	 * @param syncFieldType      Sync field type.
	 * @param syncFieldListInput Sync field list.
	 */
	private void addFieldTypeToList(DTXSyncFieldType syncFieldType, final List<? extends IDTXSyncField> syncFieldListInput) {

		// Unchecked cast: a DTXSyncFieldImpl is appended, so the caller's list must be able to
		// hold that element type.
		List<IDTXSyncField> syncFieldList = (List<IDTXSyncField>)syncFieldListInput;
		IDTXSyncField dtx_SyncFieldInstance = null;

		if (syncFieldList == null) {

			syncFieldList = Lists.newArrayList();
		}

		// Attempt to find sync field with matching type.
		for (IDTXSyncField syncFieldListInstance : syncFieldList) {

			// Field types are compared with equals on each element's type, so every element of the
			// list needs a non-null field type.
			if (!syncFieldListInstance.getFieldType().equals(syncFieldType)) {

				continue;
			}

			// Field with matching type found.
			dtx_SyncFieldInstance = syncFieldListInstance;

			break;
		}

		// Any existing field of the requested type, whatever its other settings, prevents the
		// addition, so one call adds at most one field.
		if (dtx_SyncFieldInstance != null) {

			return;
		}

		// The appended field carries only its type, with no custom field, id or other settings.
		dtx_SyncFieldInstance = new DTXSyncFieldImpl();
		dtx_SyncFieldInstance.setFieldType(syncFieldType);

		syncFieldList.add(dtx_SyncFieldInstance);
	}

	/**
	 * Add default field types to sync field list.
	 * 
	 * @param dtx_Type      Server type.
	 * @param syncFieldList Sync field list.
	 */
	public List<IDTXSyncField> prepareDefaultFields(final DTX_Type dtx_Type, final List<? extends IDTXSyncField> syncFieldList) {

		// Switching on a null enum throws NullPointerException, so callers pass a non-null type.
		// The first three listed server types get the five common fields in this order, each
		// appended only when missing.
		switch (dtx_Type) {

		case RTC:
		case JIRA:
		case JIRASERVICEDESK:

			this.addFieldTypeToList(DTXSyncFieldType.ITEMIDENTIFIER, syncFieldList);
			this.addFieldTypeToList(DTXSyncFieldType.ITEMURL, syncFieldList);
			this.addFieldTypeToList(DTXSyncFieldType.SUMMARY, syncFieldList);
			this.addFieldTypeToList(DTXSyncFieldType.DESCRIPTION, syncFieldList);
			this.addFieldTypeToList(DTXSyncFieldType.TYPE, syncFieldList);

			break;

		default:

			break;
		}

		// Add server type specific.
		switch (dtx_Type) {

		// Only the first listed type additionally gets PLANNEDFOR and FILEDAGAINST. Example: for
		// that type an input holding only SUMMARY ends as SUMMARY, ITEMIDENTIFIER, ITEMURL,
		// DESCRIPTION, TYPE, PLANNEDFOR, FILEDAGAINST; for other types outside the three it stays
		// unchanged.
		case RTC:

			this.addFieldTypeToList(DTXSyncFieldType.PLANNEDFOR, syncFieldList);
			this.addFieldTypeToList(DTXSyncFieldType.FILEDAGAINST, syncFieldList);

			break;

		default:

			break;
		}

		// Returns the very list instance it was given, possibly longer.
		return (List<IDTXSyncField>)syncFieldList;
	}

	/**
	 * Builds one adapter mapping per input mapping, keeping field id and name and converting its
	 * sync field against the given context. convertSyncField returns null only for a null sync
	 * field, so only mappings without a sync field are dropped.
	 */
	@Override
	public List<IDTXSyncCustomFieldMapping> convertSyncFieldMapping(
			List<? extends IDTX_SyncCustomFieldMapping> dtx_SyncFieldMappingList, IDTX_ContentProviderContext dtx_ContentProviderContextInstance) {

		List<IDTXSyncCustomFieldMapping> syncFieldMappingList = Lists.newArrayList();

		for (IDTX_SyncCustomFieldMapping dtx_SyncCustomFieldMappingInstance : dtx_SyncFieldMappingList) {

			IDTXSyncField syncField = convertSyncField(dtx_SyncCustomFieldMappingInstance.getSyncField(), dtx_ContentProviderContextInstance);
			
			if(syncField != null) {
			
				IDTXSyncCustomFieldMapping syncFieldMapping = new DTXSyncCustomFieldMappingImpl();
				syncFieldMapping.setSyncField(syncField);
				syncFieldMapping.setFieldId(dtx_SyncCustomFieldMappingInstance.getFieldId());
				syncFieldMapping.setFieldName(dtx_SyncCustomFieldMappingInstance.getFieldName());
	
				syncFieldMappingList.add(syncFieldMapping);
			}
		}

		return syncFieldMappingList;
	}

	/**
	 * Convert Cockpit link types into adapter link types.
	 */
	public List<ILINKLinkType> convertLinkTypes(final List<LINK_LinkType> cockpitLinkTypesList, DTX_ContentProviderContext contentProviderContext) {

		List<ILINKLinkType> toolLinkTypes = Lists.newArrayList();

		// Null or empty input gives a new empty list.
		if (cockpitLinkTypesList == null || cockpitLinkTypesList.isEmpty()) {
			return toolLinkTypes;
		}

		for (final LINK_LinkType cockpitLinkType : cockpitLinkTypesList) {
			ILINKLinkType toolLinkType = new LINKLinkTypeImpl();
			toolLinkType = convertLinkType(toolLinkType, cockpitLinkType);

			toolLinkTypes.add(toolLinkType);
		}

		return toolLinkTypes;
	}

	/**
	 * Domain to adapter copies only the two subjects and the external record id; descriptions and
	 * identifiers are not carried over.
	 */
	@Override
	public ILINKLinkType convertLinkType(final ILINKLinkType target, final LINK_LinkType source) {
		target.setSubjectMLString_de(source.getSubjectMLString_de());
		target.setSubjectMLString_en(source.getSubjectMLString_en());
		target.setObjexternalcontentproviderrecordid(source.getObjexternalcontentproviderrecordid());
		return target;
	}

	/**
	 * Adapter to domain copies subjects, descriptions, both identifiers and the record id. The
	 * adapter's item identifier also becomes the domain external key, so later lookups by external
	 * key find the type under that identifier.
	 */
	@Override
	public LINK_LinkType convertLinkType(final LINK_LinkType target, final ILINKLinkType source) {
		target.setSubjectMLString_de(source.getSubjectMLString_de());
		target.setSubjectMLString_en(source.getSubjectMLString_en());
		target.setDescriptionMLString_de(source.getDescriptionMLString_de());
		target.setDescriptionMLString_en(source.getDescriptionMLString_en());
		target.setItemIdentifier(source.getItemIdentifier());
		target.setItemIdentifierUser(source.getItemIdentifierUser());
		target.setObjexternalcontentproviderrecordid(source.getObjexternalcontentproviderrecordid());
		target.setObjexternalkey(source.getItemIdentifier());
		return target;
	}

	/**
	 * Builds adapter fields either from the profile's fields for the context or from the given
	 * list, then may append defaults for the context's server type.
	 */
	@Override
	public List<IDTXSyncField> convertSyncFields(final List<? extends IDTX_SyncField> syncFieldListInput, final IDTX_TransferProfile transferProfile,
			final IDTX_ContentProviderContext contentProviderContext, boolean prepareDefaultFields) {

		List<IDTXSyncField> syncFieldListResult = Lists.newArrayList();
		final List<? extends IDTX_SyncField> syncFieldList;

		// Get sync fields for transfer profile and context (if any).
		if (transferProfile != null) {

			// With a profile, syncFieldListInput is ignored and the profile service decides which
			// fields apply to this context.
			syncFieldList = dtx_TransferProfileService.getSyncFieldsForContext(transferProfile, contentProviderContext);

		} else {

			syncFieldList = syncFieldListInput;
		}

		// Convert to adapter values.
		if (syncFieldList != null) {

			for (IDTX_SyncField dtx_SyncFieldInstance : syncFieldList) {

				IDTXSyncField syncField = convertSyncField(dtx_SyncFieldInstance, contentProviderContext);
				
				// convertSyncField returns null only for a null element, so this drops null
				// entries of the source list.
				if(syncField != null) {

					syncFieldListResult.add(syncField);
				}
			}
		}

		// Add default fields with (client) server type.
		if (contentProviderContext != null && contentProviderContext.getDxcontentprovider() != null
				&& prepareDefaultFields) {

			// Defaults need a context with a content provider, because the server type comes from
			// that provider; prepareDefaultFields appends the missing common fields to this result
			// list.
			syncFieldListResult = this.prepareDefaultFields(contentProviderContext.getDxcontentprovider().getDxtype(), syncFieldListResult);
		}

		return syncFieldListResult;
	}

	/**
	 * Convert a Cockpit sync field into an adapter sync field.
	 * 
	 * @param dtx_SyncFieldInstance              Cockpit sync field.
	 * @param dtx_ContentProviderContextInstance Content provider context holding the custom field mappings.
	 * @return Adapter sync field, or null if no sync field was given.
	 */
	private IDTXSyncField convertSyncField(final IDTX_SyncField dtx_SyncFieldInstance,
			final IDTX_ContentProviderContext dtx_ContentProviderContextInstance) {

        IBASECustomField customField = null;
		IDTX_SyncCustomFieldMapping dtx_SyncCustomFieldMapping = null;
		IDTXSyncField syncField = null;

		if (dtx_SyncFieldInstance != null) {

            // A new adapter field is created for every non-null input and keeps the domain id as
            // cockpitId, even when no field type can be set on it.
            syncField = new DTXSyncFieldImpl();
            syncField.setCockpitId(dtx_SyncFieldInstance.getId());

			DTX_SyncFieldType cockpitSyncFieldType = dtx_SyncFieldInstance.getFieldType();
			DTXSyncFieldType adapterSyncFieldType;

			// A field without type is handled as a custom field.
			if (cockpitSyncFieldType == null) {

				cockpitSyncFieldType = DTX_SyncFieldType.CUSTOMFIELDTYPE;
			}

			// Convert sync field type from cockpit, then add additional/required information.
			switch (cockpitSyncFieldType) {
			case CUSTOMFIELDTYPE:

				adapterSyncFieldType = DTXSyncFieldType.CUSTOMFIELDTYPE;

				// Custom fields need the context's field mappings. Without a context the adapter
				// type stays unset and a warning naming the field is logged, but the field is
				// still returned with only its cockpitId.
				if (dtx_ContentProviderContextInstance != null) {

					// Attempt to find custom field mapping.
					for (IDTX_SyncCustomFieldMapping dtx_SyncCustomFieldMappingInstance : dtx_ContentProviderContextInstance.getDxfieldmapping()) {

						// A mapping matches when its sync field equals the one being converted;
						// the first match in the context's list wins.
						if (dtx_SyncCustomFieldMappingInstance.getSyncField() == null
								|| !dtx_SyncCustomFieldMappingInstance.getSyncField().equals(dtx_SyncFieldInstance)) {

							continue;
						}

						dtx_SyncCustomFieldMapping = dtx_SyncCustomFieldMappingInstance;

						break;
					}

					// Get custom field from mapped, if mapping found.
					if (dtx_SyncCustomFieldMapping != null) {

                        // convert(mapping) starts from the sync field's own custom field and then
                        // applies the mapping's labels, field id and list flag.
                        customField = convert(dtx_SyncCustomFieldMapping);
					}

				} else {

					adapterSyncFieldType = null;

					CockpitLogging.addWarning("DTXV0000034", new String[]{dtx_SyncFieldInstance.getObjname()});
				}

				break;
			default:

				// Other types map by enum constant name, for example SUMMARY to SUMMARY.
				// Enum.valueOf throws IllegalArgumentException when the adapter enum has no
				// constant of that name.
				adapterSyncFieldType = DTXSyncFieldType.valueOf(dtx_SyncFieldInstance.getFieldType().name());

				break;
			}

			// A custom field without a found mapping still gets CUSTOMFIELDTYPE, but no custom
			// field is attached.
			if (adapterSyncFieldType != null) {

				syncField.setFieldType(adapterSyncFieldType);

				if (customField != null) {

                    syncField.setCustomField(customField);
				}
			}
		}

		return syncField;
	}

	/**
	 * Returns the given link unchanged.
	 */
	@Override
	public IDTX_Link convert(IDTX_Link dtx_LinkInstance, IDTXLink createdLink) {

		return dtx_LinkInstance;
	}

	/**
	 * Builds a new domain link holding only the two absolute URLs of the remote link; a null
	 * remote link gives null.
	 */
	@Override
	public DTX_Link convert(IDTXLink remoteLink, String identifier) {
		DTX_Link link = null;
		if (remoteLink != null) {
			link = new DTX_Link();
			link.setObj1absoluteurl(remoteLink.getObj1absoluteurl());
			link.setObj2absoluteurl(remoteLink.getObj2absoluteurl());
		}

		return link;
	}

	@Override
	public IBASECustomField convert(IDTX_SyncCustomFieldMapping dtx_SyncCustomFieldMapping) {

		// The mapping's sync field must be non-null. Its custom field may be null, in which case
		// convert yields a STRING field. The mapping's field id becomes the item identifier of the
		// result.
		IBASECustomField customField = this.convert(dtx_SyncCustomFieldMapping.getSyncField().getCustomField());
		customField.setSubjectMLString_de(dtx_SyncCustomFieldMapping.getSubjectMLString_de());
		customField.setSubjectMLString_en(dtx_SyncCustomFieldMapping.getSubjectMLString_en());
        customField.setItemIdentifier(dtx_SyncCustomFieldMapping.getFieldId());
		customField.setSubjectMLString_de(dtx_SyncCustomFieldMapping.getFieldName());
		// A missing list flag counts as false.
		customField
				.setFieldListType(dtx_SyncCustomFieldMapping.getFieldIsListType() != null ? dtx_SyncCustomFieldMapping.getFieldIsListType() : false);

		return customField;
	}

	@Override
	public IBASECustomField convert(IBASE_CustomField customField) {

		// Always returns a new adapter field. A null input yields one with only the STRING type
		// set.
		IBASECustomField target = new BASECustomFieldImpl();
		if (customField != null) {
			target.setSubjectMLString_de(customField.getSubjectMLString_de());
			target.setSubjectMLString_en(customField.getSubjectMLString_en());
			target.setObjexternalkey(customField.getObjexternalkey());
			target.setItemIdentifier(customField.getItemIdentifier());
			// Keeps the domain id as cockpitId so the adapter field can be traced back to its
			// domain field.
			target.setCockpitId(customField.getId());

			BASE_CustomFieldType fieldType = customField.getFieldType();
			if (fieldType != null) {

				// OBJECT is mapped explicitly and other types by constant name, where Enum.valueOf
				// throws IllegalArgumentException for a name missing in the adapter enum. A field
				// without a type becomes STRING.
				switch (fieldType) {
				case OBJECT:

					target.setFieldType(BASECustomFieldType.OBJECT);

					break;
				default:

					target.setFieldType(BASECustomFieldType.valueOf(fieldType.name()));

					break;
				}
			} else {
				target.setFieldType(BASECustomFieldType.STRING);
			}
		} else {
			target.setFieldType(BASECustomFieldType.STRING);
		}

		return target;
	}

    public IDTXLink convert(IDTX_Link dtx_LinkInstance, int selfObjid)
    {
        // Rewrites a stored link from the viewpoint of one side: the side named by selfObjid
        // becomes obj1 and the other side obj2.
        IDTXLink iLinkInstance = new DTXLinkImpl();

        iLinkInstance.setObj2linklabel( dtx_LinkInstance.getObj2linklabel() );

        // selfObjid 1 picks obj1 as self; any other value, such as 2 or 0, picks obj2. Example:
        // with selfObjid 2 and a link from A to B, the result runs from B to A and carries A's
        // link label.
        String  selfIdentifier = (selfObjid == 1 ? dtx_LinkInstance.getObj1identifier(): dtx_LinkInstance.getObj2identifier() ),
                selfAbsoluteUrl= (selfObjid == 1 ? dtx_LinkInstance.getObj1absoluteurl() : dtx_LinkInstance.getObj2absoluteurl()),
                targetIdentifier=(selfObjid == 1 ? dtx_LinkInstance.getObj2identifier(): dtx_LinkInstance.getObj1identifier() ),
                targetLabel     =(selfObjid == 1 ? dtx_LinkInstance.getObj2linklabel(): dtx_LinkInstance.getObj1linklabel() ),
                targetAbsoluteUrl=(selfObjid== 1 ? dtx_LinkInstance.getObj2absoluteurl() : dtx_LinkInstance.getObj1absoluteurl());

        iLinkInstance.setObj1identifier(selfIdentifier);
        iLinkInstance.setObj2identifier(targetIdentifier);
        iLinkInstance.setObj2linklabel(targetLabel);

        // Absolute URLs are set only when a context or its external key is missing, or the two
        // keys differ. A link between two objects whose contexts share the same external key keeps
        // only identifiers and label.
        if ( dtx_LinkInstance.getObj1context() == null || dtx_LinkInstance.getObj2context() == null
                || dtx_LinkInstance.getObj1context().getObjexternalkey() == null || dtx_LinkInstance.getObj2context().getObjexternalkey() == null
                || ! dtx_LinkInstance.getObj1context().getObjexternalkey().equals( dtx_LinkInstance.getObj2context().getObjexternalkey() ) )
        {
            iLinkInstance.setObj1absoluteurl(selfAbsoluteUrl);
            iLinkInstance.setObj2absoluteurl(targetAbsoluteUrl);
        }

        return iLinkInstance;
    }

    public List<IBASECustomFieldValue> convertCustomFieldValueList(final IBASE_ObjectML instance, final List<? extends IBASE_CustomFieldValue> customFieldValueListInput, final boolean isFallbackInstance)
    {
        List<IBASECustomFieldValue> customFieldValueList = Lists.newArrayList();
        // Each value's custom field is first converted to an adapter field; the service then
        // builds the adapter value from the instance, with isFallbackInstance passed through. A
        // null input list throws NullPointerException.
        for (IBASE_CustomFieldValue customFieldValue: customFieldValueListInput) {
            IBASECustomField customField = convert(customFieldValue.getCustomField());
            customFieldValueList.add(getCustomFieldService().convert(customField, instance, isFallbackInstance));
        }
        return customFieldValueList;
    }

    /**
     * Brings one adapter object into a domain instance. Without a target, one is found or created
     * by external key through the repository of the matching domain class. The diff is cleared,
     * unmapped custom fields may be registered, one type-specific path fills the instance,
     * prepersist runs for paths that mark the conversion done, and any resulting diff is cached.
     */
    public IBASE_Object convert(final AUDITLOG_action action, final String operationComment, final IBASEObject source, final IBASE_Object target, final IDTX_ContentProviderContext contentProviderContextInstance, List<IDTX_SyncField> syncFields, boolean autoCreateCustomFields, final boolean ignoreNullValues)
    {
        // A null list becomes a new list, because later steps add to it and iterate over it.
        if (syncFields == null) {
            syncFields = Lists.newArrayList();
        }
        Object converted = target;
        // The repository lookup happens only when no target was given.
        if ( converted == null && source != null)
        {
            Repository<?, String> sourceClassRepo = null;

            // The domain class name is derived from the adapter object. A class without a
            // repository leaves converted null, which ends in the error message at the bottom.
            String cockpitClassName = CockpitAdapterConverter.getCockpitClassName(source);
            sourceClassRepo = beanUtils.getRepoForClass(cockpitClassName);
            if (sourceClassRepo != null) {
                // Existing instances are found by the source's external record id within the given
                // context.
                converted = (IBASE_Object) sourceClassRepo.findOrCreateByExternalKey(contentProviderContextInstance, source.getObjexternalcontentproviderrecordid());
                if(converted == null)
                {
                    // A null lookup result falls back to a fresh instance with defaults.
                    converted = (IBASE_Object) sourceClassRepo.getNewWithDefaults();
                } else if(((IBASE_Object)converted).getObjexternalcontentprovidercontext() != null
                        && StringUtils.isBlank(source.getObjexternalcontextcode())) {
                    // An existing instance that already belongs to a context lends that context's
                    // external key to a source without a context code, so later steps see the same
                    // code.
                    source.setObjexternalcontextcode(((IBASE_Object) converted).getObjexternalcontentprovidercontext().getObjexternalkey());
                }
            }
        }

        // The diff is cleared first, so the diff cached at the end holds only the changes of this
        // conversion.
        if (converted != null && ((IBASE_Object) converted).getDiff() != null) {
            ((IBASE_Object)converted).getDiff().clear();
        }
        if (converted != null)
        {
            boolean conversionDone = false;
            // Tasks returned by the named query for the store's external record id are linked to
            // the store, but only those in the same context; tasks of other contexts keep their
            // process instance.
            if (converted instanceof IPROCEX_ExecutionStore) {
                IPROCEX_ExecutionStore executionStore = (IPROCEX_ExecutionStore) converted;
                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("processInstanceTmpId", executionStore.getObjexternalcontentproviderrecordid());
                List<ITASK_Task> tasksList = base_QueryService.runNamedQuery("task_Task.updateProcessInstance", queryParams);
                for (ITASK_Task task : tasksList) {
                    if (StringUtils.equals(task.getObjexternalcontentprovidercontextId(), executionStore.getObjexternalcontentprovidercontextId())) {
                        task.setProcessinstance((com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore) converted);
                    }
                }
            }
            // Execution stores always register unmapped custom fields, whatever the caller asked.
            if (converted instanceof IPROCEX_ExecutionStore) {
                autoCreateCustomFields = true;
            }

            else if (converted instanceof ICCM_Base) {
                // A CCM instance with no sync fields takes the fields of the context's default
                // create group and then does not auto-create; the context is dereferenced here, so
                // it must be non-null for CCM instances.
                if (syncFields.isEmpty() && contentProviderContextInstance.getDxdefaultfieldgroupcreate() != null) {
                    syncFields = Lists.newArrayList(contentProviderContextInstance.getDxdefaultfieldgroupcreate().getDxfields());
                    autoCreateCustomFields = false;
                }
                if (syncFields == null) {
                    syncFields = Lists.newArrayList();
                    autoCreateCustomFields = true;
                }
            }

            // automatically create custom fields which are not yet mapped
            if (autoCreateCustomFields) {
                // For each adapter custom field of an ML source, the domain field is resolved by
                // its record id, and a sync field is added when none in the list already points at
                // that domain field.
                String fieldId = null;
                    if(source instanceof IBASEObjectML) {
                        for (IBASECustomFieldValue customFieldValue : ((IBASEObjectML) source).getCustomFields()) {
                            IBASECustomField toolCustomField = customFieldValue.getCustomField();
                            if (toolCustomField != null) {
                                fieldId = toolCustomField.getObjexternalcontentproviderrecordid();

                                IBASE_CustomField cockpitCustomField = base_CustomFieldsService.getCustomField(fieldId,
                                        (DTX_ContentProviderContext) contentProviderContextInstance, toolCustomField, true);
                                if (cockpitCustomField != null) {
                                    // remember the custom field in the adapter instance
                                    toolCustomField.setCockpitId(cockpitCustomField.getId());

                                    // Duplicates are detected by the domain custom field id, so a
                                    // field already reached through another sync field is not
                                    // added twice.
                                    boolean customFieldExists = false;
                                    for (IDTX_SyncField syncField : syncFields) {
                                        if (syncField != null && syncField.getCustomField() != null
                                                && StringUtils.equals(syncField.getCustomField().getCockpitId(), cockpitCustomField.getId())) {
                                            customFieldExists = true;
                                            break;
                                        }
                                    }
                                    // add the sync field to the synched field list
                                    if (!customFieldExists) {
                                        // The sync field is found or created by the field's record
                                        // id in this context, linked, saved and appended, so the
                                        // steps below also process the new field.
                                        DTX_SyncField syncField = dTX_SyncFieldRepository.findOrCreateByExternalKey(contentProviderContextInstance, fieldId);
                                        syncField.setCustomField(cockpitCustomField);
                                        dTX_SyncFieldRepository.save(syncField);
                                        syncFields.add(syncField);
                                    }
                                }
                            }
                        }
                    }
            }

            // Every domain object gets the header fields and the field-by-field copy of
            // convertPrepareInstance, which returns null when source times lie beyond tomorrow.
            if (converted instanceof IBASE_Object) {
                converted = convertPrepareInstance(action, operationComment, source, (IBASE_Object) converted, contentProviderContextInstance, syncFields);
                // Template sources are additionally run through the generic converter, honouring
                // ignoreNullValues; a null template flag counts as false.
                if(source.getObjtemplate() != null && source.getObjtemplate()) {
                    converted = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, (IBASE_Object)converted, ignoreNullValues);
                }
            }

            if (converted instanceof IBASE_ObjectML)
            {
                IBASE_ObjectML baseTargetInstance = (IBASE_ObjectML) converted;

                // The target's original descriptions are cleaned to XHTML; nothing is written back
                // when the German result is blank.
                String converted_de = returnXhtml(baseTargetInstance.getDescriptionMLStringOrig_de());
                String converted_en = returnXhtml(baseTargetInstance.getDescriptionMLStringOrig_en());
                if (StringUtils.isNotBlank(converted_de)) {
                    // Only with a source syntax are both languages converted to XWIKI_2_1, tidied
                    // and stripped of style lines; the null check on the English text guards
                    // dropStyleLines, which splits its input.
                    if (((IBASEObjectML) source).getDescriptionMLStringSyntax() != null) {
                        converted_de = syntaxConverter.convert(source, converted_de, ((IBASEObjectML) source).getDescriptionMLStringSyntax(), BASESyntax.XWIKI_2_1);
                        converted_en = syntaxConverter.convert(source, converted_en, ((IBASEObjectML) source).getDescriptionMLStringSyntax(), BASESyntax.XWIKI_2_1);
                        converted_de = syntaxConverter.cleanup(converted_de);
                        converted_en = syntaxConverter.cleanup(converted_en);
                        converted_de = dropStyleLines(converted_de);
                        if (converted_en != null) {
                            converted_en = dropStyleLines(converted_en);
                        }
                    }
                    // Without a source syntax the XHTML produced by returnXhtml is stored as it
                    // is.
                    baseTargetInstance.setDescriptionMLString_de(converted_de);
                    baseTargetInstance.setDescriptionMLString_en(converted_en);
                }
            }

            // Tasks are also filled by the generic converter, and take their object instance from
            // the process instance's trigger when it is blank.
            if (converted instanceof ITASK_Task) {
                    converted = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, (IBASE_Object)converted, ignoreNullValues);
                    ITASK_Task taskInstance = (ITASK_Task) converted;
                    if (StringUtils.isBlank(taskInstance.getObjectInstance()) && taskInstance.getProcessinstance() != null) {
                        taskInstance.setObjectInstance(taskInstance.getProcessinstance().getTriggeredByObject());
                    }

                    if(source instanceof ITASKTask) {
                        ITASKTask sourceTask = (ITASKTask) source;

                        taskInstance.setPriority( sourceTask.getPriority() );

                        // The assignee is resolved through the contributor conversion, which may
                        // create and save a contributor; a contributor without assignments leaves
                        // the assignee null.
                        if(sourceTask.getAssignee() != null && source instanceof ITASKTask) {
                            // The task's assignee is the login of the contributor's first assignment.
                            DTX_Contributor assigneeContributor = convert("assignee",sourceTask.getAssignee(), contentProviderContextInstance);
                            taskInstance.setAssignee(assigneeContributor != null && assigneeContributor.getAssignments() != null && !assigneeContributor.getAssignments().isEmpty()
                                    ? assigneeContributor.getAssignments().get(0).getIsUser() : null);
                            // The assignee's first assignment becomes the assigned-to assignment.
                            if(taskInstance.getAssignee() != null && taskInstance.getAssignee().getAssignments() != null && !taskInstance.getAssignee().getAssignments().isEmpty()) {
                                taskInstance.setAssignedToAssignment(taskInstance.getAssignee().getAssignments().get(0));
                            }
                        }
                    }
                    // Marks the conversion done so prepersist runs. Only one branch of the chain
                    // runs per instance, and taking the task branch excludes all the others.
                    conversionDone = true;
            }

            else if (converted instanceof ICCM_Base) {
                    // CCM, communication and role instances each go to their own converter, and
                    // all three mark the conversion done.
                    converted = convertCCMInstance(action, operationComment, source, (IBASE_Object) converted, contentProviderContextInstance, syncFields);
                conversionDone = true;
            }

            else if (converted instanceof ICOMM_BaseObject) {
                converted = convertCOMMInstance(action, operationComment, source, (IBASE_Object) converted, contentProviderContextInstance, syncFields);
                conversionDone = true;
            }

            else if (converted instanceof IROLE_Base) {
                converted = convertRole(action, operationComment, source, (IROLE_Base) converted, contentProviderContextInstance, syncFields);
                conversionDone = true;
            }

            else if (converted instanceof ICONTENT_Folder && source instanceof ICONTENTFolder) {
                // Folders are converted, but conversionDone stays false, so prepersist is not
                // called for them.
                converted = CONTENT_AdapterConverter.convertFromAdapter((ICONTENTFolder) source, (ICONTENT_Folder) converted, true);
            }

            else if (converted instanceof ICONTENT_BaseObject && source instanceof ICONTENTBaseObject) {
                converted = CONTENT_AdapterConverter.convertFromAdapter((ICONTENTBaseObject) source, (ICONTENT_BaseObject) converted, true);

                // Documents with a stored file get their text extracted from that file, replacing
                // any earlier content text.
                if (converted != null && converted instanceof ICONTENT_Document) {
                    ICONTENT_Document documentTarget = (ICONTENT_Document) converted;
                    // automatic extraction of content text from the synced file
                    if (StringUtils.isNotBlank(documentTarget.getRelFileLocation())) {
                        String contentText = conversion_Service.extractText(documentTarget.getRelFileLocation());
                        documentTarget.setContentText(contentText);
                    }
                }
                conversionDone = true;
            }

            else if (converted instanceof IPROCEX_ExecutionStore) {
                IPROCEX_ExecutionStore executionStoreTargetInstance = (IPROCEX_ExecutionStore) converted;

                // Execution stores use the generic converter with the ignore-nulls flag set, then
                // derive activity, progress, trigger and object instance.
                converted = convertFullInstanceIgnoreNulls(action, operationComment, source, (IBASE_Object) converted, contentProviderContextInstance, syncFields);

                // fill relevant ids
                String currentActivityId = executionStoreTargetInstance.getCurrentActivityId();
                if (StringUtils.isNotBlank(currentActivityId)) {
                    // The activity is looked up by an example carrying the current activity id as
                    // external key; the first match, or null, is stored.
                    PROCESS_Activity activityExample = new PROCESS_Activity(false);
                    activityExample.setObjexternalkey(currentActivityId);
                    PROCESS_Activity activityInstance = pROCESS_ActivityRepository.findFirstOrNone(activityExample, AccessFor.FIND_INTERNAL);
                    executionStoreTargetInstance.setProcessActivity(activityInstance);

                    String bpmnXml = null;
                    // Progress is only taken from the process definition's BPMN model when that
                    // model reports a completion value for the activity.
                    if (executionStoreTargetInstance.getProcessDefinition() != null) {
                        bpmnXml = executionStoreTargetInstance.getProcessDefinition().getBpmn_xml();
                        activityInstance = (PROCESS_Activity) dataexchange_Bpmn20AdapterService.getActivityDetailsFromModel(bpmnXml, activityInstance);
                        if (activityInstance != null && activityInstance.getProcessCompletion() != null) {
                            executionStoreTargetInstance.setProgressInPerc(activityInstance.getProcessCompletion());
                        }
                    }
                }
                if (StringUtils.isBlank(executionStoreTargetInstance.getTriggeredByObject())) {
                    // Check for custom fields startedWithObjId and startedWithObj
                    BASE_CustomFieldsPublicService cfPublicService = (BASE_CustomFieldsPublicService) AppContext.getBean("base_CustomFieldsPublicService");
                    // getValue reads custom field values by name from the converted instance.
                    Object createdWithObjId = cfPublicService.getValue((IBASE_Object) converted, "startedWithObjId");
                    if (createdWithObjId != null) {
                        executionStoreTargetInstance.setTriggeredByObject(createdWithObjId.toString());
                    }
                    Object createdWithObj = cfPublicService.getValue((IBASE_Object) converted, "startedWithObj");
                    // Update subject only if the process has the same subject as the referenced object
                    if (createdWithObj != null && StringUtils.equals(executionStoreTargetInstance.getSubjectMLString(), createdWithObj.toString())) {
                        // Both languages get the same text.
                        executionStoreTargetInstance.setSubjectMLString_de(createdWithObj.toString());
                        executionStoreTargetInstance.setSubjectMLString_en(createdWithObj.toString());
                    }
                }
                // The object instance falls back to the trigger only when a trigger is set.
                if (StringUtils.isBlank(executionStoreTargetInstance.getObjectInstance()) && StringUtils.isNotBlank(executionStoreTargetInstance.getTriggeredByObject())) {
                    executionStoreTargetInstance.setObjectInstance(executionStoreTargetInstance.getTriggeredByObject());
                }

                conversionDone = true;
            }

            else if (!conversionDone) {
                        // Every other instance type goes through the generic converter with null
                        // values copied.
                        converted = convertFullInstance(action, operationComment, source, (IBASE_Object) converted, contentProviderContextInstance, syncFields);
                conversionDone = true;
            }

            // prepersist runs only for paths that set conversionDone; each such instance must
            // implement ICockpitPersist, or the cast throws ClassCastException.
            if (conversionDone) {
                ((ICockpitPersist) converted).prepersist();
            }
        }
        else if(source != null)
        {
            // Reached when no instance could be found or created for a non-null source; the
            // message names the source class.
            CockpitLogging.addError("DTXV0000050", new String[] {source.getClass().getSimpleName() + " could not be converted. Dev - ensure that the AdapterConverter is loaded in the CockpitAdapterConverter.getAdatperConverters()"});
        }
        else {
            // Reached only when both source and target are null.
            CockpitLogging.addError("DTXV0000050", new String[] {"The call to getById() of the remote tool did not return a valid result. Conversion is not possible."});
        }

        // cache diffs
        if(source != null && converted != null && ((IBASE_Object) converted).getDiff() != null && !((IBASE_Object) converted).getDiff().isEmpty()) {
            // The diff is stored in the application diff cache under the source's unique
            // identifier, so it can be read back by that key.
            String uniqueKey = beanUtils.getUniqueIdentifier(source);
            appCache.getDiffCache().put(uniqueKey, ((IBASE_Object) converted).getDiff());
        }
        return (IBASE_Object) converted;
    }

    /**
     * Removes every line that contains font-family: or ; padding and joins the rest with a line
     * feed, always adding a trailing one. Example: the lines a, font-family: x and b become a and
     * b, each followed by a line feed; an empty text gives a single line feed, and a null text
     * throws NullPointerException.
     */
    private static String dropStyleLines(String text) {
        StringBuilder convertedBuilder = new StringBuilder();
        for(String line : text.split("\\r?\\n")) {
            if(!StringUtils.contains(line, "font-family:") && !StringUtils.contains(line, "; padding")) {
                convertedBuilder.append(line).append("\n");
            }
        }
        return convertedBuilder.toString();
    }

    /**
     * prepare converting the source into the given target instance; it may return null
     *
     * @param source                         source where the actual data can be taken
     * @param targetInstance                 the instance that gets filled with the source data
     * @param contentProviderContextInstance instance of the actually used content provider context (full loaded)
     * @param syncFields                     the fields to sync; if none are given the generic converter is used
     */
    private IBASE_Object convertPrepareInstance(AUDITLOG_action action, String operationComment,
                                                IBASEObject source,
                                                IBASE_Object targetInstance,
                                                IDTX_ContentProviderContext contentProviderContextInstance,
                                                List<? extends IDTX_SyncField> syncFields) {
        LOGGER.debug("Convert {} for {}", "convertPrepareInstance", source.getItemIdentifier());

        //mark that this object is not the local sync source
        targetInstance.setObjsyncsource(false);

        //mark the context where we come from
        targetInstance.setObjexternalcontentprovidercontext(contentProviderContextInstance);
        //mark the external id of this object in the provider's system
        targetInstance.setObjexternalcontentproviderrecordid(StringUtils.getFirstNotEmpty(new String[]{
                source.getObjexternalcontentproviderrecordid(),
                targetInstance.getObjexternalcontentproviderrecordid()}));
        //copy timestamps
        targetInstance.setDxcreation(source.getDxcreation());
        // Creator and last modifier are resolved to domain contributors, which may create and save
        // them. The record id set before keeps the source's value and falls back to the target's
        // own when the source has none.
        targetInstance.setDxcreationby(this.convert("dxcreationby", source.getDxcreationby(), contentProviderContextInstance));
        targetInstance.setDxlastmodified(source.getDxlastmodified());
        targetInstance.setDxlastmodifiedby(this.convert("dxlastmodifiedby", source.getDxlastmodifiedby(), contentProviderContextInstance));

        //test if dates are not broken
        if (source.getDxcreation() != null || source.getDxlastmodified() != null) {
            // The cutoff is today's value from DateTestUtils moved one day ahead; Calendar is
            // lenient by default, so day 31 of a 31-day month plus one rolls into day 1 of the
            // next month.
            Calendar cutoff = DateTestUtils.today();
            cutoff.set(Calendar.DAY_OF_MONTH, cutoff.get(Calendar.DAY_OF_MONTH) + 1);
            boolean dxcreationIsAfterToday = false, dxlastmodifiedIsAfterToday = false;
            if (source.getDxcreation() != null)
                dxcreationIsAfterToday = DateUtils.isBeforeDate(cutoff.getTime(), source.getDxcreation());
            if (source.getDxlastmodified() != null)
                dxlastmodifiedIsAfterToday = DateUtils.isBeforeDate(cutoff.getTime(), source.getDxlastmodified());
            // Either time beyond the cutoff cancels this object: an error event is logged and null
            // is returned, while the context, record id, times and contributors already set stay
            // on the target.
            if (dxcreationIsAfterToday || dxlastmodifiedIsAfterToday) {
                cockpitEventLogging.addGeneric(Severity.ERROR,
                        "Import cancelled due to huge time difference",
                        "The current job was ended due to time difference. Please contact Cockpit365 support for assistance.");
                return null;
            }
        }

        Map<String, Object> currentCustomFieldValues = Maps.newHashMap();
        List<IBASE_CustomFieldValue> customFieldsList = null;
        // Only persisted ML targets, those with an id, load their current custom field values. The
        // snapshot keyed by custom field id lets addValueChanged record old against new values.
        if (targetInstance.getId() != null && targetInstance instanceof IBASE_ObjectML) {
            customFieldsList = getCustomFieldService().customFieldsDataProvider(targetInstance);
            ((IBASE_ObjectML) targetInstance).setCustomFields(customFieldsList);

            //save the current CustomField values for comparison with the new values and logging
            for (IBASE_CustomFieldValue customFieldValue : customFieldsList) {
                Object cfValue = base_CustomFieldsService.getCustomFieldValue(targetInstance, customFieldValue);
                currentCustomFieldValues.put(customFieldValue.getCustomFieldId(), cfValue);
            }
        }

        // With sync fields only the listed aspects are copied; without any, the generic converter
        // copies everything with null values included.
        if (syncFields != null && !syncFields.isEmpty()) {
            for (IDTX_SyncField dtx_SyncField : syncFields) {

                //set the default syncfieldtype to customfieldtype if none has been previously set
                DTX_SyncFieldType syncFieldType = dtx_SyncField.getFieldType();
                if (syncFieldType == null) {
                    syncFieldType = DTX_SyncFieldType.CUSTOMFIELDTYPE;
                }

                switch (syncFieldType) {
                    // Identifier and URL each copy both the internal and the user-facing variant
                    // after recording the change.
                    case ITEMIDENTIFIER:
                        if (targetInstance != null) {
                            classManager.addValueChanged(targetInstance, source, "itemIdentifier");
                            targetInstance.setItemIdentifier(source.getItemIdentifier());
                            targetInstance.setItemIdentifierUser(source.getItemIdentifierUser());
                        }
                        break;
                    case ITEMURL:
                        if (targetInstance != null) {
                            classManager.addValueChanged(targetInstance, source, "itemUrl");
                            targetInstance.setItemUrl(source.getItemUrl());
                            targetInstance.setItemUrlUser(source.getItemUrlUser());
                        }
                        break;
                    case CUSTOMFIELDTYPE:
                        // Custom fields apply only to ML targets; the service reads the value from
                        // the source for this context.
                        if (dtx_SyncField.getCustomField() != null && targetInstance instanceof IBASE_ObjectML) {
                            BASE_CustomFieldValue base_CustomFieldValue = this.getCustomFieldService().convert(dtx_SyncField.getCustomField(), source, (IBASE_ObjectML) targetInstance, (DTX_ContentProviderContext) contentProviderContextInstance);

                            if (base_CustomFieldValue != null) {
                                //Html2XWiki Convert the Custom field values
                                if (base_CustomFieldValue.getTextSyntax() != null) {
                                    String convertedValue = base_CustomFieldValue.getStringValue();
                                    if (HtmlUtils.isHtml(convertedValue) && StringUtils.isNotBlank(convertedValue)) {
                                        convertedValue = this.returnXhtml(convertedValue);
                                        convertedValue = syntaxConverter.convert(null,
                                                convertedValue,
                                                BASESyntax.valueOf(base_CustomFieldValue.getTextSyntax().name()),
                                                BASESyntax.XWIKI_2_1
                                        );
                                        convertedValue = syntaxConverter.cleanup(convertedValue);
                                        base_CustomFieldValue.setStringValue(convertedValue);
                                    }
                                    convertedValue = base_CustomFieldValue.getTextValue();
                                    if (HtmlUtils.isHtml(convertedValue) && StringUtils.isNotBlank(convertedValue)) {

                                        //Fix some issue of the html value and make valid XHTML
                                        convertedValue = this.returnXhtml(convertedValue);
                                        convertedValue = syntaxConverter.convert(null,
                                                convertedValue,
                                                BASESyntax.valueOf(base_CustomFieldValue.getTextSyntax().name()),
                                                BASESyntax.XWIKI_2_1
                                        );
                                        convertedValue = syntaxConverter.cleanup(convertedValue);
                                        base_CustomFieldValue.setTextValue(convertedValue);
                                    }
                                }

                                // The change is recorded against the snapshot before the new value
                                // is stored.
                                classManager.addValueChanged(base_CustomFieldValue, (IBASE_ObjectML) targetInstance, currentCustomFieldValues);
                                this.getCustomFieldService().setCustomField(targetInstance, base_CustomFieldValue);
                            }
                        }
                        break;
                    case SUMMARY:
                        // Both subjects pass through leftPure with a limit of 250.
                        if (targetInstance instanceof IBASE_ObjectML) {
                            classManager.addValueChanged(targetInstance, source, "subjectMLString_de");
                            ((IBASE_ObjectML) targetInstance).setSubjectMLString_de(StringUtils.leftPure(((IBASEObjectML) source).getSubjectMLString_de(), 250));

                            classManager.addValueChanged(targetInstance, source, "subjectMLString_en");
                            ((IBASE_ObjectML) targetInstance).setSubjectMLString_en(StringUtils.leftPure(((IBASEObjectML) source).getSubjectMLString_en(), 250));
                        }
                        break;
                    case DESCRIPTION:
                        if (targetInstance instanceof IBASE_ObjectML) {
                            IBASE_ObjectML targetInstanceML = ((IBASE_ObjectML) targetInstance);
                            IBASEObjectML sourceInstanceML = ((IBASEObjectML) source);

                            //log and copy the syntax first, the description values are set below
                            if (sourceInstanceML.getDescriptionMLStringSyntax() != null) {
                                // The domain syntax constant is chosen by the name of the adapter
                                // constant.
                                classManager.addValueChanged(targetInstance, source, "descriptionMLStringSyntax");
                                targetInstanceML.setDescriptionMLStringSyntax(BASE_Syntax.valueOf(sourceInstanceML.getDescriptionMLStringSyntax().name()));
                            }

                            // Conversion runs only for a set syntax other than NONE; otherwise the
                            // stored descriptions are copied as they are.
                            if ((sourceInstanceML.getDescriptionMLStringSyntax() != null) && (!BASESyntax.NONE.equals(sourceInstanceML.getDescriptionMLStringSyntax()))) {
                                // convert de and en -------------------
                                String convertText_de = this.returnXhtml(sourceInstanceML.getDescriptionMLStringOrig_de());
                                String convertText_en = this.returnXhtml(sourceInstanceML.getDescriptionMLStringOrig_en());
                                String converted_de = syntaxConverter.convert(null,
                                        convertText_de,
                                        sourceInstanceML.getDescriptionMLStringSyntax(),
                                        BASESyntax.XWIKI_2_1
                                );
                                String converted_en = syntaxConverter.convert(null,
                                        convertText_en,
                                        sourceInstanceML.getDescriptionMLStringSyntax(),
                                        BASESyntax.XWIKI_2_1
                                );
                                String descriptionMLString_de = StringUtils.cleanupXwikiSyntax(converted_de);
                                String descriptionMLString_en = StringUtils.cleanupXwikiSyntax(converted_en);
                                //if resulting Description is empty then use the original value, to avoid loss of data
                                if (StringUtils.isBlank(converted_de) && !StringUtils.isBlank(convertText_de))
                                    descriptionMLString_de = convertText_de;
                                if (StringUtils.isBlank(converted_en) && !StringUtils.isBlank(convertText_en))
                                    descriptionMLString_en = convertText_en;

                                // The converted text is also written back into the source adapter
                                // object.
                                sourceInstanceML.setDescriptionMLString_de(descriptionMLString_de);
                                sourceInstanceML.setDescriptionMLString_en(descriptionMLString_en);

                                classManager.addValueChanged(targetInstance, source, "descriptionMLString_de");
                                ((IBASE_ObjectML) targetInstance).setDescriptionMLString_de(descriptionMLString_de);
                                classManager.addValueChanged(targetInstance, source, "descriptionMLString_en");
                                ((IBASE_ObjectML) targetInstance).setDescriptionMLString_en(descriptionMLString_en);

                                //add the orig-fields as well!
                                classManager.addValueChanged(targetInstance, source, "descriptionMLStringOrig_de", true);
                                ((IBASE_ObjectML) targetInstance).setDescriptionMLStringOrig_de(sourceInstanceML.getDescriptionMLStringOrig_de());
                                // The original texts are recorded with the extra true flag and
                                // copied untouched, so both converted and original descriptions
                                // are kept on the target.
                                classManager.addValueChanged(targetInstance, source, "descriptionMLStringOrig_en", true);
                                ((IBASE_ObjectML) targetInstance).setDescriptionMLStringOrig_en(sourceInstanceML.getDescriptionMLStringOrig_en());

                                //NOTE: in case we have source attachments we have to replace them with our latest content!
                                if (sourceInstanceML instanceof IBASEObjectMLWithAttachments) {

                                    IBASEObjectMLWithAttachments sourceInstanceMLWithAttachments = (IBASEObjectMLWithAttachments) sourceInstanceML;
                                    // Image links are rewritten only when the source has
                                    // attachments. References are collected from the German text
                                    // and replaced in both languages, and the rewritten texts
                                    // overwrite the descriptions set before.
                                    if (sourceInstanceMLWithAttachments.getAttachments() != null && !sourceInstanceMLWithAttachments.getAttachments().isEmpty()) {

                                        for (ICONTENTDocument attachment : sourceInstanceMLWithAttachments.getAttachments()) {
                                            // Image references are matched by their external
                                            // record id with "&amp;" unescaped. For example, an id
                                            // "a?x=1&amp;y=2" matches "[[image:a?x=1&y=2|w=80]]",
                                            // and the link text "a?x=1&y=2|w=80" becomes the
                                            // attachment's file name in both languages.
                                            String[] linkRefs = StringUtils.substringsBetween(descriptionMLString_de, "[[image:", "]]");
                                            if (linkRefs != null && linkRefs.length > 0) {
                                                for (String linkRef : linkRefs) {
                                                    if (StringUtils.startsWith(linkRef, StringUtils.replace(attachment.getObjexternalcontentproviderrecordid(), "&amp;", "&"))) {
                                                        descriptionMLString_de = StringUtils.replace(descriptionMLString_de, linkRef, attachment.getFileName());
                                                        descriptionMLString_en = StringUtils.replace(descriptionMLString_en, linkRef, attachment.getFileName());
                                                    }
                                                }
                                            }
                                        }
                                        ((IBASE_ObjectML) targetInstance).setDescriptionMLString_de(descriptionMLString_de);
                                        ((IBASE_ObjectML) targetInstance).setDescriptionMLString_en(descriptionMLString_en);
                                    }
                                }

                            } else {
                                classManager.addValueChanged(targetInstance, source, "descriptionMLString_de");
                                targetInstanceML.setDescriptionMLString_de(sourceInstanceML.getDescriptionMLString_de());
                                classManager.addValueChanged(targetInstance, source, "descriptionMLString_en");
                                targetInstanceML.setDescriptionMLString_en(sourceInstanceML.getDescriptionMLString_en());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            //if no field filters are given in sync-process run the generic converter
            targetInstance = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, targetInstance, false);
        }


        // May return a different instance than it was given when the generic converter runs, and
        // null only from the time check.
        return targetInstance;
    }

    //Fix some issue of the html value and make valid XHTML
    private String returnXhtml(String html) {

        // A null or blank input is returned unchanged.
        String xhtml = html;

        //Fix some issue of the html value and make valid XHTML
        if (StringUtils.isNotBlank(xhtml)) {
            // Jsoup.clean with the relaxed allow list strips tags and attributes outside that
            // list, such as script elements; the body is then serialised in XML syntax with XHTML
            // entity escaping, so void tags come out closed.
            xhtml = Jsoup.clean(xhtml, Whitelist.relaxed());
            Document htmlDocument = Jsoup.parse(xhtml);
            htmlDocument.outputSettings().syntax(Document.OutputSettings.Syntax.xml);
            htmlDocument.outputSettings().escapeMode(Entities.EscapeMode.xhtml);
            xhtml = htmlDocument.body().html();
            // Text that does not start with a tag is wrapped, so the result always has a root
            // element. For example, "a & b" becomes "<span>a &amp; b</span>".
            if (!StringUtils.startsWith(xhtml, "<"))
                xhtml = "<span>" + xhtml + "</span>";
        }

        return xhtml;
    }

    /**
     * various converters starting from the most detailed ones
     */
    public DTX_Contributor convert(String fieldName, IDTXContributor source, IDTX_ContentProviderContext contentProviderContextInstance) {
        // A null source gives null without touching the repository.
        if (source == null) return null;

        //take the userid and if not exists then the email address
        String identifier = (StringUtils.isBlank(source.getUserId()) ? source.getEmailAddress() : source.getUserId());
        // The external key is the user id, or the e-mail address when the user id is blank.
        DTX_Contributor contributor = this.dTX_ContributorRepository.findOrCreateByExternalKey(contentProviderContextInstance, identifier);
        if (contributor != null) {
            // The subject prefers the display name and falls back to the e-mail address, in both
            // languages.
            if (StringUtils.isNotBlank(source.getDisplayName())) {
                contributor.setSubjectMLString_de(source.getDisplayName());
                contributor.setSubjectMLString_en(source.getDisplayName());
            } else {
                contributor.setSubjectMLString_de(source.getEmailAddress());
                contributor.setSubjectMLString_en(source.getEmailAddress());
            }

            //map basic attributes
            contributor.setDisplayName(contributor.getSubjectMLString());
            contributor.setUserId(source.getUserId());
            contributor.setEmailAddress(source.getEmailAddress());
            contributor.prepersist();

            //now look for same user in local system and relatedperson as well
            if (contributor.getAssignments() == null || contributor.getAssignments().isEmpty()) {
                // Local matching happens only for contributors without assignments, so a
                // contributor that has been linked once keeps its assignments on later calls.
                USER_Login user_LoginExample = null;
                USER_Login linkWithUser = null;

                //first check for userid
                if (StringUtils.isNotBlank(contributor.getUserId())) {
                    user_LoginExample = new USER_Login(false);
                    user_LoginExample.setUsername(contributor.getUserId());
                    // Login lookup by username first and by e-mail address only when that finds
                    // nothing; the first match or null is used.
                    linkWithUser = uSER_LoginRepository.findFirstOrNone(user_LoginExample, AccessFor.FIND_INTERNAL);
                }

                //check for email if no user found so far
                if (linkWithUser == null && StringUtils.isNotBlank(contributor.getEmailAddress())) {
                    user_LoginExample = new USER_Login(false);
                    user_LoginExample.setEmailaddress(contributor.getEmailAddress());
                    linkWithUser = uSER_LoginRepository.findFirstOrNone(user_LoginExample, AccessFor.FIND_INTERNAL);
                }

                //if user found in system now
                if (linkWithUser != null) {
                    ORGANIZATION_Assignment assignmentExample = new ORGANIZATION_Assignment(false);
                    assignmentExample.setIsUser(linkWithUser);
                    // All assignments of the matched login are attached, along with each
                    // assignment's person when it has one.
                    List<ORGANIZATION_Assignment> userAssignments = oRGANIZATION_AssignmentRepository.find(assignmentExample, AccessFor.FIND_INTERNAL);

                    if (userAssignments != null && !userAssignments.isEmpty()) {
                        for (ORGANIZATION_Assignment userAssignment : userAssignments) {
                            contributor.addAssignments(userAssignment);
                            if (userAssignment.getIsPerson() != null)
                                contributor.addRelatedPersons(userAssignment.getIsPerson());
                        }
                    }
                }
            }

            //Only save if diff !
            if (contributor.getDiff() != null && !contributor.getDiff().isEmpty())
                dTX_ContributorRepository.save(contributor);

        } else {
            // Reached when the repository yields no contributor for the identifier.
            CockpitLogging.addWarning("DTXV0000065", new String[]{"Contributor", "UserId() or EmailAddress()"});
        }
        // The contributor is returned whether or not it was saved.
        return contributor;
    }

    /**
     * converter plugin for particular object types (e-mails)
     */
    private IBASEObject convertCOMMInstance(IBASEObject target, IBASE_ObjectML source, IDTX_ContentProviderContext contentProviderContextInstance) {

        // Copies an e-mail only when the target is an adapter e-mail and the source a domain
        // e-mail; any other pair returns the target unchanged.
        if (target != null &&
                target instanceof ICOMMEMail &&
                source instanceof ICOMM_EMail) {

            ICOMM_EMail sourceInstance = (ICOMM_EMail) source;
            ICOMMEMail targetInstance = (ICOMMEMail) target;

            targetInstance.setMailto(sourceInstance.getMailto());
            targetInstance.setSubjectMLString_de(sourceInstance.getSubjectMLString_de());
            targetInstance.setSubjectMLString_en(sourceInstance.getSubjectMLString_en());

            targetInstance.setBodyhtmltext(sourceInstance.getBodyhtmltext());
            targetInstance.setBodyplaintext(sourceInstance.getBodyplaintext());

            //add attachments
            targetInstance.setAttachments(Lists.newArrayList());
            // The attachment list is reset before copying, so the target ends with exactly one new
            // document per source attachment, each holding only its relative file location.
            if (sourceInstance.getAttachments() != null && !sourceInstance.getAttachments().isEmpty()) {
                for (ICONTENT_Document attachment : sourceInstance.getAttachments()) {
                    ICONTENTDocument targetAttachment = new CONTENTDocumentImpl();
                    targetAttachment.setRelFileLocation(attachment.getRelFileLocation());
                    targetInstance.addAttachments(targetAttachment);
                }
            }
        }

        return target;
    }	

	/**
	 * convertCOMMInstance: converts a single communication instance into the target instance
	 */
	private IBASE_Object convertCOMMInstance(final AUDITLOG_action action, final String operationComment, final IBASEObject source, IBASE_Object targetInput, final IDTX_ContentProviderContext contentProviderContextInstance, final List<? extends IDTX_SyncField> syncFields) {
		IBASE_Object targetInstance = targetInput;
		// Every communication object is first filled by the generic converter with null values
		// copied.
		if(targetInstance != null && targetInstance instanceof ICOMM_BaseObject && source != null) {
			targetInstance = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, targetInstance, false);
		}
		// For e-mails the listed sync fields then copy single parts; the source must be an adapter
		// e-mail for the cast that follows.
		if(targetInstance != null && targetInstance instanceof ICOMM_EMail && source != null) {
			ICOMM_EMail targetEmailInstance = (ICOMM_EMail)targetInstance;
			ICOMMEMail sourceEmailInstance = (ICOMMEMail)source;

			// email specific attributes
			for (IDTX_SyncField dtx_SyncField : syncFields) {
				// A missing field type counts as a custom field.
				switch (dtx_SyncField.getFieldType() != null ? dtx_SyncField.getFieldType() : DTX_SyncFieldType.CUSTOMFIELDTYPE) {
					case CUSTOMFIELDTYPE:
						if(dtx_SyncField.getCustomField() != null) {
							// The custom field's record id, upper-cased, picks the part: a record
							// id of mailTo copies the recipient, and ids other than the four
							// listed are ignored.
							switch(dtx_SyncField.getCustomField().getObjexternalcontentproviderrecordid().toUpperCase()) {
								case "MAILTO":
									targetEmailInstance.setMailto(sourceEmailInstance.getMailto());
									break;
								case "MAILFROM":
									targetEmailInstance.setMailfrom(sourceEmailInstance.getMailfrom());
									break;
								case "PLAINPART":
									targetEmailInstance.setBodyplaintext(sourceEmailInstance.getBodyplaintext());
									break;
								case "HTMLPART":
									targetEmailInstance.setBodyhtmltext(sourceEmailInstance.getBodyhtmltext());
									break;
							}
						}
						break;
					case ATTACHMENTS:
						// The attachment list is replaced, not merged; each source attachment
						// becomes a new document converted with no existing target.
						targetEmailInstance.setAttachments(Lists.newArrayList());
						if(sourceEmailInstance.getAttachments() != null && !sourceEmailInstance.getAttachments().isEmpty()) {
							for(ICONTENTBaseObject sourceAttachment : sourceEmailInstance.getAttachments()) {
								if(sourceAttachment != null) {
									final CONTENT_Document attachment = (CONTENT_Document)CONTENT_AdapterConverter.convertFromAdapter(sourceAttachment, null, false);
									if(attachment != null) {
										targetEmailInstance.addAttachments(attachment);
									}
								}
							}
						}
						break;
				}
			}
		}

		return targetInstance;
	}




	// ---------------------------------
	// role
	// ---------------------------------
	/**
	 * convertRole: converts a single role instance into the target instance
	 */
	private IROLE_Base convertRole(final AUDITLOG_action action, final String operationComment, final IBASEObject source, IROLE_Base targetInput, final IDTX_ContentProviderContext contentProviderContextInstance, final List<? extends IDTX_SyncField> syncFields) {
		IBASE_Object targetInstance = targetInput;
		// Only adapter role sources are handled; anything else returns the target unchanged.
		if(targetInstance != null && targetInstance instanceof IROLE_Base && source != null && source instanceof IROLEBase) {
			// The generic converter runs with the ignore-nulls flag set, then
			// convertPrepareInstance applies header fields and sync fields.
			targetInstance = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, targetInstance, true);
			IROLEBase sourceRole = (IROLEBase)source;
			// prepare instance
			targetInstance = convertPrepareInstance(action, operationComment, source, targetInstance, contentProviderContextInstance, syncFields);
			// convert contact
			if(sourceRole.getMaincontact() != null) {
			    // maincontact
			    ICRM_Person person = convertPerson(action, operationComment, sourceRole.getMaincontact(), null, contentProviderContextInstance,syncFields);
			    // The main contact becomes a new person built from the source contact, is tied to
			    // this context and persisted before it is set on the role.
			    person.setObjexternalcontentprovidercontext(contentProviderContextInstance);
			    beanUtils.persist(person);
			    ((IROLE_Base)targetInstance).setMaincontact(person);
			}
		}
		return (IROLE_Base)targetInstance;
	}

    /**
     * convertPerson: converts a single person instance into the target instance
     */
    private ICRM_Person convertPerson(final AUDITLOG_action action, final String operationComment, final IBASEObject source, ICRM_Person target, final IDTX_ContentProviderContext contentProviderContextInstance, final List<? extends IDTX_SyncField> syncFields) {
        // Only source and target reach the generic converter, with the ignore-nulls flag false.
        return (ICRM_Person)CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, target, false);
    }



	// ---------------------------------
	// control
	// ---------------------------------

	/**
	 * convertFullInstance: converts a single object instance into the target instance
	 */
	private IBASE_Object convertFullInstance(final AUDITLOG_action action, final String operationComment, final IBASEObject source, IBASE_Object target, final IDTX_ContentProviderContext contentProviderContextInstance, final List<? extends IDTX_SyncField> syncFields) {
		// Only source and target reach the generic converter, with the ignore-nulls flag false.
		return CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, target, false);
	}

	/**
	 * convertFullInstanceIgnoreNulls: converts a single object instance into the target instance, ignoring null values
	 */
	private IBASE_Object convertFullInstanceIgnoreNulls(final AUDITLOG_action action, final String operationComment, final IBASEObject source, IBASE_Object target, final IDTX_ContentProviderContext contentProviderContextInstance, final List<? extends IDTX_SyncField> syncFields) {
		// Same as convertFullInstance but passes true for the ignore-nulls flag.
		return CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, target, true);
	}
	
	// -------------------------------------------------------------------------------
	// CONVERT SYSTEM CCMINSTANCE
	
	private IBASE_Object convertCCMInstance(
			AUDITLOG_action action, String operationComment, 
			IBASEObject source, 
			IBASE_Object targetInstance,
			IDTX_ContentProviderContext contentProviderContextInstance, 
			List<? extends IDTX_SyncField> syncFields
	) {
		
		// Returns the target unchanged unless it is a CCM instance and a source is given.
		if(targetInstance==null || !(targetInstance instanceof ICCM_Base) || source==null)
			return targetInstance;
		
		// Without sync fields only the parent linking after the loop runs.
		if(syncFields!=null && !syncFields.isEmpty()) {
		
			ICCM_Base targetInstanceCCM = targetInstance instanceof ICCM_Base ? (ICCM_Base)targetInstance : null;
			
			for(IDTX_SyncField dtx_SyncField : syncFields) {
				DTX_SyncFieldType syncFieldType = dtx_SyncField.getFieldType();
				if(syncFieldType==null)
					syncFieldType=DTX_SyncFieldType.CUSTOMFIELDTYPE;
				switch(syncFieldType) {
				case CUSTOMFIELDTYPE : {
					// collects the diffs of this custom field; the list is not used further
					if(dtx_SyncField.getCustomField()!=null && StringUtils.isNotBlank(dtx_SyncField.getCustomField().getObjexternalkey())) {
						String custFieldExternalKey = dtx_SyncField.getCustomField().getObjexternalkey();
						List<Diff> addToDiffList = Lists.newArrayList();
						for(Diff diff : targetInstance.getDiff()) {
							if(StringUtils.equalsIgnoreCase(custFieldExternalKey, diff.getAttrExternalKey())) {
								addToDiffList.add(diff);
							}
						}
					}
				} break;
				case ATTACHMENTS : {
					// The attachment list is rebuilt from the source. Each document is found or
					// created by record id in the context and filled from the adapter, and a
					// change is recorded only for documents whose last sync action is CREATED.
					if(targetInstanceCCM instanceof ICCM_Base && source instanceof ICCMBase) {
						targetInstanceCCM.setAttachments(Lists.newArrayList());
						if(((ICCMBase)source).getAttachments()!=null && !((ICCMBase)source).getAttachments().isEmpty()) {
							for(ICONTENTBaseObject sourceAttachment : ((ICCMBase)source).getAttachments()) {
								CONTENT_Document attachment = cONTENT_DocumentRepository.findOrCreateByExternalKey(contentProviderContextInstance, sourceAttachment.getObjexternalcontentproviderrecordid());
								attachment = (CONTENT_Document) CONTENT_AdapterConverter.convertFromAdapter(
										sourceAttachment, 
										attachment, 
										false);
								if(attachment!=null) {
									targetInstanceCCM.addAttachments(attachment);
									if(AUDIT_ModificationEvent.CREATED.equals(
											attachment.getObjexternalcontentproviderlastsyncaction()
											))
										classManager.addValueChanged(targetInstanceCCM, source, "attachments",true);
								}
							}
						}
					}
				} break;
				case COMMENTS : {
					// Comments work like attachments, but only for work items, and each comment is
					// saved right after conversion.
					if(targetInstanceCCM instanceof ICCM_WorkItem && source instanceof ICCMWorkItem) {
						((ICCM_WorkItem)targetInstanceCCM).setComments(Lists.newArrayList());
						if(((ICCMWorkItem)source).getComments()!=null && !((ICCMWorkItem)source).getComments().isEmpty()) {
							COMM_Comment comment = null;
							for(ICOMMComment sourceComment : ((ICCMWorkItem)source).getComments()) {
								comment = cOMM_CommentRepository.findOrCreateByExternalKey(contentProviderContextInstance, sourceComment.getObjexternalcontentproviderrecordid());
					
								// A comment without a context code takes the work item's code
								// before it is converted.
								if(StringUtils.isBlank(sourceComment.getObjexternalcontextcode())) {
									sourceComment.setObjexternalcontextcode(source.getObjexternalcontextcode());
								}
								comment = (COMM_Comment) COMM_AdapterConverter.convertFromAdapter(
										sourceComment ,  
										comment, 
										false);
								if(comment!=null) {
									((ICCM_WorkItem)targetInstanceCCM).addComments(comment);
									if(AUDIT_ModificationEvent.CREATED.equals(comment.getObjexternalcontentproviderlastsyncaction()))
										classManager.addValueChanged(targetInstanceCCM, source, "comments",true);
									cOMM_CommentRepository.save(comment);
								}
							}
						}
					}
				} break;
				case TYPE : {
					// The item type is resolved from the adapter type object first, then by name
					// with a lower-case key and the original name; nothing changes when neither
					// finds one.
					if(ccm_Service!=null && targetInstanceCCM!=null ) {
						CCM_ItemType ccm_ItemTypeInstance = null;
						if(((ICCMBase)source).getItemType()!=null) {
							ccm_ItemTypeInstance = (CCM_ItemType) ccm_Service.getItemType(contentProviderContextInstance, null, ((ICCMBase)source).getItemType());
						}
						if(ccm_ItemTypeInstance==null && StringUtils.isNotBlank(((ICCMBase)source).getItemTypeName())) {
							ccm_ItemTypeInstance = (CCM_ItemType) ccm_Service.getItemTypeByName(
									contentProviderContextInstance, 
									((ICCMBase)source).getItemTypeName().toLowerCase(),
									((ICCMBase)source).getItemTypeName());
						}
						if(ccm_ItemTypeInstance!=null) {
							classManager.addValueChanged(targetInstance, source,"itemTypeName",true);
							
							targetInstanceCCM.setItemType(ccm_ItemTypeInstance);
							targetInstanceCCM.setItemTypeName(((ICCMBase)source).getItemTypeName());
							// A blank source type name is replaced by the resolved type's subject.
							if(StringUtils.isBlank(targetInstanceCCM.getItemTypeName()) && ccm_ItemTypeInstance!=null) {
								targetInstanceCCM.setItemTypeName(ccm_ItemTypeInstance.getSubjectMLString());
							}
						}
					}
				} break;
				case CURRENTSTATUS : {
					// Unlike the item type, status name and state are always written, so an
					// unresolved state clears the state while the name is still copied.
					if(ccm_Service!=null && targetInstanceCCM!=null &&
							targetInstanceCCM instanceof IBASE_ObjectMLWithWorkflow 
							&& source instanceof IBASEObjectMLWithWorkflow ) {
						ISTATEState workflowState = ((IBASEObjectMLWithWorkflow)source).getCurrentstate();
						STATE_State state_State = null;
						String workflowStateName = ((IBASEObjectMLWithWorkflow)source).getCurrentstatename();
						
						if(workflowState!=null) {
							state_State = (STATE_State) ccm_Service.getWorkflowState(contentProviderContextInstance, null, workflowState);
						}
						if(state_State==null && StringUtils.isNotBlank(workflowStateName)) {
							state_State = (STATE_State) ccm_Service.getWorkflowStateByName(
									contentProviderContextInstance, 
									workflowStateName.toLowerCase(),
									workflowStateName);
						}
						classManager.addValueChanged(targetInstance, source,"currentstatename",true);
						targetInstanceCCM.setCurrentstatename(((IBASEObjectMLWithWorkflow)source).getCurrentstatename());
						targetInstanceCCM.setCurrentstate(state_State);
					}
				} break;
				case PLANNEDFOR : {
					// Timelines follow the status pattern: by object, then by name, and both
					// timeline and name are always written.
					if(ccm_Service!=null && targetInstanceCCM!=null && 
							targetInstanceCCM instanceof ICCM_WorkItem 
					 	&& source instanceof ICCMWorkItem) {
						ICCMTimeline plannedFor = ((ICCMWorkItem)source).getPlannedFor();
						CCM_Timeline ccm_Timeline = null;
						String plannedForName = ((ICCMWorkItem)source).getPlannedForName();
						
						if(plannedFor!=null) {
							ccm_Timeline = (CCM_Timeline) ccm_Service.getTimeline(contentProviderContextInstance, null, plannedFor);
						}
						if(ccm_Timeline==null && StringUtils.isNotBlank(((ICCMWorkItem)source).getPlannedForName())) {
							ccm_Timeline = (CCM_Timeline) ccm_Service.getTimelineByName(
									contentProviderContextInstance, 
									plannedForName.toLowerCase(),
									plannedForName);
						}
						classManager.addValueChanged(targetInstance, source,"plannedFor",true);						
						((ICCM_WorkItem)targetInstanceCCM).setPlannedFor(ccm_Timeline);
						((ICCM_WorkItem)targetInstanceCCM).setPlannedForName(((ICCMWorkItem)source).getPlannedForName());
					}
				} break;
				case FILEDAGAINST : {
					// Category and team area are resolved separately; when only names exist, just
					// the team area name is copied.
					if(ccm_Service!=null && targetInstanceCCM!=null && 
							targetInstanceCCM instanceof ICCM_WorkItem 
					 	&& source instanceof ICCMWorkItem) {
						ICCM_Category ccm_Category = null;
						ICCMTeamArea teamArea=((ICCMWorkItem)source).getTeamArea();
						ICCMCategory category = ((ICCMWorkItem)source).getFiledAgainst();
						
						if(category!=null) {
							ccm_Category = ccm_Service.getFiledAgainst(contentProviderContextInstance, null, category);
							classManager.addValueChanged(targetInstance, source,"filedAgainst",true);
							
							((ICCM_WorkItem)targetInstanceCCM).setFiledAgainst(ccm_Category);
							
						}
						
						if(teamArea!=null) {
							ICCM_TeamArea ccm_TeamAreaInstance = ccm_Service.getTeamArea(
									contentProviderContextInstance, 
									null,
									teamArea);
							((ICCM_WorkItem)targetInstanceCCM).setTeamArea(ccm_TeamAreaInstance);
							classManager.addValueChanged(targetInstance, source,"teamArea",true);
						}
						
						if(teamArea==null && category ==null) {
							if(StringUtils.isNotBlank(((ICCMWorkItem)source).getTeamAreaName()))							
								((ICCM_WorkItem)targetInstanceCCM).setTeamAreaName(((ICCMWorkItem)source).getTeamAreaName());
						} else {
							String teamAreaName = ((ICCMWorkItem)source).getTeamAreaName();
							// Example: category Backend resolved, no team area object, blank team
							// area name. A team area named like the category is sought; if found
							// it is set with the source's name and continue moves to the next sync
							// field, otherwise the name becomes the resolved category's subject.
							// With both objects, this lookup can replace the team area set before.
							if(teamArea!=null || StringUtils.isBlank(teamAreaName)) {
								// use category as fallback
								if(category!=null) {
									ICCM_TeamArea ccm_TeamAreaInstance = ccm_Service.getTeamAreaByName(
											contentProviderContextInstance, 
											null,
											category.getSubjectMLString());
									if(ccm_TeamAreaInstance!=null) {
										((ICCM_WorkItem)targetInstanceCCM).setTeamArea(ccm_TeamAreaInstance);	
										((ICCM_WorkItem)targetInstanceCCM).setTeamAreaName(
												((ICCMWorkItem)source).getTeamAreaName());
										continue;
									}
									if(ccm_Category!=null) {
										((ICCM_WorkItem)targetInstanceCCM).setTeamAreaName(ccm_Category.getSubjectMLString());
									}
								}
							} else {
								// Reached with no team area object and a non-blank name, which
								// means a category was given; the team area is looked up by that
								// name and set even when the lookup gives null.
								ICCM_TeamArea ccm_TeamAreaInstance = ccm_Service.getTeamAreaByName(
										contentProviderContextInstance, 
										teamAreaName.toLowerCase(),
										teamAreaName);
								((ICCM_WorkItem)targetInstanceCCM).setTeamArea(ccm_TeamAreaInstance);
								
								((ICCM_WorkItem)targetInstanceCCM).setTeamAreaName(((ICCMWorkItem)source).getTeamAreaName());
							}
						}
					}
				} break;					
				case PARENT : {
					
					// A blank value, or the text null in any letter case such as NULL, clears the
					// parent identifier.
					if(StringUtils.isNotBlank(source.getParentIdentifier()) && !StringUtils.equalsIgnoreCase( source.getParentIdentifier(), "null")) {
						targetInstanceCCM.setParentIdentifier(source.getParentIdentifier());
					} else {
						targetInstanceCCM.setParentIdentifier(null);
					}
				} break;
				default :
					break;
				}
			}
		}
		
		// Parent Identifier
		
		if(StringUtils.isNotBlank(targetInstance.getParentIdentifier()) && targetInstance instanceof ICCM_WorkItem ) {
			// we must check, if any workitem points to this newly created as parent.
			// if this is the case, we need to attach this as parent.
			CCM_WorkItem workItemExample = new CCM_WorkItem(false);
			// Work items in the same context whose parent identifier equals this item's identifier
			// are sought first, then those matching its user-facing identifier; only those still
			// without a parent get this item as parent and are saved.
			workItemExample.setObjexternalcontentprovidercontext(
					targetInstance.getObjexternalcontentprovidercontext());
			workItemExample.setParentIdentifier(targetInstance.getItemIdentifier());
			List<CCM_WorkItem> workitemsWithCurrentObjectAsParent = cCM_WorkItemRepository.find(workItemExample, AccessFor.FIND_INTERNAL);
			if(workitemsWithCurrentObjectAsParent.isEmpty()) {
				workItemExample = new CCM_WorkItem(false);
				workItemExample.setObjexternalcontentprovidercontext(
						targetInstance.getObjexternalcontentprovidercontext());
				workItemExample.setParentIdentifier(targetInstance.getItemIdentifierUser());
				workitemsWithCurrentObjectAsParent = cCM_WorkItemRepository.find(workItemExample, AccessFor.FIND_INTERNAL);
			}
			for(CCM_WorkItem workitemWithCurrentAsParent : workitemsWithCurrentObjectAsParent) {
				if(workitemWithCurrentAsParent.getParent()==null) {
					workitemWithCurrentAsParent.setParent((ICCM_WorkItem) targetInstance);
					cCM_WorkItemRepository.save(workitemWithCurrentAsParent);
				}
			}
		}	
		
		
		return targetInstance;
	}
		
	// -------------------------------------------------------------------------------
	// CONVERT ID

	@Override
	public DTX_ClientConverted<IBASEObjectML> convertObjectById(
			String transferProfileId, 
			IBASE_Object source) {
		
		// The argument is tried as id first, then as external key.
		IDTX_TransferProfile transferProfile = dTX_TransferProfileRepository.getById(transferProfileId);
		if(transferProfile==null)
			transferProfile = dTX_TransferProfileRepository.getByExternalKey(transferProfileId);
		
		// A missing source or profile, or a source that is not an ML object, gives null.
		if(source==null || transferProfile==null || !(source instanceof IBASE_ObjectML))
			return null;
		
		// A fresh, empty ML target is passed and the profile drives the conversion; the last true
		// makes the result null when no entry converts anything.
		IBASE_ObjectML targetInstance = new BASE_ObjectML(false);
		DTX_ClientConverted<IBASEObjectML> conversionResult =  convert(
				null, 
				(IBASE_ObjectML)source,
				targetInstance,
				null,
				transferProfile,
				true,
				true
				);
		
		// Transforming back to facade
		IBASEObjectML sourceInstance = (IBASEObjectML) CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(
				source, 
				false
			);
		
		// Removing custom fields before processing them again
		sourceInstance.setCustomFieldsRef(null);
		// The adapter copy of the source gets its custom fields rebuilt from the domain source
		// after its reference list was cleared.
		processCustomFields((IBASE_ObjectML)source, sourceInstance, false);
		// a profile that converts nothing gives no result (convert is asked for null then)
		if (conversionResult != null) {
			conversionResult.setSourceInstance(sourceInstance);
		}
		
		return conversionResult;
	}
	
	@Override
	public DTX_ClientConverted<IBASEObjectML> convertById(
			String transferProfileId, 
			String forObjid) {
		
		// A null lookup result flows into convertObjectById, which then returns null.
		IBASE_Object source = classManager.getObjectById(forObjid,false);
		
		return convertObjectById(transferProfileId,source);
	}

    /**
     * Creates a client view of the available information
     * @param fallBackInstance
     * @param source
     * @param target
     * @param syncFieldGroup
     * @param transferProfile
     */
    public DTX_ClientConverted<IBASEObjectML> convert(IBASE_ObjectML fallBackInstance, IBASE_ObjectML source, IBASE_ObjectML target, IDTX_SyncFieldGroup syncFieldGroup,
            IDTX_TransferProfile transferProfile, boolean findOrderFirst, boolean returnNullIfNoConversion) {
        IBASEObject object = null;
        boolean conversionPerformed = false;

        // Loads the source's custom field values before any entry reads them.
        if (source!=null) source.setCustomFields(getCustomFieldService().customFieldsDataProvider(source));

        if(target!=null) {
                // E-mail and message targets start from new adapter objects filled by the adapter
                // convertCOMMInstance, preferring the source over the target; any other target
                // goes through the generic adapter conversion.
                if(target instanceof ICOMM_EMail) {
                    object = new COMMEMailImpl();
                    if(source!=null){
                        object = (IBASEObjectML) convertCOMMInstance(object, source, null);
                    } else if(source==null && target!=null) {
                        object = (IBASEObjectML) convertCOMMInstance(object, target, null);
                    }
                }else if(target instanceof ICOMM_Message) {
                        object = new COMMMessageImpl();
                        if(source!=null){
                            object = (IBASEObjectML) convertCOMMInstance(object, source, null);
                        } else if(source==null && target!=null) {
                            object = (IBASEObjectML) convertCOMMInstance(object, target, null);
                        }
                } else {
                    object = (IBASEObjectML) CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(target, false);
                }
            // now convert the target instance
            processCustomFields(target, object, false);
            // use the fallback instance (in case of convert operations) to convert custom fields
            if(fallBackInstance!=null) {
                // processCustomFields starts from an empty list, so a fallback's custom fields
                // replace those just taken from the target.
                processCustomFields(fallBackInstance, object, true);
            }
        } else if(fallBackInstance!=null) {
            // in case of convert operation
            object = (IBASEObjectML) CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(fallBackInstance, false);
            // take the first non-empty value from the source, else from the fallback instance
            String value = (String) PropertyUtils.getFirstNotEmpty(true, "subjectMLString_de", new IBASE_ObjectML[] {source, fallBackInstance});
            ((IBASEObjectML) object).setSubjectMLString_de(value);
            value = (String) PropertyUtils.getFirstNotEmpty(true, "subjectMLString_en", new IBASE_ObjectML[] {source, fallBackInstance});
            ((IBASEObjectML) object).setSubjectMLString_en(value);
            value = (String) PropertyUtils.getFirstNotEmpty(true, "descriptionMLString_de", new IBASE_ObjectML[] {source, fallBackInstance});
            ((IBASEObjectML) object).setDescriptionMLString_de(value);
            value = (String) PropertyUtils.getFirstNotEmpty(true, "descriptionMLString_en", new IBASE_ObjectML[] {source, fallBackInstance});
            ((IBASEObjectML) object).setDescriptionMLString_en(value);
            // A message fallback appends a DESCRIPTION field to the group, which must then be
            // non-null; the group only yields entries when no profile is given.
            if(fallBackInstance instanceof ICOMM_Message) {
                // for pass thru of all message details
                DTX_SyncField messageDetails = new DTX_SyncField();
                messageDetails.setFieldType(DTX_SyncFieldType.DESCRIPTION);
                syncFieldGroup.addDxfields(messageDetails);
            }
            processCustomFields(fallBackInstance, object, true);
        }

        // Metadata is gathered for each entry that writes to a target field with a field type.
        List<IDTXTransferAttrMetadata>  transferAttrMetadataList = Lists.newArrayList();

        if (object!=null) {
            List<IDTX_TransferProfileEntry> transferEntries = Lists.newArrayList();
            // Without a profile each group field becomes an ad-hoc entry holding it as syncfield1;
            // a CURRENTSTATUS field also turns on text fallback matching.
            if (transferProfile==null) {
                if (syncFieldGroup!=null && syncFieldGroup.getDxfields()!=null) {
                    // generate transfer profile from sync group
                    for(IDTX_SyncField syncField : syncFieldGroup.getDxfields()) {
                        IDTX_TransferProfileEntry transferProfileEntry = new DTX_TransferProfileEntry();
                        transferProfileEntry.setSyncfield1(syncField);
                        if (syncField.getFieldType()!=null) {
                            switch(syncField.getFieldType()){
                            	case CURRENTSTATUS:
                            		// setting for the text a fallback
                                    transferProfileEntry.setTransferfallbackmatchbytext(true);
                            		break;
                        		default:
                        		        break;
                            }
                        }
                        transferEntries.add(transferProfileEntry);
                    }
                }
            } else {
                // With a profile its entries are copied, then replaced by the service's list when
                // the service is present, and sorted by entrySortOrder; an entry missing a sort
                // order compares as equal to any other.
                for(IDTX_TransferProfileEntry transferEntryListItem : transferProfile.getTransferentries()) {
                    transferEntries.add(transferEntryListItem);
                }
                if (dtx_TransferProfileService!=null)
                    transferEntries = dtx_TransferProfileService.transferentries(transferProfile);
                if (transferEntries!=null) Collections.sort(transferEntries, new Comparator<IDTX_TransferProfileEntry>() {
                    @Override public int compare(IDTX_TransferProfileEntry o1, IDTX_TransferProfileEntry o2) {
                        Integer sortOrder1 = o1.getEntrySortOrder();
                        Integer sortOrder2 = o2.getEntrySortOrder();
                        if (sortOrder1!=null && sortOrder2!=null) {
                            return sortOrder1.compareTo(sortOrder2);
                        }
                        else {
                            return 0;
                        }
                    }
                });
            }
            // isDebugLevel stays false on this path, so the debug-only logging in the helpers is
            // not reached from here.
            boolean isDebugLevel = false;
            if (transferEntries!=null && !(transferEntries.isEmpty())) {
                // The context of the target, or of the fallback when no target is given, restricts
                // the entries prepareTransferObject lets through to those writing into it.
                IDTX_ContentProviderContext targetContext = null;
                if (target!=null) {
                    targetContext = target.getObjexternalcontentprovidercontext();
                } else if(fallBackInstance!=null) {
                    targetContext = fallBackInstance.getObjexternalcontentprovidercontext();
                }
                for(IDTX_TransferProfileEntry transferEntry : transferEntries) {
                    boolean skipEntry = false;

                    DTX_DataTransferObject transferObject = new DTX_DataTransferObject();
                    transferObject.setTransferProfileEntry((DTX_TransferProfileEntry) transferEntry);
                    // prepareTransferObject reads the source side and may mark the entry not
                    // permitted; the instances are then chosen again by the contexts it decided.
                    transferObject = prepareTransferObject(targetContext, transferEntry, transferObject, source, target, fallBackInstance, findOrderFirst, isDebugLevel);
                    IBASE_ObjectML sourceInstance = (IBASE_ObjectML) getInstanceForContext(transferObject.getSyncFieldSourceContext(), source, target);
                    IBASE_ObjectML targetInstance = (IBASE_ObjectML) getInstanceForContext(transferObject.getSyncFieldTargetContext(), source, target);
                    // The skipif expression sees the chosen source and target and the custom field
                    // service under the name cf.
                    if (StringUtils.isNotBlank(transferEntry.getSkipif())) {
                        Map<String, Object> eventParams = Maps.newHashMap();
                        eventParams.put("source", sourceInstance);
                        eventParams.put("target", targetInstance);

                        BASE_CustomFieldsPublicService cfPublicService = (BASE_CustomFieldsPublicService) AppContext.getBean("base_CustomFieldsPublicService");
                        eventParams.put("cf", cfPublicService);
                        // call skip if
                        Object skipIfResult = getExpressionEvaluationService().evaluate(transferEntry, "skipif", true, "PublicService", eventParams);
                        if(skipIfResult!=null && skipIfResult instanceof DTX_TransferProfileEntry) {
                            // the entry itself does not matter... the attributes are in..
                            LOGGER.debug("SkipIf rule {} for {} returned {}", new Object[] {transferEntry.getObjname(), transferEntry.getSkipif(), transferEntry.getSkipifEvalResult()});
                            // now, the SkipIf check here only allows "true" as result... for all other results, the skipif is ignored...
                            if (StringUtils.equals("true", transferEntry.getSkipifEvalResult())) {
                                skipEntry = Boolean.valueOf(transferEntry.getSkipifEvalResult());
                            }
                        }
                    }
                    // Permitted entries run in order: overrideread preprocessing, a skip when the
                    // entry ignores empty sources and the read value is blank, value mapping, then
                    // writing. performConversion receives findOrderFirst as isEnrichmentPhase and
                    // the fallback as sourceSystemWithMatchingFields.
                    if(!skipEntry && transferObject.isOperationPermitted()) {
                        transferObject = applyPreprocessingOnTransfer(transferEntry, "overrideread", transferObject, sourceInstance, targetInstance, fallBackInstance, findOrderFirst, isDebugLevel);
                        if (transferEntry.getTransferignoreifsourceempty()!=null && transferEntry.getTransferignoreifsourceempty()==true && StringUtils.isBlank(transferObject.getStringValueRead())) {
                            // skip
                        } else {
                            // mapping of source value to target
                            transferObject = performMapping(transferEntry, transferObject, sourceInstance, targetInstance, fallBackInstance, (IBASEObjectML) object, findOrderFirst, isDebugLevel);
                            // method does the transfer into the target object (field or value)
                            transferObject = performConversion(transferEntry, transferObject, sourceInstance, targetContext, targetInstance, fallBackInstance, (IBASEObjectML) object, findOrderFirst, isDebugLevel);
                            // Trace logging lists every custom field value of the adapter object
                            // after each entry.
                            if(LOGGER.isTraceEnabled()) {
                                for(IBASECustomFieldValue customFieldValue : ((IBASEObjectML) object).getCustomFields()) {
                                    if(customFieldValue!=null && customFieldValue.getCustomField()!=null)
                                        LOGGER.trace("CF {} value: {}", customFieldValue.getCustomField().getSubjectMLString(), customFieldValue.getStringValue());
                                }
                            }

                            // Prepare the meta data details
                            IDTXTransferAttrMetadata transferAttrMetadata = new DTXTransferAttrMetadataImpl();
                            // Metadata is recorded only for target fields with a type; a skipif
                            // taken from a matched value assignment takes precedence over the
                            // entry's own.
                            if (transferObject.getSyncFieldTarget() != null && transferObject.getSyncFieldTarget().getFieldType()!=null) {
                                transferAttrMetadata.setSyncFieldType(DTXSyncFieldType.valueOf(transferObject.getSyncFieldTarget().getFieldType().name()));
                                transferAttrMetadata.setTransferdonotoverrwrite(transferEntry.getTransferdonotoverrwrite());
                                if (StringUtils.isNotBlank(transferObject.getTransferskipifcurrentvalueexprInValueAssignment())) {
                                    LOGGER.info(transferAttrMetadata.getSyncFieldType().name() + ": SkipIf from value assignment = " + transferObject.getTransferskipifcurrentvalueexprInValueAssignment());
                                    transferAttrMetadata.setTransferskipifcurrentvalueexpr(transferObject.getTransferskipifcurrentvalueexprInValueAssignment());
                                } else if(StringUtils.isNotBlank(transferEntry.getTransferskipifcurrentvalueexpr())){
                                    LOGGER.info(transferAttrMetadata.getSyncFieldType().name() + ": SkipIf = " + transferEntry.getTransferskipifcurrentvalueexpr());
                                    transferAttrMetadata.setTransferskipifcurrentvalueexpr(transferEntry.getTransferskipifcurrentvalueexpr());
                                }

                                transferAttrMetadataList.add(transferAttrMetadata);
                            }

                            // Any entry reporting a conversion counts; prepareTransferObject sets
                            // this flag only for non-expression transfer types.
                            if (transferObject!=null && transferObject.isConversionPerformed()) {
                                conversionPerformed = true;
                            }
                        }
                    }
                }
            }

            // With returnNullIfNoConversion a result in which no entry converted anything becomes
            // null.
            if(returnNullIfNoConversion && !conversionPerformed) {
                return null;
            }

            if (object!=null && ((IBASEObjectML) object).getCustomFields()!=null && LOGGER.isTraceEnabled()) {
                LOGGER.debug("{} Custom fields for {} ({}) - {}", ((IBASEObjectWithCustomFields) object).getCustomFields().size(), ((IBASEObjectML) object).getSubjectMLString(), ((IBASEObjectML) object).getItemIdentifier());
                for(IBASECustomFieldValue cfValue : ((IBASEObjectWithCustomFields) object).getCustomFields()) {
                    if (cfValue!=null) LOGGER.debug("  -{}: {}{}", cfValue.getCustomField().getSubjectMLString(), StringUtils.isNotBlank(cfValue.getStringValue()) ? cfValue.getStringValue() : "", StringUtils.isNotBlank(cfValue.getTextValue()) ? cfValue.getTextValue() : "");
                }
            }

            // The result holds the adapter object and the per-entry metadata.
            DTX_ClientConverted<IBASEObjectML> clientConverted = new DTX_ClientConverted<>();
            clientConverted.setConvertedInstance((ISYSTEMObjectClass) object);
            clientConverted.setTransferProfileEntryList(transferAttrMetadataList);

            return clientConverted;
        }

        // Reached when neither a target nor a fallback was given.
        return null;

    }

    /**
     * Provides a default sync field group
     */
    public DTX_ClientConverted<IBASEObjectML> convert(IBASE_ObjectML source) {
        // Builds an ad-hoc group with ITEMIDENTIFIER, TYPE, ITEMURL and SUMMARY in that order.
        DTX_SyncFieldGroup dtx_SyncFieldGroup = new DTX_SyncFieldGroup();
        DTX_SyncField dtx_SyncFieldInstance = new DTX_SyncField();
        dtx_SyncFieldInstance.setFieldType(DTX_SyncFieldType.ITEMIDENTIFIER);
        dtx_SyncFieldGroup.addDxfields(dtx_SyncFieldInstance);
        dtx_SyncFieldInstance = new DTX_SyncField();
        dtx_SyncFieldInstance.setFieldType(DTX_SyncFieldType.TYPE);
        dtx_SyncFieldGroup.addDxfields(dtx_SyncFieldInstance);
        dtx_SyncFieldInstance = new DTX_SyncField();
        dtx_SyncFieldInstance.setFieldType(DTX_SyncFieldType.ITEMURL);
        dtx_SyncFieldGroup.addDxfields(dtx_SyncFieldInstance);
        dtx_SyncFieldInstance = new DTX_SyncField();
        dtx_SyncFieldInstance.setFieldType(DTX_SyncFieldType.SUMMARY);
        dtx_SyncFieldGroup.addDxfields(dtx_SyncFieldInstance);
        // The object becomes the target of the client view. Trace without profile: each field
        // serves both sides, the source context is the object's own context so values are read
        // from the object itself, the target context is null, and values are written only into the
        // new adapter object.
        return convert(source, dtx_SyncFieldGroup);
    }

    public void processCustomFields(IBASE_ObjectML sourceInstance, IBASEObject targetInstance, boolean isFallbackInstance) {
        // Needs a non-null target; a null source fails the instanceof test and nothing happens.
        // The target's custom field list is replaced, not merged.
        if(targetInstance!=null && sourceInstance instanceof IBASE_ObjectML ) {
            ((IBASEObjectWithCustomFields) targetInstance).setCustomFields(Lists.newArrayList());
            List<IBASE_CustomFieldValue> customFields = getCustomFieldService().customFieldsDataProvider(sourceInstance);
            // The source receives the loaded values only when its own list is empty, and that list
            // must be non-null; the conversion always uses the freshly loaded values.
            if (sourceInstance.getCustomFields().isEmpty()) sourceInstance.setCustomFields(customFields);
            // Temporary conversion to IBase CF adapter object
            List<IBASECustomFieldValue> customFieldValueListTarget = convertCustomFieldValueList(sourceInstance, customFields, isFallbackInstance);
            // now set the value
            for(IBASECustomFieldValue customFieldValue : customFieldValueListTarget) {
                ((IBASEObjectWithCustomFields) targetInstance).addCustomFields(customFieldValue);
            }
        }
    }

    /**
     * Builds an adapter context holding only the context identifier, used to set the adapter
     * object's context code.
     */
    private IDTXContentProviderContext convert(IDTX_ContentProviderContext source) {
        IDTXContentProviderContext target = new DTXContentProviderContextImpl();
        target.setDxcontextidentifier(source.getDxcontextidentifier());

        return target;
    }

   /**
    * Reads the value of the source side of a transfer profile entry and packs the result
    * into a data transfer object.
    */
   public DTX_DataTransferObject prepareTransferObject(
         final IDTX_ContentProviderContext restrictToThisTargetContext,
         final IDTX_TransferProfileEntry transferProfileEntry,
         DTX_DataTransferObject transferObject,
         final IBASE_ObjectML incomingObject,
         final IBASE_ObjectML outgoingInstance,
         final IBASE_ObjectML fallBackInstance,
         final boolean findOrderFirst,
         final boolean isDebugLevel) {

      // Callers may pass null to get a fresh transfer object.
      if(transferObject == null) {
         // instance of transfer object based on update information
         transferObject = new DTX_DataTransferObject();
      }

      IDTX_ContentProviderContext sourceContext                                   = null;
      IDTX_ContentProviderContext profileContext1                                 = null;
      IDTX_SyncField syncFieldSource                                              = null;
      IDTX_ContentProviderContext targetContext                                   = null;
      IDTX_ContentProviderContext profileContext2                                 = null;
      IDTX_SyncField syncFieldTarget                                              = null;

      String stringValueRead_statusName                                           = null;
      String ownedByName                                                          = null;
      String filedAgainstName                                                     = null;
      String plannedForName                                                       = null;
      String parentIdentifier                                                     = null;
      String stringValueRead                                                      = null;
      String stringValueRead_de                                                   = null;
      String stringValueRead_en                                                   = null;

      IBASE_CustomFieldValue customFieldValueSource                               = null;
      Object customFieldValue                                                     = null;

      List<? extends IBASE_Object> listValueRead                                              = null;

      IBASE_ObjectML sourceInstance                                               = null;
      IBASE_ObjectML targetInstance                                               = null;
      // Starts as F1_TAKES_F2, which entries without a profile keep; the null check that follows
      // only affects profile entries without a transfer type.
      DTX_TransferType profileTransferType                                        = DTX_TransferType.F1_TAKES_F2;

      final boolean fallback   													= false;

      // Without a profile, context 1 is the incoming object's and context 2 the outgoing
      // instance's, and syncfield2 is overwritten with syncfield1 on the entry itself, so both
      // sides use the same field.
      if(transferProfileEntry.getTransferProfile() == null) {
         profileContext1 = incomingObject != null
               ? incomingObject.getObjexternalcontentprovidercontext()
                     : null;
               syncFieldSource = transferProfileEntry.getSyncfield1();
               profileContext2 = outgoingInstance != null
                     ? outgoingInstance.getObjexternalcontentprovidercontext()
                           : null;
                     // Both fields always the same
                     transferProfileEntry.setSyncfield2(syncFieldSource);

                     LOGGER.debug("{} without profile", transferProfileEntry);
      } else {
         // With a profile both contexts come from it; the debug call evaluates their external
         // keys, so such a profile needs both contexts set.
         profileContext1      = transferProfileEntry.getTransferProfile().getContext1();
         profileContext2      = transferProfileEntry.getTransferProfile().getContext2();
         profileTransferType  = transferProfileEntry.getTransfertype();

         LOGGER.debug("{} (1: {}, 2: {})",
               transferProfileEntry,
               profileContext1.getObjexternalkey(),
               profileContext2.getObjexternalkey());
      }

      // A profile entry without transfer type defaults to F2_TAKES_F1, where field 1 feeds field
      // 2.
      if(profileTransferType == null) {
         profileTransferType = DTX_TransferType.F2_TAKES_F1;
      }

      // UPDATE INFORMATION
      switch(profileTransferType) {
      // Instances are chosen by context id among the incoming and outgoing objects; a context
      // matching neither yields null.
      case F1_TAKES_F2:
         // use field 2 as source
         syncFieldSource = transferProfileEntry.getSyncfield2();
         sourceContext = profileContext2;
         sourceInstance = (IBASE_ObjectML) getInstanceForContext(sourceContext, incomingObject, outgoingInstance);
         // use field 1 as target
         syncFieldTarget = transferProfileEntry.getSyncfield1();
         targetContext = profileContext1;
         targetInstance = (IBASE_ObjectML) getInstanceForContext(targetContext, incomingObject, outgoingInstance);

         break;
      case F2_TAKES_F1:
         // use field 1 as source
         syncFieldSource = transferProfileEntry.getSyncfield1();
         sourceContext = profileContext1;
         sourceInstance = (IBASE_ObjectML) getInstanceForContext(sourceContext, incomingObject, outgoingInstance);
         // use field 2 as target
         syncFieldTarget = transferProfileEntry.getSyncfield2();
         targetContext = profileContext2;
         targetInstance = (IBASE_ObjectML) getInstanceForContext(targetContext, incomingObject, outgoingInstance);

         break;

         // Take Source from Expression
      case F1_TAKES_EXPR:
      case F2_TAKES_EXPR:
         // F1_TAKES_EXPR evaluates syncfield2Expr with context 2 as source into field 1 of context
         // 1; F2_TAKES_EXPR evaluates syncfield1Expr with context 1 as source into field 2 of
         // context 2.
         String syncFieldName = "syncfield2Expr";
         sourceContext  = profileContext2;
         targetContext  = profileContext1;

         if(DTX_TransferType.F2_TAKES_EXPR.equals(profileTransferType)) {
            syncFieldName  = "syncfield1Expr";
            sourceContext  = profileContext1;
            targetContext  = profileContext2;
         }

         syncFieldSource = null;
         sourceInstance = (IBASE_ObjectML) getInstanceForContext(sourceContext, incomingObject, outgoingInstance);
         // use the field of the target context as target
         syncFieldTarget = DTX_TransferType.F2_TAKES_EXPR.equals(profileTransferType) ? transferProfileEntry.getSyncfield2() : transferProfileEntry.getSyncfield1();
         targetInstance = (IBASE_ObjectML) getInstanceForContext(targetContext, incomingObject, outgoingInstance);

         // prepare expression evaluation
         final Map<String,Object> eventParams = Maps.newHashMap();
         eventParams.put("data", sourceInstance);
         eventParams.put("source", sourceInstance);

         // The expression sees the source instance as both data and source. The value used is read
         // from the entry's matching ExprEvalResult property, not from the return value, which
         // only needs to be non-null.
         final Object exprResult = this.expressionEvaluationService.evaluate(transferProfileEntry,
               syncFieldName,
               true,
               eventParams);

         if(exprResult != null) {
            DTX_SyncFieldType targetSyncFieldType  = null;
            if(DTX_TransferType.F2_TAKES_EXPR.equals(profileTransferType)) {
               stringValueRead                        = transferProfileEntry.getSyncfield1ExprEvalResult();
               if(transferProfileEntry.getSyncfield2() != null) {
                  targetSyncFieldType                 = transferProfileEntry.getSyncfield2().getFieldType();
               }
            } else {
               stringValueRead                        = transferProfileEntry.getSyncfield2ExprEvalResult();
               if(transferProfileEntry.getSyncfield1() != null) {
                  targetSyncFieldType                 = transferProfileEntry.getSyncfield1().getFieldType();
               }
            }

            stringValueRead_de = stringValueRead;
            stringValueRead_en = stringValueRead;

            // additional mapping for fields targeting known targets
            if(targetSyncFieldType != null) {
               // For PLANNEDFOR, FILEDAGAINST and OWNEDBY targets the result also fills the
               // matching name slot.
               switch(targetSyncFieldType) {
               case PLANNEDFOR:
                  plannedForName          = stringValueRead;
                  break;

               case FILEDAGAINST:
                  filedAgainstName        = stringValueRead;
                  break;

               case OWNEDBY:
                  ownedByName             = stringValueRead;
                  break;

               default:
                  break;
               }
            }
         }
         // Expression entries skip the read block, so no context restriction applies to them and
         // this method does not set conversionPerformed for them.
         break;

      default:
         break;
      }

      // READ SOURCE INFORMATION
      if(!DTX_TransferType.F1_TAKES_EXPR.equals(profileTransferType) && !DTX_TransferType.F2_TAKES_EXPR.equals(profileTransferType)) {
         // Handle context retriction
         if(restrictToThisTargetContext != null && targetContext != null &&
               !targetContext.getId().equals(restrictToThisTargetContext.getId())) {
            // An entry writing into another context than the requested one is marked not permitted
            // and returned at once, before any field or value is stored on the transfer object.
            transferObject.setOperationPermitted(false);

            return transferObject;
         }

         // Handle context permission
         transferObject.setConversionPerformed(true);

         // update source field value
         DTX_SyncFieldType sourceSyncFieldType                 = DTX_SyncFieldType.CUSTOMFIELDTYPE;
         // A typeless source field reads as a custom field; with no source field at all, the
         // target field's type is used.
         if(syncFieldSource != null && syncFieldSource.getFieldType() != null) {
            sourceSyncFieldType = syncFieldSource.getFieldType();

         } else if(syncFieldSource == null && syncFieldTarget != null) {
            sourceSyncFieldType = syncFieldTarget.getFieldType();
            LOGGER.debug("Fallback using field type {} as syncFieldSource == null", sourceSyncFieldType);
         }

         // These names serve only the debug line.
         String sourceClassName = "--none--";
         if(sourceInstance != null)
            sourceClassName = sourceInstance.getClass().getSimpleName();

         String syncFieldSourceContextName = "--none--";
         if(sourceContext != null)
            syncFieldSourceContextName = sourceContext.getObjexternalkey();

         String syncFieldTargetContextName = "--none--";
         if(targetContext != null)
            syncFieldTargetContextName = targetContext.getObjexternalkey();

         String targetClassName = "--none--";
         if(targetInstance != null)
            targetClassName = targetInstance.getClass().getSimpleName();

         LOGGER.debug("{} with {}: {} ({}) takes from {} ({})",
               sourceSyncFieldType,
               profileTransferType,
               syncFieldTargetContextName,
               (targetClassName + " (Fallback: " + fallback + ") "),
               syncFieldSourceContextName,
               sourceClassName
               );

         // update information
         switch(sourceSyncFieldType) {
         case CUSTOMFIELDTYPE:
            // Reading a custom field needs a source field with a custom field and a source
            // instance with loaded custom fields.
            if(syncFieldSource != null && sourceInstance instanceof IBASE_ObjectML &&
                  sourceInstance != null &&
                  syncFieldSource.getCustomField() != null &&
                  sourceInstance.getCustomFields() != null) {

               // The value is searched by the field's object id and by its external key, or by its
               // subject when the key is blank.
               String customFieldIdentifierOrName  = syncFieldSource.getCustomField().getSubjectMLString();
               String customFieldObjId = syncFieldSource.getCustomFieldId();
               if(StringUtils.isNotBlank(syncFieldSource.getCustomField().getObjexternalkey())) {
                  customFieldIdentifierOrName         = syncFieldSource.getCustomField().getObjexternalkey();
               }

               customFieldValueSource                    = this.getCustomFieldService().getCustomFieldValueObject(sourceInstance,
                     sourceInstance.getCustomFields(),
                     customFieldObjId, customFieldIdentifierOrName);

               customFieldValue                    = this.getCustomFieldService().getCustomFieldValue(sourceInstance,customFieldValueSource);

               // Only String and Float values, and lists, produce stringValueRead; other types
               // leave it null while the raw value still travels in customFieldValue.
               if(customFieldValue instanceof String ||
                     customFieldValue instanceof Float) {
                  stringValueRead     =                customFieldValue.toString();

               } else if(customFieldValue instanceof List) {
                  // List values are joined with a comma and a space; entries A and B give A, B.
                  List<IBASE_CustomFieldValue> customFieldValueList = (List) customFieldValue;
                  StringBuilder stringValueReadFromList = new StringBuilder();
                  for(IBASE_CustomFieldValue customFieldValueValue : customFieldValueList) {
                     if(stringValueReadFromList.length() > 0) {
                        stringValueReadFromList.append(", ");
                     }
                     stringValueReadFromList.append(customFieldValueValue.getStringValue());
                  }
                  stringValueRead     =                stringValueReadFromList.toString();
               }

               stringValueRead_de                        = stringValueRead;
               stringValueRead_en                        = stringValueRead;

               LOGGER.trace("Source: GET CF: {} has value: = {}", customFieldIdentifierOrName, customFieldValue);
            }
            break;

         case SUMMARY:
            // Summary and description take the first non-empty value of the source instance, then
            // of the fallback.
            stringValueRead_de               = (String) PropertyUtils.getFirstNotEmpty(true, "subjectMLString_de",     sourceInstance, fallBackInstance);
            stringValueRead_en               = (String) PropertyUtils.getFirstNotEmpty(true, "subjectMLString_en",     sourceInstance, fallBackInstance);
            stringValueRead                  = stringValueRead_de;
            break;

         case DESCRIPTION:
            stringValueRead_de               = (String) PropertyUtils.getFirstNotEmpty(true, "descriptionMLString_de", sourceInstance, fallBackInstance);
            stringValueRead_en               = (String) PropertyUtils.getFirstNotEmpty(true, "descriptionMLString_en", sourceInstance, fallBackInstance);

            // Rich-text transformation
            BASESyntax targetSyntax          = BASESyntax.NONE;
            // The target syntax is the target tool's default, overridden by the entry's
            // syncfield2TargetSyntax whatever the direction. Conversion needs a source syntax and
            // a target syntax other than NONE, and then works from the original texts.
            if(dtx_SyncService != null) {
               final ICockpitSyncClient<IBASEObject, ?> targetTool  =  dtx_SyncService.init(targetContext);
               if(targetTool != null &&
                     targetTool.getDefaultSyntax() != null) {
                  targetSyntax                      = targetTool.getDefaultSyntax();
               }
            }

            if(transferProfileEntry.getSyncfield2TargetSyntax() != null) {
               targetSyntax                      = BASESyntax.valueOf(transferProfileEntry.getSyncfield2TargetSyntax().name());
            }

            if(sourceInstance.getDescriptionMLStringSyntax() != null &&
                  !BASE_Syntax.NONE.equals(sourceInstance.getDescriptionMLStringSyntax()) &&
                  !BASESyntax.NONE.equals(targetSyntax)) {
               // CONVERT
               final BASESyntax sourceSyntax       = BASESyntax.valueOf(sourceInstance.getDescriptionMLStringSyntax().name());
               String convertText                     = sourceInstance.getDescriptionMLStringOrig_de();
               stringValueRead_de                     = syntaxConverter.convert(sourceInstance, convertText, sourceSyntax, targetSyntax);
               convertText                            = sourceInstance.getDescriptionMLStringOrig_en();
               stringValueRead_en                     = syntaxConverter.convert(sourceInstance, convertText, sourceSyntax, targetSyntax);
            }
            stringValueRead                  = stringValueRead_de;
            break;

         case ITEMIDENTIFIER:
            if(sourceInstance != null) {
               // The user-facing identifier is preferred; an empty one falls back to the internal
               // identifier.
               stringValueRead = sourceInstance.getItemIdentifierUser();
               if(StringUtils.isEmpty(stringValueRead)) {
                  stringValueRead = sourceInstance.getItemIdentifier();
               }
               stringValueRead_de                  = stringValueRead;
               stringValueRead_en                  = stringValueRead;
            }
            break;

         case ITEMURL:
            if(sourceInstance != null) {
               stringValueRead              = sourceInstance.getItemUrl();
               stringValueRead_de           = stringValueRead;
               stringValueRead_en           = stringValueRead;
            }
            break;

         case ATTACHMENTS:
            // Attachments are passed on as a list only when the source has some.
            List<? extends ICONTENT_Document> attachmentList  = Lists.newArrayList();

            if(sourceInstance != null && sourceInstance instanceof IBASE_ObjectMLWithAttachments) {
               IBASE_ObjectMLWithAttachments sourceInstanceWithAttachments     = (IBASE_ObjectMLWithAttachments) sourceInstance;
               attachmentList                            = sourceInstanceWithAttachments.getAttachments();
            }

            if(attachmentList != null && !attachmentList.isEmpty()) {
               listValueRead                    = attachmentList;

               if(listValueRead != null && !listValueRead.isEmpty()) {
                  LOGGER.trace("   - Retrieved {} attachments", listValueRead.size());
               }
            }

            break;

         case PLANNEDFOR:
            plannedForName                      = (String) PropertyUtils.getFirstNotEmpty(true, "plannedForName", sourceInstance, fallBackInstance);

            // The literal text null is treated as absent.
            if(plannedForName != null && "null".equals(plannedForName)) {
               plannedForName                   = null;
            }

            stringValueRead                     = plannedForName;
            break;

         case FILEDAGAINST:
            filedAgainstName                    = (String) PropertyUtils.getFirstNotEmpty(true, "filedAgainstName", sourceInstance, fallBackInstance);

            // try fallback to "teamarea"
            if(StringUtils.isBlank(filedAgainstName)) {
               filedAgainstName                 = (String) PropertyUtils.getFirstNotEmpty(true, "teamAreaName", sourceInstance, fallBackInstance);
            }

            // plannedForName is still null in this branch, so the literal text null is always
            // cleared here.
            if(StringUtils.isBlank(plannedForName) && filedAgainstName != null && "null".equals(filedAgainstName)) {
               filedAgainstName                 = null;
            }

            stringValueRead                     = filedAgainstName;
            break;

         case CURRENTSTATUS:
            // A blank status is only logged; the entry still proceeds with that value.
            stringValueRead_statusName          = (String) PropertyUtils.getFirstNotEmpty(true, "currentstatename", sourceInstance, fallBackInstance);
            stringValueRead                     = stringValueRead_statusName;
            stringValueRead_de                  = stringValueRead;
            stringValueRead_en                  = stringValueRead;

            if(StringUtils.isBlank(stringValueRead_statusName)) {
               LOGGER.warn("NO Current status returned (target: {}, source: {}, fallback: {})",
                     targetInstance != null ? targetInstance.getObjname() : "--NoTarget--",
                           sourceInstance != null ? sourceInstance.getObjname() : "--NoSource--",
                                 fallBackInstance != null ? fallBackInstance.getObjname() : "--NoFallBack--"
                     );
            }

            break;

         case COMMENTS:
            // Comments are read only from work items that have some.
            if(sourceInstance != null && sourceInstance instanceof ICCM_WorkItem) {
               ICCM_WorkItem sourceCCMInstance     = (ICCM_WorkItem) sourceInstance;
               if(sourceCCMInstance.getComments() != null && !sourceCCMInstance.getComments().isEmpty()) {
                  listValueRead                    = sourceCCMInstance.getComments();
               }
            }
            break;

         case PARENT:
            parentIdentifier                    = (String) PropertyUtils.getFirstNotEmpty(true, "parentIdentifier", sourceInstance, fallBackInstance);
            stringValueRead                     = parentIdentifier;
            break;

         case OWNEDBY:
            ownedByName                         = (String) PropertyUtils.getFirstNotEmpty(true, "ownedByName", sourceInstance, fallBackInstance);

            if(ownedByName != null && "null".equals(ownedByName)) {
               ownedByName                      = null;
            }

            stringValueRead                     = ownedByName;

            break;

         case TAGS:
            // Tags are read only from content documents.
            if(sourceInstance != null && sourceInstance instanceof ICONTENT_Document) {
               ICONTENT_Document sourceDocumentInstance     = (ICONTENT_Document) sourceInstance;
               stringValueRead = sourceDocumentInstance.getTags();
            }

            break;

         default:

            break;
         }

         logTransferEntryAction(isDebugLevel, "Read", sourceSyncFieldType,
               (sourceInstance != null && sourceInstance.getObjexternalcontentprovidercontext() != null) ? sourceInstance.getObjexternalcontentprovidercontext().getDxcontextname() : "NOCONTEXT",
                     stringValueRead);
      }

      // EXECUTE UPDATE INFORMATION
      transferObject.setSyncFieldSourceContext((DTX_ContentProviderContext) sourceContext);
      // All read results, null or not, overwrite the transfer object's slots, so a reused object
      // carries nothing over from an earlier entry.
      transferObject.setSyncFieldSource((DTX_SyncField) syncFieldSource);
      transferObject.setSyncFieldTargetContext((DTX_ContentProviderContext) targetContext);
      transferObject.setSyncFieldTarget((DTX_SyncField) syncFieldTarget);
      transferObject.setStringValueRead(stringValueRead);
      transferObject.setStringValueRead_de(stringValueRead_de);
      transferObject.setStringValueRead_en(stringValueRead_en);
      transferObject.setStringValueRead_statusName(stringValueRead_statusName);
      transferObject.setOwnedByName(ownedByName);
      transferObject.setFiledAgainstName(filedAgainstName);
      transferObject.setPlannedForName(plannedForName);
      transferObject.setParentIdentifier(parentIdentifier);
      transferObject.setCustomFieldValue(customFieldValue);
      transferObject.setCustomFieldValueSource((BASE_CustomFieldValue) customFieldValueSource);
      transferObject.setListValue(listValueRead);

      return transferObject;
   }

    public DTX_DataTransferObject applyPreprocessingOnTransfer(IDTX_TransferProfileEntry transferEntry, String expressionAttribute, DTX_DataTransferObject transferObject, IBASE_ObjectML sourceInstance, IBASE_ObjectML targetInstance, IBASE_ObjectML fallBackInstance, boolean findOrderFirst, boolean isDebugLevel)
    {
        // The expression named by expressionAttribute, such as overrideread or
        // transferactionifnomatchfound, sees the transfer object and, when present, source,
        // target, fallback and both profile contexts; the evaluation result is not used, so
        // effects come through those objects.
        Map<String, Object>      eventParams = Maps.newHashMap();
        eventParams.put("transfer", transferObject);
        if(sourceInstance != null) {
            eventParams.put("source", sourceInstance);
        }
        if(targetInstance != null) {
            eventParams.put("target", targetInstance);
        }
        if(fallBackInstance != null) {
            eventParams.put("fallback", fallBackInstance);
        }
        if(transferEntry != null && transferEntry.getTransferProfile() != null) {
            eventParams.put("context1", transferEntry.getTransferProfile().getContext1());
            eventParams.put("context2", transferEntry.getTransferProfile().getContext2());
        } else {
            LOGGER.debug("Transfer entry or transfer profile was empty");
        }
        this.getExpressionEvaluationService().evaluate(transferEntry, expressionAttribute, true, "PublicService", eventParams);
        // At DEBUG profile log level a non-blank expression is logged with the transfer's custom
        // field value and the stored result, read by reflection from the attribute name followed
        // by EvalResult.
        if (transferEntry != null && transferEntry.getTransferProfile() != null && AUDITLOG_LogLevel.DEBUG.equals(transferEntry.getTransferProfile().getTransferprofileloglevel())) {
            Object transferEntryExpr = ClassUtils.invokeGetterMethod(transferEntry, expressionAttribute);
            Object transferEntryResult = ClassUtils.invokeGetterMethod(transferEntry, expressionAttribute + "EvalResult");
            if (transferEntryExpr != null && transferEntryExpr instanceof String && StringUtils.isNotBlank(transferEntryExpr.toString())) {
                LOGGER.info("{}: Set value to {} (Expression result is: {})", expressionAttribute, transferObject.getCustomFieldValue(), transferEntryResult);
            }
        }
        // Returns the same transfer object it was given.
        return transferObject;
    }

    public IBASE_Object getInstanceForContext(IDTX_ContentProviderContext context, IBASE_Object... instances) {
        // Returns the first instance whose context id equals the given context's id; with the
        // source in context A and the target in B, asking for B returns the target. A null
        // context, or no match, gives null.
        if(context != null && instances!=null) {
            for(IBASE_Object instance : instances) {
                if(instance != null && instance.getObjexternalcontentprovidercontext() != null && StringUtils.equals(context.getId(), instance.getObjexternalcontentprovidercontext().getId()))
                    return instance;
            }
        }
        return null;
    }

    public DTX_DataTransferObject performMapping(IDTX_TransferProfileEntry transferEntry, DTX_DataTransferObject transferObject, IBASE_ObjectML sourceInstance, IBASE_ObjectML targetInstance, IBASE_ObjectML fallBackInstance, IBASEObjectML convertedTargetInstance, boolean findOrderFirst, boolean isDebugLevel) {

        boolean transferValueAssignmentEntryFound = false;
        //------------------------------------------------------------------------------------------------------------------
        String                      stringValueRead_statusName            = transferObject.getStringValueRead_statusName();
        Object               customFieldValue                      = transferObject.getCustomFieldValue();
        // The target context id comes from the target instance, or from the fallback when that is
        // blank.
        String                      targetContextCockpitId                = null;                 // targetInstance.objexternalcontentprovidercontextId
        if(targetInstance != null)
            targetContextCockpitId = targetInstance.getObjexternalcontentprovidercontextId();
        if(StringUtils.isBlank(targetContextCockpitId) && fallBackInstance != null)
            targetContextCockpitId = fallBackInstance.getObjexternalcontentprovidercontextId();

        // Value assignments apply only when the entry has some and an adapter object exists.
        if(transferEntry.getTransfervalueassignment() != null && !transferEntry.getTransfervalueassignment().isEmpty() && // we have value assignment entries
                convertedTargetInstance != null)                                                                            // and target instance for which it was converted
        {
            logTransferEntryAction(isDebugLevel, "Convert", null, convertedTargetInstance.getObjexternalcontextcode(), "Start processing " + transferEntry.getObjname());
            IDTX_ContentProviderContext  valAssSourceContext                = null;
            String                    valAssValueSourceString            = null;
            IBASE_CustomFieldValue      valAssValueSourceInstance        = null;
            IDTX_ContentProviderContext  valAssTargetContext              = null;
            String                    valAssTargetString                = null;
            IBASE_CustomFieldValue      valAssTargetInstance              = null;
            //------------------------------------------------------------------------------------------------------------------
            boolean                   matchFound                        = false;
            for(IDTX_TransferValueAssignmentEntry valueAssignment : transferEntry.getTransfervalueassignment()) {
                if(isDebugLevel) LOGGER.info("Assignment entry: {}", valueAssignment.valueOfObjname());
                // Assignments without a source context are skipped.
                if(valueAssignment.getSourceContextId() == null) {
                    LOGGER.info("Invalid assignment entry - source context is null: {}", valueAssignment.valueOfObjname());
                    continue;
                }
                matchFound = false;
                // An assignment matches when its source context is the transfer's source context
                // or, with roles swapped, the transfer's target context, so one assignment serves
                // both directions.
                if(valueAssignment.getSourceContextId().equals(transferObject.getSyncFieldSourceContext().getId())) {
                    valAssSourceContext                  = valueAssignment.getSourceContext();
                    valAssValueSourceString              = valueAssignment.getSourceNewValueString();
                    valAssValueSourceInstance            = valueAssignment.getSourceNewValueInstance();
                    // --------------------------------------------------------------------------------------------------
                    valAssTargetContext                  = valueAssignment.getTargetContext();
                    valAssTargetString                   = valueAssignment.getTargetNewValueString();
                    valAssTargetInstance                 = valueAssignment.getTargetNewValueInstance();
                    // ---------------------------------------------------------------------------------------------------
                    matchFound = true;
                    if(isDebugLevel) LOGGER.info(" - match found 1: {} source {} -> {} target {}", valAssSourceContext, valAssValueSourceString, valAssTargetContext, valAssTargetString);
                } else if(valueAssignment.getSourceContextId().equals(transferObject.getSyncFieldTargetContext().getId())) {
                    valAssSourceContext                  = valueAssignment.getTargetContext();
                    valAssValueSourceString              = valueAssignment.getTargetNewValueString();
                    valAssValueSourceInstance            = valueAssignment.getTargetNewValueInstance();
                    // --------------------------------------------------------------------------------------------------
                    valAssTargetContext                  = valueAssignment.getSourceContext();
                    valAssTargetString                   = valueAssignment.getSourceNewValueString();
                    valAssTargetInstance                 = valueAssignment.getSourceNewValueInstance();
                    // ---------------------------------------------------------------------------------------------------
                    matchFound = true;
                    if(isDebugLevel) LOGGER.info(" - match found 2: {} source {} -> {} target {}", valAssSourceContext, valAssValueSourceString, valAssTargetContext, valAssTargetString);
                } else {
                    // A non-matching assignment is logged as a warning naming all three contexts
                    // and is otherwise ignored.
                    StringBuilder objectDetails = new StringBuilder();
                    objectDetails.append("\n");

                    objectDetails.append(valueAssignment.valueOfObjname());
                    objectDetails.append("\n");
                    objectDetails.append("Source Context: ");
                    objectDetails.append(valueAssignment.getSourceContext().valueOfObjname());
                    objectDetails.append(" (ID: " + valueAssignment.getSourceContextId() + ")");
                    objectDetails.append("\n");
                    objectDetails.append("Sync Field Source Context: ");
                    objectDetails.append(transferObject.getSyncFieldSourceContext().valueOfObjname());
                    objectDetails.append(" (ID: " + transferObject.getSyncFieldSourceContext().getId() + ")");
                    objectDetails.append("\n");
                    objectDetails.append("Sync Field Target Context: ");
                    objectDetails.append(transferObject.getSyncFieldTargetContext().valueOfObjname());
                    objectDetails.append(" (ID: " + transferObject.getSyncFieldTargetContext().getId() + ")");
                    objectDetails.append("\n");

                    LOGGER.warn("No match found for {}", objectDetails.toString());
                }
                // Reset for each assignment; a list match ends the loop over assignments.
                boolean                 valuesMatching                = false;
                // ------------------------------------------------------------------------------------------------------
                // if content provider context match and value match for Assignment
                if(matchFound) {
                    // and the assignment matches the source id and target id, we replace the value by the target value
                    if(valAssSourceContext.getId().equals(sourceInstance.getObjexternalcontentprovidercontextId()) &&
                            valAssTargetContext.getId().equals(targetContextCockpitId)
                    ) {
                        // find the corresponding value key for source value of multi-value field
                        // -----------------------------------------------------------------------------------------------
                        if (customFieldValue != null && customFieldValue instanceof List)
                        {
                            // Values apply only when the assignment's source context is the source
                            // instance's and its target context the id computed before. Each list
                            // element is compared by id, then by value against the assignment's
                            // source instance, then by value against its source string when no
                            // source instance is set.
                            if(isDebugLevel) LOGGER.info("customFieldValue {} is LIST type", customFieldValue);
                            List<BASE_CustomFieldValue>   customFieldValueInstanceList = (List<BASE_CustomFieldValue>)customFieldValue;
                            if (customFieldValueInstanceList != null)
                            {
                                for (BASE_CustomFieldValue customFieldValueInstance : customFieldValueInstanceList) {
                                    if(customFieldValueInstance != null) {
                                        if(valAssValueSourceInstance != null && customFieldValueInstance.getId().equals(valAssValueSourceInstance.getId())) {
                                            valuesMatching  = true;
                                        } else if(valAssValueSourceInstance != null && StringUtils.equals(customFieldValueInstance.getCustomFieldValue(), valAssValueSourceInstance.getCustomFieldValue())) {
                                            valuesMatching  = true;
                                        } else if (valAssValueSourceInstance == null && StringUtils.isNotBlank(valAssValueSourceString) && StringUtils.isNotBlank(valAssValueSourceString) && StringUtils.equals(customFieldValueInstance.getCustomFieldValue(), valAssValueSourceString)) {
                                            valuesMatching  = true;
                                        }
                                        // --------------------------------------------------------------------------------------------------------------------------------------------------------------------------
                                        if(valuesMatching) {
                                            // A match replaces the whole list by the target
                                            // instance, or by the target string when no instance
                                            // is set, and stops scanning.
                                            if(valAssTargetInstance != null) {
                                                customFieldValue                             = valAssTargetInstance;
                                            } else {
                                                customFieldValue                             = valAssTargetString;
                                            }
                                            // -----------------------------------------------------------------------------------------------------------
                                            transferValueAssignmentEntryFound            = true;
                                            transferObject.setTransferskipifcurrentvalueexprInValueAssignment(valueAssignment.getSkipif());
                                            // -----------------------------------------------------------------------------------------------------------
                                            if(isDebugLevel) logTransferEntryAction(isDebugLevel, "Convert", null, convertedTargetInstance.getObjexternalcontextcode(), "Transfer profile LIST value mapping changed by STRING " +  valAssValueSourceString + " to " + valAssTargetString + " (SkipIf = " +  transferObject.getTransferskipifcurrentvalueexprInValueAssignment() + ")");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        else if (customFieldValue != null && valAssTargetInstance != null)
                        {
                            // Scalar values compare their string form with the assignment's source
                            // string and need a target instance to be replaced.
                            String   customFieldValueString = customFieldValue.toString();
                            if(StringUtils.equals(valAssValueSourceString, customFieldValueString)) {
                                customFieldValue                             = valAssTargetInstance;
                                // -----------------------------------------------------------------------------------------------------------
                                transferValueAssignmentEntryFound            = true;
                                transferObject.setTransferskipifcurrentvalueexprInValueAssignment(valueAssignment.getSkipif());
                            }
                            // no break, we also need to map the statusRead if defined
                        } // ----------------------------------------------------------------------------------------------------------------------------------------------------------
                        // The status name is compared ignoring case; an assignment from Open to
                        // New turns a read status open into New and ends the loop over
                        // assignments.
                        if(StringUtils.isNotEmpty(valAssValueSourceString) && StringUtils.isNotEmpty(stringValueRead_statusName) && StringUtils.equalsIgnoreCase(valAssValueSourceString, stringValueRead_statusName)) {
                            stringValueRead_statusName       = valAssTargetString;
                            if(isDebugLevel) LOGGER.info("statusValueRead set to {}", stringValueRead_statusName);
                            // -----------------------------------------------------------------------------------------------------------
                            transferValueAssignmentEntryFound            = true;
                            transferObject.setTransferskipifcurrentvalueexprInValueAssignment(valueAssignment.getSkipif());
                            if(isDebugLevel) logTransferEntryAction(isDebugLevel, "Convert", null, convertedTargetInstance.getObjexternalcontextcode(), "Transfer profile value mapping changed by STRING " +  valAssValueSourceString + " to " + valAssTargetString + " (SkipIf = " +  transferObject.getTransferskipifcurrentvalueexprInValueAssignment() + ")");
                            break;
                        }
                        // ----------------------------------------------------------------------------------------------------------------------------------------------------------
                    } else if(isDebugLevel) {
                        StringBuilder matchDetails = new StringBuilder();
                        matchDetails.append("\n");

                        matchDetails.append("valAssSourceContext: ");
                        matchDetails.append(valAssSourceContext.valueOfObjname());
                        matchDetails.append(" (ID: " + valAssSourceContext.getId() + ")");
                        matchDetails.append("\n");
                        matchDetails.append("sourceInstance context: ");
                        matchDetails.append(sourceInstance.getObjexternalcontentprovidercontext().valueOfObjname());
                        matchDetails.append(" (ID: " + sourceInstance.getObjexternalcontentprovidercontext().getId() + ")");
                        matchDetails.append("\n");
                        matchDetails.append("valAssTargetContext: ");
                        matchDetails.append(valAssTargetContext.valueOfObjname());
                        matchDetails.append(" (ID: " + valAssTargetContext.getId() + ")");
                        matchDetails.append("\n");
                        matchDetails.append("targetContextCockpitId: ");
                        matchDetails.append(targetContextCockpitId);
                        matchDetails.append("\n");

                        LOGGER.info("No match: {}", matchDetails.toString());
                    }
                }
                // ----------------------------------------------------------------------------------------------------------
                if(valuesMatching) {
                    break;
                }
            }
            // ------------------------------------------------------------------------------------------------------
            if(!transferValueAssignmentEntryFound
                    &&
                    (transferEntry.getTransferfallbackmatchbytext() == null || !transferEntry.getTransferfallbackmatchbytext())
            ) {
                // Without a match and without text fallback the status name is cleared, so
                // performConversion leaves the status unchanged; customFieldValue keeps the read
                // value.
                logTransferEntryAction(isDebugLevel, "Convert", null, convertedTargetInstance.getObjexternalcontextcode(), "TransferEntry " + transferEntry.getObjname() + ": No value found to be mapped - reset to null");
                stringValueRead_statusName = null;
            }
            // -----------------------------------------------------------------------------------------------------------
            transferObject.setCustomFieldValue(customFieldValue);
            transferObject.setStringValueRead_statusName(stringValueRead_statusName);
            transferObject.setTransferValueAssignmentEntryFound(transferValueAssignmentEntryFound);
            if(isDebugLevel) {
                StringBuilderCockpit builder = new StringBuilderCockpit(transferObject, transferEntry.valueOfObjname());
                builder.add("stringValueRead_statusName");
                builder.add("transferValueAssignmentEntryFound");
                LOGGER.info("{}", builder.toString());
            }
        }

        if (transferEntry != null && transferEntry.getTransferProfile() == null) {
            LOGGER.warn("Transfer profile for entry {} is empty", transferEntry);
        }
        // fallback: match the read text against the allowed values of the target field
        if (transferEntry != null && !transferValueAssignmentEntryFound && (transferEntry.getTransferProfile() != null) && (transferEntry.getTransferfallbackmatchbytext() != null && transferEntry.getTransferfallbackmatchbytext())) {
            // Text fallback runs only for profile entries: the target field is chosen by transfer
            // type, and its allowed values are compared with the read string ignoring case, the
            // first equal one becoming the custom field value. Expression types pick no target
            // field here.
            IDTX_SyncField         targetSyncField = null;
            DTX_ContentProviderContext      targetContext = null;
            DTX_TransferType transferType = transferEntry.getTransfertype();
            if (transferType == null) {
                LOGGER.info("Transfer type for {} is null. Use F2_TAKES_F1 as fallback", transferEntry);
                transferType = DTX_TransferType.F2_TAKES_F1;
            }
            switch (transferType) {
                case F1_TAKES_F2:
                    targetSyncField     = transferEntry.getSyncfield1();
                    targetContext       = transferEntry.getTransferProfile().getContext1();
                    break;
                case F2_TAKES_F1:
                    targetSyncField     = transferEntry.getSyncfield2();
                    targetContext       = transferEntry.getTransferProfile().getContext2();
                    break;
                default:
                    break;
            }
            if(targetSyncField != null) {
                // Allowed values come from the target field's custom field in the profile context
                // of that side.
                List<IBASE_CustomFieldValue> allowedValues = base_CustomFieldsService.getAllowedValues(targetSyncField.getCustomField(), targetContext);
                if(allowedValues != null && !allowedValues.isEmpty()) {
                    for (IBASE_CustomFieldValue allowedValue : allowedValues) {
                        if (StringUtils.equalsIgnoreCase(allowedValue.getCustomFieldValue(), transferObject.getStringValueRead())) {
                            if (isDebugLevel)
                                LOGGER.info("target value set to {}", stringValueRead_statusName);
                            // -----------------------------------------------------------------------------------------------------------
                            transferValueAssignmentEntryFound = true;
                            transferObject.setCustomFieldValue(allowedValue);
                            transferObject.setTransferValueAssignmentEntryFound(transferValueAssignmentEntryFound);
                            // -----------------------------------------------------------------------------------------------------------
                            break;
                        }
                    }
                }
            }
        }

        // if no value assignments matched and we have any expressions to evaluate, then evaluate now and return the modified transfer object
        if(!transferValueAssignmentEntryFound && StringUtils.isNotBlank(transferEntry.getTransferactionifnomatchfound())) {
            // The no-match expression runs with no source, target or fallback, so only the
            // transfer object and the profile contexts are available to it.
            if(isDebugLevel) logTransferEntryAction(isDebugLevel, "Convert", null, convertedTargetInstance.getObjexternalcontextcode(), "TransferEntry " + transferEntry.getObjname() + ": No value found to be mapped - run expression: " + transferEntry.getTransferactionifnomatchfound());
            transferObject = applyPreprocessingOnTransfer(transferEntry, "transferactionifnomatchfound", transferObject, null, null, null, findOrderFirst, isDebugLevel);
        }
        // ----------------------------------------------------------------------------------------------------------
        return transferObject;
    }

    public DTX_DataTransferObject performConversion(IDTX_TransferProfileEntry transferEntry,
                                                 DTX_DataTransferObject transferObject,
                                                 IBASE_ObjectML sourceInstance,
                                                 IDTX_ContentProviderContext targetContext,
                                                 IBASE_ObjectML targetInstance,
                                                 IBASE_ObjectML sourceSystemWithMatchingFields,
                                                 IBASEObjectML adapterIBASEObjectML,
                                                 boolean isEnrichmentPhase,
                                                 boolean isDebugLevel) {

        DTX_SyncField syncFieldTarget = transferObject.getSyncFieldTarget();
        ICCM_WorkItem ccm_WorkItemInstance = null;
        ICCMItemType itemType = null;

        // Entries without a target sync field write nothing, and the transfer object is returned
        // as it came.
        if(syncFieldTarget==null) {
            return transferObject;
        }

        String currentEntryLogName = transferEntry.valueOfObjname();
        if(transferEntry.getTransferProfile()!=null) {
            currentEntryLogName = currentEntryLogName+" ("+transferEntry.getTransferProfile().valueOfObjname()+")";
        }

        String stringValueRead = transferObject.getStringValueRead();
        String stringValueRead_de = transferObject.getStringValueRead_de();
        String stringValueRead_en = transferObject.getStringValueRead_en();
        String stringValueRead_statusName = transferObject.getStringValueRead_statusName();
        String ownedByName = transferObject.getOwnedByName();
        String plannedForName = transferObject.getPlannedForName();
        String filedAgainstName = transferObject.getFiledAgainstName();
        BASE_CustomFieldValue customFieldValueSource = transferObject.getCustomFieldValueSource();
        Object customFieldValue = transferObject.getCustomFieldValue();
        boolean transferValueAssignmentEntryFound = transferObject.isTransferValueAssignmentEntryFound();

        // A typeless target field is written as a custom field.
        DTX_SyncFieldType targetSyncFieldType = DTX_SyncFieldType.CUSTOMFIELDTYPE;
        if(syncFieldTarget.getFieldType()!=null) {
            targetSyncFieldType = syncFieldTarget.getFieldType();
        }

        // When the fallback is a CCM object with an item type, type ids, type name and the
        // fallback's context identifier are copied onto the adapter object before any field is
        // written, whatever the target field type; the adapter object must then be an adapter CCM
        // object.
        if(sourceSystemWithMatchingFields!=null) {
            if((sourceSystemWithMatchingFields instanceof ICCM_Base)
                    && ((ICCM_Base) sourceSystemWithMatchingFields).getItemType() != null) {
                itemType = new CCMItemTypeImpl();
                itemType.setObjexternalcontentproviderrecordid(
                        ((ICCM_Base) sourceSystemWithMatchingFields).getItemType().getObjexternalcontentproviderrecordid());
                itemType.setItemIdentifier(((ICCM_Base) sourceSystemWithMatchingFields).getItemType().getItemIdentifier());
                ((ICCMBase) adapterIBASEObjectML).setItemType(itemType);
                ((ICCMBase) adapterIBASEObjectML).setItemTypeName(itemType.getItemIdentifier());
                IDTX_ContentProviderContext context = sourceSystemWithMatchingFields.getObjexternalcontentprovidercontext();
                adapterIBASEObjectML.setObjexternalcontextcode(convert(context).getDxcontextidentifier());
            }
        }

        // The work item whose existing values decide the name fallbacks is the target, else the
        // fallback.
        if(targetInstance instanceof ICCM_WorkItem) {
            ccm_WorkItemInstance = (ICCM_WorkItem) targetInstance;
        }else if(sourceSystemWithMatchingFields instanceof ICCM_WorkItem) {
            ccm_WorkItemInstance = (ICCM_WorkItem) sourceSystemWithMatchingFields;
        }

        switch(targetSyncFieldType) {

            case SUMMARY:
                stringValueRead = stringValueRead_de; // Setting the source value for logging
                adapterIBASEObjectML.setSubjectMLString_de(stringValueRead_de); // Default objectML Write
                adapterIBASEObjectML.setSubjectMLString_en(stringValueRead_en);
                break;
            case DESCRIPTION:
                stringValueRead = stringValueRead_de; // Setting the source value for logging
                // The language-neutral description receives the German value as well.
                adapterIBASEObjectML.setDescriptionMLString(stringValueRead); // Default ML Write for CCM


                adapterIBASEObjectML.setDescriptionMLString_de(stringValueRead_de); // Default objectML Write
                adapterIBASEObjectML.setDescriptionMLString_en(stringValueRead_en);
                break;
            case CURRENTSTATUS:
                if(adapterIBASEObjectML instanceof IBASEObjectMLWithWorkflow) {
                    // The status is written only when a value assignment matched or text fallback
                    // is on; otherwise the adapter keeps its status and a warning names both
                    // contexts.
                    if(!transferValueAssignmentEntryFound && (transferEntry.getTransferfallbackmatchbytext()==null || !transferEntry.getTransferfallbackmatchbytext())) {
                        // If there is no status matching or if status shall not be matched by text, we do not update the status.
                        String targetContextKey = "none";
                        if(targetInstance!=null && targetInstance.getObjexternalcontentprovidercontext()!=null) {
                            targetContextKey = targetInstance.getObjexternalcontentprovidercontext().getObjexternalkey();
                        }
                        String sourceContextKey = "none";
                        if(sourceInstance!=null && sourceInstance.getObjexternalcontentprovidercontext()!=null) {
                            sourceContextKey = sourceInstance.getObjexternalcontentprovidercontext().getObjexternalkey();
                        }
                        LOGGER.warn("{}: Status on {} not changed, as {} was returned from {} (Entry found = {}, match by text = {}). Consider enabling the matching by text via the checkbox Fallback via name", currentEntryLogName, targetContextKey, stringValueRead, sourceContextKey, transferValueAssignmentEntryFound, transferEntry.getTransferfallbackmatchbytext());
                    }else {
                        if(isDebugLevel) {
                            LOGGER.info("{}: Set Current status to {} (from {})", currentEntryLogName, stringValueRead_statusName, ((IBASEObjectMLWithWorkflow) adapterIBASEObjectML).getCurrentstatename());
                        }
                        ((IBASEObjectMLWithWorkflow) adapterIBASEObjectML).setCurrentstatename(stringValueRead_statusName);
                    }
                }
                break;
            case PLANNEDFOR:
                // The read name is always set; a String custom field value replaces it only when
                // the work item has neither timeline nor name.
                if(adapterIBASEObjectML != null && adapterIBASEObjectML instanceof ICCMWorkItem) {
                    ((ICCMWorkItem) adapterIBASEObjectML).setPlannedForName(plannedForName);
                    if(ccm_WorkItemInstance!=null && ccm_WorkItemInstance.getPlannedFor()==null && StringUtils.isBlank(ccm_WorkItemInstance.getPlannedForName())) {
                        if(customFieldValue!=null && customFieldValue instanceof String) {
                            LOGGER.info("{}: Set Planned For Name to {}", ccm_WorkItemInstance.getItemIdentifierUser(), customFieldValue);
                            ((ICCMWorkItem) adapterIBASEObjectML).setPlannedForName(customFieldValue.toString());
                        }
                    }
                }
                break;
            case FILEDAGAINST:
                // The read filed-against name goes into the team area name, and a category is
                // added carrying the work item's filed-against subject and the work item's own
                // record id.
                if(adapterIBASEObjectML != null && adapterIBASEObjectML instanceof ICCMWorkItem) {
                    ((ICCMWorkItem) adapterIBASEObjectML).setTeamAreaName(filedAgainstName);
                    if(ccm_WorkItemInstance !=null && ccm_WorkItemInstance.getFiledAgainst()!=null) {
                        ICCMCategory filedAgainst = new CCMCategoryImpl();
                        filedAgainst.setIdentifier(ccm_WorkItemInstance.getFiledAgainst().getSubjectMLString());
                        filedAgainst.setObjexternalcontentproviderrecordid(ccm_WorkItemInstance.getObjexternalcontentproviderrecordid());
                        ((ICCMWorkItem) adapterIBASEObjectML).setFiledAgainst(filedAgainst);
                    }
                    // The same name fallback rule as for planned-for.
                    if((ccm_WorkItemInstance!=null && ccm_WorkItemInstance.getFiledAgainst()==null && StringUtils.isBlank(ccm_WorkItemInstance.getTeamAreaName()))) {
                        if(customFieldValue!=null && customFieldValue instanceof String) {
                            LOGGER.info("{}: Set Team Area Name to {}", ccm_WorkItemInstance.getItemIdentifierUser(), customFieldValue);
                            ((ICCMWorkItem) adapterIBASEObjectML).setTeamAreaName(customFieldValue.toString());
                        }
                    }
                }
                break;
            case OWNEDBY:
                // Owner follows the planned-for pattern.
                if(adapterIBASEObjectML != null && adapterIBASEObjectML instanceof ICCMWorkItem) {
                    ((ICCMWorkItem) adapterIBASEObjectML).setOwnedByName(ownedByName);
                    if(ccm_WorkItemInstance!=null && ccm_WorkItemInstance.getOwnedBy()==null && StringUtils.isBlank(ccm_WorkItemInstance.getOwnedByName())) {
                        if(customFieldValue!=null && customFieldValue instanceof String) {
                            LOGGER.info("{}: Set Owned By Name to {}", ccm_WorkItemInstance.getItemIdentifierUser(), customFieldValue);
                            ((ICCMWorkItem) adapterIBASEObjectML).setOwnedByName(customFieldValue.toString());
                        }
                    }
                }
                break;
            case PARENT:
                if(adapterIBASEObjectML != null) {
                    // For work item sources the parent's links are scanned; a link from the source
                    // context to the target context, in either orientation, supplies the
                    // identifier on the target side, and the last matching link wins.
                    if(dtx_RelationshipService!=null && sourceInstance!=null && (sourceInstance instanceof ICCM_WorkItem)) {
                        CCM_WorkItem sourceInstanceCCM = (CCM_WorkItem) sourceInstance;
                        List<DTX_Link> instanceRelationships = dtx_RelationshipService.instanceRelationships(sourceInstanceCCM.getParent());
                        if(instanceRelationships!=null) {
                            String sourceContextId = sourceInstanceCCM.getObjexternalcontentprovidercontextId();
                            String targetContextId = targetContext.getId();
                            for(DTX_Link instanceRelationship : instanceRelationships) {
                                if(instanceRelationship.getObj1contextId().equals(sourceContextId) && instanceRelationship.getObj2contextId().equals(targetContextId)) {
                                    adapterIBASEObjectML.setParentIdentifier(instanceRelationship.getObj2identifier());
                                } else if(instanceRelationship.getObj2contextId().equals(sourceContextId) && instanceRelationship.getObj1contextId().equals(targetContextId)) {
                                    adapterIBASEObjectML.setParentIdentifier(instanceRelationship.getObj1identifier());
                                }
                            }
                        }
                    }else if(sourceInstance!=null && (sourceInstance instanceof IBASE_Object)) {
                        // Other domain sources use the parent identifier read by
                        // prepareTransferObject.
                        adapterIBASEObjectML.setParentIdentifier(transferObject.getParentIdentifier());
                    }


                }
                break;
            case TAGS:
                if(adapterIBASEObjectML instanceof ICONTENTDocument) {
                    ICONTENTDocument targetDocument = (ICONTENTDocument) adapterIBASEObjectML;
                    targetDocument.setTags(stringValueRead);
                }
                break;

            case COMMENTS:

                // Each comment becomes a new adapter comment with its creator's display name; only
                // work item adapters receive them.
                if (transferObject!=null && transferObject.getListValue()!=null && !transferObject.getListValue().isEmpty()) {
                    for(IBASE_Object commentSource : transferObject.getListValue()) {
                        ICOMMComment comment = COMM_AdapterConverter.convertToAdapter((ICOMM_Comment)commentSource,null, false);

                        if(commentSource.getDxcreationby()!=null) {
                            comment.setDxcreationbydisplayname(commentSource.getDxcreationby().getDisplayName());
                        }

                        if(adapterIBASEObjectML instanceof ICCMWorkItem) {
                            if(((ICCMWorkItem) adapterIBASEObjectML).getComments()==null) {
                                ((ICCMWorkItem) adapterIBASEObjectML).setComments(Lists.newArrayList());
                            }
                            ((ICCMWorkItem) adapterIBASEObjectML).addComments(comment);
                        }
                    }
                }

                break;

            case ATTACHMENTS:
                ICONTENTBaseObject targetAttachment = null;
                // Each attachment is converted into a fresh adapter document; adapter objects
                // without attachment support get none.
                if (transferObject!=null && transferObject.getListValue()!=null && !transferObject.getListValue().isEmpty()) {
                    for(IBASE_Object attachment : transferObject.getListValue()) {
                        CONTENTDocumentImpl adapter = new CONTENTDocumentImpl();
                        if(adapterIBASEObjectML instanceof IBASEObjectMLWithAttachments) {
                            if(((IBASEObjectMLWithAttachments) adapterIBASEObjectML).getAttachments()==null) {
                                ((IBASEObjectMLWithAttachments) adapterIBASEObjectML).setAttachments(Lists.newArrayList());
                            }
                            targetAttachment = CONTENT_AdapterConverter.convertToAdapter((ICONTENT_BaseObject)attachment, adapter, false);
                            ((IBASEObjectMLWithAttachments) adapterIBASEObjectML).addAttachments((ICONTENTDocument) targetAttachment);
                            if(targetAttachment!=null) {
                                LOGGER.trace("   - Converted attachment {} (now we have {}", targetAttachment.getFileName(), ((IBASEObjectMLWithAttachments) adapterIBASEObjectML).getAttachments().size());
                            }
                        }
                    }
                }
                break;

            case TYPE:
                // Runs only with the item type copied from the fallback. For work items the type
                // is looked up by identifier in the fallback's context: a miss clears the
                // adapter's item type, a hit replaces it with the found type's ids.
                if(itemType!=null && adapterIBASEObjectML instanceof ICCM_Base) {
                    ((ICCMBase) adapterIBASEObjectML).setItemType(itemType);
                    ((ICCMBase) adapterIBASEObjectML).setItemTypeName(itemType.getItemIdentifier());
                    if(targetInstance instanceof ICCM_WorkItem) {
                        ccm_WorkItemInstance = (ICCM_WorkItem) targetInstance;
                    }else if(sourceSystemWithMatchingFields instanceof ICCM_WorkItem) {
                        ccm_WorkItemInstance = (ICCM_WorkItem) sourceSystemWithMatchingFields;
                    }
                    if(ccm_WorkItemInstance!=null) {
                        if(StringUtils.isBlank(((ICCMWorkItem) adapterIBASEObjectML).getItemTypeName()) && ((ICCMWorkItem) adapterIBASEObjectML).getItemType() != null) {
                            ((ICCMBase) adapterIBASEObjectML).setItemTypeName(((ICCMWorkItem) adapterIBASEObjectML).getItemType().getItemIdentifier());
                        }
                        if(StringUtils.isNotBlank(((ICCMWorkItem) adapterIBASEObjectML).getItemTypeName()) && itemType!=null) {
                            ICCM_ItemType ccm_ItemType = getCcm_Service().getItemTypeByName(sourceSystemWithMatchingFields.getObjexternalcontentprovidercontext(), null, itemType.getItemIdentifier());
                            if(ccm_ItemType==null) {
                                ((ICCMWorkItem) adapterIBASEObjectML).setItemType(null);
                            }else {
                                itemType = new CCMItemTypeImpl();
                                itemType.setObjexternalcontentproviderrecordid(ccm_ItemType.getObjexternalcontentproviderrecordid());
                                itemType.setItemIdentifier(ccm_ItemType.getItemIdentifier());
                                ((ICCMWorkItem) adapterIBASEObjectML).setItemType(itemType);
                            }
                        }
                    }

                }
                break;
            case CUSTOMFIELDTYPE:

                Object targetCustomFieldValue = null;
                // The adapter custom field is built from the target field's custom field, and
                // becomes a STRING field when that is null.
                IBASECustomField customField = convert(syncFieldTarget.getCustomField());
                /* Entry match by text fallback */
                if(!transferValueAssignmentEntryFound && transferEntry.getTransferfallbackmatchbytext()!=null && transferEntry.getTransferfallbackmatchbytext()) {
                    // We set the value by text as the allow entry match was not successful
                    BASE_CustomFieldValue customFieldValueFallback = customFieldValueSource;

                    // Text fallback strips square brackets from the source value before an exact,
                    // case-sensitive comparison with the allowed values; [High] matches High.
                    if(customFieldValueFallback!=null) {
                        LOGGER.trace("Try to match {} by value", customFieldValueFallback.getObjname());
                        List<IBASE_CustomFieldValue> allowedValues = base_CustomFieldsService.getAllowedValues(syncFieldTarget.getCustomField(), syncFieldTarget.getObjexternalcontentprovidercontext());
                        String matchAgainst = StringUtils.replace(customFieldValueFallback.getCustomFieldValue(),"[", "");
                        matchAgainst = StringUtils.replace(matchAgainst,"]", "");
                        for (IBASE_CustomFieldValue allowedValue :  allowedValues) {
                            if(StringUtils.equals(allowedValue.getCustomFieldValue(), matchAgainst)) {
                                LOGGER.debug("Matching custom field by text {} found", allowedValue.getCustomFieldValue());
                                customFieldValue = allowedValue;
                                break;
                            }
                        }
                    }
                }

                // The written value prefers the mapped custom field value, then the read string,
                // the German string and the status name; when all are empty nothing is written.
                if(customFieldValue!=null) {
                    targetCustomFieldValue = customFieldValue;
                }else {
                    if(StringUtils.isNotBlank(stringValueRead)) {
                        targetCustomFieldValue = stringValueRead;
                    }else if(StringUtils.isNotBlank(stringValueRead_de)) {
                        targetCustomFieldValue = stringValueRead_de;
                    }else if(StringUtils.isNotBlank(stringValueRead_statusName)) {
                        targetCustomFieldValue = stringValueRead_statusName;
                    }
                }

                if(targetCustomFieldValue != null) {
                    LOGGER.trace("Target: PREPARE SET CF: {} gets value: = {}",syncFieldTarget.getCustomField().getObjname(), targetCustomFieldValue);
                    if(customField!=null) {

                        // convert value
                        if(targetCustomFieldValue instanceof BASE_CustomFieldValue) {
                            // A single domain value is wrapped in a holder whose field values
                            // contain it, then converted into an adapter value.
                            BASE_CustomFieldValue targetCustomFieldValueSource = (BASE_CustomFieldValue)targetCustomFieldValue;
                            BASE_CustomFieldValue tempCustomFieldValue = new BASE_CustomFieldValue();
                            tempCustomFieldValue.setFieldValues(Lists.newArrayList());
                            tempCustomFieldValue.getFieldValues().add(targetCustomFieldValueSource);
                            tempCustomFieldValue.setCustomField(targetCustomFieldValueSource.getCustomField());
                            tempCustomFieldValue.setResourceIdentifier(targetCustomFieldValueSource.getResourceIdentifier());
                            tempCustomFieldValue.setStringValue(targetCustomFieldValueSource.getStringValue());
                            targetCustomFieldValue = getCustomFieldService().convertCustomFieldValue(tempCustomFieldValue);
                        }else if(targetCustomFieldValue instanceof List) {
                            // Lists are converted element by element into fresh holders without
                            // nested field values.
                            List<IBASE_CustomFieldValue> targetCustomFieldValueSourceList = (List)targetCustomFieldValue;
                            List<IBASECustomFieldValue> targetCustomFieldValueTargeteList = Lists.newArrayList();
                            for(IBASE_CustomFieldValue targetCustomFieldValueSource : targetCustomFieldValueSourceList) {
                                BASE_CustomFieldValue tempCustomFieldValue = new BASE_CustomFieldValue();
                                tempCustomFieldValue.setFieldValues(Lists.newArrayList());
                                tempCustomFieldValue.setCustomField((IBASE_CustomField) targetCustomFieldValueSource.getCustomField());
                                tempCustomFieldValue.setResourceIdentifier(targetCustomFieldValueSource.getResourceIdentifier());
                                tempCustomFieldValue.setStringValue(targetCustomFieldValueSource.getStringValue());
                                targetCustomFieldValueTargeteList.add(getCustomFieldService().convertCustomFieldValue(tempCustomFieldValue));
                            }
                            targetCustomFieldValue = targetCustomFieldValueTargeteList;
                        }

                        // STRING fields take the first field value's string; BOOLEAN fields turn a
                        // string into Boolean.valueOf, so TRUE gives true and yes gives false.
                        switch(customField.getFieldType()) {
                            case STRING:
                                if(targetCustomFieldValue instanceof IBASECustomFieldValue) {
                                    if(!((IBASECustomFieldValue) targetCustomFieldValue).getFieldValues().isEmpty()) {
                                        targetCustomFieldValue = ((IBASECustomFieldValue) targetCustomFieldValue).getFieldValues().get(0).getStringValue();
                                    }
                                }
                                break;
                            case BOOLEAN:
                                if(targetCustomFieldValue!= null && targetCustomFieldValue instanceof String) {
                                    targetCustomFieldValue = Boolean.valueOf(targetCustomFieldValue.toString());
                                }
                                break;
                            default:
                                break;
                        }

                        LOGGER.info("Set {} ({}) to {}", customField.getSubjectMLString_de(), customField.getFieldType(), targetCustomFieldValue);
                        // The value goes into the adapter object only, never into a domain
                        // instance.
                        CustomFieldService.setCustomField(adapterIBASEObjectML, customField, targetCustomFieldValue);
                    }else {
                        LOGGER.warn("No custom field returned for {}", syncFieldTarget.getCustomField().getObjname());
                    }
                }
                // stringValueRead is reassigned only for the log line.
                stringValueRead = targetCustomFieldValue!=null ? targetCustomFieldValue.toString() : "";
                break;
            default:
                break;
        }

        logTransferEntryAction(isDebugLevel, "Write", targetSyncFieldType, adapterIBASEObjectML.getObjexternalcontextcode(), stringValueRead);

        return transferObject;
    }
  
  /**
   * Log action.
   *
   * @param isDebugLevel the is debug level
   * @param operation the operation
   * @param syncFieldType the sync field type
   * @param contextName the context name
   * @param stringValue the string value
   */    
  // ------------------------------------------------------------------------------------------------
  // LOG
  // ------------------------------------------------------------------------------------------------  
  public void logTransferEntryAction(boolean isDebugLevel, String operation, DTX_SyncFieldType syncFieldType, String contextName, String stringValue) {
    if(isDebugLevel) {
      StringBuilder logText = new StringBuilder();
      logText.append(operation + " = " + stringValue);
      if(syncFieldType!=null) {
        logText.append(" [" + syncFieldType + " - " + contextName + "]");  
      }
    }
  }

  
  public DTX_ClientConverted<IBASEObjectML> convert(IBASE_ObjectML transferObject, DTX_SyncFieldGroup dtx_SyncFieldsAddOverride) {
    // Passes the object as target with no source, fallback or profile, findOrderFirst true and
    // returnNullIfNoConversion false, so a result is returned even when nothing converts.
    return convert(null, null, transferObject, dtx_SyncFieldsAddOverride, null, true, false);
  }


  // ------------------------------------------------------------------------------------------------
  // SERVICES
  // ------------------------------------------------------------------------------------------------    
  /**
   * Gets the ccm service.
   *
   * @return the ccm service
   */
  public ICCM_Service getCcm_Service() {
    return ccm_Service;
  }

  /**
   * Sets the ccm service.
   *
   * @param ccm_Service the new ccm service
   */
  public void setCcm_Service(ICCM_Service ccm_Service) {
    this.ccm_Service = ccm_Service;
  }  

  /**
   * Gets the custom field service.
   *
   * @return the custom field service
   */
  public BASE_CustomFieldsService getCustomFieldService() {
    return base_CustomFieldsService;
  }  
  
  /**
   * Sets the custom field service.
   *
   * @param base_CustomFieldsService the new custom field service
   */
  public void setCustomFieldService(BASE_CustomFieldsService base_CustomFieldsService) {
    this.base_CustomFieldsService = base_CustomFieldsService;
  }  
  
  /**
   * Gets the expression evaluation service.
   *
   * @return the expression evaluation service
   */
  public ExpressionEvaluationService getExpressionEvaluationService() {
    return expressionEvaluationService;
  }

  /**
   * Sets the expression evaluation service.
   *
   * @param expressionEvaluationService the new expression evaluation service
   */
  public void setExpressionEvaluationService(ExpressionEvaluationService expressionEvaluationService) {
    this.expressionEvaluationService = expressionEvaluationService;
  }  
  
  /**
   * Synchronized so that concurrent first calls build only one cache.
   */
  public synchronized Cache<String, List<IDTXSyncField>> getSyncFieldCache() {
    
    if(syncFieldCache==null) {
      syncFieldCache = CacheBuilder.newBuilder().expireAfterWrite(60, TimeUnit.MINUTES).build();
    }
    
    return syncFieldCache;
  }

  /**
   * Replaces the cache; after setting null the next getSyncFieldCache call builds a new one.
   */
  public synchronized void setSyncFieldCache(Cache<String, List<IDTXSyncField>> syncFieldCache) {
    this.syncFieldCache = syncFieldCache;
  }

}

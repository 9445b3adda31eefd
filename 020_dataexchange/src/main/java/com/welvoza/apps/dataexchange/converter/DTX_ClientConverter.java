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

    @Autowired
    private AppCache appCache;

    @Autowired
    private ClassManager                            classManager;

    @Autowired
    private CockpitEventLogging cockpitEventLogging;

    @Autowired
    private CONVERSION_Service                       conversion_Service;

    @Autowired
    private BASE_QueryService						base_QueryService;

    @Autowired
    private BASE_CustomFieldsService                base_CustomFieldsService;

    @Autowired
    private DTX_TransferProfileService              dtx_TransferProfileService;

    @Autowired
    private DTX_TransferProfileRepository           dTX_TransferProfileRepository;

    @Autowired
    private CONTENT_DocumentRepository              cONTENT_DocumentRepository;

    @Autowired
    private DTX_ContributorRepository				dTX_ContributorRepository;

    @Autowired
    private DTX_SyncService                         dtx_SyncService;

    @Autowired
    private DTX_SyncFieldRepository                 dTX_SyncFieldRepository;

    @Autowired
    private COMM_CommentRepository cOMM_CommentRepository;

    @Autowired
    private USER_LoginRepository uSER_LoginRepository;

    @Autowired
    private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;

    @Autowired
    private PROCESS_ActivityRepository pROCESS_ActivityRepository;

    @Autowired
    private DTX_RelationshipService dtx_RelationshipService;

    @Autowired
    @Qualifier("dataexchange_Bpmn20AdapterService")
    private ICockpitBpmnConverter dataexchange_Bpmn20AdapterService;

    @Autowired
    private ExpressionEvaluationService expressionEvaluationService;

    @Autowired
    private SyntaxConverter syntaxConverter;

    @Autowired
    private BeanUtils beanUtils;

    @Autowired
    private CCM_WorkItemRepository cCM_WorkItemRepository;
    
    @Autowired
    private CCM_RequirementRepository cCM_RequirementRepository;
    /**
     * Converted sync fields, keyed by content provider query id.
     */
    private Cache<String, List<IDTXSyncField>> syncFieldCache;

    @Autowired
    @Qualifier("ccm_Service")
    private ICCM_Service ccm_Service;
    
	/**
	 * Convert the sync fields of a content provider query, using the sync field cache where possible.
	 */
	public List<IDTXSyncField> convert(final DTX_ContentProviderQuery dtx_ContentProviderQueryInstance) {

		// A null query yields this empty list.
		List<IDTXSyncField> syncFieldsConverted = Lists.newArrayList();

		if (dtx_ContentProviderQueryInstance != null) {

			// Retrieve unique identifier.
			String uniqueIdentifier = dtx_ContentProviderQueryInstance.getId();

			if (StringUtils.isNotBlank(uniqueIdentifier)) {

				// Retrieve sync fields from cache.
				syncFieldsConverted = this.getSyncFieldCache().getIfPresent(uniqueIdentifier);

				// An empty cached list counts as a miss, so a query whose fields convert to
				// nothing is converted again on every call.
				if (syncFieldsConverted != null && !syncFieldsConverted.isEmpty()) {

					return syncFieldsConverted;
				}
			}

			if (dtx_ContentProviderQueryInstance.getDxsyncfieldgroup() != null) {

				// Holding collection of sync fields.
				List<IDTX_SyncField> syncFieldList = Lists.newArrayList();

				for (DTX_SyncField syncField : dtx_ContentProviderQueryInstance.getDxsyncfieldgroup().getDxfields()) {

					syncFieldList.add(syncField);
				}

				syncFieldsConverted = convertSyncFields(syncFieldList);

				// Queries with a blank id are converted on every call and never cached.
				if (StringUtils.isNotBlank(uniqueIdentifier)) {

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

		return this.convertSyncFields(dtx_SyncFieldList, null, null, true);
	}

	/**
	 * Add item type to sync field list if item type is missing from list.
	 * 
	 * @param syncFieldType      Sync field type.
	 * @param syncFieldListInput Sync field list.
	 */
	private void addFieldTypeToList(DTXSyncFieldType syncFieldType, final List<? extends IDTXSyncField> syncFieldListInput) {

		List<IDTXSyncField> syncFieldList = (List<IDTXSyncField>)syncFieldListInput;
		IDTXSyncField dtx_SyncFieldInstance = null;

		if (syncFieldList == null) {

			syncFieldList = Lists.newArrayList();
		}

		// Attempt to find sync field with matching type.
		for (IDTXSyncField syncFieldListInstance : syncFieldList) {

			// Every element must have a non-null field type, since equals is called on it. If a
			// field of this type already exists it is kept and nothing is added.
			if (!syncFieldListInstance.getFieldType().equals(syncFieldType)) {

				continue;
			}

			// Field with matching type found.
			dtx_SyncFieldInstance = syncFieldListInstance;

			break;
		}

		if (dtx_SyncFieldInstance != null) {

			return;
		}

		dtx_SyncFieldInstance = new DTXSyncFieldImpl();
		dtx_SyncFieldInstance.setFieldType(syncFieldType);

		// The new field is appended to the caller's list in place, so that list must be mutable.
		syncFieldList.add(dtx_SyncFieldInstance);
	}

	/**
	 * Add default field types to sync field list.
	 * 
	 * @param dtx_Type      Server type.
	 * @param syncFieldList Sync field list.
	 */
	public List<IDTXSyncField> prepareDefaultFields(final DTX_Type dtx_Type, final List<? extends IDTXSyncField> syncFieldList) {

		// dtx_Type must not be null, since switching on a null enum throws NullPointerException.
		// Example: an RTC list holding only SUMMARY gains ITEMIDENTIFIER, ITEMURL, DESCRIPTION,
		// TYPE, PLANNEDFOR and FILEDAGAINST, appended in that order. For types other than RTC,
		// JIRA and JIRASERVICEDESK the list is left unchanged.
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

		case RTC:

			this.addFieldTypeToList(DTXSyncFieldType.PLANNEDFOR, syncFieldList);
			this.addFieldTypeToList(DTXSyncFieldType.FILEDAGAINST, syncFieldList);

			break;

		default:

			break;
		}

		// This is the same list instance that was passed in, now extended.
		return (List<IDTXSyncField>)syncFieldList;
	}

	@Override
	public List<IDTXSyncCustomFieldMapping> convertSyncFieldMapping(
			List<? extends IDTX_SyncCustomFieldMapping> dtx_SyncFieldMappingList, IDTX_ContentProviderContext dtx_ContentProviderContextInstance) {

		List<IDTXSyncCustomFieldMapping> syncFieldMappingList = Lists.newArrayList();

		// The mapping list must not be null.
		for (IDTX_SyncCustomFieldMapping dtx_SyncCustomFieldMappingInstance : dtx_SyncFieldMappingList) {

			// A mapping without a sync field converts to null and is left out of the result. A
			// custom-field sync field looks up its mapping again in the given context.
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

		// Null and empty input both yield an empty, mutable list.
		if (cockpitLinkTypesList == null || cockpitLinkTypesList.isEmpty()) {
			return toolLinkTypes;
		}

		for (final LINK_LinkType cockpitLinkType : cockpitLinkTypesList) {
			// Each Cockpit link type gets a fresh adapter instance, in input order.
			ILINKLinkType toolLinkType = new LINKLinkTypeImpl();
			toolLinkType = convertLinkType(toolLinkType, cockpitLinkType);

			toolLinkTypes.add(toolLinkType);
		}

		return toolLinkTypes;
	}

	@Override
	public ILINKLinkType convertLinkType(final ILINKLinkType target, final LINK_LinkType source) {
		// Only the two subjects and the external record id are copied to the adapter side.
		// Descriptions and identifiers are not copied.
		target.setSubjectMLString_de(source.getSubjectMLString_de());
		target.setSubjectMLString_en(source.getSubjectMLString_en());
		target.setObjexternalcontentproviderrecordid(source.getObjexternalcontentproviderrecordid());
		return target;
	}

	@Override
	public LINK_LinkType convertLinkType(final LINK_LinkType target, final ILINKLinkType source) {
		target.setSubjectMLString_de(source.getSubjectMLString_de());
		target.setSubjectMLString_en(source.getSubjectMLString_en());
		target.setDescriptionMLString_de(source.getDescriptionMLString_de());
		target.setDescriptionMLString_en(source.getDescriptionMLString_en());
		target.setItemIdentifier(source.getItemIdentifier());
		target.setItemIdentifierUser(source.getItemIdentifierUser());
		target.setObjexternalcontentproviderrecordid(source.getObjexternalcontentproviderrecordid());
		// The external key is set from the item identifier, so after this call both hold the same
		// value.
		target.setObjexternalkey(source.getItemIdentifier());
		return target;
	}

	@Override
	public List<IDTXSyncField> convertSyncFields(final List<? extends IDTX_SyncField> syncFieldListInput, final IDTX_TransferProfile transferProfile,
			final IDTX_ContentProviderContext contentProviderContext, boolean prepareDefaultFields) {

		List<IDTXSyncField> syncFieldListResult = Lists.newArrayList();
		final List<? extends IDTX_SyncField> syncFieldList;

		// Get sync fields for transfer profile and context (if any).
		if (transferProfile != null) {

			// A transfer profile takes precedence: its sync fields for the context replace the
			// input list, which is then ignored.
			syncFieldList = dtx_TransferProfileService.getSyncFieldsForContext(transferProfile, contentProviderContext);

		} else {

			syncFieldList = syncFieldListInput;
		}

		// Convert to adapter values.
		if (syncFieldList != null) {

			for (IDTX_SyncField dtx_SyncFieldInstance : syncFieldList) {

				IDTXSyncField syncField = convertSyncField(dtx_SyncFieldInstance, contentProviderContext);
				
				// Only a null input field converts to null, so this drops null entries of the
				// source list.
				if(syncField != null) {

					syncFieldListResult.add(syncField);
				}
			}
		}

		// Add default fields with (client) server type.
		if (contentProviderContext != null && contentProviderContext.getDxcontentprovider() != null
				&& prepareDefaultFields) {

			// Defaults are added only when a context with a content provider is given and the flag
			// is set. The single-argument overload passes no context, so it never adds them.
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

            // The Cockpit id is set before the type is resolved, so even a field with no
            // resolvable type keeps the id of its source.
            syncField = new DTXSyncFieldImpl();
            syncField.setCockpitId(dtx_SyncFieldInstance.getId());

			DTX_SyncFieldType cockpitSyncFieldType = dtx_SyncFieldInstance.getFieldType();
			DTXSyncFieldType adapterSyncFieldType;

			if (cockpitSyncFieldType == null) {

				cockpitSyncFieldType = DTX_SyncFieldType.CUSTOMFIELDTYPE;
			}

			// Convert sync field type from cockpit, then add additional/required information.
			switch (cockpitSyncFieldType) {
			case CUSTOMFIELDTYPE:

				adapterSyncFieldType = DTXSyncFieldType.CUSTOMFIELDTYPE;

				if (dtx_ContentProviderContextInstance != null) {

					// Attempt to find custom field mapping.
					for (IDTX_SyncCustomFieldMapping dtx_SyncCustomFieldMappingInstance : dtx_ContentProviderContextInstance.getDxfieldmapping()) {

						// Mappings are matched by equals against the Cockpit sync field. The first
						// match wins, and later mappings for the same field are ignored.
						if (dtx_SyncCustomFieldMappingInstance.getSyncField() == null
								|| !dtx_SyncCustomFieldMappingInstance.getSyncField().equals(dtx_SyncFieldInstance)) {

							continue;
						}

						dtx_SyncCustomFieldMapping = dtx_SyncCustomFieldMappingInstance;

						break;
					}

					// Get custom field from mapped, if mapping found.
					if (dtx_SyncCustomFieldMapping != null) {

                        customField = convert(dtx_SyncCustomFieldMapping);
					}

				} else {

					// Without a context no mapping can be looked up, so the field comes back with
					// its Cockpit id but with no field type and no custom field.
					adapterSyncFieldType = null;

					CockpitLogging.addWarning("DTXV0000034", new String[]{dtx_SyncFieldInstance.getObjname()});
				}

				break;
			default:

				// The field type is never null here, because a null type was sent to the custom
				// field branch above. The adapter enum needs a constant with the same name, or
				// valueOf throws IllegalArgumentException.
				adapterSyncFieldType = DTXSyncFieldType.valueOf(dtx_SyncFieldInstance.getFieldType().name());

				break;
			}

			if (adapterSyncFieldType != null) {

				syncField.setFieldType(adapterSyncFieldType);

				// A custom field is found only in the custom field branch, and it is attached only
				// when a field type was set.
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

	@Override
	public DTX_Link convert(IDTXLink remoteLink, String identifier) {
		DTX_Link link = null;
		// A null remote link gives null. Otherwise only the two absolute URLs are carried over.
		if (remoteLink != null) {
			link = new DTX_Link();
			link.setObj1absoluteurl(remoteLink.getObj1absoluteurl());
			link.setObj2absoluteurl(remoteLink.getObj2absoluteurl());
		}

		return link;
	}

	@Override
	public IBASECustomField convert(IDTX_SyncCustomFieldMapping dtx_SyncCustomFieldMapping) {

		// The mapping must have a sync field. If that sync field has no custom field, the result
		// is still a STRING-typed field rather than null.
		IBASECustomField customField = this.convert(dtx_SyncCustomFieldMapping.getSyncField().getCustomField());
		customField.setSubjectMLString_de(dtx_SyncCustomFieldMapping.getSubjectMLString_de());
		customField.setSubjectMLString_en(dtx_SyncCustomFieldMapping.getSubjectMLString_en());
        customField.setItemIdentifier(dtx_SyncCustomFieldMapping.getFieldId());
		customField.setSubjectMLString_de(dtx_SyncCustomFieldMapping.getFieldName());
		// A missing list flag is treated as not a list.
		customField
				.setFieldListType(dtx_SyncCustomFieldMapping.getFieldIsListType() != null ? dtx_SyncCustomFieldMapping.getFieldIsListType() : false);

		return customField;
	}

	@Override
	public IBASECustomField convert(IBASE_CustomField customField) {

		IBASECustomField target = new BASECustomFieldImpl();
		// A null source still yields a new field typed STRING, so callers never receive null.
		if (customField != null) {
			target.setSubjectMLString_de(customField.getSubjectMLString_de());
			target.setSubjectMLString_en(customField.getSubjectMLString_en());
			target.setObjexternalkey(customField.getObjexternalkey());
			target.setItemIdentifier(customField.getItemIdentifier());
			target.setCockpitId(customField.getId());

			BASE_CustomFieldType fieldType = customField.getFieldType();
			if (fieldType != null) {

				switch (fieldType) {
				case OBJECT:

					target.setFieldType(BASECustomFieldType.OBJECT);

					break;
				default:

					// All other types map by name, so the adapter enum needs a constant with the
					// same name, or valueOf throws IllegalArgumentException.
					target.setFieldType(BASECustomFieldType.valueOf(fieldType.name()));

					break;
				}
			} else {
				// A missing field type defaults to STRING, the same as a null source.
				target.setFieldType(BASECustomFieldType.STRING);
			}
		} else {
			target.setFieldType(BASECustomFieldType.STRING);
		}

		return target;
	}

}

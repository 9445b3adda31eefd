/*
 * Builds and saves the configuration records of a data exchange between two contexts: connections,
 * transfer profiles with their entries and value mappings, sync field groups, relationships,
 * content provider queries, jobs and triggers. Most public methods are overload chains that fill
 * in defaults or parse text arguments (enum names through Guava lookups, sort orders from
 * strings). Each chain ends in one method per record type, which fills an adapter object and
 * returns the result of the domain service's save. Records point at one another through
 * SETBYSEARCH references whose query strings are built here from external keys, with every
 * embedded value's single quotes doubled. Order matters: entries read the saved profile's record
 * id and context refs, and value mappings read their entry's field refs, so parents must be
 * created first.
 */
package com.welvoza.apps.dataexchange.service.setup;

import com.welvoza.apps.dataexchange.alm.IDTX_SetupPublicService;
import com.welvoza.apps.dataexchange.service.DTX_ContextInitService;
import com.welvoza.apps.dataexchange.service.DTX_SyncService;
import com.welvoza.server.core.converter.module_1_1.dataexchange.DATAEXCHANGE_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_connectionsetup.DTX_ConnectionSetup;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.google.common.base.Enums;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTXContentProviderQueryImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTXContentProviderQuery;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job.DTXJobImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job.IDTXJob;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_relationship.DTXRelationshipImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_relationship.IDTXRelationship;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTXSyncFieldGroupImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup.IDTXSyncFieldGroup;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofile.DTXTransferProfileImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTXTransferProfile;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTXTransferProfileEntryImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTXTransferProfileEntry;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTXTransferType;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.DTXTransferValueAssignmentEntryImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.IDTXTransferValueAssignmentEntry;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.link_linkdirection.LINKLinkDirection;
import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESSConditionalEventTrigger;
import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.PROCESSConditionalEventTriggerImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.ICCMWorkItem;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.snippets.Field;
import io.promind.adapter.facade.snippets.FieldMapping;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dtx_SetupPublicService")
@Transactional
public class DTX_SetupPublicService extends CockpitPublicServiceBase implements Serializable, IDTX_SetupPublicService, IContextHelp {

	private final static long serialVersionUID = 1L;
    final private static Logger LOGGER = LoggerFactory.getLogger(DTX_SetupPublicService.class);
    
    /**
     * Used only by createTransferProfileEntryByKey, to look up a stored transfer profile by its
     * key.
     */
    @Autowired
    private DTX_SyncService dtx_SyncService;
    /**
     * Used to update an existing context and to set up new connections.
     */
    @Autowired
    private DTX_ContextInitService 	dtx_ContextInitService;
    /**
     * Every record built here is persisted through this service's save, and createQuery also uses
     * it to load an existing query.
     */
    @Autowired
    private DOMAIN_PublicService 	domain_PublicService;

	@Override
	public Help getHelp() {
		return null;
	}	
	
	public String getServicePrefix() {
		return "dtxsetup";
	}


	
	/**
	 * Connects under a fixed base URL joined with the context key; the key also serves as the
	 * context name and the user name, with no password, and the type name is upper-cased and
	 * resolved inside connect.
	 */
	public CockpitHttpResponse<String> initApp(String contextKey) {
		return connect("https://apps.example/" + contextKey, contextKey, "APPEXCHANGE", "APPEXCHANGE", contextKey, contextKey, null);
	}

	public CockpitHttpResponse<String> updateConfiguration(String contextKey) {
		LOGGER.info("update context {}", contextKey);
		return dtx_ContextInitService.updateContext(contextKey);
	}

	/**
	 * Tries an update first, and any response that is not a success is taken to mean the context
	 * is missing. A new connection is then set up with no location or credentials, using
	 * contextName as both the content provider key and the context name.
	 */
	public CockpitHttpResponse<String> setupOrUpdateConfiguration(String contextKey, String contextName, String typeName) {
		LOGGER.info("setup or create context {}", contextKey);
		CockpitHttpResponse<String> updateContextResult = dtx_ContextInitService.updateContext(contextKey);
		if(!updateContextResult.isSuccess()) {
			LOGGER.info("context {} not found, create new application {}", contextKey, typeName);
			return connect(null, contextKey, contextName, typeName, contextName, null, null);
		} else {
			return updateContextResult;
		}
	}

	/**
	 * Returns an empty response, without calling the init service, when the context key or the
	 * type name is blank.
	 */
	public CockpitHttpResponse<String> connect(String urlOrLocation, String contentProviderContextKey, String contentProviderKey, String typeName, String contextName, String username, String password) {

		LOGGER.debug("connect {} @\u00a0{}", contentProviderContextKey, contentProviderKey);
		
		// This fresh response is what the caller receives when nothing is set up, or when setup
		// throws.
		CockpitHttpResponse<String> setupConnection = new CockpitHttpResponse<String>();
		
		if (StringUtils.isNotBlank(contentProviderContextKey)) {

			try {

				if(StringUtils.isNotBlank(typeName)) {

					// Upper-casing lets a name like "appexchange" match; an unknown name throws
					// IllegalArgumentException, which the catch below turns into the empty
					// response.
					DTX_Type type = DTX_Type.valueOf(typeName.toUpperCase());

					DTX_ConnectionSetup connectionSetup = new DTX_ConnectionSetup();
					connectionSetup.setDxlocation(urlOrLocation);
					// The context key is used both as the external key and as the external content
					// provider record id.
					connectionSetup.setObjexternalkey(contentProviderContextKey);
					connectionSetup.setDxtype(type);
					connectionSetup.setObjexternalcontentproviderrecordid(contentProviderContextKey);
					connectionSetup.setDxcontentproviderkey(contentProviderKey);
					connectionSetup.setDxcontextname(contextName);
					connectionSetup.setDxdefaultuser(username);
					connectionSetup.setDxdefaultpassword(password);
					setupConnection = dtx_ContextInitService.setupConnection(connectionSetup);

				}

			} catch (Exception ex) {
				// Failures are only logged; callers must check the returned response, since no
				// exception leaves this method.
				LOGGER.error("connect {} failed", contentProviderContextKey, ex);
			}

		}
		
		return setupConnection;
		
	}
	
    /**
     * Creates a transfer profile whose two contexts are found by their external keys, for example
     * context1Key "SRC" yields the search "objexternalkey = 'SRC'"; the caller receives the object
     * returned by save, not the one built here.
     */
    public IDTXTransferProfile createTransferProfile(String contextKey, String contextIdentifier, String nameDE, String nameEN, String context1Key, String context2Key) {

		LOGGER.debug("createTransferProfile {}", contextKey);

		IDTXTransferProfile transferProfile = new DTXTransferProfileImpl(contextKey,contextIdentifier);
		transferProfile.setSubjectMLString_de(nameDE);
		transferProfile.setSubjectMLString_en(nameEN);
		transferProfile.setObjexternalkey(contextIdentifier);

		// Both references are stored as searches, so the contexts are matched by external key
		// rather than set as objects here.
		transferProfile.setContext1Ref(new ObjectRef(ObjectRefAction.SETBYSEARCH, "objexternalkey = '" + escapeLiteral(context1Key) + "'"));
		transferProfile.setContext2Ref(new ObjectRef(ObjectRefAction.SETBYSEARCH, "objexternalkey = '" + escapeLiteral(context2Key) + "'"));

		transferProfile = (IDTXTransferProfile) domain_PublicService.save(transferProfile);

		return transferProfile;
		
	}

    /**
     * Unpacks a FieldMapping into the core entry method, using the mapping's custom field names or
     * expressions for both sides.
     */
    public IDTXTransferProfileEntry createTransferProfileEntry(String contextKey, IDTXTransferProfile transferProfile, String contextIdentifierPrefix, FieldMapping field) {

		LOGGER.debug("createTransferProfileEntry {}", contextKey);

		DTXTransferType direction = field.getDirection();

		// A mapping without a direction defaults to field 2 taking field 1.
		if(direction == null)
			direction = DTXTransferType.F2_TAKES_F1;

		// The identifier is the prefix, a dash and the sort order, so prefix "MAP" with sort order
		// 3 gives "MAP-3", which the core method further prefixes with the profile's record id;
		// two mappings with the same sort order therefore share one identifier.
		return createTransferProfileEntry(contextKey, transferProfile, contextIdentifierPrefix + "-" 
	    + field.getSortOrder(), field.getSortOrder(), field.getFieldType1(), field.getField1CustomFieldOrExpr(), 
			direction, field.getFieldType2(), field.getField2CustomFieldOrExpr(),
			field.isFallbackmatchbytext());
		
	}

	/**
	 * A null or empty name list produces a group with no fields.
	 */
	public IDTXSyncFieldGroup createSyncFieldGroupByNames(String contextKey, String contextIdentifier, String nameDE, String nameEN, String fieldForContextKey, List<String> fieldNames) {

		List<Field> fields = Lists.newArrayList();

		if(fieldNames != null && !fieldNames.isEmpty()) {
			for(String fieldName : fieldNames) {
				String fieldNameType = null;
				String customFieldName = null;
				// For "TYPE::rest" only the part before "::" is kept as the field type and the
				// custom field name stays null; a name without "::", such as "Priority", becomes a
				// CUSTOMFIELDTYPE field named "Priority".
				if(StringUtils.contains(fieldName, "::")) {
					fieldNameType = StringUtils.substringBefore(fieldName, "::");
				} else {
					fieldNameType = "CUSTOMFIELDTYPE";
					customFieldName = fieldName;
				}
				// An unknown type prefix makes valueOf throw IllegalArgumentException, which is
				// not caught here.
				Field field = new Field(DTXSyncFieldType.valueOf(fieldNameType), customFieldName);
				fields.add(field);
			}
		}

		return createSyncFieldGroup(contextKey, contextIdentifier, nameDE, nameEN, fieldForContextKey, fields);

	}

	/**
	 * The group is bound to the context whose external key is contextKey, and each field is
	 * matched by type, context external key and custom field name; fields must not be null.
	 */
	public IDTXSyncFieldGroup createSyncFieldGroup(String contextKey, String contextIdentifier, String nameDE, String nameEN, String fieldForContextKey, List<Field> fields) {

		LOGGER.debug("createSyncFieldGroup {}", contextKey);

		IDTXSyncFieldGroup syncFieldGroup = new DTXSyncFieldGroupImpl(contextKey,contextIdentifier);
		syncFieldGroup.setSubjectMLString_de(nameDE);
		syncFieldGroup.setSubjectMLString_en(nameEN);
		syncFieldGroup.setObjexternalkey(contextIdentifier);
		
		syncFieldGroup.setDxforcontextRef(new ObjectRef(ObjectRefAction.SETBYSEARCH, "objexternalkey = '" + escapeLiteral(contextKey) + "'"));
		// The group is saved once without fields, then the field references are added to the saved
		// object and it is saved again.
		syncFieldGroup = (IDTXSyncFieldGroup) domain_PublicService.save(syncFieldGroup);

		for(Field field : fields) {

			ObjectRef fieldRef;
			// A field's own context key wins; a blank one falls back to fieldForContextKey. This
			// path compares the context's external key, unlike the public getFieldRef, which
			// compares the context id.
			if(StringUtils.isBlank(field.getFieldContextKey()))
				fieldRef = this.getFieldRef(field.getFieldType().name(), "objexternalcontentprovidercontext.objexternalkey", fieldForContextKey, field.getCustomFieldName());
			else
				fieldRef = this.getFieldRef(field.getFieldType().name(), "objexternalcontentprovidercontext.objexternalkey", field.getFieldContextKey(), field.getCustomFieldName());
			syncFieldGroup.addDxfieldsByRef(fieldRef);

		}

		// The result of this second save, holding all field references, is what the caller
		// receives.
		syncFieldGroup = (IDTXSyncFieldGroup) domain_PublicService.save(syncFieldGroup);

		return syncFieldGroup;
	}    

    /**
     * Defaults to field 2 taking field 1 with no custom field names and no text fallback.
     */
    public IDTXTransferProfileEntry createTransferProfileEntry(String contextKey, IDTXTransferProfile transferProfile, String contextIdentifier, int sortOrder, String syncFieldType1Name, String syncFieldType2Name) {
		return createTransferProfileEntry(contextKey, transferProfile, contextIdentifier, sortOrder, syncFieldType1Name, syncFieldType2Name, false);
	}

    public IDTXTransferProfileEntry createTransferProfileEntry(String contextKey, IDTXTransferProfile transferProfile, String contextIdentifier, int sortOrder, String syncFieldType1Name, String syncFieldType2Name, boolean fallbackByText) {

		LOGGER.debug("createTransferProfileEntry {}", contextKey);

		// Guava returns an absent value for an unknown name, so a misspelt type becomes null
		// instead of throwing; that null is later dereferenced when the core method builds the
		// field reference, so both names must match enum constants.
		DTXSyncFieldType syncFieldType1 = Enums.getIfPresent(DTXSyncFieldType.class, syncFieldType1Name).orNull();
		DTXSyncFieldType syncFieldType2 = Enums.getIfPresent(DTXSyncFieldType.class, syncFieldType2Name).orNull();

		return createTransferProfileEntry(contextKey, transferProfile, contextIdentifier, sortOrder, syncFieldType1, null, DTXTransferType.F2_TAKES_F1, syncFieldType2, null, fallbackByText);
		
	}

    public IDTXTransferProfileEntry createTransferProfileEntry(String contextKey, IDTXTransferProfile transferProfile, String contextIdentifier, int sortOrder, DTXSyncFieldType syncFieldType1, DTXSyncFieldType syncFieldType2) {

		LOGGER.debug("createTransferProfileEntry {}", contextKey);

		return createTransferProfileEntry(contextKey, transferProfile, contextIdentifier, sortOrder, syncFieldType1, null, DTXTransferType.F2_TAKES_F1, syncFieldType2, null, false);
		
	}

    public IDTXTransferProfileEntry createTransferProfileEntry(String contextKey, IDTXTransferProfile transferProfile, String contextIdentifier, int sortOrder, String syncFieldType1Name, String customField1Name, String transferTypeName, String syncFieldType2Name, String customField2Name) {
		return createTransferProfileEntry(contextKey, transferProfile, contextIdentifier, sortOrder, syncFieldType1Name, customField1Name, transferTypeName, syncFieldType2Name, customField2Name, false);
	}

    /**
     * Returns null with a warning when the key matches no stored profile, so callers must handle a
     * missing entry.
     */
    public IDTXTransferProfileEntry createTransferProfileEntryByKey(String contextKey, String transferProfileKey, String contextIdentifier, String sortOrderName, String syncFieldType1Name, String customField1Name, String transferTypeName, String syncFieldType2Name, String customField2Name, boolean fallbackmatchbytext) {

		IDTX_TransferProfile transferProfileObj = dtx_SyncService.getTransferProfile(transferProfileKey);
		IDTXTransferProfile transferProfile = null;

		// The stored profile is converted to its adapter form so that the core method can read its
		// record id and context refs.
		if(transferProfileObj != null)
			transferProfile = DATAEXCHANGE_AdapterConverter.convertToAdapter(transferProfileObj, null, false);
		if(transferProfile == null) {
			LOGGER.warn("transfer profile {} not found", transferProfileKey);
			return null;
		}

		// parse sort order
		int sortOrder = 0;
		// A sort order that is null or not an integer is silently read as 0, so "7" gives 7 and
		// "seven" gives 0.
		try {
			sortOrder = Integer.valueOf(sortOrderName);
		} catch(Exception ex) {}

		return createTransferProfileEntry(contextKey, transferProfile, contextIdentifier, sortOrder, syncFieldType1Name, customField1Name, transferTypeName, syncFieldType2Name, customField2Name, fallbackmatchbytext);

	}
	
    /**
     * Resolves three enum names; unknown names become null rather than throwing.
     */
    public IDTXTransferProfileEntry createTransferProfileEntry(String contextKey, IDTXTransferProfile transferProfile, String contextIdentifier, int sortOrder, String syncFieldType1Name, String customField1Name, String transferTypeName, String syncFieldType2Name, String customField2Name, boolean fallbackmatchbytext) {

		LOGGER.debug("createTransferProfileEntry {}", contextKey);

		DTXSyncFieldType syncFieldType1 = Enums.getIfPresent(DTXSyncFieldType.class, syncFieldType1Name).orNull();
		DTXSyncFieldType syncFieldType2 = Enums.getIfPresent(DTXSyncFieldType.class, syncFieldType2Name).orNull();
		// An unknown transfer type name yields null, which matches neither expression case below,
		// so both sides are then built as field references.
		DTXTransferType transferType = Enums.getIfPresent(DTXTransferType.class, transferTypeName).orNull();

		return createTransferProfileEntry(contextKey, transferProfile, contextIdentifier, sortOrder, syncFieldType1, customField1Name, transferType, syncFieldType2, customField2Name, fallbackmatchbytext);
		
	}
	
    public IDTXTransferProfileEntry createTransferProfileEntry(String contextKey, IDTXTransferProfile transferProfile, String contextIdentifier, int sortOrder, DTXSyncFieldType syncFieldType1, String customField1Name, DTXTransferType transferType, DTXSyncFieldType syncFieldType2, String customField2Name) {

		LOGGER.debug("createTransferProfileEntry {}", contextKey);

		return createTransferProfileEntry(contextKey, transferProfile, contextIdentifier, sortOrder, syncFieldType1, customField1Name, transferType, syncFieldType2, customField2Name, false);
		
	}

    /**
     * Builds the entry for a saved profile; each side is either an expression or a field
     * reference, depending on the transfer type.
     */
    public IDTXTransferProfileEntry createTransferProfileEntry(String contextKey, IDTXTransferProfile transferProfile, String contextIdentifier, int sortOrder, DTXSyncFieldType syncFieldType1, String field1CfNameOrExpression, DTXTransferType transferType, DTXSyncFieldType syncFieldType2, String field2CfNameOrExpression, boolean fallbackmatchbytext) {

		LOGGER.debug("createTransferProfileEntry {}", contextKey);

		// The identifier is the profile's record id, an underscore and contextIdentifier, so
		// record id "P1" with identifier "MAP-3" gives "P1_MAP-3", which ties the entry to its
		// profile.
		IDTXTransferProfileEntry transferProfileEntry = new DTXTransferProfileEntryImpl(contextKey, transferProfile.getObjexternalcontentproviderrecordid() + "_" + contextIdentifier);
		transferProfileEntry.setTransferProfile(transferProfile);
		transferProfileEntry.setEntrySortOrder(sortOrder);
		transferProfileEntry.setTransfertype(transferType);
		transferProfileEntry.setTransferfallbackmatchbytext(fallbackmatchbytext);

		// With F2_TAKES_EXPR the first argument is stored as an expression and syncFieldType1 is
		// not read, so it may be null.
		if(DTXTransferType.F2_TAKES_EXPR.equals(transferType)) {
			transferProfileEntry.setSyncfield1Expr(field1CfNameOrExpression);
			// The same include-services text is written for whichever side is an expression.
			transferProfileEntry.setSyncfield1ExprIncludeServices("dtx => dtx\ncf => base_CustomFields");
		} else {
			// Otherwise the field is searched within the context whose id is the cockpit id of the
			// profile's first context ref, and the third argument is treated as a custom field
			// name.
			transferProfileEntry.setSyncfield1Ref(this.getFieldRef(syncFieldType1.name(), transferProfile.getContext1Ref().getCockpitId(), field1CfNameOrExpression));
		}

		// F1_TAKES_EXPR mirrors the case above for the second side.
		if(DTXTransferType.F1_TAKES_EXPR.equals(transferType)) {
			transferProfileEntry.setSyncfield2Expr(field2CfNameOrExpression);
			transferProfileEntry.setSyncfield2ExprIncludeServices("dtx => dtx\ncf => base_CustomFields");
		} else {
			transferProfileEntry.setSyncfield2Ref(this.getFieldRef(syncFieldType2.name(), transferProfile.getContext2Ref().getCockpitId(), field2CfNameOrExpression));
		}

		// The caller receives the saved entry; its field refs are what createMapping later copies.
		transferProfileEntry = (IDTXTransferProfileEntry) domain_PublicService.save(transferProfileEntry);
		
		return transferProfileEntry;
		
	}
	
	/**
	 * Matches the field's context by its id; fieldContextKey must therefore be a cockpit id, not
	 * an external key.
	 */
	public ObjectRef getFieldRef(String fieldType, String fieldContextKey, String fieldNameExpression) {
		return getFieldRef(fieldType, "objexternalcontentprovidercontextId", fieldContextKey, fieldNameExpression);
	}

	/**
	 * The field ref search; contextAttribute names the attribute of the field that is compared with
	 * fieldContextKey: the context's id or the external key of the context.
	 */
	private ObjectRef getFieldRef(String fieldType, String contextAttribute, String fieldContextKey, String fieldNameExpression) {

		// For type "CUSTOMFIELDTYPE", attribute "objexternalcontentprovidercontextId", key "42"
		// and name "Priority", the query reads fieldType = 'CUSTOMFIELDTYPE' AND
		// (p.objexternalcontentprovidercontextId = '42') AND (p.customField.subjectMLString_de =
		// 'Priority' OR p.customField.objexternalkey = 'Priority').
		LOGGER.debug("getFieldRef {}", fieldNameExpression);

		String fieldQueryString = "fieldType = '" + escapeLiteral(fieldType) + "'";

		// With a blank name both the context and the name conditions are left out, so the search
		// matches fields by type alone, across all contexts.
		if(StringUtils.isNotBlank(fieldNameExpression)) {
			fieldQueryString += " AND (p." + contextAttribute + " = '" + escapeLiteral(fieldContextKey) + "')";
			fieldQueryString += " AND (p.customField.subjectMLString_de = '" + escapeLiteral(fieldNameExpression) + "' OR p.customField.objexternalkey = '" + escapeLiteral(fieldNameExpression) + "')";
		}
		return new ObjectRef(ObjectRefAction.SETBYSEARCH, fieldQueryString);
	}

	/**
	 * Doubles each single quote so a value keeps its place inside a quoted literal, so O'Neil
	 * becomes O''Neil; commons-lang returns null for null, which concatenation then writes as the
	 * text "null".
	 */
	private static String escapeLiteral(String value) {
		return StringUtils.replace(value, "'", "''");
	}

    /**
     * Text-only mapping: no enum values are given, so no source value instance reference is set.
     */
    public IDTXTransferValueAssignmentEntry createMapping(String contextKey, IDTXTransferProfileEntry profileEntry, String contextIdentifier, String field1ValueText, String field2ValueText) {
		return createMapping(contextKey, profileEntry, contextIdentifier, null, null, field1ValueText, null, null, field2ValueText);
	}

    /**
     * Creates a value mapping for an entry that has already been saved, then links it back to that
     * entry.
     */
    public IDTXTransferValueAssignmentEntry createMapping(String contextKey, IDTXTransferProfileEntry profileEntry, String contextIdentifier, String field1ContextKey, String field1ValueEnum, String field1ValueText, String field2ContextKey, String field2ValueEnum, String field2ValueText) {

		LOGGER.debug("createMapping {}", contextKey);

		// The identifier is the entry's record id, an underscore and contextIdentifier, following
		// the same scheme the entry uses with its profile.
		IDTXTransferValueAssignmentEntry transferEntryMapping = new DTXTransferValueAssignmentEntryImpl(contextKey, profileEntry.getObjexternalcontentproviderrecordid() + "_" + contextIdentifier);
		// Contexts come from the entry's profile and fields from the entry itself; on a side that
		// is an expression the field ref may be null.
		transferEntryMapping.setSourceContextRef(profileEntry.getTransferProfile().getContext1Ref());
		transferEntryMapping.setSourceFieldRef(profileEntry.getSyncfield1Ref());
		transferEntryMapping.setSourceNewValueString(field1ValueText);
		transferEntryMapping.setTargetContextRef(profileEntry.getTransferProfile().getContext2Ref());
		transferEntryMapping.setTargetFieldRef(profileEntry.getSyncfield2Ref());
		transferEntryMapping.setTargetNewValueString(field2ValueText);

		// Only the source side gets a value instance search, and only when an enum value is given.
		if(StringUtils.isNotBlank(field1ValueEnum)) {

			String fieldQueryString = "(p.objexternalcontentprovidercontext.objexternalkey = '" + escapeLiteral(field1ContextKey) + "')";
			// The value is matched by value text or by its custom field's external key within the
			// named context, and restricting to a null forObjId limits the match to values not
			// bound to a particular object.
			fieldQueryString += " AND (p.customFieldValue = '" + escapeLiteral(field1ValueEnum) + "' OR p.customField.objexternalkey = '" + escapeLiteral(field1ValueEnum) + "') AND (p.forObjId IS NULL)";
			ObjectRef sourceValueRef = new ObjectRef(ObjectRefAction.SETBYSEARCH, fieldQueryString);
			transferEntryMapping.setSourceNewValueInstanceRef(sourceValueRef);

		}

		// The mapping is saved before it is referenced, so the entry points at the persisted
		// mapping.
		transferEntryMapping = (IDTXTransferValueAssignmentEntry) domain_PublicService.save(transferEntryMapping);

		// The entry is changed in place on the caller's object and then saved; the caller receives
		// only the mapping.
		profileEntry.addTransfervalueassignmentByRef(new ObjectRef(ObjectRefAction.SETBYCONTEXT, transferEntryMapping));
		profileEntry = (IDTXTransferProfileEntry) domain_PublicService.save(profileEntry);

		return transferEntryMapping;

	}
	
	/**
	 * Builds a bidirectional relationship that uses the given transfer profile and, when a
	 * template is passed, names it as the object to create on side 2.
	 */
	public IDTXRelationship createRelationship(String contextKey, String contextIdentifier, String nameDE, String nameEN, String link1Identifier, String link1ContextKey, String link2Identifier, String link2ContextKey, IDTXTransferProfile transferProfile, IBASEObject template) {

		LOGGER.debug("createRelationship {}", contextIdentifier);

		IDTXRelationship relationship = new DTXRelationshipImpl(contextKey, contextIdentifier);
		relationship.setSubjectMLString_de(nameDE);
		relationship.setSubjectMLString_en(nameEN);
		relationship.setObjexternalkey(contextIdentifier);

		// A link type matches when its German subject, external key or item identifier equals the
		// identifier, and only within the context whose external key is given.
		relationship.setLinktype1Ref(new ObjectRef(ObjectRefAction.SETBYSEARCH, 
		"((p.subjectMLString_de = '" + escapeLiteral(link1Identifier) + "') OR (p.objexternalkey = '" + escapeLiteral(link1Identifier) + "') OR (p.itemIdentifier = '" + escapeLiteral(link1Identifier) + "')) AND p.objexternalcontentprovidercontext.objexternalkey = '" + escapeLiteral(link1ContextKey) + "'"));
		relationship.setLinktype2Ref(new ObjectRef(ObjectRefAction.SETBYSEARCH,
		"((p.subjectMLString_de = '" + escapeLiteral(link2Identifier) + "') OR (p.objexternalkey = '" + escapeLiteral(link2Identifier) + "') OR (p.itemIdentifier = '" + escapeLiteral(link2Identifier) + "')) AND p.objexternalcontentprovidercontext.objexternalkey = '" + escapeLiteral(link2ContextKey) + "'"));
		relationship.setLinkdirection(LINKLinkDirection.LINKBIDIRECTIONAL);
		relationship.setLinkdatatransferprofile(transferProfile);
		// Only the template's cockpit id is stored, so the template must already be saved.
		if(template != null) {
			relationship.setLinktarget2createnew(template.getCockpitId());
		}

		relationship = (IDTXRelationship) domain_PublicService.save(relationship);
		return relationship;
	}

	/**
	 * Builds a query bound to the context with external key forContextKey; the run argument is not
	 * read by this code.
	 */
	public IDTXContentProviderQuery createQuery(String contextKey, String contextIdentifier, String forContextKey, String nameDE, String nameEN, String queryString, int queryTimeout, boolean importOnlyNew, boolean run, boolean preserveDetails) {

		LOGGER.debug("createQuery {}", contextIdentifier);
		
		IDTXContentProviderQuery queryFromTool = null;
		// With preserveDetails set, an existing query with the same context key and identifier is
		// loaded so that its last success date can be carried over.
		if(preserveDetails) {
			IBASEObject queryFromToolResponse = domain_PublicService.getByContext("module_1_1-dataexchange-dtx_contentproviderquery", contextKey, contextIdentifier, "", true);
			if(queryFromToolResponse != null) {
				queryFromTool = (IDTXContentProviderQuery)queryFromToolResponse;
			}
		}

		// contextIdentifier is passed for two constructor arguments.
		IDTXContentProviderQuery query = new DTXContentProviderQueryImpl(contextKey, contextIdentifier, contextIdentifier);
		query.setSubjectMLString_de(nameDE);
		query.setSubjectMLString_en(nameEN);
		query.setDxexternalcontextRef(new ObjectRef(ObjectRefAction.SETBYSEARCH, "objexternalkey = '" + escapeLiteral(forContextKey) + "'"));
		query.setDxquery(queryString);
		query.setDxquerytimeout(queryTimeout);
		query.setDxonlynewitems(importOnlyNew);
		// Import first and import size are both set to 0, and fire events is forced on.
		query.setDxqueryimportfirst(0);
		query.setDxqueryimportsize(0);
		query.setDxoverridefireevents(true);

		// A new query starts with a last success one day before now, so its first run covers the
		// previous day; a loaded query keeps its own date, even when that date is null.
		Date lastSuccess = DateUtils.addDays(DateUtils.now(), -1);
		if(queryFromTool != null) {
			lastSuccess = queryFromTool.getDxlastsuccess();
		}
		query.setDxlastsuccess(lastSuccess);
		query = (IDTXContentProviderQuery) domain_PublicService.save(query);
		return query;
	}
	
    /**
     * Keeps details by default and passes run as false.
     */
    public IDTXContentProviderQuery createQuery(String contextKey, String contextIdentifier, String forContextKey, String nameDE, String nameEN, String queryString, int queryTimeout, boolean importOnlyNew) {

		LOGGER.debug("createQuery {}", contextIdentifier);
		
		return createQuery(contextKey, contextIdentifier, forContextKey, nameDE, nameEN, queryString, queryTimeout, importOnlyNew, false, true);
	}

	/**
	 * Same as the full overload with no duplicate check query.
	 */
	public IDTXRelationship createRelationshipBetweenContexsts(String contextKey, String contextIdentifier, String nameDE, String nameEN, String contextKey1, String contextKey2, String itemTypeContext2, String linkType1, String linkType2, List<FieldMapping> fieldList) {
		LOGGER.debug("createRelationshipBetweenContexsts {}", contextKey);
		return createRelationshipBetweenContexsts(contextKey, contextIdentifier, nameDE, nameEN, contextKey1, contextKey2, itemTypeContext2, linkType1, linkType2, fieldList, null);
	}

	/**
	 * Saves a template work item in context 2, a transfer profile between contexts 1 and 2 with
	 * one entry per field mapping, and a relationship that links them, then attaches the optional
	 * duplicate check; itemTypeContext2 must not be null.
	 */
	public IDTXRelationship createRelationshipBetweenContexsts(String contextKey, String contextIdentifier, String nameDE, String nameEN, String contextKey1, String contextKey2, String itemTypeContext2, String linkType1, String linkType2, List<FieldMapping> fieldList, String duplicateCheckQueryString) {

		LOGGER.debug("createRelationshipBetweenContexsts {}", contextKey);
		
		// The template identifier is the item type, its upper-case form and "-TEMPLATE", so "Bug"
		// gives "Bug-BUG-TEMPLATE".
		ICCMWorkItem template = new CCMWorkItemImpl(contextKey2,itemTypeContext2+"-"+itemTypeContext2.toUpperCase()+"-TEMPLATE");
		template.setSubjectMLString_de(itemTypeContext2 + " Template");
		template.setSubjectMLString_en(itemTypeContext2 + " Template");
		// The item type is looked up by its German subject in the context whose external key is
		// contextKey2.
		template.setItemTypeRef(new ObjectRef(ObjectRefAction.SETBYSEARCH, "subjectMLString_de = '"+escapeLiteral(itemTypeContext2)+"' AND p.objexternalcontentprovidercontext.objexternalkey = '" + escapeLiteral(contextKey2) + "'"));
		template.setObjtemplate(true);
		template = (ICCMWorkItem) domain_PublicService.save(template);

		IDTXTransferProfile transferProfile = this.createTransferProfile(contextKey, contextIdentifier, nameDE, nameEN, contextKey1, contextKey2);
		if(fieldList!=null) {
			for(FieldMapping field : fieldList) {
				// Every entry uses contextIdentifier as its prefix, so entries differ only by
				// their sort orders.
				this.createTransferProfileEntry(contextKey, transferProfile, contextIdentifier, field);
			}
		}

		// The relationship identifier appends the upper-case item type, so "REL" with "Bug" gives
		// "REL_BUG", and both names are set to the item type.
		IDTXRelationship relationship = this.createRelationship(contextKey, contextIdentifier+"_"+itemTypeContext2.toUpperCase(), itemTypeContext2, itemTypeContext2, linkType1, contextKey1, linkType2, contextKey2, transferProfile, template);

		if(relationship != null) {
			// The duplicate check query is keyed contextKey2 plus "_DUPLICATES" with a timeout of
			// 40, and the overload used keeps the last success date of an existing query with that
			// key.
			if(StringUtils.isNotBlank(duplicateCheckQueryString)) {
				IDTXContentProviderQuery duplicateCheckQuery = this.createQuery(contextKey, contextKey2+"_DUPLICATES", contextKey2, "Duplikatscheck", "Duplicate check", duplicateCheckQueryString, 40, false);
				relationship.setLinktarget2createduplcheck(duplicateCheckQuery);
			}
			// Saved a second time so that the duplicate check reference, when one was set, is
			// persisted.
			relationship = (IDTXRelationship) domain_PublicService.save(relationship);
		}
		
		return relationship;
		
	}

	/**
	 * Creates a job with no authentication reference and no cron schedule.
	 */
	public IDTXJob createJob(String contextKey, String jobKey, String nameDE, String nameEN, String jobEval, String jobEvalInclude) {
		return createJob(contextKey,jobKey,nameDE,nameEN,jobEval,jobEvalInclude,null,null, null);
	}

	
	public IDTXJob createJob(String contextKey, String jobKey, String nameDE, String nameEN, String jobEval, String jobEvalInclude, String credentialsContextKey, String credentialsContextIdentifier, String cronSchedule) {

		LOGGER.debug("createJob {}", contextKey);
		
		IDTXJob job = new DTXJobImpl(contextKey, jobKey, jobKey);
		job.setSubjectMLString_de(nameDE);
		job.setSubjectMLString_en(nameEN);
		job.setJobdefinition(jobEval);
		job.setJobdefinitionIncludeServices(jobEvalInclude);

		// The authentication reference and the schedule are set only when all three values are
		// non-blank; otherwise the job is saved without either.
		if(StringUtils.isNotBlank(cronSchedule) && StringUtils.isNotBlank(credentialsContextKey) && StringUtils.isNotBlank(credentialsContextIdentifier)) {
			job.setJobAuthenticationRef(new ObjectRef(ObjectRefAction.SETBYCONTEXT, credentialsContextKey, credentialsContextIdentifier));
			job.setJobCron(cronSchedule);
		}

		job = (IDTXJob) domain_PublicService.save(job);
		
		return job;
	}
	
	/**
	 * Creates the trigger enabled.
	 */
	public IPROCESSConditionalEventTrigger createTrigger(String contextKey, String triggerKey, int sortOrder, String nameDE, String nameEN, String preconditionExpr, String actionExpr) {
		return createTrigger(contextKey, triggerKey, sortOrder, nameDE, nameEN, preconditionExpr, actionExpr, false);
	}

	public IPROCESSConditionalEventTrigger createTrigger(String contextKey, String triggerKey, int sortOrder, String nameDE, String nameEN, String preconditionExpr, String actionExpr, boolean isDisabled) {

		LOGGER.debug("createTrigger {}", contextKey);

		// triggerKey is passed for two constructor arguments, and the trigger is saved with its
		// sort order, precondition and action expressions.
		IPROCESSConditionalEventTrigger trigger = new PROCESSConditionalEventTriggerImpl(contextKey, triggerKey, triggerKey);
		trigger.setSubjectMLString_de(nameDE);
		trigger.setSubjectMLString_en(nameEN);
		trigger.setSortOrder(sortOrder);
		trigger.setTriggerprecondition(preconditionExpr);
		trigger.setTriggeraction(actionExpr);
		trigger.setTriggerDisabled(isDisabled);

		trigger = (IPROCESSConditionalEventTrigger) domain_PublicService.save(trigger);

		return trigger;
		
	}

	

}

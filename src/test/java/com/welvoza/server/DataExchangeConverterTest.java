/*
 * Builds small data-exchange setups in the database and runs them through the client converter to
 * pin down its behaviour. Helpers create a provider and context per tool type, sync fields bound
 * to a context, and a transfer profile whose entries copy one field type from context1 to
 * context2; external keys get a random suffix so repeated setups do not clash. The tests convert
 * stored work items by profile id or key and import a tool-side work item into a stored one,
 * checking the diff cache. They also expand sync-field lists with a tool type's default fields and
 * map link types in both directions.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;

import com.welvoza.apps.dataexchange.converter.DTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action.AUDITLOG_action;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfield.DTX_SyncFieldRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntryRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTXSyncField;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.LINKLinkTypeImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.model.apps.dtxapp.DTX_ClientConverted;
import io.promind.utils.model.Diff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Data exchange, the conversion service DTX_ClientConverter: an object converted through a transfer
 * profile between two contexts into the data a client of the second context receives, a tool's
 * object taken into a stored one (the import converter), the sync fields and link types as clients
 * see them, and the rules the conversion rests on.
 */
class DataExchangeConverterTest extends CockpitTestBase {

	/**
	 * The interface the tests use for profile-based conversion, sync-field lists and link types.
	 */
	@Autowired private IDTX_ClientConverter dtx_ClientConverter;
	@Autowired private DTX_ContentProviderRepository providerRepository;
	@Autowired private DTX_ContentProviderContextRepository contextRepository;
	@Autowired private DTX_SyncFieldRepository syncFieldRepository;
	@Autowired private DTX_TransferProfileRepository profileRepository;
	@Autowired private DTX_TransferProfileEntryRepository entryRepository;
	@Autowired private CCM_WorkItemRepository workItemRepository;
	/**
	 * The concrete converter, used here only for convert, the import path from a tool object to a
	 * stored one.
	 */
	@Autowired private DTX_ClientConverter clientConverter;
	/**
	 * The cache and bean utilities are used only to look up the diff that the import leaves for
	 * the tool object.
	 */
	@Autowired private AppCache appCache;
	@Autowired private BeanUtils beanUtils;

	/**
	 * Appends the first eight characters of a random UUID in upper case. For example, key("JIRA")
	 * gives JIRA followed by eight hex characters, so each setup's contexts and profiles get keys
	 * of their own.
	 */
	private static String key(String name) {
		return name + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
	}

	/**
	 * Saves the provider first and links the saved one, then saves the context. The tool type sits
	 * on the provider; the context only points at it.
	 */
	private DTX_ContentProviderContext context(String key, DTX_Type type) {
		DTX_ContentProvider provider = providerRepository.getNewWithDefaults();
		provider.setDxtype(type);
		DTX_ContentProviderContext context = contextRepository.getNewWithDefaults();
		context.setObjexternalkey(key);
		context.setDxcontentprovider(providerRepository.save(provider));
		return contextRepository.save(context);
	}

	/**
	 * The field's name is the enum constant's name, and the field belongs to the given context, so
	 * each side of a profile entry gets a separate field.
	 */
	private DTX_SyncField syncField(DTX_SyncFieldType type, DTX_ContentProviderContext context) {
		DTX_SyncField field = syncFieldRepository.getNewWithDefaults();
		field.setObjname(type.name());
		field.setFieldType(type);
		field.setObjexternalcontentprovidercontext(context);
		return syncFieldRepository.save(field);
	}

	/** A profile from context1 to context2 with one summary entry (context1's summary into context2's). */
	private DTX_TransferProfile summaryProfile(DTX_ContentProviderContext context1, DTX_ContentProviderContext context2, String skipif) {
		DTX_TransferProfile profile = profileRepository.getNewWithDefaults();
		profile.setObjexternalkey(key("TP"));
		profile.setContext1(context1);
		profile.setContext2(context2);
		// Saved before entry() runs, so the entry refers to a stored profile whose two contexts
		// entry() reads back.
		profile = profileRepository.save(profile);
		entry(profile, 1, DTX_SyncFieldType.SUMMARY, skipif);
		return profile;
	}

	/** An entry of the profile taking context1's field of the type into context2's. */
	private void entry(DTX_TransferProfile profile, int sortOrder, DTX_SyncFieldType type, String skipif) {
		DTX_TransferProfileEntry entry = entryRepository.getNewWithDefaults();
		entry.setTransferProfile(profile);
		entry.setEntrySortOrder(sortOrder);
		// Both sides get a field of the same type, one per context. With F2_TAKES_F1, context2's
		// field takes context1's value, which is why the converted instance shows the source's
		// subject.
		entry.setTransfertype(DTX_TransferType.F2_TAKES_F1);
		entry.setSyncfield1(syncField(type, profile.getContext1()));
		entry.setSyncfield2(syncField(type, profile.getContext2()));
		// A null expression leaves the entry unconditional; a string is evaluated against the
		// source object, as conversionRules shows.
		entry.setSkipif(skipif);
		entryRepository.save(entry);
	}

	private CCM_WorkItem workItem(DTX_ContentProviderContext context, String subject) {
		CCM_WorkItem workItem = workItemRepository.getNewWithDefaults();
		workItem.setObjexternalcontentprovidercontext(context);
		// Distinct German and English subjects let the tests see that the summary entry carries
		// both language variants.
		workItem.setSubjectMLString_de(subject);
		workItem.setSubjectMLString_en(subject + " (en)");
		return workItemRepository.save(workItem);
	}

	@Test
	void convertByIdGivesTheClientOfTheSecondContextTheFieldsOfTheFirst() {
		DTX_ContentProviderContext jira = context(key("JIRA"), DTX_Type.JIRA);
		DTX_ContentProviderContext rtc = context(key("RTC"), DTX_Type.RTC);
		DTX_TransferProfile profile = summaryProfile(jira, rtc, null);
		CCM_WorkItem workItem = workItem(jira, "Anmeldung schlägt fehl");

		// convertById takes the profile's id and the object's id. It returns the converted
		// instance, the source instance and the entries that took part.
		DTX_ClientConverted<IBASEObjectML> converted = dtx_ClientConverter.convertById(profile.getId(), workItem.getId());

		assertThat(converted.getConvertedInstance().getSubjectMLString_de()).isEqualTo("Anmeldung schlägt fehl");
		assertThat(converted.getConvertedInstance().getSubjectMLString_en()).isEqualTo("Anmeldung schlägt fehl (en)");
		// Only the profile's single SUMMARY entry is reported.
		assertThat(converted.getTransferProfileEntryList()).extracting(IDTXTransferAttrMetadata::getSyncFieldType).containsExactly(DTXSyncFieldType.SUMMARY);
		assertThat(converted.getSourceInstance().getCockpitId()).isEqualTo(workItem.getId());

		// the profile is found by its external key as well
		assertThat(dtx_ClientConverter.convertObjectById(profile.getObjexternalkey(), workItem).getConvertedInstance().getSubjectMLString_de())
				.isEqualTo("Anmeldung schlägt fehl");
	}

	@Test
	void conversionRules() {
		DTX_ContentProviderContext jira = context(key("JIRA"), DTX_Type.JIRA);
		DTX_ContentProviderContext rtc = context(key("RTC"), DTX_Type.RTC);
		CCM_WorkItem workItem = workItem(jira, "Export bricht ab");
		DTX_TransferProfile profile = summaryProfile(jira, rtc, null);

		// no result for an unknown profile or object
		assertThat(dtx_ClientConverter.convertById("no-such-profile", workItem.getId())).isNull();
		assertThat(dtx_ClientConverter.convertById(profile.getId(), "no-such-object")).isNull();

		// an entry whose skip-if expression is true is left out: it neither writes nor reports its field
		DTX_TransferProfile skipping = summaryProfile(jira, rtc, "$source.subjectMLString_de.startsWith('Export')");
		// A second, unconditional TAGS entry still runs, so the entry list shows TAGS alone and
		// the skipped SUMMARY entry is absent.
		entry(skipping, 2, DTX_SyncFieldType.TAGS, null);
		DTX_ClientConverted<IBASEObjectML> converted = dtx_ClientConverter.convertById(skipping.getId(), workItem.getId());
		assertThat(converted.getConvertedInstance().getSubjectMLString_de()).isNull();
		assertThat(converted.getTransferProfileEntryList()).extracting(IDTXTransferAttrMetadata::getSyncFieldType).containsExactly(DTXSyncFieldType.TAGS);
		// With 'Import' the same expression is false, and the summary is copied as usual.
		DTX_TransferProfile notSkipping = summaryProfile(jira, rtc, "$source.subjectMLString_de.startsWith('Import')");
		assertThat(dtx_ClientConverter.convertById(notSkipping.getId(), workItem.getId()).getConvertedInstance().getSubjectMLString_de()).isEqualTo("Export bricht ab");

		// each entry reads the instance of its source context: an object of the other context gives no value
		CCM_WorkItem rtcItem = workItem(rtc, "Fremd");
		// rtcItem belongs to rtc while the profile reads from jira, so the summary stays null even
		// though the object itself is found.
		assertThat(dtx_ClientConverter.convertById(profile.getId(), rtcItem.getId()).getConvertedInstance().getSubjectMLString_de()).isNull();
	}

	@Test
	void importConverterTakesAToolsWorkItemIntoAStoredOne() {
		DTX_ContentProviderContext jira = context(key("JIRA"), DTX_Type.JIRA);
		// The sync fields the import maps, all bound to the jira context.
		List<IDTX_SyncField> fields = new ArrayList<>(Arrays.asList(syncField(DTX_SyncFieldType.SUMMARY, jira), syncField(DTX_SyncFieldType.ITEMIDENTIFIER, jira),
				syncField(DTX_SyncFieldType.PARENT, jira)));
		// Built with the context's external key and a unique second value; the imported item's
		// record id is later compared with this object's own.
		CCMWorkItemImpl toolItem = new CCMWorkItemImpl(jira.getObjexternalkey(), key("100"));
		toolItem.setSubjectMLString_de("Neu aus Jira");
		toolItem.setItemIdentifier("JRA-42");
		toolItem.setParentIdentifier("JRA-1");

		// With null in place of a stored object, the conversion produces a new CCM_WorkItem, hence
		// the CREATED sync action. The second call below passes the imported item instead.
		CCM_WorkItem imported = (CCM_WorkItem) clientConverter.convert(AUDITLOG_action.DATAIMPORT, "Import", toolItem, null, jira, fields, false, true);

		assertThat(imported.getSubjectMLString_de()).isEqualTo("Neu aus Jira");
		assertThat(imported.getItemIdentifier()).isEqualTo("JRA-42");
		assertThat(imported.getParentIdentifier()).isEqualTo("JRA-1");
		assertThat(imported.getObjexternalcontentproviderrecordid()).isEqualTo(toolItem.getObjexternalcontentproviderrecordid());
		assertThat(imported.getObjexternalcontentproviderlastsyncaction()).isEqualTo(AUDIT_ModificationEvent.CREATED);
		// the changes of the conversion are kept for the tool's object
		assertThat(appCache.getDiffCache().getIfPresent(beanUtils.getUniqueIdentifier(toolItem))).extracting(Diff::getAttribute).contains("subjectMLString_de", "itemIdentifier");

		// a tool's parent "null" (in any case) clears the parent identifier
		toolItem.setParentIdentifier("NULL");
		// Passing the imported item as the stored object updates it, and the tool's parent 'NULL'
		// ends as a null parent identifier.
		assertThat(((CCM_WorkItem) clientConverter.convert(AUDITLOG_action.DATAIMPORT, "Import", toolItem, imported, jira, fields, false, true)).getParentIdentifier()).isNull();
	}

	@Test
	void convertSyncFieldsAddsTheDefaultFieldsOfTheToolType() {
		DTX_ContentProviderContext jira = context(key("JIRA"), DTX_Type.JIRA);
		DTX_ContentProviderContext rtc = context(key("RTC"), DTX_Type.RTC);
		List<DTX_SyncField> fields = Arrays.asList(syncField(DTX_SyncFieldType.SUMMARY, jira), syncField(DTX_SyncFieldType.PARENT, jira));

		// With true, the JIRA type's defaults follow the given fields in this order:
		// ITEMIDENTIFIER, ITEMURL, DESCRIPTION, TYPE.
		assertThat(types(dtx_ClientConverter.convertSyncFields(fields, null, jira, true))).containsExactly(DTXSyncFieldType.SUMMARY, DTXSyncFieldType.PARENT,
				DTXSyncFieldType.ITEMIDENTIFIER, DTXSyncFieldType.ITEMURL, DTXSyncFieldType.DESCRIPTION, DTXSyncFieldType.TYPE);
		// The same two fields under the RTC context end with that type's defaults, PLANNEDFOR then
		// FILEDAGAINST.
		assertThat(types(dtx_ClientConverter.convertSyncFields(fields, null, rtc, true))).endsWith(DTXSyncFieldType.PLANNEDFOR, DTXSyncFieldType.FILEDAGAINST);
		// With false, only the fields passed in come back, in their original order.
		assertThat(types(dtx_ClientConverter.convertSyncFields(fields, null, jira, false))).containsExactly(DTXSyncFieldType.SUMMARY, DTXSyncFieldType.PARENT);
		// a custom field's sync field has no type without the context that maps it
		assertThat(types(dtx_ClientConverter.convertSyncFields(Arrays.asList(syncField(DTX_SyncFieldType.CUSTOMFIELDTYPE, jira)), null, null, true)))
				.containsExactly((DTXSyncFieldType) null);
	}

	/**
	 * Keeps order and null elements, so a field without a type shows up as a null in the list.
	 */
	private static List<DTXSyncFieldType> types(List<IDTXSyncField> fields) {
		return fields.stream().map(IDTXSyncField::getFieldType).collect(Collectors.toList());
	}

	@Test
	void convertLinkTypeCopiesTheIdentifiersInwardsAndOnlyTheNamesOutwards() {
		ILINKLinkType toolLinkType = new LINKLinkTypeImpl();
		toolLinkType.setSubjectMLString_de("blockiert");
		toolLinkType.setItemIdentifier("blocks");
		toolLinkType.setObjexternalcontentproviderrecordid("10001");

		// Inwards, the tool's item identifier becomes both the item identifier and the external
		// key, and the record id is copied.
		LINK_LinkType linkType = dtx_ClientConverter.convertLinkType(new LINK_LinkType(), toolLinkType);
		assertThat(linkType.getItemIdentifier()).isEqualTo("blocks");
		assertThat(linkType.getObjexternalkey()).isEqualTo("blocks");
		assertThat(linkType.getObjexternalcontentproviderrecordid()).isEqualTo("10001");

		// A description set on the stored type lets the next call show that it is not carried
		// outwards.
		linkType.setDescriptionMLString_de("Beschreibung");
		// Outwards, only the subject and the record id reach the tool's link type; the identifier
		// and the description stay null.
		ILINKLinkType back = dtx_ClientConverter.convertLinkType(new LINKLinkTypeImpl(), linkType);
		assertThat(back.getSubjectMLString_de()).isEqualTo("blockiert");
		assertThat(back.getObjexternalcontentproviderrecordid()).isEqualTo("10001");
		assertThat(back.getItemIdentifier()).isNull();
		assertThat(back.getDescriptionMLString_de()).isNull();
	}
}

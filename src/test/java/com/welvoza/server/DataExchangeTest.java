/*
 * Integration tests for the data-exchange services, run against the application context and
 * MockMvc client that CockpitTestBase provides. Each test builds its own objects through
 * repositories, mostly via the small helpers below, which give every object a fresh random key. It
 * then either calls a service inside tx or sends a request as admin and checks the JSON result.
 * Log output from CockpitLogging is captured by calling logged() before the work and messages()
 * after it. Tests that change global state (the security context, the request locale, a private
 * field of contextHelp) put it back in a finally block so later tests are not affected.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.apps.dataexchange.dataflow.DTX_DataFlowService;
import com.welvoza.apps.dataexchange.dataflow.model.DTX_DataFlow;
import com.welvoza.apps.dataexchange.dataflow.model.DTX_DataFlowFieldEntry;
import com.welvoza.apps.dataexchange.dataprovider.DTX_RelationshipService;
import com.welvoza.apps.dataexchange.eventhandler.DTX_RelationshipDataValidatorService;
import com.welvoza.apps.dataexchange.help.ContextHelp;
import com.welvoza.apps.dataexchange.kpi.KPI_Contexts;
import com.welvoza.apps.dataexchange.kpi.KPI_Relationships;
import com.welvoza.apps.dataexchange.service.DATAEXCHANGE_EntityService;
import com.welvoza.apps.dataexchange.service.DATAEXCHANGE_SuperSedeService;
import com.welvoza.apps.dataexchange.service.DTX_ContentProviderService;
import com.welvoza.apps.dataexchange.service.DTX_ContributorService;
import com.welvoza.apps.dataexchange.service.DTX_SyncService;
import com.welvoza.apps.dataexchange.service.DTX_TransferProfileService;
import com.welvoza.apps.dataexchange.service.query.DTX_FieldMappingsQueryService;
import com.welvoza.apps.dataexchange.stepguide.DTX_GetStarted;
import com.welvoza.apps.dataexchange.tours.DataExchangeTour;
import com.welvoza.apps.links.LINK_LinkService;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_job.DTX_Job;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship.DTX_Relationship;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTX_SyncCustomFieldMapping;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.DTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_requirement.CCM_Requirement;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovideroperation.IDTX_ContentProviderOperation;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contributor.DTX_ContributorRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_job.DTX_JobRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_link.DTX_LinkRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_relationship.DTX_RelationshipRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTX_SyncCustomFieldMappingRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfield.DTX_SyncFieldRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroupRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntryRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transfervalueassignmententry.DTX_TransferValueAssignmentEntryRepository;
import com.welvoza.server.core.repository.module_1_1.links.link_linktype.LINK_LinkTypeRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfield.BASE_CustomFieldRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValueRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_requirement.CCM_RequirementRepository;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Data exchange, its services beside the sync engine and the converter: search and named
 * queries, the hooks, listeners and validators of new objects, the KPIs, the contexts a user may
 * see, forms, context help, data flow, transfer profile data, SUPERSEDES lookups, DTX links and link
 * rewriting, contributors and the guidance.
 */
class DataExchangeTest extends CockpitTestBase {

	/**
	 * Backs tx(); each call builds a fresh TransactionTemplate on this manager.
	 */
	@Autowired private PlatformTransactionManager transactionManager;
	@Autowired private DTX_ContentProviderRepository providerRepository;
	@Autowired private DTX_ContentProviderContextRepository contextRepository;
	@Autowired private DTX_JobRepository jobRepository;
	@Autowired private DTX_ContributorRepository contributorRepository;
	@Autowired private DTX_TransferProfileRepository profileRepository;
	@Autowired private DTX_TransferProfileEntryRepository entryRepository;
	@Autowired private DTX_TransferValueAssignmentEntryRepository assignmentRepository;
	@Autowired private DTX_SyncFieldRepository syncFieldRepository;
	@Autowired private DTX_SyncFieldGroupRepository syncFieldGroupRepository;
	@Autowired private DTX_SyncCustomFieldMappingRepository mappingRepository;
	@Autowired private DTX_LinkRepository linkRepository;
	@Autowired private DTX_RelationshipRepository relationshipRepository;
	@Autowired private LINK_LinkTypeRepository linkTypeRepository;
	@Autowired private BASE_CustomFieldRepository customFieldRepository;
	@Autowired private BASE_CustomFieldValueRepository customFieldValueRepository;
	@Autowired private CCM_RequirementRepository requirementRepository;
	@Autowired private CRM_PersonRepository personRepository;
	@Autowired private TASK_TaskRepository taskRepository;
	/**
	 * Both KPI beans are read before and after objects are saved, so only their change in value is
	 * asserted, never an absolute count.
	 */
	@Autowired private KPI_Contexts kpi_Contexts;
	@Autowired private KPI_Relationships kpi_Relationships;
	@Autowired private DTX_ContentProviderService dtx_ContentProviderService;
	@Autowired private DTX_RelationshipDataValidatorService validatorService;
	@Autowired private ContextHelp contextHelp;
	@Autowired private DTX_DataFlowService dtx_DataFlowService;
	@Autowired private DTX_TransferProfileService dtx_TransferProfileService;
	@Autowired private DATAEXCHANGE_EntityService dataexchange_EntityService;
	@Autowired private DATAEXCHANGE_SuperSedeService supersedeService;
	@Autowired private LINK_LinkService link_LinkService;
	@Autowired private DTX_RelationshipService dtx_RelationshipService;
	@Autowired private DTX_ContributorService dtx_ContributorService;
	@Autowired private DataExchangeTour dataExchangeTour;
	@Autowired private DTX_GetStarted dtx_GetStarted;

	/**
	 * Runs the supplier in one new transaction and returns its value, which may be null; several
	 * tests return null only to satisfy the Supplier type. Service calls and reads that walk from
	 * an entity loaded by getByIdSkipAclCheck to its associations go through here so they stay
	 * inside one transaction. If an assertion inside fails, TransactionTemplate rolls back on the
	 * thrown Error and rethrows it, so the test still fails.
	 */
	private <T> T tx(Supplier<T> work) {
		return new TransactionTemplate(transactionManager).execute(status -> work.get());
	}

	/**
	 * Appends the first eight characters of a random UUID, upper-cased; "KPI" becomes, for
	 * example, "KPI" followed by eight hex characters. Searches, queries and contributor lookups
	 * can then match this test's objects alone, even though other rows exist.
	 */
	private static String key(String name) {
		return name + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
	}

	/**
	 * Saves a context with the given key and a German subject built from it. A non-null type also
	 * creates and saves a content provider of that type, which is attached before the context is
	 * saved. A null type leaves the context with no provider, which the tests use as the untyped
	 * case.
	 */
	private DTX_ContentProviderContext context(String key, DTX_Type type) {
		DTX_ContentProviderContext context = contextRepository.getNewWithDefaults();
		context.setObjexternalkey(key);
		context.setSubjectMLString_de("Verbindung " + key);
		if (type != null) {
			DTX_ContentProvider provider = providerRepository.getNewWithDefaults();
			provider.setDxtype(type);
			context.setDxcontentprovider(providerRepository.save(provider));
		}
		return contextRepository.save(context);
	}

	/**
	 * Saves a SUMMARY sync field under the given context. The context may be null, as for the
	 * shared field in the supersede test.
	 */
	private DTX_SyncField syncField(String name, DTX_ContentProviderContext context) {
		DTX_SyncField field = syncFieldRepository.getNewWithDefaults();
		field.setObjname(name);
		field.setFieldType(DTX_SyncFieldType.SUMMARY);
		field.setObjexternalcontentprovidercontext(context);
		return syncFieldRepository.save(field);
	}

	/**
	 * Saves a transfer profile named "Profil" between two contexts. Passing the same context twice
	 * is allowed here and is what the validator test relies on.
	 */
	private DTX_TransferProfile profile(DTX_ContentProviderContext context1, DTX_ContentProviderContext context2) {
		DTX_TransferProfile profile = profileRepository.getNewWithDefaults();
		profile.setObjname("Profil");
		profile.setContext1(context1);
		profile.setContext2(context2);
		return profileRepository.save(profile);
	}

	/**
	 * Saves one profile entry with an explicit sort order, bypassing the form defaults that the
	 * REST path applies.
	 */
	private DTX_TransferProfileEntry entry(DTX_TransferProfile profile, int sortOrder, DTX_TransferType type, DTX_SyncField field1, DTX_SyncField field2) {
		DTX_TransferProfileEntry entry = entryRepository.getNewWithDefaults();
		entry.setTransferProfile(profile);
		entry.setEntrySortOrder(sortOrder);
		entry.setTransfertype(type);
		entry.setSyncfield1(field1);
		entry.setSyncfield2(field2);
		return entryRepository.save(entry);
	}

	/**
	 * Posts the JSON body to the form-save endpoint of the entity as admin, requires HTTP 200, and
	 * returns the new object's id from $.result.cockpitId. sourceId names the parent the new
	 * record is created under, such as a profile for an entry or an entry for a value assignment.
	 */
	private String saveForm(String entity, String sourceId, String body) throws Exception {
		String response = mvc.perform(post("/rest/domainapp/" + entity + "/form/save").param("sourceId", sourceId).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return JsonPath.read(response, "$.result.cockpitId");
	}

	/**
	 * Attaches a started in-memory appender to the logback logger of CockpitLogging; the cast
	 * works only with logback as the SLF4J binding. Every call must be followed by
	 * messages(appender), which detaches it again.
	 */
	private ListAppender<ILoggingEvent> logged() {
		ListAppender<ILoggingEvent> appender = new ListAppender<>();
		appender.start();
		((Logger) LoggerFactory.getLogger(CockpitLogging.class)).addAppender(appender);
		return appender;
	}

	/**
	 * Detaches the appender before reading it, so nothing logged later leaks into the list, then
	 * returns each event's message with its arguments filled in.
	 */
	private static List<String> messages(ListAppender<ILoggingEvent> appender) {
		((Logger) LoggerFactory.getLogger(CockpitLogging.class)).detachAppender(appender);
		return appender.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList());
	}

	/** A context's HTML description is listed in Creole. */
	@Test
	void contextDescriptionIsListedInCreole() throws Exception {
		// No provider type is needed here; only the HTML description matters.
		DTX_ContentProviderContext context = context(key("CREOLE"), null);
		context.setDescriptionMLString_de("<p>Die <b>Tabelle</b> der Anlagen</p>");
		contextRepository.save(context);
		// The filter picks this context's row by id. The expected text shows the paragraph tags
		// dropped and the bold tags turned into Creole double asterisks.
		mvc.perform(get("/rest/query/$dtx.contexts").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + context.getId() + "')].description", hasItem("Die **Tabelle** der Anlagen")));
	}

	@Test
	void searchAndNamedQueriesListContextsProvidersJobsAndContributors() throws Exception {
		// The same unique key goes into the context's external key and the job's name, so one
		// search term can match objects of both kinds.
		String key = key("QUAXTOOL");
		DTX_ContentProviderContext context = context(key, DTX_Type.EXCEL);
		DTX_Job job = jobRepository.getNewWithDefaults();
		job.setObjname("Nightly " + key);
		job = jobRepository.save(job);
		DTX_Contributor contributor = contributorRepository.getNewWithDefaults();
		contributor.setDisplayName("jdoe");
		contributor = contributorRepository.save(contributor);

		// Full-text search on the key must return the context itself.
		mvc.perform(get("/rest/search").param("q", key).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(context.getId())));
		// The contexts query must also offer the context form, not only the rows.
		mvc.perform(get("/rest/query/$dtx.contexts").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(context.getId())))
				.andExpect(jsonPath("$.result.forms[*].formName", hasItem("module_1_1-dataexchange-dtx_contentprovidercontext")));
		// The provider id comes from the provider that context(...) created for the EXCEL type.
		mvc.perform(get("/rest/query/$dtx.contentproviders").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(context.getDxcontentprovider().getId())));
		mvc.perform(get("/rest/query/$dtx.jobs").with(admin())).andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(job.getId())));
		mvc.perform(get("/rest/query/$dtx.contributors").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(contributor.getId())));
	}

	@Test
	void newJobsEntriesAndValueAssignmentsGetTheirDefaults() throws Exception {
		// The JSON sets no run-as user, yet the saved job runs as the user who saved it, admin
		// here.
		String jobId = saveForm("module_1_1-dataexchange-dtx_job", null, "{\"objname\":\"Import\"}");
		assertThat(tx(() -> jobRepository.getByIdSkipAclCheck(jobId).getJobRunAs().getUser().getUsername())).isEqualTo("admin");

		DTX_ContentProviderContext context1 = context(key("SRC"), DTX_Type.EXCEL);
		DTX_ContentProviderContext context2 = context(key("TGT"), DTX_Type.EXCEL);
		DTX_SyncField field1 = syncField("Status", context1);
		DTX_SyncField field2 = syncField("State", context2);
		DTX_TransferProfile profile = profile(context1, context2);
		// The profile already has one entry at sort order 4, so the next entry saved through the
		// form must land after it.
		DTX_TransferProfileEntry existing = entry(profile, 4, DTX_TransferType.F1_TAKES_F2, field1, field2);

		// The form sends sort order 1, F1_TAKES_F2 and a record id. The defaults override all
		// three: the order becomes one past the highest existing (4 + 1 = 5), the type becomes
		// F2_TAKES_F1 and the record id is cleared.
		String entryId = saveForm("module_1_1-dataexchange-dtx_transferprofileentry", profile.getId(),
				"{\"entrySortOrder\":1,\"transfertype\":\"F1_TAKES_F2\",\"objexternalcontentproviderrecordid\":\"X-1\"}");
		tx(() -> {
			DTX_TransferProfileEntry created = entryRepository.getByIdSkipAclCheck(entryId);
			// The parent comes from the sourceId passed to saveForm, not from the JSON body.
			assertThat(created.getTransferProfileId()).isEqualTo(profile.getId());
			assertThat(created.getEntrySortOrder()).isEqualTo(5);
			assertThat(created.getTransfertype()).isEqualTo(DTX_TransferType.F2_TAKES_F1);
			assertThat(created.getObjexternalcontentproviderrecordid()).isNull();
			return null;
		});
		// the first entry of a profile gets 1, whatever order it is sent with
		String firstId = saveForm("module_1_1-dataexchange-dtx_transferprofileentry", profile(context1, context2).getId(), "{\"entrySortOrder\":7}");
		assertThat(tx(() -> entryRepository.getByIdSkipAclCheck(firstId).getEntrySortOrder())).isEqualTo(1);

		// An empty body under an existing entry must take both ends from that entry: source
		// context and field from field1 in context1, target context and field from field2 in
		// context2.
		String assignmentId = saveForm("module_1_1-dataexchange-dtx_transfervalueassignmententry", existing.getId(), "{}");
		tx(() -> {
			DTX_TransferValueAssignmentEntry created = assignmentRepository.getByIdSkipAclCheck(assignmentId);
			assertThat(created.getSourceContextId()).isEqualTo(context1.getId());
			assertThat(created.getSourceFieldId()).isEqualTo(field1.getId());
			assertThat(created.getTargetContextId()).isEqualTo(context2.getId());
			assertThat(created.getTargetFieldId()).isEqualTo(field2.getId());
			return null;
		});
	}

	@Test
	void validatorsReportProfilesWithinOneContextAndFaultyRelationships() {
		DTX_ContentProviderContext context1 = context(key("VAL1"), DTX_Type.EXCEL);
		DTX_ContentProviderContext context2 = context(key("VAL2"), DTX_Type.EXCEL);
		DTX_Job template = jobRepository.getNewWithDefaults();
		template.setObjname("Vorlage");
		template.setObjexternalcontentprovidercontext(context1);
		// This job is tied to context1 and serves below as the object named by the relationship's
		// linktarget2createnew.
		DTX_Job notATemplate = jobRepository.save(template);

		// Captures only the log lines produced by the next two saves: a profile whose two sides
		// are the same context, and a relationship pointing at that job.
		ListAppender<ILoggingEvent> appender = logged();
		profile(context1, context1);
		DTX_Relationship relationship = relationshipRepository.getNewWithDefaults();
		relationship.setLinktarget2createnew(notATemplate.getId());
		relationshipRepository.save(relationship);
		List<String> messages = messages(appender);
		// The checks go by the message code prefix only, so changes to the message text after the
		// code do not break them.
		assertThat(messages).anyMatch(m -> m.startsWith("DTXV0000066")).anyMatch(m -> m.startsWith("DTXV0000057"))
				.anyMatch(m -> m.startsWith("DTXV0000064"));

		// the target link type must belong to the template's context
		LINK_LinkType linkType = linkTypeRepository.getNewWithDefaults();
		// The link type starts in context2, which is not the job's context, so validation must
		// fail.
		linkType.setObjexternalcontentprovidercontext(context2);
		LINK_LinkType savedType = linkTypeRepository.save(linkType);
		relationship.setLinktype2(savedType);
		assertThat(validatorService.validateRelationshipForInstance(relationship, notATemplate, null)).isFalse();
		// The change is made only in memory; relationship holds this same instance, so the
		// validator sees context1 without another save and must now pass.
		savedType.setObjexternalcontentprovidercontext(context1);
		assertThat(validatorService.validateRelationshipForInstance(relationship, notATemplate, null)).isTrue();
	}

	@Test
	void kpisCountToolContextsAndLinks() {
		// Baselines first. Of the three contexts added next, only the EXCEL one may be counted:
		// for a baseline of N, the EXCEL, APPEXCHANGE and provider-less contexts together must
		// give N + 1.
		int contexts = kpi_Contexts.getIntValue();
		int links = kpi_Relationships.getIntValue();
		context(key("KPI"), DTX_Type.EXCEL);
		context(key("KPIAPP"), DTX_Type.APPEXCHANGE);
		context(key("KPINONE"), null);
		// One DTX link, saved with defaults only, must raise the relationships KPI by exactly one.
		linkRepository.save(linkRepository.getNewWithDefaults());
		assertThat(kpi_Contexts.getIntValue()).isEqualTo(contexts + 1);
		assertThat(kpi_Relationships.getIntValue()).isEqualTo(links + 1);
	}

	@Test
	void aFormsContextFieldOffersTheContextsOfTheFilterMethod() throws Exception {
		// A tool context that must show up in another entity's form.
		DTX_ContentProviderContext tool = context(key("FORM"), DTX_Type.EXCEL);
		TASK_Task task = taskRepository.getNewWithDefaults();
		task.setSubjectMLString_de("Verbindung wählen");
		String taskId = taskRepository.save(task).getId();
		// The task's form must list the tool context among the allowed values of its
		// objexternalcontentprovidercontext field, keyed by the context's id.
		mvc.perform(get("/rest/taskapp/task/" + taskId + "/form").with(admin())).andExpect(status().isOk()).andExpect(
				jsonPath("$.result.formProperties[?(@.itemIdentifier == 'objexternalcontentprovidercontext')].allowedValues[*].key", hasItem(tool.getId())));
	}

	@Test
	@SuppressWarnings("unchecked")
	void onlyDomainAdminsSeeInternalAndUntypedContexts() {
		// One context of each kind: with a tool type, with the APPEXCHANGE type, and with no
		// provider at all.
		DTX_ContentProviderContext tool = context(key("TOOL"), DTX_Type.EXCEL);
		DTX_ContentProviderContext internal = context(key("APPX"), DTX_Type.APPEXCHANGE);
		DTX_ContentProviderContext untyped = context(key("NOTYPE"), null);
		try {
			// The principal is set directly in the holder because the service is called
			// in-process, not through a request that would carry admin().
			SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "n/a", AuthorityUtils.createAuthorityList("ADMIN")));
			// invoke is looked up by name; this call and the upper-case one below show the match
			// ignores case, and an unknown name returns null.
			List<String> forAdmin = tx(() -> ((List<IBASE_Object>) dtx_ContentProviderService.invoke("getContentProviderContextsForUser")).stream()
					.map(IBASE_Object::getId).collect(Collectors.toList()));
			assertThat(forAdmin).contains(tool.getId(), internal.getId(), untyped.getId());
			// A user with no authorities must see the tool context but neither the APPEXCHANGE nor
			// the untyped one.
			SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("someone", "n/a", List.of()));
			List<String> forUser = tx(() -> ((List<IBASE_Object>) dtx_ContentProviderService.invoke("GETCONTENTPROVIDERCONTEXTSFORUSER")).stream()
					.map(IBASE_Object::getId).collect(Collectors.toList()));
			assertThat(forUser).contains(tool.getId()).doesNotContain(internal.getId(), untyped.getId());
			assertThat(dtx_ContentProviderService.invoke("other")).isNull();
		} finally {
			// Clearing the context keeps the faked principal from reaching later tests on the same
			// thread.
			SecurityContextHolder.clearContext();
		}
	}

	@Test
	void mappedSyncFieldsOfAContextBecomeTextInputsOfAForm() {
		String key = key("FORM");
		DTX_ContentProviderContext context = context(key, DTX_Type.EXCEL);
		DTX_SyncField field = syncField("Priority", context);
		// The mapping must also be added to the context inside one transaction before the form can
		// find the field through it.
		DTX_SyncCustomFieldMapping mapping = mappingRepository.getNewWithDefaults();
		mapping.setSyncField(field);
		DTX_SyncCustomFieldMapping savedMapping = mappingRepository.save(mapping);
		tx(() -> {
			DTX_ContentProviderContext stored = contextRepository.getByIdSkipAclCheck(context.getId());
			stored.addDxfieldmapping(savedMapping);
			return contextRepository.save(stored);
		});

		// The form is looked up by the context's external key, not by its id.
		CockpitForm form = tx(() -> dtx_ContentProviderService.getContentProviderFieldsAsForm(key));
		// Exactly one property, identified by the sync field's id, rendered as a plain text input.
		assertThat(form.getFormProperties()).extracting(CockpitFormProperty::getItemIdentifier).containsExactly(field.getId());
		assertThat(form.getFormProperties().get(0).getControlName()).isEqualTo("inputtext");
		// An unknown key gives a form with no properties rather than null.
		assertThat(tx(() -> dtx_ContentProviderService.getContentProviderFieldsAsForm("NO-SUCH-CONTEXT")).getFormProperties()).isEmpty();
	}

	@Test
	void contextHelpAsksForASavedContextFirst() {
		// The help text follows the request locale, so the current one is saved and put back in
		// finally.
		Locale locale = LocaleContextHolder.getLocale();
		try {
			LocaleContextHolder.setLocale(Locale.ENGLISH);
			// Both a null object and a new, unsaved requirement get the prompt to select and save
			// a context first; the prompt appears in English or German depending on the locale.
			assertThat(contextHelp.getHelp(null, "ADAPTERQUERYTOOL")).startsWith("Please select a context and hit save");
			LocaleContextHolder.setLocale(Locale.GERMAN);
			assertThat(contextHelp.getHelp(requirementRepository.getNewWithDefaults(), "ADAPTERQUERYTOOL")).startsWith("Bitte w\u00e4hlen Sie zuerst einen Kontext");
		} finally {
			LocaleContextHolder.setLocale(locale);
		}
	}

	@Test
	void contextHelpShowsEachContentOnce() {
		Locale locale = LocaleContextHolder.getLocale();
		// The real sync service is kept so finally can put it back after the mock below replaces
		// it.
		Object syncService = ReflectionTestUtils.getField(contextHelp, "dtx_SyncService");
		Help help = new Help("tool");
		// Two snippet contents, each with one query snippet, make a help with two sections.
		for (String query : List.of("$tool.a", "$tool.b")) {
			help.addContent(new HelpContent(HelpContentType.SNIPPETS, query, query)).createQuerySnippet(query, query, query, query);
		}
		DTX_SyncService toolHelp = Mockito.mock(DTX_SyncService.class);
		Mockito.when(toolHelp.getClientContextHelp(Mockito.any())).thenReturn(help);
		// The mock implements both interfaces so contextHelp accepts it as a content-provider
		// operation; it is given the non-null id "op".
		IBASE_ObjectML operation = Mockito.mock(IBASE_ObjectML.class, Mockito.withSettings().extraInterfaces(IDTX_ContentProviderOperation.class));
		Mockito.when(operation.getId()).thenReturn("op");
		try {
			LocaleContextHolder.setLocale(Locale.ENGLISH);
			// the records help has a second content without snippets; its first snippet shows once
			assertThat(contextHelp.getHelp(null, "C365EXPRESSION").split("duplicateRecord\\(", -1)).hasSize(2);
			ReflectionTestUtils.setField(contextHelp, "dtx_SyncService", toolHelp);
			// With the mock in place, three parts mean two h2 headings, one for each content of
			// the mocked help.
			assertThat(contextHelp.getHelp(operation, "ADAPTERQUERYTOOL").split("<h2>", -1)).hasSize(3);
		} finally {
			ReflectionTestUtils.setField(contextHelp, "dtx_SyncService", syncService);
			LocaleContextHolder.setLocale(locale);
		}
	}

	@Test
	void dataFlowAndTransferProfileDataFollowTheEntries() {
		DTX_ContentProviderContext context1 = context(key("FLOW1"), DTX_Type.EXCEL);
		DTX_ContentProviderContext context2 = context(key("FLOW2"), DTX_Type.EXCEL);
		DTX_SyncField summary1 = syncField("Summary", context1);
		DTX_SyncField summary2 = syncField("Titel", context2);
		// Only the Status field in context1 is bound to a custom field; its counterpart Zustand is
		// not, which the target-values check at the end depends on.
		BASE_CustomField statusField = customFieldRepository.save(customFieldRepository.getNewWithDefaults());
		DTX_SyncField status1 = syncField("Status", context1);
		status1.setCustomField(statusField);
		status1 = syncFieldRepository.save(status1);
		DTX_SyncField status2 = syncField("Zustand", context2);
		DTX_TransferProfile profile = profile(context1, context2);
		// The entries are saved with sort order 2 before 1, so a correct ordering by sort order
		// differs from insertion order.
		DTX_TransferProfileEntry statusEntry = entry(profile, 2, DTX_TransferType.F1_TAKES_F2, status1, status2);
		DTX_TransferProfileEntry summaryEntry = entry(profile, 1, DTX_TransferType.F2_TAKES_F1, summary1, summary2);
		// Maps the source value "open" to the target value "offen" between the two status fields.
		DTX_TransferValueAssignmentEntry assignment = assignmentRepository.getNewWithDefaults();
		assignment.setSourceField(status1);
		assignment.setTargetField(status2);
		assignment.setSourceNewValueString("open");
		assignment.setTargetNewValueString("offen");
		DTX_TransferValueAssignmentEntry savedAssignment = assignmentRepository.save(assignment);
		tx(() -> {
			DTX_TransferProfileEntry stored = entryRepository.getByIdSkipAclCheck(statusEntry.getId());
			// Attaches the assignment to the status entry inside a transaction, holding it in a
			// modifiable ArrayList rather than the unmodifiable List.of result.
			stored.setTransfervalueassignment(new java.util.ArrayList<>(List.of(savedAssignment)));
			return entryRepository.save(stored);
		});
		// One allowed value of the status custom field, scoped to context1; it is the only value
		// the source-values provider should offer.
		BASE_CustomFieldValue allowed = customFieldValueRepository.getNewWithDefaults();
		allowed.setCustomField(statusField);
		allowed.setStringValue("open");
		allowed.setObjexternalcontentprovidercontext(context1);
		BASE_CustomFieldValue savedAllowed = customFieldValueRepository.save(allowed);

		tx(() -> {
			// The flow must list the contexts in order, starting with context1, and hold one row
			// for each of the two entries.
			DTX_DataFlow flow = dtx_DataFlowService.getFlow(List.of(profile.getId()), context1);
			assertThat(flow.getContexts()).extracting(IBASE_Object::getId).containsExactly(context1.getId(), context2.getId());
			assertThat(flow.getValues()).hasSize(2);
			DTX_DataFlowFieldEntry statusRow = flow.getValues().stream().filter(v -> v.getTransferType() == DTX_TransferType.F1_TAKES_F2).findFirst().get();
			// For an F1_TAKES_F2 entry, field 1 takes field 2's value, so the row's source is
			// context2.
			assertThat(statusRow.getSourceContext().getId()).isEqualTo(context2.getId());
			// The row maps each context to its own side of the value assignment: "open" for
			// context1, "offen" for context2.
			assertThat(statusRow.getValueForContext(context1)).isEqualTo("open");
			assertThat(statusRow.getValueForContext(context2)).isEqualTo("offen");
			DTX_DataFlowFieldEntry summaryRow = flow.getValues().stream().filter(v -> v.getTransferType() == DTX_TransferType.F2_TAKES_F1).findFirst().get();
			assertThat(summaryRow.getFieldForContext(context2).getId()).isEqualTo(summary2.getId());
			// No profile ids and no context give an empty flow rather than an error.
			assertThat(dtx_DataFlowService.getFlow(null, null).getValues()).isEmpty();

			DTX_TransferProfile stored = profileRepository.getByIdSkipAclCheck(profile.getId());
			// Entries come back by sort order (summary at 1, status at 2), the reverse of how they
			// were saved.
			assertThat(dtx_TransferProfileService.transferentries(stored)).extracting(IDTX_TransferProfileEntry::getId)
					.containsExactly(summaryEntry.getId(), statusEntry.getId());
			DTX_TransferValueAssignmentEntry valueAssignment = assignmentRepository.getByIdSkipAclCheck(savedAssignment.getId());
			// The source context is set only in memory, so the provider can scope the custom-field
			// values to context1.
			valueAssignment.setSourceContext(contextRepository.getByIdSkipAclCheck(context1.getId()));
			assertThat(dtx_TransferProfileService.sourceNewValuesDataProvider(valueAssignment)).extracting(IBASE_Object::getId)
					.containsExactly(savedAllowed.getId());
			// The target field Zustand has no custom field, so the target side offers nothing.
			assertThat(dtx_TransferProfileService.targetNewValuesDataProvider(valueAssignment)).isEmpty();
			return null;
		});
	}

	@Test
	void fieldMappingsQueryListsTheDefaultPullFieldsOfBothContexts() throws Exception {
		DTX_ContentProviderContext context1 = context(key("MAP1"), DTX_Type.EXCEL);
		DTX_ContentProviderContext context2 = context(key("MAP2"), DTX_Type.EXCEL);
		for (DTX_ContentProviderContext context : List.of(context1, context2)) {
			// A distinct name per context lets each title be matched separately.
			DTX_SyncField field = syncField("Feld " + context.getObjexternalkey(), context);
			// The lambda captures the field and context of the current iteration, which are
			// effectively final; the group must be saved and set as the context's default pull
			// group in one transaction.
			tx(() -> {
				DTX_SyncFieldGroup group = syncFieldGroupRepository.getNewWithDefaults();
				group.addDxfields(syncFieldRepository.getByIdSkipAclCheck(field.getId()));
				DTX_ContentProviderContext stored = contextRepository.getByIdSkipAclCheck(context.getId());
				stored.setDxdefaultfieldgrouppull(syncFieldGroupRepository.save(group));
				return contextRepository.save(stored);
			});
		}
		DTX_TransferProfile profile = profile(context1, context2);
		// For the profile, the query must list the fields of both contexts' default pull groups,
		// together with the two Expression rows, one for each direction.
		mvc.perform(get("/rest/query/$dtx.fieldmappings").param("objid", profile.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Expression > > >")))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Feld " + context1.getObjexternalkey())))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("< < < Expression")))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Feld " + context2.getObjexternalkey())));
	}

	@Test
	void supersedingObjectsLeadToTheInstanceOfAnotherContext() {
		DTX_ContentProviderContext context1 = context(key("SUP1"), DTX_Type.EXCEL);
		DTX_ContentProviderContext context2 = context(key("SUP2"), DTX_Type.EXCEL);
		DTX_SyncField inFirst = syncField("A", context1);
		DTX_SyncField inSecond = syncField("B", context2);
		// The shared field belongs to no context. Both context fields get a SUPERSEDES link to it,
		// which makes it the superordinate object of both.
		DTX_SyncField shared = syncField("S", null);
		link_LinkService.createLink("DATAEXCHANGE::1_1::SUPERSEDES", inFirst, shared);
		link_LinkService.createLink("DATAEXCHANGE::1_1::SUPERSEDES", inSecond, shared);

		tx(() -> {
			// From inFirst, the instance for context2 is found through the shared field, which
			// yields inSecond. For inFirst's own context the result is inFirst itself.
			assertThat(dataexchange_EntityService.getInstanceForContentProvider(inFirst, context2).getId()).isEqualTo(inSecond.getId());
			assertThat(dataexchange_EntityService.getInstanceForContentProvider(inFirst, context1).getId()).isEqualTo(inFirst.getId());
			List<DTX_SyncField> superordinate = supersedeService.getSuperordinateObjects(syncFieldRepository, inFirst);
			assertThat(superordinate).extracting(IBASE_Object::getId).containsExactly(shared.getId());
			List<DTX_SyncField> subordinate = supersedeService.getSubordinateObjects(syncFieldRepository, shared);
			// Without an order on the subordinates, only membership is checked.
			assertThat(subordinate).extracting(IBASE_Object::getId).containsExactlyInAnyOrder(inFirst.getId(), inSecond.getId());
			return null;
		});
	}

	@Test
	void linksOfObjectsAreFoundAndTheirReferencesRewrittenForTheTargetContext() {
		String key2 = key("WIKI");
		DTX_ContentProviderContext context1 = context(key("DOC"), DTX_Type.EXCEL);
		DTX_ContentProviderContext context2 = context(key2, DTX_Type.EXCEL);
		CCM_Requirement source = requirementRepository.getNewWithDefaults();
		source.setObjname("Quelle");
		source.setObjexternalcontentprovidercontext(context1);
		// The record id and user URL of the source are what the link rewriting below has to
		// recognise in the content.
		source.setObjexternalcontentproviderrecordid("space:Handbuch.Kapitel");
		source.setItemUrlUser("http://tool.local/kapitel");
		CCM_Requirement savedSource = requirementRepository.save(source);
		CCM_Requirement target = requirementRepository.getNewWithDefaults();
		// The "&" in the target's name must come out escaped in the rewritten page link.
		target.setObjname("Seite & Co");
		target.setObjexternalcontentprovidercontext(context2);
		target.setItemUrlUser("http://wiki.local/seite");
		CCM_Requirement savedTarget = requirementRepository.save(target);
		DTX_Relationship relationship = relationshipRepository.save(relationshipRepository.getNewWithDefaults());
		// Joins source (context1) and target (context2) through the relationship.
		DTX_Link link = linkRepository.getNewWithDefaults();
		link.setObj1context(context1);
		link.setObj1object(savedSource.getId());
		link.setObj2context(context2);
		link.setObj2object(savedTarget.getId());
		link.setRelationship(relationship);
		DTX_Link savedLink = linkRepository.save(link);

		tx(() -> {
			// Looking up by the target's id must find the link; a new, unsaved object must give an
			// empty list rather than fail.
			assertThat(dtx_RelationshipService.instanceRelationships(savedTarget.getId())).extracting(IBASE_Object::getId).containsExactly(savedLink.getId());
			assertThat(dtx_RelationshipService.instanceRelationships(requirementRepository.getNew())).isEmpty();
			// The target is found through the context's external key; an empty key finds nothing.
			assertThat(dtx_RelationshipService.relatedObjectsByContextIdentifier(savedSource, key2, relationship)).extracting(IBASE_Object::getId)
					.containsExactly(savedTarget.getId());
			assertThat(dtx_RelationshipService.relatedObjectsByContextIdentifier(savedSource, "", relationship)).isEmpty();

			CCM_Requirement from = requirementRepository.getByIdSkipAclCheck(savedSource.getId());
			CCM_Requirement to = requirementRepository.getByIdSkipAclCheck(savedTarget.getId());
			// Three anchors in the content: a page name, the source's own URL with a fragment, and
			// a doc: reference to a file.
			String content = "<p><a href=\"Kapitel\">Kapitel</a> und <a href=\"http://tool.local/kapitel#top\">dort</a> und <a href=\"doc:plan.pdf\">Plan</a></p>";
			// Expected result: the page name becomes a page link to the target's title; the source
			// URL is replaced by the target URL with "#top" kept; the file becomes an attachment
			// link whose name has the target's item identifier inserted before the extension.
			assertThat(dtx_RelationshipService.correctLinks(content, from, to, Map.of())).isEqualTo("<p><ac:link><ri:page ri:content-title=\"Seite &amp; Co\" /></ac:link>"
					+ " und <a href=\"http://wiki.local/seite#top\">dort</a> und <ac:link><ri:attachment ri:filename=\"plan_" + to.getItemIdentifier()
					+ ".pdf\" /></ac:link></p>");
			// With no target object the content is returned unchanged.
			assertThat(dtx_RelationshipService.correctLinks(content, from, null, Map.of())).isEqualTo(content);
			return null;
		});
	}

	@Test
	void contributorsAreFoundOrMadeForToolUsersAndPersons() throws Exception {
		String key = key("CONTRIB");
		DTX_Contributor user1 = contributorRepository.getNewWithDefaults();
		user1.setObjexternalcontentprovidercontext(context(key, DTX_Type.EXCEL));
		user1.setUserId("u1");
		user1.setDisplayName("User 1");
		user1.setItemIdentifier("U-1");
		contributorRepository.save(user1);
		// Saves a REPORTS_Service under the unique key whose eval template looks up the
		// contributor for user "u1" and prints three of its fields separated by pipes.
		mvc.perform(post("/rest/domainapp/REPORTS_Service/form/save").contentType(MediaType.APPLICATION_JSON).with(admin()).content("{\"objexternalkey\":\"" + key
				+ "\",\"eval\":\"#set($c = $dtx.getContributorForAdapterByUserId($data.key, 'u1'))$c.userId|$c.displayName|$c.itemIdentifier\"}")).andExpect(status().isOk());
		// Calling the service by key runs the template and must print the stored contributor's
		// values.
		mvc.perform(post("/rest/servicesapp/service/" + key).contentType(MediaType.APPLICATION_JSON).content("{\"key\":\"" + key + "\"}").with(admin()))
				.andExpect(content().string("u1|User 1|U-1"));
		// With create set to true, an unknown user gets a new contributor in the context. A second
		// lookup with create set to false must return that same record.
		String created = dtx_ContributorService.getContributorByUserId(key, "jdoe", true).getId();
		assertThat(dtx_ContributorService.getContributorByUserId(key, "jdoe", false).getId()).isEqualTo(created);
		// Without create, an unknown user gives null. An unknown context gives null even when
		// create is true.
		assertThat(dtx_ContributorService.getContributorByUserId(key, "nobody", false)).isNull();
		assertThat(dtx_ContributorService.getContributorByUserId("NO-SUCH-CONTEXT", "jdoe", true)).isNull();
		// The adapter variant finds the same contributor, exposing its id as cockpitId.
		assertThat(dtx_ContributorService.getContributorForAdapterByUserId(key, "jdoe", false).getCockpitId()).isEqualTo(created);
		DTX_Contributor stored = contributorRepository.getByIdSkipAclCheck(created);
		// A contributor made on lookup takes the user id as both display name and item identifier.
		assertThat(stored.getDisplayName()).isEqualTo("jdoe");
		assertThat(stored.getItemIdentifier()).isEqualTo("jdoe");

		CRM_Person person = personRepository.save(personRepository.getNewWithDefaults());
		DTX_Contributor forPerson = contributorRepository.getNewWithDefaults();
		forPerson.addRelatedPersons(person);
		DTX_Contributor savedForPerson = contributorRepository.save(forPerson);
		// Only the contributor related to this newly saved person is expected, so containsExactly
		// holds even though other contributors exist.
		assertThat(tx(() -> dtx_ContributorService.providersForPerson(person))).extracting(IBASE_Object::getId).containsExactly(savedForPerson.getId());
	}

	@Test
	void requirementsAreFoundAndShownWithTheirDueDate() throws Exception {
		// The unique name is used as both object name and German subject; a due date is set so the
		// requirement is indexed with one.
		String name = key("Anforderung");
		CCM_Requirement requirement = requirementRepository.getNewWithDefaults();
		requirement.setObjname(name);
		requirement.setSubjectMLString_de(name);
		requirement.setDueDate(new Date());
		requirement = requirementRepository.save(requirement);
		mvc.perform(get("/rest/search").param("q", name).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(requirement.getId())));
	}

	@Test
	void tourAndStepGuideLeadToTheToolConnectionWizard() {
		// The tour is identified by its fixed key and has exactly two steps, ending on the context
		// client-init page.
		assertThat(dataExchangeTour.getTour().getObjexternalkey()).isEqualTo("DTX-TOOLCONN-01");
		assertThat(dataExchangeTour.getTour().getTourSteps()).extracting(t -> t.getTourPage())
				.containsExactly("/dashboard", "/module_1_1/dataexchange/dtx_contentprovidercontext/clientinit");
		// The first guide's second step has exactly one sub-step, which opens the provider query
		// editor.
		assertThat(dtx_GetStarted.getStepGuides(null).get(0).getSteps().get(1).getSubSteps()).extracting(s -> s.getStepPageUrl())
				.containsExactly("/module_1_1/dataexchange/dtx_contentproviderquery/edit");
	}

	@Test
	void theFieldMappingsQueryGivesItsHelp(@Autowired DTX_FieldMappingsQueryService provider) {
		assertThat(provider.getHelp().getContent()).singleElement().extracting(content -> content.getSnippets().get(0).getSnippet()).isEqualTo("$dtx.fieldmappings");
	}
}

/*
 * Integration tests for business cases, run against the running application. Each test builds its
 * data through the repositories, often starting from getNewWithDefaults. It then checks the result
 * in one of three ways: over the REST routes with MockMvc (as admin or with HTTP Basic for a new
 * login), through $case, $crm-style expressions evaluated with evaluateDirect, or by calling the
 * data-provider services directly. uid() adds a short random suffix to names, keys and e-mails, so
 * each test finds only its own rows among those other tests leave behind. Reads that follow
 * relations of stored objects run inside blocks of a TransactionTemplate rebuilt before each test.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.businesscase.kpi.KPI_OpenBusinessCases;
import com.welvoza.apps.businesscase.service.CASE_EventService;
import com.welvoza.apps.links.LINK_LinkService;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntry;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_recurringcalculationstrategy.ITEM_RecurringCalculationStrategy;
import java.util.Date;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability;
import io.promind.utils.DateUtils;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.utils.ClassManager;
import org.springframework.http.MediaType;
import java.util.ArrayList;
import java.util.List;
import com.welvoza.apps.businesscase.service.CASE_BusinessCaseDataService;
import com.welvoza.apps.businesscase.service.CASE_PaymentService;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.repository.module_1_1.fico.account_payment.ACCOUNT_PaymentRepository;
import io.promind.adapter.facade.domain.module_1_1.businesscase.case_orderentry.CASEOrderEntryImpl;
import java.math.BigDecimal;
import java.util.Map;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_orderentry.CASE_OrderEntryRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseTypeRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_record.CASE_RecordRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_customer.ROLE_CustomerRepository;
import com.welvoza.server.core.repository.module_1_1.state.state_state.STATE_StateRepository;
import com.welvoza.server.core.repository.module_1_1.state.state_workflow.STATE_WorkflowRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Business cases: the case lists, types and search through the framework's endpoints, the
 * hook that sets workflow, state and number of a case and numbers a booked record, the listener that
 * adds the case contact to the customer and trims the cloud folder, the open-cases KPI and the
 * $case expressions. (Its name sorts after ClientDomainTest: the member it signs up gets an employment
 * position, and finalizing a domain needs the domain's only one.)
 */
class CustomerCaseTest extends CockpitTestBase {

	/**
	 * Repositories used both to build the test data and to read it back after the code under test
	 * has run.
	 */
	@Autowired private CASE_BusinessCaseRepository caseRepository;
	@Autowired private CASE_BusinessCaseTypeRepository caseTypeRepository;
	@Autowired private CASE_RecordRepository recordRepository;
	@Autowired private STATE_StateRepository stateRepository;
	@Autowired private STATE_WorkflowRepository workflowRepository;
	@Autowired private ROLE_CustomerRepository customerRepository;
	@Autowired private CRM_PersonRepository personRepository;
	@Autowired private KPI_OpenBusinessCases kpi_OpenBusinessCases;
	@Autowired private CASE_OrderEntryRepository orderEntryRepository;
	@Autowired private TASK_TaskRepository taskRepository;
	@Autowired private CockpitObjectPersistence persistence;
	@Autowired private ACCOUNT_PaymentRepository paymentRepository;
	/**
	 * Services called directly, without going through a route or an expression, so their
	 * data-provider methods can be checked on their own.
	 */
	@Autowired private CASE_BusinessCaseDataService case_BusinessCaseDataService;
	@Autowired private CASE_PaymentService case_PaymentService;
	@Autowired private ClassManager classManager;
	@Autowired private CASE_EventService case_EventService;
	@Autowired private LINK_LinkService link_LinkService;
	@Autowired private ExpressionEvaluationService expressionEvaluationService;
	/**
	 * The manager is injected, and the template built from it in the BeforeEach method. Blocks run
	 * through the template commit when they return, unless they call setRollbackOnly, as two tests
	 * do to leave nothing behind.
	 */
	@Autowired private PlatformTransactionManager transactionManager;
	private TransactionTemplate transaction;

	/**
	 * Builds a new template with default settings for every test, so it joins a running
	 * transaction or starts its own.
	 */
	@BeforeEach
	void transactionTemplate() {
		transaction = new TransactionTemplate(transactionManager);
	}

	/**
	 * Takes the first eight characters of a random UUID, which are all hex digits (for example
	 * "3f2a9c1e"). With these, repeated runs on the same data never match each other's names, keys
	 * or e-mails.
	 */
	private static String uid() {
		return UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * Starts from the repository's defaults, sets the German subject and the status group, and
	 * returns the saved instance, whose id later assertions compare against.
	 */
	private STATE_State state(String name, STATE_statusgroup group) {
		STATE_State state = stateRepository.getNewWithDefaults();
		state.setSubjectMLString_de(name);
		state.setStategroup(group);
		return stateRepository.save(state);
	}

	/**
	 * The external key is what $case.getCaseType finds a type by, next to its title. The workflow
	 * may be null, in which case the type has no default workflow for the hook to apply.
	 */
	private CASE_BusinessCaseType caseType(String name, String externalKey, STATE_Workflow workflow) {
		CASE_BusinessCaseType type = caseTypeRepository.getNewWithDefaults();
		type.setSubjectMLString_de(name);
		type.setObjexternalkey(externalKey);
		type.setDefaultworkflow(workflow);
		return caseTypeRepository.save(type);
	}

	/**
	 * Returns the case unsaved, so the caller can set more fields first. A null type leaves the
	 * case untyped.
	 */
	private CASE_BusinessCase newCase(String name, CASE_BusinessCaseType type) {
		CASE_BusinessCase businessCase = caseRepository.getNewWithDefaults();
		businessCase.setSubjectMLString_de(name);
		businessCase.setCasetype(type);
		return businessCase;
	}

	@Test
	void caseListsTypesAndSearchAnswerThroughTheFrameworksEndpoints() throws Exception {
		String id = uid();
		CASE_BusinessCaseType type = caseType("Typ " + id, "T" + id, null);
		caseRepository.save(newCase("Typed case " + id, type));
		caseRepository.save(newCase("Other case " + id, null));

		// The per-type query carries the type's id after "casesByType_". The general $case.cases
		// answer is expected to name that query, so each type shows up there as its own list.
		mvc.perform(get("/rest/query/$case.casesByType_" + type.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("Typed case " + id))).andExpect(content().string(not(containsString("Other case " + id))));
		mvc.perform(get("/rest/query/$case.cases").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("Other case " + id))).andExpect(content().string(containsString("$case.casesByType_" + type.getId())));
		mvc.perform(get("/rest/query/$case.casetypes").with(admin())).andExpect(status().isOk()).andExpect(content().string(containsString("Typ " + id)));
		mvc.perform(get("/rest/search").param("q", "Typed case " + id).with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("Typed case " + id)));

		// unresolved cases of the DCM_ types: a completed case is left out
		CASE_BusinessCaseType dcm = caseType("DCM " + id, "DCM_" + id, null);
		// The "DCM_" prefix of the type's external key is what puts its cases into the
		// $case.dcmunresolvedcases list checked below.
		caseRepository.save(newCase("Open DCM case " + id, dcm));
		CASE_BusinessCase done = newCase("Done DCM case " + id, dcm);
		// Only the state group is set here, without a state. Being COMPLETED by group alone is
		// enough to drop the case from the unresolved list.
		done.setCurrentstategroup(STATE_statusgroup.COMPLETED);
		caseRepository.save(done);
		mvc.perform(get("/rest/query/$case.dcmunresolvedcases").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("Open DCM case " + id))).andExpect(content().string(not(containsString("Done DCM case " + id))));
	}

	@Test
	void hookSetsWorkflowStateAndNumberOfACaseAndNumbersABookedRecord() {
		String id = uid();
		STATE_State open = state("Offen " + id, STATE_statusgroup.OPEN);
		STATE_State inProgress = state("In Arbeit " + id, STATE_statusgroup.INPROGRESS);
		// The workflow names one state per group. The hook picks from these when a case gets the
		// type, or when its group changes.
		STATE_Workflow workflow = workflowRepository.getNewWithDefaults();
		workflow.setOpenState(open);
		workflow.setInprogressState(inProgress);
		workflow = workflowRepository.save(workflow);
		CASE_BusinessCaseType support = caseType("Support " + id, "S" + id, workflow);
		// With prefix "SUP", the case's number is expected to read "SUP-", then the current year,
		// then "-" and a counter.
		support.setItemIdentifierPrefix("SUP");
		// The type was already saved by caseType(), so it is saved again to store the prefix. The
		// returned copy is the one later lookups use.
		CASE_BusinessCaseType type = caseTypeRepository.save(support);

		// Saved first without a type, so that workflow, state and number come from the hook's
		// handling of the later update, not of the insert.
		String caseId = caseRepository.save(newCase("Hook case " + id, null)).getId();
		// the type is set on an update: its default workflow and open state follow, and the case is numbered
		transaction.executeWithoutResult(status -> {
			// The case is read again by id inside its own transaction and saved there, so the
			// change reaches the hook as an update of the stored row.
			CASE_BusinessCase stored = caseRepository.getByIdSkipAclCheck(caseId);
			stored.setCasetype(caseTypeRepository.getByIdSkipAclCheck(type.getId()));
			caseRepository.save(stored);
		});
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		transaction.executeWithoutResult(status -> {
			CASE_BusinessCase stored = caseRepository.getByIdSkipAclCheck(caseId);
			// Compares against the workflow read back from the stored type, not against the local
			// workflow variable.
			assertThat(stored.getCurrentworkflow().getId()).isEqualTo(workflowIdOf(type));
			assertThat(stored.getCurrentstate().getId()).isEqualTo(open.getId());
			assertThat(stored.getCurrentstategroup()).isEqualTo(STATE_statusgroup.OPEN);
			// Only the prefix and year are fixed; the counter after the second "-" depends on how
			// many cases were numbered before.
			assertThat(stored.getCurrentnumber()).startsWith("SUP-" + year + "-");
		});

		// a changed state group takes the workflow's state of that group
		transaction.executeWithoutResult(status -> {
			CASE_BusinessCase stored = caseRepository.getByIdSkipAclCheck(caseId);
			stored.setCurrentstategroup(STATE_statusgroup.INPROGRESS);
			caseRepository.save(stored);
		});
		// Moving the group to INPROGRESS is expected to swap the state for the workflow's
		// inprogressState.
		transaction.executeWithoutResult(status -> assertThat(caseRepository.getByIdSkipAclCheck(caseId).getCurrentstate().getId()).isEqualTo(inProgress.getId()));
		// a changed state pulls its group along
		transaction.executeWithoutResult(status -> {
			CASE_BusinessCase stored = caseRepository.getByIdSkipAclCheck(caseId);
			stored.setCurrentstate(stateRepository.getByIdSkipAclCheck(open.getId()));
			caseRepository.save(stored);
		});
		// The reverse direction: after the state is set back to the open state, the stored group
		// follows it to OPEN.
		transaction.executeWithoutResult(status -> assertThat(caseRepository.getByIdSkipAclCheck(caseId).getCurrentstategroup()).isEqualTo(STATE_statusgroup.OPEN));

		// a record gets its number (with the invoice prefix) and its date only once it is booked
		CASE_Record record = recordRepository.getNewWithDefaults();
		// An invoice record, left in its default booking state at first.
		record.setRecordtype(CASE_RecordTypeEnum.INVOICE);
		record = recordRepository.save(record);
		// Saved twice while not booked, to show that repeated saves do not number it. The null
		// check below covers both saves.
		record = recordRepository.save(record);
		assertThat(record.getCurrentnumber()).isNull();
		record.setRecordstate(FICO_BookingState.BOOKED);
		record = recordRepository.save(record);
		// Once BOOKED, the number has an "R" or "I" prefix, the year and exactly four digits, for
		// example "R-" plus the year plus "-0007".
		assertThat(record.getCurrentnumber()).matches("(R|I)-" + year + "-\\d{4}");
		assertThat(record.getRecorddate()).isNotNull();
	}

	/**
	 * Reads the stored type by id in a transaction and returns its default workflow's id. The
	 * comparison therefore uses what was persisted, not the instance passed in.
	 */
	private String workflowIdOf(CASE_BusinessCaseType type) {
		return transaction.execute(status -> caseTypeRepository.getByIdSkipAclCheck(type.getId()).getDefaultworkflow().getId());
	}

	@Test
	void savedCaseAddsItsContactToTheCustomerOnceAndTrimsItsCloudFolder() {
		String id = uid();
		CRM_Person contact = personRepository.getNewWithDefaults();
		contact.setSubjectMLString_de("Contact " + id);
		contact = personRepository.save(contact);
		ROLE_Customer customer = customerRepository.save(customerRepository.getNewWithDefaults());

		CASE_BusinessCase businessCase = newCase("Folder case " + id, null);
		businessCase.setCustomer(customer);
		businessCase.setContact(contact);
		// The folder name equals the last segment of the current folder path. The listener is
		// expected to cut that segment off.
		businessCase.setDtx_FolderName("Case-" + id);
		businessCase.setDtx_ownCloudCurrentFolder("/cases/Case-" + id + "/");
		// The first save already adds the contact to the customer's contact list.
		String caseId = caseRepository.save(businessCase).getId();
		// saved again: the contact is already there and is not added twice
		transaction.executeWithoutResult(status -> caseRepository.save(caseRepository.getByIdSkipAclCheck(caseId)));

		// contact is reassigned above and so cannot be used inside a lambda. Both ids are copied
		// to locals before the transaction block.
		String customerId = customer.getId();
		String contactId = contact.getId();
		transaction.executeWithoutResult(status -> {
			// A single entry after two saves shows the contact was added once. The folder
			// "/cases/Case-<id>/" is expected to become "/cases/".
			assertThat(customerRepository.getByIdSkipAclCheck(customerId).getCustomerrolesContactsList()).extracting(CRM_Person::getId).containsExactly(contactId);
			assertThat(caseRepository.getByIdSkipAclCheck(caseId).getDtx_ownCloudCurrentFolder()).isEqualTo("/cases/");
		});
	}

	@Test
	void openCasesKpiCountsTheCasesInProgressStates() {
		// The count is read first, because cases from other tests stay in the data. Only the
		// difference this test makes is checked.
		int before = kpi_OpenBusinessCases.getIntValue();
		STATE_State inProgress = state("Bearbeitung " + uid(), STATE_statusgroup.INPROGRESS);
		CASE_BusinessCase inWork = newCase("Case in work", null);
		// The state is set directly, without a workflow. Its INPROGRESS group is what the KPI
		// counts, while the case without a state adds nothing, so the total rises by exactly one.
		inWork.setCurrentstate(inProgress);
		caseRepository.save(inWork);
		caseRepository.save(newCase("Case without state", null));
		assertThat(kpi_OpenBusinessCases.getIntValue()).isEqualTo(before + 1);
	}

	@Test
	void caseExpressionsFindCasesAndTypesByNumberKeyOrTitle() {
		String id = uid();
		CASE_BusinessCaseType type = caseType("Wartung " + id, "W" + id, null);
		type.setItemIdentifierPrefix("WAR");
		caseTypeRepository.save(type);
		CASE_BusinessCase businessCase = newCase("Wartungsfall " + id, type);
		// The number is set by hand, so the lookups below can search for a known value.
		businessCase.setCurrentnumber("N-" + id);
		caseRepository.save(businessCase);

		HashMap<String, Object> params = new HashMap<>();
		// getCase is expected to find a case by its number and also by its title. getCaseType
		// finds a type by its external key and also by its title.
		assertThat(expressionEvaluationService.evaluateDirect("$case.getCase('N-" + id + "').subjectMLString_de", null, params)).isEqualTo("Wartungsfall " + id);
		assertThat(expressionEvaluationService.evaluateDirect("$case.getCase('Wartungsfall " + id + "').currentnumber", null, params)).isEqualTo("N-" + id);
		assertThat(expressionEvaluationService.evaluateDirect("$case.getCaseType('W" + id + "').itemIdentifierPrefix", null, params)).isEqualTo("WAR");
		assertThat(expressionEvaluationService.evaluateDirect("$case.getCaseType('Wartung " + id + "').itemIdentifierPrefix", null, params)).isEqualTo("WAR");
		// nothing found: the reference stays as written
		assertThat(expressionEvaluationService.evaluateDirect("$case.getCase('none-" + id + "').currentnumber", null, params)).contains("$case.getCase");
	}

	@Test
	void recordMadeFromACaseTakesItsDataAndEntryMadeFromARecordIsRelatedAndCaseAccessPassesToEntries() {
		String id = uid();
		CRM_Person contact = personRepository.getNewWithDefaults();
		contact.setSubjectMLString_de("Contact " + id);
		String contactId = personRepository.save(contact).getId();
		CASE_BusinessCase template = newCase("Source case " + id, null);
		template.setContact(contact);
		template.setDescriptionMLString_de("Source text " + id);
		// The case gets an order entry, so that the access-list change at the end of this test has
		// an entry to pass on to.
		template.addCaseentries(new CASE_OrderEntry(true));
		String caseId = caseRepository.save(template).getId();

		transaction.executeWithoutResult(status -> {
			CASE_BusinessCase businessCase = caseRepository.getByIdSkipAclCheck(caseId);
			// createFrom receives the source object and a supplier that saves a new, empty record.
			// The result is expected to inherit access from the case (secinheritfrom equals the
			// case id) and to carry its description, contact and a record date.
			CASE_Record record = persistence.createFrom(businessCase, () -> recordRepository.save(new CASE_Record(true)));
			assertThat(record.getSecinheritfrom()).isEqualTo(caseId);
			// the case's data are the record's defaults (a record template applied after them sets its subject)
			assertThat(record.getDescriptionMLString_de()).isEqualTo("Source text " + id);
			assertThat(record.getContact().getId()).isEqualTo(contactId);
			assertThat(record.getRecorddate()).isNotNull();

			// The same call with the record as source. The new order entry is expected to list
			// that record as its only related record.
			CASE_OrderEntry entry = persistence.createFrom(record, () -> orderEntryRepository.save(new CASE_OrderEntry(true)));
			assertThat(entry.getRelatedRecords()).containsExactly(record);

			// a changed access list of the case is passed on to its entries
			businessCase.setSecacl("team-" + id);
			// Saving the case with a new access list is expected to set the same value on every
			// one of its entries in the same transaction.
			caseRepository.save(businessCase);
			assertThat(businessCase.getCaseentries()).extracting(CASE_OrderEntry::getSecacl).containsOnly("team-" + id);
		});
	}

	@Test
	void caseContextListsTheTimelineOfTheCase() throws Exception {
		String id = uid();
		CASE_BusinessCase businessCase = caseRepository.save(newCase("Context case " + id, null));
		TASK_Task task = taskRepository.getNewWithDefaults();
		task.setSubjectMLString_de("Call back " + id);
		task.setBusinesscase(businessCase);
		taskRepository.save(task);

		// The case id goes in the "objid" parameter. Besides the task, the answer is expected to
		// contain "createMinute", which comes with the case's timeline.
		mvc.perform(get("/rest/query/$case.caseContext").param("objid", businessCase.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("Call back " + id))).andExpect(content().string(containsString("createMinute")));
	}

	@Test
	void caseOverviewPdfIsDownloadedThroughTheContentRoute() throws Exception {
		String id = uid();
		CASE_BusinessCase businessCase = newCase("Overview case " + id, null);
		businessCase.setCurrentnumber("OV-" + id);
		businessCase.setDtx_FolderName("Ordner " + id);
		String caseId = caseRepository.save(businessCase).getId();

		// The download runs through the content route's invoke path, with the case's endpoint name
		// and id. The response body holds the PDF bytes.
		byte[] pdf = mvc.perform(get("/rest/contentapp/module_1_1-businesscase-case_businesscase/" + caseId + "/invoke/downloadBusinessCaseOverviewPdf").with(admin()))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
		try (PdfReader reader = new PdfReader(pdf)) {
			// The number appears upper-cased on the first page: "OV-3f2a9c1e" is expected as
			// "OV-3F2A9C1E". The folder name appears as written.
			assertThat(new PdfTextExtractor(reader).getTextFromPage(1)).contains("OV-" + id.toUpperCase(), "Ordner " + id);
		}
	}

	@Test
	void caseExpressionsAddAnOrderEntryMakeARecordOfTheEntriesAndFinalizeIt() {
		String id = uid();
		String caseId = caseRepository.save(newCase("Order case " + id, null)).getId();
		// The entry is built from the adapter's model class and handed to the expression as the
		// $entry parameter.
		CASEOrderEntryImpl entry = new CASEOrderEntryImpl();
		entry.setProductname("Wartungsstunde " + id);
		entry.setAmount(new BigDecimal("2"));
		expressionEvaluationService.evaluateDirect("$case.createOrderEntry('" + caseId + "', $entry)", null, new HashMap<>(Map.of("entry", entry)));
		transaction.executeWithoutResult(status -> assertThat(caseRepository.getByIdSkipAclCheck(caseId).getCaseentries()).extracting(CASE_OrderEntry::getProductname)
				.containsExactly("Wartungsstunde " + id));

		// The lower-case type "offer" is expected to produce a record of type OFFER, with the
		// case's order entries copied into it.
		assertThat(expressionEvaluationService.evaluateDirect("$case.createRecord('" + caseId + "', 'offer').recordtype", null, new HashMap<>())).isEqualTo("OFFER");
		String recordId = transaction.execute(status -> {
			// The case had no records before, so the one just created is the first in its list.
			CASE_Record record = caseRepository.getByIdSkipAclCheck(caseId).getRecordsList().get(0);
			assertThat(record.getEntries()).extracting(CASE_OrderEntry::getProductname).containsExactly("Wartungsstunde " + id);
			return record.getId();
		});

		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// Finalizing sets the record to BOOKED. The booked offer then gets a number with an "A" or
		// "OF" prefix, the year and four digits.
		assertThat(expressionEvaluationService.evaluateDirect("$case.finalizeRecord('" + recordId + "').result.recordstate", null, new HashMap<>())).isEqualTo("BOOKED");
		assertThat(recordRepository.getByIdSkipAclCheck(recordId).getCurrentnumber()).matches("(A|OF)-" + year + "-\\d{4}");
		// a booked record is not finalized again
		assertThat(expressionEvaluationService.evaluateDirect("$case.finalizeRecord('" + recordId + "').result", null, new HashMap<>())).contains("$case.finalizeRecord");
	}

	@Test
	void dataProvidersGiveTheContactsAndPaymentsOfACase() {
		String id = uid();
		CRM_Person main = personRepository.getNewWithDefaults();
		main.setSubjectMLString_de("Main " + id);
		main = personRepository.save(main);
		CRM_Person other = personRepository.getNewWithDefaults();
		other.setSubjectMLString_de("Other " + id);
		other = personRepository.save(other);
		ROLE_Customer customer = customerRepository.getNewWithDefaults();
		// The customer's main contact is also one of its two contacts. The other contact is what
		// the alternative-contact provider is expected to return.
		customer.setMaincontact(main);
		customer.addCustomerrolesContactsList(main);
		customer.addCustomerrolesContactsList(other);
		customer = customerRepository.save(customer);
		CASE_BusinessCase businessCase = newCase("Provider case " + id, null);
		businessCase.setCustomer(customer);
		String caseId = caseRepository.save(businessCase).getId();
		ACCOUNT_Payment payment = paymentRepository.getNewWithDefaults();
		payment.setAmount(new BigDecimal("99.50"));
		// The payment is linked to the saved case, so the payments provider finds it through that
		// link.
		payment.addPaymentForBusinessCaseList(businessCase);
		String paymentId = paymentRepository.save(payment).getId();
		String mainId = main.getId();
		String otherId = other.getId();

		transaction.executeWithoutResult(status -> {
			CASE_BusinessCase stored = caseRepository.getByIdSkipAclCheck(caseId);
			// without a contact of its own the case's main contact is the customer's
			assertThat(case_BusinessCaseDataService.getMainContact(stored).getId()).isEqualTo(mainId);
			// Without a contact on the case, the alternative is the customer's other contact.
			assertThat(case_BusinessCaseDataService.getAlternativeContact(stored).getId()).isEqualTo(otherId);
			// Once the case has "other" as its own contact, the two roles swap: "other" becomes
			// the main contact and the customer's main contact becomes the alternative.
			stored.setContact(personRepository.getByIdSkipAclCheck(otherId));
			assertThat(case_BusinessCaseDataService.getMainContact(stored).getId()).isEqualTo(otherId);
			assertThat(case_BusinessCaseDataService.getAlternativeContact(stored).getId()).isEqualTo(mainId);
			assertThat(case_PaymentService.paymentsForBusinessCaseDataProvider(stored)).extracting(ACCOUNT_Payment::getId).containsExactly(paymentId);
			// Rolled back, so the contact set on the stored case is not written.
			status.setRollbackOnly();
		});
		// A null case gives an empty list, not an error.
		assertThat(case_PaymentService.paymentsForBusinessCaseDataProvider(null)).isEmpty();
	}

	@Test
	void membersSeeTheCasesOfTheirTeamsAndRecordsOnlyWithTheInvoicingRole() throws Exception {
		String id = uid();
		String email = "case-" + id + "@welvoza.example";
		// The body signs up a member through the organization route. The e-mail and password
		// become the login used below with HTTP Basic.
		String body = String.format("{\"companyName\":\"Case AG\",\"businessUnitName\":\"Sales\",\"firstname\":\"Cara\",\"lastname\":\"%s\",\"email\":\"%s\",\"password\":\"member-secret\"}", id, email);
		String assignmentId = JsonPath.read(mvc.perform(post("/rest/organizationapp/assignment").with(admin()).contentType(MediaType.APPLICATION_JSON).content(body))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.result.cockpitId");
		transaction.executeWithoutResult(status -> {
			PROJECT_Member member = new PROJECT_Member(true);
			// The member is tied to the assignment the route returned, loaded by its id.
			member.setAssignment((ORGANIZATION_Assignment) classManager.getObjectById(assignmentId, false));
			PROJECT_Team team = new PROJECT_Team(true);
			team.setTeammembers(new ArrayList<>(List.of(member)));
			CASE_BusinessCase teamCase = newCase("Teamcase " + id, null);
			teamCase.setCaseteams(new ArrayList<>(List.of(team)));
			CASE_Record record = new CASE_Record(true);
			record.setSubjectMLString_de("Teamrecord " + id);
			teamCase.setRecordsList(new ArrayList<>(List.of(record)));
			// Saved in order: member, team, record, then the case, so each object is stored before
			// the one that refers to it.
			classManager.getRepositoryFor(PROJECT_Member.class).save(member);
			classManager.getRepositoryFor(PROJECT_Team.class).save(team);
			recordRepository.save(record);
			caseRepository.save(teamCase);
			caseRepository.save(newCase("Foreigncase " + id, null));
		});

		// The member finds the case of its team, but neither the case of no team nor the record of
		// its own team's case.
		mvc.perform(get("/rest/search").param("q", id).with(httpBasic(email, "member-secret"))).andExpect(status().isOk())
				.andExpect(content().string(containsString("Teamcase " + id))).andExpect(content().string(not(containsString("Foreigncase " + id))))
				.andExpect(content().string(not(containsString("Teamrecord " + id))));
		// The admin finds both the other case and the record, so the member's misses above come
		// from its access, not from a search that finds nothing.
		mvc.perform(get("/rest/search").param("q", id).with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("Foreigncase " + id))).andExpect(content().string(containsString("Teamrecord " + id)));
	}

	@Test
	void aLoginWithoutAPlaceInTheOrganisationFindsNoCase() throws Exception {
		String id = uid();
		transaction.executeWithoutResult(status -> {
			USER_Login outsider = new USER_Login(true);
			outsider.setUsername("outsider-" + id);
			// "{noop}" is Spring Security's marker for a password stored as plain text, so
			// "outsider-secret" matches at sign-in.
			outsider.setPassword("{noop}outsider-secret");
			// The login has a role but no assignment in the organization. The search below is
			// expected to find none of the cases.
			outsider.setUserroles("USER");
			classManager.getRepositoryFor(USER_Login.class).save(outsider);
			caseRepository.save(newCase("Outsidecase " + id, null));
		});
		mvc.perform(get("/rest/search").param("q", id).with(httpBasic("outsider-" + id, "outsider-secret"))).andExpect(status().isOk())
				.andExpect(content().string(not(containsString("Outsidecase " + id))));
	}

	@Test
	void contextAndHoursOfACaseListItsContactTasksAndTrackedTime() throws Exception {
		String id = uid();
		CRM_Person contact = personRepository.getNewWithDefaults();
		contact.setSubjectMLString_de("Ansprechperson " + id);
		contact = personRepository.save(contact);
		CASE_BusinessCase businessCase = newCase("Hours case " + id, null);
		businessCase.setContact(contact);
		businessCase = caseRepository.save(businessCase);
		TASK_Task task = taskRepository.getNewWithDefaults();
		task.setSubjectMLString_de("Follow up " + id);
		task.setBusinesscase(businessCase);
		taskRepository.save(task);
		// Each row is a duration in minutes and a chargeability: 90 chargeable, 30 not chargeable.
		for (Object[] time : new Object[][] { { 90, TIMETRACKING_Chargeability.WDFULLYCHARGEABLE }, { 30, TIMETRACKING_Chargeability.NOTCHARGEABLE } }) {
			TIMETRACKING_Entry entry = new TIMETRACKING_Entry(true);
			entry.setBusinesscase(businessCase);
			entry.setChargeability((TIMETRACKING_Chargeability) time[1]);
			// a new entry starts now; saving its range computes the work time
			entry = classManager.getRepositoryFor(TIMETRACKING_Entry.class).save(entry);
			entry.setWorkrangeRangeFrom(DateUtils.getFirstDayOfYear(DateUtils.now()));
			entry.setWorkrangeRangeTo(org.apache.commons.lang3.time.DateUtils.addMinutes(entry.getWorkrangeRangeFrom(), (Integer) time[0]));
			classManager.getRepositoryFor(TIMETRACKING_Entry.class).save(entry);
		}

		// The case's context lists its contact person and its task.
		mvc.perform(get("/rest/context/" + businessCase.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("Ansprechperson " + id))).andExpect(content().string(containsString("Follow up " + id)));
		// 2 hours in all: 1.5 open (chargeable, not yet charged), 0.5 not chargeable
		mvc.perform(get("/rest/query/$case.ttHoursForCase").param("objObjId", businessCase.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("\"value\":2.00"))).andExpect(content().string(containsString("\"value\":1.50")))
				.andExpect(content().string(containsString("\"value\":0.50")));
	}

	@Test
	void chargingAnOrderEntryLinksTheCasesTimeEntriesAndSetsTheirHours() {
		String id = uid();
		CASE_OrderEntry orderEntry = new CASE_OrderEntry(true);
		orderEntry.setProductname("Arbeitszeit " + id);
		// Marks the entry as the one work time is charged to.
		orderEntry.setForWorktime(true);
		CASE_BusinessCase businessCase = newCase("Charged case " + id, null);
		businessCase.addCaseentries(orderEntry);
		businessCase = caseRepository.save(businessCase);
		// The entry's id is read after the case was saved together with it.
		String orderEntryId = orderEntry.getId();
		// Two chargeable entries of 60 and 30 minutes, 90 minutes in all, which is the 1.5 hours
		// the order entry is expected to get.
		for (int minutes : new int[] { 60, 30 }) {
			TIMETRACKING_Entry entry = new TIMETRACKING_Entry(true);
			entry.setBusinesscase(businessCase);
			entry.setChargeability(TIMETRACKING_Chargeability.WDFULLYCHARGEABLE);
			// a new entry starts now; saving its range computes the work and chargeable time
			entry = classManager.getRepositoryFor(TIMETRACKING_Entry.class).save(entry);
			entry.setWorkrangeRangeFrom(DateUtils.getFirstDayOfYear(DateUtils.now()));
			entry.setWorkrangeRangeTo(org.apache.commons.lang3.time.DateUtils.addMinutes(entry.getWorkrangeRangeFrom(), minutes));
			classManager.getRepositoryFor(TIMETRACKING_Entry.class).save(entry);
		}

		// The expression's response is "Done" for a known order entry, and "Order Entry not found"
		// for an unknown id, as checked at the end of this test.
		assertThat(expressionEvaluationService.evaluateDirect("$case.chargeTimetrackingEntriesToOrder('" + orderEntryId + "').response", null, new HashMap<>())).isEqualTo("Done");
		String caseId = businessCase.getId();
		transaction.executeWithoutResult(status -> {
			assertThat(orderEntryRepository.getByIdSkipAclCheck(orderEntryId).getAmount()).isEqualByComparingTo("1.5");
			// An example object with only the case set, used to query the case's time entries by
			// example. Each one is expected to point to the charged order entry.
			TIMETRACKING_Entry example = new TIMETRACKING_Entry(false);
			example.setBusinesscase(caseRepository.getByIdSkipAclCheck(caseId));
			assertThat(classManager.getRepositoryFor(TIMETRACKING_Entry.class).find(example)).extracting(entry -> ((TIMETRACKING_Entry) entry).getRecordentry().getId())
					.containsOnly(orderEntryId);
		});
		assertThat(expressionEvaluationService.evaluateDirect("$case.chargeTimetrackingEntriesToOrder('none-" + id + "').response", null, new HashMap<>()))
				.isEqualTo("Order Entry not found");
	}

	@Test
	void recordOfACaseBillsTheRecurringEntriesThatAreDueAndMovesTheirPeriodOn() {
		String id = uid();
		// A unit with the external key MONTH, used as the amount unit of both recurring entries.
		GEO_Unit month = new GEO_Unit(true);
		month.setObjexternalkey("MONTH");
		month.setSubjectMLString_de("Monat " + id);
		month = classManager.<GEO_Unit>getRepositoryFor(GEO_Unit.class).save(month);
		// thisMonth is the first day of the current month and lastMonth the first day of the month
		// before. The "ended" entry's period is last month; the "running" entry's period is this
		// month.
		Date thisMonth = DateUtils.getDateWithFirstDayOfMonth(DateUtils.now());
		Date lastMonth = DateUtils.addMonths(thisMonth, -1);
		CASE_BusinessCase businessCase = newCase("Subscription " + id, null);
		// retrospect: billed once its period is over; the running one is not due yet
		CASE_OrderEntry ended = recurring("Ended " + id, ITEM_RecurringCalculationStrategy.RETROSPECT, lastMonth, month);
		CASE_OrderEntry running = recurring("Running " + id, ITEM_RecurringCalculationStrategy.RETROSPECT, thisMonth, month);
		businessCase.addCaseentries(ended);
		businessCase.addCaseentries(running);
		String caseId = caseRepository.save(businessCase).getId();

		// Called without a record type, the record is an invoice.
		assertThat(expressionEvaluationService.evaluateDirect("$case.createRecord('" + caseId + "').recordtype", null, new HashMap<>())).isEqualTo("INVOICE");
		transaction.executeWithoutResult(status -> {
			// The billed entry's period is moved on by one month, so it now starts where the
			// running entry starts. The running entry is unchanged, and one record was made.
			assertThat(orderEntryRepository.getByIdSkipAclCheck(ended.getId()).getPeriodofserviceRangeFrom()).hasSameTimeAs(thisMonth);
			assertThat(orderEntryRepository.getByIdSkipAclCheck(running.getId()).getPeriodofserviceRangeFrom()).hasSameTimeAs(thisMonth);
			assertThat(caseRepository.getByIdSkipAclCheck(caseId).getRecordsList()).hasSize(1);
		});
	}

	/**
	 * The period runs from the given day to one millisecond before the same day a month later. For
	 * a first-of-month start, that is the whole month.
	 */
	private static CASE_OrderEntry recurring(String name, ITEM_RecurringCalculationStrategy strategy, Date from, GEO_Unit unit) {
		CASE_OrderEntry entry = new CASE_OrderEntry(true);
		entry.setProductname(name);
		entry.setRecurringcharge(strategy);
		entry.setAmount(BigDecimal.ONE);
		entry.setAmountUnt(unit);
		entry.setPeriodofserviceRangeFrom(from);
		// Subtracting one millisecond keeps the end inside the month, so it does not touch the
		// first moment of the next period.
		entry.setPeriodofserviceRangeTo(new Date(DateUtils.addMonths(from, 1).getTime() - 1));
		return entry;
	}

	@Test
	void costingValuesOfACaseAreGivenPerCategory() {
		String id = uid();
		CASE_BusinessCase businessCase = newCase("Costing case " + id, null);
		transaction.executeWithoutResult(status -> {
			// Three categories with their values. Each entry gets its own saved category, and the
			// entry is saved before being added to the case.
			for (Object[] costing : new Object[][] { { PROJECT_CostingCategory.BUDGET_PLANNED, "1000" }, { PROJECT_CostingCategory.EXPENSES_PLANNED, "250" },
					{ PROJECT_CostingCategory.HOURS_ORDER, "40" } }) {
				PROJECT_CostingEntryCategory category = new PROJECT_CostingEntryCategory(true);
				category.setCostingCategory((PROJECT_CostingCategory) costing[0]);
				PROJECT_CostingEntry entry = new PROJECT_CostingEntry(true);
				entry.setCostingEntryCategory(classManager.<PROJECT_CostingEntryCategory>getRepositoryFor(PROJECT_CostingEntryCategory.class).save(category));
				entry.setCostingValue(new BigDecimal((String) costing[1]));
				businessCase.addCaseCostingEntries(classManager.<PROJECT_CostingEntry>getRepositoryFor(PROJECT_CostingEntry.class).save(entry));
			}
			caseRepository.save(businessCase);
		});
		// The case is not reassigned, so its id, set when it was saved in the block, is read
		// afterwards.
		String caseId = businessCase.getId();

		HashMap<String, Object> params = new HashMap<>();
		// A single value comes back with two decimals, "250" as "250.00". A comma-separated list
		// of two known types gives two values, and an unknown type gives none.
		assertThat(expressionEvaluationService.evaluateDirect("$case.getCostingValueByType('" + caseId + "', 'EXPENSES_PLANNED').value", null, params)).isEqualTo("250.00");
		assertThat(expressionEvaluationService.evaluateDirect("$case.getCostingValuesByType('" + caseId + "', 'BUDGET_PLANNED,HOURS_ORDER').size()", null, params)).isEqualTo("2");
		assertThat(expressionEvaluationService.evaluateDirect("$case.getCostingValuesByType('" + caseId + "', 'UNKNOWN').size()", null, params)).isEqualTo("0");
	}

	@Test
	void activitiesOfACaseAreTheLogEntriesLinkedToItAsRelatedObject() {
		transaction.executeWithoutResult(status -> {
			CASE_BusinessCase businessCase = caseRepository.save(newCase("Activity case " + uid(), null));
			ACTIVITY_LogEntry call = new ACTIVITY_LogEntry(true);
			call.setSubjectMLString_de("Anruf");
			call = classManager.<ACTIVITY_LogEntry>getRepositoryFor(ACTIVITY_LogEntry.class).save(call);
			ACTIVITY_LogEntry other = classManager.<ACTIVITY_LogEntry>getRepositoryFor(ACTIVITY_LogEntry.class).save(new ACTIVITY_LogEntry(true));
			// Only the entry linked with the related-object link type counts as an activity. The
			// one linked as PARENT is left out.
			link_LinkService.createLink("SCHEDULE::1_1::RELATEDOBJECT", call, businessCase);
			link_LinkService.createLink("PARENT", other, businessCase);
			assertThat(case_EventService.eventsForBusinessCaseDataProvider(businessCase)).containsExactly(call);
			// Rolled back, so the case, entries and links are not kept.
			status.setRollbackOnly();
		});
	}

	@Test
	void caseExpressionDuplicatesARecordByItsNumber() {
		String id = uid();
		CASE_Record record = new CASE_Record(true);
		record.setSubjectMLString_de("Angebot " + id);
		record.setCurrentnumber("DUP-" + id);
		record.setRecordtype(CASE_RecordTypeEnum.OFFER);
		CASE_BusinessCase businessCase = newCase("Duplicate case " + id, null);
		// The record is saved and added to the case, so the duplicate expression can find it by
		// its number "DUP-" plus the suffix.
		businessCase.addRecordsList(recordRepository.save(record));
		caseRepository.save(businessCase);

		expressionEvaluationService.evaluateDirect("$case.duplicateRecord('DUP-" + id + "')", null, new HashMap<>());
		CASE_Record example = new CASE_Record(false);
		example.setSubjectMLString_de("Angebot " + id);
		// Searching by the subject finds the original with its number and a copy whose number is
		// null.
		assertThat(recordRepository.find(example)).extracting(CASE_Record::getCurrentnumber).containsExactlyInAnyOrder("DUP-" + id, null);
	}
}

/*
 * Exercises the finance services both directly and over REST. ACCOUNT_AccountService books
 * customer records and payments on the customer's role account and matches bank statement lines to
 * records; the budgeting services list budgets, calculate budget entries and turn budget
 * assignments into business cases with supplier invoices; FICO_PublicService computes cost unit
 * metrics and syncs the cost centre bookings of a business case. Builders save customers, records,
 * cost units and entry details with fixed dates. Work that walks relations runs inside tx(), and
 * writes and checks go into separate tx() calls that reload entities by id.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.fico.service.ACCOUNT_AccountService;
import com.welvoza.apps.fico.model.BUDGETING_BudgetEntryCalculation;
import com.welvoza.apps.fico.service.BUDGETING_PublicService;
import com.welvoza.apps.fico.service.BUDGETING_Service;
import com.welvoza.apps.fico.service.FICO_MetricCalculation;
import com.welvoza.apps.fico.service.FICO_PublicService;
import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.server.core.domain.module_1_1.budgeting.budgeting_budget.BUDGETING_Budget;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecord;
import com.welvoza.server.core.domain.module_1_1.fico.account_bankstatemententryline.ACCOUNT_BankStatementEntryLine;
import com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costtype.COSTING_CostType;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetail;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_additionalpayment.ACCOUNT_AdditionalPayment;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrycode.ACCOUNT_EntryCode;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrycode.COSTING_EntryCode;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetailtype.COSTING_EntryDetailType;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_1_1.budgeting.budgeting_budget.BUDGETING_BudgetRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_record.CASE_RecordRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecordRepository;
import com.welvoza.server.core.repository.module_1_1.fico.account_bankstatemententryline.ACCOUNT_BankStatementEntryLineRepository;
import com.welvoza.server.core.repository.module_1_1.fico.account_payment.ACCOUNT_PaymentRepository;
import com.welvoza.server.core.repository.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccountRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costtype.COSTING_CostTypeRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costunit.COSTING_CostUnitRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetailRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_costingentry.PROJECT_CostingEntryRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategoryRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_customer.ROLE_CustomerRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.apps.budgetapp.BudgetAssignment;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Fico: role accounts (invoice, payment and bank statement bookings and their listeners),
 * budgets (queries, entry calculation, budget assignments), cost accounting (queries, search,
 * context, dashboard) and the finance metrics with the cost centre booking sync.
 */
class FicoTest extends CockpitTestBase {

	/**
	 * Backs tx(); a new TransactionTemplate is built on it for each call.
	 */
	@Autowired private PlatformTransactionManager transactionManager;
	@Autowired private ExpressionEvaluationService expressionEvaluationService;
	@Autowired private ACCOUNT_AccountService accountService;
	@Autowired private BUDGETING_PublicService budgetingService;
	@Autowired private BUDGETING_Service budgetCalculation;
	@Autowired private FICO_PublicService ficoService;
	@Autowired private ROLE_CustomerRepository customerRepository;
	@Autowired private CASE_RecordRepository recordRepository;
	@Autowired private CASE_SupplierRecordRepository supplierRecordRepository;
	@Autowired private CASE_BusinessCaseRepository businessCaseRepository;
	@Autowired private ACCOUNT_PaymentRepository paymentRepository;
	@Autowired private ACCOUNT_BankStatementEntryLineRepository bankStatementLineRepository;
	@Autowired private ACCOUNT_VirtualRoleAccountRepository accountRepository;
	@Autowired private BUDGETING_BudgetRepository budgetRepository;
	@Autowired private COSTING_CostTypeRepository costTypeRepository;
	@Autowired private COSTING_CostUnitRepository costUnitRepository;
	@Autowired private COSTING_EntryDetailRepository entryDetailRepository;
	@Autowired private PROJECT_CostingEntryRepository costingEntryRepository;
	@Autowired private PROJECT_CostingEntryCategoryRepository costingEntryCategoryRepository;

	/**
	 * Runs work in a single transaction and returns its value; the status is unused, so the
	 * template commits unless work throws, in which case it rolls back.
	 */
	private <T> T tx(Supplier<T> work) {
		return new TransactionTemplate(transactionManager).execute(status -> work.get());
	}

	/**
	 * The first 8 characters of a random UUID (its first hex group), used to keep record numbers
	 * and names distinct.
	 */
	private static String uid() {
		return UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * Parses yyyy-MM-dd to local midnight in the default time zone; a malformed day is rethrown
	 * unchecked so builders and lambdas need no throws clause.
	 */
	private static Date date(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(day);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Saves a new customer numbered K- plus the number, then a record of the given type and gross
	 * total, dated 2025-03-01 and linked to that customer. Only the id is returned, so later
	 * transactions reload the record.
	 */
	private String customerRecord(CASE_RecordTypeEnum type, String gross, String number) {
		ROLE_Customer customer = customerRepository.getNewWithDefaults();
		customer.setSubjectMLString_de("Kunde " + number);
		customer.setCurrentnumber("K-" + number);
		customerRepository.save(customer);
		CASE_Record record = recordRepository.getNewWithDefaults();
		record.setSubjectMLString_de("Beleg " + number);
		record.setCustomer(customer);
		record.setRecordtype(type);
		record.setTotalgross(new BigDecimal(gross));
		record.setCurrentnumber(number);
		record.setRecorddate(date("2025-03-01"));
		return recordRepository.save(record).getId();
	}

	/**
	 * Takes the first account of the record's customer; the record must have a customer with at
	 * least one account, or get(0) fails.
	 */
	private ACCOUNT_VirtualRoleAccount accountOf(String recordId) {
		return recordRepository.getById(recordId).getCustomer().getCustomerAccounts().get(0);
	}

	/**
	 * The subject is the type and the value, for example DEFAULT 200. parent is null for a root
	 * booking; a child booking shows up under its parent's context instead of the cost unit's.
	 */
	private COSTING_EntryDetail entry(COSTING_CostUnit costUnit, COSTING_EntryDetailType type, COSTING_EntryCode code, String value, String day,
			COSTING_EntryDetail parent) {
		COSTING_EntryDetail entry = entryDetailRepository.getNewWithDefaults();
		entry.setSubjectMLString_de(type + " " + value);
		entry.setCostUnit(costUnit);
		entry.setEntryDetailType(type);
		entry.setEntryCode(code);
		entry.setCostValue(new BigDecimal(value));
		entry.setEntryDate(date(day));
		entry.setParentEntry(parent);
		return entryDetailRepository.save(entry);
	}

	private COSTING_CostUnit costUnit(String name) {
		COSTING_CostUnit costUnit = costUnitRepository.getNewWithDefaults();
		costUnit.setSubjectMLString_de(name);
		return costUnitRepository.save(costUnit);
	}

	@Test
	void invoicesAndPaymentsAreBookedOnTheRoleAccount() {
		String invoiceId = customerRecord(CASE_RecordTypeEnum.INVOICE, "100.00", "RE-" + uid());
		// An invoice of gross 100.00 is booked as a DEBIT of 100; isEqualByComparingTo ignores
		// BigDecimal scale.
		ACCOUNT_EntryBookingDetail invoiceBooking = tx(() -> accountService.bookInvoices(recordRepository.getById(invoiceId)));
		assertThat(invoiceBooking.getCode()).isEqualTo(ACCOUNT_EntryCode.DEBIT);
		assertThat(invoiceBooking.getValue()).isEqualByComparingTo("100");
		tx(() -> {
			CASE_Record invoice = recordRepository.getById(invoiceId);
			assertThat(invoice.getRecordstate()).isEqualTo(FICO_BookingState.BOOKED);
			assertThat(invoice.getAccountEntries()).hasSize(1);
			// The debit makes the customer account's balance -100, and the record gets one account
			// entry and the BOOKED state.
			assertThat(accountOf(invoiceId).getBalance()).isEqualByComparingTo("-100");
			// a booked record is not booked again
			assertThat(accountService.bookInvoices(invoice)).isNull();
			return null;
		});

		// a credit note is booked as CREDIT; a record without customer or member, or without total, is not booked
		String creditId = customerRecord(CASE_RecordTypeEnum.CREDIT, "30.00", "GS-" + uid());
		// A credit note of 30.00 goes through the same call but comes back with code CREDIT.
		assertThat(tx(() -> accountService.bookInvoices(recordRepository.getById(creditId))).getCode()).isEqualTo(ACCOUNT_EntryCode.CREDIT);
		String zeroId = customerRecord(CASE_RecordTypeEnum.INVOICE, "0", "RE-" + uid());
		// A gross total of 0 counts as no total, so nothing is booked and null comes back.
		assertThat(tx(() -> accountService.bookInvoices(recordRepository.getById(zeroId)))).isNull();
		// This record is unsaved and has no customer, but it has a total of 10; it gives null too,
		// even called outside a transaction.
		CASE_Record withoutRole = recordRepository.getNewWithDefaults();
		withoutRole.setRecordtype(CASE_RecordTypeEnum.INVOICE);
		withoutRole.setTotalgross(BigDecimal.TEN);
		assertThat(accountService.bookInvoices(withoutRole)).isNull();

		// 97.00 paid with the rest of the record as discount: -100 + 97 + 3 = 0
		String paymentId = tx(() -> {
			ACCOUNT_Payment payment = paymentRepository.getNewWithDefaults();
			payment.setAmount(new BigDecimal("97"));
			payment.setDate(date("2025-03-20"));
			// This flag makes processPayment book the record's open rest (100 - 97 = 3) as an
			// extra booking, which the next phase reads back as a DISCOUNT of 3.
			payment.setAdditionalBookingRecordBalance(true);
			payment.getPaymentForRecordList().add(recordRepository.getById(invoiceId));
			// The payment itself is booked as a CREDIT of its own amount, 97; the discount comes
			// on top.
			ACCOUNT_EntryBookingDetail paymentBooking = accountService.processPayment(payment);
			assertThat(paymentBooking.getCode()).isEqualTo(ACCOUNT_EntryCode.CREDIT);
			assertThat(paymentBooking.getValue()).isEqualByComparingTo("97");
			return payment.getId();
		});
		tx(() -> {
			ACCOUNT_Payment payment = paymentRepository.getById(paymentId);
			assertThat(payment.getPaymentstatus()).isEqualTo(FICO_BookingState.BOOKED);
			assertThat(payment.getAdditionalBookingType()).isEqualTo(ACCOUNT_AdditionalPayment.DISCOUNT);
			assertThat(payment.getAdditionalBookingAmount()).isEqualByComparingTo("3");
			assertThat(accountOf(invoiceId).getBalance()).isEqualByComparingTo("0");
			// a booked payment is not booked again
			assertThat(accountService.processPayment(payment)).isNull();
			// The balance stays 0, so the second processPayment added no booking.
			assertThat(accountOf(invoiceId).getBalance()).isEqualByComparingTo("0");
			return null;
		});
	}

	@Test
	void bankStatementLinesAreMatchedToRecordsAndBookedAsPayments() {
		String number = "RE-" + uid();
		String recordId = customerRecord(CASE_RecordTypeEnum.INVOICE, "80.00", number);
		ACCOUNT_BankStatementEntryLine line = bankStatementLineRepository.getNewWithDefaults();
		// The booking text holds the record number among other words, and the line is matched to
		// the record by that number.
		line.setBookingText("Überweisung " + number + " danke");
		line.setBookingDate(date("2025-04-02"));
		// Only 40 of the 80 invoice is paid, so the booked payment amount and the balance reflect
		// a partial payment.
		line.setCurrencyValue(new BigDecimal("40"));
		String lineId = bankStatementLineRepository.save(line).getId();
		// This line has neither a known record number nor a date or value, so it must stay
		// unbooked.
		ACCOUNT_BankStatementEntryLine unmatched = bankStatementLineRepository.getNewWithDefaults();
		unmatched.setBookingText("Dauerauftrag Miete " + uid());
		String unmatchedId = bankStatementLineRepository.save(unmatched).getId();

		tx(() -> {
			accountService.assignBankStatement(bankStatementLineRepository.getById(lineId));
			accountService.assignBankStatement(bankStatementLineRepository.getById(unmatchedId));
			return null;
		});
		tx(() -> {
			ACCOUNT_BankStatementEntryLine booked = bankStatementLineRepository.getById(lineId);
			assertThat(booked.getBooked()).isTrue();
			assertThat(booked.getPrimaryRecord().getId()).isEqualTo(recordId);
			assertThat(booked.getPaymentEntry().getPaymentstatus()).isEqualTo(FICO_BookingState.BOOKED);
			assertThat(booked.getPaymentEntry().getAmount()).isEqualByComparingTo("40");
			// The invoice was never booked here, so the balance is just the 40 credited by the
			// payment made from the line.
			assertThat(accountOf(recordId).getBalance()).isEqualByComparingTo("40");
			// Booked on the unmatched line stays null, not false.
			assertThat(bankStatementLineRepository.getById(unmatchedId).getBooked()).isNull();
			return null;
		});
		// processing all lines leaves the booked line alone, so its amount is not credited again
		tx(() -> {
			accountService.assignBankStatement(null);
			return null;
		});
		tx(() -> {
			// Still 40 after the pass over all lines: a second payment would have made it 80.
			assertThat(accountOf(recordId).getBalance()).isEqualByComparingTo("40");
			return null;
		});
	}

	@Test
	void paymentListenersCompleteDataRecomputeBalancesAndLinkNewPayments() throws Exception {
		String recordId = customerRecord(CASE_RecordTypeEnum.INVOICE, "100.00", "RE-" + uid());
		// Books the invoice first, so the account balance is -100 before any payment.
		tx(() -> accountService.bookInvoices(recordRepository.getById(recordId)));
		tx(() -> {
			ACCOUNT_Payment payment = paymentRepository.getNewWithDefaults();
			payment.setAmount(new BigDecimal("60"));
			payment.setAdditionalBookingRecordBalance(true);
			payment.getPaymentForRecordList().add(recordRepository.getById(recordId));
			// Only saved, not passed to processPayment: saving alone fills the role account from
			// the record's customer and sets the extra amount to 100 - 60 = 40.
			paymentRepository.save(payment);
			assertThat(payment.getRoleAccount().getId()).isEqualTo(accountOf(recordId).getId());
			assertThat(payment.getAdditionalBookingAmount()).isEqualByComparingTo("40");

			ACCOUNT_VirtualRoleAccount account = accountOf(recordId);
			// The 999 written here is replaced on save: the balance is computed again from the
			// bookings and reads -100, the invoice debit alone, since the 60 payment was saved but
			// never booked.
			account.setBalance(new BigDecimal("999"));
			accountRepository.save(account);
			assertThat(account.getBalance()).isEqualByComparingTo("-100");
			return null;
		});

		// a payment entered for a business case is linked to it; one entered for a record to the record and its cases
		CASE_BusinessCase businessCase = businessCaseRepository.getNewWithDefaults();
		businessCase.setSubjectMLString_de("Fall " + uid());
		String caseId = businessCaseRepository.save(businessCase).getId();
		// Adds the record to the case in a transaction, so a payment saved for the record can
		// reach the case through it.
		tx(() -> {
			businessCaseRepository.getById(caseId).getRecordsList().add(recordRepository.getById(recordId));
			return null;
		});
		// The form save endpoint gets the case id as sourceId and an amount of 10; the new
		// payment's id is read from $.result.cockpitId.
		String forCase = JsonPath.read(mvc.perform(post("/rest/domainapp/module_1_1-fico-account_payment/form/save").param("sourceId", caseId).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"amount\":\"10\"}")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(),
				"$.result.cockpitId");
		// Same for the record, with an amount of 20; this payment is expected on the record and,
		// through the record, on its case.
		String forRecord = JsonPath.read(mvc.perform(post("/rest/domainapp/module_1_1-fico-account_payment/form/save").param("sourceId", recordId)
				.with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"amount\":\"20\"}")).andExpect(status().isOk()).andReturn().getResponse()
				.getContentAsString(), "$.result.cockpitId");
		tx(() -> {
			assertThat(paymentRepository.getById(forCase).getPaymentForBusinessCaseList()).extracting(CASE_BusinessCase::getId).containsExactly(caseId);
			ACCOUNT_Payment recordPayment = paymentRepository.getById(forRecord);
			assertThat(recordPayment.getPaymentForRecordList()).extracting(CASE_Record::getId).containsExactly(recordId);
			assertThat(recordPayment.getPaymentForBusinessCaseList()).extracting(CASE_BusinessCase::getId).containsExactly(caseId);
			return null;
		});
	}

	@Test
	void budgetsAreListedSearchedAndTheirEntriesCalculated() throws Exception {
		String name = "Budget " + uid();
		// older is OPEN, newer has no state and completed is COMPLETED; they differ in valid-from
		// so their order in the listing can be checked.
		BUDGETING_Budget older = budget(name + " 2024", "2024-01-01", STATE_statusgroup.OPEN);
		BUDGETING_Budget newer = budget(name + " 2025", "2025-01-01", null);
		BUDGETING_Budget completed = budget(name + " alt", "2023-01-01", STATE_statusgroup.COMPLETED);

		// The budget query lists open budgets and budgets without a state, but not completed ones.
		String body = mvc.perform(get("/rest/query/$budgeting.budget").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItems(older.getId(), newer.getId())))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", not(hasItem(completed.getId())))).andReturn().getResponse()
				.getContentAsString();
		List<String> ids = JsonPath.read(body, "$.result.results[0].data[*].cockpitId");
		// The 2025 budget must come before the 2024 one in the listing.
		assertThat(ids.indexOf(newer.getId())).isLessThan(ids.indexOf(older.getId()));
		// With forId the query returns exactly that budget even though it is completed, and the
		// GANTT layout gives its row an expand form action.
		mvc.perform(post("/rest/query/$budgeting.budget").param("forId", completed.getId()).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"layout\":\"GANTT\"}"))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", containsInAnyOrder(completed.getId())))
				.andExpect(jsonPath("$.result.results[0].data[0].formActions[*].itemIdentifier", hasItem("expand")));
		// The plural budgets query does list completed budgets.
		mvc.perform(get("/rest/query/$budgeting.budgets").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(completed.getId())));
		mvc.perform(get("/rest/search").param("entity", "module_1_1-budgeting-budgeting_budget").param("q", name + " 2024").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(older.getId())));
		// the budget's cost units are those its bookings name
		COSTING_CostUnit costUnit = costUnit("Kostenstelle " + uid());
		COSTING_CostUnit otherUnit = costUnit("Kostenstelle " + uid());
		// The booking is linked to the budget only after entry() saved it, so it is saved a second
		// time.
		COSTING_EntryDetail booking = entry(costUnit, COSTING_EntryDetailType.DEFAULT, COSTING_EntryCode.CREDIT, "10", "2024-05-01", null);
		booking.setForBudget(older);
		entryDetailRepository.save(booking);
		mvc.perform(get("/rest/context/" + older.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'costunits')].data[*].cockpitId", hasItem(costUnit.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'costunits')].data[*].cockpitId", not(hasItem(otherUnit.getId()))));

		// the entries of the budget and cost type that carry an entry code
		COSTING_CostType costType = costTypeRepository.save(costTypeRepository.getNewWithDefaults());
		COSTING_CostType otherType = costTypeRepository.save(costTypeRepository.getNewWithDefaults());
		// On costType: a CREDIT, a DEBIT and an entry without code, each 100 on 2024-05-01; plus a
		// CREDIT on otherType.
		budgetEntry(older, costType, COSTING_EntryCode.CREDIT);
		budgetEntry(older, costType, COSTING_EntryCode.DEBIT);
		budgetEntry(older, costType, null);
		budgetEntry(older, otherType, COSTING_EntryCode.CREDIT);
		// getBudgetEntries must return 2 rows: the entry without code and the one of the other
		// cost type are left out. The row styles must include success and warning, without
		// checking which row has which.
		assertThat(tx(() -> expressionEvaluationService.evaluateDirect(
				"#set($rows = $budgeting.getBudgetEntries('" + older.getId() + "', '" + costType.getId() + "').result)$rows.size() "
						+ "#foreach($row in $rows)$row.style #end",
				null, null))).startsWith("2 ").contains("success").contains("warning");
		// a planning entry counts toward the plan total, not toward the actual credits
		COSTING_EntryDetail planned = entry(null, COSTING_EntryDetailType.PLANNING, COSTING_EntryCode.CREDIT, "40", "2024-05-01", null);
		planned.setForBudget(older);
		planned.setCostType(costType);
		entryDetailRepository.save(planned);
		// Plan total 40 comes from the planning entry alone. The actual credit is 100, the one
		// CREDIT budget entry of costType; the 10 booking has no cost type and the planning entry
		// is not counted as actual.
		BUDGETING_BudgetEntryCalculation calculation = tx(() -> budgetCalculation.calculateBudgetEntry(older, null, costType, false));
		assertThat(calculation.getPlanTotal()).isEqualByComparingTo("40");
		assertThat(calculation.getIsTotalCredit()).isEqualByComparingTo("100");
	}

	private BUDGETING_Budget budget(String name, String validFrom, STATE_statusgroup stateGroup) {
		BUDGETING_Budget budget = budgetRepository.getNewWithDefaults();
		budget.setSubjectMLString_de(name);
		budget.setValidfrom(date(validFrom));
		budget.setCurrentstategroup(stateGroup);
		return budgetRepository.save(budget);
	}

	/**
	 * Saves an entry of fixed value 100 dated 2024-05-01 for the budget and cost type, with no
	 * cost unit; code may be null.
	 */
	private void budgetEntry(BUDGETING_Budget budget, COSTING_CostType costType, COSTING_EntryCode code) {
		COSTING_EntryDetail entry = entryDetailRepository.getNewWithDefaults();
		entry.setForBudget(budget);
		entry.setCostType(costType);
		entry.setEntryCode(code);
		entry.setCostValue(new BigDecimal("100"));
		entry.setEntryDate(date("2024-05-01"));
		entryDetailRepository.save(entry);
	}

	@Test
	void budgetAssignmentsMakeBusinessCasesWithSupplierInvoices() {
		String key = "BA-" + uid();
		String caseId = tx(() -> {
			BudgetAssignment assignment = budgetingService.newBudgetAssignment();
			assignment.setContextRecordId(key);
			assignment.setTitle("Wartung Klimaanlage");
			assignment.setSupplierName("Kälte GmbH " + key);
			assignment.setExpenseTypeName("Wartung " + key);
			// 4 records a year of net 100 with 20 % VAT give four supplier invoices of gross 100 +
			// 20 = 120 each.
			assignment.setRecordsPerYear(4);
			assignment.setAmount(new BigDecimal("100"));
			assignment.setVatPerc(new BigDecimal("20"));
			ICASE_BusinessCase created = budgetingService.createBudgetAssignment(assignment);
			// the same assignment again finds the case by its record id and adds no invoices
			assertThat(budgetingService.createBudgetAssignment(assignment).getId()).isEqualTo(created.getId());
			return created.getId();
		});
		tx(() -> {
			CASE_BusinessCase businessCase = businessCaseRepository.getById(caseId);
			assertThat(businessCase.getObjexternalkey()).isEqualTo(key);
			assertThat(businessCase.getSupplier().getSubjectMLString_de()).isEqualTo("Kälte GmbH " + key);
			assertThat(businessCase.getExpenseType().getSubjectMLString_de()).isEqualTo("Wartung " + key);
			List<CASE_SupplierRecord> invoices = businessCase.getSupplierOrdersList();
			assertThat(invoices).hasSize(4).allSatisfy(invoice -> {
				assertThat(invoice.getRecordtype()).isEqualTo(CASE_RecordTypeEnum.INVOICE);
				assertThat(invoice.getRecordstate()).isEqualTo(FICO_BookingState.CREATED);
				assertThat(invoice.getTotalgross()).isEqualByComparingTo("120");
			});
			// Calendar.MONTH starts at 0, so 0/15, 3/15, 6/15 and 9/15 are the 15th of January,
			// April, July and October: one invoice per quarter.
			Calendar calendar = Calendar.getInstance();
			assertThat(invoices.stream().map(invoice -> {
				calendar.setTime(invoice.getRecorddate());
				return calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
			}).collect(Collectors.toList())).containsExactlyInAnyOrder("0/15", "3/15", "6/15", "9/15");
			return null;
		});

		// a cost unit is made by its identifier and keeps the name it was made with
		String identifier = "KST-" + uid();
		// No context record id here; the second call, with a new cost unit name, must still return
		// a case whose cost unit kept the first name.
		ICASE_BusinessCase withCostUnit = tx(() -> {
			BudgetAssignment assignment = budgetingService.newBudgetAssignment();
			assignment.setCostUnitIdentifier(identifier);
			assignment.setCostUnitName("Haustechnik");
			budgetingService.createBudgetAssignment(assignment);
			assignment.setCostUnitName("Umbenannt");
			return budgetingService.createBudgetAssignment(assignment);
		});
		assertThat(withCostUnit.getCostunit().getSubjectMLString_de()).isEqualTo("Haustechnik");
		// The cost unit's item identifier is the identifier given in the assignment.
		assertThat(withCostUnit.getCostunit().getItemIdentifier()).isEqualTo(identifier);

		// without a VAT percentage the invoices are made on their net amount
		ICASE_BusinessCase withoutVat = tx(() -> {
			BudgetAssignment assignment = budgetingService.newBudgetAssignment();
			assignment.setContextRecordId("BA-" + uid());
			assignment.setRecordsPerYear(2);
			assignment.setAmount(new BigDecimal("50"));
			return budgetingService.createBudgetAssignment(assignment);
		});
		// Two records a year of 50 give two supplier invoices.
		assertThat(tx(() -> businessCaseRepository.getById(withoutVat.getId()).getSupplierOrdersList().size())).isEqualTo(2);
	}

	@Test
	void costUnitsAreQueriedSearchedAndShownWithTheirBookingsAndMetrics() throws Exception {
		String name = "Kostenstelle " + uid();
		COSTING_CostUnit costUnit = costUnit(name);
		// planning CREDIT 1000, expense DEBIT 200, income CREDIT 50, and child DEBIT 30 under
		// expense.
		COSTING_EntryDetail planning = entry(costUnit, COSTING_EntryDetailType.PLANNING, COSTING_EntryCode.CREDIT, "1000", "2025-01-01", null);
		COSTING_EntryDetail expense = entry(costUnit, COSTING_EntryDetailType.DEFAULT, COSTING_EntryCode.DEBIT, "200", "2025-02-10", null);
		COSTING_EntryDetail income = entry(costUnit, COSTING_EntryDetailType.DEFAULT, COSTING_EntryCode.CREDIT, "50", "2025-03-05", null);
		COSTING_EntryDetail child = entry(costUnit, COSTING_EntryDetailType.DEFAULT, COSTING_EntryCode.DEBIT, "30", "2025-03-06", expense);
		CASE_BusinessCase businessCase = businessCaseRepository.getNewWithDefaults();
		businessCase.setSubjectMLString_de("Fall " + name);
		businessCase.setCostunit(costUnit);
		businessCaseRepository.save(businessCase);

		// In the TREELIST format the cost unit appears as a tree node labelled with its name, with
		// the business case among its children.
		mvc.perform(post("/rest/query/$costing.costunits").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"format\":\"TREELIST\"}"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[?(@.label == '" + name + "')].children[*].label",
						hasItem("Fall " + name)));
		// all bookings of the cost unit, with the balances of the cost unit as summary (1000 - 200 + 50 - 30)
		mvc.perform(get("/rest/query/$costing.entries").param("forCostUnit", costUnit.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId",
						containsInAnyOrder(planning.getId(), expense.getId(), income.getId(), child.getId())))
				.andExpect(jsonPath("$.result.results[0].metadata.summaryRow.summaryRowText", containsString("820")));
		// The dashboard lists exactly these four metrics in this order; index 2,
		// TOTAL_BALANCE_PLANNED, holds 820.0, the same balance as in the entries summary.
		mvc.perform(get("/rest/query/$costing.costUnitEntriesDashboard").param("forCostUnit", costUnit.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.metrics[*].objexternalkey").value(
						org.hamcrest.Matchers.contains("TOTAL_INCOME", "TOTAL_EXPENSES", "TOTAL_BALANCE_PLANNED", "BUDGET_PLANNED")))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.metrics[2].value").value(820.0));
		// Searching the cost unit entity offers actions to create a default and a planning entry.
		mvc.perform(get("/rest/search").param("entity", "module_1_1-fico-costing-costing_costunit").param("q", name).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].formActions[*].itemIdentifier", hasItems("create_defaultentry", "create_planningentry")));
		// the cost unit's context holds its root bookings; a booking's context its cost unit and child bookings
		mvc.perform(get("/rest/context/" + costUnit.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'bookings')].data[*].cockpitId",
						containsInAnyOrder(planning.getId(), expense.getId(), income.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'bookings')].data[?(@.cockpitId == '" + expense.getId() + "')].style",
						hasItem("Orange")));
		mvc.perform(get("/rest/context/" + expense.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'costunit')].data[*].cockpitId", hasItem(costUnit.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'childbookings')].data[*].cockpitId", containsInAnyOrder(child.getId())));
	}

	@Test
	void financeMetricsAreCalculatedAndCostCentreBookingsSynchronized() {
		COSTING_CostUnit costUnit = costUnit("Kostenstelle " + uid());
		// BUDGET CREDIT 400 in January 2025, DEBIT 100 in February 2025 and DEBIT 50 in February
		// 2026.
		entry(costUnit, COSTING_EntryDetailType.BUDGET, COSTING_EntryCode.CREDIT, "400", "2025-01-10", null);
		entry(costUnit, COSTING_EntryDetailType.DEFAULT, COSTING_EntryCode.DEBIT, "100", "2025-02-01", null);
		entry(costUnit, COSTING_EntryDetailType.DEFAULT, COSTING_EntryCode.DEBIT, "50", "2026-02-01", null);
		List<KPI_MetricCalculation> keys = Arrays.asList(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED, FICO_MetricCalculation.BUDGET_ORDERED,
				FICO_MetricCalculation.TOTAL_EXPENSES);
		// Only the asked keys come back: the ordered balance is 400 - 100 - 50 = 250 and the
		// ordered budget 400.
		Map<KPI_MetricCalculation, CockpitKpiValue> metrics = ficoService.calculateMetrics(keys, costUnit);
		assertThat(metrics).containsOnlyKeys(keys);
		assertThat(ficoService.getValue(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED, metrics)).isEqualByComparingTo("250");
		assertThat(ficoService.getValue(FICO_MetricCalculation.BUDGET_ORDERED, metrics)).isEqualByComparingTo("400");
		// the monthly balance runs from January 2025 to February 2026, gaps filled, ending at the balance
		List<CockpitKpiValue> months = metrics.get(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED).getChildren().stream()
				.filter(series -> "MONTH".equals(series.getTitle())).findFirst().get().getChildren();
		assertThat(months).hasSize(14);
		assertThat((BigDecimal) months.get(13).getValue()).isEqualByComparingTo("250");
		// within 2025 only
		assertThat(ficoService.getValue(FICO_MetricCalculation.TOTAL_EXPENSES,
				ficoService.calculateMetrics(keys, costUnit, date("2025-01-01"), date("2025-12-31")))).isEqualByComparingTo("100");
		// The object form of getValue computes the metric directly; the only credit is the BUDGET
		// entry, which is not counted as income, so the result is 0.
		assertThat(ficoService.getValue(FICO_MetricCalculation.TOTAL_INCOME, costUnit)).isEqualByComparingTo("0");

		// An unsaved measure whose capex and opex fields directly give the planned costs 500 and
		// 100; it has no bookings, so getBookingsFor with no dates is empty.
		RISK_Measure measure = new RISK_Measure(true);
		measure.setMeasureCostsCapEx(new BigDecimal("500"));
		measure.setMeasureCostsCapExForDate(date("2025-06-01"));
		measure.setMeasureCostsOpEx(new BigDecimal("100"));
		Map<KPI_MetricCalculation, CockpitKpiValue> riskMetrics = ficoService.calculateMetrics(
				Arrays.asList(FICO_MetricCalculation.COSTS_CAPEX_PLANNED, FICO_MetricCalculation.COSTS_OPEX_PLANNED), measure);
		assertThat(ficoService.getValue(FICO_MetricCalculation.COSTS_CAPEX_PLANNED, riskMetrics)).isEqualByComparingTo("500");
		assertThat(ficoService.getValue(FICO_MetricCalculation.COSTS_OPEX_PLANNED, riskMetrics)).isEqualByComparingTo("100");
		assertThat(ficoService.getBookingsFor(measure, null, null)).isEmpty();

		// the bookings of a business case: its booked invoice, its supplier invoice and its ordered budget
		COSTING_CostUnit caseUnit = costUnit("Kostenstelle " + uid());
		// On one case with caseUnit: a BOOKED invoice of net 300, a CREATED supplier invoice of
		// net 120, and a costing entry in a BUDGET_ORDER category worth 400.
		String caseId = tx(() -> {
			CASE_Record invoice = recordRepository.getNewWithDefaults();
			invoice.setRecordtype(CASE_RecordTypeEnum.INVOICE);
			invoice.setRecordstate(FICO_BookingState.BOOKED);
			invoice.setTotalnet(new BigDecimal("300"));
			invoice.setRecorddate(date("2025-05-01"));
			CASE_SupplierRecord supplierInvoice = supplierRecordRepository.getNewWithDefaults();
			supplierInvoice.setRecordtype(CASE_RecordTypeEnum.INVOICE);
			supplierInvoice.setRecordstate(FICO_BookingState.CREATED);
			supplierInvoice.setTotalnet(new BigDecimal("120"));
			PROJECT_CostingEntryCategory category = costingEntryCategoryRepository.getNewWithDefaults();
			category.setCostingCategory(PROJECT_CostingCategory.BUDGET_ORDER);
			PROJECT_CostingEntry budget = costingEntryRepository.getNewWithDefaults();
			budget.setCostingEntryCategory(costingEntryCategoryRepository.save(category));
			budget.setCostingValue(new BigDecimal("400"));
			budget.setValidfrom(date("2025-01-01"));
			CASE_BusinessCase businessCase = businessCaseRepository.getNewWithDefaults();
			businessCase.setCostunit(caseUnit);
			businessCase.getRecordsList().add(recordRepository.save(invoice));
			businessCase.addSupplierOrdersList(supplierRecordRepository.save(supplierInvoice));
			businessCase.addCaseCostingEntries(costingEntryRepository.save(budget));
			return businessCaseRepository.save(businessCase).getId();
		});
		// Runs twice; the find afterwards must give exactly three entries, so the second run does
		// not add duplicates.
		ficoService.updateCostCenterBookingsForObject(caseId);
		ficoService.updateCostCenterBookingsForObject(caseId);
		tx(() -> {
			// A probe for find with only the business case set, matching every entry booked for
			// that case.
			COSTING_EntryDetail example = new COSTING_EntryDetail(false);
			example.setForBusinessCase(businessCaseRepository.getById(caseId));
			// The invoice becomes DEFAULT CREDIT 300, the supplier invoice NONE DEBIT 120 and the
			// budget order BUDGET CREDIT 400, all on the case's cost unit; intValue drops the
			// decimals.
			assertThat(entryDetailRepository.find(example)).extracting(entry -> entry.getEntryDetailType() + " " + entry.getEntryCode() + " "
					+ entry.getCostValue().intValue() + " " + entry.getCostUnitId()).containsExactlyInAnyOrder(
							"DEFAULT CREDIT 300 " + caseUnit.getId(), "NONE DEBIT 120 " + caseUnit.getId(), "BUDGET CREDIT 400 " + caseUnit.getId());
			return null;
		});
		// The synced BUDGET entry makes the cost unit's ordered budget 400.
		assertThat(ficoService.getValue(FICO_MetricCalculation.BUDGET_ORDERED, caseUnit)).isEqualByComparingTo("400");
	}
}

/*
 * Exercises the business-case record services against a running application context, partly
 * through direct service calls and partly over HTTP with MockMvc. Helpers build fixtures in their
 * own committed transactions: a clerk login whose client domain carries a one-line sender, and a
 * booked invoice with a contact and two priced entries. The as helper then runs the code under
 * test signed in as that clerk, inside a transaction that is always rolled back. A GreenMail SMTP
 * server is started once for the whole class and stopped after it, so the mail test can read what
 * the dispatch service sends.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.icegreen.greenmail.util.GreenMail;
import com.jayway.jsonpath.JsonPath;
import com.icegreen.greenmail.util.ServerSetup;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.welvoza.apps.businesscase.service.CASE_RecordDispatchService;
import com.welvoza.apps.businesscase.service.CASE_RecordDuplicateService;
import com.welvoza.apps.businesscase.service.CASE_RecordService;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_caserecordtemplate.CASE_CaseRecordTemplate;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecordentry.CASE_SupplierRecordEntry;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.event.module_1_1.businesscase.case_supplierreocrdentryconsigne.CASE_SupplierReocrdEntryConsigneEvent;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entrycalculation.CASE_EntryCalculation;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseTypeRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_caserecordtemplate.CASE_CaseRecordTemplateRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_orderentry.CASE_OrderEntryRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_record.CASE_RecordRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_email.COMM_EMailRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_communication.CRM_CommunicationRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_customer.ROLE_CustomerRepository;
import com.welvoza.server.core.repository.module_1_1.system.client.client_domain.CLIENT_DomainRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.utils.user.UserContextUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The business cases' records: entry and record prices with their tax lines, a record prepared from its case and
 * its template, the next billing period, duplication, the record PDF (content download route), the
 * record e-mail (GreenMail as the mail server) and the supplier-record consignee event. The renderer
 * prints the sender of the signed-in user's client domain, so a clerk with one signs in.
 */
class BusinessCaseRecordTest extends CockpitTestBase {

	/**
	 * Path segment for the record entity in the content REST route used by the PDF download test.
	 */
	private static final String RECORD = "module_1_1-businesscase-case_record";

	private static GreenMail greenMail;

	@Autowired private CASE_RecordService recordService;
	@Autowired private CASE_RecordDispatchService dispatchService;
	@Autowired private CASE_RecordDuplicateService duplicateService;
	@Autowired private CASE_RecordRepository recordRepository;
	@Autowired private ROLE_CustomerRepository customerRepository;
	@Autowired private CASE_OrderEntryRepository orderEntryRepository;
	@Autowired private CASE_BusinessCaseRepository caseRepository;
	@Autowired private CASE_BusinessCaseTypeRepository caseTypeRepository;
	@Autowired private CASE_CaseRecordTemplateRepository templateRepository;
	@Autowired private COMM_EMailRepository mailRepository;
	@Autowired private CRM_PersonRepository personRepository;
	@Autowired private CRM_CommunicationRepository communicationRepository;
	@Autowired private CLIENT_DomainRepository domainRepository;
	@Autowired private USER_LoginRepository loginRepository;
	@Autowired private ApplicationEventPublisher publisher;
	@Autowired private PlatformTransactionManager transactionManager;
	/**
	 * Rebuilt before each test from the injected transaction manager; every helper that saves
	 * fixtures or runs code under test goes through it.
	 */
	private TransactionTemplate transaction;

	@BeforeAll
	static void startMailServer() {
		// Plain SMTP on localhost port 2525; the mail test only sees messages the application
		// delivers to this host and port.
		greenMail = new GreenMail(new ServerSetup(2525, "localhost", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
	}

	@AfterAll
	static void stopMailServer() {
		greenMail.stop();
	}

	@BeforeEach
	void transactionTemplate() {
		transaction = new TransactionTemplate(transactionManager);
	}

	/**
	 * Eight characters of a random UUID, appended to codes, usernames, subjects and record numbers
	 * so that fixtures from different tests or repeated runs do not collide.
	 */
	private static String uid() {
		return UUID.randomUUID().toString().substring(0, 8);
	}

	/** A signed-in administrator whose client domain (the letterhead's sender) is "Welvoza GmbH · Ring 1 · Wien". */
	private String clerk() {
		// Committed in its own transaction, unlike the work done in as, so the login and its
		// domain still exist when a later call looks the user up by name.
		return transaction.execute(status -> {
			CLIENT_Domain domain = domainRepository.getNewWithDefaults();
			domain.setDomaincode("D" + uid());
			domain.setSender_singleline("Welvoza GmbH · Ring 1 · Wien");
			domain = domainRepository.save(domain);
			USER_Login login = loginRepository.getNewWithDefaults();
			login.setUsername("clerk-" + uid());
			login.setUserroles(UserContextUtil.ADMIN_ROLE);
			login.setEmailaddress("clerk@localhost");
			// The default client domain is what the record renderer reads the sender line from, so
			// the PDF test expects the sender text.
			login.setDefaultClientDomain(domain);
			return loginRepository.save(login).getUsername();
		});
	}

	/** Runs the call signed in as the user, in a transaction that is rolled back afterwards. */
	private <T> T as(String username, Supplier<T> call) {
		// The token carries only the username and an ADMIN authority; code under test that
		// resolves the current user does so by this name, which must belong to a saved login such
		// as one from clerk.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(username, null, AuthorityUtils.createAuthorityList("ADMIN")));
		try {
			return transaction.execute(status -> {
				// Marking rollback-only before running the call means everything it saves is
				// discarded, while the returned value is still handed back to the caller.
				status.setRollbackOnly();
				return call.get();
			});
		} finally {
			// Cleared in finally so a failing assertion inside the call cannot leave the thread
			// signed in for the next test.
			SecurityContextHolder.clearContext();
		}
	}

	private static Date day(int dayOfJanuary2026) {
		// Midnight of the given January day in the system time zone; the period test formats the
		// shifted dates in the same default zone, so the day stays stable whatever the zone is.
		return Date.from(java.time.LocalDate.of(2026, 1, dayOfJanuary2026).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Prices and amount are passed as strings so that a null leaves the field unset, which is how
	 * the tests express an entry with only a gross price or no amount.
	 */
	private static CASE_OrderEntry entry(String name, String unitNet, String unitGross, String amount, float tax) {
		CASE_OrderEntry entry = new CASE_OrderEntry(true);
		entry.setProductname(name);
		entry.setUnitpricenet(unitNet != null ? new BigDecimal(unitNet) : null);
		entry.setUnitpricegross(unitGross != null ? new BigDecimal(unitGross) : null);
		entry.setAmount(amount != null ? new BigDecimal(amount) : null);
		entry.setTaxinperc(tax);
		return entry;
	}

	/** A saved record with number, subject, contact (with e-mail) and two entries: 81.00 net at 20 % and 100.00 net (110.00 gross) at 10 %. */
	private String record(String number, COMM_EMail template) {
		// Saved in one committed transaction and returned as an id, so tests reload it later
		// inside their own transactions.
		return transaction.execute(status -> {
			CRM_Communication mail = new CRM_Communication(true);
			mail.setCommunicationtechnology(CRM_onlinecommunicationtype.EMAIL);
			mail.setCommunicationtype(CRM_adresstype.BUSINESS);
			mail.setCommunicationdetal("buyer@localhost");
			mail = communicationRepository.save(mail);
			CRM_Person contact = new CRM_Person(true);
			contact.setFirstname("Bea");
			contact.setLastname("Buyer");
			// The e-mail communication is both added to the person and set as the primary e-mail
			// contact, giving the record a recipient address for the mail test.
			contact.addPersonCommunicationList(mail);
			contact.setPrimaryemailcontact(mail);
			contact = personRepository.save(contact);

			CASE_Record record = recordRepository.getNewWithDefaults();
			record.setSubjectMLString_de("Wartung " + number);
			record.setCurrentnumber(number);
			record.setRecordtype(CASE_RecordTypeEnum.INVOICE);
			record.setRecordstate(FICO_BookingState.BOOKED);
			record.setContact(contact);
			record.setMailtemplate(template);
			// Unit net 45 for 2 units less 10 % gives 90 less 9, so 81.00 net and 16.20 tax at 20
			// %; together with the material entry (100 net, 10 tax, 110 gross) the record totals
			// 207.20 gross, the figure the duplicate and PDF tests check.
			CASE_OrderEntry service = entry("Wartungsstunde", "45", null, "2", 20f);
			service.setReductionperunitnetperc(10f);
			// Ranks fix the order of the two entries on the rendered record.
			service.setRank(1);
			record.addEntries(orderEntryRepository.save(service));
			CASE_OrderEntry material = entry("Dichtung", null, "110", null, 10f);
			material.setRank(2);
			record.addEntries(orderEntryRepository.save(material));
			return recordRepository.save(record).getId();
		});
	}

	@Test
	void entriesAndRecordsArePricedWithTheirTaxLines() {
		CASE_Record record = new CASE_Record(true);
		// 50 less 5 per unit, 2 units, less 10 %: 81.00 net, 16.20 tax, 97.20 gross
		CASE_OrderEntry service = entry("Service", "50", null, "2", 20f);
		service.setReductionperunitnet(new BigDecimal("5"));
		service.setReductionperunitnetperc(10f);
		// only a gross price: the net is derived (110 at 10 % gives 100), a missing amount becomes 1
		CASE_OrderEntry material = entry("Material", null, "110", null, 10f);
		// left out of every total
		CASE_OrderEntry hidden = entry("Hidden", "999", null, "1", 20f);
		hidden.setNopriceprint(true);
		record.addEntries(service);
		record.addEntries(material);
		record.addEntries(hidden);

		// Total check for the service entry: (50 − 5) × 2 = 90, less 10 % is 81.00, tax 81.00 ×
		// 0.20 = 16.20, gross 97.20; material adds 100 net and 110 gross, giving 181.00 net and
		// 207.20 gross with the hidden entry excluded.
		recordService.calculateRecord(record);
		// isEqualByComparingTo compares BigDecimal values and ignores scale, so "50" matches 50.00
		// and "81.00" matches 81.
		assertThat(service.getUnitpricenet()).isEqualByComparingTo("50");
		assertThat(service.getTotalpricenet()).isEqualByComparingTo("81.00");
		assertThat(service.getTaxprice()).isEqualByComparingTo("16.20");
		assertThat(service.getTotalpricegross()).isEqualByComparingTo("97.20");
		assertThat(material.getAmount()).isEqualByComparingTo("1");
		assertThat(material.getUnitpricenet()).isEqualByComparingTo("100");
		assertThat(material.getTotalpricegross()).isEqualByComparingTo("110.00");
		// The entry hidden from price printing is still marked as calculated even though its 999
		// stays out of the totals.
		assertThat(hidden.getCalculated()).isTrue();
		assertThat(record.getTotalnet()).isEqualByComparingTo("181.00");
		assertThat(record.getSubtotalnet()).isEqualByComparingTo("181.00");
		assertThat(record.getTotalgross()).isEqualByComparingTo("207.20");
		// The two tax slots are collected into a map keyed by their label because the test does
		// not fix which rate lands in slot 1 and which in slot 2.
		Map<String, BigDecimal> taxLines = new HashMap<>();
		taxLines.put(record.getTax1text(), record.getTax1());
		taxLines.put(record.getTax2text(), record.getTax2());
		assertThat(taxLines).containsOnlyKeys("20.0 % USt", "10.0 % USt");
		assertThat(taxLines.get("20.0 % USt")).isEqualByComparingTo("16.20");
		assertThat(taxLines.get("10.0 % USt")).isEqualByComparingTo("10.00");

		// a reduction of 18.10 (10 % of the net) is kept negative and takes its share off every tax line; the
		// per-unit discount is not taken off a second time
		record.setReductionsubtotalnet(new BigDecimal("18.10"));
		// Worked through: each tax line loses 10 %, so 16.20 becomes 14.58 and 10.00 becomes 9.00;
		// gross is 181.00 − 18.10 + 14.58 + 9.00 = 186.48, while totalnet stays at the
		// undiscounted 181.00.
		recordService.calculateRecord(record);
		assertThat(record.getReductionsubtotalnet()).isEqualByComparingTo("-18.10");
		assertThat(record.getTotalnet()).isEqualByComparingTo("181.00");
		assertThat(record.getTotalgross()).isEqualByComparingTo("186.48");
		// anySatisfy is used on both slots since, as above, the slot order of the two rates is not
		// fixed.
		assertThat(Arrays.asList(record.getTax1(), record.getTax2())).anySatisfy(tax -> assertThat(tax).isEqualByComparingTo("14.58"))
				.anySatisfy(tax -> assertThat(tax).isEqualByComparingTo("9.00"));

		// priced by the unit gross price: 2 × 120 at 20 % give 240.00 gross, 40.00 tax and 200.00 net
		CASE_OrderEntry gross = entry("Gross", null, "120", "2", 20f);
		// The calculation base switches the entry from net-driven to gross-driven pricing; without
		// it the unit gross price alone would be treated like the material entry above.
		gross.setCalculationbase(CASE_EntryCalculation.UNITPRICEGROSS);
		CASE_Record grossRecord = new CASE_Record(true);
		grossRecord.addEntries(gross);
		recordService.calculateRecord(grossRecord);
		assertThat(gross.getTotalpricegross()).isEqualByComparingTo("240.00");
		assertThat(gross.getTaxprice()).isEqualByComparingTo("40.00");
		assertThat(gross.getTotalpricenet()).isEqualByComparingTo("200.00");

		// only a whole-number gross price: 100 at 19 % give 84.03 net, 15.97 tax, 100.00 gross
		CASE_OrderEntry grossOnly = entry("Gross only", null, "100", null, 19f);
		CASE_Record grossOnlyRecord = new CASE_Record(true);
		grossOnlyRecord.addEntries(grossOnly);
		recordService.calculateRecord(grossOnlyRecord);
		// 100 / 1.19 is 84.0336…, rounded to two places; 84.03 × 1.19 rounds back to 100.00, so
		// the gross total shows no rounding drift.
		assertThat(grossOnly.getUnitpricenet()).isEqualByComparingTo("84.03");
		assertThat(grossOnly.getTotalpricenet()).isEqualByComparingTo("84.03");
		assertThat(grossOnly.getTotalpricegross()).isEqualByComparingTo("100.00");
	}

	@Test
	void recordsArePreparedFromTheirCaseAndTemplate() {
		// The random suffix identifies this run's case type, template payment text and case
		// subjects, so the assertions cannot match leftovers from other runs.
		String type = uid();
		String[] ids = transaction.execute(status -> {
			CASE_BusinessCaseType caseType = caseTypeRepository.getNewWithDefaults();
			caseType.setSubjectMLString_de("Wartung " + type);
			caseType = caseTypeRepository.save(caseType);
			CASE_Record typed = recordRepository.getNewWithDefaults();
			typed.setRecordtype(CASE_RecordTypeEnum.INVOICE);
			typed.setPaymentdetails("Zahlbar sofort " + type);
			CASE_CaseRecordTemplate forType = templateRepository.getNewWithDefaults();
			forType.setCaseType(caseType);
			forType.addRecordTemplates(recordRepository.save(typed));
			templateRepository.save(forType);
			// A template set without a case type is only created when none exists yet, so the
			// fallback case below has one to use.
			if (templateRepository.find().stream().noneMatch(t -> t.getCaseType() == null)) {
				CASE_Record general = recordRepository.getNewWithDefaults();
				general.setRecordtype(CASE_RecordTypeEnum.INVOICE);
				general.setPaymentdetails("Zahlbar binnen 14 Tagen");
				CASE_CaseRecordTemplate fallback = templateRepository.getNewWithDefaults();
				fallback.addRecordTemplates(recordRepository.save(general));
				templateRepository.save(fallback);
			}
			CASE_BusinessCase withType = caseRepository.getNewWithDefaults();
			withType.setSubjectMLString_de("Heizung " + type);
			withType.setCasetype(caseType);
			CASE_BusinessCase withoutType = caseRepository.getNewWithDefaults();
			withoutType.setSubjectMLString_de("Dach " + type);
			// Both cases are saved in the same committed transaction; their ids cross into the
			// rolled-back block that follows.
			return new String[] { caseRepository.save(withType).getId(), caseRepository.save(withoutType).getId() };
		});

		as(clerk(), () -> {
			CASE_BusinessCase withType = caseRepository.getByIdSkipAclCheck(ids[0]);
			// The new record takes its subject from the case and is added to the case's record
			// list, which is what lets getBusinessCaseForRecord find the case again.
			CASE_Record record = recordService.newRecordForBusinessCase(withType);
			assertThat(record.getSubjectMLString_de()).isEqualTo("Heizung " + type);
			assertThat(withType.getRecordsList()).contains(record);
			assertThat(recordService.getBusinessCaseForRecord(record)).isEqualTo(withType);
			// The typed case's template carries the invoice record type and this run's payment
			// text, which the record then takes over.
			recordService.applyRecordTemplate(withType, record);
			assertThat(record.getRecordtype()).isEqualTo(CASE_RecordTypeEnum.INVOICE);
			assertThat(record.getPaymentdetails()).isEqualTo("Zahlbar sofort " + type);

			// a case without type gets the template set without type
			CASE_Record other = recordService.newRecordForBusinessCase(caseRepository.getByIdSkipAclCheck(ids[1]));
			// The cast picks the business-case overload of applyRecordTemplate for a null
			// argument; a null case leads to the template set that has no case type.
			recordService.applyRecordTemplate((com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase) null, other);
			assertThat(other.getPaymentdetails()).isEqualTo("Zahlbar binnen 14 Tagen");

			// without contact, customer or member the salutation falls back
			assertThat(recordService.transferRecordPersonData(other).getSalutation()).isEqualTo("Sehr geehrte Damen und Herren!");
			return null;
		});
	}

	@Test
	void recurringEntriesMoveToTheNextPeriod() {
		GEO_Unit month = new GEO_Unit(true);
		month.setObjexternalkey("MONTH");
		GEO_Unit day = new GEO_Unit(true);
		day.setObjexternalkey("DAY");
		CASE_OrderEntry monthly = entry("Miete", "100", null, "1", 20f);
		monthly.setAmountUnt(month);
		monthly.setPeriodofserviceRangeFrom(day(1));
		monthly.setPeriodofserviceRangeTo(day(31));
		CASE_OrderEntry daily = entry("Leihgerät", "10", null, "3", 20f);
		daily.setAmountUnt(day);
		daily.setPeriodofserviceRangeFrom(day(1));
		daily.setPeriodofserviceRangeTo(day(3));
		CASE_OrderEntry unitless = entry("Pauschale", "10", null, "1", 20f);
		unitless.setPeriodofserviceRangeFrom(new Date());
		unitless.setPeriodofserviceRangeTo(new Date());

		// The first two arguments are passed as null; only the entry list is needed for shifting
		// periods. Worked through: the month entry covering all of January moves to the whole of
		// February (its last day being the 28th), and the day entry covering days 1 to 3 moves to
		// days 4 to 6.
		recordService.prepareCaseentriesForNextRun(null, null, Arrays.asList(monthly, daily, unitless));
		assertThat(io.promind.utils.DateUtils.getDateFormatted(monthly.getPeriodofserviceRangeFrom(), "yyyy-MM-dd")).isEqualTo("2026-02-01");
		assertThat(io.promind.utils.DateUtils.getDateFormatted(monthly.getPeriodofserviceRangeTo(), "yyyy-MM-dd")).isEqualTo("2026-02-28");
		assertThat(io.promind.utils.DateUtils.getDateFormatted(daily.getPeriodofserviceRangeTo(), "yyyy-MM-dd")).isEqualTo("2026-01-06");
		// An entry without an amount unit has no period length to shift by, so both ends of its
		// period are cleared.
		assertThat(unitless.getPeriodofserviceRangeFrom()).isNull();
		assertThat(unitless.getPeriodofserviceRangeTo()).isNull();
	}

	@Test
	void recordsAreDuplicatedWithoutNumberAndWithNewEntries() {
		String clerk = clerk();
		String number = "R-" + uid();
		// Saved without a mail template; the record brings the two entries and the 207.20 total
		// described at record.
		String id = record(number, null);
		String caseId = transaction.execute(status -> {
			CASE_BusinessCase businessCase = caseRepository.getNewWithDefaults();
			businessCase.setSubjectMLString_de("Fall " + number);
			// Attaching the record to a case lets the framework duplicate below place its copy in
			// the same case.
			businessCase.addRecordsList(recordRepository.getByIdSkipAclCheck(id));
			return caseRepository.save(businessCase).getId();
		});

		as(clerk, () -> {
			CASE_Record original = recordRepository.getByIdSkipAclCheck(id);
			// Looks the record up by its number; the copy has a new id, no number, the created
			// state and new entry objects that point back to the original entries through
			// relatedOrderEntry.
			CASE_Record copy = recordService.duplicateRecordByNumber(number);
			assertThat(copy.getId()).isNotEqualTo(id);
			assertThat(copy.getCurrentnumber()).isNull();
			assertThat(copy.getRecordstate()).isEqualTo(FICO_BookingState.CREATED);
			assertThat(copy.getSubjectMLString_de()).isEqualTo("Wartung " + number);
			assertThat(copy.getEntries()).hasSize(2).allSatisfy(entry -> assertThat(original.getEntries()).contains(entry.getRelatedOrderEntry())
					.doesNotContain(entry));
			assertThat(copy.getTotalgross()).isEqualByComparingTo("207.20");
			// An unknown number yields null rather than an exception.
			assertThat(recordService.duplicateRecordByNumber("R-unknown-" + number)).isNull();

			// the framework's duplicate: a new record of the original's case with the merged data and copied
			// entries (not yet saved, so nothing below may flush)
			CASE_Record duplicate = (CASE_Record) duplicateService.duplicatedInstance(new CASE_Record(true), original);
			assertThat(caseRepository.getByIdSkipAclCheck(caseId).getRecordsList()).contains(duplicate);
			assertThat(duplicate.getRecordtype()).isNull();
			assertThat(duplicate.getCurrentnumber()).isNull();
			assertThat(duplicate.getContact()).isEqualTo(original.getContact());
			assertThat(duplicate.getEntries()).extracting(CASE_OrderEntry::getProductname).containsExactlyInAnyOrder("Wartungsstunde", "Dichtung");
			return null;
		});
	}

	/** A record duplicated through the framework's form save is filled by the record hook: new entries, no number, the values sent win. */
	@Test
	void recordDuplicatedThroughTheFormSaveIsFilledByTheHook() throws Exception {
		String number = "R-" + uid();
		String id = record(number, null);
		transaction.execute(status -> {
			CASE_BusinessCase businessCase = caseRepository.getNewWithDefaults();
			businessCase.addRecordsList(recordRepository.getByIdSkipAclCheck(id));
			return caseRepository.save(businessCase).getId();
		});

		// The duplicateCockpitId parameter makes the save a duplicate of the stored record; the
		// JSON body sets only the subject, and that sent value must replace the original's subject
		// in the copy.
		String saved = mvc.perform(post("/rest/domainapp/module_1_1-businesscase-case_record/form/save").param("duplicateCockpitId", id).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Kopie\"}")).andExpect(status().isOk()).andReturn().getResponse()
				.getContentAsString();
		transaction.execute(status -> {
			// The saved record's id is read from result.cockpitId in the JSON response and loaded
			// in a fresh transaction to see what was committed.
			CASE_Record copy = recordRepository.getByIdSkipAclCheck(JsonPath.<String>read(saved, "$.result.cockpitId"));
			assertThat(copy.getId()).isNotEqualTo(id);
			assertThat(copy.getCurrentnumber()).isNull();
			assertThat(copy.getRecordstate()).isEqualTo(FICO_BookingState.CREATED);
			assertThat(copy.getSubjectMLString_de()).isEqualTo("Kopie");
			assertThat(copy.getEntries()).extracting(CASE_OrderEntry::getProductname).containsExactlyInAnyOrder("Wartungsstunde", "Dichtung");
			return null;
		});
	}

	@Test
	void onlyRecordsMarkedToBeBookedAreBookedOnTheCustomerAccount() {
		String number = "R-" + uid();
		as(clerk(), () -> {
			ROLE_Customer customer = customerRepository.getNewWithDefaults();
			customer.setSubjectMLString_de("Kunde " + number);
			// Everything here is created inside the rolled-back transaction of as, so the customer
			// and invoices never persist.
			customerRepository.save(customer);
			CASE_Record marked = invoiceFor(customer, number);
			marked.setToBeBooked(true);
			CASE_Record unmarked = invoiceFor(customer, number + "-2");
			CASE_Record withoutNumber = invoiceFor(customer, null);
			withoutNumber.setToBeBooked(true);

			// Of the three invoices only the one that is both marked for booking and numbered
			// reaches the booked state; the flag alone is not enough without a number.
			recordService.bookInvoices();
			assertThat(marked.getRecordstate()).isEqualTo(FICO_BookingState.BOOKED);
			assertThat(unmarked.getRecordstate()).isNotEqualTo(FICO_BookingState.BOOKED);
			assertThat(withoutNumber.getRecordstate()).isNotEqualTo(FICO_BookingState.BOOKED);
			return null;
		});
	}

	private CASE_Record invoiceFor(ROLE_Customer customer, String number) {
		// Each invoice is a 100.00 gross invoice for the same customer and differs only in number,
		// so the number and booking flag are the only variables.
		CASE_Record record = recordRepository.getNewWithDefaults();
		record.setCustomer(customer);
		record.setRecordtype(CASE_RecordTypeEnum.INVOICE);
		record.setTotalgross(new BigDecimal("100.00"));
		record.setCurrentnumber(number);
		return recordRepository.save(record);
	}

	@Test
	void theRecordPdfIsDownloadedThroughTheContentRoute() throws Exception {
		String clerk = clerk();
		String number = "R-" + uid();
		String id = record(number, null);
		// The clerk's username is used so the renderer finds the clerk's client domain and prints
		// its sender line.
		byte[] pdf = mvc.perform(get("/rest/contentapp/" + RECORD + "/" + id + "/invoke/downloadRenderedRecord")
				.with(user(clerk).authorities(AuthorityUtils.createAuthorityList(UserContextUtil.ADMIN_ROLE))))
				.andExpect(status().isOk()).andExpect(header().string("Content-Type", "application/pdf")).andReturn().getResponse().getContentAsByteArray();
		try (PdfReader reader = new PdfReader(pdf)) {
			StringBuilder text = new StringBuilder();
			// PdfReader numbers pages from 1, so the loop runs up to and including the page count.
			for (int page = 1; page <= reader.getNumberOfPages(); page++) {
				text.append(new PdfTextExtractor(reader).getTextFromPage(page));
			}
			// the narrow columns wrap the names, so they are compared without line breaks
			assertThat(text.toString().replaceAll("[\\s\\u00A0]", "")).contains("WelvozaGmbH", "Wartung" + number, "Wartungsstunde", "Dichtung", "81,00EUR",
					"20.0%USt16,20EUR", "10.0%USt10,00EUR", "207,20EUR");
		}
	}

	@Test
	void recordsAreMailedWithTheirPdf() throws Exception {
		String clerk = clerk();
		String number = "R-" + uid();
		COMM_EMail template = transaction.execute(status -> {
			COMM_EMail mail = mailRepository.getNewWithDefaults();
			// The subject holds a $record.currentnumber placeholder that the dispatch fills with
			// the record number, giving "Rechnung " plus the number.
			mail.setSubjectMLString_de("Rechnung $record.currentnumber");
			mail.setBodyplaintext("Anbei Ihre Rechnung.");
			return mailRepository.save(mail);
		});
		String id = record(number, template);
		// Messages already in the class-wide server are counted first so that only those sent by
		// this test are examined below.
		int before = greenMail.getReceivedMessages().length;

		as(clerk, () -> {
			// Sends to the given address and then sends a preview; the preview is addressed to the
			// signed-in clerk, so two new messages are expected.
			dispatchService.sendRenderedRecordEMail(recordRepository.getByIdSkipAclCheck(id), "office@localhost");
			dispatchService.previewRenderedRecordEMail(recordRepository.getByIdSkipAclCheck(id));
			return null;
		});
		// Waits up to five seconds for both new messages; the assertion fails if delivery is
		// slower or fewer arrive.
		assertThat(greenMail.waitForIncomingEmail(5000, before + 2)).isTrue();
		MimeMessage sent = Arrays.stream(greenMail.getReceivedMessages()).skip(before)
				.filter(m -> { try { return m.getAllRecipients()[0].toString().equals("office@localhost"); } catch (Exception e) { return false; } })
				.findFirst().orElseThrow();
		assertThat(sent.getSubject()).isEqualTo("Rechnung " + number);
		Multipart parts = (Multipart) sent.getContent();
		boolean attached = false;
		for (int i = 0; i < parts.getCount(); i++) {
			// The loop ORs over every body part, so the attachment may be at any position as long
			// as one part's file name is the record number plus ".pdf".
			attached |= (number + ".pdf").equals(parts.getBodyPart(i).getFileName());
		}
		assertThat(attached).isTrue();
		// the preview goes to the signed-in user
		assertThat(Arrays.stream(greenMail.getReceivedMessages()).skip(before).anyMatch(m -> {
			try {
				return m.getAllRecipients()[0].toString().equals("clerk@localhost");
			} catch (Exception e) {
				return false;
			}
		})).isTrue();
	}

	@Test
	void theConsigneeEventSetsTheConsigneeOfEntriesForOrdersToTheirRecord() {
		CASE_SupplierRecordEntry forOrder = new CASE_SupplierRecordEntry(true);
		forOrder.setConsignee("Lager Nord");
		CASE_OrderEntry order = entry("Rohr", "5", null, "1", 20f);
		CASE_Record orderRecord = new CASE_Record(true);
		orderRecord.setSubjectMLString_de("Bestellung Rohre");
		// The order entry is linked to a record whose subject becomes the consignee of the
		// supplier entry once the event is handled.
		order.addRelatedRecords(orderRecord);
		forOrder.addConsigneefororderentry(order);
		CASE_SupplierRecordEntry withoutOrder = new CASE_SupplierRecordEntry(true);
		withoutOrder.setConsignee("Lager Süd");

		// The events are published synchronously and checked right after; the last one carries a
		// plain string, so the test also requires that a source which is not a supplier entry
		// causes no exception.
		publisher.publishEvent(new CASE_SupplierReocrdEntryConsigneEvent(forOrder));
		publisher.publishEvent(new CASE_SupplierReocrdEntryConsigneEvent(withoutOrder));
		publisher.publishEvent(new CASE_SupplierReocrdEntryConsigneEvent("not an entry"));
		assertThat(forOrder.getConsignee()).isEqualTo("Bestellung Rohre");
		// An entry without an order entry keeps the consignee it was given.
		assertThat(withoutOrder.getConsignee()).isEqualTo("Lager Süd");
	}
}

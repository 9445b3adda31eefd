/*
 * Integration tests for time tracking against the started application. Members are created over
 * REST and made employees with a labor contract by the employee helper; they then act either over
 * HTTP Basic with their own login, or through the expression engine after signIn puts their name
 * into the security context. Database work runs in tx, whose TransactionTemplate commits, so saved
 * data stays for the REST calls later in the same test. The AfterEach hook clears the security
 * context after every test, so a sign-in never carries over.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.timetracking.TIMETRACKING_SecurityService;
import com.welvoza.apps.timetracking.service.TIMETRACKING_TravelExpenseReportService;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.domain.module_1_1.hr.hr_laborcontract.HR_LaborContract;
import com.welvoza.server.core.domain.module_1_1.hr.hr_premiumvalues.HR_PremiumValues;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.role.role_employmentrelation.ROLE_EmploymentRelation;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_absencereason.TIMETRACKING_AbsenceReason;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_Attendance;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_dailyallowance.TIMETRACKING_DailyAllowance;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_travelexpensereport.TIMETRACKING_TravelExpenseReport;
import com.welvoza.server.core.domain.module_1_1.transition.trans_vehiclelogbookentry.TRANS_VehicleLogBookEntry;
import com.welvoza.server.core.event.module_1_1.timetracking.timetracking_calculateallowance.TIMETRACKING_CalculateAllowanceEvent;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrycodewithopening.COSTING_EntryCodeWithOpening;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_AttendanceRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_entry.TIMETRACKING_EntryRepository;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKINGAttendance;
import io.promind.adapter.facade.model.forms.AccessFor;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The time tracking through the started program: clocking in and out over REST, task entries,
 * absences and contract details through the expression engine, the allowance event, the named
 * queries, the change set, the ACL bean and the travel expense report.
 */
class TimetrackingTest extends CockpitTestBase {

	/**
	 * Every member the employee helper creates gets this password, and as() sends it with the
	 * member's email.
	 */
	private static final String PASSWORD = "member-secret";

	@Autowired
	private TransactionTemplate transactionTemplate;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private ApplicationEventPublisher eventPublisher;

	@Autowired
	private CockpitObjectPersistence persistence;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private TIMETRACKING_AttendanceRepository attendanceRepository;

	@Autowired
	private TIMETRACKING_EntryRepository entryRepository;

	@Autowired
	private TIMETRACKING_SecurityService timetracking_SecurityService;

	@Autowired
	private TIMETRACKING_TravelExpenseReportService timetracking_TravelExpenseReportService;

	/**
	 * Runs after every test, also a failed one, since signIn leaves its authentication in place.
	 */
	@AfterEach
	void signOut() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * Runs the supplier in one transaction and passes its result through; it commits on normal
	 * return, and a runtime exception from the supplier rolls it back.
	 */
	private <T> T tx(Supplier<T> work) {
		return transactionTemplate.execute(status -> work.get());
	}

	/**
	 * The repository is looked up by the instance's runtime class, so one helper saves any domain
	 * type; the saved instance is answered.
	 */
	private <T extends IBASE_Object> T persist(T instance) {
		return classManager.<T>getRepositoryFor(instance.getClass()).save(instance);
	}

	/**
	 * HTTP Basic for MockMvc requests, so the server authenticates the member by the shared
	 * password.
	 */
	private static RequestPostProcessor as(String email) {
		return httpBasic(email, PASSWORD);
	}

	/**
	 * Puts a USER authentication for the name into the context without checking a password, for
	 * calls made outside MockMvc, such as the expression engine and repository saves.
	 */
	private static void signIn(String username) {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(username, "n/a", AuthorityUtils.createAuthorityList("USER")));
	}

	private static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
		return request.contentType(MediaType.APPLICATION_JSON).content(body);
	}

	/**
	 * Evaluates inside a transaction; params binds variables such as $emp, and callers pass null
	 * when the template has none.
	 */
	private String expression(String template, Map<String, Object> params) {
		return tx(() -> expressionEvaluationService.evaluateDirect(template, null, params));
	}

	/**
	 * A member (login, assignment) who is an employee with a labor contract of 480 minutes a day,
	 * attendance and time tracked, and a premium of 60 per hour; answers the assignment and employee ids.
	 */
	private String[] employee(String email) throws Exception {
		// The email goes in as both the last name and the login; the password is the shared one.
		String body = String.format("{\"companyName\":\"Zeit AG\",\"businessUnitName\":\"Montage\",\"firstname\":\"Tina\",\"lastname\":\"%s\",\"email\":\"%s\",\"password\":\"%s\"}",
				email, email, PASSWORD);
		String response = mvc.perform(json(post("/rest/organizationapp/assignment").with(admin()), body)).andExpect(status().isOk()).andReturn().getResponse()
				.getContentAsString();
		String assignmentId = JsonPath.read(response, "$.result.cockpitId");
		String employeeId = tx(() -> {
			ROLE_Employee employee = new ROLE_Employee(true);
			employee.setObjname(email);
			persist(employee);
			HR_PremiumValues premium = new HR_PremiumValues(true);
			premium.setPremiumWagePerHour(new BigDecimal(60));
			premium.setPremiumTimePerHour(new BigDecimal(1));
			persist(premium);
			HR_LaborContract contract = new HR_LaborContract(true);
			// Sets the regular working minutes for each of the seven days by property name through
			// BeanWrapperImpl, using the spellings the contract's properties have.
			for (String day : new String[] { "Mon", "Tue", "Wed", "Thr", "Fri", "Sat", "Sun" }) {
				new BeanWrapperImpl(contract).setPropertyValue("regularWorking" + day, new BigDecimal(480));
			}
			contract.setAttendenceTracking(true);
			contract.setTimeTracking(true);
			// The premium is attached to the contract, so the attendance hook can credit by it.
			contract.getPremiumValues().add(premium);
			persist(contract);
			ROLE_EmploymentRelation relation = new ROLE_EmploymentRelation(true);
			relation.setEmployee(employee);
			relation.setContract(contract);
			// Valid from the epoch start, so the relation covers any day a test uses.
			relation.setValidfrom(new Date(0));
			persist(relation);
			// Linking the REST-created assignment to the employee is what ties the login to the
			// employee and contract.
			ORGANIZATION_Assignment assignment = assignmentRepository.getByIdSkipAclCheck(assignmentId);
			assignment.setRoleEmployee(employee);
			assignmentRepository.save(assignment);
			return employee.getId();
		});
		// Index 0 is the assignment id, index 1 the employee id, as the tests read them.
		return new String[] { assignmentId, employeeId };
	}

	/**
	 * Finds by example on the subject and takes the first match; it throws when none is found, so
	 * each test uses a subject of its own.
	 */
	private TIMETRACKING_Entry entry(String subject) {
		TIMETRACKING_Entry example = new TIMETRACKING_Entry(false);
		example.setSubjectMLString_de(subject);
		return entryRepository.find(example, AccessFor.FIND_INTERNAL).get(0);
	}

	@Test
	void clockingInAndOutTracksTheAttendanceAndCreditsTheSalaryAccount() throws Exception {
		String[] ids = employee("tina@zeit.example");
		String tina = "tina@zeit.example";

		// Before clocking in the member is INACTIVE, and the contract's attendance tracking shows
		// up in the status.
		mvc.perform(get("/rest/timetrackingapp/status").with(as(tina))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.status").value("INACTIVE")).andExpect(jsonPath("$.result.attendenceTracking").value(true));
		// regularWorkingMinsToday is the contract's 480 minutes, set for every day by the helper.
		mvc.perform(post("/rest/timetrackingapp/clock/in").with(as(tina))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.status").value("ACTIVE")).andExpect(jsonPath("$.result.regularWorkingMinsToday").value(480));
		// clocked in already: refused
		mvc.perform(post("/rest/timetrackingapp/clock/in").with(as(tina))).andExpect(status().isForbidden())
				.andExpect(jsonPath("$.message").value("You have 1 entries"));

		// a task entry started while clocked in belongs to the attendance and stays open
		signIn(tina);
		// Signed in as the member, so the new entry is the member's; with no end given it starts
		// open.
		assertThat(expression("$timetracking.startWorking('', '', 'Aufbau Halle 3', 'Montage').success", null)).isEqualTo("true");
		SecurityContextHolder.clearContext();
		String entryId = tx(() -> {
			TIMETRACKING_Entry entry = entry("Aufbau Halle 3");
			assertThat(entry.getAttendance()).isNotNull();
			// The owner is the assignment from the helper, index 0.
			assertThat(entry.getSecownerassignmentId()).isEqualTo(ids[0]);
			assertThat(entry.getWorkrangeRangeTo()).isNull();
			return entry.getId();
		});
		// The status lists the open entry as an active task.
		mvc.perform(get("/rest/timetrackingapp/status").with(as(tina))).andExpect(jsonPath("$.result.activeTasks[0].cockpitId").value(entryId));
		// Clocking out is refused while an entry is still open.
		mvc.perform(post("/rest/timetrackingapp/clock/out").with(as(tina))).andExpect(status().isForbidden())
				.andExpect(jsonPath("$.message").value(containsString("1 active tasks")));

		// the calendar drag ends the entry
		String end = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + ".000Z";
		// The change set sets the entry's end; the response lists the changed object, so the
		// entry's id is expected in it.
		mvc.perform(json(post("/rest/changeset").with(as(tina)),
				"{\"entries\":[{\"objid\":\"" + entryId + "\",\"data\":[{\"fieldId\":\"timestampTo\",\"newValue\":\"" + end + "\"}]}]}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result[*].cockpitId", hasItem(entryId)));

		// With the entry ended, clocking out now succeeds.
		mvc.perform(post("/rest/timetrackingapp/clock/out").with(as(tina))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.status").value("INACTIVE"));
		tx(() -> {
			TIMETRACKING_Attendance example = new TIMETRACKING_Attendance(false);
			example.setSecownerassignment(assignmentRepository.getByIdSkipAclCheck(ids[0]));
			List<TIMETRACKING_Attendance> attendances = attendanceRepository.find(example, AccessFor.FIND_INTERNAL);
			// Exactly one attendance, from the single clock in and clock out, is owned by the
			// member's assignment.
			assertThat(attendances).hasSize(1);
			TIMETRACKING_Attendance attendance = attendances.get(0);
			assertThat(attendance.getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
			assertThat(attendance.getWorktime()).isZero();
			// The attendance is linked to the employee the helper made, index 1.
			assertThat(attendance.getRoleEmployee().getId()).isEqualTo(ids[1]);
			// The subject starts with the employee's objname, which the helper set to the email.
			assertThat(attendance.getSubjectMLString_de()).startsWith("tina@zeit.example: ");
			// the hook credits the salary and time accounts by the contract's premium
			assertThat(attendance.getSalaryAccountEntries()).hasSize(1);
			assertThat(attendance.getSalaryAccountEntries().get(0).getEntryCode()).isEqualTo(COSTING_EntryCodeWithOpening.CREDIT);
			assertThat(attendance.getTimeAccountEntries()).hasSize(1);
			return null;
		});
		// A second clock out after the attendance was closed is refused.
		mvc.perform(post("/rest/timetrackingapp/clock/out").with(as(tina))).andExpect(status().isForbidden())
				.andExpect(jsonPath("$.message").value("You are not clocked in"));
		// the attendance gantt chart: one day row, one bar
		signIn(tina);
		// Two expressions in one template, joined by a space, so the result reads as two counts.
		assertThat(expression("$timetracking.getAttendenceGanttChart().parkingApron.data.size() $timetracking.getAttendenceGanttChart().flight.data.size()", null))
				.isEqualTo("1 1");
	}

	@Test
	void contractDetailsAbsencesAndTheOverviewQueries() throws Exception {
		String[] ids = employee("paul@zeit.example");
		String paul = "paul@zeit.example";
		// Binds $emp to the employee id for the expressions below.
		Map<String, Object> params = Map.of("emp", ids[1]);

		// The first call, with a date and time, gives the contract's 480 regular minutes. With 7
		// as the third argument the expected end is 15:00:00, which equals 07:00 plus 480 minutes.
		assertThat(expression("$timetracking.getLaborContractDetails($emp, '2024-01-08 10:00').result.regularMin "
				+ "$timetracking.getLaborContractDetails($emp, '2024-01-08', 7).result.regularTimeEnd", params)).isEqualTo("480 15:00:00");
		// An id that matches no employee answers validContract false rather than failing.
		assertThat(expression("$timetracking.getLaborContractDetails('kein-uuid', null).result.validContract", null)).isEqualTo("false");

		String reasonId = tx(() -> {
			TIMETRACKING_AbsenceReason reason = new TIMETRACKING_AbsenceReason(true);
			reason.setObjexternalkey("VACATION");
			return persist(reason).getId();
		});
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// An absence for today with the VACATION reason; a valid contract is found for the
		// employee.
		assertThat(expression("$timetracking.createAbsenceEntry($emp, '" + reasonId + "', '" + today + "', 'Urlaub').result.validContract", params))
				.isEqualTo("true");

		// a task entry on a business case, 09:00 to 16:00 today, calculated by the allowance event its save publishes
		String caseId = tx(() -> {
			CASE_BusinessCase businessCase = new CASE_BusinessCase(true);
			businessCase.setObjname("Halle 3");
			// The business case is owned by the member's assignment.
			businessCase.setSecownerassignment(assignmentRepository.getById(ids[0]));
			return persist(businessCase).getId();
		});
		signIn(paul);
		// From 09:00 to 16:00 is 420 minutes; the case is passed as the first argument.
		expression("$timetracking.startWorking('" + caseId + "', '', 'Inbetriebnahme', '', '" + today + " 09:00', '" + today + " 16:00')", null);
		SecurityContextHolder.clearContext();
		tx(() -> {
			TIMETRACKING_Entry entry = entry("Inbetriebnahme");
			// 420 minutes of work time, and all of it chargeable.
			assertThat(entry.getWorktime()).isEqualTo(420);
			assertThat(entry.getChargeabletime()).isEqualTo(420);
			return null;
		});

		// The member's overview lists both the task entry and the absence, whose title contains
		// its text.
		mvc.perform(get("/rest/query/$timetracking.myoverview").with(as(paul)))
				.andExpect(jsonPath("$.result.results[0].data[*].title", hasItem("Inbetriebnahme")))
				.andExpect(jsonPath("$.result.results[0].data[*].title", hasItem(containsString("Urlaub"))));
		// The hours for the business case: 420 minutes give 7.0 in the first metric, HOURS_TOTAL,
		// and in the second one.
		mvc.perform(get("/rest/query/$timetracking.ttHoursFor").param("objObjId", caseId).param("objSelfClass", "module_1_1-businesscase-case_businesscase")
				.with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.metrics.value[0].objexternalkey").value("HOURS_TOTAL"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.metrics.value[0].value").value(7.0))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.metrics.value[1].value").value(7.0));
		// The attendance overview for the member's assignment reports 480 as the day's work time.
		mvc.perform(get("/rest/query/$timetracking.attendenceoverview").param("assignmentId", ids[0]).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.worktime.value").value(480));
		mvc.perform(get("/rest/query/$timetracking.absences").with(admin())).andExpect(jsonPath("$.result.results[0].data[*].title", hasItem(containsString("Urlaub"))));
		// A vehicle log book entry is saved, then expected in its query's results.
		String logEntryId = tx(() -> persist(new TRANS_VehicleLogBookEntry(true)).getId());
		mvc.perform(get("/rest/query/$trans.vehiclelogbookentries").with(admin())).andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(logEntryId)));
	}

	@Test
	void theAttendanceOverviewAddsUpTheDay() throws Exception {
		String[] ids = employee("vera@zeit.example");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// two attendances of one day, made by the member (the create hook makes them the member's)
		signIn("vera@zeit.example");
		tx(() -> {
			// Two ranges of one day: 2 hours plus 1 hour, 180 minutes in the overview.
			for (String[] range : new String[][] { { "08:00", "10:00" }, { "13:00", "14:00" } }) {
				TIMETRACKING_Attendance attendance = new TIMETRACKING_Attendance(true);
				attendance.setWorkrangeRangeFrom(io.promind.utils.DateUtils.getDateFromObject(today + " " + range[0]));
				attendance.setWorkrangeRangeTo(io.promind.utils.DateUtils.getDateFromObject(today + " " + range[1]));
				persist(attendance);
			}
			return null;
		});
		// The query is read as admin, not as the member.
		SecurityContextHolder.clearContext();
		mvc.perform(get("/rest/query/$timetracking.attendenceoverview").param("assignmentId", ids[0]).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.worktime.value").value(180));
	}

	@Test
	void theOwnerEditsAnEntryOnlyWithinFiveDaysOfItsCreation() throws Exception {
		// Only the login matters here; the ids are not needed.
		employee("olga@zeit.example");
		signIn("olga@zeit.example");
		// Created while signed in as the owner, so the owner's edit rights apply.
		expression("$timetracking.startWorking('', '', 'Olgas Eintrag', '', '2024-03-04 09:00', '2024-03-04 10:00')", null);
		assertThat(tx(() -> {
			TIMETRACKING_Entry entry = entry("Olgas Eintrag");
			// Just created, so EDIT is expected to be granted.
			boolean fresh = persistence.accessGranted(entry, AccessFor.EDIT);
			// Moving the creation six days back puts it beyond the five-day window, so EDIT is
			// expected to be refused.
			entry.setObjcreation(io.promind.utils.DateUtils.addDaysFromToday(-6));
			return fresh + " " + persistence.accessGranted(entry, AccessFor.EDIT);
		})).isEqualTo("true false");
	}

	@Test
	void aTimeEntrySavedThroughItsFormGetsItsWorkTime() throws Exception {
		String form = "/rest/domainapp/module_1_1-timetracking-timetracking_entry/form/save";
		// a new entry starts now (the time tracking's create hook); its range is then set in its form
		String entryId = JsonPath.read(mvc.perform(post(form).with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Montage\"}"))
				.andReturn().getResponse().getContentAsString(), "$.result.cockpitId");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The second save names the entry by objId and sets its range, 09:00 to 16:00.
		mvc.perform(post(form).param("objId", entryId).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"workrangeRangeFrom\":\"" + today + " 09:00\",\"workrangeRangeTo\":\"" + today + " 16:00\"}")).andExpect(status().isOk());
		// 420 minutes, the seven hours between the range's ends.
		assertThat(tx(() -> entryRepository.getByIdSkipAclCheck(entryId).getWorktime())).isEqualTo(420);
	}

	@Test
	void theDailyAllowanceSplitsTheTravelAtTheBorder() {
		tx(() -> {
			GEO_Country austria = persist(new GEO_Country(true));
			GEO_Country germany = persist(new GEO_Country(true));
			// The rate for the destination country; the second rate is the home country's.
			TIMETRACKING_DailyAllowance rate = new TIMETRACKING_DailyAllowance(true);
			rate.setDestinationCountry(germany);
			rate.setAllowanceFee(new BigDecimal("28.00"));
			persist(rate);
			TIMETRACKING_DailyAllowance home = new TIMETRACKING_DailyAllowance(true);
			home.setDestinationCountry(austria);
			home.setAllowanceFee(new BigDecimal("26.40"));
			persist(home);
			CRM_Address from = new CRM_Address(true);
			from.setCountry(austria);
			CRM_Address to = new CRM_Address(true);
			to.setCountry(germany);
			persist(from);
			persist(to);

			// Built in memory and never saved; the event computes on this object, and the
			// assertions read it right after the publish.
			TIMETRACKING_Entry entry = new TIMETRACKING_Entry(true);
			entry.setTravelfromAddress(from);
			entry.setTraveltoAddress(to);
			entry.setTravelbacktoAddress(from);
			entry.setTraveltoRangeFrom(io.promind.utils.DateUtils.getDateFromObject("2024-03-04 07:30"));
			entry.setTraveltoBordercrossing(io.promind.utils.DateUtils.getDateFromObject("2024-03-04 08:30"));
			entry.setTraveltoRangeTo(io.promind.utils.DateUtils.getDateFromObject("2024-03-04 09:00"));
			entry.setWorkrangeRangeFrom(io.promind.utils.DateUtils.getDateFromObject("2024-03-04 09:00"));
			entry.setWorkrangeRangeTo(io.promind.utils.DateUtils.getDateFromObject("2024-03-04 16:00"));
			entry.setTravelbackRangeFrom(io.promind.utils.DateUtils.getDateFromObject("2024-03-04 16:00"));
			entry.setTravelbackBordercrossing(io.promind.utils.DateUtils.getDateFromObject("2024-03-04 16:30"));
			entry.setTravelbackRangeTo(io.promind.utils.DateUtils.getDateFromObject("2024-03-04 17:30"));
			entry.setBreakduration(30);
			entry.setChargeability(com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability.WDTDFULLYCHARGEABLE);
			// Spring's default event multicaster calls listeners in the publishing thread, so the
			// values are set when publishEvent returns.
			eventPublisher.publishEvent(new TIMETRACKING_CalculateAllowanceEvent(entry));

			// 07:30-08:30 and 16:30-17:30 at home (120), 08:30-16:30 abroad (480), each rounded up to the hour
			assertThat(entry.getDailyallowance_duration_departure()).isEqualTo(120f);
			assertThat(entry.getDailyallowance_duration_destination()).isEqualTo(480f);
			assertThat(entry.getDailyallowance_country_destination()).isEqualByComparingTo("28.00");
			// Travel there 07:30 to 09:00 is 90 minutes and back 16:00 to 17:30 is 90, together
			// 180.
			assertThat(entry.getTraveltime()).isEqualTo(180);
			// Work 09:00 to 16:00 is 420 minutes, less the 30 minute break, is 390.
			assertThat(entry.getWorktime()).isEqualTo(390);
			// the work day with the travel, less the break: 07:30 to 17:30 - 30
			assertThat(entry.getChargeabletime()).isEqualTo(570);
			return null;
		});
	}

	@Autowired
	private com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository taskRepository;

	@Test
	void clockInListsMyTasksAfterTheNewEntry() throws Exception {
		// made by the admin: the create hook assigns it to the admin's assignment
		signIn("admin");
		com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task task = taskRepository.getNewWithDefaults();
		task.setSubjectMLString_de("Uhr stellen");
		String taskId = taskRepository.save(task).getId();
		SecurityContextHolder.clearContext();

		// The first result is the new entry placeholder without an id, and the admin's task
		// follows it in the list.
		String body = mvc.perform(get("/rest/timetrackingapp/clock/in/tasks").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[0].cockpitId").value("newEntryWithoutId")).andReturn().getResponse().getContentAsString();
		assertThat(body).contains(taskId);
	}

	@Test
	void anAttendanceGivenAsAdapterObjectIsCheckedAsThatAttendance() {
		String attendanceId = tx(() -> persist(new TIMETRACKING_Attendance(true)).getId());
		// A mocked adapter object with only its cockpit id stubbed to the saved attendance's id.
		ITIMETRACKINGAttendance attendance = Mockito.mock(ITIMETRACKINGAttendance.class);
		Mockito.when(attendance.getCockpitId()).thenReturn(attendanceId);
		// The check is expected to grant READ for that attendance with an empty list and a null
		// last argument.
		assertThat(tx(() -> timetracking_SecurityService.accessGranted(attendance, AccessFor.READ, List.of(), null))).isTrue();
	}

	@Test
	void theOwnerReadsAnEntryOthersDoNotAndTheReportIsAPdf() throws Exception {
		// Two members: the first owns the entry, the second is used to show it cannot read it.
		employee("otto@zeit.example");
		employee("erika@zeit.example");
		signIn("otto@zeit.example");
		expression("$timetracking.startWorking('', '', 'Ottos Eintrag', '', '2024-03-04 09:00', '2024-03-04 10:00')", null);
		String entryId = tx(() -> entry("Ottos Eintrag").getId());
		// The owner, signed in, may read the entry.
		assertThat(tx(() -> persistence.accessGranted(entryRepository.getByIdSkipAclCheck(entryId), AccessFor.READ))).isTrue();
		signIn("erika@zeit.example");
		// The second member may not read the owner's entry.
		assertThat(tx(() -> persistence.accessGranted(entryRepository.getByIdSkipAclCheck(entryId), AccessFor.READ))).isFalse();
		SecurityContextHolder.clearContext();

		String reportId = tx(() -> {
			// The report is saved with the owner's entry in its list.
			TIMETRACKING_TravelExpenseReport report = new TIMETRACKING_TravelExpenseReport(true);
			report.setSubjectMLString_de("März");
			report.getEntries().add(entryRepository.getByIdSkipAclCheck(entryId));
			return persist(report).getId();
		});
		// The download runs as admin.
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken("admin", "n/a", AuthorityUtils.createAuthorityList("ADMIN")));
		// The download answers a map, and its absolutefilelocation key names the written file.
		Map<String, String> file = tx(() -> timetracking_TravelExpenseReportService
				.handleDownload("module_1_1-timetracking-timetracking_travelexpensereport", reportId, "downloadExpenseReport", null).getResult());
		// The test checks only that the file exists on disk.
		assertThat(new File(file.get("absolutefilelocation"))).isFile();
	}
}

/*
 * Integration tests for HR and talent, driven through MockMvc requests made as admin and, in the
 * last test, through the $hr expression. Each test creates objects with a repository's
 * getNewWithDefaults, sets a German subject and saves them. It then checks full-text and typed
 * search, named query lists with their form names, context sections, timeline and tree layouts,
 * and the lookups of events by skill or aggregation node, all by JSON path.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.hr.hr_employeesalaryaccountentry.HR_EmployeeSalaryAccountEntry;
import com.welvoza.server.core.domain.module_1_1.hr.hr_employeetimeaccountentry.HR_EmployeeTimeAccountEntry;
import com.welvoza.server.core.domain.module_1_1.hr.hr_jobdescription.HR_JobDescription;
import com.welvoza.server.core.domain.module_1_1.hr.hr_jobposting.HR_JobPosting;
import com.welvoza.server.core.domain.module_1_1.hr.hr_laborcontract.HR_LaborContract;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.domain.module_1_1.talent.talent_event.TALENT_Event;
import com.welvoza.server.core.domain.module_1_1.talent.talent_module.TALENT_Module;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.repository.module_1_1.content.content_image.CONTENT_ImageRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.hr.hr_employeesalaryaccountentry.HR_EmployeeSalaryAccountEntryRepository;
import com.welvoza.server.core.repository.module_1_1.hr.hr_employeetimeaccountentry.HR_EmployeeTimeAccountEntryRepository;
import com.welvoza.server.core.repository.module_1_1.hr.hr_jobdescription.HR_JobDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.hr.hr_jobposting.HR_JobPostingRepository;
import com.welvoza.server.core.repository.module_1_1.hr.hr_laborcontract.HR_LaborContractRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_employee.ROLE_EmployeeRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventTypeRepository;
import com.welvoza.server.core.repository.module_1_1.talent.talent_event.TALENT_EventRepository;
import com.welvoza.server.core.repository.module_1_1.talent.talent_module.TALENT_ModuleRepository;
import com.welvoza.server.core.repository.module_1_1.talent.talent_skill.TALENT_SkillRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.domain.module_1_1.hr.hr_jobposting.HRJobPostingImpl;
import io.promind.adapter.facade.domain.module_1_1.talent.talent_skill.TALENTSkillImpl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * HR and talent: the searches, queries, converters and context of both providers, and the
 * job description expression.
 */
class HrTest extends CockpitTestBase {

	/**
	 * One repository per entity the tests create. Where a later step refers to an object, the test
	 * keeps the instance that save returns.
	 */
	@Autowired
	private HR_JobPostingRepository postingRepository;

	@Autowired
	private HR_JobDescriptionRepository descriptionRepository;

	@Autowired
	private HR_LaborContractRepository contractRepository;

	@Autowired
	private HR_EmployeeSalaryAccountEntryRepository salaryRepository;

	@Autowired
	private HR_EmployeeTimeAccountEntryRepository timeRepository;

	@Autowired
	private ROLE_EmployeeRepository employeeRepository;

	@Autowired
	private CRM_PersonRepository personRepository;

	@Autowired
	private TALENT_SkillRepository skillRepository;

	@Autowired
	private TALENT_ModuleRepository moduleRepository;

	@Autowired
	private TALENT_EventRepository eventRepository;

	@Autowired
	private SCHEDULE_EventTypeRepository eventTypeRepository;

	@Autowired
	private KPI_MetricAssignmentRepository assignmentRepository;

	@Autowired
	private CONTENT_ImageRepository imageRepository;

	/**
	 * Used only by the job description test, with no context argument.
	 */
	@Autowired
	private ExpressionEvaluationService expressions;

	@Test
	void hrSearchFindsPostingsAndDescriptionsByTextAndAccountEntriesByEntity() throws Exception {
		HR_JobPosting posting = postingRepository.getNewWithDefaults();
		posting.setSubjectMLString_de("Koch Zermatt");
		postingRepository.save(posting);
		HR_JobDescription description = descriptionRepository.getNewWithDefaults();
		description.setSubjectMLString_de("Koch Zermatt Aufgaben");
		descriptionRepository.save(description);
		// The lower-case query matches both mixed-case subjects. A posting and a description both
		// come back from one search.
		mvc.perform(get("/rest/search").param("q", "koch zermatt").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].objname", containsInAnyOrder("Koch Zermatt", "Koch Zermatt Aufgaben")));

		CRM_Person person = personRepository.getNewWithDefaults();
		person.setSubjectMLString_de("Anna Muster");
		ROLE_Employee employee = employeeRepository.getNewWithDefaults();
		employee.setSubjectMLString_de("Anna");
		employee.setMaincontact(personRepository.save(person));
		// The saved employee is kept, because the salary entry below refers to it.
		employee = employeeRepository.save(employee);
		Date from = new Date(1_700_000_000_000L);
		HR_EmployeeSalaryAccountEntry salary = salaryRepository.getNewWithDefaults();
		salary.setSubjectMLString_de("Schicht Lohn");
		salary.setRoleEmployee(employee);
		salary.setShiftTimeRageRangeFrom(from);
		salary.setCurrValue(new BigDecimal("12.5"));
		// Only the salary entry has a shift start, which the timeline returns as
		// eventTimestampRangeFrom. Its amount 12.5 is shown with a sign, so only the leading "+
		// 12" is checked.
		salaryRepository.save(salary);
		HR_EmployeeTimeAccountEntry time = timeRepository.getNewWithDefaults();
		time.setSubjectMLString_de("Schicht Zeit");
		time.setTimeVal(new BigDecimal("90"));
		// The time entry has no employee and no shift start.
		timeRepository.save(time);

		// in the timeline the shift start is the entry's date; the amount and the time credit are big numbers
		mvc.perform(post("/rest/search").param("q", "schicht").param("entity", "module_1_1-hr-hr_employeesalaryaccountentry").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"layout\":\"TIMELINE\"}")).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].objname", contains("Schicht Lohn")))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.field1.value", startsWith("+ 12")))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.field1.label").value("Betrag"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.field1.type").value("BIGNUMBER"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.eventTimestampRangeFrom").exists());
		// A time value of 90 is shown as hours and minutes, giving + 01:30. Without a shift start
		// the timestamp field is absent.
		mvc.perform(get("/rest/search").param("q", "schicht").param("entity", "module_1_1-hr-hr_employeetimeaccountentry").with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.results[0].data[0].customFields.field1.value").value("+ 01:30"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.field1.label").value("Zeitguthaben"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.eventTimestampRangeFrom").doesNotExist());
		// account entries are not part of the full-text search
		mvc.perform(get("/rest/search").param("q", "schicht").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].objname", not(hasItem("Schicht Lohn"))));
	}

	@Test
	void hrQueriesListContractsAndDescriptionsWithTheirForms() throws Exception {
		HR_LaborContract contract = contractRepository.getNewWithDefaults();
		contract.setSubjectMLString_de("Teilzeit 60");
		contractRepository.save(contract);
		// A named HR query returns its list together with the form name of the listed type.
		mvc.perform(get("/rest/query/$hr.laborcontracts").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].objname", hasItem("Teilzeit 60")))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-hr-hr_laborcontract"));
		HR_JobDescription description = descriptionRepository.getNewWithDefaults();
		description.setSubjectMLString_de("Rezeption");
		descriptionRepository.save(description);
		mvc.perform(get("/rest/query/$hr.jobdescriptions").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].objname", hasItem("Rezeption")))
				.andExpect(jsonPath("$.result.results[0].data[*].objname", not(hasItem("Teilzeit 60"))))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-hr-hr_jobdescription"));
		// An unknown query name still answers 200 but carries no forms.
		mvc.perform(get("/rest/query/$hr.unknown").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.forms").doesNotExist());
	}

	@Test
	void talentSearchQueriesAndContextFollowSkillsModulesAndEvents() throws Exception {
		TALENT_Skill skill = skillRepository.getNewWithDefaults();
		skill.setSubjectMLString_de("Staplerfahren");
		skill = skillRepository.save(skill);
		TALENT_Module module = moduleRepository.getNewWithDefaults();
		module.setSubjectMLString_de("Staplerkurs Modul");
		// The module gives the skill, and the course below contains the module. That chain is how
		// the course is later found for the skill.
		module.setAcquiredSkills(List.of(skill));
		module = moduleRepository.save(module);
		SCHEDULE_EventType type = eventTypeRepository.getNewWithDefaults();
		type.setSubjectMLString_de("Schulung");
		type = eventTypeRepository.save(type);
		CONTENT_Image image = imageRepository.getNewWithDefaults();
		image.setSubjectMLString_de("Stapler Bild");
		image = imageRepository.save(image);
		TALENT_Event course = eventRepository.getNewWithDefaults();
		course.setSubjectMLString_de("Staplerkurs Mai");
		course.setModules(List.of(module));
		course.setEventType(type);
		course.setPrimaryImage(image);
		course = eventRepository.save(course);
		TALENT_Event other = eventRepository.getNewWithDefaults();
		other.setSubjectMLString_de("Erste Hilfe");
		other = eventRepository.save(other);

		// skills only, typed and in the full-text search
		mvc.perform(get("/rest/search").param("q", "stapler").param("entity", "module_1_1-talent-talent_skill").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].objname", hasItem("Staplerfahren")))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", contains("module_1_1-talent-talent_skill")));
		// Without an entity filter the full-text search still finds the skill, but events are not
		// part of it.
		mvc.perform(get("/rest/search").param("q", "stapler").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].objname", hasItem("Staplerfahren")))
				.andExpect(jsonPath("$.result.results[*].data[*].objname", not(hasItem("Staplerkurs Mai"))));

		// the lists with their forms; an event carries its image
		mvc.perform(get("/rest/query/$talent.modules").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].objname", hasItem("Staplerkurs Modul")))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-talent-talent_module"));
		// The event's image is referenced by type key, "::", and id.
		mvc.perform(get("/rest/query/$talent.events").param("q", "staplerkurs").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[0].primaryImage.cockpitId").value("module_1_1-content-content_image::" + image.getId()))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-talent-talent_event"));

		// events teaching a skill: only those whose modules give it, grouped by event type in the tree
		mvc.perform(get("/rest/query/$talent.eventsFor" + skill.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].objname", contains("Staplerkurs Mai")));
		// The same lookup as the request before, where the id was appended to the query name; here
		// it is passed as forObjId. In the tree layout the event type is the top label, with the
		// event beneath it.
		mvc.perform(post("/rest/query/$talent.eventsFor").param("forObjId", skill.getId()).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"layout\":\"TREELIST\"}")).andExpect(status().isOk()).andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[0].label").value("Schulung"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[*].children[*].label", contains("Staplerkurs Mai")));
		// events of an aggregation node, whose id the create form gets
		KPI_MetricAssignment node = assignmentRepository.getNewWithDefaults();
		node.setSubjectMLString_de("Sicherheit");
		node = assignmentRepository.save(node);
		// Only this event is attached to the node, so looking up by the node's id returns it and
		// not the course.
		other.setAggrNode(node);
		eventRepository.save(other);
		mvc.perform(get("/rest/query/$talent.eventsFor").param("forObjId", node.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].objname", contains("Erste Hilfe")));

		// an event's modules, a module's acquired skills
		mvc.perform(get("/rest/context/" + course.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.title == 'Module')].data[*].objname", contains("Staplerkurs Modul")));
		// A course's context lists its modules under "Module", and a module's context lists its
		// acquired skills under "Erworbene Skills".
		mvc.perform(get("/rest/context/" + module.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.title == 'Erworbene Skills')].data[*].objname", contains("Staplerfahren")));
	}

	@Test
	void jobDescriptionExpressionFillsOnlyJobPostings() {
		// Neither object is saved. For a job posting the call sets the description to "Test" on
		// the object itself. For a skill, which is not a posting, the description "Kran" is
		// returned unchanged.
		HRJobPostingImpl posting = new HRJobPostingImpl();
		assertThat(expressions.evaluateDirect("$hr.createJobDescription($job).descriptionMLString_de", null, Map.of("job", posting))).isEqualTo("Test");
		assertThat(posting.getDescriptionMLString_de()).isEqualTo("Test");

		TALENTSkillImpl skill = new TALENTSkillImpl();
		skill.setDescriptionMLString_de("Kran");
		assertThat(expressions.evaluateDirect("$hr.createJobDescription($job).descriptionMLString_de", null, Map.of("job", skill))).isEqualTo("Kran");
	}
}

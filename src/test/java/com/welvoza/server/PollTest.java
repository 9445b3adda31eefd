/*
 * Integration tests for the poll module, run against the Spring context and database that
 * CockpitTestBase provides, with each test's data rolled back through the class-level
 * @Transactional. Small helpers build tags, versioned questions, polls, response sheets and
 * answers through each repository's getNewWithDefaults and save. signedIn puts a login with an
 * assignment into the SecurityContextHolder, and signOut clears it after every test. The tests
 * drive the poll functions three ways: directly through IPOLL_Service, through $poll calls in
 * templates evaluated by ExpressionEvaluationService, and over HTTP through the inherited mvc with
 * admin(). The last two tests check the ACL decisions through
 * CockpitObjectPersistence.accessGranted.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.apps.poll.service.IPOLL_Service;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry.POLL_ResponseEntry;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_1_1.forms.forms_formdefinition.FORMS_FormDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntryRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntryRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_audittype.GOVERNANCE_AuditTypeRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_entry.POLL_EntryRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_poll.POLL_PollRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_response.POLL_ResponseRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_responseentry.POLL_ResponseEntryRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_member.PROJECT_MemberRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_team.PROJECT_TeamRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeatureRepository;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;

/**
 * Polls: polls made from tagged questions, response sheets, answers through $poll and
 * the form data endpoint, the poll queries and search, and the poll ACL bean.
 */
@Transactional
class PollTest extends CockpitTestBase {

	/**
	 * Entry data for a question with one field, rating, whose allowed values are two objects keyed
	 * "1" and "2" plus a bare string; only the key "2" object carries a text. The tests expect
	 * getResponseAllowedValuesList to yield just the two objects ("1=low;2=high;") and the entries
	 * query to expose that text as rating_2_text = "Hoch".
	 */
	private static final String RATING = "{\"rating\":{\"allowedValues\":[{\"key\":\"1\",\"name\":\"low\"},{\"key\":\"2\",\"name\":\"high\",\"text\":\"Hoch\"},\"x\"]}}";

	/**
	 * The poll service called directly to create polls, request responses and read answers; the
	 * $poll templates reach poll behaviour through the expression service instead.
	 */
	@Autowired
	private IPOLL_Service poll_Service;

	/**
	 * Evaluates template text with $poll calls and #foreach loops; the third argument is the map
	 * of template variables, such as $extra.
	 */
	@Autowired
	private ExpressionEvaluationService expressions;

	/**
	 * Its accessGranted(object, AccessFor) gives the ACL decision for whatever authentication the
	 * SecurityContextHolder holds at the time of the call.
	 */
	@Autowired
	private CockpitObjectPersistence persistence;

	@Autowired
	private POLL_EntryRepository entryRepository;

	@Autowired
	private POLL_PollRepository pollRepository;

	@Autowired
	private POLL_ResponseRepository responseRepository;

	@Autowired
	private POLL_ResponseEntryRepository answerRepository;

	@Autowired
	private TAG_TagRepository tagRepository;

	@Autowired
	private SERVICE_SoftwareFeatureRepository featureRepository;

	@Autowired
	private FORMS_FormDefinitionRepository formRepository;

	@Autowired
	private GOVERNANCE_AuditTypeRepository auditTypeRepository;

	@Autowired
	private GOVERNANCE_AuditEntryRepository auditEntryRepository;

	@Autowired
	private GOVERNANCE_AuditPlanEntryRepository auditPlanEntryRepository;

	@Autowired
	private PROJECT_TeamRepository teamRepository;

	@Autowired
	private PROJECT_MemberRepository memberRepository;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private com.welvoza.server.core.repository.module_1_1.governance.governance_audit.GOVERNANCE_AuditRepository auditRepository;

	@Autowired
	private com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository roleRepository;

	/**
	 * Runs after every test so a token set by signedIn never carries into the next test; one test
	 * also calls it directly before its HTTP requests.
	 */
	@AfterEach
	void signOut() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * Saves a tag whose key is both its external key and its German subject; newPollForTag finds
	 * it by that key ('AUDIT-Q') or by a reference ending in '^' plus the key. A null parent makes
	 * a root tag.
	 */
	private TAG_Tag tag(String key, TAG_Tag parent) {
		TAG_Tag tag = tagRepository.getNewWithDefaults();
		tag.setObjexternalkey(key);
		tag.setSubjectMLString_de(key);
		tag.setParent(parent);
		return tagRepository.save(tag);
	}

	/**
	 * Saves a question; calls with one identifier and different versions make versions of one
	 * question, told apart by the record id, e.g. Q1 and 2 give "Q1_2" and the subject "Frage Q1
	 * v2", the subject the search test looks for. Null entry data is allowed, and a null tag
	 * leaves the question untagged.
	 */
	private POLL_Entry entry(String identifier, String version, String entryData, TAG_Tag tag) {
		POLL_Entry entry = entryRepository.getNewWithDefaults();
		entry.setItemIdentifier(identifier);
		entry.setObjexternalcontentproviderrecordid(identifier + "_" + version);
		entry.setSubjectMLString_de("Frage " + identifier + " v" + version);
		entry.setEntryData(entryData);
		if (tag != null) {
			entry.getEntryTags().add(tag);
		}
		return entryRepository.save(entry);
	}

	/**
	 * Saves a poll with the questions in argument order; the same question may be passed twice,
	 * and the search test expects it only once in the question tree.
	 */
	private POLL_Poll poll(String title, POLL_Entry... entries) {
		POLL_Poll poll = pollRepository.getNewWithDefaults();
		poll.setSubjectMLString_de(title);
		for (POLL_Entry entry : entries) {
			poll.addPollEntries(entry);
		}
		return pollRepository.save(poll);
	}

	/**
	 * Saves a response sheet for the poll in the given state; that state decides whether its
	 * answers can still be written and what the ACL allows.
	 */
	private POLL_Response response(POLL_Poll poll, STATE_statusgroup state) {
		POLL_Response response = responseRepository.getNewWithDefaults();
		response.setForPoll(poll);
		response.setCurrentstategroup(state);
		return responseRepository.save(response);
	}

	/**
	 * Saves an answer to one question of a response with raw JSON data and its resolver; data and
	 * resolver may be null, and one response may hold several answers to the same question, as the
	 * queries test uses.
	 */
	private POLL_ResponseEntry answer(POLL_Response response, POLL_Entry entry, STATE_statusgroup state, String data, ORGANIZATION_Assignment by) {
		POLL_ResponseEntry answer = answerRepository.getNewWithDefaults();
		answer.setForResponse(response);
		answer.setForEntry(entry);
		answer.setCurrentstategroup(state);
		answer.setResponseData(data);
		answer.setResolvedBy(by);
		return answerRepository.save(answer);
	}

	/** A login with an assignment, signed in with the roles. */
	private ORGANIZATION_Assignment signedIn(String username, String... roles) {
		// The username ties the login to the token set below, so the tests can compare the
		// returned assignment with an answer's resolver or use it as team member or owner.
		USER_Login login = loginRepository.getNewWithDefaults();
		login.setUsername(username);
		loginRepository.save(login);
		ORGANIZATION_Assignment assignment = assignmentRepository.getNewWithDefaults();
		assignment.setUser(login);
		assignmentRepository.save(assignment);
		// Writes the pending login and assignment inserts before the token is set, so later
		// database queries for the signed-in user find them within the same transaction.
		assignmentRepository.flush();
		// Replaces any earlier authentication, so a second call within one test switches user, as
		// the audit role test does.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(username, "n/a", AuthorityUtils.createAuthorityList(roles)));
		return assignment;
	}

	@Test
	void pollsAreMadeFromTaggedQuestionsAndResponsesRequested() {
		TAG_Tag tag = tag("AUDIT-Q", null);
		// Q1 has versions 1 and 2 under the tag and Q2 one version; Q3 has no tag and must stay
		// out of any tag poll.
		POLL_Entry q1v1 = entry("Q1", "1", null, tag);
		POLL_Entry q1v2 = entry("Q1", "2", null, tag);
		POLL_Entry q2 = entry("Q2", "1", null, tag);
		entry("Q3", "1", null, null);

		// $poll (the public service): one question per identifier, its latest version first
		String pollId = expressions.evaluateDirect("$poll.newPollForTag('AUDIT-Q', 'Lieferantenaudit', 'Jährlich', $extra).result.cockpitId", null,
				Map.of("extra", Map.of("itemIdentifier", "AUD-1")));
		// The template returned the new poll's cockpitId; $extra's itemIdentifier became the
		// poll's identifier, and of Q1 only version 2 was taken, giving two questions for three
		// tagged entries.
		POLL_Poll poll = pollRepository.getById(pollId);
		assertThat(poll.getSubjectMLString_de()).isEqualTo("Lieferantenaudit");
		assertThat(poll.getItemIdentifier()).isEqualTo("AUD-1");
		assertThat(poll.getPollEntries()).containsExactlyInAnyOrder(q1v2, q2).doesNotContain(q1v1);
		// Counting before and after shows that a key naming no tag creates no poll at all, not an
		// empty one.
		long polls = pollRepository.findCount();
		expressions.evaluateDirect("$poll.newPollForTag('NO-TAG', 't', 'd', $extra)", null, Map.of("extra", Map.of()));
		assertThat(pollRepository.findCount()).isEqualTo(polls);

		// IPOLL_Service (as governance calls it): the tag by its reference, then a response sheet for an object
		IPOLL_Poll byRef = poll_Service.newPollForTag("module_1_1-tag-tag_tag^AUDIT-Q", "Audit", null, null);
		assertThat(byRef.getPollEntries()).hasSize(2);
		// A tag that exists but has no questions gives null instead of a poll.
		assertThat(poll_Service.newPollForTag(tag("EMPTY", null).getId(), "Leer", null, null)).isNull();
		SERVICE_SoftwareFeature feature = featureRepository.save(featureRepository.getNewWithDefaults());
		// The last map sets fields on the new response, here its state; the second argument links
		// it to the object by id.
		IPOLL_Response response = poll_Service.requestResponse(byRef, feature.getId(), "Antwortbogen", null, Map.of("currentstategroup", STATE_statusgroup.OPEN));
		assertThat(responseRepository.getById(response.getId()).getForPoll()).isEqualTo(byRef);
		assertThat(response.getObjectInstance()).isEqualTo(feature.getId());
		assertThat(response.getCurrentstategroup()).isEqualTo(STATE_statusgroup.OPEN);
		// An id that names no object still yields a response, only without objectInstance.
		assertThat(poll_Service.requestResponse(byRef, "unknown", "x", null, null).getObjectInstance()).isNull();
	}

	@Test
	void answersAreReadAndWrittenThroughPoll() {
		POLL_Entry question = entry("R1", "1", RATING, null);
		POLL_Response response = response(poll("Bewertung", question), STATE_statusgroup.OPEN);
		// The signed-in ADMIN is the assignment the answer write below must record as resolver.
		ORGANIZATION_Assignment me = signedIn("poll-admin", "ADMIN");
		// Both $poll calls take the response id and the question id first, quoted as template
		// string literals.
		String ids = "'" + response.getId() + "', '" + question.getId() + "'";

		// Two calls in one template: the first writes 'mat2' under rating in the answer's data and
		// creates the answer; the second path starts with instance. and so sets the answer's own
		// currentstategroup field instead of its data.
		expressions.evaluateDirect("$poll.updateResponseValue(" + ids + ", 'rating', 'mat2')$poll.updateResponseValue(" + ids
				+ ", 'instance.currentstategroup', 'COMPLETED')", null, Map.of());
		// Cast because getResponse returns the interface; the answer now holds the data, the
		// COMPLETED state, the signed-in assignment as resolver and a resolution date.
		POLL_ResponseEntry answer = (POLL_ResponseEntry) poll_Service.getResponse(response.getId(), question.getId(), false);
		assertThat(poll_Service.getResponseData(answer)).containsEntry("rating", "mat2");
		assertThat(answer.getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
		assertThat(answer.getResolvedBy()).isEqualTo(me);
		assertThat(answer.getResolutionDate()).isNotNull();
		// Reading mirrors writing: 'rating' comes from the data and 'instance.resolvedById' from
		// the field, joined by the literal '|'.
		assertThat(expressions.evaluateDirect("$poll.getResponseValue(" + ids + ", 'rating')|$poll.getResponseValue(" + ids + ", 'instance.resolvedById')",
				null, Map.of())).isEqualTo("mat2|" + me.getId());
		// Of the three allowed values only the two objects are iterated; the bare "x" is left out.
		assertThat(expressions.evaluateDirect("#foreach($v in $poll.getResponseAllowedValuesList('" + question.getId() + "', 'rating'))$v.key=$v.name;#end", null,
				Map.of())).isEqualTo("1=low;2=high;");

		// the answer is made once; unknown ids and data that is no JSON give nothing
		assertThat(answerRepository.find()).hasSize(1);
		// An unknown question id gives null rather than a new answer.
		assertThat(poll_Service.getResponse(response.getId(), "unknown", true)).isNull();
		// Access to an existing response and question is allowed, to an unknown response denied.
		assertThat(poll_Service.isAccessAllowed(response.getId(), question.getId(), false)).isTrue();
		assertThat(poll_Service.isAccessAllowed("unknown", question.getId(), false)).isFalse();
		// Not saved here; data that is no JSON reads as an empty map instead of failing, as does
		// the entry definition of an unknown id.
		answer.setResponseData("no json");
		assertThat(poll_Service.getResponseData(answer)).isEmpty();
		assertThat(poll_Service.getEntryDefinition("unknown")).isEmpty();
	}

	@Test
	void formDataIsTheAnswerWhileTheResponseIsOpen() throws Exception {
		POLL_Entry question = entry("F1", "1", RATING, null);
		// The question gets a form definition, which the form data endpoint below serves.
		question.setBaseForm(formRepository.save(formRepository.getNewWithDefaults()));
		POLL_Poll poll = poll("Formular", question);
		POLL_Response open = response(poll, STATE_statusgroup.INPROGRESS);
		POLL_Response done = response(poll, STATE_statusgroup.COMPLETED);
		// Path of the question's form endpoint; the response query at the end expects this same
		// path.
		String form = "/rest/data/module_1_1-poll-poll_entry/" + question.getId() + "/form";

		// Posting the response and question ids while the response is INPROGRESS answers with the
		// answer entity and creates the answer the next line finds.
		mvc.perform(post(form).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"responseId\":\"" + open.getId() + "\",\"questionId\":\"" + question.getId() + "\"}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.entity").value("module_1_1-poll-poll_responseentry"));
		assertThat(poll_Service.getResponse(open.getId(), question.getId(), false)).isNotNull();
		// Reading the form for a COMPLETED response gives 404, while a missing questionId or an
		// unknown responseId gives 403; the query that follows expects the active question to
		// offer this endpoint with the response id as override parameter.
		mvc.perform(get(form).param("responseId", done.getId()).param("questionId", question.getId()).with(admin())).andExpect(status().isNotFound());
		mvc.perform(get(form).param("responseId", open.getId()).with(admin())).andExpect(status().isForbidden());
		mvc.perform(get(form).param("responseId", "unknown").param("questionId", question.getId()).with(admin())).andExpect(status().isForbidden());

		// the question of a response offers its form with the response and question ids
		mvc.perform(get("/rest/query/$poll.pollResponse").param("responseId", open.getId()).param("questionId", question.getId())
				.param("format", "DEFAULTWITHRELATED").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.activeQuestion.value.customFields.form[0].formEndpoint").value(form))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.activeQuestion.value.customFields.form[0].overrideParams.responseId").value(open.getId()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.activeQuestion.value.customFields.currentstategroup.value").doesNotExist());
	}

	@Test
	void responsesShowTheirQuestionsAndProgress() throws Exception {
		POLL_Entry a = entry("P-A", "1", null, null);
		POLL_Entry b = entry("P-B", "1", null, null);
		POLL_Entry c = entry("P-C", "1", null, null);
		// The poll is built in the order c, a, b, yet the query must list the questions as P-A,
		// P-B, P-C; the response points at a as its object.
		POLL_Response response = response(poll("Fortschritt", c, a, b), STATE_statusgroup.INPROGRESS);
		response.setObjectInstance(a.getId());
		// Two of three answers are COMPLETED, so 2/3 is expected as progressInPerc 67.0.
		answer(response, a, STATE_statusgroup.COMPLETED, null, null);
		answer(response, b, STATE_statusgroup.COMPLETED, null, null);
		answer(response, c, STATE_statusgroup.INPROGRESS, null, null);

		// With questionId b, b becomes the active question and shows its answer's COMPLETED state.
		mvc.perform(get("/rest/query/$poll.pollResponse").param("responseId", response.getId()).param("questionId", b.getId())
				.param("format", "DEFAULTWITHRELATED").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.progressInPerc.value").value(67.0))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.activeQuestion.value.cockpitId").value(b.getId()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.activeQuestion.value.customFields.currentstategroup.value").value("COMPLETED"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.questions.value[*].customFields.itemIdentifier", contains("P-A", "P-B", "P-C")))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.objectInstance.value").value(a.getId()));
		// without a question the first one is active; an unknown response gives an empty entry
		mvc.perform(get("/rest/query/$poll.pollResponse").param("responseId", response.getId()).param("format", "DEFAULTWITHRELATED").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.activeQuestion.value.cockpitId").value(a.getId()));
		// An unknown response still returns a result set, whose first entry has no cockpitId;
		// without questionId the active question was a, the first in listed order.
		mvc.perform(get("/rest/query/$poll.pollResponse").param("responseId", "unknown").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].cockpitId").doesNotExist());
	}

	@Test
	void queriesListPollsEntriesAndRatedAnswersOfAnObject() throws Exception {
		SERVICE_SoftwareFeature feature = featureRepository.save(featureRepository.getNewWithDefaults());
		TAG_Tag root = tag("ROOT", null);
		// Tag chain ROOT, AREA, DOMAIN; the rated question hangs on DOMAIN, which the entries
		// query reports as its domain.
		TAG_Tag domain = tag("DOMAIN", tag("AREA", root));
		POLL_Entry rated = entry("Q-RATED", "1", RATING, domain);
		// Both questions are linked to the feature, so queries suffixed with its id find them.
		rated.getEntryFeatures().add(feature);
		POLL_Entry other = entry("Q-OTHER", "1", null, null);
		other.getEntryFeatures().add(feature);
		POLL_Response response = response(poll("Abfrage", rated, other), STATE_statusgroup.OPEN);
		ORGANIZATION_Assignment by = signedIn("poll-rater", "ADMIN");
		// Three answers: a COMPLETED one rated mat3, a COMPLETED one without rating and an OPEN
		// one rated mat1; the responses query expects only the first.
		POLL_ResponseEntry ratedAnswer = answer(response, rated, STATE_statusgroup.COMPLETED, "{\"rating\":\"mat3\",\"comment\":\"gut\"}", by);
		answer(response, other, STATE_statusgroup.COMPLETED, "{\"comment\":\"ohne Bewertung\"}", by);
		answer(response, other, STATE_statusgroup.OPEN, "{\"rating\":\"mat1\"}", null);
		// An audit entry for the DOMAIN tag inside an audit plan entry; through that tag the
		// entries query reports the plan entry as the rated question's auditPlan.
		GOVERNANCE_AuditEntry auditEntry = auditEntryRepository.getNewWithDefaults();
		auditEntry.setPollEntryTag(domain);
		auditEntryRepository.save(auditEntry);
		GOVERNANCE_AuditPlanEntry planEntry = auditPlanEntryRepository.getNewWithDefaults();
		planEntry.getAuditEntries().add(auditEntry);
		auditPlanEntryRepository.save(planEntry);
		// Drops the rater's token before the HTTP requests, which carry their own admin
		// authentication.
		signOut();

		// The query name ends in the feature id; the rated answer's mat3 is expected as
		// ratingValue "3" beside its comment.
		mvc.perform(get("/rest/query/$poll.pollResponsesFor_" + feature.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", contains(ratedAnswer.getId())))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.ratingValue").value("3"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.comment").value("gut"));
		// without prefix the providers that claim the name answer (poll among them); the entries with the fields asked for
		mvc.perform(post("/rest/query/pollEntriesFor_" + feature.getId()).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"format\":\"DEFAULTWITHRELATED\",\"resultFields\":[\"customFields.rating_2_text.value\",\"customFields.domain\",\"customFields.auditPlan\"]}"))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", containsInAnyOrder(rated.getId(), other.getId())))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId=='" + rated.getId() + "')].customFields.rating_2_text").value("Hoch"))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId=='" + rated.getId() + "')].customFields.domain.value").value(domain.getId()))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId=='" + rated.getId() + "')].customFields.auditPlan.value").value(planEntry.getId()));
		// A suffix matching nothing gives an empty data list, not an error.
		mvc.perform(get("/rest/query/$poll.pollEntriesFor_unknown").with(admin())).andExpect(jsonPath("$.result.results[0].data").isEmpty());
		// With a poll id as suffix the same query lists that poll's questions.
		mvc.perform(get("/rest/query/$poll.pollEntriesFor_" + response.getForPoll().getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", containsInAnyOrder(rated.getId(), other.getId())));

		// Plain listings: polls by name, entries, responses and answers by id; allPolls is
		// expected to include the response too.
		mvc.perform(get("/rest/query/$poll.polls").with(admin())).andExpect(jsonPath("$.result.results[0].data[*].name", hasItem("Abfrage")));
		// Suffix x names no tag, so there are no roots.
		mvc.perform(get("/rest/query/$poll.pollRootsWithTag_x").with(admin())).andExpect(jsonPath("$.result.results[0].data").isEmpty());
		mvc.perform(get("/rest/query/$poll.entries").with(admin())).andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(rated.getId())));
		mvc.perform(get("/rest/query/$poll.responses").with(admin())).andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(response.getId())));
		mvc.perform(get("/rest/query/$poll.allPolls").with(admin())).andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(response.getId())));
		mvc.perform(get("/rest/query/$poll.responseentries").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(ratedAnswer.getId())));
	}

	@Test
	void searchFindsPollsWithTheirQuestionTree() throws Exception {
		POLL_Entry question = entry("T1", "1", null, null);
		// The question is added twice; the tree expects a single child under the poll.
		poll("Wartungsumfrage", question, question);

		// The lower-case query still finds the poll, and TREELIST gives it a tree rooted at the
		// poll's label whose child carries the query $risk.aggregationModelDashboard.
		mvc.perform(get("/rest/search").param("q", "wartungsumfrage").param("format", "TREELIST").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].name", hasItem("Wartungsumfrage")))
				.andExpect(jsonPath("$.result.results[*].data[?(@.name=='Wartungsumfrage')].customFields.tree[0].label").value("Wartungsumfrage"))
				.andExpect(jsonPath("$.result.results[*].data[?(@.name=='Wartungsumfrage')].customFields.tree[0].children.length()").value(1))
				.andExpect(jsonPath("$.result.results[*].data[?(@.name=='Wartungsumfrage')].customFields.tree[0].children[0].data.search.queryName")
						.value("$risk.aggregationModelDashboard"));
		// questions are searched only as their entity
		mvc.perform(get("/rest/search").param("q", "Frage T1").with(admin())).andExpect(jsonPath("$.result.results[*].data[*].name").isEmpty());
		// A search without entity found no question by its subject; naming the poll entry entity
		// finds it.
		mvc.perform(get("/rest/search").param("q", "Frage T1").param("entity", "module_1_1-poll-poll_entry").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(question.getId())));
	}

	@Test
	void theAclBeanGuardsPollsResponsesAndAnswers() {
		POLL_Entry question = entry("ACL", "1", null, null);
		POLL_Poll poll = poll("Zugriff", question);
		POLL_Response open = response(poll, STATE_statusgroup.OPEN);
		POLL_Response completed = response(poll, STATE_statusgroup.COMPLETED);
		// The chain that grants access: me as team member, the team with full access on the audit
		// type, a plan entry of that type, and the open response attached to the plan entry.
		PROJECT_Team team = teamRepository.getNewWithDefaults();
		GOVERNANCE_AuditType auditType = auditTypeRepository.getNewWithDefaults();
		// Signed in as a plain USER, so no check below passes through the ADMIN role until the
		// token is swapped at the end.
		ORGANIZATION_Assignment me = signedIn("poll-user", "USER");
		PROJECT_Member member = memberRepository.getNewWithDefaults();
		member.setAssignment(me);
		team.setTeammembers(List.of(memberRepository.save(member)));
		auditType.getFullAccessForTeams().add(teamRepository.save(team));
		GOVERNANCE_AuditPlanEntry planEntry = auditPlanEntryRepository.getNewWithDefaults();
		planEntry.setAuditType(auditTypeRepository.save(auditType));
		open.setForAuditPlanEntry(auditPlanEntryRepository.save(planEntry));

		// polls and responses are read-only; answers of a completed response are closed
		assertThat(persistence.accessGranted(poll, AccessFor.EDIT)).isFalse();
		// Even the team member gets no EDIT on the poll or the response; an answer of a COMPLETED
		// response is denied even READ though the answer itself is OPEN.
		assertThat(persistence.accessGranted(open, AccessFor.EDIT)).isFalse();
		assertThat(persistence.accessGranted(answer(completed, question, STATE_statusgroup.OPEN, null, null), AccessFor.READ)).isFalse();
		// open answers are granted; a resolved one to its resolver, else as its response (the team of the audit plan entry's type)
		assertThat(persistence.accessGranted(answer(open, question, STATE_statusgroup.OPEN, null, null), AccessFor.EDIT)).isTrue();
		// Response other has no plan entry, so only the resolver rule grants me READ; the
		// completed unresolved answer of open passes through the team of its response.
		POLL_Response other = response(poll, STATE_statusgroup.INPROGRESS);
		assertThat(persistence.accessGranted(answer(other, question, STATE_statusgroup.COMPLETED, null, me), AccessFor.READ)).isTrue();
		assertThat(persistence.accessGranted(answer(open, question, STATE_statusgroup.COMPLETED, null, null), AccessFor.READ)).isTrue();
		assertThat(persistence.accessGranted(open, AccessFor.READ)).isTrue();
		// the owner and admins pass; FIND_INTERNAL is not checked
		poll.setSecownerassignment(me);
		// Being owner grants EDIT on the poll; FIND_INTERNAL passes even for the completed
		// response.
		assertThat(persistence.accessGranted(poll, AccessFor.EDIT)).isTrue();
		assertThat(persistence.accessGranted(completed, AccessFor.FIND_INTERNAL)).isTrue();
		// The same user with the ADMIN role is granted EDIT on the completed response.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("poll-user", "n/a", AuthorityUtils.createAuthorityList("ADMIN")));
		assertThat(persistence.accessGranted(completed, AccessFor.EDIT)).isTrue();
	}

	@Test
	void theRolesOfTheAuditTypeGetFullAccessToItsResponses() {
		// A role saved once and put into the audit type's full-access roles; an audit of that type
		// is then attached to the response.
		com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role auditors = new com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role(true);
		auditors.setSubjectMLString_de("Auditoren");
		auditors = roleRepository.save(auditors);
		GOVERNANCE_AuditType auditType = auditTypeRepository.getNewWithDefaults();
		auditType.getFullAccessForRoles().add(auditors);
		com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit audit = auditRepository.getNewWithDefaults();
		audit.setAuditType(auditTypeRepository.save(auditType));
		POLL_Response response = response(poll("Audit", entry("AUD", "1", null, null)), STATE_statusgroup.OPEN);
		response.setForAudit(auditRepository.save(audit));
		responseRepository.save(response);

		// Neither signed-in user holds ADMIN, so only the role link decides: the outsider is
		// denied READ.
		signedIn("poll-outsider", "USER");
		assertThat(persistence.accessGranted(response, AccessFor.READ)).isFalse();
		ORGANIZATION_Assignment auditor = signedIn("poll-auditor", "USER");
		// The role is added to the auditor's assignment after signing in and saved; the check that
		// follows grants READ.
		auditor.addProcessRoles(auditors);
		assignmentRepository.save(auditor);
		assertThat(persistence.accessGranted(response, AccessFor.READ)).isTrue();
	}
}

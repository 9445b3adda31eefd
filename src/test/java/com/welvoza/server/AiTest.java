/*
 * Drives the AI features against a local AI server, started once on port 8095 for the whole class,
 * whose received prompts the tests read back. Each back end is switched on inside a test by
 * setting its key system property. An after-each hook clears all three keys so that no key carries
 * into the next test. Chat answers go through the REST comment endpoint and are read back from the
 * message repository, while rules and form previews are also reached through expression evaluation
 * with $ai. Clusters are checked through the search, query and context endpoints.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.ai.service.AI_Service;
import com.welvoza.apps.processmgmt.facade.model.ProcessVariable;
import com.welvoza.server.core.domain.module_1_1.ai.ai_cluster.AI_Cluster;
import com.welvoza.server.core.domain.module_1_1.ai.ai_ruledatamapping.AI_RuleDataMapping;
import com.welvoza.server.core.domain.module_1_1.ai.ai_simplerule.AI_SimpleRule;
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.crm.crm_targetgroup.CRM_Targetgroup;
import com.welvoza.server.core.facade.ai.CockpitAIPublicService;
import com.welvoza.server.core.repository.module_1_1.ai.ai_cluster.AI_ClusterRepository;
import com.welvoza.server.core.repository.module_1_1.ai.ai_ruledatamapping.AI_RuleDataMappingRepository;
import com.welvoza.server.core.repository.module_1_1.ai.ai_simplerule.AI_SimpleRuleRepository;
import com.welvoza.server.core.repository.module_1_1.chat.chat_channel.CHAT_ChannelRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_message.COMM_MessageRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_targetgroup.CRM_TargetgroupRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.stubs.ai.AI_StandInServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * AI: answers in AI chat channels, form previews and the other back ends (the AI
 * stand-in as Gemini, ChatGPT and Copilot), AI simple rules through $ai, and the clusters' search,
 * query and context.
 */
class AiTest extends CockpitTestBase {

	/**
	 * Entity identifier placed in the comment URL path to address chat channels.
	 */
	private static final String CHANNEL = "module_1_1-chat-chat_channel";

	private static AI_StandInServer ai;

	@Autowired private ExpressionEvaluationService expressionEvaluationService;
	@Autowired private CockpitAIPublicService ai_PublicService;
	@Autowired private AI_Service ai_Service;
	@Autowired private CHAT_ChannelRepository channelRepository;
	@Autowired private COMM_MessageRepository messageRepository;
	@Autowired private AI_SimpleRuleRepository ruleRepository;
	@Autowired private AI_RuleDataMappingRepository mappingRepository;
	@Autowired private AI_ClusterRepository clusterRepository;
	@Autowired private CRM_TargetgroupRepository targetgroupRepository;

	@BeforeAll
	static void startAi() throws Exception {
		// A fixed port; start may throw, which fails the whole class before any test runs.
		ai = new AI_StandInServer(8095);
		ai.start();
	}

	@AfterAll
	static void stopAi() {
		ai.stop();
	}

	@AfterEach
	void clearKeys() {
		// Clearing after each test keeps a key set in one test from changing the no-key answers
		// that another test expects.
		System.clearProperty("cockpit.ai.gemini.key");
		System.clearProperty("cockpit.ai.chatgpt.key");
		System.clearProperty("cockpit.ai.copilot.key");
	}

	private List<String> messagesIn(String channelId) {
		// Loads every message and filters in memory by channel id, returning the German
		// descriptions in repository order.
		return messageRepository.find().stream().filter(m -> channelId.equals(m.getInChannelId())).map(COMM_Message::getDescriptionMLString_de)
				.collect(Collectors.toList());
	}

	private void postMessage(String channelId, String body) throws Exception {
		// The body is spliced into the JSON text as it is, so callers write JSON escapes such as
		// \r\n themselves. The request runs as admin and must answer 200.
		mvc.perform(post("/rest/commapp/comment/" + CHANNEL + "/" + channelId).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"messageSubject\":\"s\",\"messageBody\":\"" + body + "\"}")).andExpect(status().isOk());
	}

	@Test
	void aiChannelsGetGeminisAnswerPosted() throws Exception {
		// Creates the channel through the chat expression, then finds it by its German subject,
		// since the expression's result is not used.
		expressionEvaluationService.evaluateDirect("$chat.createPublicGroupChannel('AI: opening hours')", null, new HashMap<>());
		CHAT_Channel channel = channelRepository.find().stream().filter(c -> "AI: opening hours".equals(c.getSubjectMLString_de())).findFirst().orElseThrow();

		// without a key the answer is the note that none is set
		postMessage(channel.getId(), "When do you open?");
		// Without a key, the posted answer is the configuration note.
		assertThat(messagesIn(channel.getId())).contains("**Google Gemini API** key is not configured.");

		// with one, the prompt asks for HTML and every line break of the answer becomes an empty line
		System.setProperty("cockpit.ai.gemini.key", "test-key");
		// The Java literal holds backslash escapes, so the JSON parser turns them into a real
		// CRLF. The prompt gets " im HTML Format" appended, and the CRLF in the answer comes back
		// as "\n\n": Answer to: Monday?, an empty line, Tuesday? im HTML Format.
		postMessage(channel.getId(), "Monday?\\r\\nTuesday?");
		assertThat(ai.getReceived()).contains("Monday?\r\nTuesday? im HTML Format");
		assertThat(messagesIn(channel.getId())).contains("Answer to: Monday?\n\nTuesday? im HTML Format");
	}

	@Test
	void formPreviewIsTheJsonOfGeminisAnswer() {
		System.setProperty("cockpit.ai.gemini.key", "test-key");
		// The list mixes a ProcessVariable with a plain string, and only amount shows up as a form
		// property, so entries that are not variables are skipped.
		List<Object> variables = List.of(new ProcessVariable("amount", "float", "Amount", false), "not a variable");
		// The request's trailing dot and space are gone from formName. The reply starts with a
		// newline and a JSON object, with no code fences.
		String form = ai_PublicService.createFormPreview("Create a user form for the process with name Refund. ", variables);
		assertThat(form).startsWith("\n{").doesNotContain("```");
		assertThat((String) JsonPath.read(form, "$.formName")).isEqualTo("Create a user form for the process with name Refund");
		assertThat((List<String>) JsonPath.read(form, "$.formProperties[*].itemIdentifier")).containsExactly("amount");
		// The last received prompt lists each variable as its identifier followed by its quoted
		// name, and it ends with the JSON-only instruction.
		assertThat(ai.getReceived().get(ai.getReceived().size() - 1)).contains("Reuse the following form fields if applicable:\n- amount: \n   Name: 'Amount'\n")
				.endsWith("Return the JSON part only.");

		// through $ai, as the expressions reach it; without a key the note comes back as it is
		System.clearProperty("cockpit.ai.gemini.key");
		// Without the key, $ai returns the configuration note as the evaluated string instead of
		// failing the evaluation.
		assertThat(expressionEvaluationService.evaluateDirect("$ai.createFormPreview('Form. ', $vars)", null, Map.of("vars", variables)))
				.isEqualTo("**Google Gemini API** key is not configured.");
	}

	@Test
	void chatGptAndCopilotAnswerWithTheirKeys() {
		// With no key, the local server answers 401, and each service returns a "Failed to get
		// response" message instead of throwing.
		assertThat(ai_Service.getChatGptResponse("Hello")).isEqualTo("Failed to get response from ChatGPT: ChatGPT answered 401: You didn't provide an API key.");
		assertThat(ai_Service.getCopilotResponse("Hello")).startsWith("Failed to get response from Copilot: Copilot answered 401");

		System.setProperty("cockpit.ai.chatgpt.key", "test-key");
		System.setProperty("cockpit.ai.copilot.key", "test-key");
		// With the keys set, the local server echoes the prompt after "Answer to:", so Hello gives
		// "Answer to: Hello".
		assertThat(ai_Service.getChatGptResponse("Hello")).isEqualTo("Answer to: Hello");
		assertThat(ai_Service.getCopilotResponse("Hi there")).isEqualTo("Answer to: Hi there");
	}

	@Test
	void simpleRuleGivesTheActionOfEachOfItsMappings() {
		// Only this rule gets the external key DISCOUNT, by which applySimpleRule finds it. The
		// rule named other is saved to show that its mapping is not picked.
		AI_SimpleRule rule = ruleRepository.getNewWithDefaults();
		rule.setObjexternalkey("DISCOUNT");
		ruleRepository.save(rule);
		AI_SimpleRule other = ruleRepository.save(ruleRepository.getNewWithDefaults());
		AI_RuleDataMapping discount = mapping(rule, "#set($d = $data.total / 10)$d", 2, false);
		AI_RuleDataMapping label = mapping(rule, "order of $data.customer", null, false);
		// The disabled mapping and the other rule's mapping must both be left out, which gives a
		// result size of 2.
		mapping(rule, "disabled", 3, true);
		mapping(other, "not this rule", 1, false);

		// The result is keyed by mapping id, which is why a and b carry the saved ids. A total of
		// 120 divided by 10 gives 12 for the discount, and the label's null sort order comes back
		// as 1.
		String result = expressionEvaluationService.evaluateDirect(
				"#set($r = $ai.applySimpleRule('DISCOUNT', $order).result)$r.size()|$r.get($a).triggeractionEvalResult|$r.get($b).triggeractionEvalResult|$r.get($b).triggerSortOrder",
				null, Map.of("order", Map.of("total", 120, "customer", "Miller"), "a", discount.getId(), "b", label.getId()));
		assertThat(result).isEqualTo("2|12|order of Miller|1");

		// a rule set gives an empty response
		assertThat(ai_PublicService.applyRule("any", Map.of()).getResult()).isNull();
	}

	/** A mapping of the rule without precondition; a disabled one is not applied. */
	private AI_RuleDataMapping mapping(AI_SimpleRule rule, String action, Integer sortOrder, boolean disabled) {
		// getNewWithDefaults fills the default fields before the rule, action, order and flag are
		// set. The saved mapping is returned so that its id can key the result.
		AI_RuleDataMapping mapping = mappingRepository.getNewWithDefaults();
		mapping.setForRule(rule);
		mapping.setTriggeraction(action);
		mapping.setTriggerSortOrder(sortOrder);
		mapping.setTriggerDisabled(disabled);
		return mappingRepository.save(mapping);
	}

	@Test
	void clustersAreFoundQueriedAndShowTheirTargetGroup() throws Exception {
		// A target group and a cluster linked to it are saved. The cluster is then found by
		// search, listed by $ai.clusters, and shown with its group in its context.
		CRM_Targetgroup group = targetgroupRepository.getNewWithDefaults();
		group.setSubjectMLString_de("Loyal customers");
		targetgroupRepository.save(group);
		AI_Cluster cluster = clusterRepository.getNewWithDefaults();
		cluster.setSubjectMLString_de("Premium buyers");
		cluster.setTargetGroup(group);
		clusterRepository.save(cluster);

		mvc.perform(get("/rest/search").param("q", "Premium").with(admin())).andExpect(status().isOk()).andExpect(content().string(containsString("Premium buyers")));
		mvc.perform(get("/rest/query/$ai.clusters").with(admin())).andExpect(status().isOk()).andExpect(content().string(containsString("Premium buyers")));
		// The context answer names the relation ai_Cluster_targetGroup and carries the group's
		// German subject.
		mvc.perform(get("/rest/context/" + cluster.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("ai_Cluster_targetGroup"))).andExpect(content().string(containsString("Loyal customers")));
	}
}

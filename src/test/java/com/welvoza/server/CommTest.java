/*
 * Checks chat and communication features against the shared started program. The class starts a
 * GreenMail SMTP server on localhost:2525 and a push server on port 8093, path /push/send, once
 * before all its tests and stops both after them. Both are static, so mails and pushes from
 * earlier tests stay visible to later ones. Tests build data through repositories, through `$chat`
 * and `$comm` expressions run by `eval`, and through REST calls as the administrator. They then
 * check JSON answers, stored entities, received mails, received pushes and counts of notification
 * events. Reads of lazy relations are wrapped in `transaction`, which is rebuilt from the
 * transaction manager before each test.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.comm.service.CHAT_PublicSerice;
import com.welvoza.apps.content.model.CONTENT_DocumentWithStream;
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.comm.comm_newsentry.COMM_NewsEntry;
import com.welvoza.server.core.domain.module_1_1.comm.comm_rating.COMM_Rating;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.event.CockpitAIRequest;
import com.welvoza.server.core.event.CockpitAIRequestDetails;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channeltype.CHAT_ChannelType;
import com.welvoza.server.core.facade.notification.INOTIFICATION_Servce;
import com.welvoza.server.core.repository.module_1_1.chat.chat_channel.CHAT_ChannelRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_comment.COMM_CommentRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_email.COMM_EMailRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_message.COMM_MessageRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_newsentry.COMM_NewsEntryRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_rating.COMM_RatingRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_image.CONTENT_ImageRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contributor.DTX_ContributorRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.stubs.push.PUSH_StandInServer;

import io.promind.adapter.facade.domain.module_1_1.comm.comm_message.COMMMessageImpl;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.notifications.NotificationTarget;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Communication: chat channels and messages over REST and $chat, comments and ratings,
 * mails ($comm, GreenMail as the mail server) and push notifications (the push stand-in), the
 * notification panel, the search providers, named queries, history, change set and hook.
 */
class CommTest extends CockpitTestBase {

	/**
	 * The entity path segment of chat channels in REST URLs, for example
	 * /rest/commapp/comment/{CHANNEL}/{id}.
	 */
	private static final String CHANNEL = "module_1_1-chat-chat_channel";
	/**
	 * Used both as a REST path segment and as the entity name that `$comm` functions take.
	 */
	private static final String NEWS = "module_1_1-comm-comm_newsentry";

	private static GreenMail greenMail;
	/**
	 * Keeps every push it receives; checks use `anySatisfy` because pushes from other tests may be
	 * present.
	 */
	private static PUSH_StandInServer push;

	@Autowired private ExpressionEvaluationService expressionEvaluationService;
	@Autowired private CHAT_ChannelRepository channelRepository;
	@Autowired private COMM_MessageRepository messageRepository;
	@Autowired private COMM_EMailRepository mailRepository;
	@Autowired private COMM_RatingRepository ratingRepository;
	@Autowired private COMM_NewsEntryRepository newsRepository;
	@Autowired private ORGANIZATION_AssignmentRepository assignmentRepository;
	@Autowired private CRM_PersonRepository personRepository;
	@Autowired private CONTENT_ImageRepository imageRepository;
	@Autowired private CONTENT_DocumentRepository documentRepository;
	/**
	 * Counts notification events per assignment id, object id and target (ONLINE or PUSH).
	 */
	@Autowired private INOTIFICATION_Servce notificationService;
	/**
	 * Sends direct messages between two assignments outside any REST request.
	 */
	@Autowired private CHAT_PublicSerice chat_PublicService;
	@Autowired private COMM_CommentRepository commentRepository;
	@Autowired private DTX_ContributorRepository contributorRepository;
	/**
	 * Supplies the client's data folder, the only place attachments by path are taken from.
	 */
	@Autowired private UserContextUtil userContext;
	@Autowired private com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository roleRepository;
	@Autowired private com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository loginRepository;
	/**
	 * Used to add a listener that records `CockpitAIRequest` events.
	 */
	@Autowired private ConfigurableApplicationContext context;
	@Autowired private PlatformTransactionManager transactionManager;
	private TransactionTemplate transaction;

	@BeforeEach
	void transactionTemplate() {
		transaction = new TransactionTemplate(transactionManager);
	}

	@BeforeAll
	static void startServers() throws Exception {
		// SMTP only, on the fixed port 2525 of localhost.
		greenMail = new GreenMail(new ServerSetup(2525, "localhost", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		// Pushes are received on port 8093 under /push/send.
		push = new PUSH_StandInServer(8093, "/push/send");
		push.start();
	}

	@AfterAll
	static void stopServers() {
		greenMail.stop();
		push.stop();
	}

	/**
	 * Runs an expression with no context object, exposing `params` as variables, and returns the
	 * rendered text.
	 */
	private String eval(String expression, Map<String, Object> params) {
		return expressionEvaluationService.evaluateDirect(expression, null, params);
	}

	/** A public group channel made through $chat (without a signed-in user, so without admin). */
	private CHAT_Channel publicChannel(String name) {
		// The channel is found again by its German subject and the first match is taken, so each
		// test uses a name of its own. If no channel has that name, `orElseThrow` fails the test.
		eval("$chat.createPublicGroupChannel('" + name + "')", new HashMap<>());
		return channelRepository.find().stream().filter(c -> name.equals(c.getSubjectMLString_de())).findFirst().orElseThrow();
	}

	private ORGANIZATION_Assignment adminAssignment() {
		// The assignment whose user is "admin". The lookup runs in a transaction because reading
		// `getUser()` may load a relation. It throws if no such assignment exists.
		return transaction.execute(status -> assignmentRepository.find().stream()
				.filter(a -> a.getUser() != null && "admin".equals(a.getUser().getUsername())).findFirst().orElseThrow());
	}

	private String postMessage(String channelId, String body) throws Exception {
		// The body is put into the JSON without escaping, so it must not contain a quote or a
		// backslash. The raw answer is returned for callers that parse it.
		return mvc.perform(post("/rest/commapp/comment/" + CHANNEL + "/" + channelId).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"messageSubject\":\"s\",\"messageBody\":\"" + body + "\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
	}

	@Test
	void channelsAreListedAndMessagesPostedIntoThem() throws Exception {
		CHAT_Channel channel = publicChannel("Harbour crew");
		// `$chat.createPublicGroupChannel` makes a GROUP channel flagged as public internally.
		assertThat(channel.getChanneltype()).isEqualTo(CHAT_ChannelType.GROUP);
		assertThat(channel.getPublicChannelInternal()).isTrue();

		// An empty `q` lists all channels, and the answer carries at least one form action.
		mvc.perform(get("/rest/commapp/channels").param("q", "").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].name", hasItem("Harbour crew")))
				.andExpect(jsonPath("$.formActions[0].name").exists());
		// Posting to a channel returns a single entry whose message endpoint includes the channel
		// id.
		mvc.perform(post("/rest/commapp/channel/" + channel.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.length()").value(1))
				.andExpect(jsonPath("$.result[0].messagesRefInfo.endpoints[0].endpoint").value(containsString(channel.getId())));
		// A query string that matches nothing must not produce an entry named after it.
		mvc.perform(post("/rest/commapp/channels").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"queryString\":\"zzz-none\"}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result[*].name", not(hasItem("zzz-none"))));

		String created = postMessage(channel.getId(), "Ship arrives at noon");
		assertThat(JsonPath.<Object>read(created, "$.result")).isNotNull();
		// The message body is stored as the message's German description; exactly one such message
		// must exist, in the channel posted to.
		List<COMM_Message> messages = messageRepository.find().stream().filter(m -> "Ship arrives at noon".equals(m.getDescriptionMLString_de())).toList();
		assertThat(messages).hasSize(1);
		assertThat(messages.get(0).getInChannelId()).isEqualTo(channel.getId());

		// the channel's messages as named query, the notification panel and the history of the channel
		mvc.perform(get("/rest/query/$chat.messages").param("channelId", channel.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(content("Ship arrives at noon"));
		mvc.perform(get("/rest/notifications").with(admin())).andExpect(status().isOk()).andExpect(content("Ship arrives at noon"));
		mvc.perform(get("/rest/history/" + CHANNEL + "/" + channel.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(content("Ship arrives at noon"));
		mvc.perform(get("/rest/query/$chat.mychannels").with(admin())).andExpect(status().isOk()).andExpect(content("Harbour crew"));
		mvc.perform(get("/rest/query/$chat.channels").with(admin())).andExpect(status().isOk()).andExpect(content("Harbour crew"));
		mvc.perform(get("/rest/search").param("q", "Harbour").with(admin())).andExpect(status().isOk()).andExpect(content("Harbour crew"));
	}

	@Autowired private com.welvoza.server.core.repository.module_1_1.role.role_customer.ROLE_CustomerRepository customerRepository;

	/** A customer role that the query names is offered as a channel as well (the roles' message channels). */
	@Test
	void customerRolesNamedByTheQueryAreOfferedAsChannels() throws Exception {
		publicChannel("Kundenkanal");
		com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer customer = customerRepository.getNewWithDefaults();
		customer.setSubjectMLString_de("Reederei Albatros");
		customerRepository.save(customer);
		mvc.perform(get("/rest/commapp/channels").param("q", "albatros").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].name", hasItem("Reederei Albatros")));
	}

	@Autowired private com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository taskRepository;

	@Test
	void aTaskIsAddedToAMessageAsReference() throws Exception {
		CHAT_Channel channel = publicChannel("Pumpenteam");
		postMessage(channel.getId(), "Pumpe prüfen");
		String messageId = messageRepository.find().stream().filter(m -> "Pumpe prüfen".equals(m.getDescriptionMLString_de())).findFirst().orElseThrow().getId();
		com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task task = taskRepository.getNewWithDefaults();
		task.setSubjectMLString_de("Pumpe tauschen");
		String taskId = taskRepository.save(task).getId();
		// A facade object carrying only the task's id is enough for `$chat.addAsReference` to find
		// the task.
		io.promind.adapter.facade.domain.module_1_1.task.task_task.TASKTaskImpl ref = new io.promind.adapter.facade.domain.module_1_1.task.task_task.TASKTaskImpl();
		ref.setCockpitId(taskId);

		// The message is passed by id and the task as the facade object; the map is copied into a
		// `HashMap`, since `Map.of` gives one that cannot be changed.
		eval("$chat.addAsReference($m, $t)", new HashMap<>(Map.of("m", messageId, "t", ref)));
		// The reference list is a relation of the message, so it is read inside a transaction.
		List<String> refTaskIds = transaction.execute(status -> messageRepository.getById(messageId).getRefTasks().stream().map(t -> t.getId()).toList());
		assertThat(refTaskIds).containsExactly(taskId);
	}

	/**
	 * Matches when the raw answer body contains `text` anywhere, whatever JSON field holds it.
	 */
	private static org.springframework.test.web.servlet.ResultMatcher content(String text) {
		return org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().string(containsString(text));
	}

	/** A channel lists its admin and members by name and photo; a direct channel is named after the other member. */
	@Test
	void channelsShowTheirMembersAndDirectChannelsTheOtherMember() throws Exception {
		ORGANIZATION_Assignment admin = adminAssignment();
		// Builds a photo, a person with it, and the captain's assignment. It also builds a group
		// channel whose admin is the captain and whose member is the administrator, and a direct
		// channel of the two. It returns the group id, the direct id and the photo id.
		String[] ids = transaction.execute(status -> {
			CONTENT_Image photo = imageRepository.getNewWithDefaults();
			photo.setFileName("ahab.png");
			photo = imageRepository.save(photo);
			CRM_Person person = personRepository.getNewWithDefaults();
			person.setFirstname("Kapitaen");
			person.setLastname("Ahab");
			person.setPrimaryImage(photo);
			ORGANIZATION_Assignment captain = assignmentRepository.getNewWithDefaults();
			captain.setIsPerson(personRepository.save(person));
			captain = assignmentRepository.save(captain);
			CHAT_Channel group = channelRepository.getNewWithDefaults();
			group.setSubjectMLString_de("Deck crew");
			group.setChanneltype(CHAT_ChannelType.GROUP);
			group.setChanneladmin(captain);
			group.addChannelmembers(admin);
			CHAT_Channel direct = channelRepository.getNewWithDefaults();
			direct.setSubjectMLString_de("Direkt");
			direct.setChanneltype(CHAT_ChannelType.DIRECT);
			direct.addChannelmembers(admin);
			direct.addChannelmembers(captain);
			return new String[] { channelRepository.save(group).getId(), channelRepository.save(direct).getId(), photo.getId() };
		});
		// A JSONPath filter returns a list, hence `hasItem`. The channel admin is listed first, as
		// the person's first and last name, with the admin flag and the photo id; the member
		// "admin" comes second. Seen by the administrator, the direct channel is named after the
		// captain.
		mvc.perform(get("/rest/commapp/channels").param("q", "").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[?(@.cockpitId == '" + ids[0] + "')].members[0].title", hasItem("Kapitaen Ahab")))
				.andExpect(jsonPath("$.result[?(@.cockpitId == '" + ids[0] + "')].members[0].admin", hasItem(true)))
				.andExpect(jsonPath("$.result[?(@.cockpitId == '" + ids[0] + "')].members[0].primaryImageRef.cockpitId", hasItem(ids[2])))
				.andExpect(jsonPath("$.result[?(@.cockpitId == '" + ids[0] + "')].members[1].title", hasItem("admin")))
				.andExpect(jsonPath("$.result[?(@.cockpitId == '" + ids[1] + "')].name", hasItem("Kapitaen Ahab")));
	}

	@Test
	void membersAreNotifiedAndAiChannelsAskForAnAnswer() throws Exception {
		// The colleague has no login, so it only receives notifications and never sends.
		ORGANIZATION_Assignment colleague = assignmentRepository.getNewWithDefaults();
		colleague.setSubjectMLString_de("Colleague");
		assignmentRepository.save(colleague);
		// The name begins with "AI:", and the test expects a post here to raise one AI request
		// with the post's text as prompt.
		CHAT_Channel channel = publicChannel("AI: helper desk");
		ORGANIZATION_Assignment admin = adminAssignment();
		transaction.executeWithoutResult(status -> {
			// The channel is reloaded without the access check in a transaction, so the two
			// members are added to the managed entity before saving.
			CHAT_Channel stored = channelRepository.getByIdSkipAclCheck(channel.getId());
			stored.addChannelmembers(colleague);
			stored.addChannelmembers(admin);
			channelRepository.save(stored);
		});

		List<CockpitAIRequestDetails> requests = new ArrayList<>();
		// Records the details carried by each AI request event as its source.
		context.addApplicationListener((ApplicationListener<CockpitAIRequest>) event -> requests.add((CockpitAIRequestDetails) event.getSource()));

		postMessage(channel.getId(), "What is due today");
		// the colleague is notified of the question and of the AI's answer in the channel, the sender is not
		assertThat(notificationService.getEventsFor(colleague.getId(), channel.getId(), NotificationTarget.ONLINE)).isEqualTo(2);
		// The administrator sent the question, so it gets no event for its own post.
		assertThat(notificationService.getEventsFor(admin.getId(), channel.getId(), NotificationTarget.ONLINE)).isZero();
		// Exactly one request, and its prompt is the message body unchanged.
		assertThat(requests).extracting(CockpitAIRequestDetails::getPrompt).containsExactly("What is due today");
		assertThat(requests.get(0).getTargetChannelId()).isEqualTo(channel.getId());

		// skipProcessing leaves the AI out
		mvc.perform(post("/rest/commapp/comment/" + CHANNEL + "/" + channel.getId()).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"messageBody\":\"answer\",\"skipProcessing\":true}")).andExpect(status().isOk());
		// A post with `skipProcessing` raises no further request, so the list still holds one.
		assertThat(requests).hasSize(1);

		// a direct message between two assignments opens a DIRECT channel of the two
		COMMMessageImpl direct = new COMMMessageImpl();
		direct.setDescriptionMLString_de("Lunch?");
		direct.setMessageSentFromByRoleRef(new ObjectRef(adminAssignment().getId()));
		direct.setMessageSentToByRoleRef(new ObjectRef(colleague.getId()));
		// The service writes the new message's id back into `direct`, which the check below reads.
		chat_PublicService.sendDirectMessage(direct);
		transaction.executeWithoutResult(status -> {
			COMM_Message sent = messageRepository.getByIdSkipAclCheck(direct.getCockpitId());
			assertThat(sent.getInChannel().getChanneltype()).isEqualTo(CHAT_ChannelType.DIRECT);
			assertThat(sent.getInChannel().getChannelmembers()).extracting(ORGANIZATION_Assignment::getId)
					.containsExactlyInAnyOrder(admin.getId(), colleague.getId());
			// The colleague receives one push event for the direct channel.
			assertThat(notificationService.getEventsFor(colleague.getId(), sent.getInChannelId(), NotificationTarget.PUSH)).isEqualTo(1);
		});

		// an unknown entity is refused, an invalid body answers 500
		mvc.perform(post("/rest/commapp/comment/no-such-entity/x").with(admin()).content("{}")).andExpect(status().isNotFound());
		// A body that is not JSON answers 500.
		mvc.perform(post("/rest/commapp/comment/" + CHANNEL + "/" + channel.getId()).with(admin()).content("not json"))
				.andExpect(status().isInternalServerError());
	}

	@Test
	void commentsAndRatingsOfAnObject() throws Exception {
		COMM_NewsEntry news = newsRepository.getNewWithDefaults();
		news.setSubjectMLString_de("Quay works");
		newsRepository.save(news);

		Map<String, Object> params = new HashMap<>();
		params.put("id", news.getId());
		// Arguments are entity name, object id, subject and body.
		eval("$comm.createMessage('" + NEWS + "', $id, 'Note', 'Crane 3 is down')", params);
		mvc.perform(get("/rest/commapp/comment/" + NEWS + "/" + news.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(content("Crane 3 is down"));

		// fewer than 5 ratings give no average; from 5 on the average of those with a value
		for (float value : new float[] { 4, 5, 3 }) {
			COMM_Rating rating = ratingRepository.getNewWithDefaults();
			rating.setObjectInstance(news.getId());
			rating.setRating(value);
			ratingRepository.save(rating);
		}
		assertThat(eval("$comm.calculateRating('" + NEWS + "', $id).result.title", params)).contains("less than 5");
		// Adds two more for five in all: (4 + 5 + 3 + 2 + 1) / 5 = 15 / 5 = 3.0, expected as the
		// text "3.0" with a count of "5".
		for (float value : new float[] { 2, 1 }) {
			COMM_Rating rating = ratingRepository.getNewWithDefaults();
			rating.setObjectInstance(news.getId());
			rating.setRating(value);
			ratingRepository.save(rating);
		}
		assertThat(eval("$comm.calculateRating('" + NEWS + "', $id).result.rating", params)).isEqualTo("3.0");
		assertThat(eval("$comm.calculateRating('" + NEWS + "', $id).result.ratings", params)).isEqualTo("5");
		mvc.perform(get("/rest/query/$comm.ratingsForInstance").param("id", news.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data.length()").value(5));

		// a rating changed by a signed-in user gets the user's assignment as author (hook on update)
		COMM_Rating rating = ratingRepository.getNewWithDefaults();
		rating.setObjectInstance(news.getId());
		ratingRepository.save(rating);
		// The form save as the administrator sets the value to 4. The update hook is expected to
		// make the administrator's assignment the author.
		mvc.perform(post("/rest/domainapp/module_1_1-comm-comm_rating/form/save").param("objId", rating.getId()).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"rating\":4}")).andExpect(status().isOk());
		String adminId = adminAssignment().getId();
		// The author is a relation, so it is read inside a transaction.
		String authorId = transaction.execute(status -> ratingRepository.getByIdSkipAclCheck(rating.getId()).getAuthor().getId());
		assertThat(authorId).isEqualTo(adminId);
	}

	@Test
	void mailsAreSentThroughTheMailServer() throws Exception {
		// The template stored under WELCOME_MAIL adds office@localhost as cc to mails sent with
		// its key.
		COMM_EMail template = mailRepository.getNewWithDefaults();
		template.setObjexternalkey("WELCOME_MAIL");
		template.setMailcc("office@localhost");
		mailRepository.save(template);

		// Arguments are template key, recipient, subject and HTML body; the body is stored as sent
		// and read back below.
		eval("$comm.sendEMail('WELCOME_MAIL', 'dock@localhost', 'Gate $gate opens', '<p>Hello <b>crew</b></p>')", new HashMap<>());
		// With an empty template key and `$vars` as the last argument, `$gate` in the subject is
		// filled from the map, giving "Gate B opens".
		eval("#set($vars = {'gate': 'B'})$comm.sendEMail('', 'dock2@localhost', 'Gate $gate opens', 'Hi', $vars)", new HashMap<>());
		// Several addresses in one string are separated by semicolons; both a@localhost and
		// b@localhost get the mail.
		eval("$comm.sendMessageToRole('a@localhost;b@localhost', 'Shift', 'Shift starts')", new HashMap<>());

		// Waits up to 5000 ms until GreenMail holds at least five messages.
		assertThat(greenMail.waitForIncomingEmail(5000, 5)).isTrue();
		List<String> receivers = new ArrayList<>();
		for (MimeMessage message : greenMail.getReceivedMessages()) {
			for (javax.mail.Address address : message.getAllRecipients()) {
				receivers.add(address.toString());
			}
		}
		assertThat(receivers).contains("dock@localhost", "office@localhost", "dock2@localhost", "a@localhost", "b@localhost");
		// The first recipient picks out the mail sent with `$vars`. Messages that fail to read are
		// skipped, not thrown.
		MimeMessage gateMail = java.util.Arrays.stream(greenMail.getReceivedMessages())
				.filter(m -> { try { return m.getAllRecipients()[0].toString().equals("dock2@localhost"); } catch (Exception e) { return false; } })
				.findFirst().orElseThrow();
		assertThat(gateMail.getSubject()).isEqualTo("Gate B opens");

		// the sent mails are stored; their body comes back as HTML, and they are listed by $comm.mails
		COMM_EMail stored = mailRepository.find().stream().filter(m -> "dock@localhost".equals(m.getMailto())).findFirst().orElseThrow();
		// A sent mail is stored with its send date set.
		assertThat(stored.getMessageSendDate()).isNotNull();
		Map<String, Object> params = new HashMap<>();
		params.put("id", stored.getId());
		// `$comm.getRefFileAsString` returns the stored HTML body unchanged.
		assertThat(eval("$comm.getRefFileAsString($id)", params)).isEqualTo("<p>Hello <b>crew</b></p>");
		mvc.perform(get("/rest/query/$comm.mails").with(admin())).andExpect(status().isOk()).andExpect(content("dock@localhost"));

		// a body sent as plain text is written as Creole and goes out as the HTML made from it
		eval("$comm.sendEMail('', 'plain@localhost', 'Gate', '**Gate** C opens', false)", new HashMap<>());
		// The `false` flag marks the body as plain text written in Creole, so "**Gate**" becomes a
		// strong element.
		assertThat(mailRepository.find().stream().filter(m -> "plain@localhost".equals(m.getMailto())).findFirst().orElseThrow().getBodyhtmltext())
				.isEqualTo("<p><strong>Gate</strong> C opens</p>");

		// a template key that names nothing gives no prepared mail
		assertThat(eval("#if($comm.prepareEMail('NO_SUCH_MAIL', ''))yes#{else}no#end", new HashMap<>())).isEqualTo("no");
	}

	@Test
	void pushNotificationsGoToThePushService() {
		// Arguments are target, body and a JSON data string; the push server receives the target
		// in `to` and the text in `body`.
		eval("$comm.sendPushNotification('assignment-7', 'Crane 3 is back', '{\"crane\":3}')", new HashMap<>());
		assertThat(push.getReceived()).anySatisfy(message -> {
			assertThat(message.get("to").getAsString()).isEqualTo("assignment-7");
			assertThat(message.get("body").getAsString()).isEqualTo("Crane 3 is back");
		});
	}

	@Test
	void newsEntriesAreListed() throws Exception {
		COMM_NewsEntry news = newsRepository.getNewWithDefaults();
		news.setSubjectMLString_de("Storm warning");
		newsRepository.save(news);
		mvc.perform(get("/rest/query/$comm.newsEntries").with(admin())).andExpect(status().isOk()).andExpect(content("Storm warning"));
		// Only checks that the news sources query answers 200.
		mvc.perform(get("/rest/query/$comm.newssources").with(admin())).andExpect(status().isOk());
	}

	/**
	 * $chat.createGroupChannelForObject grants members and guests; $comm.channelEntries lists the channel's messages.
	 */
	@Test
	void channelForAnObjectWithGrantsListsItsEntries() throws Exception {
		COMM_NewsEntry news = newsRepository.getNewWithDefaults();
		news.setSubjectMLString_de("Berth 4");
		newsRepository.save(news);
		// An assignment and a contributor with defaults only are enough as member and guest.
		ORGANIZATION_Assignment member = assignmentRepository.save(assignmentRepository.getNewWithDefaults());
		DTX_Contributor guest = contributorRepository.save(contributorRepository.getNewWithDefaults());
		Map<String, Object> params = new HashMap<>();
		params.put("news", news.getId());
		params.put("member", member.getId());
		params.put("guest", guest.getId());
		// `$null` leaves the third argument empty, the member goes in as a list, and the guest as
		// a single id.
		eval("$chat.createGroupChannelForObject('Berth 4 team', $news, $null, [$member], $guest)", params);

		// The channel is tied to the news entry through its object instance, and member and guest
		// are each the only one in their list; the lists are relations, so the checks run in a
		// transaction.
		String channelId = transaction.execute(status -> {
			CHAT_Channel channel = channelRepository.find().stream().filter(c -> "Berth 4 team".equals(c.getSubjectMLString_de())).findFirst().orElseThrow();
			assertThat(channel.getObjectInstance()).isEqualTo(news.getId());
			assertThat(channel.getChannelmembers()).extracting(ORGANIZATION_Assignment::getId).containsExactly(member.getId());
			assertThat(channel.getChanngelguestContributors()).extracting(DTX_Contributor::getId).containsExactly(guest.getId());
			return channel.getId();
		});

		postMessage(channelId, "Mooring lines checked");
		// Besides the posted message, the answer offers a filter group on the channel field.
		mvc.perform(get("/rest/query/$comm.channelEntries").param("channel", channelId).with(admin())).andExpect(status().isOk())
				.andExpect(content("Mooring lines checked"))
				.andExpect(jsonPath("$..filterGroups[*].itemIdentifier", hasItem("customFields.channel")));
	}

	/** $comm.sendEMailWithAttachment attaches bytes and stored files of the data folder only; $comm.myMails lists the own mails. */
	@Test
	void mailsWithAttachmentsAndOwnMails() throws Exception {
		// A file inside the client's data folder, which may be attached by its path.
		File stored = new File(userContext.getClientDomainDataPath(), "docs/berth-plan.txt");
		// A temporary file outside the data folder; it must be left out of the attachments.
		File outside = File.createTempFile("secret", ".txt");
		// Deleted in `finally` if a file of that name is found in the working directory.
		File written = new File("manifest.txt");
		try {
			stored.getParentFile().mkdirs();
			Files.writeString(stored.toPath(), "plan");
			CONTENT_DocumentWithStream document = new CONTENT_DocumentWithStream();
			document.setFilename("manifest.txt");
			document.setContent("cargo".getBytes(StandardCharsets.UTF_8));
			Map<String, Object> params = new HashMap<>();
			params.put("doc", document);
			params.put("stored", stored.getAbsolutePath());
			params.put("outside", outside.getAbsolutePath());
			// Mails from earlier tests are still held, so the wait below is for the count before
			// plus one.
			int before = greenMail.getReceivedMessages().length;
			// The list mixes a document with bytes, a path inside the data folder and a path
			// outside it.
			eval("$comm.sendEMailWithAttachment('', 'cargo@localhost', 'Manifest', 'See attached', [$doc, $stored, $outside])", params);
			assertThat(greenMail.waitForIncomingEmail(5000, before + 1)).isTrue();
			MimeMessage mail = java.util.Arrays.stream(greenMail.getReceivedMessages()).filter(m -> { try { return "Manifest".equals(m.getSubject()); } catch (Exception e) { return false; } })
					.findFirst().orElseThrow();
			List<String> attached = new ArrayList<>();
			// The mail is multipart, and only parts with a file name count as attachments.
			MimeMultipart parts = (MimeMultipart) mail.getContent();
			for (int i = 0; i < parts.getCount(); i++) {
				BodyPart part = parts.getBodyPart(i);
				if (part.getFileName() != null) {
					attached.add(part.getFileName());
				}
			}
			// the file outside the client's data folder is left out
			assertThat(attached).containsExactlyInAnyOrder("manifest.txt", "berth-plan.txt");

			// a stored mail's attachment document lies at its location in the client's data folder
			transaction.executeWithoutResult(status -> {
				// The relative location points at the file written above, so the stored mail can
				// attach it from the data folder.
				CONTENT_Document plan = documentRepository.getNewWithDefaults();
				plan.setFileName("berth-plan.txt");
				plan.setRelFileLocation("docs/berth-plan.txt");
				COMM_EMail berthMail = mailRepository.getNewWithDefaults();
				berthMail.setObjexternalkey("berth-mail");
				berthMail.setSubjectMLString_de("Berth plan");
				berthMail.setMailto("cargo@localhost");
				berthMail.setAttachments(new ArrayList<>(List.of(documentRepository.save(plan))));
				mailRepository.save(berthMail);
			});
			int sent = greenMail.getReceivedMessages().length;
			// With only a key and an empty recipient, the mail is sent as stored, to its own
			// `mailto`. It runs in a transaction so the attachment list can be loaded.
			transaction.executeWithoutResult(status -> eval("$comm.sendEMail('berth-mail', '')", new HashMap<>()));
			assertThat(greenMail.waitForIncomingEmail(5000, sent + 1)).isTrue();
			MimeMultipart berth = (MimeMultipart) java.util.Arrays.stream(greenMail.getReceivedMessages())
					.filter(m -> { try { return "Berth plan".equals(m.getSubject()); } catch (Exception e) { return false; } }).findFirst().orElseThrow().getContent();
			// Two parts, the body and then the one attachment.
			assertThat(berth.getCount()).isEqualTo(2);
			assertThat(berth.getBodyPart(1).getFileName()).isEqualTo("berth-plan.txt");
		} finally {
			stored.delete();
			stored.getParentFile().delete();
			outside.delete();
			written.delete();
		}

		// The own mail is addressed to the administrator's assignment; the other has no recipient
		// and must not be listed.
		ORGANIZATION_Assignment admin = adminAssignment();
		COMM_EMail own = mailRepository.getNewWithDefaults();
		own.setSubjectMLString_de("Own shift plan");
		own.setMessageSentToByRole(admin);
		mailRepository.save(own);
		COMM_EMail other = mailRepository.getNewWithDefaults();
		other.setSubjectMLString_de("Foreign shift plan");
		mailRepository.save(other);
		mvc.perform(get("/rest/query/$comm.myMails").with(admin())).andExpect(status().isOk()).andExpect(content("Own shift plan"))
				.andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().string(not(containsString("Foreign shift plan"))));
	}

	/** $comm.comments lists the comments of one object only. */
	@Test
	void commentsOfAnObjectAreListed() throws Exception {
		// Two comments on different object ids; the query for obj-1 must return only the first.
		for (String[] entry : new String[][] { { "obj-1", "Fenders worn" }, { "obj-2", "Other object" } }) {
			COMM_Comment comment = commentRepository.getNewWithDefaults();
			comment.setObjectInstance(entry[0]);
			comment.setSubjectMLString_de(entry[1]);
			commentRepository.save(comment);
		}
		mvc.perform(get("/rest/query/$comm.comments").param("id", "obj-1").with(admin())).andExpect(status().isOk())
				.andExpect(content("Fenders worn"))
				.andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().string(not(containsString("Other object"))));
	}

	/** A channel granted to a process role: listed for a user whose assignment holds the role, and its members by the role are notified. */
	@Test
	void channelsGrantedToProcessRoles() throws Exception {
		// Builds a role, a login "comm.pilot" whose assignment holds the role, and a GROUP channel
		// granted to the role with no direct members. It returns the channel id and the pilot's
		// assignment id.
		String[] ids = transaction.execute(status -> {
			com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role pilots = new com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role(true);
			pilots.setSubjectMLString_de("Lotsen");
			pilots = roleRepository.save(pilots);
			com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login login = loginRepository.getNewWithDefaults();
			login.setUsername("comm.pilot");
			login = loginRepository.save(login);
			ORGANIZATION_Assignment pilot = assignmentRepository.getNewWithDefaults();
			pilot.setIsUser(login);
			pilot.addProcessRoles(pilots);
			pilot = assignmentRepository.save(pilot);
			CHAT_Channel channel = channelRepository.getNewWithDefaults();
			channel.setSubjectMLString_de("Lotsenfunk");
			channel.setChanneltype(CHAT_ChannelType.GROUP);
			channel.addChannelmembersroles(pilots);
			return new String[] { channelRepository.save(channel).getId(), pilot.getId() };
		});
		// The pilot's assignment holds the role, so the channel is among its channels.
		mvc.perform(get("/rest/query/$chat.mychannels").with(org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user("comm.pilot")))
				.andExpect(status().isOk()).andExpect(content("Lotsenfunk"));
		// The administrator's assignment lacks the role, so the channel is not listed.
		mvc.perform(get("/rest/query/$chat.mychannels").with(admin())).andExpect(status().isOk())
				.andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().string(not(containsString("Lotsenfunk"))));
		postMessage(ids[0], "Pilot needed at berth 4");
		// The administrator's post gives the pilot, a member through the role, one ONLINE event.
		assertThat(notificationService.getEventsFor(ids[1], ids[0], NotificationTarget.ONLINE)).isEqualTo(1);
	}
}

/*
 * Exercises sign-in over REST with admin(), save-time events and update hooks, ACL filtering for a
 * mock user named "reader", and lookups through ClassManager. Events and hooks are read from the
 * static lists CoreTestBeans.CREATIONS and UNIT_UPDATES, which grow across tests. Checks therefore
 * index from the list size taken before the action, not from zero.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.event.CockpitEventMapHandler;
import com.welvoza.server.core.event.EventMap;
import com.welvoza.server.core.repository.module_1_1.chat.chat_channel.CHAT_ChannelRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_message.COMM_MessageRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_country.GEO_CountryRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_unit.GEO_UnitRepository;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.domain.module_1_1.comm.comm_message.COMMMessageImpl;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefAction;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.model.Diff;
import io.promind.utils.model.DiffList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.test.context.support.WithMockUser;

/**
 * The rules every part of the program rests on: sign-in, hooks and events on save, the ACL on read, and reads by
 * example and by reference.
 */
class CoreFrameworkTest extends CockpitTestBase {

	@Autowired
	private GEO_UnitRepository unitRepository;

	@Autowired
	private GEO_CountryRepository countryRepository;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private CHAT_ChannelRepository channelRepository;

	@Autowired
	private COMM_MessageRepository messageRepository;

	@Autowired
	private DOMAIN_PublicService domain_PublicService;

	@Test
	void requestsNeedTheSeededAdministrator() throws Exception {
		// Without credentials, and with the admin name but a wrong password, the search answers
		// 401; with admin() it succeeds.
		mvc.perform(get("/rest/search")).andExpect(status().isUnauthorized());
		mvc.perform(get("/rest/search").with(org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors
				.httpBasic("admin", "wrong"))).andExpect(status().isUnauthorized());
		mvc.perform(get("/rest/search").with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true));
	}

	@Test
	void aLayoutTheProgramDoesNotKnowListsTheResults() throws Exception {
		// A layout name the server has no case for must still give a successful result.
		mvc.perform(post("/rest/search").param("q", "austria").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"layout\":\"cards\"}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true));
	}

	@Test
	void saveRunsCreationEventsAndUpdateHooksWithTheChanges() {
		GEO_Unit unit = unitRepository.getNewWithDefaults();
		unit.setSubjectMLString_de("Meter");
		unit = unitRepository.save(unit);

		// The newest creation event's source is an EventMap that carries the very instance just
		// saved.
		EventMap created = (EventMap) CoreTestBeans.CREATIONS.get(CoreTestBeans.CREATIONS.size() - 1).getSource();
		assertThat(CockpitEventMapHandler.getObject(created, GEO_Unit.class)).isSameAs(unit);
		// The saved unit's objname equals its German subject.
		assertThat(unit.getObjname()).isEqualTo("Meter");
		assertThat(classManager.getObjectById(unit.getId(), false)).isEqualTo(unit);

		// Records the hook count before the change, so get(updates) below is the diff of this save
		// alone.
		int updates = CoreTestBeans.UNIT_UPDATES.size();
		unit.setSubjectMLString_de("Kilometer");
		unitRepository.save(unit);
		DiffList diffList = CoreTestBeans.UNIT_UPDATES.get(updates);
		// The diff for the German subject holds both the old value "Meter" and the new value
		// "Kilometer".
		Diff diff = diffList.getDiffForAttr("subjectMLString_de");
		assertThat(diff.getOldValue()).isEqualTo("Meter");
		assertThat(diff.getNewValue()).isEqualTo("Kilometer");

		unitRepository.saveAndNoEvents(unit);
		// saveAndNoEvents adds no hook entry, so the count is still the one entry from the earlier
		// save.
		assertThat(CoreTestBeans.UNIT_UPDATES).hasSize(updates + 1);
	}

	@Test
	@WithMockUser(username = "reader")
	void aclBeansHideObjectsFromUsersButNotFromInternalReads() {
		GEO_Country secret = countryRepository.getNewWithDefaults();
		secret.setObjexternalkey("SECRET");
		secret.setIso3("ZZS");
		// The country is saved while running as "reader"; the reads below show that this user
		// cannot see it again.
		secret = countryRepository.save(secret);

		GEO_Country example = new GEO_Country(false);
		example.setIso3("ZZS");
		// Finding by example, reading by id and reading through ClassManager with the check on all
		// return nothing for this user.
		assertThat(countryRepository.find(example)).isEmpty();
		assertThat(countryRepository.getById(secret.getId())).isNull();
		assertThat(classManager.getObjectById(secret.getId(), true)).isNull();

		// Internal finds, the skip-ACL read and the internal external-key lookup each return the
		// hidden country.
		assertThat(countryRepository.find(example, AccessFor.FIND_INTERNAL)).containsExactly(secret);
		assertThat(countryRepository.getByIdSkipAclCheck(secret.getId())).isEqualTo(secret);
		assertThat(countryRepository.getByExternalKey("SECRET", AccessFor.FIND_INTERNAL)).isEqualTo(secret);
	}

	@Test
	void objectsResolveByIdAndByReference() {
		GEO_Country country = countryRepository.getNewWithDefaults();
		country.setIso2("ZR");
		country = countryRepository.save(country);

		// An "entity::id" string resolves, but the same id asked for under the unit entity gives
		// null.
		assertThat(classManager.getObjectById("module_1_1-geo-geo_country::" + country.getId(), true)).isEqualTo(country);
		assertThat(classManager.getObjectById("module_1_1-geo-geo_unit", country.getId(), true)).isNull();
		// A comma-separated id list drops the unknown id and keeps the country; null input gives
		// null.
		assertThat(classManager.getObjId(country.getId() + ", unknown-id")).containsExactly(country);
		assertThat(classManager.getObjId(null)).isNull();
	}

	@Test
	void referencesInAListResolve() {
		GEO_Country country = countryRepository.save(countryRepository.getNewWithDefaults());
		// A list of ObjectRef values resolves to the objects they name.
		assertThat(classManager.getObjId(java.util.List.of(new ObjectRef(country.getId())))).containsExactly(country);
	}

	@Test
	@WithMockUser(username = "reader")
	void aSearchReferenceFindsNoObjectTheUserMayNotRead() {
		// a user without a place in the organisation reads no chat channel
		CHAT_Channel channel = channelRepository.getNewWithDefaults();
		// The channel is saved under a known external key so that the search reference below can
		// target it.
		channel.setObjexternalkey("CORE-HIDDEN-CHANNEL");
		channelRepository.save(channel);

		COMMMessageImpl data = new COMMMessageImpl();
		// The SETBYSEARCH reference carries a condition that matches the hidden channel. The
		// message is saved through the domain service while running as "reader".
		data.setInChannelRef(new ObjectRef(ObjectRefAction.SETBYSEARCH, "objexternalkey = 'CORE-HIDDEN-CHANNEL'"));
		String messageId = domain_PublicService.save(data).getCockpitId();
		CHAT_Channel inChannel = messageRepository.getByIdSkipAclCheck(messageId).getInChannel();
		// The id is read null-safely; a channel the user may not read must not be set on the saved
		// message.
		assertThat(inChannel != null ? inChannel.getId() : null).isNull();
	}
}

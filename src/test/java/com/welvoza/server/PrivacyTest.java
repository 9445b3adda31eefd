/*
 * Integration tests of the data-protection register. Each test creates register objects through
 * their repositories and then checks them through the REST search and query endpoints, calling the
 * shared mvc client as admin. The save helper sets only a German subject on top of the defaults,
 * so search text and converted names all come from that one field. Assertions look for the created
 * ids among the results instead of expecting exact lists, because other stored objects may match
 * as well.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_datacategory.PRIVACY_DataCategory;
import com.welvoza.server.core.domain.module_1_1.privacy.privacy_processingactivity.PRIVACY_ProcessingActivity;
import com.welvoza.server.core.domain.module_1_1.privacy.privacy_processingpurpose.PRIVACY_ProcessingPurpose;
import com.welvoza.server.core.domain.module_1_1.privacy.privacy_tom.PRIVACY_Tom;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_datacategory.PRIVACY_DataCategoryRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_processingactivity.PRIVACY_ProcessingActivityRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_processingpurpose.PRIVACY_ProcessingPurposeRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_tom.PRIVACY_TomRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.utils.Repository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Data-protection register: the search over its objects, the register's queries and
 * the conversion of its objects with their custom fields.
 */
class PrivacyTest extends CockpitTestBase {

	/**
	 * Item identifier of processing activities, compared with each search result group's
	 * itemIdentifier and with a query's first form name.
	 */
	private static final String ACTIVITY = "module_1_1-privacy-privacy_processingactivity";

	private static final String PURPOSE = "module_1_1-privacy-privacy_processingpurpose";

	/**
	 * Data categories are expected to be missing from plain full-text search but found when a POST
	 * search names this identifier as its entity.
	 */
	private static final String CATEGORY = "module_1_1-privacy-privacy_datacategory";

	@Autowired
	private PRIVACY_ProcessingActivityRepository activityRepository;

	@Autowired
	private PRIVACY_ProcessingPurposeRepository purposeRepository;

	@Autowired
	private PRIVACY_DataCategoryRepository categoryRepository;

	@Autowired
	private PRIVACY_TomRepository tomRepository;

	/**
	 * Sets a named custom field on a saved object; the conversion test reads that value back out
	 * of the query result.
	 */
	@Autowired
	private BASE_CustomFieldsService customFieldsService;

	/**
	 * Builds an instance from the repository's defaults, sets only its German subject and returns
	 * the saved copy, whose id the tests look for in REST results. The generic bound lets this one
	 * helper serve all four repositories.
	 */
	private static <T extends BASE_Object> T save(Repository<T, String> repository, String name) {
		T instance = repository.getNewWithDefaults();
		instance.setSubjectMLString_de(name);
		return repository.save(instance);
	}

	@Test
	void searchCoversActivitiesAndPurposesByTextOrOnlyTheAskedKind() throws Exception {
		// All three subjects share the word searched for below, so only the entity kind decides
		// whether each one shows up in the results.
		PRIVACY_ProcessingActivity activity = save(activityRepository, "Lohnabrechnung Verarbeitung");
		PRIVACY_ProcessingPurpose purpose = save(purposeRepository, "Lohnabrechnung Zweck");
		PRIVACY_DataCategory category = save(categoryRepository, "Lohnabrechnung Bankdaten");

		// full text reaches activities and purposes only
		mvc.perform(get("/rest/search").param("q", "lohnabrechnung").with(admin()))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItems(ACTIVITY, PURPOSE)))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", not(hasItem(CATEGORY))))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == '" + ACTIVITY + "')].data[*].cockpitId", hasItem(activity.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == '" + PURPOSE + "')].data[*].cockpitId", hasItem(purpose.getId())));
		// with an entity only that kind is searched, whatever it is
		mvc.perform(post("/rest/search").param("q", "lohnabrechnung").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"entity\":\"" + CATEGORY + "\"}")).andExpect(jsonPath("$.result.results[*].itemIdentifier", not(hasItem(ACTIVITY))))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == '" + CATEGORY + "')].data[*].cockpitId", hasItem(category.getId())));
	}

	@Test
	void queriesListEachKindWithItsFormAndAnUnknownNameNothing() throws Exception {
		PRIVACY_ProcessingActivity activity = save(activityRepository, "Bewerbermanagement");
		PRIVACY_Tom tom = save(tomRepository, "Verschlüsselung der Festplatten");

		// The activities query is expected to put the new activity in its first result group and
		// to name the activity entity as its first form.
		mvc.perform(get("/rest/query/$privacy.processingactivities").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(activity.getId())))
				.andExpect(jsonPath("$.result.forms[0].formName").value(ACTIVITY));
		// The toms query must not contain the activity created above, which shows that queries
		// keep to one kind.
		mvc.perform(get("/rest/query/$privacy.toms").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(tom.getId())))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", not(hasItem(activity.getId()))))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-privacy-privacy_tom"));
		// An unknown query name is expected to yield neither result data nor forms.
		mvc.perform(get("/rest/query/$privacy.nosuchquery").with(admin())).andExpect(jsonPath("$.result.results[0].data").doesNotExist())
				.andExpect(jsonPath("$.result.forms").doesNotExist());
	}

	@Test
	void convertedEntriesCarryTheStoredCustomFields() throws Exception {
		PRIVACY_ProcessingActivity activity = save(activityRepository, "Videoüberwachung Eingang");
		// The value is stored after the save and is expected in the query result under
		// customFields keyed by field name, with value holding the text.
		customFieldsService.setCustomField(activity, "privacy_retention_note", "72 Stunden");

		// The q filter narrows the list so that the test can read this entry at data[0].
		mvc.perform(get("/rest/query/$privacy.processingactivities").param("q", "videoüberwachung").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].cockpitId").value(activity.getId()))
				.andExpect(jsonPath("$.result.results[0].data[0].name").value("Videoüberwachung Eingang"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.privacy_retention_note.value").value("72 Stunden"));
	}

	@Test
	void resavedActivityGetsANumberedIdentifier() {
		PRIVACY_ProcessingActivity activity = save(activityRepository, "Newsletterversand");
		// The second save is the step the test relies on to assign the numbered identifier. The
		// pattern expects PA- followed by at least four digits, for example PA-0001 or PA-12345.
		activity = activityRepository.save(activity);

		assertThat(activityRepository.getByIdSkipAclCheck(activity.getId()).getItemIdentifier()).matches("PA-\\d{4,}");
	}
}

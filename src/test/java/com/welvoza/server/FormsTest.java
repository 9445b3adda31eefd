/*
 * Integration tests for the forms' custom actions: listing an entity class's actions for select
 * and edit pages, running an action's expression against an object, and offering and invoking an
 * action over REST. Actions are built from repository defaults and saved under the current client
 * domain, and the service is fetched by bean name from the running context. The REST test saves an
 * action through the form endpoint and reads its id from the JSON reply. It then expects the
 * search result to offer that action's invoke endpoint, posts to it, and checks the chart it
 * changed.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.apps.forms.service.IFORMS_CustomActionService;
import com.welvoza.server.core.domain.module_1_1.forms.forms_customaction.FORMS_CustomAction;
import com.welvoza.server.core.domain.module_1_1.visual.visual_chart.VISUAL_Chart;
import com.welvoza.server.core.repository.module_1_1.visual.visual_chart.VISUAL_ChartRepository;
import com.welvoza.server.core.repository.module_1_1.forms.forms_customaction.FORMS_CustomActionRepository;
import com.welvoza.server.core.utils.user.UserContextUtil;

import com.jayway.jsonpath.JsonPath;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.security.test.context.support.WithMockUser;

/**
 * The forms' custom actions: the actions an entity class offers on its pages, and an action
 * fired for an object, through the bean the started program makes.
 */
class FormsTest extends CockpitTestBase {

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private FORMS_CustomActionRepository customActionRepository;

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private VISUAL_ChartRepository chartRepository;

	/**
	 * Looks the service up by its bean name on each call, so the test exercises the bean the
	 * running program registers under that name.
	 */
	private IFORMS_CustomActionService service() {
		return applicationContext.getBean("forms_CustomActionService", IFORMS_CustomActionService.class);
	}

	/**
	 * Null page flags are passed through unchanged, which lets a test build an action with neither
	 * flag set.
	 */
	private FORMS_CustomAction action(String name, String entity, Boolean forSelect, Boolean forEdit, boolean deleted, String expression) {
		FORMS_CustomAction action = customActionRepository.getNewWithDefaults();
		action.setSubjectMLString_de(name);
		action.setEntityClass(entity);
		action.setForSelect(forSelect);
		action.setForEdit(forEdit);
		action.setObjdeleted(deleted);
		action.setCaAction(expression);
		action.setSecclientdomain(userContext.getCurrentClientDomain());
		return customActionRepository.save(action);
	}

	@Test
	@WithMockUser(username = "admin", authorities = "ADMIN")
	void customActionsOfAClassAreThoseForItsPages() {
		// A random suffix gives each run its own entity class, so actions saved by other tests
		// never enter the exact-match assertions below.
		String entity = "module_1_1-crm-crm_person-" + UUID.randomUUID();
		// Six actions cover the cases: select only, edit only, both, no flags, deleted with both
		// flags, and one on another class.
		action("select", entity, true, false, false, null);
		action("edit", entity, false, true, false, null);
		action("both", entity, true, true, false, null);
		action("none", entity, null, null, false, null);
		action("deleted", entity, true, true, true, null);
		action("other", entity + "-other", true, true, false, null);

		// Only "select" and "both" match; "deleted" has both flags but is left out, and "other"
		// belongs to a different class.
		assertThat(service().getCustomActions(entity, true, false)).extracting("objname").containsExactlyInAnyOrder("select", "both");
		assertThat(service().getCustomActions(entity, false, true)).extracting("objname").containsExactlyInAnyOrder("edit", "both");
		// an action for both page kinds is listed once
		assertThat(service().getCustomActions(entity, true, true)).extracting("objname").containsExactlyInAnyOrder("select", "edit", "both");
		// Asking for neither page kind yields nothing, not even the action flagged for both.
		assertThat(service().getCustomActions(entity, false, false)).isEmpty();
	}

	@Test
	@WithMockUser(username = "admin", authorities = "ADMIN")
	void triggerFiresTheActionForTheObject() {
		String entity = "module_1_1-crm-crm_person-" + UUID.randomUUID();
		FORMS_CustomAction target = action("target", entity, true, false, false, null);
		// Triggering with a target stores its id in caActionEvalObjId1 before the expression runs;
		// "$!" renders an empty string when that id is null.
		FORMS_CustomAction action = action("rename", entity, true, false, false, "$item.setObjname(\"done for $!item.caActionEvalObjId1\")");

		service().trigger(action, target);
		assertThat(action.getObjname()).isEqualTo("done for " + target.getId());

		// without an object the id of the earlier trigger is cleared
		service().trigger(action);
		assertThat(action.getCaActionEvalObjId1()).isNull();
		assertThat(action.getObjname()).isEqualTo("done for ");
	}

	@Test
	void anEntitysCustomActionsAreOfferedInItsListAndRunOnTheObject() throws Exception {
		String entity = "module_1_1-visual-visual_chart";
		String name = "Kurve " + UUID.randomUUID();
		VISUAL_Chart chart = chartRepository.getNewWithDefaults();
		chart.setSubjectMLString_de(name);
		String chartId = chartRepository.save(chart).getId();
		// The saved action's expression loads the object whose id the invocation supplies and sets
		// its German description.
		String actionId = JsonPath.read(mvc.perform(post("/rest/domainapp/module_1_1-forms-forms_customaction/form/save").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Beschreiben\",\"entityClass\":\"" + entity + "\",\"forSelect\":true,"
						+ "\"caAction\":\"$domain.getObjectById('', $item.caActionEvalObjId1, false).setDescriptionMLString_de('beschrieben')\"}"))
				.andReturn().getResponse().getContentAsString(), "$.result.cockpitId");
		String endpoint = "/contentapp/" + entity + "/" + chartId + "/invoke/" + actionId;

		mvc.perform(get("/rest/search").param("q", name).param("entity", entity).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].formActions[*].postResultToEndpoint", hasItem(endpoint)));
		mvc.perform(post("/rest" + endpoint).with(admin())).andExpect(status().isOk());
		// Reading with getByIdSkipAclCheck returns the stored chart, which shows that the posted
		// invocation ran the expression on it.
		assertThat(chartRepository.getByIdSkipAclCheck(chartId).getDescriptionMLString_de()).isEqualTo("beschrieben");
	}
}

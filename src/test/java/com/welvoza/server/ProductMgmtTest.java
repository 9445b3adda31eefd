/*
 * Drives the product-value and feature handling of the running application, mostly through REST
 * calls made as admin and once through the expression service. Three helpers build features,
 * values and test cases from defaulted new instances, set a German subject and links, and save
 * them. Tests compare the saved ids with what JSON paths pick from the answers.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.server.core.domain.module_1_1.campaign.campaign_marketingplan.CAMPAIGN_MarketingPlan;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.domain.module_1_1.pm.pm_productvalue.PM_ProductValue;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase;
import com.welvoza.server.core.repository.module_1_1.campaign.campaign_marketingplan.CAMPAIGN_MarketingPlanRepository;
import com.welvoza.server.core.repository.module_1_1.item.item_product.ITEM_ProductRepository;
import com.welvoza.server.core.repository.module_1_1.pm.pm_productfeature.PM_ProductFeatureRepository;
import com.welvoza.server.core.repository.module_1_1.pm.pm_productvalue.PM_ProductValueRepository;
import com.welvoza.server.core.repository.module_1_1.testing.testing_testcase.TESTING_TestCaseRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Product management: the search, context, queries and conversion of product values
 * and features, and the feature-coverage chart of $pm.
 */
class ProductMgmtTest extends CockpitTestBase {

	@Autowired
	private PM_ProductValueRepository valueRepository;

	@Autowired
	private PM_ProductFeatureRepository featureRepository;

	@Autowired
	private TESTING_TestCaseRepository testCaseRepository;

	@Autowired
	private ITEM_ProductRepository productRepository;

	@Autowired
	private CAMPAIGN_MarketingPlanRepository planRepository;

	@Autowired
	private ExpressionEvaluationService expressions;

	/**
	 * Saves a feature; deleted may be null, TRUE or FALSE, and the coverage test uses TRUE to show
	 * that a flagged feature and the test cases only it covers leave the chart.
	 */
	private PM_ProductFeature feature(String name, Boolean deleted, List<PM_ProductFeature> required, List<TESTING_TestCase> testCases) {
		PM_ProductFeature feature = featureRepository.getNewWithDefaults();
		feature.setSubjectMLString_de(name);
		feature.setObjdeleted(deleted);
		feature.setRequiredFeatures(required);
		feature.setCoveredByTestcases(testCases);
		return featureRepository.save(feature);
	}

	/**
	 * The varargs features become an immutable List.of, so a value given no features gets an empty
	 * list, not null.
	 */
	private PM_ProductValue value(String name, PM_ProductFeature... features) {
		PM_ProductValue value = valueRepository.getNewWithDefaults();
		value.setSubjectMLString_de(name);
		value.setForFeatures(List.of(features));
		return valueRepository.save(value);
	}

	private TESTING_TestCase testCase(String name) {
		TESTING_TestCase testCase = testCaseRepository.getNewWithDefaults();
		testCase.setSubjectMLString_de(name);
		return testCaseRepository.save(testCase);
	}

	@Test
	void searchFindsValuesAndFeaturesByTextOrOnlyTheGivenEntity() throws Exception {
		PM_ProductFeature feature = feature("Quasarladen", null, List.of(), List.of());
		PM_ProductValue value = value("Quasarnutzen");
		// The lower-case query finds both capitalised names, and containsInAnyOrder demands
		// exactly these two ids across all result groups.
		mvc.perform(get("/rest/search").param("q", "quasar").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", containsInAnyOrder(feature.getId(), value.getId())));
		// The entity parameter keeps only the product-value form, so the feature Quasarladen must
		// drop out and the value remain alone.
		mvc.perform(get("/rest/search").param("q", "quasar").param("entity", "module_1_1-pm-pm_productvalue").with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.results[*].data[*].objname", contains("Quasarnutzen")));
	}

	@Test
	void contextOfAValueListsItsFeaturesAndOfAFeatureItsRequiredFeatures() throws Exception {
		// A chain of value, then addOn, then base lets each context request show only the direct
		// neighbour.
		PM_ProductFeature base = feature("Grundmodul", null, List.of(), List.of());
		PM_ProductFeature addOn = feature("Zusatzmodul", null, List.of(base), List.of());
		PM_ProductValue value = value("Flexibilität", addOn);

		// For a value the group 'features' is titled Features and lists its own features; contains
		// allows only addOn, so base must not appear.
		mvc.perform(get("/rest/context/" + value.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'features')].title", contains("Features")))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'features')].data[*].cockpitId", contains(addOn.getId())));
		// For a feature the same group holds its required features instead, so base is listed.
		mvc.perform(get("/rest/context/" + addOn.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'features')].data[*].cockpitId", contains(base.getId())));
	}

	@Test
	void queriesListValuesWithTheirFormsAndFeaturesOfAPlansProduct() throws Exception {
		// planned is linked to the value and the product, other to nothing, so the plan filter can
		// be told apart from the full list.
		PM_ProductFeature planned = feature("Planmerkmal", null, List.of(), List.of());
		PM_ProductFeature other = feature("Freimerkmal", null, List.of(), List.of());
		PM_ProductValue value = value("Planwert", planned);
		ITEM_Product product = productRepository.getNewWithDefaults();
		product.setSubjectMLString_de("Planprodukt");
		product.setForFeatures(List.of(planned));
		product = productRepository.save(product);
		// The plan points only at the product; planned is reached through the product's features.
		CAMPAIGN_MarketingPlan plan = planRepository.getNewWithDefaults();
		plan.setForProduct(product);
		plan = planRepository.save(plan);

		// The answer names its form first; the value's row carries a form action whose objid is
		// the value's own id.
		mvc.perform(get("/rest/query/$pm.productvalues").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-pm-pm_productvalue"))
				.andExpect(jsonPath("$.result.results[0].data[?(@.objname == 'Planwert')].formActions[0].objid", contains(value.getId())));
		// Feature rows come without form actions: every formActions entry must be null.
		mvc.perform(get("/rest/query/$pm.productfeatures").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-pm-pm_productfeature"))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(other.getId())))
				.andExpect(jsonPath("$.result.results[0].data[*].formActions", everyItem(nullValue())));
		// With for=plan and the plan's id, only the product's features remain, which is exactly
		// planned.
		mvc.perform(get("/rest/query/$pm.productfeatures").param("for", "plan").param("forObjId", plan.getId()).with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.results[0].data[*].cockpitId", contains(planned.getId())));
		// a "for" without a plan gives no features, not all of them
		mvc.perform(get("/rest/query/$pm.productfeatures").param("for", "plan").param("forObjId", other.getId()).with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.results[0].data").isEmpty());
	}

	@Test
	void featureCoverageChartLinksValuesFeaturesAndTestCases() {
		// sso has one test case and two values, legacy is flagged deleted with its own test case,
		// and mfa is not deleted and untested.
		TESTING_TestCase login = testCase("Test Anmeldung");
		PM_ProductFeature sso = feature("Einmalanmeldung", null, List.of(), List.of(login));
		PM_ProductFeature legacy = feature("Altanmeldung", Boolean.TRUE, List.of(), List.of(testCase("Test Alt")));
		PM_ProductFeature mfa = feature("Zweiter Faktor", Boolean.FALSE, List.of(), List.of());
		value("Sicherheit", sso, legacy, mfa);
		value("Bequemlichkeit", sso);

		// The answer is JSON with weighted links from source to target and named data nodes.
		String json = expressions.evaluateDirect("$pm.getFeatureCoverage('')", null, Map.of());
		// Sicherheit links to its two features that are not flagged deleted, in the order given,
		// so Altanmeldung is absent.
		assertThat(JsonPath.<List<String>>read(json, "$.links[?(@.source == 'Sicherheit')].target")).containsExactly("Einmalanmeldung", "Zweiter Faktor");
		// A value linked to one feature gives one link of weight 10.0.
		assertThat(JsonPath.<List<Double>>read(json, "$.links[?(@.source == 'Bequemlichkeit')].value")).containsExactly(10.0);
		// the feature reached from two values links to its test case with both weights
		assertThat(JsonPath.<List<Double>>read(json, "$.links[?(@.source == 'Einmalanmeldung' && @.target == 'Test Anmeldung')].value"))
				.containsExactly(20.0);
		// Nodes cover values, features and test cases; the deleted feature and the test case only
		// it covers are left out.
		assertThat(JsonPath.<List<String>>read(json, "$.data[*].name")).contains("Sicherheit", "Einmalanmeldung", "Test Anmeldung")
				.doesNotContain("Altanmeldung", "Test Alt");
	}
}

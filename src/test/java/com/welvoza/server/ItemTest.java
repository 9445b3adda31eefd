/*
 * Integration tests for the product area, run through MockMvc. Each test first saves its own
 * groups, brands, tags, products or stock levels through the repositories. It then calls the
 * search, query, context or form-save endpoints, as the inherited admin() or as ad-hoc users, and
 * checks the JSON by path. Names get a random suffix from unique() so that a text query matches
 * only rows from the same test, and group names start with the product name so that one query can
 * hit both kinds. Two tests skip HTTP: one evaluates $item expressions directly and the other
 * reads the search provider's help snippets.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.item.service.ITEM_SearchResultProvider;
import com.welvoza.server.core.domain.module_1_1.item.item_brand.ITEM_Brand;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.item.item_productgroup.ITEM_ProductGroup;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stocklevel.WAREHOUSE_StockLevel;
import com.welvoza.server.core.repository.module_1_1.item.item_brand.ITEM_BrandRepository;
import com.welvoza.server.core.repository.module_1_1.item.item_product.ITEM_ProductRepository;
import com.welvoza.server.core.repository.module_1_1.item.item_productgroup.ITEM_ProductGroupRepository;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_stocklevel.WAREHOUSE_StockLevelRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.CockpitSearch;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Products: the product search and its role check, the $item queries, the converter
 * (price, stock level, related products, create action of a group), the context of a group, the
 * $item expressions and the products' ACL bean.
 */
class ItemTest extends CockpitTestBase {

	/**
	 * Item identifier of the product entity, as it appears in search results and in the form-save
	 * path.
	 */
	private static final String PRODUCT = "module_1_1-item-item_product";

	/**
	 * Item identifier of the product group entity, also accepted by the search endpoint's entity
	 * parameter to narrow the results.
	 */
	private static final String GROUP = "module_1_1-item-item_productgroup";

	@Autowired
	private ITEM_ProductRepository productRepository;

	@Autowired
	private ITEM_ProductGroupRepository groupRepository;

	@Autowired
	private ITEM_BrandRepository brandRepository;

	@Autowired
	private TAG_TagRepository tagRepository;

	@Autowired
	private WAREHOUSE_StockLevelRepository stockLevelRepository;

	@Autowired
	private BASE_CustomFieldsService customFieldsService;

	/**
	 * Evaluates template expressions directly, with the $item functions and the given parameter
	 * map in scope.
	 */
	@Autowired
	private ExpressionEvaluationService expressions;

	/**
	 * Appends a dash and the first eight characters of a random UUID, so "Bohrer" becomes
	 * something like "Bohrer-3f2a9c1d"; this keeps name queries from matching rows with the same
	 * base name saved by other tests.
	 */
	private static String unique(String name) {
		return name + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * Creates a group from the repository defaults with only its German subject set, and returns
	 * the saved entity whose id the tests put into parameters and expected JSON.
	 */
	private ITEM_ProductGroup group(String name) {
		ITEM_ProductGroup group = groupRepository.getNewWithDefaults();
		group.setSubjectMLString_de(name);
		return groupRepository.save(group);
	}

	private ITEM_Brand brand(String name) {
		ITEM_Brand brand = brandRepository.getNewWithDefaults();
		brand.setSubjectMLString_de(name);
		return brandRepository.save(brand);
	}

	/**
	 * Group, brand and tag may each be null; the tag is only added to the product's tag collection
	 * when given, and the product is saved once, after all links are set.
	 */
	private ITEM_Product product(String name, ITEM_ProductGroup group, ITEM_Brand brand, TAG_Tag tag) {
		ITEM_Product product = productRepository.getNewWithDefaults();
		product.setSubjectMLString_de(name);
		product.setItemgroup(group);
		product.setBrand(brand);
		if (tag != null) {
			product.getTags().add(tag);
		}
		return productRepository.save(product);
	}

	@Test
	void productsAndGroupsAreSearchedOnlyByUsersHoldingAProductRoleAndEveryUserMayEditThem() throws Exception {
		// The group is named after the product plus "-Gruppe", so a search for the product name
		// matches both the product and its group.
		String name = unique("Rasenmäher");
		ITEM_Product product = product(name, group(name + "-Gruppe"), null, null);

		// Without an entity filter, the admin sees both identifiers in one result list.
		mvc.perform(get("/rest/search").param("q", name).with(admin()))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItems(PRODUCT, GROUP)));
		// The entity parameter narrows the search to groups, so the product identifier must be
		// absent even though its name matches.
		mvc.perform(get("/rest/search").param("q", name).param("entity", GROUP).with(admin()))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItem(GROUP)))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", not(hasItem(PRODUCT))));
		// A user whose only authority is this feature role still finds the product.
		mvc.perform(get("/rest/search").param("q", name)
				.with(user("clerk").authorities(new SimpleGrantedAuthority("FEATURE::1_1::ITEM_PRODUCTMANAGEMENT@ROLE_USER"))))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItem(PRODUCT)));
		// A user with no authorities gets no product hit for the same query.
		mvc.perform(get("/rest/search").param("q", name).with(user("guest")))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", not(hasItem(PRODUCT))));

		// The same role-less user may still save a form field on the product; the body carries
		// only the changed field, and objId picks the product.
		mvc.perform(post("/rest/domainapp/" + PRODUCT + "/form/save").param("objId", product.getId()).with(user("guest"))
				.contentType(MediaType.APPLICATION_JSON).content("{\"itemtag\":\"RM-1\"}")).andExpect(status().isOk());
		// Reading with the ACL check skipped confirms the stored value independently of any user's
		// visibility.
		assertThat(productRepository.getByIdSkipAclCheck(product.getId()).getItemtag()).isEqualTo("RM-1");
	}

	@Test
	void queriesListProductsBrandsGroupsAndTheProductsOfACategoryWithPriceAndCustomFields() throws Exception {
		String name = unique("Bohrer");
		ITEM_ProductGroup group = group(name + "-Gruppe");
		ITEM_Brand brand = brand(name + "-Marke");
		ITEM_Product product = product(name, group, brand, null);
		// The gross price is set after the first save and the product is saved again, keeping the
		// returned instance for the later checks.
		product.setItemdefaultsalesprice_gross(new BigDecimal("1234.5"));
		product = productRepository.save(product);
		// Attaches a custom field "farbe" to the saved product; it only shows up when the query
		// asks for custom fields.
		customFieldsService.setCustomField(product, "farbe", "rot");
		// A second product in another group whose name starts with the same base name: the name
		// query lists it, but the category query for the first group does not.
		ITEM_Product other = product(name + "-Akku", group(name + "-Zubehör"), null, null);

		// Both products match q, and the result names the product form that opens its entries.
		mvc.perform(get("/rest/query/$item.products").param("q", name).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", containsInAnyOrder(product.getId(), other.getId())))
				.andExpect(jsonPath("$.result.forms[0].formName").value(PRODUCT));
		// The brand name shares the unique prefix, so this test's brand is expected as the first
		// entry.
		mvc.perform(get("/rest/query/$item.brands").param("q", name).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].cockpitId").value(brand.getId()));
		// the groups offer to create a product in them
		mvc.perform(get("/rest/query/$item.productsCategories").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[?(@.cockpitId == '" + group.getId() + "')].formActions[0].entity").value(PRODUCT))
				.andExpect(jsonPath("$.result.results[0].data[?(@.cockpitId == '" + group.getId() + "')].formActions[0].overrideParams.itemgroupRef.cockpitId")
						.value(group.getId()));

		// With the German locale, the price 1234.5 is formatted with a dot for thousands and a
		// comma with two decimals, giving "1.234,50". customFields=true adds "farbe", and
		// productGroup refers back to the group.
		mvc.perform(get("/rest/query/$item.productsByCategory").param("categoryId", group.getId()).param("customFields", "true")
				.locale(Locale.GERMAN).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", containsInAnyOrder(product.getId())))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.price.formatted").value("1.234,50"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.farbe.value").value("rot"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.productGroup.values[0].cockpitId").value(group.getId()));
		// Without the customFields parameter, the custom field "farbe" is left out of the result.
		mvc.perform(get("/rest/query/$item.productsByCategory").param("categoryId", group.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.farbe").doesNotExist());
		// "*" lists products of every category; hasItems is used instead of an exact match because
		// products from other tests appear as well.
		mvc.perform(get("/rest/query/$item.productsByCategory").param("categoryId", "*").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItems(product.getId(), other.getId())));
		// An unknown category id yields a result with no data array at all, not an empty one.
		mvc.perform(get("/rest/query/$item.productsByCategory").param("categoryId", "no-such-group").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data").doesNotExist());
	}

	@Test
	void productsByTagAreCardsBesideAllBrandsAndGroupsAndAnUnknownTagFindsNone() throws Exception {
		// The tag's external key, made unique, is what the productsByTag query looks up.
		TAG_Tag tag = tagRepository.getNewWithDefaults();
		tag.setObjexternalkey(unique("SALE"));
		tag = tagRepository.save(tag);
		String name = unique("Hammer");
		ITEM_Brand brand = brand(name + "-Marke");
		ITEM_ProductGroup group = group(name + "-Gruppe");
		ITEM_Product tagged = product(name, group, brand, tag);
		// An untagged sibling in the same group and brand, which must not appear among the tagged
		// results.
		product(name + "-Stiel", group, brand, null);

		// Tagged products come back as cards with the "serviceEventCard" layout, and the
		// additional results list brands, groups and tags, including this test's own.
		mvc.perform(get("/rest/query/$item.productsByTag").param("tag", tag.getObjexternalkey()).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", containsInAnyOrder(tagged.getId())))
				.andExpect(jsonPath("$.result.results[0].data[0].layouts[0]").value("serviceEventCard"))
				.andExpect(jsonPath("$.result.additionalResults.brands.data[*].cockpitId", hasItem(brand.getId())))
				.andExpect(jsonPath("$.result.additionalResults.productgroups.data[*].cockpitId", hasItem(group.getId())))
				.andExpect(jsonPath("$.result.additionalResults.tags.data[*].cockpitId", hasItem(tag.getId())));
		// For an unknown tag, both the data and the additional results are missing.
		mvc.perform(get("/rest/query/$item.productsByTag").param("tag", "NO-SUCH-TAG").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data").doesNotExist())
				.andExpect(jsonPath("$.result.additionalResults").doesNotExist());
	}

	@Test
	void productsShowTheirStockLevelAndUpToFiveOtherProductsOfTheirGroupElseOfTheirBrand() throws Exception {
		String name = unique("Schraube");
		ITEM_ProductGroup group = group(name + "-Gruppe");
		// Built by hand instead of through product(), because it must be marked as an inventory
		// item before saving.
		ITEM_Product stocked = productRepository.getNewWithDefaults();
		stocked.setSubjectMLString_de(name);
		stocked.setItemgroup(group);
		stocked.setInventoryitem(Boolean.TRUE);
		stocked = productRepository.save(stocked);
		// Stock of 10 with 3 reserved, so the available amount expected below is 10 - 3 = 7.
		WAREHOUSE_StockLevel level = stockLevelRepository.getNewWithDefaults();
		level.setProduct(stocked);
		level.setAmount(BigDecimal.TEN);
		level.setAmountReserved(BigDecimal.valueOf(3));
		stockLevelRepository.save(level);
		// Six more products in the group give more candidates than the five related entries the
		// converter is expected to return.
		for (int i = 0; i < 6; i++) {
			product(name + "-" + i, group, null, null);
		}

		// Picks the stocked product by id out of the seven products the group returns.
		String path = "$.result.results[0].data[?(@.cockpitId == '" + stocked.getId() + "')].customFields";
		// With the catalogue layout and no format, the stock level is filled but the related list
		// stays empty.
		mvc.perform(get("/rest/query/$item.productsByCategory").param("categoryId", group.getId()).param("layout", "catalogue").with(admin()))
				.andExpect(jsonPath(path + ".stocklevel[0].stock").value(10.0))
				.andExpect(jsonPath(path + ".related").isEmpty());
		// Format DEFAULTWITHRELATED adds the related products; the body is kept so their ids can
		// be read with JsonPath.
		String body = mvc.perform(get("/rest/query/$item.productsByCategory").param("categoryId", group.getId()).param("format", "DEFAULTWITHRELATED")
				.with(admin())).andExpect(jsonPath(path + ".stocklevel[0].available").value(7.0)).andReturn().getResponse().getContentAsString();
		// Because the path holds a filter expression, JsonPath returns a list; it must hold
		// exactly five ids, none of them the product itself.
		List<String> related = JsonPath.read(body, path + ".related[*].cockpitId");
		assertThat(related).hasSize(5).doesNotContain(stocked.getId());

		// These products have no group but share a brand, so the related list falls back to the
		// brand and holds only the other branded product.
		ITEM_Brand brand = brand(name + "-Marke");
		ITEM_Product branded = product(name + "-Marke-1", null, brand, null);
		ITEM_Product sameBrand = product(name + "-Marke-2", null, brand, null);
		// The query text with the "-Marke-1" suffix matches only the first branded product, so
		// that product is data[0].
		mvc.perform(get("/rest/query/$item.products").param("q", name + "-Marke-1").param("format", "DEFAULTWITHRELATED").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].cockpitId").value(branded.getId()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.related[*].cockpitId", containsInAnyOrder(sameBrand.getId())));
	}

	@Test
	void theContextOfAGroupAndTheExpressionsListItsProducts() throws Exception {
		String name = unique("Zange");
		ITEM_ProductGroup group = group(name + "-Gruppe");
		ITEM_Product first = product(name + "-1", group, null, null);
		ITEM_Product second = product(name + "-2", group, null, null);

		// The group's context holds a result identified as "products" that lists exactly the two
		// products of the group.
		mvc.perform(get("/rest/context/" + group.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'products')].data[*].cockpitId", hasSize(2)))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'products')].data[*].cockpitId",
						containsInAnyOrder(first.getId(), second.getId())));

		// Binds the group id as $group and an empty CockpitSearch as $search for the expressions
		// below.
		Map<String, Object> params = Map.of("group", group.getId(), "search", new CockpitSearch());
		// evaluateDirect returns rendered text, so the size of the product list comes back as the
		// string "2".
		assertThat(expressions.evaluateDirect("$item.getProductsByCategory($group).result.size()", null, params)).isEqualTo("2");
		// An unknown group id gives an empty result list, which renders as "0".
		assertThat(expressions.evaluateDirect("$item.getProductsByCategory('no-such-group').result.size()", null, params)).isEqualTo("0");
		// The loop writes "found" for each returned group whose id equals $group; the exact match
		// expects one hit, and that an empty search includes the new group.
		assertThat(expressions.evaluateDirect("#foreach($g in $item.getProductGroups($search).result)#if($g.id == $group)found#end#end", null, params))
				.isEqualTo("found");
	}

	@Test
	void theSearchProviderGivesItsQueryHelp(@Autowired ITEM_SearchResultProvider provider) {
		// Flattens the snippets of all help contents; exactly these two snippets, in this order,
		// are expected.
		assertThat(provider.getHelp().getContent()).flatExtracting(content -> content.getSnippets()).extracting(snippet -> snippet.getSnippet())
				.containsExactly("$item.productsCategories", "$item.productsByCategory");
	}
}

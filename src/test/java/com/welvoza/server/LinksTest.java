/*
 * Exercises linking of stored objects in four ways. The links-app REST endpoints are driven
 * through the inherited mvc with admin(), LINK_LinkService is called directly, the $link
 * expression is run by ExpressionEvaluationService, and the search and named-query endpoints are
 * tried for LINK_SimpleLink records. GEO_Unit rows made by unit() serve as the link ends, and each
 * test makes its own rows with distinct names, because assertions on first results rely on those
 * names. Link ids and tiny-URL tokens read from one response feed the next request, so the calls
 * inside a test must run in the order written.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.links.LINK_LinkService;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.links.link_link.LINK_Link;
import com.welvoza.server.core.domain.module_1_1.links.link_simplelink.LINK_SimpleLink;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.model.links.LINK_LinkHierarchy;
import com.welvoza.server.core.repository.module_1_1.crm.crm_organization.CRM_OrganizationRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_unit.GEO_UnitRepository;
import com.welvoza.server.core.repository.module_1_1.links.link_simplelink.LINK_SimpleLinkRepository;
import com.welvoza.server.core.repository.module_1_1.system.client.client_domain.CLIENT_DomainRepository;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Links: the REST API, the link service, the $link expressions and the simple links'
 * search and queries.
 */
class LinksTest extends CockpitTestBase {

	/**
	 * Entity key of GEO_Unit as used in the REST paths, and the entity the tiny-URL openObject
	 * action is expected to name.
	 */
	private static final String UNIT = "module_1_1-geo-geo_unit";

	@Autowired
	private GEO_UnitRepository unitRepository;

	@Autowired
	private LINK_LinkService link_LinkService;

	@Autowired
	private LINK_SimpleLinkRepository simpleLinkRepository;

	@Autowired
	private TAG_TagRepository tagRepository;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private CLIENT_DomainRepository domainRepository;

	@Autowired
	private CRM_OrganizationRepository organizationRepository;

	/**
	 * Saves a fresh GEO_Unit whose German subject is the given name; that name is what link
	 * searches later report as objname or target link name, e.g. Tonne in the reverse lookup.
	 */
	private GEO_Unit unit(String name) {
		GEO_Unit unit = unitRepository.getNewWithDefaults();
		unit.setSubjectMLString_de(name);
		return unitRepository.save(unit);
	}

	@Test
	void linksAreCreatedListedAndDeletedOverRest() throws Exception {
		GEO_Unit from = unit("Liter");
		GEO_Unit to = unit("Gallone");

		// Links from to to with type CONVERTS; the source entity and id come from the path, the
		// target entity and id from the parameters.
		mvc.perform(post("/rest/linksapp/" + UNIT + "/" + from.getId()).param("linkType", "CONVERTS").param("entityTarget", UNIT)
				.param("objIdTarget", to.getId()).with(admin())).andExpect(status().isOk());
		// Searching from the target side still lists the source, Liter, so the search reads links
		// in both directions; the CONVERTS type also shows up as a child of the first group.
		String body = mvc.perform(get("/rest/linksapp/" + UNIT + "/" + to.getId() + "/search").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[0].objname").value("Liter"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.linkType.value").value("CONVERTS"))
				.andExpect(jsonPath("$.groups[0].children[*].itemIdentifier", hasItem("CONVERTS"))).andReturn().getResponse().getContentAsString();
		// The link id is taken from the search result because the POST response is not read; it
		// drives both the intent check and the deletions below.
		String linkId = JsonPath.read(body, "$.result.results[0].data[0].customFields.linkId.value");
		assertThat((String) JsonPath.read(body, "$.result.results[0].data[0].intents[0].postResultToEndpoint")).isEqualTo("/linksapp/link/" + linkId);

		// With the sales context the same search returns no data, so the CONVERTS link does not
		// appear in that context.
		mvc.perform(get("/rest/linksapp/" + UNIT + "/" + to.getId() + "/search").param("context", "sales").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data").isEmpty());
		mvc.perform(get("/rest/linksapp/" + UNIT + "/" + to.getId() + "/linktypes").with(admin()))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItem("CONVERTS")));
		mvc.perform(get("/rest/linksapp/" + UNIT + "/" + to.getId() + "/context").with(admin())).andExpect(status().isOk());

		// The first delete succeeds; repeating it for the now missing id answers 400, and
		// afterwards the source has no links left.
		mvc.perform(delete("/rest/linksapp/link/" + linkId).with(admin())).andExpect(status().isOk());
		mvc.perform(delete("/rest/linksapp/link/" + linkId).with(admin())).andExpect(status().isBadRequest());
		assertThat(link_LinkService.forObject(from)).isEmpty();
	}

	/** The links app shows an object's context with the groups of the search providers (a domain's default organization). */
	@Test
	void contextShowsTheGroupsOfTheSearchProviders() throws Exception {
		// The organization is saved before it becomes the default organization, so the domain
		// refers to a stored row whose id the context group must contain.
		CRM_Organization organization = organizationRepository.getNewWithDefaults();
		organization.setSubjectMLString_de("Links GmbH");
		CLIENT_Domain domain = domainRepository.getNewWithDefaults();
		domain.setSubjectMLString_de("Links Mandant");
		domain.setDefaultOrganization(organizationRepository.save(organization));
		domain = domainRepository.save(domain);
		mvc.perform(get("/rest/linksapp/module_1_1-system-client-client_domain/" + domain.getId() + "/context").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'client_Domain_defaultOrganization')].data[*].cockpitId",
						hasItem(organization.getId())));
	}

	@Test
	void linkServiceKeepsOneLinkPerTypeAndReadsBothDirections() {
		GEO_Unit parent = unit("Tonne");
		GEO_Unit child = unit("Kilogramm");

		// Asking again for the same type between the same pair returns the existing link, while
		// another type adds a separate one: two links in total between Tonne and Kilogramm.
		LINK_Link first = link_LinkService.createLink("PARENT", parent, child);
		assertThat(link_LinkService.createLink("PARENT", parent, child)).isEqualTo(first);
		LINK_Link other = link_LinkService.createLink("RELATED", parent, child);
		assertThat(other).isNotEqualTo(first);

		// Queried from the child, the PARENT link made from the parent is found, and the
		// comma-separated list PARENT,RELATED matches both links.
		assertThat(link_LinkService.forObject("PARENT", child)).containsExactly(first);
		assertThat(link_LinkService.forObject("PARENT,RELATED", child)).hasSize(2);
		// With an empty first argument and RELATED as the second, only the PARENT link comes back.
		assertThat(link_LinkService.forObject("", "RELATED", child)).containsExactly(first);
		// Seen from the parent, both links count as superordinated and none as subordinated.
		assertThat(link_LinkService.getLinksForObject("", "", parent.getId(), LINK_LinkHierarchy.SUPERORDINATED_ONLY, null, null)).hasSize(2);
		assertThat(link_LinkService.getLinksForObject("", "", parent.getId(), LINK_LinkHierarchy.SUBORDINATED_ONLY, null, null)).isEmpty();
		assertThat(link_LinkService.getLinkedObjects("PARENT", null, child, null, null, null)).containsExactly(parent);
		// From the child's side the target link name is the subject of the other end, Tonne.
		assertThat(link_LinkService.forObject(child).get(0).getTargetLinkName()).isEqualTo("Tonne");
		assertThat(link_LinkService.getFirstLinkedInstnace("PARENT", parent.getId())).isEqualTo(child);
		// a class filter looks at the other end only
		link_LinkService.createLink("RELATED", parent, organizationRepository.save(organizationRepository.getNewWithDefaults()));
		// The extra RELATED link has a CRM_Organization at its other end, so only first and other
		// match GEO_Unit.
		assertThat(link_LinkService.getLinksForObjectByClass(parent, GEO_Unit.class)).containsExactlyInAnyOrder(first, other);
	}

	@Test
	void linkExpressionLinksEverySourceToEveryTarget() {
		GEO_Unit a = unit("Zoll");
		GEO_Unit b = unit("Fuss");
		GEO_Unit c = unit("Elle");

		// $targets is one comma-separated string of two ids; with an empty type the service makes
		// one RELATED link per target, so Zoll ends up with two.
		expressionEvaluationService.evaluateDirect("$link.createLinkToObject('', $source, $targets)", null,
				Map.of("source", a, "targets", b.getId() + "," + c.getId()));
		List<LINK_Link> links = link_LinkService.forObject("RELATED", a);
		assertThat(links).hasSize(2);
	}

	@Test
	void tinyUrlIsCreatedAndFollowedWithoutSignIn() throws Exception {
		GEO_Unit target = unit("Meile");
		String body = mvc.perform(post("/rest/linksapp/tinyurl").param("objId", target.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result", startsWith("http://localhost:8080/t/")))
				.andExpect(jsonPath("$.postFormActions[0].type").value("notify")).andReturn().getResponse().getContentAsString();
		// Strips the prefix checked above; what remains must be a six-character alphanumeric
		// token.
		String token = ((String) JsonPath.read(body, "$.result")).substring("http://localhost:8080/t/".length());
		assertThat(token).matches("[A-Za-z0-9]{6}");

		// Sent without admin(): following the token needs no sign-in and answers with an action
		// that opens the unit.
		mvc.perform(get("/rest/linksapp/tinyurl/" + token)).andExpect(status().isOk())
				.andExpect(jsonPath("$.postFormActions[0].type").value("openObject"))
				.andExpect(jsonPath("$.postFormActions[0].entity").value(UNIT))
				.andExpect(jsonPath("$.postFormActions[0].objid").value(target.getId()));
		// An unknown token answers 404, while asking for a tiny URL to an id that matches no
		// object answers 403.
		mvc.perform(get("/rest/linksapp/tinyurl/unknown")).andExpect(status().isNotFound());
		mvc.perform(post("/rest/linksapp/tinyurl").param("objId", "no-such-object").with(admin())).andExpect(status().isForbidden());
	}

	@Test
	void simpleLinksAreSearchedGroupedAndListedByTag() throws Exception {
		TAG_Tag tag = tagRepository.getNewWithDefaults();
		tag.setObjexternalkey("FAVOURITES");
		tag = tagRepository.save(tag);
		// Wetterdienst is saved before Wetterkarte but gets sort order 2 against 1, so the tag
		// query below must list Wetterkarte first: the order follows sortOrder, not creation.
		LINK_SimpleLink second = simpleLink("Wetterdienst", 2, "web", tag);
		LINK_SimpleLink first = simpleLink("Wetterkarte", 1, "web", tag);
		// Untagged and of type intranet, so it is absent from the FAVOURITES query but present in
		// the tree layout under its own group key.
		simpleLink("Wetterwarte", 3, "intranet", null);

		// The lower-case query matches the capitalised name, and the first form action carries the
		// web URI that simpleLink built.
		mvc.perform(get("/rest/search").param("q", "wetterdienst").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].formActions[0].url").value("https://example.org/Wetterdienst"));
		mvc.perform(get("/rest/query/$link.linksByTag").param("tag", "FAVOURITES").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].cockpitId").value(first.getId()))
				.andExpect(jsonPath("$.result.results[0].data[1].cockpitId").value(second.getId()));
		// The JSON body asks for the TREELIST layout; wetter matches all three links, and the tree
		// groups include intranet, the linkType of Wetterwarte.
		mvc.perform(post("/rest/query/$link.simplelinks").param("q", "wetter").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"layout\":\"TREELIST\"}")).andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[*].data.groupKey", hasItem("intranet")))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-links-link_simplelink"));
	}

	/**
	 * Saves a simple link whose web URI is derived from its name; a null tag leaves the tag set
	 * untouched.
	 */
	private LINK_SimpleLink simpleLink(String name, int sortOrder, String linkType, TAG_Tag tag) {
		LINK_SimpleLink link = simpleLinkRepository.getNewWithDefaults();
		link.setSubjectMLString_de(name);
		link.setSortOrder(sortOrder);
		link.setLinkType(linkType);
		link.setWebUri("https://example.org/" + name);
		if (tag != null) {
			link.getTags().add(tag);
		}
		return simpleLinkRepository.save(link);
	}

	@Test
	void restHelpDescribesTheLinksEndpoints() throws Exception {
		// The REST help must include an entry whose English title is Links App.
		mvc.perform(get("/rest/help").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].titleEn", hasItem("Links App")));
	}
}

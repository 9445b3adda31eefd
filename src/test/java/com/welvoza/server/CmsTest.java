/*
 * Checks the CMS end to end against the shared started program, with data built through
 * repositories and results read back over MockMvc, mostly as the seeded administrator. The private
 * helpers `tag`, `style`, `block` and `page` each save their entity and return the saved instance,
 * so later steps can use its id or link it into other entities. A test builds tags, block styles,
 * blocks and pages, and sometimes sites, templates, logins and tokens. It then calls the cmsapp,
 * changeset, search and query endpoints and asserts on the JSON. Rows are not removed between
 * tests, so every test uses keys of its own, prefixed CMS-. Setup that reads lazy relations or
 * must commit as a unit runs inside `transactionTemplate`.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblock.CMS_PageBlock;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.domain.module_1_1.cms.cms_predefinedstyle.CMS_PredefinedStyle;
import com.welvoza.server.core.domain.module_1_1.cms.cms_site.CMS_Site;
import com.welvoza.server.core.domain.module_1_1.comm.comm_template.COMM_Template;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.comm.comm_templatesection.COMM_TemplateSection;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_predefinedstyletype.CMS_PredefinedStyleType;
import com.welvoza.server.core.repository.module_1_1.cms.cms_page.CMS_PageRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_pageblock.CMS_PageBlockRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyleRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_predefinedstyle.CMS_PredefinedStyleRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_site.CMS_SiteRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_template.COMM_TemplateRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.module_1_1.system.user_apitoken.USER_ApiTokenService;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;
import com.jayway.jsonpath.JsonPath;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.cache.AppCache;

import io.promind.utils.DateUtils;

import java.util.List;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * CMS: pages rendered over REST and through templates, the block form, the page editor's
 * change sets with the content updated event, and the CMS search and named queries.
 */
class CmsTest extends CockpitTestBase {

	@Autowired
	private CMS_PageRepository pageRepository;

	@Autowired
	private CMS_PageBlockRepository blockRepository;

	@Autowired
	private CMS_PageBlockStyleRepository styleRepository;

	@Autowired
	private CMS_SiteRepository siteRepository;

	@Autowired
	private CMS_PredefinedStyleRepository predefinedStyleRepository;

	@Autowired
	private COMM_TemplateRepository templateRepository;

	@Autowired
	private TAG_TagRepository tagRepository;

	/**
	 * Evaluates `$cms` expressions directly, without a request and without data.
	 */
	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Lets a test seed the primary image cache and then check that a change set event removed the
	 * entry.
	 */
	@Autowired
	private AppCache appCache;

	@Autowired
	private PROCESS_RoleRepository roleRepository;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private USER_ApiTokenService apiTokenService;

	/**
	 * Wraps setup and checks that must run in one transaction, for example where entities are
	 * loaded through `entityManager` or lazy relations are followed.
	 */
	@Autowired
	private TransactionTemplate transactionTemplate;

	@Autowired
	private EntityManager entityManager;

	/**
	 * Both the external key and the German subject are set to `key`, so a tag can be found later
	 * by the same string, as the `tag` query parameters do.
	 */
	private TAG_Tag tag(String key) {
		TAG_Tag tag = tagRepository.getNewWithDefaults();
		tag.setObjexternalkey(key);
		tag.setSubjectMLString_de(key);
		return tagRepository.save(tag);
	}

	/**
	 * Every style gets the same block params sample with a blue color. `queryResult` may be null
	 * for a style that runs no query, and `tag` is optional.
	 */
	private CMS_PageBlockStyle style(String key, String queryResult, TAG_Tag tag) {
		CMS_PageBlockStyle style = styleRepository.getNewWithDefaults();
		style.setObjexternalkey(key);
		style.setSubjectMLString_de(key);
		style.setQueryResult(queryResult);
		style.setBlockParamsSample("{\"color\":\"blue\"}");
		if (tag != null) {
			style.getTags().add(tag);
		}
		return styleRepository.save(style);
	}

	/**
	 * `sortOrder`, `style` and `blockParams` may each be null. A block saved without a sort order
	 * is placed by a change set instead, as in the page editor test.
	 */
	private CMS_PageBlock block(String title, Integer sortOrder, CMS_PageBlockStyle style, String blockParams) {
		CMS_PageBlock block = blockRepository.getNewWithDefaults();
		block.setSubjectMLString_de(title);
		block.setSortOrder(sortOrder);
		block.setBlockStyle(style);
		block.setBlockParams(blockParams);
		return blockRepository.save(block);
	}

	/**
	 * Blocks are added in the order given, but the rendered order follows each block's sort order.
	 * The first test passes the blocks as 20, 10, 5, 30 and gets 10 before 20.
	 */
	private CMS_Page page(String key, String title, TAG_Tag tag, CMS_PageBlock... blocks) {
		CMS_Page page = pageRepository.getNewWithDefaults();
		page.setObjexternalkey(key);
		page.setSubjectMLString_de(title);
		page.getBlocks().addAll(List.of(blocks));
		if (tag != null) {
			page.getTags().add(tag);
		}
		return pageRepository.save(page);
	}

	@Test
	void pageIsRenderedWithItsBlocksQueriesAndTitleAndFoundByKeyOrUrl() throws Exception {
		TAG_Tag news = tag("CMS-NEWS");
		CMS_Page article = page("CMS-ARTICLE", "Aktuelles vom Markt", news);
		// The `any` filter's value `$data.tag` is read from the block's params, so this style
		// lists the pages tagged with whatever tag a block names.
		CMS_PageBlockStyle listStyle = style("CMS-LIST", "{\"queryName\":\"$cms.pagesByTag\",\"any\":[{\"key\":\"tag\",\"value\":\"$data.tag\"}]}", null);
		CMS_PageBlock list = block("Neuigkeiten", 20, listStyle, "{\"tag\":\"CMS-NEWS\"}");
		CMS_PageBlock intro = block("Willkommen", 10, null, null);
		CMS_PageBlock hidden = block("Versteckt", 5, null, null);
		// The condition is template code that renders "false" whenever `$page` is set, and it is
		// set during page rendering, so the block never shows.
		hidden.setBlockDisplayCondition("#if($page)false#end");
		blockRepository.save(hidden);
		CMS_PageBlock expired = block("Abgelaufen", 30, null, null);
		// The block stopped being valid one day before now, so rendering leaves it out.
		expired.setValiduntil(DateUtils.addDays(DateUtils.now(), -1));
		blockRepository.save(expired);
		CMS_Page start = page("CMS-START", "Start", null, list, intro, hidden, expired);
		start.setTitleOverrideFromBlock(list);
		// Page URLs are separated by newlines, and the first one is reported as the page's `url`.
		start.setPageUrls("/cms-start\n/cms-home");
		pageRepository.save(start);

		mvc.perform(post("/rest/cmsapp/page/sp/CMS-START").with(admin())).andExpect(status().isOk())
				// the first result of the title block gives the page its object and title
				.andExpect(jsonPath("$.result.cockpitId").value(article.getId()))
				.andExpect(jsonPath("$.result.title").value("Aktuelles vom Markt"))
				.andExpect(jsonPath("$.result.url").value("/cms-start"))
				.andExpect(jsonPath("$.result.blocks.length()").value(2))
				.andExpect(jsonPath("$.result.blocks[0].title").value("Willkommen"))
				.andExpect(jsonPath("$.result.blocks[1].title").value("Neuigkeiten"))
				.andExpect(jsonPath("$.result.blocks[1].blockStyle.objexternalkey").value("CMS-LIST"))
				.andExpect(jsonPath("$.result.blocks[1].results[0].data[0].cockpitId").value(article.getId()))
				.andExpect(jsonPath("$.result.blocks[1].customFields.tag.value").value("CMS-NEWS"));
		// With the key PAGE the page is looked up by the `url` param. The query string is ignored,
		// so "/cms-home?utm_source=mail" matches the second URL, and the answer reports the first,
		// "/cms-start".
		mvc.perform(post("/rest/cmsapp/page/sp/PAGE").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"params\":{\"url\":\"/cms-home?utm_source=mail\"}}")).andExpect(jsonPath("$.result.url").value("/cms-start"));
		// The `op` route renders by object id. The article has no blocks, so the answer holds a
		// single placeholder block with the "Hier entsteht eine neue Seite" title.
		mvc.perform(post("/rest/cmsapp/page/op/" + article.getId()).with(admin())).andExpect(jsonPath("$.result.title").value("Aktuelles vom Markt"))
				.andExpect(jsonPath("$.result.blocks[0].title").value("Hier entsteht eine neue Seite"));
		// A key that names no page is answered with 403, not 404.
		mvc.perform(post("/rest/cmsapp/page/sp/CMS-NO-SUCH-PAGE").with(admin())).andExpect(status().isForbidden());
	}

	@Test
	void pageIsRenderedThroughTemplateAsHtmlOverRestAndExpression() throws Exception {
		CMS_PageBlockStyle teaser = style("CMS-TEASER", null, null);
		page("CMS-MAIL", "Newsletter", null, block("Erster", 1, teaser, null), block("Zweiter", 2, teaser, null));
		COMM_Template template = new COMM_Template(true);
		template.setObjexternalkey("CMS-TPL");
		template.setTemplateCodeBefore("<h1>$!data.greeting</h1>");
		template.setTemplateCodeAfter("<hr/>");
		// a section is made through the framework's form save
		String section = JsonPath.read(mvc.perform(post("/rest/domainapp/module_1_1-comm-comm_templatesection/form/save").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"blockStyle\":\"" + teaser.getId() + "\",\"sectionCode\":\"<p>$block.title</p>\"}"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.result.cockpitId");
		// The section was committed by the REST call. It is loaded here as a managed entity in the
		// same transaction that saves the template, so the template's section list points at the
		// persisted row.
		transactionTemplate.executeWithoutResult(status -> {
			template.getTemplateSections().add(entityManager.find(COMM_TemplateSection.class, section));
			templateRepository.save(template);
		});

		// The request body becomes `$data`, so `$!data.greeting` renders "Hallo".
		mvc.perform(post("/rest/cmsapp/html/CMS-MAIL/CMS-TPL").with(admin()).content("{\"greeting\":\"Hallo\"}"))
				.andExpect(jsonPath("$.result").value("<h1>Hallo</h1><p>Erster</p><p>Zweiter</p><hr/>"));
		// Without data, `$!data.greeting` renders as empty, giving "<h1></h1>". The expression
		// result comes back as a JSON string, so it keeps its surrounding quotes.
		assertThat(expressionEvaluationService.evaluateDirect("$cms.renderTemplateAsHtml('CMS-MAIL', 'CMS-TPL', true)", null, null))
				.isEqualTo("\"<h1></h1><p>Erster</p><p>Zweiter</p><hr/>\"");
	}

	@Test
	void blockFormHasStyleButtonsOverlaysAndPreviewAction() throws Exception {
		// A style without a query or a tag is enough to build a form.
		style("CMS-FORM", null, null);
		mvc.perform(get("/rest/cmsapp/pageblock/CMS-FORM/form").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.formProperties[*].itemIdentifier", hasItem("buttons")))
				.andExpect(jsonPath("$.result.formProperties[1].defaultValue").value("p-8 py-8 px-8 md:px-8 lg:px-8"))
				.andExpect(jsonPath("$.result.formActions[0].itemIdentifier").value("refreshBlockPreview"));
		mvc.perform(get("/rest/cmsapp/pageblock/CMS-NO-SUCH-STYLE/form").with(admin())).andExpect(status().isForbidden());
	}

	@Test
	void pageEditorChangeSetPlacesBlockAndContentUpdatedEventClearsCaches() throws Exception {
		CMS_PageBlockStyle hero = style("CMS-HERO", null, null);
		CMS_PageBlock first = block("Oben", 10, null, null);
		CMS_PageBlock last = block("Unten", 20, null, null);
		CMS_Page page = page("CMS-EDIT", "Editor", null, first, last);
		// This first render fills the page cache with the two original blocks. Only the content
		// updated event lets the later render see the new block.
		mvc.perform(post("/rest/cmsapp/page/sp/CMS-EDIT").with(admin())).andExpect(jsonPath("$.result.blocks.length()").value(2));

		// The new block has no page, style or sort order yet; the change set below gives it all
		// three.
		CMS_PageBlock added = block("Mitte", null, null, null);
		// A cache entry under the page id is seeded so that the second change set can be shown to
		// drop it.
		appCache.getPrimaryImageCache().put(page.getId(), "image");
		// The change set sets the page by id, the block style by its external key and the
		// predecessor block. The block is expected to land right after "Oben" even though it has
		// no sort order, and the answer echoes the updated block's id.
		mvc.perform(post("/rest/changeset").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"entries\":[{\"objid\":\"" + added.getId() + "\",\"operation\":\"update\",\"data\":[{\"fieldId\":\"customFields.page\",\"newValue\":\""
						+ page.getId() + "\"},{\"fieldId\":\"customFields.blockstyle\",\"newValue\":\"CMS-HERO\"},{\"fieldId\":\"predecessorCockpitId\",\"newValue\":\""
						+ first.getId() + "\"}]}]}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result[0].cockpitId").value(added.getId()));

		// The style key "CMS-HERO" sent in the change set was resolved to the style entity itself.
		assertThat(blockRepository.getById(added.getId()).getBlockStyle().getId()).isEqualTo(hero.getId());
		// the page cache was cleared by the event: the page shows the new block between the others
		mvc.perform(post("/rest/cmsapp/page/sp/CMS-EDIT").with(admin())).andExpect(jsonPath("$.result.blocks[0].title").value("Oben"))
				.andExpect(jsonPath("$.result.blocks[1].title").value("Mitte")).andExpect(jsonPath("$.result.blocks[2].title").value("Unten"));

		// an event with a page as its source also drops the cached images of the page
		mvc.perform(post("/rest/changeset").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"entries\":[{\"objid\":\"" + page.getId() + "\",\"operation\":\"update\",\"data\":[]}]}")).andExpect(status().isOk());
		// An update with an empty data list is still enough to fire the event for the page, which
		// removes the seeded image entry.
		assertThat(appCache.getPrimaryImageCache().getIfPresent(page.getId())).isNull();
	}

	@Test
	void cmsSearchAndNamedQueriesAnswer() throws Exception {
		TAG_Tag teasers = tag("CMS-TEASERS");
		CMS_PageBlockStyle card = style("CMS-CARD", null, teasers);
		CMS_PageBlock cardBlock = block("Kartenblock", 1, card, "{\"color\":\"red\"}");
		// Only blocks marked as templates are offered by `$cms.pageblocktemplates`, which the
		// last-but-one query relies on.
		cardBlock.setObjtemplate(Boolean.TRUE);
		blockRepository.save(cardBlock);
		CMS_Page landing = page("CMS-LANDING", "Zielseite Kampagne", teasers, cardBlock);
		CMS_Site site = siteRepository.getNewWithDefaults();
		site.setSubjectMLString_de("Webseite");
		site.setForReferers("https://www.example.org/");
		siteRepository.save(site);
		CMS_PredefinedStyle rounded = predefinedStyleRepository.getNewWithDefaults();
		rounded.setSubjectMLString_de("Rund");
		// The style applies to buttons and only to the card block style, matching the `for` and
		// `blockStyle` params of the predefined styles query.
		rounded.setAppliesTo(CMS_PredefinedStyleType.BUTTON);
		rounded.setPredefinedStyle("rounded-full");
		rounded.getAppliesToBlockStyles().add(card);
		predefinedStyleRepository.save(rounded);

		// A search for the page title returns the page with a form action that opens it at
		// /pageedit/{id}.
		mvc.perform(get("/rest/search").param("q", "Zielseite Kampagne").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].formActions[*].url", hasItem("/pageedit/" + landing.getId())));
		mvc.perform(get("/rest/query/$cms.sitesForUsers").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(site.getId())));
		mvc.perform(get("/rest/query/$cms.pagesForUsers").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(landing.getId())));
		// Without a filter the page tree has a root node labeled "Alle".
		mvc.perform(get("/rest/query/$cms.pagetree").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[0].label").value("Alle"));
		// With the tag filter the root holds one child, the landing page, since among the pages
		// only that one carries the tag.
		mvc.perform(get("/rest/query/$cms.pagetree").param("tag", "CMS-TEASERS").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[0].children.length()").value(1));
		mvc.perform(get("/rest/query/$cms.predefinedStyles").param("for", "button").param("blockStyle", "CMS-CARD").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].customFields.predefinedStyle", hasItem("rounded-full")));
		// The TREELIST layout nests results: the first child's data holds the page, whose first
		// block is the template block "Kartenblock".
		mvc.perform(post("/rest/query/$cms.pageblocktemplates").param("tag", "CMS-TEASERS").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"layout\":\"TREELIST\"}")).andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[0].children[0].data.page.blocks[0].title").value("Kartenblock"));
		// Block styles are grouped in the tree, and the tagged card style is the first child of
		// the "Allgemein" group.
		mvc.perform(post("/rest/query/$cms.pageBlockStyles").param("tag", "CMS-TEASERS").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"layout\":\"TREELIST\"}")).andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[0].label").value("Allgemein"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[0].children[0].data.cockpitId").value(card.getId()));
		// A result field named `blockparams_color` reads the `color` key of a block's params JSON,
		// so the card block yields "red".
		mvc.perform(post("/rest/query/$cms.blocks").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"resultFields\":[\"customFields.blockparams_color\",\"customFields.forCmsPage\"]}"))
				.andExpect(jsonPath("$.result.results[*].data[*].customFields.blockparams_color", hasItem("red")));
	}

	/** A login of its own; with a role, also an assignment that holds it. */
	private USER_Login visitor(String username, PROCESS_Role role) {
		// With a null role only the login is made; no assignment refers to it.
		USER_Login login = loginRepository.getNewWithDefaults();
		login.setUsername(username);
		// The saved login is kept so that the assignment below refers to the persisted instance.
		login = loginRepository.save(login);
		if (role != null) {
			ORGANIZATION_Assignment assignment = assignmentRepository.getNewWithDefaults();
			assignment.setIsUser(login);
			assignment.addProcessRoles(role);
			assignmentRepository.save(assignment);
		}
		return login;
	}

	@Test
	void pagesForRolesAndThePublicPagesOfAWebsite() throws Exception {
		String[] tokens = transactionTemplate.execute(status -> {
			PROCESS_Role editors = new PROCESS_Role(true);
			editors.setSubjectMLString_de("Redaktion");
			editors = roleRepository.save(editors);
			CMS_Page restricted = page("CMS-EDITORS", "Redaktionsseite", null);
			// Limiting the page to the role is what makes the later admin request get the
			// no-access action instead of a result.
			restricted.getForRoles().add(editors);
			pageRepository.save(restricted);
			page("CMS-OPEN", "Offen", null);
			page("CMS-CLOSED", "Geschlossen", null);
			CMS_Site site = siteRepository.getNewWithDefaults();
			site.setForReferers("http://cms-site.example");
			// Only CMS-OPEN is listed as public, so CMS-CLOSED is refused to the token visitor
			// below.
			site.setSiteParams("{\"publicPageKeys\":[\"CMS-OPEN\"]}");
			siteRepository.save(site);
			visitor("cms.editor", editors);
			// A shared token for a login without an assignment, bound to the site's referer, which
			// is the same value the token login and page requests send.
			USER_ApiToken shared = apiTokenService.ensureApiTokenForUser(USER_ApiTokenType.SHARED, visitor("cms.visitor", null), null, null,
					"http://cms-site.example", "website", null, null, null, null, false);
			CMS_Site closed = siteRepository.getNewWithDefaults();
			closed.setForReferers("http://cms-closed.example");
			// This site requires a login and sets no public page keys.
			closed.setSiteParams("{\"loginRequired\":true}");
			siteRepository.save(closed);
			USER_ApiToken guest = apiTokenService.ensureApiTokenForUser(USER_ApiTokenType.SHARED, visitor("cms.guest", null), null, null,
					"http://cms-closed.example", "website", null, null, null, null, false);
			return new String[] { shared.getId(), guest.getId() };
		});
		// The first token belongs to the visitor of the open site.
		String visitorToken = tokens[0];
		// a page for roles: refused to the administrator without the role, shown to the holder of it
		mvc.perform(post("/rest/cmsapp/page/sp/CMS-EDITORS").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.postFormActions[0].name", org.hamcrest.Matchers.containsString("You do not have access to page")));
		// The editor signs in by username alone through the `user` helper; the server finds the
		// assignment holding the role from that username.
		mvc.perform(post("/rest/cmsapp/page/sp/CMS-EDITORS").with(user("cms.editor"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.title").value("Redaktionsseite"));

		// the visitor of the website signs in with its shared token: only the public page keys are open
		String credentials = JsonPath.read(mvc.perform(post("/rest/auth/tokenlogin/web").param("token", visitorToken).header("Referer", "http://cms-site.example/")
				.content("browser")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.result");
		// `credentials` comes from the token login, and the page is listed in `publicPageKeys`, so
		// it renders.
		mvc.perform(post("/rest/cmsapp/page/sp/CMS-OPEN").header("Authorization", "Basic " + credentials).header("Referer", "http://cms-site.example/x"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.title").value("Offen"));
		// A page outside the public keys still answers 200, but with a login action instead of a
		// result.
		mvc.perform(post("/rest/cmsapp/page/sp/CMS-CLOSED").header("Authorization", "Basic " + credentials).header("Referer", "http://cms-site.example/x"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.postFormActions[0].url").value("/login")).andExpect(jsonPath("$.result").doesNotExist());
		// a regular user on the website sees it
		mvc.perform(post("/rest/cmsapp/page/sp/CMS-CLOSED").with(admin()).header("Referer", "http://cms-site.example/x"))
				.andExpect(jsonPath("$.result.title").value("Geschlossen"));

		// a website that requires a login and names no public pages shows none to its visitor
		String guest = JsonPath.read(mvc.perform(post("/rest/auth/tokenlogin/web").param("token", tokens[1]).header("Referer", "http://cms-closed.example/")
				.content("browser")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.result");
		// Even CMS-OPEN, public on the other site, is refused here, because this site names no
		// public pages and requires a login.
		mvc.perform(post("/rest/cmsapp/page/sp/CMS-OPEN").header("Authorization", "Basic " + guest).header("Referer", "http://cms-closed.example/x"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.postFormActions[0].url").value("/login")).andExpect(jsonPath("$.result").doesNotExist());
	}

	@Test
	void websiteSetupRunInATemplateMakesTheSiteItsAssignmentAndTokenOnce() throws Exception {
		page("CMS-SETUP", "Einrichtung", null);
		COMM_Template template = new COMM_Template(true);
		template.setObjexternalkey("CMS-SETUP-TPL");
		// `$cmsadmin.setupWebsite` renders as nothing, so the whole output is the fixed word after
		// it.
		template.setTemplateCodeBefore("$cmsadmin.setupWebsite($data.host)eingerichtet");
		templateRepository.save(template);
		// the second call finds the host name in use and changes nothing
		for (int call = 0; call < 2; call++) {
			mvc.perform(post("/rest/cmsapp/html/CMS-SETUP/CMS-SETUP-TPL").with(admin()).content("{\"host\":\"setup.example\"}")).andExpect(status().isOk())
					.andExpect(jsonPath("$.result").value("eingerichtet"));
		}
		// The assertions follow lazy relations from the token through its assignment to the
		// business unit, so they run inside a transaction.
		transactionTemplate.executeWithoutResult(status -> {
			List<USER_ApiToken> tokens = entityManager.createQuery("SELECT t FROM USER_ApiToken t WHERE t.forReferers LIKE :host", USER_ApiToken.class)
					.setParameter("host", "%//setup.example/%").getResultList();
			assertThat(tokens).hasSize(1);
			assertThat(tokens.get(0).getLoginTokenType()).isEqualTo(USER_ApiTokenType.SHARED);
			assertThat(tokens.get(0).getForUserRole().getIsUser().getUsername()).isEqualTo("website-setup.example");
			assertThat(tokens.get(0).getForUserRole().getEmploymentPosition().getInBusinessUnit().getSubjectMLString_de()).isEqualTo("Public Website");
			assertThat(entityManager.createQuery("SELECT s FROM CMS_Site s WHERE s.forReferers LIKE :host", CMS_Site.class).setParameter("host", "%//setup.example/%")
					.getResultList()).hasSize(1);
		});
	}

	/**
	 * Signs the request in as a mock principal carrying only the given username, with Spring
	 * Security test's default role and no password check.
	 */
	private static org.springframework.test.web.servlet.request.RequestPostProcessor user(String username) {
		return org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user(username);
	}
}

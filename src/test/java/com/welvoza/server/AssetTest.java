/*
 * Checks asset handling through the REST endpoints: search, context, named $asset queries and form
 * save, plus the $asset expression object. Test data is stored through repositories where one is
 * injected, and otherwise through a fresh EntityManager with its own transaction; asset items,
 * service nodes and KPI metric assignments are stored that way. Form saves post to the domain app
 * save endpoint, with objId to address an existing record. The tests then read back stored parents
 * and identifiers to see what the save hook changed. Queries are checked through JSON paths over
 * result.results, whose entries carry an itemIdentifier and a data list.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasValue;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandover.ASSET_AssetHandover;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandoverdetail.ASSET_AssetHandoverDetail;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assetitem.ASSET_AssetItem;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assetitemtype.ASSET_AssetItemType;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assettype.ASSET_AssetType;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.geo.geo_location.GEO_Location;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.repository.module_1_1.asset.asset_asset.ASSET_AssetRepository;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assethandover.ASSET_AssetHandoverRepository;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assethandoverdetail.ASSET_AssetHandoverDetailRepository;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assetitem.ASSET_AssetItemRepository;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assetitemtype.ASSET_AssetItemTypeRepository;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assettype.ASSET_AssetTypeRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_image.CONTENT_ImageRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_identity.DAM_IdentityRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_location.GEO_LocationRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import com.jayway.jsonpath.JsonPath;

import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Assets: the search, the context, the handover and master data queries, the update hook
 * and the public service.
 */
class AssetTest extends CockpitTestBase {

	@Autowired
	private ASSET_AssetRepository assetRepository;

	@Autowired
	private ASSET_AssetHandoverRepository handoverRepository;

	@Autowired
	private ASSET_AssetHandoverDetailRepository detailRepository;

	@Autowired
	private ASSET_AssetTypeRepository typeRepository;

	@Autowired
	private ASSET_AssetItemTypeRepository itemTypeRepository;

	@Autowired
	private ASSET_AssetItemRepository itemRepository;

	@Autowired
	private DAM_IdentityRepository identityRepository;

	@Autowired
	private CONTENT_ImageRepository imageRepository;

	@Autowired
	private GEO_LocationRepository locationRepository;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Opens short-lived EntityManagers for storing instances without a repository and for reading
	 * items back as stored.
	 */
	@Autowired
	private EntityManagerFactory entityManagerFactory;

	/**
	 * Returns an unsaved asset with defaults, so callers can attach items, images or locations
	 * before saving it.
	 */
	private ASSET_Asset asset(String name) {
		ASSET_Asset asset = assetRepository.getNewWithDefaults();
		asset.setObjname(name);
		return asset;
	}

	private ASSET_AssetItem item(String name) {
		// Made with the constructor rather than a repository and left unsaved; the persist helper
		// or an asset save stores it later.
		ASSET_AssetItem item = new ASSET_AssetItem(true);
		item.setObjname(name);
		return item;
	}

	/**
	 * Identities are saved at once because handovers point at them.
	 */
	private DAM_Identity identity(String name) {
		DAM_Identity identity = identityRepository.getNewWithDefaults();
		identity.setObjname(name);
		return identityRepository.save(identity);
	}

	/**
	 * Saves the detail first, then the handover that lists it. The detail is named after the
	 * handover and the asset, e.g. Übergabe K9 / Drucker K9.
	 */
	private ASSET_AssetHandover handover(String name, DAM_Identity identity, ASSET_Asset asset) {
		ASSET_AssetHandoverDetail detail = detailRepository.getNewWithDefaults();
		detail.setObjname(name + " / " + asset.getObjname());
		detail.setAsset(asset);
		ASSET_AssetHandover handover = handoverRepository.getNewWithDefaults();
		handover.setObjname(name);
		handover.setForIdentity(identity);
		handover.getHandoverDetails().add(detailRepository.save(detail));
		return handoverRepository.save(handover);
	}

	/** Stores objects of the types the program has no repository for (items, nodes), in one transaction. */
	private void persist(BASE_Object... instances) {
		// Each instance gets its id and prepersist step before persist, and one transaction covers
		// all of them, committed once after the loop.
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		entityManager.getTransaction().begin();
		for (BASE_Object instance : instances) {
			instance.generateId();
			instance.prepersist();
			entityManager.persist(instance);
		}
		entityManager.getTransaction().commit();
		entityManager.close();
	}

	private String parentIdOf(ASSET_AssetItem item) {
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		try {
			// Loading in a fresh EntityManager shows the parent as stored by the save hook, not as
			// held by the in-memory object.
			ASSET_AssetItem stored = entityManager.find(ASSET_AssetItem.class, item.getId());
			// An item without a parent gives null.
			return stored.getParent() != null ? stored.getParent().getId() : null;
		} finally {
			entityManager.close();
		}
	}

	@Test
	void searchFindsAssetsWithTheirImageAndHandoversWithTheirAssigneeAndTypesOnlyByEntity() throws Exception {
		CONTENT_Image image = imageRepository.getNewWithDefaults();
		image.setObjname("Foto");
		image = imageRepository.save(image);
		ASSET_Asset beamer = asset("Beamer QX-17");
		beamer.setPrimaryImage(image);
		beamer = assetRepository.save(beamer);
		DAM_Identity identity = identity("asset-search");
		// The handover's detail refers to the beamer, and the identity becomes the handover's
		// assignee in the search result.
		ASSET_AssetHandover handover = handover("Übergabe QX-17", identity, beamer);
		ASSET_AssetType type = typeRepository.getNewWithDefaults();
		type.setObjname("Projektor QX-17");
		type = typeRepository.save(type);

		// q qx-17 finds names written QX-17. The plain search lists assets and handovers but
		// leaves asset types out.
		mvc.perform(get("/rest/search").param("q", "qx-17").with(admin())).andExpect(status().isOk())
				// the image reference names the image (by the converter) or its address (by the content service)
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'module_1_1-asset-asset_asset')].data[*].primaryImage",
						contains(hasValue(endsWith(image.getId())))))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'module_1_1-asset-asset_assethandover')].data[*].cockpitId",
						contains(handover.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'module_1_1-asset-asset_assethandover')].data[*].customFields.assignee.value",
						contains(identity.getId())))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", not(hasItem("module_1_1-asset-asset_assettype"))));
		// Naming the entity returns the matching asset type and leaves assets out.
		mvc.perform(get("/rest/search").param("q", "qx-17").param("entity", "module_1_1-asset-asset_assettype").with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'module_1_1-asset-asset_assettype')].data[*].cockpitId",
						contains(type.getId())))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", not(hasItem("module_1_1-asset-asset_asset"))));
	}

	@Test
	void contextOfAssetShowsItemsLocationNodesAndHandoverDetailsAndOfHandoverAndDetail() throws Exception {
		GEO_Location location = locationRepository.getNewWithDefaults();
		location.setObjname("Lager Nord");
		location = locationRepository.save(location);
		ASSET_AssetItem item = item("Netzteil");
		ASSET_Asset printer = asset("Drucker K9");
		printer.setPhysicalLocation(location);
		printer.getAssetDetail().add(item);
		SERVICE_Node node = new SERVICE_Node(true);
		node.setObjname("srv-print");
		node.getNodeAssets().add(printer);
		// The item is stored before the asset that lists it, and the node after the asset it
		// lists, so each saved reference points at a stored row.
		persist(item);
		printer = assetRepository.save(printer);
		persist(node);
		ASSET_AssetHandover handover = handover("Übergabe K9", identity("asset-context"), printer);
		// The detail id comes from the saved handover; the asset's context lists handover details
		// under handovers, not the handover itself.
		String detailId = handover.getHandoverDetails().get(0).getId();

		mvc.perform(get("/rest/context/" + printer.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'details')].data[*].cockpitId", contains(item.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'physicallocation')].data[*].cockpitId", contains(location.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'nodes')].data[*].cockpitId", contains(node.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'handovers')].data[*].cockpitId", contains(detailId)));
		// A handover's context lists its details, and a detail's context points back at the asset.
		mvc.perform(get("/rest/context/" + handover.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'details')].data[*].cockpitId", contains(detailId)));
		mvc.perform(get("/rest/context/" + detailId).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'asset')].data[*].cockpitId", contains(printer.getId())));
	}

	@Test
	void handoverQueryListsTheHandoversOfTheAssetAndGroupsTheTreeByIdentity() throws Exception {
		ASSET_Asset cameraA = assetRepository.save(asset("Kamera A"));
		ASSET_Asset cameraB = assetRepository.save(asset("Kamera B"));
		DAM_Identity anna = identity("asset-anna");
		ASSET_AssetHandover handoverA = handover("Übergabe Kamera A", anna, cameraA);
		ASSET_AssetHandover handoverB = handover("Übergabe Kamera B", identity("asset-bert"), cameraB);

		// forId limits the list to the handovers of cameraA, and the answer also offers the
		// handover form.
		mvc.perform(get("/rest/query/$asset.assethandovers").param("forId", cameraA.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", contains(handoverA.getId())))
				.andExpect(jsonPath("$.result.forms[*].formName", hasItem("module_1_1-asset-asset_assethandover")));
		// The id can instead follow a colon in the query name. The TREELIST layout puts one group
		// per identity, here anna, with the handover as its child.
		mvc.perform(post("/rest/query/$asset.assethandovers:" + cameraA.getId()).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"layout\":\"TREELIST\"}"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[*].data.groupKey", contains(anna.getId())))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[0].children[*].data.cockpitId", contains(handoverA.getId())));
		// an id of no asset gives no handovers; without an id every handover is listed
		mvc.perform(get("/rest/query/$asset.assethandovers").param("forId", UUID.randomUUID().toString()).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*]").isEmpty());
		// hasItems is used, not contains, because handovers saved by other tests can be listed
		// too.
		mvc.perform(get("/rest/query/$asset.assethandovers").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItems(handoverA.getId(), handoverB.getId())));
	}

	@Test
	void masterDataQueriesListTypesItemTypesAndGroups() throws Exception {
		ASSET_AssetType type = typeRepository.getNewWithDefaults();
		type.setObjname("Fahrzeug");
		type = typeRepository.save(type);
		ASSET_AssetItemType itemType = itemTypeRepository.getNewWithDefaults();
		itemType.setObjname("Reifen");
		itemType = itemTypeRepository.save(itemType);
		// The asset group is made through the form save endpoint, and its id is read from
		// result.cockpitId.
		String body = mvc.perform(post("/rest/domainapp/module_1_1-asset-asset_assetgroup/form/save").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"objname\":\"Fuhrpark\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		String groupId = JsonPath.read(body, "$.result.cockpitId");

		mvc.perform(get("/rest/query/$asset.assettypes").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(type.getId())))
				.andExpect(jsonPath("$.result.forms[*].formName", contains("module_1_1-asset-asset_assettype")));
		mvc.perform(get("/rest/query/$asset.assetitemtypes").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(itemType.getId())));
		mvc.perform(get("/rest/query/$asset.assetgroups").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[?(@.cockpitId == '" + groupId + "')].title", contains("Fuhrpark")))
				.andExpect(jsonPath("$.result.forms[*].formName", contains("module_1_1-asset-asset_assetgroup")));
		// An unknown query name gives no data.
		mvc.perform(get("/rest/query/$asset.nosuchquery").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*]").isEmpty());
	}

	@Test
	void savedAssetBecomesParentOfItsItemsWithoutParentOnly() throws Exception {
		ASSET_Asset old = asset("Altgerät");
		ASSET_AssetItem loose = item("Akku");
		ASSET_AssetItem owned = item("Ladegerät");
		// owned already has old as parent, while loose has none; the save below must change only
		// loose.
		owned.setParent(old);
		ASSET_Asset notebook = asset("Notebook X1");
		notebook.getAssetDetail().add(loose);
		notebook.getAssetDetail().add(owned);
		// All four are stored in one transaction, with old before the item that points at it.
		persist(old, loose, owned, notebook);

		// Saving the notebook through the form runs the update hook, which sets the notebook as
		// parent of loose while owned keeps old.
		mvc.perform(post("/rest/domainapp/module_1_1-asset-asset_asset/form/save").param("objId", notebook.getId()).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"objname\":\"Notebook X1 Carbon\"}")).andExpect(status().isOk());

		assertThat(parentIdOf(loose)).isEqualTo(notebook.getId());
		assertThat(parentIdOf(owned)).isEqualTo(old.getId());
	}

	@Test
	void anItemMadeByTheFormGetsTheSavedAssetAsParent() throws Exception {
		// The item comes from the form save with no parent set. After the asset's form save, it
		// must point at desk.
		String body = mvc.perform(post("/rest/domainapp/module_1_1-asset-asset_assetitem/form/save").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"objname\":\"Dockingstation\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		ASSET_AssetItem dock = itemRepository.getById(JsonPath.<String>read(body, "$.result.cockpitId"));
		ASSET_Asset desk = asset("Arbeitsplatz 7");
		desk.getAssetDetail().add(dock);
		desk = assetRepository.save(desk);

		mvc.perform(post("/rest/domainapp/module_1_1-asset-asset_asset/form/save").param("objId", desk.getId()).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"objname\":\"Arbeitsplatz 7a\"}")).andExpect(status().isOk());
		assertThat(parentIdOf(dock)).isEqualTo(desk.getId());
	}

	@Test
	void updatedAssetGetsANumberedIdentifierAndKeepsAGivenOne() throws Exception {
		ASSET_Asset router = assetRepository.save(asset("Router R7"));
		ASSET_Asset named = asset("Switch S3");
		named.setItemIdentifier("INV-77");
		named = assetRepository.save(named);
		for (ASSET_Asset asset : new ASSET_Asset[] { router, named }) {
			// Each asset is saved again through the form, with " neu" appended to its name, to run
			// the update hook.
			mvc.perform(post("/rest/domainapp/module_1_1-asset-asset_asset/form/save").param("objId", asset.getId()).with(admin())
					.contentType(MediaType.APPLICATION_JSON).content("{\"objname\":\"" + asset.getObjname() + " neu\"}")).andExpect(status().isOk());
		}

		// An asset without an identifier gets A-, the current year, a dash and three or more
		// digits, while INV-77 is kept as given.
		assertThat(assetRepository.getByIdSkipAclCheck(router.getId()).getItemIdentifier()).matches("A-" + java.time.Year.now() + "-\\d{3,}");
		assertThat(assetRepository.getByIdSkipAclCheck(named.getId()).getItemIdentifier()).isEqualTo("INV-77");
	}

	@Test
	void assetsQueryOfAnAggregationNodeListsOnlyTheAssetsOfTheNode() throws Exception {
		// A KPI metric assignment serves as the aggregation node, stored through persist because
		// no repository is injected for it.
		com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment node = new com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment(true);
		node.setObjname("Rechenzentrum");
		persist(node);
		ASSET_Asset inNode = asset("Server im Knoten");
		inNode.setServiceAggrNode(node);
		inNode = assetRepository.save(inNode);
		assetRepository.save(asset("Server außerhalb"));

		// forAggrNode restricts the list to assets whose service aggregation node is this node, so
		// the asset outside is not listed.
		mvc.perform(get("/rest/query/$asset.assets").param("forAggrNode", node.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", contains(inNode.getId())));
	}

	@Test
	void publicServiceIsInExpressionsAsAssetAndFindsNoEligibleAssets() {
		// $asset answers getEligibleAssets; unit-1 has none here, and the size comes back as the
		// string 0.
		assertThat(expressionEvaluationService.evaluateDirect("$asset.getEligibleAssets('unit-1').size()", null, null)).isEqualTo("0");
	}
}

/*
 * Integration tests of stock bookings and levels. Movements are made through the form save
 * endpoint, the warehouse service or repositories. Levels are read back through the warehouse
 * public service or through $warehouse and $shop expressions given a parameter map. Each test uses
 * a fresh product with a random name suffix, so its level starts from no movements; levels are per
 * product and, as one test shows, summed over all warehouses. The final test checks how warehouses
 * appear in the search, query and context endpoints.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.warehouse.service.IWAREHOUSE_Service;
import com.welvoza.apps.warehouse.service.WAREHOUSE_PublicService;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.item.item_productgroup.ITEM_ProductGroup;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stockmovement.WAREHOUSE_StockMovement;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_warehouse.WAREHOUSE_Warehouse;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stockmovementtype.WAREHOUSE_StockMovementType;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_unit.GEO_UnitRepository;
import com.welvoza.server.core.repository.module_1_1.item.item_product.ITEM_ProductRepository;
import com.welvoza.server.core.repository.module_1_1.item.item_productgroup.ITEM_ProductGroupRepository;
import com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_stockmovement.WAREHOUSE_StockMovementRepository;
import com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_warehouse.WAREHOUSE_WarehouseRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.warehouse.CockpitStockLevel;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Warehouse: the stock movement hook, stock booking and levels behind $warehouse, the
 * shop cart behind $shop, and the warehouse search, queries, converter and context.
 */
class WarehouseTest extends CockpitTestBase {

	/**
	 * Form name of the stock movement form, used in the save URLs and expected as the formName of
	 * the movements query.
	 */
	private static final String MOVEMENT = "module_1_1-warehouse-warehouse_stockmovement";

	@Autowired
	private WAREHOUSE_WarehouseRepository warehouseRepository;

	@Autowired
	private WAREHOUSE_StockMovementRepository movementRepository;

	@Autowired
	private ITEM_ProductRepository productRepository;

	@Autowired
	private ITEM_ProductGroupRepository groupRepository;

	@Autowired
	private GEO_UnitRepository unitRepository;

	@Autowired
	private CASE_BusinessCaseRepository caseRepository;

	@Autowired
	private WAREHOUSE_PublicService warehouse_PublicService;

	@Autowired
	private IWAREHOUSE_Service warehouse_Service;

	/**
	 * Evaluates the $warehouse and $shop templates; the map passed as third argument supplies
	 * variables such as $case and $product.
	 */
	@Autowired
	private ExpressionEvaluationService expressions;

	/**
	 * Template for the read-back checks that touch associations of saved entities.
	 */
	@Autowired
	private TransactionTemplate tx;

	/**
	 * Appends the first 8 characters of a random UUID, e.g. Kabel becomes Kabel- plus 8 hex
	 * digits, so names and a product's movements do not collide with those of other tests or runs.
	 */
	private static String unique(String name) {
		return name + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	private WAREHOUSE_Warehouse warehouse(String name) {
		WAREHOUSE_Warehouse warehouse = warehouseRepository.getNewWithDefaults();
		warehouse.setSubjectMLString_de(name);
		return warehouseRepository.save(warehouse);
	}

	/**
	 * inventoryItem and unit may be null; the first test shows a product with both null taking
	 * them from its group.
	 */
	private ITEM_Product product(String name, Boolean inventoryItem, ITEM_ProductGroup group, GEO_Unit unit) {
		ITEM_Product product = productRepository.getNewWithDefaults();
		product.setSubjectMLString_de(name);
		product.setInventoryitem(inventoryItem);
		product.setItemgroup(group);
		product.setItemdefaultamountUnit(unit);
		return productRepository.save(product);
	}

	/**
	 * offsetMillis shifts the transition date from now: -3_600_000 books an hour ago, 24 *
	 * 3_600_000 a day ahead, which the level counts as transit rather than stock.
	 */
	private WAREHOUSE_StockMovement movement(WAREHOUSE_StockMovementType type, WAREHOUSE_Warehouse warehouse, ITEM_Product product, int amount,
			long offsetMillis) {
		WAREHOUSE_StockMovement movement = movementRepository.getNewWithDefaults();
		movement.setMovementType(type);
		movement.setWarehouse(warehouse);
		movement.setProduct(product);
		movement.setAmount(BigDecimal.valueOf(amount));
		movement.setTransitiondate(new Date(System.currentTimeMillis() + offsetMillis));
		return movementRepository.save(movement);
	}

	/** The warehouse a booking without one goes to: the first named one. */
	private WAREHOUSE_Warehouse defaultWarehouse() {
		// Lists all warehouses under internal access and takes the first whose objname
		// StringUtils.isUnnamed rejects; get throws if none is named, and the tests that call it
		// create a named warehouse first. Which one wins depends on the order find returns.
		return warehouseRepository.find(AccessFor.FIND_INTERNAL).stream().filter(w -> !StringUtils.isUnnamed(w.getObjname())).findFirst().get();
	}

	private CASE_BusinessCase businessCase() {
		// A case saved with defaults only, for reserve, ship, cancel and the cart to book against.
		return caseRepository.save(caseRepository.getNewWithDefaults());
	}

	/**
	 * intValue drops any fraction, so the checks compare whole units.
	 */
	private static int intOf(BigDecimal value) {
		return value.intValue();
	}

	@Test
	void savedMovementGetsUnitTransitionIdAndDateAndItsUpdateRecomputesTheLevel() throws Exception {
		// A unit with defaults only; the group carries it and the inventory flag so that the
		// product can inherit both.
		GEO_Unit unit = unitRepository.save(unitRepository.getNewWithDefaults());
		ITEM_ProductGroup group = groupRepository.getNewWithDefaults();
		group.setInventoryitem(Boolean.TRUE);
		group.setItemdefaultamountUnit(unit);
		group = groupRepository.save(group);
		// neither flag nor unit of its own: both come from the group
		ITEM_Product product = product(unique("Schraube"), null, group, null);
		WAREHOUSE_Warehouse warehouse = warehouse(unique("Lager"));

		// Saves a STORE movement of 10 through the form endpoint with only type, amount, product
		// and warehouse; unit, transition id and date are left to the save.
		String body = mvc.perform(post("/rest/domainapp/" + MOVEMENT + "/form/save").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"movementType\":\"STORE\",\"amount\":10,\"product\":\"" + product.getId() + "\",\"warehouse\":\"" + warehouse.getId() + "\"}"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		String movementId = JsonPath.read(body, "$.result.cockpitId");
		// Read back in a transaction: the unit came from the product's group, and a transition id
		// and a date were filled in.
		tx.executeWithoutResult(s -> {
			WAREHOUSE_StockMovement saved = movementRepository.getById(movementId);
			assertThat(saved.getAmountUnit()).isEqualTo(unit);
			assertThat(saved.getTransitionid()).isNotBlank();
			assertThat(saved.getTransitiondate()).isNotNull();
		});
		// the create hook counts the new movement as it is made
		assertThat(intOf(warehouse_PublicService.getStockLevelForProduct(product.getId()).getStock())).isEqualTo(10);

		// Saving again with objId and only an amount of 12 edits the movement; the level becomes
		// 12, not 10 + 12 = 22, so the update recomputes rather than adds, and with nothing
		// reserved the available amount equals the stock.
		mvc.perform(post("/rest/domainapp/" + MOVEMENT + "/form/save").param("objId", movementId).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"amount\":12}")).andExpect(status().isOk());
		CockpitStockLevel level = warehouse_PublicService.getStockLevelForProduct(product.getId());
		assertThat(intOf(level.getStock())).isEqualTo(12);
		assertThat(intOf(level.getAvailable())).isEqualTo(12);
	}

	@Test
	void reserveShipAndCancelBookMovementsAndAnswerTheRecomputedLevel() {
		ITEM_Product product = product(unique("Kabel"), Boolean.TRUE, null, null);
		warehouse(unique("Zentrallager"));
		// 10 units stored an hour ago in the default warehouse.
		movement(WAREHOUSE_StockMovementType.STORE, defaultWarehouse(), product, 10, -3_600_000L);
		CASE_BusinessCase order = businessCase();
		// The map's keys become $case and $product in the templates below.
		Map<String, Object> params = Map.of("case", order.getId(), "product", product.getId());

		// Reserving 3 of 10 leaves stock 10, reserved 3 and available 10 - 3 = 7.
		assertThat(expressions.evaluateDirect("#set($l = $warehouse.reserve($case, '', $product, 3))$l.stock.intValue()/$l.reserved.intValue()/$l.available.intValue()",
				null, params)).isEqualTo("10/3/7");
		// Shipping 2 takes them from stock and from the reservation: 10 - 2 = 8 and 3 - 2 = 1.
		assertThat(expressions.evaluateDirect("#set($l = $warehouse.ship($case, '', $product, 2))$l.stock.intValue()/$l.reserved.intValue()", null, params))
				.isEqualTo("8/1");
		// Cancelling 1 gives stock 9 and reserved 0, each moved by one; the read after it shows
		// available 9.
		assertThat(expressions.evaluateDirect("#set($l = $warehouse.cancel($case, '', $product, 1))$l.stock.intValue()/$l.reserved.intValue()", null, params))
				.isEqualTo("9/0");
		assertThat(expressions.evaluateDirect("$warehouse.getStockLevelForProduct($product).available.intValue()", null, params)).isEqualTo("9");
	}

	@Test
	void levelCountsFromTheLatestInventoryOnFutureMovementsAsTransitAndOnlyForInventoryItems() {
		ITEM_Product product = product(unique("Dübel"), Boolean.TRUE, null, null);
		warehouse(unique("Außenlager"));
		WAREHOUSE_Warehouse warehouse = defaultWarehouse();
		// STORE 10 three hours ago, INVENTORY 4 two hours ago, STORE 1 an hour ago, STORE 5 a day
		// ahead.
		movement(WAREHOUSE_StockMovementType.STORE, warehouse, product, 10, -3 * 3_600_000L);
		movement(WAREHOUSE_StockMovementType.INVENTORY, warehouse, product, 4, -2 * 3_600_000L);
		movement(WAREHOUSE_StockMovementType.STORE, warehouse, product, 1, -3_600_000L);
		movement(WAREHOUSE_StockMovementType.STORE, warehouse, product, 5, 24 * 3_600_000L);

		// Stock counts from the inventory: 4 + 1 = 5, with the earlier 10 dropped. The future 5 is
		// transit, and available is 5 - 2 reserved = 3, transit not included.
		CockpitStockLevel level = warehouse_PublicService.reserve(businessCase().getId(), "", product.getId(), 2);
		assertThat(intOf(level.getStock())).isEqualTo(5);
		assertThat(intOf(level.getReserved())).isEqualTo(2);
		assertThat(intOf(level.getTransit())).isEqualTo(5);
		assertThat(intOf(level.getAvailable())).isEqualTo(3);

		// A product flagged as no inventory item: reserve gives null and no movement is stored for
		// it.
		ITEM_Product service = product(unique("Beratung"), Boolean.FALSE, null, null);
		assertThat(warehouse_PublicService.reserve(businessCase().getId(), "", service.getId(), 1)).isNull();
		WAREHOUSE_StockMovement example = new WAREHOUSE_StockMovement(false);
		example.setProduct(service);
		assertThat(movementRepository.find(example)).isEmpty();
	}

	@Test
	void theLevelCountsTheStockOfEveryWarehouse() {
		ITEM_Product product = product(unique("Mutter"), Boolean.TRUE, null, null);
		// 10 in one warehouse and 5 in another give a stock of 15.
		movement(WAREHOUSE_StockMovementType.STORE, warehouse(unique("Nordlager")), product, 10, -3_600_000L);
		movement(WAREHOUSE_StockMovementType.STORE, warehouse(unique("Südlager")), product, 5, -3_600_000L);
		assertThat(intOf(warehouse_PublicService.getStockLevelForProduct(product.getId()).getStock())).isEqualTo(15);
	}

	@Test
	void processedCartNumbersTheOrderAddsItsEntriesAndBooksThem() {
		ITEM_Product product = product(unique("Tee"), Boolean.TRUE, null, null);
		warehouse(unique("Shoplager"));
		movement(WAREHOUSE_StockMovementType.STORE, defaultWarehouse(), product, 10, -3_600_000L);
		CASE_BusinessCase order = businessCase();
		// The cart is a JSON list of product id and amount; the unknown key holds a case id that
		// matches no case, used by the last check, whose $! renders a missing status empty, giving
		// 1 item and nothing after the slash.
		String cart = "[{\"productCockpitId\":\"" + product.getId() + "\",\"amount\":2}]";
		Map<String, Object> params = Map.of("case", order.getId(), "cart", cart, "unknown", "no-such-case");

		// Processing the cart reserves its line and reports that item as RESERVED.
		assertThat(expressions.evaluateDirect("$shop.processCart($case, $cart).items.get(0).entryStatus", null, params)).isEqualTo("RESERVED");
		// The case now has a number and a subject made of Bestellung, the number and vom, plus one
		// open order entry for 2 of the product, named after it.
		tx.executeWithoutResult(s -> {
			CASE_BusinessCase stored = caseRepository.getById(order.getId());
			assertThat(stored.getItemIdentifier()).isNotBlank();
			assertThat(stored.getSubjectMLString_de()).startsWith("Bestellung " + stored.getItemIdentifier() + " vom ");
			assertThat(stored.getCaseentries()).hasSize(1);
			CASE_OrderEntry entry = stored.getCaseentries().get(0);
			assertThat(entry.getProductname()).isEqualTo(product.getSubjectMLString_de());
			assertThat(entry.getCurrentstategroup()).isEqualTo(STATE_statusgroup.OPEN);
			assertThat(intOf(entry.getAmount())).isEqualTo(2);
		});
		// The reservation shows in the product's level as 2.
		assertThat(intOf(warehouse_PublicService.getStockLevelForProduct(product.getId()).getReserved())).isEqualTo(2);

		// the same product again: the entry is reused, the order keeps its number
		String number = caseRepository.getById(order.getId()).getItemIdentifier();
		// The same cart with ship: the existing entry is reused, so there is still one entry and
		// the number stays.
		expressions.evaluateDirect("$shop.processCart($case, $cart, 'ship')", null, params);
		tx.executeWithoutResult(s -> {
			CASE_BusinessCase stored = caseRepository.getById(order.getId());
			assertThat(stored.getCaseentries()).hasSize(1);
			assertThat(stored.getItemIdentifier()).isEqualTo(number);
		});
		// Shipping the 2 reserved gives stock 10 - 2 = 8 and reserved 0.
		CockpitStockLevel level = warehouse_PublicService.getStockLevelForProduct(product.getId());
		assertThat(intOf(level.getStock())).isEqualTo(8);
		assertThat(intOf(level.getReserved())).isEqualTo(0);

		// an unknown case: the cart comes back unbooked
		assertThat(expressions.evaluateDirect("#set($c = $shop.processCart($unknown, $cart))$c.items.size()/$!c.items.get(0).entryStatus", null, params))
				.isEqualTo("1/");
	}

	@Test
	void warehousesAreSearchedQueriedConvertedAndShowTheirStockLevelsAsContext() throws Exception {
		String name = unique("Hochregallager");
		WAREHOUSE_Warehouse warehouse = warehouse(name);
		// Books 3 of a new product into the new warehouse through the service directly, so the
		// movements and levels queries below have data to return.
		warehouse_Service.createMovement(WAREHOUSE_StockMovementType.STORE, warehouse, null, null, product(unique("Palette"), Boolean.TRUE, null, null),
				null, BigDecimal.valueOf(3));

		// Search finds the warehouse by its name, returned as objname in the results.
		mvc.perform(get("/rest/search").param("q", name).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].objname", hasItem(name)));
		// The warehouses query filtered by name returns the warehouse form, this warehouse as the
		// first row, and an openObject action on it.
		mvc.perform(get("/rest/query/$warehouse.warehouses").param("q", name).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-warehouse-warehouse_warehouse"))
				.andExpect(jsonPath("$.result.results[0].data[0].objname").value(name))
				.andExpect(jsonPath("$.result.results[0].data[0].formActions[0].type").value("openObject"));
		// The movements and levels queries need only return some rows; the movement booked above
		// gives them at least one.
		mvc.perform(get("/rest/query/$warehouse.stockmovements").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.forms[0].formName").value(MOVEMENT))
				.andExpect(jsonPath("$.result.results[0].data", not(empty())));
		mvc.perform(get("/rest/query/$warehouse.stocklevels").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data", not(empty())));

		// The warehouse's context lists an entry titled WAREHOUSE_StockLevel.
		mvc.perform(get("/rest/linksapp/module_1_1-warehouse-warehouse_warehouse/" + warehouse.getId() + "/context").with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.results[*].title", hasItem("WAREHOUSE_StockLevel")));
	}
}

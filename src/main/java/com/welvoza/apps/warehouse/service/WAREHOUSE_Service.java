/*
 * Keeps per-product stock figures in step with recorded stock movements. createMovement saves a
 * movement only for inventory items and then calls updateStockLevel, which re-sums the product's
 * movements and writes the totals into a single stock-level record. getStockLevelForProducts reads
 * those records back through the same named query and derives the available amount from them. The
 * id-based createMovement first resolves the case, product, warehouse and order entry, then
 * returns the refreshed level, so callers see the effect of their movement at once.
 */
package com.welvoza.apps.warehouse.service;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.item.item_productvariant.ITEM_ProductVariant;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stocklevel.WAREHOUSE_StockLevel;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stockmovement.WAREHOUSE_StockMovement;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_warehouse.WAREHOUSE_Warehouse;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stockmovementtype.WAREHOUSE_StockMovementType;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_orderentry.CASE_OrderEntryRepository;
import com.welvoza.server.core.repository.module_1_1.item.item_product.ITEM_ProductRepository;
import com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_stocklevel.WAREHOUSE_StockLevelRepository;
import com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_stockmovement.WAREHOUSE_StockMovementRepository;
import com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_warehouse.WAREHOUSE_WarehouseRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.ListUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.warehouse.CockpitStockLevel;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("warehouse_Service")
public class WAREHOUSE_Service implements IWAREHOUSE_Service {

    private static final Logger LOGGER = LoggerFactory.getLogger(WAREHOUSE_Service.class);

    /**
     * Runs the named stock-level query that both the read path and updateStockLevel rely on, so
     * both work on the same records.
     */
    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private WAREHOUSE_StockMovementRepository wAREHOUSE_StockMovementRepository;

    @Autowired
    private WAREHOUSE_WarehouseRepository       wAREHOUSE_WarehouseRepository;

    @Autowired
    private WAREHOUSE_StockLevelRepository      wAREHOUSE_StockLevelRepository;

    @Autowired
    private CASE_BusinessCaseRepository         cASE_BusinessCaseRepository;

    @Autowired
    private CASE_OrderEntryRepository           cASE_OrderEntryRepository;

    @Autowired
    private ITEM_ProductRepository              iTEM_ProductRepository;

    /**
     * Passes the product ids and the inventoryItem flag set to true as query parameters, with
     * internal find access; the result is the raw stock-level entities, without any available
     * amount.
     */
    private List<WAREHOUSE_StockLevel> getStockLevelObjectsForProducts(List<String> itemCockpitIdList){
        Map<String, Object> queryParams = Maps.newHashMap();
        queryParams.put("items", itemCockpitIdList);
        queryParams.put("inventoryItem", Boolean.TRUE);
        return base_QueryService.runNamedQuery("warehouse_stocklevel.forProducts", queryParams, AccessFor.FIND_INTERNAL);
    }

    @Override
    public Map<String,CockpitStockLevel> getStockLevelForProducts(List<String> itemCockpitIdList) {
        // A null id list skips the query and yields this empty map rather than null.
        Map<String, CockpitStockLevel> stockLevels = Maps.newHashMap();
        if (itemCockpitIdList!=null) {
            List<WAREHOUSE_StockLevel> itemStockLevels = getStockLevelObjectsForProducts(itemCockpitIdList);
            for(WAREHOUSE_StockLevel itemStockLevel: itemStockLevels) {
                // When the query returns several levels for one product, only the first is put
                // into the map; a later level for that product leaves the entry unchanged.
                if (stockLevels.containsKey(itemStockLevel.getProductId())) {
                    CockpitStockLevel stockLevel = stockLevels.get(itemStockLevel.getProductId());
                } else {
                    CockpitStockLevel stockLevel = new CockpitStockLevel();
                    stockLevel.setStock(itemStockLevel.getAmount());
                    stockLevel.setReserved(itemStockLevel.getAmountReserved());
                    stockLevel.setTransit(itemStockLevel.getAmountInTransit());
                    if(itemStockLevel.getAmount()!=null) {
                        // Available is stock minus reserved, e.g. amount 8 and reserved 1 give 7;
                        // a null amount gives an available of zero.
                        stockLevel.setAvailable(itemStockLevel.getAmount().subtract(itemStockLevel.getAmountReserved()));
                    } else {
                        stockLevel.setAvailable(BigDecimal.ZERO);
                    }
                    stockLevels.put(itemStockLevel.getProductId(), stockLevel);
                }
            }
        }
        return stockLevels;
    }

    @Override
    public CockpitStockLevel getStockLevelForProduct(String itemId) {
        List<String> itemCockpitIdList = Lists.newArrayList(itemId);
        Map<String,CockpitStockLevel> stockLevels = getStockLevelForProducts(itemCockpitIdList);
        // A product with no stock-level record, including any non-inventory product, yields null
        // rather than an empty level.
        if(stockLevels.containsKey(itemId)) {
            return stockLevels.get(itemId);
        } else {
            return null;
        }
    }

    @Override
    public CockpitStockLevel createMovement(WAREHOUSE_StockMovementType movementType, String caseId, String oderEntryId, String itemId, String warehouseId, Object reserveAmount) {

        // The case, product and warehouse are fetched by id without ACL checks; only the warehouse
        // gets a fallback when its lookup comes back null.
        CASE_BusinessCase forCase = cASE_BusinessCaseRepository.getByIdSkipAclCheck(caseId);
        ITEM_Product forProduct = iTEM_ProductRepository.getByIdSkipAclCheck(itemId);
        WAREHOUSE_Warehouse warehouse = wAREHOUSE_WarehouseRepository.getByIdSkipAclCheck(warehouseId);
        // Fall back to the first named warehouse if none was given
        if(warehouse==null) {
            List<WAREHOUSE_Warehouse> allWarehouses = wAREHOUSE_WarehouseRepository.find(AccessFor.FIND_INTERNAL);
            // Takes the first warehouse, in the order find returns them, whose name is not
            // unnamed; if none qualifies, warehouse stays null and the movement is stored without
            // one.
            if (allWarehouses != null && allWarehouses.size() > 0) {
                for(WAREHOUSE_Warehouse allWarehouseItem : allWarehouses) {
                    if(!StringUtils.isUnnamed(allWarehouseItem.getObjname())) {
                        warehouse = allWarehouseItem;
                        LOGGER.info("createMovement: warehouse {} as fallback", warehouse);
                        break;
                    }
                }
            }
        }
        CASE_OrderEntry orderEntry = null;
        // The order entry is looked up only among the loaded case's entries, matching on its id;
        // without a case, or without a match, orderEntry stays null.
        if(forCase!=null) {
            for(CASE_OrderEntry caseOrderEntry : forCase.getCaseentries()) {
                if(caseOrderEntry!=null && oderEntryId.equals(caseOrderEntry.getId())) {
                    orderEntry = caseOrderEntry;
                    break;
                }
            }
        }

        // The amount arrives untyped and is converted here; the same value is used for every
        // movement type, including reservations.
        BigDecimal amount = NumberUtils.toBigDecimal(reserveAmount);
        // No product variant is resolved on this path, so the movement and any new stock level
        // carry a null variant.
        createMovement(movementType, warehouse, forCase, orderEntry, forProduct, null, amount);

        // Re-reads the level after createMovement has stored the movement and re-summed the
        // product, so the returned figures include this movement; for a non-inventory product this
        // is null.
        return getStockLevelForProduct(itemId);
    }

    @Override
    public void createMovement(WAREHOUSE_StockMovementType movementType, WAREHOUSE_Warehouse warehouse, CASE_BusinessCase forCase, CASE_OrderEntry orderEntry, ITEM_Product item, ITEM_ProductVariant variant, BigDecimal amount) {
        // A null item does nothing: no movement is saved and no level is recalculated.
        if(item!=null) {

            boolean inventoryItem = false;
            LOGGER.info("createMovement type = {}, warehouse = {}, case = {}, item = {}, variant = {}", movementType, warehouse, forCase, item, variant );
            if (Boolean.TRUE.equals(item.getInventoryitem())) {
                inventoryItem = true;
            }
            // The product's own inventory flag wins; the item group's flag is checked only when
            // the product is not flagged itself.
            if (!inventoryItem && item.getItemgroup() != null) {
                if (Boolean.TRUE.equals(item.getItemgroup().getInventoryitem())) {
                    inventoryItem = true;
                }
            }

            // Non-inventory items are skipped silently, so their movements are never recorded.
            if (inventoryItem) {
                WAREHOUSE_StockMovement movement = wAREHOUSE_StockMovementRepository.getNewWithDefaults();
                movement.setMovementType(movementType);
                movement.setWarehouse(warehouse);
                movement.setProduct(item);
                movement.setProductVariant(variant);
                movement.setAmount(amount);
                movement.setBusinesscase(forCase);
                movement.setOrderentry(orderEntry);
                if(forCase!=null) {
                    // The transition id takes the case's item identifier, tying the movement back
                    // to its business case; without a case it keeps the repository default.
                    movement.setTransitionid(forCase.getItemIdentifier());
                }
                movement.setTransitiondate(DateUtils.now());
                wAREHOUSE_StockMovementRepository.save(movement);

                // The movement must be saved first, because updateStockLevel rebuilds the totals
                // from the stored movements and would otherwise miss it.
                updateStockLevel(warehouse, item, variant);
            }
        }
    }

    @Override
    public List<WAREHOUSE_StockMovement> getStockmovements(WAREHOUSE_Warehouse warehouse, ITEM_Product item, ITEM_ProductVariant variant) {

        WAREHOUSE_StockMovement example = new WAREHOUSE_StockMovement(false);
        example.setWarehouse(warehouse);
        example.setProduct(item);
        example.setWarehouse(warehouse);
        example.setProductVariant(variant);
        List<WAREHOUSE_StockMovement> stockMovements = wAREHOUSE_StockMovementRepository.find(example, AccessFor.FIND_INTERNAL);
        // A null result from find becomes an empty list, so callers can loop over it without a
        // null check.
        if(stockMovements==null) {
            stockMovements = Lists.newArrayList();
        } else {
            // The sort order on transitiondate decides which movements updateStockLevel reaches
            // before an INVENTORY movement stops its summation.
            ListUtils.sortByDate(stockMovements, "transitiondate", false);
        }
        return stockMovements;
    }

    @Override
    public void updateStockLevel(WAREHOUSE_StockMovement stockMovement) {
        if(stockMovement!=null) {
            updateStockLevel(stockMovement.getWarehouse(), stockMovement.getProduct(), stockMovement.getProductVariant());
        }
    }

    @Override
    public void updateStockLevel(WAREHOUSE_Warehouse warehouse, ITEM_Product item, ITEM_ProductVariant variant) {
        // Stock levels are looked up per product only, so one record stands for the product across
        // warehouses and variants.
        List<String> forProducts = Lists.newArrayList(item.getId());
        List<WAREHOUSE_StockLevel> stockLevels = getStockLevelObjectsForProducts(forProducts);
        WAREHOUSE_StockLevel stockLevel = null;

        if (stockLevels != null && stockLevels.size() > 0) {
            // Any extra records beyond the first are left untouched; only the first one is
            // recalculated, and a warning is logged.
            if(stockLevels.size()==1) {
                stockLevel = stockLevels.get(0);
            } else {
                stockLevel = stockLevels.get(0);
                LOGGER.warn("Too many stock levels found - found {} instead of 1", stockLevels.size());
            }
        } else {
            // A new record takes the warehouse and variant of the triggering movement; its
            // lastUpdated is replaced with the current time before saving.
            stockLevel = wAREHOUSE_StockLevelRepository.getNewWithDefaults();
            stockLevel.setWarehouse(warehouse);
            stockLevel.setProduct(item);
            stockLevel.setProductVariant(variant);
            stockLevel.setLastUpdated(DateUtils.getFirstDayOfYear(DateUtils.now()));
        }

        // Totals are rebuilt from zero on each call, so the stored level always mirrors the
        // movements rather than being adjusted step by step.
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal intransit = BigDecimal.ZERO;
        BigDecimal reserved = BigDecimal.ZERO;
        boolean stop = false;
        // The level is product-wide, so movements of every warehouse and variant are summed.
        List<WAREHOUSE_StockMovement> stockmovements = getStockmovements(null, item, null);
        for(WAREHOUSE_StockMovement stockMovement : stockmovements) {
            stop = false;
            WAREHOUSE_StockMovementType movementType = stockMovement.getMovementType();
            // Movements without a type count toward none of the totals.
            if(movementType!=null) {
                // Movements for which isBeforeDate holds on their transition date count only as in
                // transit, whatever their type.
                if(DateUtils.isBeforeDate(stockMovement.getTransitiondate())) {
                    intransit = intransit.add(stockMovement.getAmount());
                } else {
                    switch (movementType) {
                        case STORE:
                            amount = amount.add(stockMovement.getAmount());
                            break;
                        // A removal lowers both stock and reserved, consuming a reservation: STORE
                        // 10, RESERVE 3, REMOVE 2 give amount 8 and reserved 1.
                        case REMOVE:
                            amount = amount.subtract(stockMovement.getAmount());
                            reserved = reserved.subtract(stockMovement.getAmount());
                            break;
                        case RESERVE:
                            reserved = reserved.add(stockMovement.getAmount());
                            break;
                        // A cancellation adds its amount back to stock and takes it off the
                        // reservations.
                        case CANCEL:
                            amount = amount.add(stockMovement.getAmount());
                            reserved = reserved.subtract(stockMovement.getAmount());
                            break;
                        case INVENTORY:
                            // an inventory count ends the summation of further movements
                            amount = amount.add(stockMovement.getAmount());
                            stop = true;
                            break;
                        default:
                            break;
                    }
                }
            }
            if(stop) {
                break;
            }
        }

        // The unit comes from the product, or from its item group when the product has none; the
        // same unit is stored for stock, reserved and in-transit amounts.
        GEO_Unit productAmountUnit = null;
        if(item!=null) {
            productAmountUnit = item.getItemdefaultamountUnit();
            if(productAmountUnit==null) {
                if(item.getItemgroup()!=null) {
                    productAmountUnit = item.getItemgroup().getItemdefaultamountUnit();
                }
            }
        }
        stockLevel.setLastUpdated(DateUtils.now());
        stockLevel.setAmount(amount);
        stockLevel.setAmountUnit(productAmountUnit);
        stockLevel.setAmountReserved(reserved);
        stockLevel.setAmountReservedUnit(productAmountUnit);
        stockLevel.setAmountInTransit(intransit);
        stockLevel.setAmountInTransitUnit(productAmountUnit);
        // Saving overwrites the previous totals, so stored figures only stay right if every
        // movement change is followed by a call to updateStockLevel.
        wAREHOUSE_StockLevelRepository.save(stockLevel);

        LOGGER.info("updateStockLevel stockmovements = {}. warehouse = {}, item = {}, variant = {} --> amount = {}, reserved = {}, intransit = {}",
                stockmovements.size(), warehouse, item, variant, amount, reserved, intransit);
    }
}

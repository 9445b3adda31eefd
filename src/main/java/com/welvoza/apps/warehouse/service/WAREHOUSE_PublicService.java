/*
 * Gives callers warehouse operations by passing them to WAREHOUSE_Service. The stock-level lookup
 * is passed straight through. The four-argument reserve, ship and cancel each call createMovement
 * with one movement type, the case, the order entry and the item, and no warehouse. The result is
 * the stock level that WAREHOUSE_Service returns.
 */
package com.welvoza.apps.warehouse.service;

import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stockmovementtype.WAREHOUSE_StockMovementType;
import com.welvoza.server.core.repository.module_1_1.businesscasefastentry.case_businesscasefastentry.CASE_BusinessCaseFastEntryRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.warehouse.CockpitStockLevel;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("warehouse_PublicService")
@Transactional
public class WAREHOUSE_PublicService extends CockpitPublicServiceBase implements Serializable, IContextHelp {

    private static final long serialVersionUID = 1L;
    
    @Autowired
    private  WAREHOUSE_Service warehouse_Service;

    @Autowired
    private  CASE_BusinessCaseFastEntryRepository cASE_BusinessCaseFastEntryRepository;

    @Override
    public Help getHelp() {
        return null;
    }
    
    /**
     * Returns whatever WAREHOUSE_Service reports for the item id, unchanged.
     */
    public CockpitStockLevel getStockLevelForProduct(String itemId) {
        return warehouse_Service.getStockLevelForProduct(itemId);
    }


    /**
     * Creates a RESERVE movement. The null warehouse argument leaves the choice of warehouse to
     * createMovement.
     */
    public CockpitStockLevel reserve(String caseId, String oderEntryId, String itemId, Object reserveAmount) {
        return warehouse_Service.createMovement(WAREHOUSE_StockMovementType.RESERVE, 
        		caseId, 
        		oderEntryId, 
        		itemId, 
        		null, 
        		reserveAmount);
    }

    public CockpitStockLevel reserve(String caseId, String oderEntryId, String itemId, String warehouseId, Object reserveAmount) {
        return null;
    }

    /**
     * Shipping is recorded as a REMOVE movement, and the amount parameter keeps the name
     * reserveAmount.
     */
    public CockpitStockLevel ship(String caseId, String oderEntryId, String itemId, Object reserveAmount) {
        return warehouse_Service.createMovement(WAREHOUSE_StockMovementType.REMOVE, 
        		caseId, 
        		oderEntryId, 
        		itemId, 
        		null, 
        		reserveAmount);
    }

    public CockpitStockLevel ship(String caseId, String oderEntryId, String itemId, String warehouseId, Object reserveAmount) {
        return null;
    }

    /**
     * Creates a CANCEL movement for the same case, entry and item with the given amount, again
     * without naming a warehouse.
     */
    public CockpitStockLevel cancel(String caseId, String oderEntryId, String itemId, Object reserveAmount) {
        return warehouse_Service.createMovement(WAREHOUSE_StockMovementType.CANCEL, 
        		caseId, 
        		oderEntryId, 
        		itemId, 
        		null, 
        		reserveAmount);
    }

    public CockpitStockLevel cancel(String caseId, String oderEntryId, String itemId, String warehouseId, Object reserveAmount) {
        return null;
    }

    
}

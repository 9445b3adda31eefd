/*
 * Fills in defaults on stock movements and updates stock levels as they are created or changed.
 * The hook framework gets the hooked class from getObjectHookFor and calls onCreate and onUpdate
 * on this component. Both callbacks go through onUpdate, which works in a fixed order: it sets the
 * amount unit, the transition number and the transition date, and only then passes the movement to
 * WAREHOUSE_Service.updateStockLevel.
 */
package com.welvoza.apps.warehouse.hooks;

import com.welvoza.apps.warehouse.service.WAREHOUSE_Service;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stockmovement.WAREHOUSE_StockMovement;
import com.welvoza.server.core.facade.INUMERATOR_PublicService;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.google.common.collect.Lists;
import com.nimbusds.oauth2.sdk.util.StringUtils;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.utils.DateUtils;
import io.promind.utils.model.DiffList;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class WAREHOUSE_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook  {

    private static final Logger LOGGER = LoggerFactory.getLogger(WAREHOUSE_Hooks.class);

    @Autowired
    private WAREHOUSE_Service warehouse_Service;
    
    @Autowired
    private INUMERATOR_PublicService numerator_PublicService;
   
	/**
	 * Fixed ordering value of 10 that this hook reports to the hook framework.
	 */
	@Override
	public int getSortOrder() {
		return 10;
	}

    /**
     * Registers the hook only for WAREHOUSE_StockMovement, which matches the instanceof guard in
     * onUpdate.
     */
    @Override
    public List<Class<?>> getObjectHookFor() {
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(WAREHOUSE_StockMovement.class);
        return hookForClasses;
    }

	/**
	 * Creation goes through the same path as an update, with a null diff list; onUpdate never
	 * reads the diff list.
	 */
	@Override
	public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
		onUpdate(targetObject, null);
	}

	@Override
	public void onUpdate(IBASE_Object targetObject, DiffList diffList) {
		// Any object that is not a stock movement is ignored without error.
		if(targetObject instanceof WAREHOUSE_StockMovement) {
			WAREHOUSE_StockMovement target = (WAREHOUSE_StockMovement)targetObject;
			
			// The unit comes from the product first, then from the product's item group. If
			// neither has one, it stays null.
			GEO_Unit productAmountUnit = null;
			if(target!=null && target.getProduct()!=null) {
				productAmountUnit = target.getProduct().getItemdefaultamountUnit();
				if(productAmountUnit==null && target.getProduct().getItemgroup()!=null){
					productAmountUnit = target.getProduct().getItemgroup().getItemdefaultamountUnit();
				}
			}
			
			// Only fills a missing unit, so a unit set by the caller is never overwritten.
			if(productAmountUnit!=null && target.getAmountUnit()==null) {
				target.setAmountUnit(productAmountUnit);
			}
			
			// The number is counted per warehouse, because the warehouse id is passed as the
			// scope. A movement without a warehouse keeps a blank transition id, and an id that is
			// already set stays as it is on later updates.
			if(StringUtils.isBlank(target.getTransitionid()) && 
					target.getWarehouse()!=null) {
				String transitionId = numerator_PublicService.getNextNumber(
						target, 
						"Transition - Warehouse " + target.getWarehouse().getSubjectMLString(), 
						"${number3digits}", 
						"WAREHOUSE_Warehouse", 
						target.getWarehouse().getId());
				target.setTransitionid(transitionId);
			}
			
			// Uses the current time only when no date was supplied.
			if(target.getTransitiondate()==null) {
				target.setTransitiondate(DateUtils.now());
			}
			
			// Runs last, so the stock calculation sees the unit, number and date set above.
			warehouse_Service.updateStockLevel(target);
		}
	}

}

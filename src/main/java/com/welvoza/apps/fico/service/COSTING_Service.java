/*
 * Offers costing helpers for cost units and entry details. Cost units for a budget are gathered
 * from the budget's entry details, child entries are found through their parent link, and
 * allocation resolves an object or id and goes further only for cost units. Each lookup builds an
 * example COSTING_EntryDetail with one field set and queries the entry detail repository with it.
 */
package com.welvoza.apps.fico.service;

import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetail;
import com.welvoza.server.core.facade.domain.module_1_1.budgeting.budgeting_budget.IBUDGETING_Budget;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetail.ICOSTING_EntryDetail;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costunit.COSTING_CostUnitRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetailRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * COSTING Service will implement additionl application features for COSTING Data
 * structures
 * 
 */
@Service("costing_Service")
public class COSTING_Service
		extends CockpitServiceBase {

	private static final long serialVersionUID = 1L;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private COSTING_CostUnitRepository cOSTING_CostUnitRepository;

	@Autowired
	private COSTING_EntryDetailRepository cOSTING_EntryDetailRepository;

	@Transactional
	public CockpitRestResponse<Object> performAllocation(Object instanceOrId) {

		// The argument may be an object or an id; classManager resolves either to a base object.
		IBASE_Object instance = classManager.getObject(instanceOrId, false);

		CockpitRestResponse<Object> result = new CockpitRestResponse<Object>();

		// Any input that does not resolve to a cost unit returns the response just as it was
		// created.
		if (instance != null && instance instanceof ICOSTING_CostUnit) {
			ICOSTING_CostUnit costUnit = (ICOSTING_CostUnit) instance;

			// example filter for the related costing entries
			COSTING_EntryDetail entryDetailExample = new COSTING_EntryDetail(false);
			entryDetailExample.setCostUnit(costUnit);

		}

		return result;
	}

	/**
	 * find cost units for the budget
	 * 
	 * @param budget
	 * @return
	 */
	public List<COSTING_CostUnit> getCostUnitsForBudget(IBUDGETING_Budget budget) {
		// The cost units are those named by the entries booked for the budget, each listed once.
		List<COSTING_CostUnit> costUnits = Lists.newArrayList();
		COSTING_EntryDetail example = new COSTING_EntryDetail(false);
		example.setForBudget(budget);
		// Duplicates are detected with contains, that is by the cost unit's equals. Units keep the
		// order in which their first entry was returned, and entries without a cost unit are
		// skipped.
		for (COSTING_EntryDetail entry : cOSTING_EntryDetailRepository.find(example)) {
			if (entry.getCostUnit() != null && !costUnits.contains(entry.getCostUnit())) {
				costUnits.add(entry.getCostUnit());
			}
		}
		return costUnits;
	}
	
	/**
	 * return all child entries of an entry
	 * 
	 * @param entryInstance
	 * @return
	 */
	public List<COSTING_EntryDetail> entryDetailChildren(IBASE_Object entryInstance) {
		// Null input, or input that is not an entry detail, returns an empty list.
		List<COSTING_EntryDetail> childEntries = Lists.newArrayList();
		
		if(entryInstance != null && entryInstance instanceof ICOSTING_EntryDetail) {
			
			// create example filter with parentEntry
			COSTING_EntryDetail example = new COSTING_EntryDetail(false);
			// Only entries whose parent entry is this one match, so the result is the direct
			// children, not grandchildren.
			example.setParentEntry((ICOSTING_EntryDetail) entryInstance);
			
			// find at repo
			childEntries = cOSTING_EntryDetailRepository.find(example);
		}
		
		return childEntries;
	}

}

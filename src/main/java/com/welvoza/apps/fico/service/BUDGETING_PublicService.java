/*
 * Exposes budgeting operations through the public service base. It computes budget entries for one
 * budget and cost type, hands out an empty budget assignment, and turns a filled assignment into a
 * business case. Budget and cost type are loaded by id from their repositories before the
 * budgeting service calculates the entries.
 */
package com.welvoza.apps.fico.service;

import com.welvoza.apps.fico.model.BUDGETING_BudgetEntryCalculation;
import com.welvoza.server.core.domain.module_1_1.budgeting.budgeting_budget.BUDGETING_Budget;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costtype.COSTING_CostType;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.repository.module_1_1.budgeting.budgeting_budget.BUDGETING_BudgetRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costtype.COSTING_CostTypeRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.apps.budgetapp.BudgetAssignment;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("budgeting_PublicService")
public class BUDGETING_PublicService extends CockpitPublicServiceBase {

    
    private static final long serialVersionUID = 1L;
    
    @Autowired
    private BUDGETING_Service budgeting_Service;    
    
    @Autowired
    private BUDGETING_BudgetRepository bUDGETING_BudgetRepository;    
    
    @Autowired
    private COSTING_CostTypeRepository cOSTING_CostTypeRepository;   
    

    /* (non-Javadoc)
     * @see com.welvoza.server.core.service.expr.CockpitPublicServiceBase#getHelp()
     */
    @Override
    public Help getHelp() {
        // No help content is provided for this service.
        return null;
    }
    
    
    /**
     * Calculates the budget entries of the given budget for the given cost type.
     */
    public CockpitHttpResponse<List<CockpitRestDefault>> getBudgetEntries(String budgetId, String costTypeId){
        
        // The response is created up front so that callers always get a response object, even when
        // nothing is calculated.
        CockpitHttpResponse<List<CockpitRestDefault>> response = new CockpitHttpResponse<>();
        
        // Either lookup may yield null for an unknown id. In that case the response is returned
        // without a result set.
        BUDGETING_Budget forBudget = bUDGETING_BudgetRepository.getById(budgetId);
        COSTING_CostType forCostType = cOSTING_CostTypeRepository.getById(costTypeId);

        
        if(forBudget != null 
                && forCostType != null) {
            // The null third argument and the true flag are passed as they stand. Only the
            // calculation's data list goes into the response; its totals are dropped.
            BUDGETING_BudgetEntryCalculation budgetEntryCalculation = budgeting_Service.calculateBudgetEntry(forBudget, null, forCostType, true);
            response.setResult(budgetEntryCalculation.getData());
        }
        
        return response;
    }
    
    /**
     * Gives callers a blank assignment to fill in before they pass it to createBudgetAssignment.
     */
    public BudgetAssignment newBudgetAssignment() {
        return new BudgetAssignment();
    }

    public ICASE_BusinessCase createBudgetAssignment(
            BudgetAssignment budgetAssignment) {
        // Delegates entirely to the budgeting service and returns the business case it creates.
        return budgeting_Service.createCaseFromBudgetAssignment(budgetAssignment);
    }

   
}

/*
 * Serves budget work on costing data: it lists the cost types a budget may use, sums the costing
 * entry details booked for a budget into plan and actual totals, and turns an incoming budget
 * assignment into a saved business case. Totals come from a single example query, and the
 * per-entry display rows are built only on request. For an assignment, the case is resolved or
 * created first. Supplier, cost unit and expense type are then looked up or created by name or
 * identifier, missing invoice records for the current year are added, and their summed amount is
 * booked as a budget costing entry before the case is saved. All data flows through the injected
 * repositories, and the service keeps no state between calls.
 */
package com.welvoza.apps.fico.service;

import com.welvoza.apps.fico.model.BUDGETING_BudgetEntryCalculation;
import com.welvoza.apps.projecttracking.service.IPROJECT_ProjectPublicService;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecord;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costtype.COSTING_CostType;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetail;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_expensetype.COSTING_ExpenseType;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.budgeting.budgeting_budget.IBUDGETING_Budget;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecord.ICASE_SupplierRecord;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costtype.ICOSTING_CostType;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetailtype.COSTING_EntryDetailType;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_record.CASE_RecordRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecordRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costtype.COSTING_CostTypeRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costunit.COSTING_CostUnitRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetailRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_expensetype.COSTING_ExpenseTypeRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_costingentry.PROJECT_CostingEntryRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_supplier.ROLE_SupplierRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.nimbusds.oauth2.sdk.util.StringUtils;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.apps.budgetapp.BudgetAssignment;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * FICO Service will implement additionl application features for FICO Data
 * structures
 * 
 */
@Service("budgeting_Service")
public class BUDGETING_Service {

	private static final Logger LOGGER = LoggerFactory.getLogger(BUDGETING_Service.class);

	@Autowired
	private COSTING_CostTypeRepository cOSTING_CostTypeRepository;

	@Autowired
	private COSTING_EntryDetailRepository cOSTING_EntryDetailRepository;

	@Autowired
	private COSTING_CostUnitRepository cOSTING_CostUnitRepository;

	@Autowired
	private COSTING_ExpenseTypeRepository cOSTING_ExpenseTypeRepository;

	/**
	 * Turns each entry detail into a display row when calculateBudgetEntry is asked for details.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Autowired
	private CASE_BusinessCaseRepository cASE_BusinessCaseRepository;

	@Autowired
	private CASE_SupplierRecordRepository cASE_SupplierRecordRepository;
	
	@Autowired
	private CASE_RecordRepository cASE_RecordRepository;

	@Autowired
	private ROLE_SupplierRepository rOLE_SupplierRepository;
	
	@Autowired
	private PROJECT_CostingEntryRepository pROJECT_CostingEntryRepository;
	
	/**
	 * Supplies the budget-order costing category that the assignment's cost entry is filed under.
	 */
	@Autowired
	private IPROJECT_ProjectPublicService project_PublicService;
	
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	/**
	 * get all cost types that can be used for the budget
	 * 
	 * @param budget
	 * @return
	 */
	public List<COSTING_CostType> getCostTypesForBudget(IBUDGETING_Budget budget) {
		// The list starts empty, so a null budget yields an empty list rather than null.
		List<COSTING_CostType> costTypes = Lists.newArrayList();

		if (budget != null) {
			// The budget is only checked for null and does not filter the result, so every cost
			// type in the repository is returned.
			costTypes = cOSTING_CostTypeRepository.find();
		}

		return costTypes;
	}

	/**
	 * calculate a budget entry based on budget and cost type and optional cost unit
	 * 
	 * @param forBudget
	 * @param costUnit
	 * @param costType
	 * @param includeDetails
	 * @return
	 */
	public BUDGETING_BudgetEntryCalculation calculateBudgetEntry(IBUDGETING_Budget forBudget, ICOSTING_CostUnit costUnit,
			ICOSTING_CostType costType, boolean includeDetails) {
		// The locale is taken from the current request context and is used only to format the cost
		// values shown in detail rows.
		Locale locale = LocaleContextHolder.getLocale();

		BUDGETING_BudgetEntryCalculation calcResult = new BUDGETING_BudgetEntryCalculation();

		// Only budget, cost unit and cost type are set on the example, so the repository query
		// matches entries by these three.
		COSTING_EntryDetail example = new COSTING_EntryDetail(false);
		example.setForBudget(forBudget);
		example.setCostUnit(costUnit);
		example.setCostType(costType);

		List<COSTING_EntryDetail> budgetEntries = cOSTING_EntryDetailRepository.find(example);

		// The accumulators start at zero and change only through add or subtract inside the switch
		// below.
		BigDecimal planTotal = new BigDecimal(0);

		BigDecimal isTotalCredit = new BigDecimal(0);
		BigDecimal isTotalDebit = new BigDecimal(0);
		BigDecimal isTotalAdditionalCosts = new BigDecimal(0);
		BigDecimal isTotalNotBudgeted = new BigDecimal(0);

		boolean isScenarioPlanning = false;

		for (COSTING_EntryDetail entry : budgetEntries) {
			if (entry == null) {
				continue;
			}

			// The flag is set for every entry, so each entry is classified on its own and
			// nothing carries over from the previous one. Planning entries go to the plan total.
			isScenarioPlanning = COSTING_EntryDetailType.PLANNING.equals(entry.getEntryDetailType());

			CockpitRestDefault converted = null;
			if (includeDetails) {
				// The row exists only when details are wanted. Otherwise converted stays null,
				// which is why the style setters below test it for null first.
				converted = base_EntityConverter.performBaseConversion(entry, CockpitResultFormat.OBJECTPOINTER,
						CockpitResultsLayout.LIST);

				converted.addCustomField("entryDate", entry.getEntryDate(),
						DateUtils.getDateFormatted(entry.getEntryDate()), "Entry Date", "calendar",
						CockpitStyle.primary, null);
				converted.addCustomField("entryValue", entry.getCostValue(),
						NumberUtils.getFormatted(entry.getCostValue(), locale), Integer.valueOf(1));
			}

			// An entry without a code is logged and dropped before any total or data list sees it,
			// even if a detail row was already built for it.
			if (entry.getEntryCode() == null) {
				LOGGER.warn("EntryDetail without entry code {}", entry.getId());
				continue;
			}

			// Planning entries net into planTotal, while actual entries fill two separate positive
			// sums. For example, a planning credit of 1000 and a planning debit of 200 give
			// planTotal 800, and an actual credit of 300 with an actual debit of 50 give
			// isTotalCredit 300 and isTotalDebit 50.
			switch (entry.getEntryCode()) {
			case CREDIT:
				if (isScenarioPlanning) {
					planTotal = planTotal.add(entry.getCostValue());
				} else {
					isTotalCredit = isTotalCredit.add(entry.getCostValue());
				}
				if (converted != null)
					converted.setStyle(CockpitStyle.success.name());
				break;
			case DEBIT:
				if (isScenarioPlanning) {
					planTotal = planTotal.subtract(entry.getCostValue());
				} else {
					isTotalDebit = isTotalDebit.add(entry.getCostValue());
				}
				if (converted != null)
					converted.setStyle(CockpitStyle.warning.name());
				break;
			// Any other entry code adds to no total, but the entry still appears in the detail
			// list.
			default:
			}

			// Without details there is no row to finish, so only the totals are built for this
			// entry.
			if (!includeDetails) {
				continue;
			}

			if (entry.getEntryCode() != null)
				converted.addCustomField("entryType", entry.getEntryCode().name());
			converted.addCustomField("planning", isScenarioPlanning);

			// Rows carry the booking date as both their modified time and their start timestamp,
			// instead of the entity's own modification time.
			converted.setObjlastmodified(entry.getEntryDate());
			converted.setTimestampFrom(entry.getEntryDate());
			converted.addLayout(Layout.standard);

			cockpitRestDefaultUtils.openInSidebar(converted, entry);

			// Rows are added in the order the repository returned the entries.
			calcResult.addData(converted);
		}

		// add summary stats
		calcResult.setPlanTotal(planTotal);

		// Debit and credit are returned as separate positive sums, and neither is subtracted from
		// the other here.
		calcResult.setIsTotalDebit(isTotalDebit);
		calcResult.setIsTotalCredit(isTotalCredit);

		calcResult.setIsTotalAdditionalCosts(isTotalAdditionalCosts);
		calcResult.setIsTotalNotBudgeted(isTotalNotBudgeted);

		return calcResult;
	}
	
	/**
	 * create case from budget assignment
	 * 
	 * @param assignment
	 * @return
	 */
	public ICASE_BusinessCase createCaseFromBudgetAssignment(BudgetAssignment assignment) {
		// The case is resolved in three ways. With both context key and record id, it is found or
		// created by that pair. With only a record id, it is matched by external key. Otherwise a
		// new case with defaults is made.
		ICASE_BusinessCase businessCase = null;
				
		// without both context key and record id, look up by record id only
		if(!StringUtils.isNotBlank(assignment.getContextKey()) || !StringUtils.isNotBlank(assignment.getContextRecordId())) {
			// This branch is taken when either key is blank. A context key without a record id
			// finds nothing here, so that case falls through to the new case below.
			if(StringUtils.isNotBlank(assignment.getContextRecordId())) {
				// find by recorid and returnd if found or use for new case
				businessCase=cASE_BusinessCaseRepository.getByExternalKey(assignment.getContextRecordId());
				if(businessCase==null) {
					// The new case stores the record id as its external key, so a later call with
					// the same id finds this case again.
					businessCase = cASE_BusinessCaseRepository.getNewWithDefaults();
					businessCase.setObjexternalkey(assignment.getContextRecordId());
				}
			}
		} else {			
			// try to find or create
			businessCase = cASE_BusinessCaseRepository.findOrCreateByExternalContextKey(
					assignment.getContextKey(), assignment.getContextRecordId());
		}
		
		// if still empty create new
		if(businessCase==null) {
			// Reached when no record id was given, so such a case is never matched to an existing
			// one.
			businessCase = cASE_BusinessCaseRepository.getNewWithDefaults();
		}
		
		// Title, description and number are overwritten on every call, even for an existing case,
		// and the number becomes the record id, which may be blank.
		businessCase.setSubjectMLString_de(assignment.getTitle());
		businessCase.setDescriptionMLString_de(assignment.getDescription());
		businessCase.setCurrentnumber(assignment.getContextRecordId());
		
		// set supplier
		ROLE_Supplier supplier = null;
		// The supplier is matched or created by German name. It is also kept in a local variable,
		// so each new invoice record below gets the same supplier, or null when no name was given.
		if(StringUtils.isNotBlank(assignment.getSupplierName())) {
			ROLE_Supplier example = new ROLE_Supplier(false);
			example.setSubjectMLString_de(assignment.getSupplierName());			
			supplier = rOLE_SupplierRepository.findOrCreateFromExample(example);
			
			if(supplier != null) {
				businessCase.setSupplier(supplier);
			} 
		}

		// set costunit
		if(StringUtils.isNotBlank(assignment.getCostUnitIdentifier())) {			
			COSTING_CostUnit example = new COSTING_CostUnit(false);
			example.setItemIdentifier(assignment.getCostUnitIdentifier());			
			COSTING_CostUnit costUnit = cOSTING_CostUnitRepository.findOrCreateFromExample(example);
			
			// A cost unit with no German name is treated as fresh, so it takes the assignment's
			// identifier and name and is saved. A cost unit that already has a name keeps it.
			if(StringUtils.isBlank(costUnit.getSubjectMLString_de())) {
				costUnit.setItemIdentifier(assignment.getCostUnitIdentifier());
				costUnit.setSubjectMLString_de(assignment.getCostUnitName());
				cOSTING_CostUnitRepository.save(costUnit);
			}		
			
			businessCase.setCostunit(costUnit);		
		}
		
		// set expensetype
		if(StringUtils.isNotBlank(assignment.getExpenseTypeName())) {			
			COSTING_ExpenseType example = new COSTING_ExpenseType(false);
			example.setSubjectMLString_de(assignment.getExpenseTypeName());			
			// The expense type is matched or created by German name alone.
			COSTING_ExpenseType expenseType = cOSTING_ExpenseTypeRepository.findOrCreateFromExample(example);
						
			businessCase.setExpenseType(expenseType);		
		}
		
		// set orders if needed for budget
		if(assignment.getRecordsPerYear() > 0) {
			
			// The sum covers only records created in this call. When the case already has enough
			// orders it stays zero, and no costing entry is booked.
			BigDecimal amountTotal = BigDecimal.ZERO;
			
			// Only the shortfall is created; existing orders count toward the yearly number.
			if(businessCase.getSupplierOrdersList().size()<assignment.getRecordsPerYear()) {
				
				int recordsPerYear = assignment.getRecordsPerYear();
				// For example, 4 records per year with 1 existing order leaves 3 missing.
				BigDecimal recordsMissing = BigDecimal.valueOf(assignment.getRecordsPerYear()).subtract(BigDecimal.valueOf(businessCase.getSupplierOrdersList().size()));
				
				// The first new record is dated on day 15 of January of the current year, whatever
				// orders already exist.
				Date recordDate = DateUtils.getFirstDayOfYear(DateUtils.now());
				recordDate = DateUtils.setDays(recordDate, 15);
				
				 // intValueExact throws if the difference has a fraction or does not fit in an
				 // int. Neither can happen for the difference of two int counts.
				 for(int i = 0; i< recordsMissing.intValueExact(); i++) {
					 ICASE_SupplierRecord supplierRecord = cASE_SupplierRecordRepository.getNewWithDefaults();
					 
					 supplierRecord.setRecordtype(CASE_RecordTypeEnum.INVOICE);
					 supplierRecord.setRecordstate(FICO_BookingState.CREATED);
					 supplierRecord.setSupplier(supplier);
					 supplierRecord.setRecorddate(recordDate);
					 
					 // set name
					 supplierRecord.setSubjectMLString_de("R " + i);
					 
						// The step between records is 12 divided by the yearly count. With 4 per
						// year and 3 missing, the dates are January, April and July, each on day
						// 15. Counts other than 2, 3, 4, 6 or 12 leave every record on the same
						// date.
						if(recordsPerYear==2) {
							recordDate = DateUtils.addMonths(recordDate, 6);
						} else if(recordsPerYear==3) {
							recordDate = DateUtils.addMonths(recordDate, 4);
						} else if(recordsPerYear==4) {
							recordDate = DateUtils.addMonths(recordDate, 3);
						} else if(recordsPerYear==6) {
							recordDate = DateUtils.addMonths(recordDate, 2);
						} else if(recordsPerYear==12) {
							recordDate = DateUtils.addMonths(recordDate, 1);
						}
					 
					 // set net and gross values
					 if(assignment.getAmount() != null) {
						 // Each record carries the full assignment amount as its net value; the
						 // amount is not split across records.
						 supplierRecord.setTotalnet(assignment.getAmount());
						 
						 if(assignment.getVatPerc() != null) {
							 // Gross is net plus net times VAT percent over 100. For example, a
							 // net of 100 at 20 percent gives 100 plus 20, which is 120.
							 supplierRecord.setTotalgross(supplierRecord.getTotalnet().add(
								 		supplierRecord.getTotalnet().multiply(assignment.getVatPerc().divide(BigDecimal.valueOf(100)))));							 
						 }
						 
						 // The total sums gross values (net without VAT) across the new records. For example, 3
						 // records at gross 120 give 360.
						 amountTotal = amountTotal.add(supplierRecord.getTotalgross() != null
								 ? supplierRecord.getTotalgross() : supplierRecord.getTotalnet());
					 }
					 					 					
					 // Each record is saved before it is linked to the case, so the case save at
					 // the end refers to stored records.
					 cASE_SupplierRecordRepository.save((CASE_SupplierRecord) supplierRecord);	
					 businessCase.addSupplierOrdersList(supplierRecord);
				 }
			}
			
			 // create new cost entry for the budget
			 if(amountTotal.compareTo(BigDecimal.ZERO) != 0 && StringUtils.isNotBlank(assignment.getCostUnitIdentifier())) {
				 // The cost unit identifier is passed for both key arguments of the category
				 // lookup.
				 IPROJECT_CostingEntryCategory costEntryCategory = project_PublicService.getCostingEntryCategoryForType(PROJECT_CostingCategory.BUDGET_ORDER, assignment.getCostUnitIdentifier(), assignment.getCostUnitIdentifier());
				 
				 // The entry is valid for the current calendar year, is named after that year, and
				 // holds the summed record amount.
				 PROJECT_CostingEntry costEntry = pROJECT_CostingEntryRepository.getNewWithDefaults();
				 costEntry.setCostingEntryCategory(costEntryCategory);
				 costEntry.setCostingValue(amountTotal);
				 costEntry.setSubjectMLString_de("Budget " + DateUtils.getYear(DateUtils.now()));
				 costEntry.setValidfrom(DateUtils.getFirstDayOfYear(DateUtils.now()));
				 costEntry.setValiduntil(DateUtils.getDateWithLastDayOfYear(DateUtils.now()));
				 pROJECT_CostingEntryRepository.save(costEntry);
				 // The cost entry is saved on its own before being linked; the case itself is
				 // saved once after every change above.
				 businessCase.addCaseCostingEntries(costEntry);
			 }
			
		}
		
		// save case
		cASE_BusinessCaseRepository.save((CASE_BusinessCase) businessCase);
		
		// The returned case is the same instance that was just saved, with all links set above.
		return businessCase;		
	}
	
}

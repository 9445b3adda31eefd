/*
 * Builds finance KPI series for cockpit dashboards and keeps a business case's stored entry
 * details in step with its costing entries and invoice records. On the read side, getBookingsFor
 * loads entry details for a cost unit or business case, optionally within a date range.
 * calculateMetrics then picks builders by the object's type; each builder accumulates values into
 * CockpitKpiValue series bucketed by year, week, month and day, and stores them through
 * addMetricValue before the result is cut down to the requested keys. On the write side,
 * updateCostCenterBookingsForObject resolves an object and, for a business case, hands each budget
 * costing entry and invoice or credit record to updateEntryDetailByType, which finds or creates a
 * matching detail and saves it when its value is positive. The entry code and detail type chosen
 * on write decide which budget series a booking later lands in. No state is shared between calls
 * beyond the injected collaborators; each call builds its own series.
 */
package com.welvoza.apps.fico.service;

import com.welvoza.apps.kpi.IKPI_MetricCalculationService;
import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.apps.projecttracking.service.IPROJECT_ProjectPublicService;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetail;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordbase.ICASE_RecordBase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecord.ICASE_SupplierRecord;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrycode.COSTING_EntryCode;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetail.ICOSTING_EntryDetail;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetailtype.COSTING_EntryDetailType;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetailRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.nimbusds.oauth2.sdk.util.StringUtils;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_backgroundstyle.BASEBackgroundStyle;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.adapter.facade.model.metrics.CockpitKpiValueInterval;
import io.promind.utils.DateUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring registers this bean under the given name. The class-level transaction wraps each public
 * method, so the lookups and saves of one updateCostCenterBookingsForObject call run in one
 * transaction.
 */
@Service("fico_PublicService")
@Transactional
public class FICO_PublicService extends CockpitPublicServiceBase implements IFICO_PublicService, IKPI_MetricCalculationService {
	
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(FICO_PublicService.class);	
	
	/**
	 * Resolves the object to update from an entity name and an id.
	 */
	@Autowired
	private ClassManager classManager;
	
	/**
	 * Queried by example both to read bookings and to find details to update; also creates and
	 * saves details.
	 */
	@Autowired
	private COSTING_EntryDetailRepository cOSTING_EntryDetailRepository;
	
	/**
	 * Used only to select a business case's costing entries of the planned-expenses category.
	 */
	@Autowired
	private IPROJECT_ProjectPublicService project_ProjectPublicService;

	/**
	 * Supplies no help content; callers receive null.
	 */
	@Override
	public Help getHelp() {
		return null;
	}
	

	/**
	 * Fills exactly one link, cost unit or business case, on an example detail and queries the
	 * repository with it. A null instance or any other type yields an empty list without a query.
	 * The date filter applies only when both bounds are given; with either bound null, every match
	 * is returned.
	 */
	@Override
	public List<ICOSTING_EntryDetail> getBookingsFor(IBASE_Object forInstance, Date dateRangeFrom, Date dateRangeTo) {
		List<ICOSTING_EntryDetail> entries = Lists.newArrayList();
		
		if(forInstance != null) {
			boolean found = false;
			COSTING_EntryDetail example = new COSTING_EntryDetail(false);
			if(forInstance instanceof ICOSTING_CostUnit) {
				example.setCostUnit((ICOSTING_CostUnit)forInstance);
				found = true;
			}
			else if(forInstance instanceof ICASE_BusinessCase) {
				example.setForBusinessCase((ICASE_BusinessCase)forInstance);
				found = true;
			}
			
			List<COSTING_EntryDetail> result = null;
			if(found) {
				result = cOSTING_EntryDetailRepository.find(example, AccessFor.FIND_INTERNAL);
				for(COSTING_EntryDetail resultEntry : result) {
					boolean addEntry = true;
					if(dateRangeFrom != null && dateRangeTo != null) {
						addEntry = DateUtils.isDateInBetween(resultEntry.getEntryDate(), dateRangeFrom, dateRangeTo);
					}
					
					if(addEntry) entries.add(resultEntry);
				}
				
			}
		}
		return entries;
	}


	/**
	 * Delegates with no date range, so every booking of the instance is considered.
	 */
	@Override
	public Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metricKeys, 
			IBASE_Object forInstance) {
		return calculateMetrics(metricKeys, forInstance, null, null);
	}

	/**
	 * Loads the instance's bookings with getBookingsFor and passes them, with the same range, to
	 * the overload that builds the series.
	 */
	@Override
	public Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metricKeys, 
			IBASE_Object forInstance, Date dateRangeFrom, Date dateRangeTo) {
		List<ICOSTING_EntryDetail> entries = getBookingsFor(forInstance, dateRangeFrom, dateRangeTo);
		return calculateMetrics(metricKeys, forInstance, entries, dateRangeFrom, dateRangeTo);
	}
	
	/**
	 * Builds every series the instance's type supports and only afterwards keeps those whose keys
	 * appear in metricKeys, so the keys do not limit the work done. A cost unit gets budget
	 * series. A business case gets budget and invoice series. A risk measure gets CapEx and OpEx
	 * series plus the invoice series of its linked business case. Other types, or null, give an
	 * empty map. Only budget series depend on the entries; the invoice and risk builders read
	 * their objects directly and ignore the date range.
	 */
	@Override
	public Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metricKeys,
			IBASE_Object forInstance, List<? extends IBASE_Object> entries,
			Date dateRangeFrom, Date dateRangeTo) {
		Map<KPI_MetricCalculation, CockpitKpiValue> metricResults = Maps.newHashMap();
		
		if(forInstance != null) {
			// Checked first, so an object that is both a cost unit and one of the later types only
			// gets budget series.
			if(forInstance instanceof ICOSTING_CostUnit) {
				calculateBudgetMetrics(metricKeys, metricResults, forInstance, entries, dateRangeFrom, dateRangeTo);
			}
			// calculate risk metrics
			else if(forInstance instanceof IRISK_Measure) {
				IRISK_Measure measure = (IRISK_Measure)forInstance;
				calculateRiskMeasure(metricKeys, metricResults, measure, entries, dateRangeFrom, dateRangeTo);
				if(measure.getBusinesscase() != null) {
					calculateMetricsBusinessCase(metricKeys, metricResults, measure.getBusinesscase(), entries, dateRangeFrom, dateRangeTo);
				}
			}
			else if(forInstance instanceof ICASE_BusinessCase) {
				calculateBudgetMetrics(metricKeys, metricResults, forInstance, entries, dateRangeFrom, dateRangeTo);
				calculateMetricsBusinessCase(metricKeys, metricResults, forInstance, entries, dateRangeFrom, dateRangeTo);
			}
		}
		
		// Zero-valued series were never stored by addMetricValue, so a requested key can still be
		// absent here. metricKeys is only read when at least one series was stored.
		Map<KPI_MetricCalculation, CockpitKpiValue> metricResultsFiltered = Maps.newHashMap();
		for(Map.Entry<KPI_MetricCalculation, CockpitKpiValue> metricResultsFilteredEntry : metricResults.entrySet()) {
			if(metricKeys.contains(metricResultsFilteredEntry.getKey())) {
				metricResultsFiltered.put(metricResultsFilteredEntry.getKey(), metricResultsFilteredEntry.getValue());
			}
		}
		
		return metricResultsFiltered;
	}
	

	/**
	 * Replays bookings into six series: income and expenses, planned and ordered budget, and two
	 * running balances. Each entry is cast, so every element must be an ICOSTING_EntryDetail.
	 * Entries without an entry code are skipped.
	 */
	private void calculateBudgetMetrics(List<KPI_MetricCalculation> metricKeys, 
			Map<KPI_MetricCalculation, CockpitKpiValue> metricResults,
			IBASE_Object forInstance,
			List<? extends IBASE_Object> entries,
			Date dateRangeFrom, Date dateRangeTo) {
		
		// budgets cost entry list
		CockpitKpiValue budgetOrderedKpi = new CockpitKpiValue("BUDGET", "budgetOrderedKpi", "Budget zugewisen", 85);
		budgetOrderedKpi.addCustomFieldValueDirect("chartStack", "one");
		budgetOrderedKpi.addCustomFieldValueDirect("chartType", "bar");
		budgetOrderedKpi.setStyle(BASEBackgroundStyle.Blue.name());
		
		// income total
		CockpitKpiValue incomeTotalKpi = new CockpitKpiValue("BUDGET", "incomeTotal", "Einnahmen (gesamt)", 84);
		incomeTotalKpi.addCustomFieldValueDirect("chartStack", "one");
		incomeTotalKpi.addCustomFieldValueDirect("chartType", "bar");
		incomeTotalKpi.setStyle(BASEBackgroundStyle.LightGreen.name());
		
		// expenses total
		CockpitKpiValue expensesTotalKpi = new CockpitKpiValue("BUDGET", "expensesTotal", "Ausgaben (gesamt)", 83);
		expensesTotalKpi.addCustomFieldValueDirect("chartStack", "two");
		expensesTotalKpi.addCustomFieldValueDirect("chartType", "bar");
		expensesTotalKpi.setStyle(BASEBackgroundStyle.Brown.name());

		// balance
		CockpitKpiValue balanceKpiOrdered = new CockpitKpiValue("BUDGET", "balanceKpiOrdered", "Verfügbares Budget", 82);
		balanceKpiOrdered.addCustomFieldValueDirect("chartType", "line");
		balanceKpiOrdered.setStyle(BASEBackgroundStyle.Aqua.name());
		
		// planned total
		CockpitKpiValue balanceKpiPlanned = new CockpitKpiValue("BUDGET", "balanceKpiPlanned", "Verfügbarer Budgetrahmen", 81);
		
		// planned budget frame
		CockpitKpiValue budgetPlannedKpi = new CockpitKpiValue("BUDGET", "budgetPlannedKpi", "Budgetrahmen", 80);
		budgetPlannedKpi.addCustomFieldValueDirect("chartType", "line");
		budgetPlannedKpi.setStyle(BASEBackgroundStyle.Grey.name());
		
		balanceKpiPlanned.addCustomFieldValueDirect("chartType", "line");
		balanceKpiPlanned.setStyle(BASEBackgroundStyle.Green.name());
		
		// Set once any PLANNING booking is seen. It decides which balance series is published,
		// since only one of the two is ever stored.
		boolean balanceKpiPlannedUsed = false;
		
		for(IBASE_Object entryObject : entries) {
			ICOSTING_EntryDetail entry = (ICOSTING_EntryDetail)entryObject;
			
			COSTING_EntryCode entryCode = entry.getEntryCode();
			if(entryCode != null) {
				// CREDIT is the only code passed as true for the balance and budget series; every
				// other code is passed as false. Records and all planning and budget details are
				// written as CREDIT, and supplier records as DEBIT, by updateEntryDetailByType.
				boolean addValue = (COSTING_EntryCode.CREDIT.equals(entryCode));
				
				// Switching on a null detail type throws a NullPointerException, so every coded
				// entry needs a type.
				switch(entry.getEntryDetailType()) {
				// Booked records, as typed by updateEntryDetailByType. Income or expenses always
				// receive the value with a true flag, while both balances get the CREDIT flag.
				// Example: a booked supplier invoice stored as DEBIT goes to expensesTotalKpi with
				// true, and to balanceKpiOrdered and balanceKpiPlanned with false.
				case DEFAULT:
					CockpitKpiValue useKpiValue = (addValue) ? incomeTotalKpi : expensesTotalKpi;
					
					// add value to income or expenses
					useKpiValue.processValue(entry.getCostValue(), true, entry.getEntryDate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH,
							CockpitKpiValueInterval.DAY);
					
					balanceKpiOrdered.processValue(entry.getCostValue(), addValue, entry.getEntryDate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH);
					
					balanceKpiPlanned.processValue(entry.getCostValue(), addValue, entry.getEntryDate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH,
							CockpitKpiValueInterval.DAY);
								
					break;
				// Records in any state other than BOOKED. They are handled like DEFAULT, except
				// that the planned balance gets no day bucket.
				case NONE:
					useKpiValue = (addValue) ? incomeTotalKpi : expensesTotalKpi;
					
					// add value to income or expenses
					useKpiValue.processValue(entry.getCostValue(), true, entry.getEntryDate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH,
							CockpitKpiValueInterval.DAY);
					
					balanceKpiOrdered.processValue(entry.getCostValue(), addValue, entry.getEntryDate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH);
					
					balanceKpiPlanned.processValue(entry.getCostValue(), addValue, entry.getEntryDate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH);
					break;
				// Planned budget frame entries feed the frame and the planned balance. They feed
				// neither income, expenses nor the ordered balance.
				case PLANNING:
					// calculate general cost entries
					budgetPlannedKpi.processValue(entry.getCostValue(), 
							addValue, entry.getEntryDate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH,
							CockpitKpiValueInterval.DAY);
					
					// calculate general cost available
					balanceKpiPlanned.processValue(
							entry.getCostValue(), addValue, entry.getEntryDate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH);
					
					balanceKpiPlannedUsed = true;
					break;
				// Ordered budget entries feed the ordered-budget series and the ordered balance
				// only; the planned balance never sees them.
				case BUDGET:
					// calculate general cost entries
					budgetOrderedKpi.processValue(entry.getCostValue(), 
							addValue, entry.getEntryDate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH,
							CockpitKpiValueInterval.DAY);
					
					balanceKpiOrdered.processValue(entry.getCostValue(), 
							addValue, entry.getEntryDate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH);
					
					break;
				}
			}
		}
		
		// Only the chosen balance is filled, and only in its week and month buckets. Example: a
		// single PLANNING booking means TOTAL_BALANCE_ORDERED is never returned, even when budget
		// and record bookings exist.
		if(balanceKpiPlannedUsed) {
			balanceKpiPlanned.fill(true, 
					CockpitKpiValueInterval.WEEK,
					CockpitKpiValueInterval.MONTH);
			
			addMetricValue(FICO_MetricCalculation.TOTAL_BALANCE_PLANNED, balanceKpiPlanned, metricResults);
		} else {
			balanceKpiOrdered.fill(true, 
					CockpitKpiValueInterval.WEEK,
					CockpitKpiValueInterval.MONTH);
			
			addMetricValue(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED, balanceKpiOrdered, metricResults);
		}
		
		// The budget frame is filled whichever balance was chosen. Ordered budget, expenses and
		// income are stored without filling.
		budgetPlannedKpi.fill(true, 
				CockpitKpiValueInterval.WEEK,
				CockpitKpiValueInterval.MONTH);
		
		
		// Each store goes through addMetricValue, so a series whose value is zero is left out of
		// the result.
		this.addMetricValue(FICO_MetricCalculation.BUDGET_PLANNED, budgetPlannedKpi, metricResults);
		this.addMetricValue(FICO_MetricCalculation.BUDGET_ORDERED, budgetOrderedKpi, metricResults);
		this.addMetricValue(FICO_MetricCalculation.TOTAL_EXPENSES, expensesTotalKpi, metricResults);
		this.addMetricValue(FICO_MetricCalculation.TOTAL_INCOME, incomeTotalKpi, metricResults);
		
	}

	

	/**
	 * Builds invoice series straight from the business case's own lists, not from the passed
	 * entries or date range. Supplier orders give incoming invoices and the case's records give
	 * outgoing ones. In both lists only INVOICE records count, and the BOOKED state splits them
	 * into effective and planned series. A planned-expenses line comes from costing entries of
	 * category EXPENSES_PLANNED.
	 */
	private void calculateMetricsBusinessCase(List<KPI_MetricCalculation> metricKeys,
			Map<KPI_MetricCalculation, CockpitKpiValue> metricResults, 
			IBASE_Object forInstance,
			List<? extends IBASE_Object> entries,
			Date dateRangeFrom, Date dateRangeTo) {
		
		// The shown callers pass either a business case or a risk measure's non-null business
		// case, so the cast holds for them.
		ICASE_BusinessCase businesscase = (ICASE_BusinessCase)forInstance;
		
		CockpitKpiValue invoicedInEffectiveKpi = new CockpitKpiValue("BUDGET", "invoicedInEffectiveKpi", "Ausgaben", 50);
		invoicedInEffectiveKpi.addCustomFieldValueDirect("chartStack", "one");
		invoicedInEffectiveKpi.addCustomFieldValueDirect("chartType", "bar");
		invoicedInEffectiveKpi.setStyle(BASEBackgroundStyle.Red.name());
		
		CockpitKpiValue invoicedOutEffectiveKpi = new CockpitKpiValue("BUDGET", "invoicedOutEffectiveKpi", "Einnahmen", 40);
		invoicedOutEffectiveKpi.addCustomFieldValueDirect("chartStack", "one");
		invoicedOutEffectiveKpi.addCustomFieldValueDirect("chartType", "bar");
		invoicedOutEffectiveKpi.setStyle(BASEBackgroundStyle.LightGreen.name());
		
		CockpitKpiValue invoicedInPlannedKpi = new CockpitKpiValue("BUDGET", "invoicedInPlannedKpi", "Geplante Ausgaben", 30);
		invoicedInPlannedKpi.addCustomFieldValueDirect("chartStack", "two");
		invoicedInPlannedKpi.addCustomFieldValueDirect("chartType", "bar");
		invoicedInPlannedKpi.setStyle(BASEBackgroundStyle.DarkGrey.name());
		
		CockpitKpiValue invoicedOutPlannedKpi = new CockpitKpiValue("BUDGET", "invoicedOutPlannedKpi", "Geplante Einnahmen", 20);
		invoicedOutPlannedKpi.addCustomFieldValueDirect("chartStack", "two");
		invoicedOutPlannedKpi.addCustomFieldValueDirect("chartType", "bar");
		invoicedOutPlannedKpi.setStyle(BASEBackgroundStyle.Green.name());
		
		CockpitKpiValue expensesPlannedKpi = new CockpitKpiValue("BUDGET", "expensesPlannedKpi", "Geplanter Kostenrahmen", 20);	
		expensesPlannedKpi.addCustomFieldValueDirect("chartType", "line");
		expensesPlannedKpi.setStyle(BASEBackgroundStyle.DarkGreen.name());

		// Each planned-expenses costing entry is added at its valid-from date.
		List<IPROJECT_CostingEntry> costentryByType = project_ProjectPublicService.getCostentryByType(businesscase.getCaseCostingEntries(), PROJECT_CostingCategory.EXPENSES_PLANNED);
		for(IPROJECT_CostingEntry costEntry : costentryByType) {
			expensesPlannedKpi.addValue(costEntry.getCostingValue(), costEntry.getValidfrom(), 
					CockpitKpiValueInterval.YEAR,
					CockpitKpiValueInterval.WEEK,
					CockpitKpiValueInterval.MONTH,
					CockpitKpiValueInterval.DAY);
		}
		
		// Credit records are ignored here, even though the booking update turns them into entry
		// details.
		for(ICASE_RecordBase record : businesscase.getSupplierOrdersList()) {
			if(CASE_RecordTypeEnum.INVOICE.equals(record.getRecordtype())) {
				if(FICO_BookingState.BOOKED.equals(record.getRecordstate())) {
					invoicedInEffectiveKpi.addValue(record.getTotalnet(), record.getRecorddate(), 
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH,
							CockpitKpiValueInterval.DAY);
				} else {
					invoicedInPlannedKpi.addValue(record.getTotalnet(), record.getRecorddate(), 
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH,
							CockpitKpiValueInterval.DAY);
				}
			}
		}
		
		for(ICASE_RecordBase record : businesscase.getRecordsList()) {
			if(CASE_RecordTypeEnum.INVOICE.equals(record.getRecordtype())) {
				if(FICO_BookingState.BOOKED.equals(record.getRecordstate())) {
					invoicedOutEffectiveKpi.addValue(record.getTotalnet(), record.getRecorddate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH,
							CockpitKpiValueInterval.DAY);
				} else {
					invoicedOutPlannedKpi.addValue(record.getTotalnet(), record.getRecorddate(),
							CockpitKpiValueInterval.YEAR,
							CockpitKpiValueInterval.WEEK,
							CockpitKpiValueInterval.MONTH,
							CockpitKpiValueInterval.DAY);
				}
			}
		}
				
		// Only the planned-expenses line is gap-filled; the four invoice series are stored as
		// accumulated.
		expensesPlannedKpi.fill(true, 
				CockpitKpiValueInterval.WEEK,
				CockpitKpiValueInterval.MONTH);
		
		this.addMetricValue(FICO_MetricCalculation.EXPENSES_PLANNED, expensesPlannedKpi, metricResults);
		this.addMetricValue(FICO_MetricCalculation.INVOICES_OUT_BOOKED, invoicedOutEffectiveKpi, metricResults);
		this.addMetricValue(FICO_MetricCalculation.INVOICES_OUT_PLANNED, invoicedOutPlannedKpi, metricResults);
		this.addMetricValue(FICO_MetricCalculation.INVOICES_IN_BOOKED, invoicedInEffectiveKpi, metricResults);
		this.addMetricValue(FICO_MetricCalculation.INVOICES_IN_PLANNED, invoicedInPlannedKpi, metricResults);
	}

	/**
	 * Turns a risk measure's CapEx and OpEx amounts into series, each dated at its own date;
	 * bookings and the date range play no part. Other types store nothing.
	 */
	private void calculateRiskMeasure(List<KPI_MetricCalculation> metricKeys,  
			Map<KPI_MetricCalculation, CockpitKpiValue> metricResults,
			IBASE_Object forInstance,
			List<? extends IBASE_Object> entries,
			Date dateRangeFrom, Date dateRangeTo) {
		
		if(forInstance != null && forInstance instanceof IRISK_Measure) {
			IRISK_Measure measure = (IRISK_Measure)forInstance;
			
			CockpitKpiValue measureCostsCapex = new CockpitKpiValue("BUDGET", "measureCostsCapex", "Investitionskosten (CapEx)", 50);
			measureCostsCapex.addCustomFieldValueDirect("chartStack", "one");
			measureCostsCapex.addCustomFieldValueDirect("chartType", "bar");
			measureCostsCapex.setStyle(BASEBackgroundStyle.Red.name());
			
			CockpitKpiValue measureCostsOpex = new CockpitKpiValue("BUDGET", "measureCostsOpex", "Laufende Kosten (OpEx)", 40);
			measureCostsOpex.addCustomFieldValueDirect("chartStack", "one");
			measureCostsOpex.addCustomFieldValueDirect("chartType", "bar");
			measureCostsOpex.setStyle(BASEBackgroundStyle.Blue.name());
			
			// No interval buckets are requested here, unlike the other builders. A zero amount
			// makes addMetricValue drop the series.
			measureCostsCapex.addValue(measure.getMeasureCostsCapEx(), measure.getMeasureCostsCapExForDate());
			measureCostsOpex.addValue(measure.getMeasureCostsOpEx(), measure.getMeasureCostsOpExFromDate());
			
			this.addMetricValue(FICO_MetricCalculation.COSTS_CAPEX_PLANNED, measureCostsCapex, metricResults);
			this.addMetricValue(FICO_MetricCalculation.COSTS_OPEX_PLANNED, measureCostsOpex, metricResults);
		}
	}

	/**
	 * Tags the series with the metric's enum name as its external key, then stores it under that
	 * metric only when its float value is non-zero. An absent key in the results therefore stands
	 * for zero, which getValue reports as BigDecimal.ZERO.
	 */
	private void addMetricValue(FICO_MetricCalculation calculationType, CockpitKpiValue kpiValue, Map<KPI_MetricCalculation, CockpitKpiValue> metricResults) {
		if(kpiValue != null && calculationType != null)
			kpiValue.setObjexternalkey(calculationType.toString());
		if(kpiValue != null && kpiValue.getValueAsFloat() != 0) metricResults.put(calculationType, kpiValue);
	}


	/**
	 * Computes all metrics of the instance without a date range, then converts the one requested
	 * key with the map-based overload.
	 */
	@Override
	public BigDecimal getValue(KPI_MetricCalculation calculationType, IBASE_Object forInstance) {
		List<KPI_MetricCalculation> metricKeys = Lists.newArrayList(calculationType);
		Map<KPI_MetricCalculation, CockpitKpiValue> calcValues = calculateMetrics(metricKeys, forInstance);
		
		return getValue(calculationType, calcValues);
	}


	/**
	 * Returns BigDecimal.ZERO for a null map, an absent key or a null number. Any Number other
	 * than BigDecimal first passes through floatValue. Example: a Double 0.1 comes back as
	 * 0.10000000149011612.
	 */
	@Override
	public BigDecimal getValue(KPI_MetricCalculation calculationType, 
			Map<KPI_MetricCalculation, CockpitKpiValue> data) {
		
		BigDecimal value = BigDecimal.ZERO; 
		
		if(data != null && data.containsKey(calculationType)) {
			
			Number kpiValue = data.get(calculationType).getValueAsNumber();
			if(kpiValue != null) {
				if(!(kpiValue instanceof BigDecimal)) {
					value = BigDecimal.valueOf(kpiValue.floatValue());
				} else {
					value = (BigDecimal)kpiValue;
				}
			}
		}
		
		return value;
	}


	/**
	 * Passes a null entity name and leaves it to classManager how to resolve the id alone.
	 */
	@Override
	public void updateCostCenterBookingsForObject(String objId) {
		updateCostCenterBookingsForObject(null , objId);
	}
	
	/**
	 * Brings a business case's stored entry details in line with its budget costing entries and
	 * its invoice and credit records. Other resolved types write nothing, because every list stays
	 * null. Matching uses the detail list loaded once here; details created later in this call are
	 * not added to that list.
	 */
	@Override
	public void updateCostCenterBookingsForObject(String entity, String objId) {
		IBASE_Object instance = classManager.getObjectById(entity, objId, true);
		
		// case folder node
		ICASE_BusinessCase caseFolder = null;
		ICOSTING_CostUnit costUnit = null;
		List<? extends IPROJECT_CostingEntry> costingEntries = null;
		List<? extends ICASE_Record> recordsList = null;
		List<? extends ICASE_SupplierRecord> supplierRecordsList = null;
		
		if(instance != null) {
			List<COSTING_EntryDetail> existingCostingEntries = null;
			
			if(instance instanceof ICASE_BusinessCase) {
				caseFolder = (ICASE_BusinessCase)instance;
				costUnit = caseFolder.getCostunit();
				costingEntries = caseFolder.getCaseCostingEntries();
				recordsList = caseFolder.getRecordsList();
				supplierRecordsList = caseFolder.getSupplierOrdersList();
				
				COSTING_EntryDetail example = new COSTING_EntryDetail(false);
				example.setForBusinessCase((ICASE_BusinessCase)instance);
				
				existingCostingEntries = cOSTING_EntryDetailRepository.find(example, AccessFor.FIND_INTERNAL);
			}
				
			if(costingEntries != null) {
				for(IPROJECT_CostingEntry costingEntry : costingEntries) {
					PROJECT_CostingCategory category = null;
					IPROJECT_CostingEntryCategory entryCategory = costingEntry.getCostingEntryCategory();
					
					if(entryCategory != null) {
						category = entryCategory.getCostingCategory();
					}
					
					// BUDGET_PLANNED costing entries become PLANNING details and BUDGET_ORDER
					// entries become BUDGET details. Entries with no category are skipped.
					if(category != null)
					switch(category) {
					case BUDGET_PLANNED:
						updateEntryDetailByType(existingCostingEntries, costUnit, costingEntry, caseFolder, COSTING_EntryDetailType.PLANNING, true);
						break;
					case BUDGET_ORDER:
						updateEntryDetailByType(existingCostingEntries, costUnit, costingEntry, caseFolder, COSTING_EntryDetailType.BUDGET, true);
						break;
					// all others are not relevant for the relation
					}
				}
			}
			
			if(recordsList != null) {
				// add invoice and credit records
				for(ICASE_Record record : recordsList) {
					if(CASE_RecordTypeEnum.INVOICE.equals(record.getRecordtype()) || 
							CASE_RecordTypeEnum.CREDIT.equals(record.getRecordtype())) {
						// The null type lets updateEntryDetailByType derive DEFAULT or NONE from
						// the record state. Customer records become CREDIT details.
						updateEntryDetailByType(existingCostingEntries, costUnit, record, caseFolder, null, true);
					}
				}
			}
			
			if(supplierRecordsList != null) {
				// add invoice and credit supplier records
				for(ICASE_SupplierRecord record : supplierRecordsList) {
					if(CASE_RecordTypeEnum.INVOICE.equals(record.getRecordtype()) || 
							CASE_RecordTypeEnum.CREDIT.equals(record.getRecordtype())) {
						// Supplier records take the same path but are written as DEBIT details.
						updateEntryDetailByType(existingCostingEntries, costUnit, record, caseFolder, null, true);
					}
				}
			}
			
		}
	}
	


	/**
	 * Finds or creates the single entry detail for a costing entry or record of the business case,
	 * fills it and saves it when its value is positive. Returns the saved detail. Returns null
	 * when the instance is null, when nothing matched and createIfMissing is false, or when the
	 * value is not positive. existingCostingEntries must be non-null, and caseFolder must be
	 * non-null whenever that list has entries.
	 */
	private COSTING_EntryDetail updateEntryDetailByType(
			List<COSTING_EntryDetail> existingCostingEntries,
			ICOSTING_CostUnit costUnit, IBASE_Object instance,
			ICASE_BusinessCase caseFolder,
			COSTING_EntryDetailType entryDetailType, boolean createIfMissing) {
		COSTING_EntryDetail entryDetail = null;
		
		COSTING_EntryCode entryCode = null; 
		String entryDetailTitle = null;
		
		if(instance != null) {
			
			entryDetailTitle = instance.getObjname();
			// set defaults
			if(entryDetailType == null) entryDetailType = COSTING_EntryDetailType.NONE;
			
			ICASE_RecordBase recordBase = null;
			
			BigDecimal costingValue = BigDecimal.ZERO;
			Date validFrom = null;
			Date validUntil = null;
			Date entryDate = null;
			
			// For records, the state overrides the type. BOOKED gives DEFAULT, CREATED gives NONE,
			// and any other state keeps the incoming type, which is NONE for records passed by
			// updateCostCenterBookingsForObject.
			if(instance instanceof ICASE_RecordBase) {
				recordBase = (ICASE_RecordBase)instance;
				if(recordBase.getRecordstate() != null) {
					switch(recordBase.getRecordstate()) {
					case BOOKED: 
						entryDetailType = COSTING_EntryDetailType.DEFAULT;
						break;
					case CREATED:
						entryDetailType = COSTING_EntryDetailType.NONE;
					break;
					default: 
						break;
					}
				}
			}
			
			// Costing entries provide value and validity, and their entry date is the valid-from
			// date. Records get their value further down, from the net total.
			if(instance instanceof IPROJECT_CostingEntry) {
				IPROJECT_CostingEntry costingEntry = (IPROJECT_CostingEntry)instance;
				costingValue = costingEntry.getCostingValue();
				validFrom = costingEntry.getValidfrom();
				validUntil = costingEntry.getValiduntil();
				entryDate = validFrom;
			}
			
			// Details of other business cases are skipped. The first rule to match wins, in this
			// order: same record id, same supplier record id, any PLANNING detail when PLANNING is
			// requested, then a BUDGET detail tied to the same costing entry.
			for(COSTING_EntryDetail existingEntry : existingCostingEntries) {
				if(!caseFolder.getId().equals(existingEntry.getForBusinessCaseId())) 
					continue;
				
				// Handle Record (Invoice/Credit) Entries
				if(instance != null) {
					// if already existing by record
					if(instance.getId().equals(existingEntry.getForRecordId())) {
						entryDetail = existingEntry; 
						break;
					}
					
					// if already existing by supplier record
					if(instance.getId().equals(existingEntry.getForSupplierRecordId())) {
						entryDetail = existingEntry; 
						break;
					}
				}
				
				// handle planned as single all the time
				// if already existing by type
				if(COSTING_EntryDetailType.PLANNING.equals(existingEntry.getEntryDetailType()) &&
						COSTING_EntryDetailType.PLANNING.equals(entryDetailType)) {
					entryDetail = existingEntry; 
					break;
				}

				// budget entries match by type and costing entry
				if(COSTING_EntryDetailType.BUDGET.equals(existingEntry.getEntryDetailType()) &&
						COSTING_EntryDetailType.BUDGET.equals(entryDetailType) &&
						instance.getId().equals(existingEntry.getForProjectCostingEntryId())) {
					entryDetail = existingEntry; 
					break;
				}
				
			}
			
			// add entry - if required
			if(entryDetail == null && createIfMissing) {
				// A fresh detail that is only persisted by the save below.
				entryDetail = cOSTING_EntryDetailRepository.getNew();
			}
			
			// if entry available by search or creation
			if(entryDetail != null) {
				// The entry date falls back from the costing entry's valid-from, to the record
				// date, and finally to the current time.
				if(entryDate == null) {
					if(recordBase != null) entryDate = recordBase.getRecorddate();
					if(entryDate == null) entryDate = DateUtils.now();
				}
				
				// Sets the direction. Customer records are CREDIT, supplier records are DEBIT, and
				// PLANNING or BUDGET details without a record are CREDIT. Any other case leaves
				// the code null, and calculateBudgetMetrics skips details without a code.
				if(instance instanceof ICASE_Record) {
					entryDetail.setForRecord((ICASE_Record)instance);
					entryCode = COSTING_EntryCode.CREDIT;
				}
				
				if(instance instanceof ICASE_SupplierRecord) {
					entryDetail.setForSupplierRecord((ICASE_SupplierRecord)instance);
					entryCode = COSTING_EntryCode.DEBIT;
				}
				
				if(entryCode == null && COSTING_EntryDetailType.PLANNING.equals(entryDetailType)) {
					entryCode = COSTING_EntryCode.CREDIT;
				}
				
				if(entryCode == null && COSTING_EntryDetailType.BUDGET.equals(entryDetailType)) {
					entryCode = COSTING_EntryCode.CREDIT;
				}

				
				// Costing entries are linked directly. Records store their own id as the object
				// instance, which the business case's object instance replaces when it is not
				// blank.
				if(instance != null) {
					if(instance instanceof IPROJECT_CostingEntry) {
						entryDetail.setForProjectCostingEntry((IPROJECT_CostingEntry)instance);
					}
					else {				
						entryDetail.setObjectInstance(instance.getId());
					}
				}
				
				if(caseFolder != null && StringUtils.isNotBlank(caseFolder.getObjectInstance()))
					entryDetail.setObjectInstance(caseFolder.getObjectInstance());
				
				entryDetail.setSubjectMLString_de(entryDetailTitle);
				entryDetail.setEntryDate(entryDate);
				entryDetail.setEntryDetailType(entryDetailType);
				entryDetail.setEntryCode(entryCode);
				
				// Records take their cost value from the net total, so a record with a zero or
				// negative net total is never saved.
				if(recordBase != null) {
					entryDate = recordBase.getRecorddate();
					costingValue = recordBase.getTotalnet();
				}
				
				// The cost unit written is always the business case's, for new and existing
				// details alike.
				if(caseFolder != null) {
					entryDetail.setForBusinessCase(caseFolder);
					entryDetail.setCostUnit(caseFolder.getCostunit());
				}
				
				entryDetail.setValidfrom(validFrom);
				entryDetail.setValiduntil(validUntil);
				
				// save only entries with a positive value
				if(costingValue != null && costingValue.compareTo(BigDecimal.ZERO)>0) {
					entryDetail.setCostValue(costingValue);
					cOSTING_EntryDetailRepository.save(entryDetail);
				} else {
					entryDetail = null;
				}
			}
		}
		return entryDetail;
	}

}

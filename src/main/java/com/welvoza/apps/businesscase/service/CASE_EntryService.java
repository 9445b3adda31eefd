/*
 * Creates, copies and prices order entries of business case records inside a transaction. newEntry
 * gets a new entry for a record from the business case factory, attaches it to the record and
 * prices it. getDuplicate copies the product, amount, rank, price and tax fields onto a fresh
 * entry and prices that. Both rely on calculateEntry, which fills missing inputs with defaults,
 * derives a net unit price from a gross one when needed, computes net, tax and gross totals by the
 * entry's calculation base, and writes the rounded results back onto the same entry it returns.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry.ICASE_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entrycalculation.CASE_EntryCalculation;
import com.welvoza.server.core.factory.module_1_1.businesscase.BUSINESSCASE_Factory;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.context.AppContext;

import io.promind.utils.NumberUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("case_EntryService")
@Transactional
public class CASE_EntryService extends CockpitServiceBase {
	private static final long serialVersionUID = 1L;
	
	public CASE_OrderEntry newEntry(CASE_Record recordInstance) {
		// The factory is fetched from the application context on each call rather than injected.
		final BUSINESSCASE_Factory caseFactory = AppContext.getBean(BUSINESSCASE_Factory.class);
		CASE_OrderEntry entryInstance = caseFactory.getNewCASE_OrderEntry(recordInstance);
		recordInstance.addEntries(entryInstance);
		calculateEntry(entryInstance);
		return entryInstance;
	}
	
	public ICASE_Entry getDuplicate(ICASE_Entry instance) {
		final BUSINESSCASE_Factory businessCaseFactory = AppContext.getBean(BUSINESSCASE_Factory.class);
		// The copy has no record, and the discount fields and calculation base are not copied, so
		// the recalculation uses whatever the factory gives the new entry for them.
		ICASE_Entry duplicate = businessCaseFactory.getNewCASE_OrderEntry();
		duplicate.setRank(instance.getRank());
		duplicate.setAmount(instance.getAmount());
		duplicate.setProduct(instance.getProduct());
		duplicate.setProductId(instance.getProductId());
		duplicate.setProductname(instance.getProductname());
		duplicate.setProductdescription(instance.getProductdescription());
		duplicate.setUnitpricenet(instance.getUnitpricenet());
		duplicate.setUnitpricegross(instance.getUnitpricegross());
		duplicate.setUnitpricenetCurrency(instance.getUnitpricenetCurrency());
		duplicate.setTaxinperc(instance.getTaxinperc());
		duplicate.setTaxpriceCurrency(instance.getTaxpriceCurrency());
		duplicate.setUnitpricegrossCurrency(instance.getUnitpricegrossCurrency());
		return calculateEntry(duplicate);
	}
	
	public ICASE_Entry calculateEntry(ICASE_Entry entryInstance) {
		BigDecimal entryUnitPriceNet = entryInstance.getUnitpricenet();
		if (entryUnitPriceNet == null) 
			entryUnitPriceNet = BigDecimal.ZERO;
		BigDecimal entryUnitPriceGross = entryInstance.getUnitpricegross();
		if (entryUnitPriceGross == null)
			entryUnitPriceGross = BigDecimal.ZERO;
		BigDecimal entryTotalPriceNet = entryInstance.getTotalpricenet();
		if (entryTotalPriceNet == null)
			entryTotalPriceNet = BigDecimal.ZERO;
		Float entryDiscountPercent = entryInstance.getReductionperunitnetperc();
		if (entryDiscountPercent == null)
			entryDiscountPercent = new Float(0);
		BigDecimal entryDiscountAmount = entryInstance.getReductionperunitnet();
		if (entryDiscountAmount == null)
			entryDiscountAmount = BigDecimal.ZERO;
		Float entryTaxFloat = entryInstance.getTaxinperc();
		if (entryTaxFloat == null)
			entryTaxFloat = new Float(0);
		// The tax percent becomes a multiplier: 19 gives 1.19 and 20 gives 1.2. The sum is taken
		// in float before conversion, so the factor can differ slightly from the exact decimal.
		BigDecimal entryTaxFloatValue = BigDecimal.valueOf((100 + entryTaxFloat) / 100);
		if (entryTaxFloatValue == null)
			entryTaxFloatValue = BigDecimal.ZERO;
		BigDecimal entryTotalPriceTax = entryInstance.getTaxprice();
		if (entryTotalPriceTax == null)
			entryTotalPriceTax = BigDecimal.ZERO;
		BigDecimal entryTotalPriceGross = entryInstance.getTotalpricegross();
		if (entryTotalPriceGross == null)
			entryTotalPriceGross = BigDecimal.ZERO;

		// When only a gross unit price is given, the net price is derived from it: 120 at 20% tax
		// gives 100, 100 at 19% gives 84.03. The result is rounded to the cent.
		if (entryUnitPriceNet.compareTo(BigDecimal.ZERO) == 0 && entryUnitPriceGross.compareTo(BigDecimal.ZERO) > 0) {
			entryUnitPriceNet = entryUnitPriceGross.divide(entryTaxFloatValue, 2, RoundingMode.HALF_UP);
		}

		// Without a calculation base, pricing starts from the net unit price.
		CASE_EntryCalculation calcMethod = entryInstance.getCalculationbase();
		if (calcMethod == null) {
			calcMethod = CASE_EntryCalculation.UNITPRICENET;
		}

		// calculations
		BigDecimal unitPriceNet = null;
		// A missing amount is stored as one on the entry itself, so every later multiplication has
		// a quantity.
		if (entryInstance.getAmount() == null) 
			entryInstance.setAmount(BigDecimal.ONE);
		switch (calcMethod) {
		// Both gross-based bases start from the gross unit price and take the tax back out of it;
		// the per-unit discount and the discount percent are not applied here. Example: amount 2
		// at gross 60 with 20% tax gives gross 120, tax about 20 and net about 100.
		case UNITPRICEGROSS:
		case TOTALPRICEGROSS:
			entryTotalPriceGross = entryInstance.getAmount().multiply(entryUnitPriceGross);
			entryTotalPriceTax = entryTotalPriceGross.subtract(entryTotalPriceGross.divide(entryTaxFloatValue, MathContext.DECIMAL64));
			entryTotalPriceNet = entryTotalPriceGross.subtract(entryTotalPriceTax);
			break;
		case UNITPRICENET:
		default:
			// The per-unit discount comes off the unit price for the totals; the stored unit price
			// stays undiscounted. Example: price 50, discount 5 and amount 2 give 90. A 10% discount then
			// gives about 81, 20% tax adds about 16.20, and the gross is about 97.20.
			unitPriceNet = entryUnitPriceNet.subtract(entryDiscountAmount);
			entryTotalPriceNet = entryInstance.getAmount().multiply(unitPriceNet);
			if (entryDiscountPercent > 0) {
				entryTotalPriceNet = entryTotalPriceNet.multiply(BigDecimal.valueOf((100 - entryDiscountPercent) / 100));
			}
			// Here tax is the plain percentage of the discounted net total, not derived from the
			// multiplier.
			entryTotalPriceTax = BigDecimal.valueOf(entryTaxFloat / 100).multiply(entryTotalPriceNet);
			entryTotalPriceGross = entryTotalPriceNet.add(entryTotalPriceTax);
			break;
		}	
		
		// set last values
		entryInstance.setUnitpricenet(entryUnitPriceNet);
		entryInstance.setTotalpricenet(entryInstance.getAmount().multiply(entryUnitPriceNet));
		entryInstance.setTotalpricegross(entryInstance.getAmount().multiply(entryUnitPriceGross));
		// These rounded values replace the totals set just above, so the stored totals are the
		// ones computed by the chosen calculation base.
		entryInstance.setTotalpricenet(NumberUtils.round(entryTotalPriceNet));
		entryInstance.setTaxprice(NumberUtils.round(entryTotalPriceTax));
		entryInstance.setTotalpricegross(NumberUtils.round(entryTotalPriceGross));
		entryInstance.setCalculated(true);
		
		return entryInstance;
	}
}

/*
 * Persists one risk item as a JPA entity. It links the item to a service, an asset, a facility
 * unit, a category, a dimension and an owner, and to lists of causes, exposures, barriers and
 * measures. It also holds numeric estimates and two pairs of large text fields. The two
 * class-level named queries find items by membership, one in riskItemMeasures and one in
 * riskExposures. Both keep only rows whose objdeleted is null or equals the bound value, and whose
 * secclientdomain is null or matches the current client domain. Single references are set through
 * interface types and cast to the concrete entity, while list setters store the caller's list
 * object itself.
 */
package com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import javax.persistence.Lob;
import java.math.BigDecimal;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_category.IRISK_Category;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_dimension.IGOVERNANCE_Dimension;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unit.IFACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_category.RISK_Category;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_dimension.GOVERNANCE_Dimension;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;

import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import com.welvoza.server.core.domain.module_1_1.governance.governance_exposure.GOVERNANCE_Exposure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;
import java.util.List;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import javax.persistence.NamedQuery;
import java.util.ArrayList;

/**
 * A risk item.
 */
@Entity
@javax.persistence.NamedQuery(name = "risk.riskItemsForMeasure", query = "SELECT r FROM RISK_RiskItem r WHERE :measure MEMBER OF r.riskItemMeasures AND (r.objdeleted IS NULL OR r.objdeleted = :objdeleted) AND (r.secclientdomain IS NULL OR r.secclientdomain = :currentClientDomain)")
@NamedQuery(name = "risk.itemsForExposure", query = "SELECT r FROM RISK_RiskItem r WHERE :exposure MEMBER OF r.riskExposures AND (r.objdeleted IS NULL OR r.objdeleted = :objdeleted) AND (r.secclientdomain IS NULL OR r.secclientdomain = :currentClientDomain)")
public class RISK_RiskItem extends BASE_ObjectMLWithWorkflow implements IRISK_RiskItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Every to-one link in this class is fetched lazily, so its getter may return a reference
	 * whose state is loaded only when it is first accessed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Service riskService;

	/**
	 * The join table name is fixed by the annotation rather than derived from the field. The list
	 * starts empty so that addRiskItemCauses can append to it without first creating it.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_RiskItem_riskItemCauses")
	private List<RISK_Cause> riskItemCauses = new ArrayList<>();

	/**
	 * The named query risk.itemsForExposure reads this field by name as r.riskExposures, so
	 * renaming the field means changing that query string as well.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_RiskItem_riskExposures")
	private List<GOVERNANCE_Exposure> riskExposures = new ArrayList<>();

	/**
	 * The enum is stored as the constant's name, not its ordinal. Reordering the constants is
	 * therefore harmless, but renaming one leaves stored rows that no longer match any constant.
	 */
	@Enumerated(EnumType.STRING)
	private RISK_ProbabilityQual riskProbabilityQual;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_RiskItem_affectedBarriers")
	private List<GOVERNANCE_Barrier> affectedBarriers = new ArrayList<>();

	/**
	 * JPA needs this no-argument constructor to create instances when it loads rows.
	 */
	public RISK_RiskItem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_RiskItem(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public SERVICE_Service getRiskService() {
		return riskService;
	}

	@Override
	public void setRiskService(ISERVICE_Service riskService) {
		// The cast accepts null, but it throws ClassCastException for any ISERVICE_Service that is
		// not a SERVICE_Service. Every interface-typed setter in this class casts in the same way.
		this.riskService = (SERVICE_Service) riskService;
	}

	@Override
	public List<RISK_Cause> getRiskItemCauses() {
		return riskItemCauses;
	}

	@Override
	public void setRiskItemCauses(List<RISK_Cause> riskItemCauses) {
		// Stores the caller's list itself, so later changes to that list show up on this entity.
		// Passing null leaves addRiskItemCauses with no list to add to.
		this.riskItemCauses = riskItemCauses;
	}

	@Override
	public List<GOVERNANCE_Exposure> getRiskExposures() {
		return riskExposures;
	}

	@Override
	public void setRiskExposures(List<GOVERNANCE_Exposure> riskExposures) {
		this.riskExposures = riskExposures;
	}

	@Override
	public RISK_ProbabilityQual getRiskProbabilityQual() {
		return riskProbabilityQual;
	}

	@Override
	public void setRiskProbabilityQual(RISK_ProbabilityQual riskProbabilityQual) {
		this.riskProbabilityQual = riskProbabilityQual;
	}

	@Override
	public List<GOVERNANCE_Barrier> getAffectedBarriers() {
		return affectedBarriers;
	}

	@Override
	public void setAffectedBarriers(List<GOVERNANCE_Barrier> affectedBarriers) {
		this.affectedBarriers = affectedBarriers;
	}

	/**
	 * The named query risk.riskItemsForMeasure tests membership in this field by its name, so a
	 * rename must be repeated in that query string.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_RiskItem_riskItemMeasures")
	private List<RISK_Measure> riskItemMeasures = new ArrayList<>();

	@Override
	public List<RISK_Measure> getRiskItemMeasures() {
		return riskItemMeasures;
	}

	@Override
	public void setRiskItemMeasures(List<RISK_Measure> riskItemMeasures) {
		this.riskItemMeasures = riskItemMeasures;
	}

	@Override
	public void addRiskItemMeasures(IRISK_Measure item) {
		// Creates the list again if a setter left it null, so adding a measure never needs an
		// earlier setRiskItemMeasures call.
		if (riskItemMeasures == null) {
			riskItemMeasures = new ArrayList<>();
		}
		// Null items and items already present by equals are ignored. For example, adding M to [M]
		// leaves [M]. The cast fails for any IRISK_Measure that is not a RISK_Measure.
		if (item != null && !riskItemMeasures.contains(item)) {
			riskItemMeasures.add((RISK_Measure) item);
		}
	}

	@Override
	public void removeRiskItemMeasures(IRISK_Measure item) {
		// A null list means there is nothing to remove. Otherwise List.remove drops the first
		// element equal to item, and does nothing if no element matches.
		if (riskItemMeasures != null) {
			riskItemMeasures.remove(item);
		}
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_Dimension dimension;

	@Override
	public GOVERNANCE_Dimension getDimension() {
		return dimension;
	}

	@Override
	public void setDimension(IGOVERNANCE_Dimension dimension) {
		this.dimension = (GOVERNANCE_Dimension) dimension;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private ASSET_Asset riskAsset;

	@Override
	public ASSET_Asset getRiskAsset() {
		return riskAsset;
	}

	@Override
	public void setRiskAsset(IASSET_Asset riskAsset) {
		this.riskAsset = (ASSET_Asset) riskAsset;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private FACILITY_Unit riskFacilityUnit;

	@Override
	public FACILITY_Unit getRiskFacilityUnit() {
		return riskFacilityUnit;
	}

	@Override
	public void setRiskFacilityUnit(IFACILITY_Unit riskFacilityUnit) {
		this.riskFacilityUnit = (FACILITY_Unit) riskFacilityUnit;
	}

	/**
	 * A nullable wrapper with no range check here, so null means unset and any float value is kept
	 * as given.
	 */
	private Float riskFrequency;

	@Override
	public Float getRiskFrequency() {
		return riskFrequency;
	}

	@Override
	public void setRiskFrequency(Float riskFrequency) {
		this.riskFrequency = riskFrequency;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private RISK_Category riskItemCategory;

	@Override
	public RISK_Category getRiskItemCategory() {
		return riskItemCategory;
	}

	@Override
	public void setRiskItemCategory(IRISK_Category riskItemCategory) {
		this.riskItemCategory = (RISK_Category) riskItemCategory;
	}

	/**
	 * A Boolean wrapper, so the field has three states: true, false, and null for not set.
	 */
	private Boolean riskOccurrenceTypeMultiple;

	@Override
	public Boolean getRiskOccurrenceTypeMultiple() {
		return riskOccurrenceTypeMultiple;
	}

	@Override
	public void setRiskOccurrenceTypeMultiple(Boolean riskOccurrenceTypeMultiple) {
		this.riskOccurrenceTypeMultiple = riskOccurrenceTypeMultiple;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment riskOwner;

	@Override
	public ORGANIZATION_Assignment getRiskOwner() {
		return riskOwner;
	}

	@Override
	public void setRiskOwner(IORGANIZATION_Assignment riskOwner) {
		this.riskOwner = (ORGANIZATION_Assignment) riskOwner;
	}

	@Override
	public String getRiskOwnerId() {
		// Returns null when no owner is linked, instead of failing on the dereference.
		return riskOwner != null ? riskOwner.getId() : null;
	}

	/**
	 * Like riskFrequency, this is nullable and unchecked, and it is stored exactly as given.
	 */
	private Float riskProbability;

	@Override
	public Float getRiskProbability() {
		return riskProbability;
	}

	@Override
	public void setRiskProbability(Float riskProbability) {
		this.riskProbability = riskProbability;
	}

	/**
	 * These amounts are stored exactly as set; nothing in this class computes one of them from
	 * another.
	 */
	private BigDecimal benefitVal;

	@Override
	public BigDecimal getBenefitVal() {
		return benefitVal;
	}

	@Override
	public void setBenefitVal(BigDecimal benefitVal) {
		this.benefitVal = benefitVal;
	}

	private BigDecimal costRatio;

	@Override
	public BigDecimal getCostRatio() {
		return costRatio;
	}

	@Override
	public void setCostRatio(BigDecimal costRatio) {
		this.costRatio = costRatio;
	}

	private BigDecimal inherentVal;

	@Override
	public BigDecimal getInherentVal() {
		return inherentVal;
	}

	@Override
	public void setInherentVal(BigDecimal inherentVal) {
		this.inherentVal = inherentVal;
	}

	private BigDecimal residualVal;

	@Override
	public BigDecimal getResidualVal() {
		return residualVal;
	}

	@Override
	public void setResidualVal(BigDecimal residualVal) {
		this.residualVal = residualVal;
	}

	private BigDecimal totalCosts;

	@Override
	public BigDecimal getTotalCosts() {
		return totalCosts;
	}

	@Override
	public void setTotalCosts(BigDecimal totalCosts) {
		this.totalCosts = totalCosts;
	}

	/**
	 * Mapped as a large-object column, like the other three text fields in this class, so its
	 * length is not limited by an ordinary string column size.
	 */
	@Lob
	private String calculationDetails_de;

	@Override
	public String getCalculationDetails_de() {
		return calculationDetails_de;
	}

	@Override
	public void setCalculationDetails_de(String calculationDetails_de) {
		this.calculationDetails_de = calculationDetails_de;
	}

	@Lob
	private String calculationDetails_en;

	@Override
	public String getCalculationDetails_en() {
		return calculationDetails_en;
	}

	@Override
	public void setCalculationDetails_en(String calculationDetails_en) {
		this.calculationDetails_en = calculationDetails_en;
	}

	@Lob
	private String explanationDetails_de;

	@Override
	public String getExplanationDetails_de() {
		return explanationDetails_de;
	}

	@Override
	public void setExplanationDetails_de(String explanationDetails_de) {
		this.explanationDetails_de = explanationDetails_de;
	}

	@Lob
	private String explanationDetails_en;

	@Override
	public String getExplanationDetails_en() {
		return explanationDetails_en;
	}

	@Override
	public void setExplanationDetails_en(String explanationDetails_en) {
		this.explanationDetails_en = explanationDetails_en;
	}

	@Override
	public void addRiskItemCauses(IRISK_Cause item) {
		// Filters out nulls and duplicates just as addRiskItemMeasures does, but it does not
		// create the list again. It therefore expects riskItemCauses to be non-null, which holds
		// after construction unless setRiskItemCauses replaced it with null.
		if (item != null && !riskItemCauses.contains(item)) {
			riskItemCauses.add((RISK_Cause) item);
		}
	}
}

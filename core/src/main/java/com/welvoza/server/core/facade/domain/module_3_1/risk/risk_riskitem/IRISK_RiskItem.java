/*
 * Declares a risk item, which cluster risks and risk impacts point to as their event; it is placed
 * on a service, asset, facility unit, category and dimension and held by an owner. It gathers
 * causes, exposures, barriers and measures, and carries a qualitative probability beside a numeric
 * probability and frequency. It also holds money values with German and English calculation and
 * explanation texts. Causes can be added one at a time but not removed singly, exposures and
 * barriers can only be replaced as lists, and measures can be both added and removed.
 */
package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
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

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.domain.module_1_1.governance.governance_exposure.GOVERNANCE_Exposure;
import java.util.List;
import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;

/**
 * A risk item.
 */
public interface IRISK_RiskItem extends IBASE_ObjectMLWithWorkflow {

	/**
	 * Service, asset, facility unit, category and dimension are single references, set through
	 * facade interfaces and read as domain classes.
	 */
	SERVICE_Service getRiskService();

	void setRiskService(ISERVICE_Service riskService);

	List<RISK_Cause> getRiskItemCauses();

	void setRiskItemCauses(List<RISK_Cause> riskItemCauses);

	List<GOVERNANCE_Exposure> getRiskExposures();

	void setRiskExposures(List<GOVERNANCE_Exposure> riskExposures);

	/**
	 * A five-level enum value beside the numeric getRiskProbability and getRiskFrequency, and the
	 * interface does not derive one from the other.
	 */
	RISK_ProbabilityQual getRiskProbabilityQual();

	void setRiskProbabilityQual(RISK_ProbabilityQual riskProbabilityQual);

	List<GOVERNANCE_Barrier> getAffectedBarriers();

	void setAffectedBarriers(List<GOVERNANCE_Barrier> affectedBarriers);

	List<RISK_Measure> getRiskItemMeasures();

	void setRiskItemMeasures(List<RISK_Measure> riskItemMeasures);

	void addRiskItemMeasures(IRISK_Measure item);

	void removeRiskItemMeasures(IRISK_Measure item);

	GOVERNANCE_Dimension getDimension();

	void setDimension(IGOVERNANCE_Dimension dimension);

	ASSET_Asset getRiskAsset();

	void setRiskAsset(IASSET_Asset riskAsset);

	FACILITY_Unit getRiskFacilityUnit();

	void setRiskFacilityUnit(IFACILITY_Unit riskFacilityUnit);

	/**
	 * Frequency and probability are boxed Float values and the occurrence flag is a boxed Boolean,
	 * so each may be null and unboxing without a check throws NullPointerException.
	 */
	Float getRiskFrequency();

	void setRiskFrequency(Float riskFrequency);

	RISK_Category getRiskItemCategory();

	void setRiskItemCategory(IRISK_Category riskItemCategory);

	Boolean getRiskOccurrenceTypeMultiple();

	void setRiskOccurrenceTypeMultiple(Boolean riskOccurrenceTypeMultiple);

	ORGANIZATION_Assignment getRiskOwner();

	void setRiskOwner(IORGANIZATION_Assignment riskOwner);

	/**
	 * The owner's id as a String. No setter exists for it; the owner is set only through
	 * setRiskOwner.
	 */
	String getRiskOwnerId();

	Float getRiskProbability();

	void setRiskProbability(Float riskProbability);

	/**
	 * The same five money values as on IRISK_ClusterRisk, declared here independently, and nothing
	 * in these interfaces sums item values into a cluster risk.
	 */
	BigDecimal getBenefitVal();

	void setBenefitVal(BigDecimal benefitVal);

	BigDecimal getCostRatio();

	void setCostRatio(BigDecimal costRatio);

	BigDecimal getInherentVal();

	void setInherentVal(BigDecimal inherentVal);

	BigDecimal getResidualVal();

	void setResidualVal(BigDecimal residualVal);

	BigDecimal getTotalCosts();

	void setTotalCosts(BigDecimal totalCosts);

	String getCalculationDetails_de();

	void setCalculationDetails_de(String calculationDetails_de);

	String getCalculationDetails_en();

	void setCalculationDetails_en(String calculationDetails_en);

	String getExplanationDetails_de();

	void setExplanationDetails_de(String explanationDetails_de);

	String getExplanationDetails_en();

	void setExplanationDetails_en(String explanationDetails_en);

	/**
	 * Adds one cause through its facade interface. Unlike the measures, there is no matching
	 * remove, so dropping a cause means replacing the list with setRiskItemCauses.
	 */
	void addRiskItemCauses(IRISK_Cause item);
}

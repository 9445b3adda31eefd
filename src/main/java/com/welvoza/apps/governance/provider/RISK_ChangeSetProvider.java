/*
 * Spring component that applies cockpit change-set entries to risk measures, risk impacts, primary
 * risks and audits. The framework first asks applies whether an entry is handled here, then calls
 * applyChangeSet. For an update, applyChangeSet walks the entry's field changes and either links
 * or unlinks a related record found by id, or maps a number onto a qualitative scale. Link changes
 * are saved through the repository of whichever side holds the collection. The reference instance
 * is then saved and flushed and converted into the single result row. getAllowedChanges and
 * getAllowedValues produce no result data.
 */
package com.welvoza.apps.governance.provider;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.domain.module_3_1.risk.risk_primaryrisk.RISK_PrimaryRisk;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.facade.transitions.ICockpitChangeSetProvider;
import com.welvoza.server.core.repository.module_1_1.asset.asset_asset.ASSET_AssetRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_audit.GOVERNANCE_AuditRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_barrier.GOVERNANCE_BarrierRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystemRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_finding.GOVERNANCE_FindingRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_measure.RISK_MeasureRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_primaryrisk.RISK_PrimaryRiskRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskitem.RISK_RiskItemRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.BeanUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetAllowedChange;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetDataEntryOperation;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetEntryData;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetOperation;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSet;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSetEntry;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds only injected collaborators and a static logger, so one shared instance can serve every
 * call.
 */
@Component
public class RISK_ChangeSetProvider implements ICockpitChangeSetProvider {
	private static final Logger LOGGER = LoggerFactory.getLogger(RISK_ChangeSetProvider.class);

	/**
	 * Used once per applyChangeSet call, to persist the reference instance after all of the
	 * entry's field changes are applied.
	 */
	@Autowired
	private BeanUtils beanUtils;

	/**
	 * Turns the saved instance into the response row, using the result format and layout that the
	 * caller passes in.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	/**
	 * This and the repositories below turn the id carried in a change's new value into the record
	 * to link or unlink, and save that record when it is the side that holds the link.
	 */
	@Autowired
	private GOVERNANCE_EcoSystemRepository gOVERNANCE_EcoSystemRepository;

	@Autowired
	private GOVERNANCE_FindingRepository gOVERNANCE_FindingRepository;

	@Autowired
	private RISK_RiskItemRepository rISK_RiskItemRepository;

	@Autowired
	private RISK_RiskImpactRepository rISK_RiskImpactRepository;

	@Autowired
	private RISK_PrimaryRiskRepository rISK_PrimaryRiskRepository;

	@Autowired
	private RISK_MeasureRepository rISK_MeasureRepository;

	@Autowired
	private GOVERNANCE_AuditRepository gOVERNANCE_AuditRepository;

	@Autowired
	private GOVERNANCE_BarrierRepository gOVERNANCE_BarrierRepository;

	@Autowired
	private ASSET_AssetRepository aSSET_AssetRepository;

	/**
	 * Claims every entry whose operation is getAllowedCreationTargets, whatever the instance.
	 * Otherwise it claims only entries whose reference is a measure, risk impact, primary risk or
	 * audit. A null instance with any other operation yields false.
	 */
	@Override
	public boolean applies(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry) {
		boolean applies = false;
		if (changeSetEntry != null
				&& CockpitChangeSetOperation.getAllowedCreationTargets.equals(changeSetEntry.getOperation())) {
			applies = true;
		}
		// The type test runs only when the operation check has not already decided. Each branch
		// sets the same result, so the order of the instanceof tests does not change the outcome.
		if (applies == false && refInstance != null) {
			if (refInstance instanceof IRISK_Measure) {
				applies = true;
			} else if (refInstance instanceof IRISK_RiskImpact) {
				applies = true;
			} else if (refInstance instanceof IRISK_PrimaryRisk) {
				applies = true;
			} else if (refInstance instanceof IGOVERNANCE_Audit) {
				applies = true;
			}
		}
		return applies;
	}

	/**
	 * Applies one entry to refInstance and returns it as a one-element result list. processEntry
	 * must not be null, because its operation is read before any check. A null refInstance gives a
	 * response whose result is never set.
	 */
	@Override
	public CockpitRestResponse<List<CockpitRestDefaultBase>> applyChangeSet(IBASE_Object refInstance,
			CockpitDataChangeSet changeSet, CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {

		CockpitRestResponse<List<CockpitRestDefaultBase>> response = new CockpitRestResponse<>();
		List<CockpitRestDefaultBase> resultList = Lists.newArrayList();
		CockpitFormAction postFormAction = null;
		CockpitChangeSetOperation operation = processEntry.getOperation();
		// Without an explicit operation, an entry that carries a non-blank object id is treated as
		// an update, and one without an id is treated as a create.
		if (operation == null) {
			if (StringUtils.isNotBlank(processEntry.getObjid())) {
				operation = CockpitChangeSetOperation.update;
			} else {
				operation = CockpitChangeSetOperation.create;
			}
		}
		if (refInstance != null) {
			// Only the update branch changes anything. Create and every other operation fall to
			// default, yet the instance is still saved and converted below.
			switch (operation) {
			case update:
				// perform update changes
				if (processEntry.getData() != null) {
					for (CockpitChangeSetEntryData entryData : processEntry.getData()) {
						// Changes with a blank field id or a null new value are skipped silently,
						// so a null new value never clears a field.
						if (StringUtils.isNotBlank(entryData.getFieldId()) && entryData.getNewValue() != null) {
							String fieldId = entryData.getFieldId();
							// Matching ignores case, because the id is lower-cased and every label
							// is lower case. An unknown field id matches no case and is ignored.
							switch (fieldId.toLowerCase()) {
							case "customfields.governanceecosystem":
								// For a measure, the link lives on the related ecosystem, so the
								// ecosystem is changed and saved rather than the measure. An id
								// that finds nothing is ignored.
								if (refInstance instanceof IRISK_Measure && entryData.getNewValue() != null) {
									IGOVERNANCE_EcoSystem ecoSystem = gOVERNANCE_EcoSystemRepository
											.getById(entryData.getNewValue().toString());
									if (ecoSystem != null) {
										// A type other than createLink or removeLink leaves the
										// link set as it is, but the looked-up record is still
										// saved. The same holds in every link case below.
										if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
											ecoSystem.addMeasures((IRISK_Measure) refInstance);
										} else if (CockpitChangeSetDataEntryOperation.removeLink
												.equals(entryData.getType())) {
											ecoSystem.removeMeasures((IRISK_Measure) refInstance);
										}
										// The cast assumes the repository returns its concrete
										// entity class. Any other implementation of the interface
										// would throw ClassCastException here.
										gOVERNANCE_EcoSystemRepository.save((GOVERNANCE_EcoSystem) ecoSystem);
									}
								}
								break;
							case "customfields.riskitem":
								if (refInstance instanceof IRISK_Measure && entryData.getNewValue() != null) {
									IRISK_RiskItem riskItem = rISK_RiskItemRepository
											.getById(entryData.getNewValue().toString());
									if (riskItem != null) {
										if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
											riskItem.addRiskItemMeasures((IRISK_Measure) refInstance);
										} else if (CockpitChangeSetDataEntryOperation.removeLink
												.equals(entryData.getType())) {
											riskItem.removeRiskItemMeasures((IRISK_Measure) refInstance);
										}
										rISK_RiskItemRepository.save((RISK_RiskItem) riskItem);
									}
								} else if (refInstance instanceof IRISK_PrimaryRisk && entryData.getNewValue() != null) {
									IRISK_PrimaryRisk primaryRisk = (IRISK_PrimaryRisk) refInstance;
									IRISK_RiskItem riskItem = rISK_RiskItemRepository
											.getById(entryData.getNewValue().toString());
									if (riskItem != null) {
										if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
											primaryRisk.addAffectedRiskItems(riskItem); 
										} else if (CockpitChangeSetDataEntryOperation.removeLink
												.equals(entryData.getType())) {
											primaryRisk.removeAffectedRiskItems(riskItem);
										}
										rISK_PrimaryRiskRepository.save((RISK_PrimaryRisk) primaryRisk);
									}
								}
								break;
							case "customfields.finding":
								if (refInstance instanceof IRISK_Measure && entryData.getNewValue() != null) {
									IGOVERNANCE_Finding finding = gOVERNANCE_FindingRepository
											.getById(entryData.getNewValue().toString());
									if (finding != null) {
										if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
											finding.addResultingMeasures((IRISK_Measure) refInstance);
										} else if (CockpitChangeSetDataEntryOperation.removeLink
												.equals(entryData.getType())) {
											finding.removeResultingMeasures((IRISK_Measure) refInstance);
										}
										gOVERNANCE_FindingRepository.save((GOVERNANCE_Finding) finding);
									}
								}
								break;
							// Same two-way handling as the risk item case: a measure is added to
							// the impact's collection, while a primary risk adds the impact to its
							// own collection.
							case "customfields.riskimpact":
								if (refInstance instanceof IRISK_Measure && entryData.getNewValue() != null) {
									IRISK_RiskImpact riskImpact = rISK_RiskImpactRepository
											.getById(entryData.getNewValue().toString());
									if (riskImpact != null) {
										if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
											riskImpact.addRiskMeasures((IRISK_Measure) refInstance);
										} else if (CockpitChangeSetDataEntryOperation.removeLink
												.equals(entryData.getType())) {
											riskImpact.removeRiskMeasures((IRISK_Measure) refInstance);
										}
										rISK_RiskImpactRepository.save((RISK_RiskImpact) riskImpact);
									}
								} else if (refInstance instanceof IRISK_PrimaryRisk && entryData.getNewValue() != null) {
									IRISK_PrimaryRisk primaryRisk = (IRISK_PrimaryRisk) refInstance;
									IRISK_RiskImpact riskImpact = rISK_RiskImpactRepository
											.getById(entryData.getNewValue().toString());
									if (riskImpact != null) {
										if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
											primaryRisk.addAffectedRiskImpacts(riskImpact);
										} else if (CockpitChangeSetDataEntryOperation.removeLink
												.equals(entryData.getType())) {
											primaryRisk.removeAffectedRiskImpacts(riskImpact);
										}
										rISK_PrimaryRiskRepository.save((RISK_PrimaryRisk) primaryRisk);
									}
								}
								break;
							// Only measures can be linked to an asset. For a primary risk or any
							// other instance this field id has no effect.
							case "customfields.asset":
								if (refInstance instanceof IRISK_Measure && entryData.getNewValue() != null) {
									IASSET_Asset asset = aSSET_AssetRepository.getById(entryData.getNewValue().toString());
									if (asset != null) {
										if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
											asset.addAssetMeasures((IRISK_Measure) refInstance);
										} else if (CockpitChangeSetDataEntryOperation.removeLink
												.equals(entryData.getType())) {
											asset.removeAssetMeasures((IRISK_Measure) refInstance);
										}
										aSSET_AssetRepository.save((ASSET_Asset) asset);
									}
								}
								break;
							// Barriers follow the same split as risk items: the barrier holds its
							// measures, while a primary risk holds its affected barriers.
							case "customfields.barrier":
								if (refInstance instanceof IRISK_Measure && entryData.getNewValue() != null) {
									IGOVERNANCE_Barrier barrier = gOVERNANCE_BarrierRepository
											.getById(entryData.getNewValue().toString());
									if (barrier != null) {
										if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
											barrier.addBarrMeasures((IRISK_Measure) refInstance);
										} else if (CockpitChangeSetDataEntryOperation.removeLink
												.equals(entryData.getType())) {
											barrier.removeBarrMeasures((IRISK_Measure) refInstance);
										}
										gOVERNANCE_BarrierRepository.save((GOVERNANCE_Barrier) barrier);
									}
								} else if (refInstance instanceof IRISK_PrimaryRisk && entryData.getNewValue() != null) {
									IRISK_PrimaryRisk primaryRisk = (IRISK_PrimaryRisk) refInstance;
									IGOVERNANCE_Barrier barrier = gOVERNANCE_BarrierRepository
											.getById(entryData.getNewValue().toString());
									if (barrier != null) {
										if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
											primaryRisk.addAffectedBarriers(barrier);
										} else if (CockpitChangeSetDataEntryOperation.removeLink
												.equals(entryData.getType())) {
											primaryRisk.removeAffectedBarriers(barrier);
										}
										rISK_PrimaryRiskRepository.save((RISK_PrimaryRisk) primaryRisk);
									}
								}
								break;
							// The direction is reversed from the measure cases. The audit holds
							// its measures, so the new value is a measure id and the audit is the
							// record saved.
							case "customfields.auditmeasure":
								if (refInstance instanceof IGOVERNANCE_Audit && entryData.getNewValue() != null) {
									IRISK_Measure measure = rISK_MeasureRepository
											.getById(entryData.getNewValue().toString());
									IGOVERNANCE_Audit audit = (IGOVERNANCE_Audit) refInstance;
									if (measure != null) {
										if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
											audit.addMeasures(measure);
										} else if (CockpitChangeSetDataEntryOperation.removeLink
												.equals(entryData.getType())) {
											audit.removeMeasures(measure);
										}
										gOVERNANCE_AuditRepository.save((GOVERNANCE_Audit) audit);
									}
								}
								break;
							// Maps a numeric damage score onto five levels by testing fixed ranges
							// in order, so the first range that accepts the value wins. A score of
							// 2.5 fails the 0–1 and 1–2 tests and ends at MEDIUM. A value that no
							// range accepts, such as 7, falls to VERYHIGH.
							case "customfields.extentofdamage":
								if (refInstance instanceof IRISK_RiskImpact && entryData.getNewValue() != null) {
									IRISK_RiskImpact riskImpact = (IRISK_RiskImpact) refInstance;
									BigDecimal newValue = NumberUtils.toBigDecimal(entryData.getNewValue());
									// A zero score leaves the stored qualification untouched
									// instead of mapping it to any level.
									if (NumberUtils.isNotZero(newValue)) {
										RISK_RiskImpactQual riskImpactQual = null;
										if (NumberUtils.isBetween(newValue, 0, 1)) {
											riskImpactQual = RISK_RiskImpactQual.INSIGNIFICANT;
										} else if (NumberUtils.isBetween(newValue, 1, 2)) {
											riskImpactQual = RISK_RiskImpactQual.LOW;
										} else if (NumberUtils.isBetween(newValue, 2, 3)) {
											riskImpactQual = RISK_RiskImpactQual.MEDIUM;
										}else if (NumberUtils.isBetween(newValue, 3, 4)) {
											riskImpactQual = RISK_RiskImpactQual.HIGH;
										} else {
											riskImpactQual = RISK_RiskImpactQual.VERYHIGH;
										}
										// Only the qualification is set here. The impact is
										// persisted by the saveAndFlush after the loop.
										riskImpact.setRiskImpactQual(riskImpactQual);
									}
								}
								break;
							// Uses the same four ranges and fall-through as the damage score, so
							// 3.5 gives LIKELY and 9 gives ALMOSTCERTAIN. The result is stored on
							// the impact's risk event, not on the impact.
							case "customfields.probability":
								if (refInstance instanceof IRISK_RiskImpact && entryData.getNewValue() != null) {
									IRISK_RiskImpact riskImpact = (IRISK_RiskImpact) refInstance;
									BigDecimal newValue = NumberUtils.toBigDecimal(entryData.getNewValue());
									if (NumberUtils.isNotZero(newValue)) {
										RISK_ProbabilityQual probabilityQual = null;
										if (NumberUtils.isBetween(newValue, 0, 1)) {
											probabilityQual = RISK_ProbabilityQual.RARE;
										} else if (NumberUtils.isBetween(newValue, 1, 2)) {
											probabilityQual = RISK_ProbabilityQual.UNLIKELY;
										} else if (NumberUtils.isBetween(newValue, 2, 3)) {
											probabilityQual = RISK_ProbabilityQual.POSSIBLE;
										} else if (NumberUtils.isBetween(newValue, 3, 4)) {
											probabilityQual = RISK_ProbabilityQual.LIKELY;
										} else {
											probabilityQual = RISK_ProbabilityQual.ALMOSTCERTAIN;
										}
										// When the impact has no risk event, the computed
										// probability is discarded and nothing changes.
										if(riskImpact.getRiskEvent()!=null) {
											riskImpact.getRiskEvent().setRiskProbabilityQual(probabilityQual);
										}
									}
								}
								break;
							}
						}
					}
				}
				break;
			default:
				break;
			}
			// Runs for every operation once refInstance is non-null, so the instance is saved and
			// flushed even when no field change matched.
			beanUtils.saveAndFlush(refInstance);
			CockpitRestDefault result = base_EntityConverter
					.convert(refInstance, new CockpitSearchResultWithGroups(), resultFormat, resultsLayout);
			// The entry's cId is copied onto the row, which ties the result back to the entry that
			// produced it.
			result.setcId(processEntry.getcId());
			resultList.add(result);
			response.setResult(resultList);

			if (postFormAction != null) {
				response.addPostFormAction(postFormAction);
			}
		}
		return response;
	}

	/**
	 * Returns a fresh response whose result is never set, so no allowed changes are offered for
	 * any instance or entry.
	 */
	@Override
	public CockpitRestResponse<List<CockpitChangeSetAllowedChange>> getAllowedChanges(IBASE_Object refInstance,
			CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {
		return new CockpitRestResponse<>();
	}

	/**
	 * Returns null for every input rather than a response object, so a caller gets no response to
	 * read values from.
	 */
	@Override
	public CockpitRestResponse<List<CockpitRestDefaultBase>> getAllowedValues(IBASE_Object refInstance,
			CockpitDataChangeSetEntry changeSetEntry, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {
		return null;
	}

}

/*
 * Applies incoming change-set entries to news entries, mostly by adding or removing links from a
 * news entry to metric assignments, assets, barriers, risk impacts and risk items. applies decides
 * whether this provider handles a request. applyChangeSet then resolves each linked object through
 * its repository, using the id carried in the entry's new value. It changes the news entry, saves
 * and flushes it, and converts it into the single result of the response. The repositories, bean
 * utilities and converter are injected by Spring and shared across calls, and no per-request state
 * is kept in fields.
 */
package com.welvoza.apps.comm.provider;

import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_newsentry.ICOMM_NewsEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.facade.transitions.ICockpitChangeSetProvider;
import com.welvoza.server.core.repository.module_1_1.asset.asset_asset.ASSET_AssetRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_barrier.GOVERNANCE_BarrierRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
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
import io.promind.utils.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class COMM_ChangeSetProvider implements ICockpitChangeSetProvider {

	private static final Logger LOGGER = LoggerFactory.getLogger(COMM_ChangeSetProvider.class);

	@Autowired
	private BeanUtils beanUtils;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Autowired
	private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;

	@Autowired
	private GOVERNANCE_BarrierRepository gOVERNANCE_BarrierRepository;
	
	@Autowired
	private RISK_RiskImpactRepository rISK_RiskImpactRepository;

	@Autowired
	private RISK_RiskItemRepository rISK_RiskItemRepository;

	@Autowired
	private ASSET_AssetRepository aSSET_AssetRepository;

	/**
	 * Returns true in two cases: the entry asks for allowed creation targets, whatever the
	 * instance is, or the instance is a news entry, whatever the operation is. A null entry with a
	 * news entry still yields true, and a null entry with any other instance yields false.
	 */
	@Override
	public boolean applies(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry) {

		boolean applies = false;
		if (changeSetEntry != null && CockpitChangeSetOperation.getAllowedCreationTargets.equals(changeSetEntry.getOperation())) {
			// APPLIES for GETTING ALLOWED CREATION TARGETS
			applies = true;
		}

		if (!applies && refInstance != null && refInstance instanceof ICOMM_NewsEntry) {
			// APPLIES for entity itself
			applies = true;
		}

		return applies;
	}

	/**
	 * processEntry must not be null, because its operation is read without a check. When
	 * refInstance is null nothing is applied, and the response is returned without a result list
	 * set on it.
	 */
	@Override
	public CockpitRestResponse<List<CockpitRestDefaultBase>> applyChangeSet(IBASE_Object refInstance,
			CockpitDataChangeSet changeSet, CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {
		CockpitRestResponse<List<CockpitRestDefaultBase>> response = new CockpitRestResponse<>();
		List<CockpitRestDefaultBase> resultList = Lists.newArrayList();

		CockpitFormAction postFormAction = null;

		// BASE OPERATION
		CockpitChangeSetOperation operation = processEntry.getOperation();
		// A missing operation is inferred from the object id: an entry with a non-blank objid is
		// treated as update, and one with a blank or null objid is treated as create.
		if (operation == null) {
			if (StringUtils.isNotBlank(processEntry.getObjid())) {
				operation = CockpitChangeSetOperation.update;
			} else {
				operation = CockpitChangeSetOperation.create;
			}
		}

		if (refInstance != null) {

			// DO APPLY CHANGE SETS FOR ENTITY
			switch (operation) {

			case update:

				if (processEntry.getData() != null) {
					for (CockpitChangeSetEntryData entryData : processEntry.getData()) {
						// Entries without a field id or with a null new value are skipped before
						// any lookup, so a null value never removes a link here.
						if (StringUtils.isBlank(entryData.getFieldId()) || entryData.getNewValue() == null) {
							continue;
						}
						String fieldId = entryData.getFieldId();

						// Field ids are lowercased before matching, so customFields.Asset and
						// CUSTOMFIELDS.ASSET both reach the customfields.asset branch. Unknown
						// field ids fall to default and are ignored.
						switch (fieldId.toLowerCase()) {

						case "customfields.aggrnodes":
							if (refInstance instanceof ICOMM_NewsEntry) {
								if (entryData.getNewValue() == null) {
									continue;
								}

								ICOMM_NewsEntry newsEntry = (ICOMM_NewsEntry) refInstance;

								// The new value is read as the target object's id through
								// toString. An id that resolves to nothing skips only this entry,
								// and the rest of the change set still applies.
								IKPI_MetricAssignment aggrNode = kPI_MetricAssignmentRepository.getById(entryData.getNewValue().toString());

								if (aggrNode == null) {
									continue;
								}

								// Only createLink and removeLink act on the link; any other entry
								// type leaves this field of the news entry unchanged.
								if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
									newsEntry.addForAggrNodes(aggrNode);
								} else if (CockpitChangeSetDataEntryOperation.removeLink.equals(entryData.getType())) {
									newsEntry.removeForAggrNodes(aggrNode);
								}

							}
							break;

						case "customfields.asset":
							if (refInstance instanceof ICOMM_NewsEntry) {
								if (entryData.getNewValue() == null) {
									continue;
								}

								ICOMM_NewsEntry newsEntry = (ICOMM_NewsEntry) refInstance;

								IASSET_Asset assetAsset = aSSET_AssetRepository.getById(entryData.getNewValue().toString());

								if (assetAsset == null) {
									continue;
								}

								if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
									newsEntry.addAffectedAssets(assetAsset);
								} else if (CockpitChangeSetDataEntryOperation.removeLink.equals(entryData.getType())) {
									newsEntry.removeAffectedAssets(assetAsset);
								}

							}
							break;

						case "customfields.barrier":
							if (refInstance instanceof ICOMM_NewsEntry) {
								if (entryData.getNewValue() == null) {
									continue;
								}

								ICOMM_NewsEntry newsEntry = (ICOMM_NewsEntry) refInstance;

								IGOVERNANCE_Barrier barrer = gOVERNANCE_BarrierRepository.getById(entryData.getNewValue().toString());

								if (barrer == null) {
									continue;
								}

								if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
									newsEntry.addAffectedBarriers(barrer);
								} else if (CockpitChangeSetDataEntryOperation.removeLink.equals(entryData.getType())) {
									newsEntry.removeAffectedBarriers(barrer);
								}

							}
							break;

						case "customfields.riskimpact":
							if (refInstance instanceof ICOMM_NewsEntry) {
								if (entryData.getNewValue() == null) {
									continue;
								}

								ICOMM_NewsEntry newsEntry = (ICOMM_NewsEntry) refInstance;

								IRISK_RiskImpact impact = rISK_RiskImpactRepository.getById(entryData.getNewValue().toString());

								if (impact == null) {
									continue;
								}

								if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
									newsEntry.addAffectedRiskImpacts(impact);
								} else if (CockpitChangeSetDataEntryOperation.removeLink.equals(entryData.getType())) {
									newsEntry.removeAffectedRiskImpacts(impact);
								}

							}
							break;

						case "customfields.riskitem":
							if (refInstance instanceof ICOMM_NewsEntry) {
								if (entryData.getNewValue() == null) {
									continue;
								}

								ICOMM_NewsEntry newsEntry = (ICOMM_NewsEntry) refInstance;

								IRISK_RiskItem riskItem = rISK_RiskItemRepository.getById(entryData.getNewValue().toString());

								if (riskItem == null) {
									continue;
								}

								if (CockpitChangeSetDataEntryOperation.createLink.equals(entryData.getType())) {
									newsEntry.addAffectedRiskItems(riskItem);
								} else if (CockpitChangeSetDataEntryOperation.removeLink.equals(entryData.getType())) {
									newsEntry.removeAffectedRiskItems(riskItem);
								}

							}
							break;

						default:
							break;

						}
					}
				}
				break;

			// Operations other than update, including an inferred create, change nothing on the
			// instance, but the instance is still saved and returned in converted form below.
			default:
				break;
			}

			// SAVE
			beanUtils.saveAndFlush(refInstance);

			// The instance is saved and flushed before conversion, so the returned form reflects
			// the persisted state. The entry's cId is copied onto the result so the caller can
			// match each result to the change-set entry that produced it.
			CockpitRestDefault result = base_EntityConverter.convert(refInstance, new CockpitSearchResultWithGroups(),
					resultFormat, resultsLayout);
			result.setcId(processEntry.getcId());
			resultList.add(result);

			// addResult to Response

			response.setResult(resultList);
			if (postFormAction != null) {
				response.addPostFormAction(postFormAction);
			}
		}

		return response;

	}

	/**
	 * Reports no allowed changes: the response is returned with nothing set on it.
	 */
	@Override
	public CockpitRestResponse<List<CockpitChangeSetAllowedChange>> getAllowedChanges(IBASE_Object refInstance,
			CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {
		return new CockpitRestResponse<>();
	}

	/**
	 * Returns null instead of a response, so callers must handle a null return from this provider.
	 */
	@Override
	public CockpitRestResponse<List<CockpitRestDefaultBase>> getAllowedValues(IBASE_Object refInstance,
			CockpitDataChangeSetEntry changeSetEntry, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {
		return null;
	}

}

package com.welvoza.apps.auditlog.facade.service;

import com.welvoza.server.core.ICockpitHistoryService;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.history.CockpitHistory;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The history (timeline) of an object, gathered from the history beans handed over: each bean that
 * answers for the entity (its endpoint name) or for "*" adds its entries for the object, in the
 * order of the map. Without a search or result holder, empty ones are used; without a result format,
 * DEFAULT.
 */
@Service("auditlog_HistoryService")
public class AUDITLOG_HistoryServiceBase implements ICockpitHistoryService {

	@Autowired
	private ClassManager classManager;

	@Override
	public CockpitRestResponse<CockpitHistory> getHistoryEntries(Map<String, ICockpitHistory> historyBeans, String entity, String objId,
			CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {
		CockpitHistory history = new CockpitHistory();
		if (search == null) {
			search = new CockpitSearch();
		}
		if (resultWithGroups == null) {
			resultWithGroups = new CockpitSearchResultWithGroups();
		}
		if (resultFormat == null) {
			resultFormat = CockpitResultFormat.DEFAULT;
		}
		IBASE_Object objectInstance = StringUtils.isNotBlank(objId) ? classManager.getObjectById(entity, objId, true) : null;
		if (historyBeans != null) {
			for (ICockpitHistory historyBean : historyBeans.values()) {
				List<String> providerFor = historyBean != null ? historyBean.getHistoryProviderFor() : null;
				if (providerFor != null && providerFor.stream().anyMatch(e -> "*".equals(e) || StringUtils.equalsIgnoreCase(e, entity))) {
					List<CockpitHistoryEntry> entries = historyBean.getHistoryEntries(entity, objId, objectInstance, search, resultWithGroups,
							resultFormat, resultsLayout);
					if (entries != null) {
						history.getEntries().addAll(entries);
					}
				}
			}
		}
		return new CockpitRestResponse<>(history);
	}
}

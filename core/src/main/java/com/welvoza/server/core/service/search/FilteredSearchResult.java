package com.welvoza.server.core.service.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;

import java.util.List;

/**
 * One page of filtered objects and how many matched in all.
 */
public class FilteredSearchResult {

	private final List<IBASE_Object> filteredResults;
	private final int totalCount;
	private final int startIndex;
	private final int pageSize;

	public FilteredSearchResult(List<IBASE_Object> filteredResults, int totalCount, int startIndex, int pageSize) {
		this.filteredResults = filteredResults;
		this.totalCount = totalCount;
		this.startIndex = startIndex;
		this.pageSize = pageSize;
	}

	public List<IBASE_Object> getFilteredResults() {
		return filteredResults;
	}

	/** Gives the group the paging of this result. */
	public void convertToResultGroup(CockpitResultGroup group) {
		group.setTotalCount(totalCount);
		group.setStartIndex(startIndex);
		group.setPageSize(pageSize);
	}
}

package io.promind.adapter.facade.response;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;

/**
 * The answer of a client's search: the items found, the search text they were found for and the number of
 * results there are in total (which may exceed the items returned).
 */
public class ResponseSearch<T> extends CockpitHttpResponse<T> {

	private static final long serialVersionUID = 1L;

	private String searchString;
	private int totalResults;

	public ResponseSearch(Status responseStatus, T result) {
		super(responseStatus, result);
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	/** The number of results there are in total (as getTotalResults). */
	public int getResults() {
		return totalResults;
	}
}

package io.promind.communication.facade.job;

import java.io.Serializable;

/**
 * The outcome of an import job: how many results the query found in total and the first and last
 * position of the results it processed.
 */
public class JobResultResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int totalResults;
	private int firstProcessed;
	private int lastProcessed;

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	public int getFirstProcessed() {
		return firstProcessed;
	}

	public void setFirstProcessed(int firstProcessed) {
		this.firstProcessed = firstProcessed;
	}

	public int getLastProcessed() {
		return lastProcessed;
	}

	public void setLastProcessed(int lastProcessed) {
		this.lastProcessed = lastProcessed;
	}
}

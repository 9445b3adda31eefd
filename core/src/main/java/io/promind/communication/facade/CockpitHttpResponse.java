package io.promind.communication.facade;

import io.promind.logging.model.Status;

import java.io.Serializable;

/**
 * The answer of a call inside the program: the result, a response text and the status. Made with a result, or
 * given one before any status, it is a success; made empty it is not, until a status is set.
 */
public class CockpitHttpResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T result;
	private String response;
	private Status responseStatus;

	public CockpitHttpResponse() {
	}

	public CockpitHttpResponse(T result) {
		this.result = result;
		this.responseStatus = Status.SUCCESS;
	}

	public CockpitHttpResponse(Status responseStatus, T result) {
		this.result = result;
		this.responseStatus = responseStatus;
	}

	/** An answer without a result: its status and a message (e.g. why it failed). */
	public CockpitHttpResponse(Status responseStatus, String response) {
		this.responseStatus = responseStatus;
		this.response = response;
	}

	public T getResult() {
		return result;
	}

	/** Sets the result; an answer without a status yet becomes a success by getting one (not by null). */
	public void setResult(T result) {
		this.result = result;
		if (result != null && responseStatus == null) {
			responseStatus = Status.SUCCESS;
		}
	}

	public void setResult(T result, Status responseStatus) {
		this.result = result;
		this.responseStatus = responseStatus;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public Status getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(Status responseStatus) {
		this.responseStatus = responseStatus;
	}

	public boolean isSuccess() {
		return Status.SUCCESS.equals(responseStatus);
	}

	/** A status code of the answer (e.g. an HTTP status, or -1 when nobody could be asked); 0 when not set. */
	private int statusCode;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/** Sets the result and the response text, and marks the answer a success. */
	public void setSuccess(T result, String response) {
		this.result = result;
		this.response = response;
		this.responseStatus = Status.SUCCESS;
	}

	/** The response text, else the name of the status ("" without either). */
	public String getStatusText() {
		if (response != null && !response.isEmpty()) {
			return response;
		}
		return responseStatus != null ? responseStatus.name() : "";
	}

	/** Marks the answer a success with the response text. */
	public void setSuccess(String response) {
		this.response = response;
		this.responseStatus = Status.SUCCESS;
	}

	/** The log entries (e.g. errors) the call left for the caller. */
	private java.util.List<io.promind.logging.ILogEntry> logEntries;

	public java.util.List<io.promind.logging.ILogEntry> getLogEntries() {
		return logEntries;
	}

	public void addLogEntry(io.promind.logging.ILogEntry logEntry) {
		if (logEntries == null) {
			logEntries = new java.util.ArrayList<>();
		}
		logEntries.add(logEntry);
	}

	/** Marks the answer a failure with the response text. */
	public void setError(String response) {
		this.response = response;
		this.responseStatus = Status.FAILURE_CANCELLED;
	}

	/** The actions the client is to run after the answer (e.g. a choice of accounts to sign in with); null without any. */
	private java.util.List<io.promind.adapter.facade.model.forms.CockpitFormAction> postFormActions;

	public java.util.List<io.promind.adapter.facade.model.forms.CockpitFormAction> getPostFormActions() {
		return postFormActions;
	}

	public void addPostFormAction(io.promind.adapter.facade.model.forms.CockpitFormAction action) {
		if (postFormActions == null) {
			postFormActions = new java.util.ArrayList<>();
		}
		postFormActions.add(action);
	}

	/** The results of a call that answers with several (e.g. the tasks fetched for a topic); null without any. */
	private java.util.List<T> resultList;

	public java.util.List<T> getResultList() {
		return resultList;
	}

	/** Sets the results; an answer without a status yet becomes a success by getting them. */
	public void setResultList(java.util.List<T> resultList) {
		this.resultList = resultList;
		if (resultList != null && responseStatus == null) {
			responseStatus = Status.SUCCESS;
		}
	}

	/** What the response tells about its result list besides the items (e.g. their total count). */
	private io.promind.communication.facade.result.CockpitResultInfo resultListInfo;

	public io.promind.communication.facade.result.CockpitResultInfo getResultListInfo() {
		return resultListInfo;
	}

	public void setResultListInfo(io.promind.communication.facade.result.CockpitResultInfo resultListInfo) {
		this.resultListInfo = resultListInfo;
	}

	/** Takes over the status, status code, response text and log entries of another response (not its result). */
	public void init(CockpitHttpResponse<?> other) {
		if (other == null) {
			return;
		}
		setResponseStatus(other.getResponseStatus());
		setStatusCode(other.getStatusCode());
		setResponse(other.getResponse());
		if (other.getLogEntries() != null) {
			for (io.promind.logging.ILogEntry logEntry : other.getLogEntries()) {
				addLogEntry(logEntry);
			}
		}
	}
}

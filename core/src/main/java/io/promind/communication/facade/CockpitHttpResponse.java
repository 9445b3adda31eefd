package io.promind.communication.facade;

import io.promind.logging.model.Status;

import java.io.Serializable;

/**
 * The answer of a call inside the program: the result, a response text and the status. Made with a result it
 * is a success; made empty it is not, until a status is set.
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

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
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

	/** Sets the result and the response text, and marks the answer a success. */
	public void setSuccess(T result, String response) {
		this.result = result;
		this.response = response;
		this.responseStatus = Status.SUCCESS;
	}
}

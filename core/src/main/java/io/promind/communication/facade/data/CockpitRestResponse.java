package io.promind.communication.facade.data;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a REST answer: the result, a message, the filter groups offered on the result and the actions
 * the client runs after receiving it. It counts as a success once a result is set.
 */
public class CockpitRestResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T result;
	private boolean success;
	private String message;
	private List<ICockpitResultFilterGroup> groups;
	private List<CockpitFormAction> postFormActions;

	public CockpitRestResponse() {
	}

	public CockpitRestResponse(T result) {
		setResult(result);
	}

	/** The REST answer of a call's answer: its result, whether it succeeded, and its response text as message. */
	public CockpitRestResponse(io.promind.communication.facade.CockpitHttpResponse<T> response) {
		if (response != null) {
			this.result = response.getResult();
			this.success = response.isSuccess();
			this.message = response.getResponse();
		}
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
		this.success = result != null;
	}

	public boolean isSuccess() {
		return success;
	}

	/** Marks the answer as failed (or succeeded) whatever its result. */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccessWithResult() {
		return success && result != null;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<ICockpitResultFilterGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<ICockpitResultFilterGroup> groups) {
		this.groups = groups;
	}

	public List<CockpitFormAction> getPostFormActions() {
		return postFormActions;
	}

	/** Sets the actions the client runs after the request (only form actions are kept). */
	public void setPostFormActions(List<? extends io.promind.logging.ICockpitFormAction> actions) {
		postFormActions = new ArrayList<>();
		if (actions != null) {
			for (io.promind.logging.ICockpitFormAction action : actions) {
				if (action instanceof CockpitFormAction) {
					postFormActions.add((CockpitFormAction) action);
				}
			}
		}
	}

	public void addPostFormAction(CockpitFormAction action) {
		if (postFormActions == null) {
			postFormActions = new ArrayList<>();
		}
		postFormActions.add(action);
	}

	/** The actions the client offers with the result (e.g. create a new object). */
	private List<CockpitFormAction> formActions;

	public List<CockpitFormAction> getFormActions() {
		return formActions;
	}

	public void addFormAction(CockpitFormAction action) {
		if (formActions == null) {
			formActions = new ArrayList<>();
		}
		formActions.add(action);
	}

	/** The log entries that tell what the call did or why it refused (e.g. "You cannot remove your current role"). */
	private List<io.promind.logging.ILogEntry> details;

	public List<io.promind.logging.ILogEntry> getDetails() {
		return details;
	}

	/** Sets the log entry that tells what the call did as the response's only detail. */
	public void setDetails(io.promind.logging.ILogEntry detail) {
		details = null;
		if (detail != null) {
			addDetails(detail);
		}
	}

	public void addDetails(io.promind.logging.ILogEntry detail) {
		if (details == null) {
			details = new ArrayList<>();
		}
		details.add(detail);
	}

	/**
	 * The REST answer of a call's answer of another result type: whether it succeeded, its response
	 * text as message and its actions, with the result given (which does not make it a success).
	 */
	public CockpitRestResponse(io.promind.communication.facade.CockpitHttpResponse<?> response, T result) {
		this.result = result;
		if (response != null) {
			this.success = response.isSuccess();
			this.message = response.getResponse();
			if (response.getPostFormActions() != null) {
				setPostFormActions(response.getPostFormActions());
			}
		}
	}

	/** Writes the message to the log, as a warning when the answer is no success. */
	public void log(org.slf4j.Logger logger) {
		if (logger == null) {
			return;
		}
		if (success) {
			logger.info("{}", message);
		} else {
			logger.warn("{}", message);
		}
	}

	/** The entity tags of the objects the request stored, by object id (a client saves over these states next). */
	private java.util.Map<String, String> eTags;

	public java.util.Map<String, String> getETags() {
		return eTags;
	}

	/** Records the entity tag of a stored object; nothing for a missing id. */
	public void addETag(String objId, String eTag) {
		if (objId == null) {
			return;
		}
		if (eTags == null) {
			eTags = new java.util.LinkedHashMap<>();
		}
		eTags.put(objId, eTag);
	}

	/** Replaces the details with the entries of the list. */
	public void setDetails(List<io.promind.logging.ILogEntry> details) {
		this.details = details != null ? new java.util.ArrayList<>(details) : null;
	}

	/** Whether the post-form actions take the client elsewhere (so it does not close or reload itself). */
	private Boolean hasNavigatePostFormAction;

	public Boolean getHasNavigatePostFormAction() {
		return hasNavigatePostFormAction;
	}

	public void setHasNavigatePostFormAction(Boolean hasNavigatePostFormAction) {
		this.hasNavigatePostFormAction = hasNavigatePostFormAction;
	}
}

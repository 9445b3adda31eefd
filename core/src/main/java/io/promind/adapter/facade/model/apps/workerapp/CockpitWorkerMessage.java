package io.promind.adapter.facade.model.apps.workerapp;

import java.util.Date;
import java.util.Map;

/**
 * A message the server sends a worker over its websocket: what to do (messageId, e.g. remoteOperation), when it was sent and its parameters.
 */
public class CockpitWorkerMessage implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private Date messageSent;
	private Map<String, Object> params;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public Date getMessageSent() {
		return messageSent;
	}

	public void setMessageSent(Date messageSent) {
		this.messageSent = messageSent;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	/** The remote adapter request the worker is to answer (e.g. a search), when the message carries one. */
	private CockpitWorkerRemoteRequest remoteWorkerRequestDefinition;

	public CockpitWorkerRemoteRequest getRemoteWorkerRequestDefinition() {
		return remoteWorkerRequestDefinition;
	}

	public void setRemoteWorkerRequestDefinition(CockpitWorkerRemoteRequest remoteWorkerRequestDefinition) {
		this.remoteWorkerRequestDefinition = remoteWorkerRequestDefinition;
	}

}

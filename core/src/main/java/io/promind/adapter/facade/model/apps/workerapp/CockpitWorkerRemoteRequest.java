package io.promind.adapter.facade.model.apps.workerapp;

import io.promind.adapter.facade.model.ApplicationContext;

import java.io.Serializable;
import java.util.Date;

/**
 * A request the server hands a remote worker through a worker message: which adapter and method it asks
 * for, under which id the worker posts its answer, when it was sent, the context it is asked in, and the
 * entity (endpoint name) and form (one object or a list) the answer comes in.
 */
public class CockpitWorkerRemoteRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adapterKey;
	private String requestId;
	private Date requestFrom;
	private ApplicationContext applicationContext;
	private String requestMethod;
	private String entity;
	private boolean list;

	public String getAdapterKey() {
		return adapterKey;
	}

	public void setAdapterKey(String adapterKey) {
		this.adapterKey = adapterKey;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public Date getRequestFrom() {
		return requestFrom;
	}

	public void setRequestFrom(Date requestFrom) {
		this.requestFrom = requestFrom;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public boolean isList() {
		return list;
	}

	public void setList(boolean list) {
		this.list = list;
	}
}

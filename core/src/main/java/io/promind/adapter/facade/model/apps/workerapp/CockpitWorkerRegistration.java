/*
 * Carries one worker registration both ways. The worker fills in the id to register as, its host
 * name and its capabilities, and the server's answer comes back in the same object: the token and
 * its expiry, the manager configuration, or the refusal text in response. The bean only holds
 * values, so any field the other side has not filled stays null.
 */
package io.promind.adapter.facade.model.apps.workerapp;

import io.promind.adapter.facade.model.manager.CockpitManagerConfig;
import java.util.Date;
import java.util.List;

/**
 * A worker's registration: the worker it registers as, the host it runs on and its capabilities; the server answers with the token for the websocket, its expiry and the manager configuration, or with the reason of a refusal (response).
 */
public class CockpitWorkerRegistration implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String registerAsWorkerId;
	private String registerFromServerHostname;
	/**
	 * Null until set; the given list is stored and returned as the same object, not copied.
	 */
	private List<CockpitWorkerCapability> capabilities;
	private String token;
	/**
	 * Held apart from token; nothing here compares it with the current time, so getToken still
	 * returns an expired token.
	 */
	private Date tokenExpires;
	/**
	 * Set separately like every other field; nothing here stamps it when the object is made.
	 */
	private Date connectedSince;
	private CockpitManagerConfig managerConfig;
	private String response;
	private String domaincode;
	private String clientDomainCockpitId;

	public String getRegisterAsWorkerId() {
		return registerAsWorkerId;
	}

	public void setRegisterAsWorkerId(String registerAsWorkerId) {
		this.registerAsWorkerId = registerAsWorkerId;
	}

	public String getRegisterFromServerHostname() {
		return registerFromServerHostname;
	}

	public void setRegisterFromServerHostname(String registerFromServerHostname) {
		this.registerFromServerHostname = registerFromServerHostname;
	}

	public List<CockpitWorkerCapability> getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(List<CockpitWorkerCapability> capabilities) {
		this.capabilities = capabilities;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Date getTokenExpires() {
		return tokenExpires;
	}

	public void setTokenExpires(Date tokenExpires) {
		this.tokenExpires = tokenExpires;
	}

	public Date getConnectedSince() {
		return connectedSince;
	}

	public void setConnectedSince(Date connectedSince) {
		this.connectedSince = connectedSince;
	}

	public CockpitManagerConfig getManagerConfig() {
		return managerConfig;
	}

	public void setManagerConfig(CockpitManagerConfig managerConfig) {
		this.managerConfig = managerConfig;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getDomaincode() {
		return domaincode;
	}

	public void setDomaincode(String domaincode) {
		this.domaincode = domaincode;
	}

	public String getClientDomainCockpitId() {
		return clientDomainCockpitId;
	}

	public void setClientDomainCockpitId(String clientDomainCockpitId) {
		this.clientDomainCockpitId = clientDomainCockpitId;
	}

}

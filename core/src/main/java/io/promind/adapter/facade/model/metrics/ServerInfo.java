/*
 * Carries what the server reports about itself: address, titles, build data, the client domains it
 * serves, processor and memory figures, and the request runtime. All fields are boxed or
 * references, so anything not set stays null rather than zero. Besides the plain accessors,
 * getClientDomain looks up one domain in the reported list by its code.
 */
package io.promind.adapter.facade.model.metrics;

import io.promind.adapter.facade.model.health.ClientDomainDetails;

import java.io.Serializable;
import java.util.List;

/**
 * What the server tells about itself: its address, title, application name and build, the client domains it serves, its memory and processors, and how long the request took (seconds).
 */
public class ServerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String baseUrl;

	private String serverTitle;

	private String applicationName;

	private String buildNumber;

	private String applicationBuildJobName;

	private List<ClientDomainDetails> domainDetails;

	/**
	 * Integer rather than int, so an unset count reads as null, not 0.
	 */
	private Integer availableCpus;

	/**
	 * The three memory figures are Longs that stay null until set; nothing here relates free,
	 * total and max to each other.
	 */
	private Long serverFreeMemory;

	private Long serverMaxMemory;

	private Long serverTotalMemory;

	private Long requestRuntime;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getServerTitle() {
		return serverTitle;
	}

	public void setServerTitle(String serverTitle) {
		this.serverTitle = serverTitle;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public String getApplicationBuildJobName() {
		return applicationBuildJobName;
	}

	public void setApplicationBuildJobName(String applicationBuildJobName) {
		this.applicationBuildJobName = applicationBuildJobName;
	}

	public List<ClientDomainDetails> getDomainDetails() {
		return domainDetails;
	}

	public void setDomainDetails(List<ClientDomainDetails> domainDetails) {
		this.domainDetails = domainDetails;
	}

	public Integer getAvailableCpus() {
		return availableCpus;
	}

	public void setAvailableCpus(Integer availableCpus) {
		this.availableCpus = availableCpus;
	}

	public Long getServerFreeMemory() {
		return serverFreeMemory;
	}

	public void setServerFreeMemory(Long serverFreeMemory) {
		this.serverFreeMemory = serverFreeMemory;
	}

	public Long getServerMaxMemory() {
		return serverMaxMemory;
	}

	public void setServerMaxMemory(Long serverMaxMemory) {
		this.serverMaxMemory = serverMaxMemory;
	}

	public Long getServerTotalMemory() {
		return serverTotalMemory;
	}

	public void setServerTotalMemory(Long serverTotalMemory) {
		this.serverTotalMemory = serverTotalMemory;
	}

	public Long getRequestRuntime() {
		return requestRuntime;
	}

	public void setRequestRuntime(Long requestRuntime) {
		this.requestRuntime = requestRuntime;
	}

	/** The details of the client domain with this code; null when the server reports none. */
	public ClientDomainDetails getClientDomain(String domainCode) {
		// A null code never matches and is checked before equals, so the lookup never calls equals
		// on it. Because equals is called on the given code, entries whose own code is null simply
		// don't match. The scan is linear and the first match wins: with codes [a, b, a] and a,
		// the first a entry is returned.
		if (domainDetails != null) {
			for (ClientDomainDetails details : domainDetails) {
				if (domainCode != null && domainCode.equals(details.getDomainCode())) {
					return details;
				}
			}
		}
		return null;
	}
}

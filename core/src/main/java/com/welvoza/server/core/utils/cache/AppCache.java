package com.welvoza.server.core.utils.cache;

import org.springframework.stereotype.Component;

/**
 * The program's caches and the keys their entries are stored under.
 */
@Component
public class AppCache {

	/** The key of a cache entry of a client domain for a class, e.g. DEFAULT_REPORTS_Service_DEFAULT. */
	public String getCacheIdentifier(String clientDomainCode, Class<?> forClass, String key) {
		return clientDomainCode + "_" + forClass.getSimpleName() + "_" + key;
	}
}

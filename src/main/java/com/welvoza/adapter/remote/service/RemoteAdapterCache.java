/*
 * Holds two Guava caches keyed by request id, one for remote adapter requests and one for their
 * responses. Each cache is built lazily on the first getter call and drops entries 15 minutes
 * after they are written. The setters replace a whole cache.
 */
package com.welvoza.adapter.remote.service;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRemoteRequest;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
public class RemoteAdapterCache {

    // Agent request cache
    private Cache<String, CockpitWorkerRemoteRequest> remoteAdapterRequestCache;

    // Agent response cache
    private Cache<String, Object> remoteAdapterResponseCache;

    /**
     * @return the remoteAdapterRequestCache
     */
    public synchronized Cache<String, CockpitWorkerRemoteRequest> getRemoteAdapterRequestCache() {
        // Synchronized, so two threads making the first call together receive the same cache
        // instance.
        if (this.remoteAdapterRequestCache == null) {
            remoteAdapterRequestCache = CacheBuilder.newBuilder()
                    .expireAfterWrite(15,
                            TimeUnit.MINUTES)
                    .build();
        }
        return remoteAdapterRequestCache;
    }

    /**
     * @param remoteAdapterRequestCache the remoteAdapterRequestCache to set
     */
    public void setRemoteAdapterRequestCache(final Cache<String, CockpitWorkerRemoteRequest> remoteAdapterRequestCache) {
        // Setting null makes the next getter call build a new, empty cache.
        this.remoteAdapterRequestCache = remoteAdapterRequestCache;
    }

    /**
     * @return the remoteAdapterResponseCache
     */
    public synchronized Cache<String, Object> getRemoteAdapterResponseCache() {
        if (this.remoteAdapterResponseCache == null) {
            remoteAdapterResponseCache = CacheBuilder.newBuilder()
                    .expireAfterWrite(15,
                            TimeUnit.MINUTES)
                    .build();
        }
        return remoteAdapterResponseCache;
    }

    /**
     * @param remoteAdapterResponseCache the remoteAdapterResponseCache to set
     */
    public void setRemoteAdapterResponseCache(final Cache<String, Object> remoteAdapterResponseCache) {
        this.remoteAdapterResponseCache = remoteAdapterResponseCache;
    }

}

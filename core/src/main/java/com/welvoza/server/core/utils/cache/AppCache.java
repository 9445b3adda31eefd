package com.welvoza.server.core.utils.cache;

import io.promind.adapter.facade.domain.module_1_1.worker.worker_jobexecution.IWORKERJobExecution;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRegistration;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

/**
 * The program's caches and the keys their entries are stored under.
 */
@Component
public class AppCache {

	/** The key of a cache entry of a client domain for a class, e.g. DEFAULT_REPORTS_Service_DEFAULT. */
	public String getCacheIdentifier(String clientDomainCode, Class<?> forClass, String key) {
		return clientDomainCode + "_" + forClass.getSimpleName() + "_" + key;
	}

	/** The key of a cache entry of the stored object, e.g. CMS_Page_4711. */
	public String getCacheIdentifier(com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object instance) {
		return org.hibernate.Hibernate.getClass(instance).getSimpleName() + "_" + instance.getId();
	}

	/** The primary images (ObjectRef) of objects by object id; an entry is dropped when its object's image may have changed. */
	private final Cache<String, Object> primaryImageCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getPrimaryImageCache() {
		return primaryImageCache;
	}

	/** The registrations of the connected workers by domain code and token; a registration stays until its token is found inactive. */
	private final Cache<String, CockpitWorkerRegistration> workerRegistrations = CacheBuilder.newBuilder().build();

	/** The remote job runs being waited for, by id. */
	private final Cache<String, IWORKERJobExecution> remoteJobExecutionJobCache = CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES).build();

	/** The answers (text) the workers posted for the remote job runs being waited for, by run id. */
	private final Cache<String, Object> remoteJobExecutionJobResponseCache = CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES).build();

	/** The rows of remote queries by assignment, job and capability, for looking up single rows. */
	private final Cache<String, Object> remoteJobExecutionResultCache = CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES).build();

	public Cache<String, CockpitWorkerRegistration> getWorkerRegistrations() {
		return workerRegistrations;
	}

	public Cache<String, IWORKERJobExecution> getRemoteJobExecutionJobCache() {
		return remoteJobExecutionJobCache;
	}

	public Cache<String, Object> getRemoteJobExecutionJobResponseCache() {
		return remoteJobExecutionJobResponseCache;
	}

	public Cache<String, Object> getRemoteJobExecutionResultCache() {
		return remoteJobExecutionResultCache;
	}

	/** The actions waiting for a user's client to run them, by assignment id (or task id); kept an hour. */
	private final Cache<String, java.util.List<io.promind.adapter.facade.model.forms.CockpitFormAction>> postFormActionCache = CacheBuilder.newBuilder()
			.expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, java.util.List<io.promind.adapter.facade.model.forms.CockpitFormAction>> getPostFormActionCache() {
		return postFormActionCache;
	}

	/** Adds the actions to those waiting for the assignment's client (nothing without an assignment). */
	public void addPostFormActions(String assignmentId, java.util.List<? extends io.promind.logging.ICockpitFormAction> formActions) {
		if (assignmentId == null || formActions == null || formActions.isEmpty()) {
			return;
		}
		synchronized (postFormActionCache) {
			java.util.List<io.promind.adapter.facade.model.forms.CockpitFormAction> waiting = postFormActionCache.getIfPresent(assignmentId);
			waiting = waiting != null ? new java.util.ArrayList<>(waiting) : new java.util.ArrayList<>();
			for (io.promind.logging.ICockpitFormAction formAction : formActions) {
				if (formAction instanceof io.promind.adapter.facade.model.forms.CockpitFormAction) {
					waiting.add((io.promind.adapter.facade.model.forms.CockpitFormAction) formAction);
				}
			}
			postFormActionCache.put(assignmentId, waiting);
		}
	}
}

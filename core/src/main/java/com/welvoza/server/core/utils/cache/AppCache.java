package com.welvoza.server.core.utils.cache;

import io.promind.adapter.facade.domain.module_1_1.worker.worker_jobexecution.IWORKERJobExecution;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRegistration;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import io.promind.utils.model.Diff;
import java.util.List;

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

	/** The ids of custom fields by their cache identifier (client domain, class and field key). */
	private final Cache<String, String> customFieldsIdCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, String> getCustomFieldsIdCache() {
		return customFieldsIdCache;
	}

	/** The id of the primary aggregation node of an assignment, by the assignment's id. */
	private final Cache<String, String> primaryAggrNodeCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, String> getPrimaryAggrNodeCache() {
		return primaryAggrNodeCache;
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

	/** The hierarchy (org chart items by level) of each assignment, by assignment id; kept 10 minutes. */
	private final Cache<String, java.util.Map<Integer, com.welvoza.server.core.service.module_1_1.organization.OrgChartItem>> orgChartCache = CacheBuilder
			.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES).build();

	public Cache<String, java.util.Map<Integer, com.welvoza.server.core.service.module_1_1.organization.OrgChartItem>> getOrgChartCache() {
		return orgChartCache;
	}

	/** The keys (username@employment position key) of each login's assignments, by login id; kept 10 minutes. */
	private final Cache<String, java.util.List<String>> userAssignmentKeys = CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES).build();

	public Cache<String, java.util.List<String>> getUserAssignmentKeys() {
		return userAssignmentKeys;
	}

	/** The assignments of each login, by login id; emptied when assignments are made. */
	private final Cache<String, java.util.List<com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment>> userAssignments = CacheBuilder
			.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES).build();

	public Cache<String, java.util.List<com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment>> getUserAssignments() {
		return userAssignments;
	}

	/** The access definitions (ACL entries) read for objects, by object id. */
	private final Cache<String, Object> accessDefinitionsCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getAccessDefinitionsCache() {
		return accessDefinitionsCache;
	}

	/** The access decisions made for objects, by object id. */
	private final Cache<String, Object> objectAccessCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getObjectAccessCache() {
		return objectAccessCache;
	}

	/** The permissions of each assignment, by assignment id. */
	private final Cache<String, Object> assignmentPermissionCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getAssignmentPermissionCache() {
		return assignmentPermissionCache;
	}

	/** Objects read often (e.g. settings), by their cache identifier. */
	private final Cache<String, Object> objectInstanceCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getObjectInstanceCache() {
		return objectInstanceCache;
	}

	/** The licences of the client domains, by activation key; filled only by the licence check. */
	private final Cache<String, Object> licenseCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getLicenseCache() {
		return licenseCache;
	}

	/** The granted authorities (roles) of each login, by username. */
	private final Cache<String, Object> grantedAuthoritiesCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getGrantedAuthoritiesCache() {
		return grantedAuthoritiesCache;
	}

	/** The about-page answers of each user, by username. */
	private final Cache<String, io.promind.communication.facade.data.CockpitRestResponse<io.promind.adapter.facade.model.init.CockpitPageResponse>> userAboutCache = CacheBuilder
			.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, io.promind.communication.facade.data.CockpitRestResponse<io.promind.adapter.facade.model.init.CockpitPageResponse>> getUserAboutCache() {
		return userAboutCache;
	}

	/** Whether an assignment is a team member of a project, by assignment and project. */
	private final Cache<String, Object> teamMemberOfProjectCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getTeamMemberOfProjectCache() {
		return teamMemberOfProjectCache;
	}

	/** The index of the app exchange (the apps and templates offered), by key. */
	private final Cache<String, Object> appExchangeIndexCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getAppExchangeIndexCache() {
		return appExchangeIndexCache;
	}

	/** Empties the caches of objects and what is derived from them (images, custom field ids, hierarchies, assignments, instances). */
	public void invalidateObjectCaches() {
		objectInstanceCache.invalidateAll();
		primaryImageCache.invalidateAll();
		customFieldsIdCache.invalidateAll();
		orgChartCache.invalidateAll();
		userAssignmentKeys.invalidateAll();
		userAssignments.invalidateAll();
		teamMemberOfProjectCache.invalidateAll();
	}

	/** The background tasks running, by client domain, class and key. */
	private final java.util.Map<String, io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry> runningTasks = new java.util.concurrent.ConcurrentHashMap<>();

	/** The background tasks running now. */
	public java.util.List<io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry> getRunningTasks() {
		return new java.util.ArrayList<>(runningTasks.values());
	}

	/**
	 * Registers a background task of the client domain (by class, key and context) locked for the
	 * minutes given; null when the same task is registered and its lock has not run out yet.
	 */
	public io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry startTask(String domainCode, Class<?> forClass, String key, String contextId, int lockMinutes) {
		String taskKey = getCacheIdentifier(domainCode, forClass, key + "_" + contextId);
		java.util.Date now = new java.util.Date();
		io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry task = new io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry();
		task.setTaskName(taskKey);
		task.setDomainCode(domainCode);
		task.setStartedAt(now);
		task.setLockedUntil(new java.util.Date(now.getTime() + TimeUnit.MINUTES.toMillis(lockMinutes)));
		synchronized (runningTasks) {
			io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry running = runningTasks.get(taskKey);
			if (running != null && running.getLockedUntil() != null && running.getLockedUntil().after(now)) {
				return null;
			}
			runningTasks.put(taskKey, task);
		}
		return task;
	}

	/** Removes the finished task (nothing for null). */
	public void endTask(io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry task) {
		if (task != null) {
			runningTasks.remove(task.getTaskName(), task);
		}
	}

	/** The ids of the tasks last listed for an assignment, by assignment id. */
	private final Cache<String, java.util.List<String>> currentAssgineeTaskidsCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, java.util.List<String>> getCurrentAssgineeTaskidsCache() {
		return currentAssgineeTaskidsCache;
	}

	/** The ids of the process executions of the tasks last listed for an assignment, by assignment id. */
	private final Cache<String, java.util.List<String>> currentAssgineeTaskidsProcexStoreCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS)
			.build();

	public Cache<String, java.util.List<String>> getCurrentAssgineeTaskidsProcexStoreCache() {
		return currentAssgineeTaskidsProcexStoreCache;
	}

	/** The forms of tasks, by the cache identifier of the task. */
	private final Cache<String, Object> taskFormCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getTaskFormCache() {
		return taskFormCache;
	}

	/** Results kept between runs of a job (e.g. a query's search result), by a key the job makes. */
	private final java.util.Map<String, Object> globalCache = new java.util.concurrent.ConcurrentHashMap<>();

	public java.util.Map<String, Object> getGlobalCache() {
		return globalCache;
	}

	/** The answers of the token logins with a token shared by a website's visitors, by token id and referer; kept 10 minutes. */
	private final Cache<String, io.promind.communication.facade.data.CockpitRestResponse<String>> sharedTokenResponseCache = CacheBuilder.newBuilder()
			.expireAfterWrite(10, TimeUnit.MINUTES).build();

	public Cache<String, io.promind.communication.facade.data.CockpitRestResponse<String>> getSharedTokenResponseCache() {
		return sharedTokenResponseCache;
	}

	/** The times of the forgotten-password requests of each username; kept an hour from the first. */
	private final Cache<String, java.util.List<java.util.Date>> passwordResetRequestCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS)
			.build();

	public Cache<String, java.util.List<java.util.Date>> getPasswordResetRequestCache() {
		return passwordResetRequestCache;
	}

	/**
	 * When a user (by e-mail address, and by e-mail address and IP address) last passed the second
	 * factor; kept 12 hours. Dropping the entry of a login without e-mail address (null) drops nothing.
	 */
	private final Cache<String, java.util.Date> mfaForUserAndIpCache = new com.google.common.cache.ForwardingCache.SimpleForwardingCache<String, java.util.Date>(
			CacheBuilder.newBuilder().expireAfterWrite(12, TimeUnit.HOURS).build()) {
		@Override
		public void invalidate(Object key) {
			if (key != null) {
				super.invalidate(key);
			}
		}
	};

	public Cache<String, java.util.Date> getMfaForUserAndIpCache() {
		return mfaForUserAndIpCache;
	}

	/**
	 * The key of the current client domain's entries in the caches kept per client domain (e.g. the
	 * conditional event triggers); --undefined--- when no client domain can be told.
	 */
	public String getCacheIdentifierForDomain() {
		try {
			return "DOMAIN_" + com.welvoza.server.core.utils.AppContext.getApplicationContext()
					.getBean(com.welvoza.server.core.utils.user.UserContextUtil.class).getClientDomainCode();
		} catch (RuntimeException e) {
			return "--undefined---";
		}
	}

	/** The conditional event triggers (as the expression engine reads them) by client domain; dropped when a trigger is saved. */
	private final Cache<String, Object> conditionalEventTriggersCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getConditionalEventTriggersCache() {
		return conditionalEventTriggersCache;
	}

	/** The variables of process executions by execution; kept 10 minutes. */
	private final Cache<String, java.util.Map<String, Object>> procexVariablesCache = CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES)
			.build();

	public Cache<String, java.util.Map<String, Object>> getProcexVariablesCache() {
		return procexVariablesCache;
	}

	/** The BPMN texts of the process designer (not yet saved models) by process key; kept an hour. */
	private final Cache<String, String> bpmnCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, String> getBpmnCache() {
		return bpmnCache;
	}

	/** The forms of a process read from its BPMN, by process key and version; kept an hour. */
	private final Cache<String, Object> processFormFieldCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, Object> getProcessFormFieldCache() {
		return processFormFieldCache;
	}

	/** The data exchange contexts set up lately, by type, key and version: the key of the context set up. */
	private final Cache<String, String> contextConnectionCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, String> getContextConnectionCache() {
		return contextConnectionCache;
	}

	/** The changes the last conversion from a client brought to an object, by the object's unique identifier (BeanUtils.getUniqueIdentifier). */
	private final Cache<String, List<Diff>> diffCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build();

	public Cache<String, List<Diff>> getDiffCache() {
		return diffCache;
	}
}

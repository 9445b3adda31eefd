/*
 * Registers worker clients against stored worker records, keeps their live registrations in an
 * application cache, finds active workers by id, token or capability, and routes messages to them
 * through the WebSocket manager. registerWorker checks the stored record, an optional hostname
 * binding and duplicate connections, then issues a token, activates it in the manager, optionally
 * rebuilds the record's jobs and sensors from the reported capabilities, and caches the
 * registration. getWorkersForCapability is the shared lookup: registration calls it for duplicate
 * checks and sendMessage calls it to pick a target, and each call also drops cached registrations
 * whose tokens the manager no longer reports active. The cache and the manager's token state are
 * the shared state, and a lookup returns a registration only when it is in the cache and its token
 * is active.
 */
package com.welvoza.apps.worker.service;

import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensor.AUDITLOG_Sensor;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.worker.worker_job.WORKER_Job;
import com.welvoza.server.core.domain.module_1_1.worker.worker_worker.WORKER_Worker;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_scheduledmonitoringcommand.IWORKER_ScheduledMonitoringCommand;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_worker.IWORKER_Worker;
import com.welvoza.server.core.facade.domain.module_1_1.worker.workerjobtype.WorkerJobType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_container.ISERVICE_Container;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_containerrelation.ISERVICE_ContainerRelation;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_port.ISERVICE_Port;
import com.welvoza.server.core.repository.module_1_1.auditlog.auditlog_sensor.AUDITLOG_SensorRepository;
import com.welvoza.server.core.repository.module_1_1.worker.worker_job.WORKER_JobRepository;
import com.welvoza.server.core.repository.module_1_1.worker.worker_worker.WORKER_WorkerRepository;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.websocket.config.WebSocketManager;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerCapability;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerMessage;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRegistration;
import io.promind.adapter.facade.model.manager.CockpitListenerEvent;
import io.promind.adapter.facade.model.manager.CockpitManagerConfig;
import io.promind.adapter.facade.model.manager.CockpitManagerScheduled;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.socket.WebSocketSession;

/**
 * Spring singleton under the bean name worker_Service; besides the injected collaborators it keeps
 * no mutable fields, so all per-request context comes from the user context.
 */
@Service(value = "worker_Service")
public class WORKER_Service implements IWORKER_Service {
    private static final Logger LOGGER = LoggerFactory.getLogger(WORKER_Service.class);

    // cryptographically strong source for worker tokens
    private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

    /**
     * Holds the live worker registrations, keyed by getCacheIdentifier with a domain code, the
     * registration class and a token or capability string.
     */
    @Autowired
    private AppCache appCache;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private AUDITLOG_SensorRepository aUDITLOG_SensorRepository;

    @Autowired
    private WORKER_WorkerRepository wORKER_WorkerRepository;

    @Autowired
    private WORKER_JobRepository wORKER_JobRepository;

    /**
     * Tracks tokens and WebSocket sessions: isActive decides whether a cached registration counts,
     * and activateToken, invalidateToken, logout and sendMessage change or use that state.
     */
    @Autowired
    private WebSocketManager manager;

    /**
     * Returns the same registration object it was given, filled in either with a token, expiry and
     * connection time or with a response text giving the refusal reason. force lets a new
     * registration take over an id whose previous session is still active by logging that session
     * out. The transaction covers the auto-configured job, sensor and worker saves.
     */
    @Transactional
    @Override
    public CockpitWorkerRegistration registerWorker(CockpitWorkerRegistration workerRegistration, boolean force) {
        // The requested worker id must match the external key of a stored worker record; otherwise
        // only a not-found response and the domain fields are set.
        IWORKER_Worker workerObject = wORKER_WorkerRepository.getByExternalKey(workerRegistration.getRegisterAsWorkerId());
        if (workerObject != null) {
            boolean registrationAllowed = true;

            if (registrationAllowed) {
                // A worker bound to a server is accepted only when both the reported and the
                // stored hostnames are non-blank and equal ignoring case; for example 'HOST1'
                // matches 'host1', but a blank reported hostname is refused.
                if (workerObject.getForServer() != null) {
                    registrationAllowed = false;
                    if (StringUtils.isNotBlank(workerRegistration.getRegisterFromServerHostname()) && StringUtils.isNotBlank(workerObject.getForServer().getHostname())) {
                        if (StringUtils.equalsIgnoreCase(workerRegistration.getRegisterFromServerHostname(), workerObject.getForServer().getHostname())) {
                            registrationAllowed = true;
                        } else {
                            workerRegistration.setResponse("Worker is tied to server and requires the matching server hostname");
                            LOGGER.warn("Worker is tied to hostname {} but we retrieved {}", workerObject.getForServer().getHostname(), workerRegistration.getRegisterFromServerHostname());
                        }
                    } else {
                        workerRegistration.setResponse("Worker is tied to server and requires the matching server hostname");
                    }
                }
            }

            if (registrationAllowed) {
                // The id is passed as the capability string, so this matches cached registrations
                // with this id or with a capability named like it. As a side effect, inactive
                // registrations are removed from the cache before the checks below.
                List<CockpitWorkerRegistration> workers = getWorkersForCapability(workerRegistration.getRegisterAsWorkerId());
                if (workers.isEmpty()) {
                    // Allow - no worker available
                } else {
                    for (CockpitWorkerRegistration registeredWorker : workers) {
                        // Only entries with exactly the same id, case-sensitive, are considered
                        // here, although the lookup itself compared ignoring case.
                        if (StringUtils.equals(workerRegistration.getRegisterAsWorkerId(), registeredWorker.getRegisterAsWorkerId())) {
                            // Entries in the list were active during the lookup; this re-checks in
                            // case the session ended since.
                            if (manager.isActive(registeredWorker.getToken())) {
                                // this key is already connected -> check if force is enabled
                                if (force) {
                                    // Allow with force
                                    WebSocketSession sessionById = manager.getSessionById(registeredWorker.getToken());
                                    LOGGER.warn("Worker {} with session {}: registration allowed, force TRUE. Perform logout", workerRegistration.getRegisterAsWorkerId(), sessionById);
                                    // Logging out the old session does not stop the loop, so with
                                    // force every active entry with this id is logged out.
                                    manager.logout(sessionById);
                                } else {
                                    // Deny - worker already exists and not forced to disconnect it
                                    registrationAllowed = false;
                                    workerRegistration.setResponse("Worker with external key " + workerRegistration.getRegisterAsWorkerId() + " already registered");
                                    LOGGER.warn(workerRegistration.getResponse());
                                    // One refusal is enough; the remaining entries are not
                                    // checked.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (registrationAllowed) {
                // The token is 20 letters and digits drawn from the secure random source; it is
                // both the manager's session key and part of the cache key.
                workerRegistration.setToken(RandomStringUtils.random(20, 0, 0, true, true, null, TOKEN_RANDOM));
                workerRegistration.setTokenExpires(DateUtils.addHours(DateUtils.now(), 2)); // expires in 2 hours
                workerRegistration.setConnectedSince(DateUtils.now());
                // The manager associates the new token with the worker's external key until the
                // expiry set just above.
                manager.activateToken(workerObject.getObjexternalkey(), workerRegistration.getToken(), workerRegistration.getTokenExpires());

                // Auto-configure replaces the worker's jobs and sensors with the reported
                // capabilities. With a null capability list nothing is cleared, while an empty
                // list clears both and adds nothing.
                if (Boolean.TRUE.equals(workerObject.getAutoConfigure())) {

                    LOGGER.info("Perform auto configure for {}",workerObject.getObjexternalkey());
                    if (workerRegistration.getCapabilities() != null) {
                        if (workerObject.getJobs() != null) {
                            workerObject.getJobs().clear();
                        }
                        if (workerObject.getSensors() != null) {
                            workerObject.getSensors().clear();
                        }
                        for (CockpitWorkerCapability capability : workerRegistration.getCapabilities()) {
                            // Capabilities without a type or with a blank id are skipped.
                            if (capability.getType() != null && StringUtils.isNotBlank(capability.getId())) {
                                switch (capability.getType()) {
                                    case SENSOR: {
                                        // Sensors are found or created under a fixed context key
                                        // and the capability id. Blank German or English subjects
                                        // fall back to the id, so names set earlier are kept.
                                        AUDITLOG_Sensor sensor = aUDITLOG_SensorRepository.findOrCreateByExternalContextKey("C365_SERVICEMANAGEMENT", capability.getId());
                                        sensor.setObjexternalkey(capability.getId());
                                        if (StringUtils.isBlank(sensor.getSubjectMLString_de())) {
                                            sensor.setSubjectMLString_de(capability.getId());
                                        }
                                        if (StringUtils.isBlank(sensor.getSubjectMLString_en())) {
                                            sensor.setSubjectMLString_en(capability.getId());
                                        }
                                        aUDITLOG_SensorRepository.save(sensor);

                                        workerObject.addSensors(sensor);
                                        break;
                                    }
                                    default: {
                                        String capabilityName = capability.getId();
                                        // Job keys join the upper-cased type name and id; for
                                        // example type name T and id 'disk' give 'T_DISK'. The
                                        // same capability reported by several workers therefore
                                        // maps to one shared job.
                                        String capabiltiyKey = capability.getType().name().toUpperCase() + "_" + capability.getId().toUpperCase();
                                        WORKER_Job capabilityJob = wORKER_JobRepository.getByExternalKey(capabiltiyKey);
                                        if (capabilityJob == null) {
                                            capabilityJob = wORKER_JobRepository.getNewWithDefaults();
                                        }
                                        capabilityJob.setSubjectMLString_de(capabilityName);
                                        capabilityJob.setSubjectMLString_en(capabilityName);
                                        // valueOf throws IllegalArgumentException if the reported
                                        // type name has no constant of the same name in this enum,
                                        // and that runtime exception rolls back the transaction.
                                        capabilityJob.setJobType(WorkerJobType.valueOf(capability.getType().name()));
                                        capabilityJob.setJobKeyWorker(capability.getId());
                                        capabilityJob.setObjexternalkey(capabiltiyKey);

                                        // A job is saved only when it is new or its diff shows
                                        // changed fields, so an unchanged existing job causes no
                                        // write.
                                        if (!capabilityJob.isIdSet() || !capabilityJob.getDiff().isEmpty()) {
                                            wORKER_JobRepository.save(capabilityJob);
                                        }

                                        workerObject.addJobs(capabilityJob);

                                        LOGGER.info("     - capability: {}", capabilityName);

                                        // The worker record is saved inside this branch, once per
                                        // non-sensor capability; a list of only sensors adds
                                        // sensors without a save here.
                                        wORKER_WorkerRepository.save((WORKER_Worker) workerObject);
                                    }
                                }
                            }
                        }
                    } else {
                        LOGGER.info("Worker {} without capabilities registered", workerRegistration.getRegisterAsWorkerId());
                    }
                }

                // For each enabled scheduled monitoring job, each monitored container, each of its
                // relations and each monitored target port, a reachability event is built with the
                // container key (or the id when the key is blank), a hostname and the port.
                if (workerObject.getScheduledMonitoringJobs() != null && !workerObject.getScheduledMonitoringJobs().isEmpty()) {
                    CockpitManagerConfig defaultConfig = new CockpitManagerConfig();

                    for (IWORKER_ScheduledMonitoringCommand scheduledMonitoring : workerObject.getScheduledMonitoringJobs()) {
                        if (scheduledMonitoring.getMonitorContainers() != null && !scheduledMonitoring.getMonitorContainers().isEmpty()) {
                            for (ISERVICE_Container container : scheduledMonitoring.getMonitorContainers()) {
                                if (!Boolean.TRUE.equals(scheduledMonitoring.getScheduledDisabled())) {
                                    for (ISERVICE_ContainerRelation relation : container.getContainerRelations()) {
                                        for (ISERVICE_Port containerPort : relation.getToNodePorts()) {
                                            if (containerPort.getMonitoring()) {
                                                CockpitManagerScheduled scheduled = new CockpitManagerScheduled();
                                                scheduled.setRunAtStartup(scheduledMonitoring.getRunAtStartup());
                                                scheduled.setCron(scheduledMonitoring.getScheduledCron());
                                                CockpitListenerEvent event = new CockpitListenerEvent();
                                                event.setKey(container.getObjexternalkey());
                                                if (StringUtils.isBlank(event.getKey())) {
                                                    event.setKey(container.getId());
                                                }
                                                event.setPerform("mon:isreachable");
                                                // Hostname precedence is the port's own monitoring
                                                // hostname, then the relation's target node
                                                // hostname, then no hostname parameter.
                                                if (StringUtils.isNotBlank(containerPort.getMonitoringHostname())) {
                                                    event.addParam("hostname", containerPort.getMonitoringHostname());
                                                } else if (relation.getToNode() != null) {
                                                    event.addParam("hostname", relation.getToNode().getHostname());
                                                }
                                                event.addParam("port", containerPort.getPort());
                                                scheduled.setEvent(event);

                                                // TODO: register in default config
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The config is attached only when the worker has at least one scheduled
                    // monitoring job.
                    workerRegistration.setManagerConfig(defaultConfig);
                }

                /*
                 * Add to application cache storage
                 */
                String workerCacheIdentifier = appCache.getCacheIdentifier(userContext.getClientDomainCode(), CockpitWorkerRegistration.class, workerRegistration.getToken());
                // Caching under the domain code and token makes the registration visible to
                // getWorkersForCapability, which scans this cache; a refused registration is never
                // cached.
                appCache.getWorkerRegistrations().put(workerCacheIdentifier, workerRegistration);
            }

        } else {
            workerRegistration.setResponse("Worker with external key " + workerRegistration.getRegisterAsWorkerId() + " not found");
            LOGGER.warn(workerRegistration.getResponse());
        }
        // Domain code and cockpit id of the current client domain are copied onto the response for
        // every outcome, including refusals and unknown workers.
        CLIENT_Domain currentClientDomain = null;
        if (userContext.getCurrentClientDomain() != null) {
            currentClientDomain =  userContext.getCurrentClientDomain();
            if (workerRegistration != null && currentClientDomain != null) {
                workerRegistration.setDomaincode(currentClientDomain.getDomaincode());
                workerRegistration.setClientDomainCockpitId(currentClientDomain.getId());
            }
        }
        return workerRegistration;
    }

    @Override
    public List<CockpitWorkerRegistration> getWorkersForCapability(String cap) {
        String domainCode = userContext.getClientDomainCode();
        return getWorkersForCapability(domainCode, cap);
    }

    @Override
    public List<CockpitWorkerRegistration> getWorkersForCapability(String domainCode, String cap) {
        LOGGER.debug("getWorkersForCapability for domain {} - cap {}", domainCode, cap);
        List<CockpitWorkerRegistration> workers = Lists.newArrayList();
        io.promind.adapter.facade.domain.module_1_1.worker.workerjobtype.WorkerJobType type = null;
        String capability = cap;
        // An optional 'TYPE:name' prefix restricts capability matches to that type; for example
        // 'T:cpu' gives type T and capability 'cpu'. An unknown type name is swallowed, leaving
        // type null and the full string, colon included, as the capability.
        if (StringUtils.contains(capability, ":")) {
            try {
                type = io.promind.adapter.facade.domain.module_1_1.worker.workerjobtype.WorkerJobType.valueOf(StringUtils.substringBefore(capability, ":"));
                capability = StringUtils.substringAfter(capability, ":");
            } catch (Exception e) {
            }
        }

        // Inactive tokens and their cache keys are only collected here and removed after the
        // search. An entry whose token was already collected is skipped, so its key is not
        // collected either.
        List<String> invalidateTokensList = Lists.newArrayList();
        List<String> invalidateCacheItems = Lists.newArrayList();

        for (Map.Entry<String, CockpitWorkerRegistration> workerRegistration : appCache.getWorkerRegistrations().asMap().entrySet()) {
            // Remove inactive workers
            if (!manager.isActive(workerRegistration.getValue().getToken()) && !invalidateTokensList.contains(workerRegistration.getValue().getToken())) {
                LOGGER.info("Worker {} (token: {}) is not active. Deregister it", workerRegistration.getKey(), workerRegistration.getValue().getToken());
                invalidateTokensList.add(workerRegistration.getValue().getToken());
                invalidateCacheItems.add(workerRegistration.getKey());
            }
        }

        if (!StringUtils.isBlank(cap)) {
            for (Map.Entry<String, CockpitWorkerRegistration> workerRegistration : appCache.getWorkerRegistrations().asMap().entrySet()) {
                // Only keys starting with the domain code and an underscore belong to the
                // requested domain.
                if (workerRegistration.getKey().startsWith(domainCode + "_")) {
                    // A direct match compares the unstripped cap with the worker id or token,
                    // ignoring case. The first active match ends the whole scan, so the result
                    // holds it plus any capability matches found before it.
                    if ((StringUtils.equalsIgnoreCase(workerRegistration.getValue().getRegisterAsWorkerId(), cap)
                            || StringUtils.equalsIgnoreCase(workerRegistration.getValue().getToken(), cap))
                            && manager.isActive(workerRegistration.getValue().getToken())) {
                        // TODO: check time of latest successfull ping
                        workers.add(workerRegistration.getValue());
                        break;
                    } else if (workerRegistration.getValue() != null && workerRegistration.getValue().getCapabilities() != null) {
                        for (CockpitWorkerCapability workerCapability : workerRegistration.getValue().getCapabilities()) {
                            // With a type prefix, capabilities of other types are skipped.
                            if (type != null && !type.equals(workerCapability.getType())) {
                                continue;
                            }
                            // A capability matches by its type and id joined with an underscore,
                            // by its id alone, by a blank name (so 'T:' matches every capability
                            // of type T) or by exact equality with the worker id. A worker is
                            // added once per matching capability, so it can appear more than once.
                            String requestWorkerCapability = workerCapability.getType() + "_" + workerCapability.getId();
                            if (StringUtils.equalsIgnoreCase(requestWorkerCapability, capability)
                                    || StringUtils.equalsIgnoreCase(workerCapability.getId(), capability)
                                    || StringUtils.isBlank(capability)
                                    || workerRegistration.getValue().getRegisterAsWorkerId().equals(capability)) {
                                if (manager.isActive(workerRegistration.getValue().getToken())) {
                                    workers.add(workerRegistration.getValue());
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With a blank cap, every active registration of every domain is returned, without the
            // domain prefix filter.
            for (Map.Entry<String, CockpitWorkerRegistration> workerRegistration : appCache.getWorkerRegistrations().asMap().entrySet()) {
                if (manager.isActive(workerRegistration.getValue().getToken())) {
                    workers.add(workerRegistration.getValue());
                }
            }
        }

        // Tokens are invalidated in the manager and entries removed from the cache only now, after
        // the scans. Those entries were already left out of the result because each scan checks
        // isActive.
        for (String invalidateToken : invalidateTokensList) {
            manager.invalidateToken(invalidateToken);
            LOGGER.info("Invalidated token {}", invalidateToken);
        }

        for (String invalidateCacheItem : invalidateCacheItems) {
            appCache.getWorkerRegistrations().invalidate(invalidateCacheItem);
            LOGGER.info("Invalidated cached session {}", invalidateCacheItem);
        }

        // When a named lookup finds nothing, every remaining cached registration and its
        // capabilities is logged to show what was available.
        if (StringUtils.isNotBlank(cap) && workers.isEmpty()) {
            LOGGER.warn("No active worker found for capability {}", cap);

            for (Map.Entry<String, CockpitWorkerRegistration> workerRegistration : appCache.getWorkerRegistrations().asMap().entrySet()) {
                LOGGER.info("    - Worker {} (active: {})", workerRegistration.getValue().getRegisterAsWorkerId(), manager.isActive(workerRegistration.getValue().getToken()));
                if (workerRegistration != null && workerRegistration.getValue() != null && workerRegistration.getValue().getCapabilities() != null) {
                    for (CockpitWorkerCapability workerCapability : workerRegistration.getValue().getCapabilities()) {
                        LOGGER.info("       - {} ({})", workerCapability.getId(), workerCapability.getType());
                    }
                } else {
                    LOGGER.info("       - Worker does not have capabilities");
                }
            }
        }

        return workers;
    }

    @Override
    public List<ObjectRef> getCapabilities() {
        // Lists every stored job and then every stored worker as name and external key pairs, so
        // job keys and worker ids, both accepted as capability strings by the lookup, appear
        // together. A null repository result adds nothing.
        List<ObjectRef> capabilities = Lists.newArrayList();
        List<WORKER_Job> workerJobList = wORKER_JobRepository.find();
        if (workerJobList != null) {
            for (WORKER_Job job : workerJobList) {
                ObjectRef capability = new ObjectRef();
                capability.setObjname(job.getSubjectMLString());
                capability.setObjexternalkey(job.getObjexternalkey());
                capabilities.add(capability);
            }
        }
        List<WORKER_Worker> workerList = wORKER_WorkerRepository.find();
        if (workerList != null) {
            for (WORKER_Worker worker : workerList) {
                ObjectRef capability = new ObjectRef();
                capability.setObjname(worker.getSubjectMLString());
                capability.setObjexternalkey(worker.getObjexternalkey());
                capabilities.add(capability);
            }
        }
        return capabilities;
    }

    @Override
    public CockpitHttpResponse<CockpitWorkerMessage> sendMessage(String capability, String messageId, Map<String, Object> params) {
        // Sends within the current user's client domain.
        return sendMessage(userContext.getClientDomainCode(), capability, messageId, params);
    }

    @Override
    public CockpitHttpResponse<CockpitWorkerMessage> sendMessage(String domainCode, String capability, String messageId, Map<String, Object> params) {
        // Wraps the id, send time and params in a new message; the params map is attached as
        // given.
        CockpitWorkerMessage workerMessage = new CockpitWorkerMessage();
        workerMessage.setMessageId(messageId);
        workerMessage.setMessageSent(DateUtils.now());
        workerMessage.setParams(params);
        return sendMessage(domainCode, capability, workerMessage, params);
    }

    @Override
    public CockpitHttpResponse<CockpitWorkerMessage> sendMessage(String domainCode, String capability, CockpitWorkerMessage workerMessage, Map<String, Object> params) {
        CockpitHttpResponse<CockpitWorkerMessage> messageResponse = new CockpitHttpResponse<CockpitWorkerMessage>();
        CockpitWorkerRegistration targetWorker = null;

        // The first match from the lookup is used, so with several workers for a capability the
        // choice follows the cache's iteration order.
        List<CockpitWorkerRegistration> capabilityList = getWorkersForCapability(domainCode, capability);
        if (capabilityList != null && !capabilityList.isEmpty()) {
            targetWorker = capabilityList.get(0);
        }
        if (targetWorker == null) {
            // As a fallback, capability is treated as a token and the cache entry stored under
            // that key is read directly.
            String workerCacheIdentifier = appCache.getCacheIdentifier(domainCode, CockpitWorkerRegistration.class, capability);
            targetWorker = appCache.getWorkerRegistrations().getIfPresent(workerCacheIdentifier);
        }
        if (targetWorker == null) {
            messageResponse.setResponseStatus(Status.FAILURE_CANCELLED);
            messageResponse.setResponse("Worker with capability " + capability + " not found");
        } else {
            // The manager's boolean decides the status. A failed send and a missing worker both
            // report FAILURE_CANCELLED and differ only in the response text.
            boolean success = manager.sendMessage(targetWorker.getToken(), workerMessage);
            if (success) {
                messageResponse.setResponseStatus(Status.SUCCESS);
                messageResponse.setResult(workerMessage);
            } else {
                messageResponse.setResponseStatus(Status.FAILURE_CANCELLED);
                messageResponse.setResponse("Message not sent as worker " + capability + " not available");
            }
        }
        return messageResponse;
    }

}

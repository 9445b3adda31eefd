package com.welvoza.apps.worker.service;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerMessage;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRegistration;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;
import java.util.Map;

/**
 * The registry of the remote workers: their registration, the active workers for a capability, the
 * capabilities (jobs and workers) known, and messages to a worker over its websocket.
 */
public interface IWORKER_Service {

	CockpitWorkerRegistration registerWorker(CockpitWorkerRegistration workerRegistration, boolean force);

	List<CockpitWorkerRegistration> getWorkersForCapability(String cap);

	List<CockpitWorkerRegistration> getWorkersForCapability(String domainCode, String cap);

	List<ObjectRef> getCapabilities();

	CockpitHttpResponse<CockpitWorkerMessage> sendMessage(String capability, String messageId, Map<String, Object> params);

	CockpitHttpResponse<CockpitWorkerMessage> sendMessage(String domainCode, String capability, String messageId, Map<String, Object> params);

	CockpitHttpResponse<CockpitWorkerMessage> sendMessage(String domainCode, String capability, CockpitWorkerMessage workerMessage, Map<String, Object> params);
}

package com.welvoza.server.core.service.taskmanager;

import com.welvoza.logging.loggers.CockpitProgressLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Keeps the progress logs of the background tasks that run, by task id.
 */
@Service
public class AsyncTaskManagerService {

	private final Map<String, CockpitProgressLogger> loggers = new ConcurrentHashMap<>();

	/** The progress log of the task (made when first asked for); null when no task is named. */
	public CockpitProgressLogger getLoggerById(String taskId) {
		if (StringUtils.isBlank(taskId)) {
			return null;
		}
		return loggers.computeIfAbsent(taskId, CockpitProgressLogger::new);
	}
}

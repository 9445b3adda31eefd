package com.welvoza.server.core.service.taskmanager.dummy;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Starts a dummy task in the background, to try out asynchronous task handling: the caller gets
 * the task's id at once, while the task runs (and logs its start and end) in the common pool.
 */
@Service
public class DummyAsyncTaskCallerService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DummyAsyncTaskCallerService.class);

	/** Starts the task in the background and returns its id. */
	public String triggerTask() {
		String taskId = UUID.randomUUID().toString();
		CompletableFuture.runAsync(() -> {
			LOGGER.info("Dummy task {} started", taskId);
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			LOGGER.info("Dummy task {} finished", taskId);
		});
		return taskId;
	}
}

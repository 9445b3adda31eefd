package com.welvoza.apps.worker.scheduler;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Entry point for the scheduler that hands the pass to the async processor.
 */
@Component
public class WORKER_ScheduledJobQueueProcessor implements Serializable {
    private static final Logger LOGGER = LoggerFactory.getLogger(WORKER_ScheduledJobQueueProcessor.class);
    private static final long serialVersionUID = 1L;

    @Autowired
    private WORKER_ScheduledJobQueueAsyncProcessor worker_ScheduledJobQueueAsyncProcessor;

    /**
     * Waits for the pass on the async processor, so the delay starts when it is over and passes
     * never overlap.
     */
    @Scheduled(fixedDelayString = "${cockpit.worker.retry.delay:60000}")
    public void run() {
        worker_ScheduledJobQueueAsyncProcessor.run().join();
    }
}

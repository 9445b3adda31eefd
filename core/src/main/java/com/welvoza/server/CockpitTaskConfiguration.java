package com.welvoza.server;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Runs the parts' @Async methods on the task executor and their @Scheduled methods on the scheduler
 * (e.g. the workers' retry pass).
 */
@Configuration
@EnableAsync
@EnableScheduling
public class CockpitTaskConfiguration {
}

package com.welvoza.server.core.utils;

import com.google.common.base.Stopwatch;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Times steps of the work: a step that takes longer than its limit is logged as a warning.
 */
public class StopWatchUtils {

	public static Stopwatch start() {
		return Stopwatch.createStarted();
	}

	/**
	 * Logs the step as a warning when the watch shows more than maxMillis. A watch that was reset
	 * (which stops it) is started again, so the next step is timed from here.
	 */
	public static void check(Stopwatch stopwatch, Logger logger, String step, long maxMillis, String message) {
		long elapsed = stopwatch.elapsed(TimeUnit.MILLISECONDS);
		if (elapsed > maxMillis) {
			logger.warn("{} ({}): {} ms", message, step, elapsed);
		}
		if (!stopwatch.isRunning()) {
			stopwatch.start();
		}
	}
}

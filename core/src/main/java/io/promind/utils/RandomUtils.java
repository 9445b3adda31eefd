package io.promind.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers in a range.
 */
public final class RandomUtils {

	private RandomUtils() {
	}

	/** A random number from min (inclusive) to max (exclusive); min when the range is empty. */
	public static double getRandomDouble(double min, double max) {
		return max > min ? ThreadLocalRandom.current().nextDouble(min, max) : min;
	}

	/** A random whole number from min to max, both inclusive. */
	public static int getRandomInt(int min, int max) {
		return max > min ? ThreadLocalRandom.current().nextInt(min, max + 1) : min;
	}
}

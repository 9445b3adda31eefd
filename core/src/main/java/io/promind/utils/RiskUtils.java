package io.promind.utils;

import java.math.BigDecimal;

/**
 * Risk value helpers: the value units risk amounts are shown in (E = one, T = thousand, TT = ten
 * thousand, HT = hundred thousand, M = million, B = billion), each with its factor to base units.
 */
public class RiskUtils {

	public enum RiskValueUnit {
		E(1L), T(1000L), TT(10000L), HT(100000L), M(1000000L), B(1000000000L);

		private final BigDecimal factor;

		RiskValueUnit(long factor) {
			this.factor = BigDecimal.valueOf(factor);
		}

		/**
		 * @return how many base units (E) one of this unit holds
		 */
		public BigDecimal getFactor() {
			return factor;
		}
	}

	/**
	 * The result of a risk simulation: the mean and the 95th, 99th and 99.9th percentile of the
	 * yearly loss (in base units E), with a short explanation and the calculation in German and
	 * English. Not successful when the estimates gave nothing to simulate.
	 */
	public static class RiskStats {
		private boolean success;
		private BigDecimal meanAnnualRisk;
		private BigDecimal p95AnnualRisk;
		private BigDecimal p99AnnualRisk;
		private BigDecimal p999AnnualRisk;
		private String explanation_de;
		private String explanation_en;
		private String calculation_de;
		private String calculation_en;

		public boolean isSuccess() {
			return success;
		}

		public BigDecimal getMeanAnnualRisk() {
			return meanAnnualRisk;
		}

		public BigDecimal getP95AnnualRisk() {
			return p95AnnualRisk;
		}

		public BigDecimal getP99AnnualRisk() {
			return p99AnnualRisk;
		}

		public BigDecimal getP999AnnualRisk() {
			return p999AnnualRisk;
		}

		public String getExplanation_de() {
			return explanation_de;
		}

		public String getExplanation_en() {
			return explanation_en;
		}

		public String getCalculation_de() {
			return calculation_de;
		}

		public String getCalculation_en() {
			return calculation_en;
		}
	}

	/** Number of simulated years. */
	private static final int SIMULATION_RUNS = 20000;

	/**
	 * Monte-Carlo simulation of the yearly loss of a risk. One loss is drawn from a PERT
	 * distribution over best, realistic and worst case (given in the value unit; the reliability of
	 * the estimate in percent sets how peaked it is, 40 gives the classic PERT). The number of
	 * losses in a year is Poisson distributed with the occurrences per year when these are given,
	 * else one loss happens with the probability (a value above 1 is read as percent). The seed is
	 * fixed, so the same input gives the same result.
	 */
	public static RiskStats calculateRiskStatisticsMonteCarlo(Object minValueObj, Object expValueObj, Object maxValueObj,
			Object occurrencePerYearObj, Object probabilityObj, Object reliabilityOfEstimateObj, Object unitObj) {
		RiskStats stats = new RiskStats();
		RiskValueUnit unit = RiskValueUnit.E;
		if (unitObj instanceof RiskValueUnit) {
			unit = (RiskValueUnit) unitObj;
		} else if (unitObj != null && StringUtils.isNotBlank(unitObj.toString())) {
			try {
				unit = RiskValueUnit.valueOf(unitObj.toString().trim().toUpperCase());
			} catch (IllegalArgumentException e) {
				unit = RiskValueUnit.E;
			}
		}
		double min = toDouble(minValueObj, 0d) * unit.getFactor().doubleValue();
		double mode = toDouble(expValueObj, 0d) * unit.getFactor().doubleValue();
		double max = toDouble(maxValueObj, 0d) * unit.getFactor().doubleValue();
		double reliability = toDouble(reliabilityOfEstimateObj, 40d);
		BigDecimal occurrences = NumberUtils.toBigDecimal(occurrencePerYearObj);
		BigDecimal probability = NumberUtils.toBigDecimal(probabilityObj);
		if (max <= 0d || max < min || (occurrences == null && probability == null)) {
			return stats;
		}
		mode = Math.max(min, Math.min(mode, max));
		double lambda = Math.max(1d, reliability / 10d);
		double range = max - min;
		double alpha = range > 0d ? 1d + lambda * (mode - min) / range : 1d;
		double beta = range > 0d ? 1d + lambda * (max - mode) / range : 1d;
		double rate = occurrences != null ? Math.max(0d, occurrences.doubleValue()) : 0d;
		double prob = 0d;
		if (occurrences == null) {
			prob = probability.doubleValue();
			if (prob > 1d) {
				prob = prob / 100d;
			}
			prob = Math.max(0d, Math.min(1d, prob));
		}

		java.util.Random random = new java.util.Random(4711L);
		double[] yearly = new double[SIMULATION_RUNS];
		double sum = 0d;
		for (int i = 0; i < SIMULATION_RUNS; i++) {
			int events = occurrences != null ? poisson(random, rate) : (random.nextDouble() < prob ? 1 : 0);
			double loss = 0d;
			for (int e = 0; e < events; e++) {
				loss += range > 0d ? min + range * beta(random, alpha, beta) : min;
			}
			yearly[i] = loss;
			sum += loss;
		}
		java.util.Arrays.sort(yearly);
		stats.meanAnnualRisk = scale(sum / SIMULATION_RUNS);
		stats.p95AnnualRisk = scale(percentile(yearly, 0.95d));
		stats.p99AnnualRisk = scale(percentile(yearly, 0.99d));
		stats.p999AnnualRisk = scale(percentile(yearly, 0.999d));
		String frequency_de = occurrences != null ? occurrences.stripTrailingZeros().toPlainString() + " Ereignisse pro Jahr"
				: "Eintrittswahrscheinlichkeit " + BigDecimal.valueOf(prob * 100d).setScale(1, java.math.RoundingMode.HALF_UP).toPlainString() + " %";
		String frequency_en = occurrences != null ? occurrences.stripTrailingZeros().toPlainString() + " events per year"
				: "probability of occurrence " + BigDecimal.valueOf(prob * 100d).setScale(1, java.math.RoundingMode.HALF_UP).toPlainString() + " %";
		stats.explanation_de = "Monte-Carlo-Simulation über " + SIMULATION_RUNS + " Jahre: Schaden je Ereignis zwischen "
				+ scale(min).toPlainString() + " und " + scale(max).toPlainString() + " (wahrscheinlich " + scale(mode).toPlainString()
				+ "), " + frequency_de + ".";
		stats.explanation_en = "Monte Carlo simulation over " + SIMULATION_RUNS + " years: loss per event between "
				+ scale(min).toPlainString() + " and " + scale(max).toPlainString() + " (most likely " + scale(mode).toPlainString()
				+ "), " + frequency_en + ".";
		stats.calculation_de = "Mittelwert " + stats.meanAnnualRisk.toPlainString() + ", P95 " + stats.p95AnnualRisk.toPlainString()
				+ ", P99 " + stats.p99AnnualRisk.toPlainString() + ", P99,9 " + stats.p999AnnualRisk.toPlainString();
		stats.calculation_en = "Mean " + stats.meanAnnualRisk.toPlainString() + ", P95 " + stats.p95AnnualRisk.toPlainString()
				+ ", P99 " + stats.p99AnnualRisk.toPlainString() + ", P99.9 " + stats.p999AnnualRisk.toPlainString();
		stats.success = true;
		return stats;
	}

	private static double toDouble(Object value, double defaultValue) {
		BigDecimal number = NumberUtils.toBigDecimal(value);
		return number != null ? number.doubleValue() : defaultValue;
	}

	private static BigDecimal scale(double value) {
		return BigDecimal.valueOf(value).setScale(2, java.math.RoundingMode.HALF_UP);
	}

	private static double percentile(double[] sorted, double quantile) {
		int index = (int) Math.ceil(quantile * sorted.length) - 1;
		return sorted[Math.max(0, Math.min(sorted.length - 1, index))];
	}

	private static int poisson(java.util.Random random, double rate) {
		if (rate <= 0d) {
			return 0;
		}
		if (rate > 30d) {
			return (int) Math.max(0L, Math.round(rate + Math.sqrt(rate) * random.nextGaussian()));
		}
		double limit = Math.exp(-rate);
		double product = random.nextDouble();
		int count = 0;
		while (product > limit) {
			product *= random.nextDouble();
			count++;
		}
		return count;
	}

	/** A Beta(a, b) draw from two Gamma draws. */
	private static double beta(java.util.Random random, double a, double b) {
		double x = gamma(random, a);
		double y = gamma(random, b);
		return x + y > 0d ? x / (x + y) : 0.5d;
	}

	/** Marsaglia-Tsang Gamma(shape, 1) draw (shape at least 1 here). */
	private static double gamma(java.util.Random random, double shape) {
		double d = shape - 1d / 3d;
		double c = 1d / Math.sqrt(9d * d);
		while (true) {
			double x = random.nextGaussian();
			double v = 1d + c * x;
			if (v <= 0d) {
				continue;
			}
			v = v * v * v;
			double u = random.nextDouble();
			if (Math.log(u) < 0.5d * x * x + d - d * v + d * Math.log(v)) {
				return d * v;
			}
		}
	}

}

package io.promind.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Bow-tie analysis of a risk event: its causes (each with a probability level and preventive
 * measures) and its consequences (each with an impact level and reactive measures). The inherent
 * risk is the event probability times the expected impact without measures, the residual risk the
 * same with every measure's effectiveness (in percent) applied; the benefit is their difference and
 * the cost ratio the measures' total cost per point of benefit.
 */
public class SecurityRiskUtils {

	/** Probability levels, each with its probability of occurrence. */
	public enum Probability {
		RARE(0.05d), UNLIKELY(0.25d), POSSIBLE(0.5d), LIKELY(0.75d), ALMOSTCERTAIN(0.9d);

		public final double value;

		Probability(double value) {
			this.value = value;
		}
	}

	/** Impact levels, each with its score from 1 to 5. */
	public enum Impact {
		INSIGNIFICANT(1), LOW(2), MEDIUM(3), HIGH(4), VERYHIGH(5);

		public final int value;

		Impact(int value) {
			this.value = value;
		}
	}

	/** A measure with its cost and its effectiveness in percent. */
	public static class SecurityMeasure {
		public final String id;
		public final String name;
		public final double cost;
		public final Integer effectiveness;

		public SecurityMeasure(String id, String name, double cost, Integer effectiveness) {
			this.id = id;
			this.name = name;
			this.cost = cost;
			this.effectiveness = effectiveness;
		}

		double reduction() {
			double eff = effectiveness != null ? effectiveness.doubleValue() : 0d;
			return Math.max(0d, Math.min(100d, eff)) / 100d;
		}
	}

	/** A cause of the event with its preventive measures. */
	public static class Cause {
		public final String name;
		public final Probability probability;
		public final List<SecurityMeasure> measures = new ArrayList<>();

		public Cause(String name, Probability probability) {
			this.name = name;
			this.probability = probability;
		}
	}

	/** A consequence of the event with its reactive measures. */
	public static class Consequence {
		public final String name;
		public final Impact impact;
		public final List<SecurityMeasure> measures = new ArrayList<>();

		public Consequence(String name, Impact impact) {
			this.name = name;
			this.impact = impact;
		}
	}

	/** The event in the middle of the bow tie. */
	public static class RiskEvent {
		public final String name;
		public final List<Cause> causes = new ArrayList<>();
		public final List<Consequence> consequences = new ArrayList<>();

		public RiskEvent(String name) {
			this.name = name;
		}
	}

	/** The result of performAnalysis. */
	public static class RiskAnalysisResult {
		public BigDecimal inherentRisk;
		public BigDecimal residualRisk;
		public BigDecimal benefitScore;
		public BigDecimal costRatio;
		public BigDecimal totalCost;
		public String explanation_de;
		public String explanation_en;
		public String calculation_de;
		public String calculation_en;
	}

	/**
	 * Analyses the event. Without causes the event counts as certain; without consequences the
	 * impact is 0. Causes are independent, so the event probability is 1 - (1 - p1)(1 - p2)...; the
	 * expected impact is the mean of the consequences' scores. A measure listed for several causes
	 * or consequences is counted once in the total cost. Risks are on a scale of 0 to 5.
	 */
	public static RiskAnalysisResult performAnalysis(RiskEvent event) {
		double notOccurring = 1d;
		double notOccurringResidual = 1d;
		double totalCost = 0d;
		List<String> costedMeasures = new ArrayList<>();
		for (Cause cause : event.causes) {
			double p = cause.probability != null ? cause.probability.value : Probability.ALMOSTCERTAIN.value;
			double pResidual = p;
			for (SecurityMeasure measure : cause.measures) {
				pResidual = pResidual * (1d - measure.reduction());
				totalCost += costOnce(measure, costedMeasures);
			}
			notOccurring *= 1d - p;
			notOccurringResidual *= 1d - pResidual;
		}
		double probability = event.causes.isEmpty() ? 1d : 1d - notOccurring;
		double probabilityResidual = event.causes.isEmpty() ? 1d : 1d - notOccurringResidual;

		double impact = 0d;
		double impactResidual = 0d;
		for (Consequence consequence : event.consequences) {
			double i = consequence.impact != null ? consequence.impact.value : Impact.VERYHIGH.value;
			double iResidual = i;
			for (SecurityMeasure measure : consequence.measures) {
				iResidual = iResidual * (1d - measure.reduction());
				totalCost += costOnce(measure, costedMeasures);
			}
			impact += i;
			impactResidual += iResidual;
		}
		if (!event.consequences.isEmpty()) {
			impact = impact / event.consequences.size();
			impactResidual = impactResidual / event.consequences.size();
		}

		RiskAnalysisResult result = new RiskAnalysisResult();
		double inherent = probability * impact;
		double residual = probabilityResidual * impactResidual;
		double benefit = inherent - residual;
		result.inherentRisk = scale(inherent);
		result.residualRisk = scale(residual);
		result.benefitScore = scale(benefit);
		result.totalCost = scale(totalCost);
		result.costRatio = benefit > 0d ? scale(totalCost / benefit) : BigDecimal.ZERO.setScale(2);
		result.explanation_de = "Ereignis \"" + event.name + "\": " + event.causes.size() + " Ursachen, "
				+ event.consequences.size() + " Auswirkungen; Maßnahmen senken das Risiko von " + result.inherentRisk.toPlainString()
				+ " auf " + result.residualRisk.toPlainString() + ".";
		result.explanation_en = "Event \"" + event.name + "\": " + event.causes.size() + " causes, "
				+ event.consequences.size() + " consequences; measures lower the risk from " + result.inherentRisk.toPlainString()
				+ " to " + result.residualRisk.toPlainString() + ".";
		result.calculation_de = "Wahrscheinlichkeit " + scale(probability).toPlainString() + " x Auswirkung " + scale(impact).toPlainString()
				+ " = " + result.inherentRisk.toPlainString() + "; mit Maßnahmen " + scale(probabilityResidual).toPlainString() + " x "
				+ scale(impactResidual).toPlainString() + " = " + result.residualRisk.toPlainString() + "; Kosten " + result.totalCost.toPlainString();
		result.calculation_en = "Probability " + scale(probability).toPlainString() + " x impact " + scale(impact).toPlainString()
				+ " = " + result.inherentRisk.toPlainString() + "; with measures " + scale(probabilityResidual).toPlainString() + " x "
				+ scale(impactResidual).toPlainString() + " = " + result.residualRisk.toPlainString() + "; costs " + result.totalCost.toPlainString();
		return result;
	}

	private static double costOnce(SecurityMeasure measure, List<String> costedMeasures) {
		String key = measure.id != null ? measure.id : measure.name;
		if (key != null && costedMeasures.contains(key)) {
			return 0d;
		}
		costedMeasures.add(key);
		return measure.cost;
	}

	private static BigDecimal scale(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
	}
}

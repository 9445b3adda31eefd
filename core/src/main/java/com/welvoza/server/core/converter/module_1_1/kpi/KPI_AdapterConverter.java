/*
 * Each convertToAdapter overload turns a stored KPI object into a freshly built adapter object.
 * None takes a target, and related and withRelated are never read here. convertBase copies the
 * shared base fields first, then each overload adds its own fields. Stored enums are mapped to
 * adapter enums by constant name, so the two enum sets must use the same names.
 */
package com.welvoza.server.core.converter.module_1_1.kpi;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentry.IKPI_CalculationResultEntry;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metric.IKPI_Metric;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_threshold.IKPI_Threshold;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_calculationresultentry.IKPICalculationResultEntry;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_calculationresultentry.KPICalculationResultEntryImpl;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_goal.IKPIGoal;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_goal.KPIGoalImpl;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_metric.IKPIMetric;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_metric.KPIMetricImpl;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_threshold.IKPIThreshold;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_threshold.KPIThresholdImpl;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_thresholdtype.KPIThresholdType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_style.BASEStyle;

/**
 * Turns the KPI module's stored objects (goals, metrics, thresholds, calculated values) into the
 * data a client receives. The related parameter names related objects to take along (none are
 * taken by these converters); null objects give null.
 */
public class KPI_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	public static IKPICalculationResultEntry convertToAdapter(IKPI_CalculationResultEntry entry, String related) {
		if (entry == null) {
			return null;
		}
		// The result is always a new object, since this overload offers no target to fill.
		KPICalculationResultEntryImpl converted = new KPICalculationResultEntryImpl();
		convertBase(entry, converted);
		// Only the calculation data is added on top of the base fields.
		converted.setCalcData(entry.getCalcData());
		return converted;
	}

	/**
	 * @param withRelated whether related objects are taken along (none are)
	 */
	public static IKPIThreshold convertToAdapter(IKPI_Threshold threshold, String related, boolean withRelated) {
		if (threshold == null) {
			return null;
		}
		// A new threshold every call; whatever the caller held before is not updated.
		KPIThresholdImpl converted = new KPIThresholdImpl();
		convertBase(threshold, converted);
		// valueOf matches by name, so a stored constant named X needs a KPIThresholdType.X. Any
		// other name throws IllegalArgumentException, and null stays null.
		converted.setThresholdType(threshold.getThresholdType() != null ? KPIThresholdType.valueOf(threshold.getThresholdType().name()) : null);
		// value1 and value2 are copied with no check of their order or range.
		converted.setValue1(threshold.getValue1());
		converted.setValue2(threshold.getValue2());
		converted.setStyleBackgroundColor(threshold.getStyleBackgroundColor());
		// The style is mapped by name in the same way, so every stored style constant needs a
		// BASEStyle constant of the same name.
		converted.setStyleStyle(threshold.getStyleStyle() != null ? BASEStyle.valueOf(threshold.getStyleStyle().name()) : null);
		converted.setThresholdExpression(threshold.getThresholdExpression());
		return converted;
	}

	public static IKPIGoal convertToAdapter(IKPI_Goal goal, String related, boolean withRelated) {
		if (goal == null) {
			return null;
		}
		KPIGoalImpl converted = new KPIGoalImpl();
		convertBase(goal, converted);
		// Goals alone among these types also hand on their external key.
		converted.setObjexternalkey(goal.getObjexternalkey());
		return converted;
	}

	public static IKPIMetric convertToAdapter(IKPI_Metric metric, String related, boolean withRelated) {
		if (metric == null) {
			return null;
		}
		// Metrics carry nothing beyond the base fields.
		KPIMetricImpl converted = new KPIMetricImpl();
		convertBase(metric, converted);
		return converted;
	}

	/**
	 * Unlike fill in the facility converter, this copies no item identifier and no external
	 * content provider record id. Every caller here checks instance for null first.
	 */
	private static void convertBase(IBASE_Object instance, IBASEObjectML converted) {
		converted.setCockpitId(instance.getId());
		converted.setSubjectMLString_de(instance.getSubjectMLString_de());
		converted.setSubjectMLString_en(instance.getSubjectMLString_en());
		converted.setDescriptionMLString_de(instance.getDescriptionMLString_de());
		converted.setDescriptionMLString_en(instance.getDescriptionMLString_en());
		converted.setObjcreation(instance.getObjcreation());
		converted.setObjlastmodified(instance.getObjlastmodified());
	}
}

/*
 * Builds CockpitRestDefault widget entries either from a raw number or from KPI metric details the
 * calculation already produced. When the caller passes a list, the entry is added to it; the entry
 * is returned either way. The raw-number path formats the value itself through format(), using the
 * locale from LocaleContextHolder. The two metric paths share addMetricWidget and reuse the
 * calculation's formatted strings. Both chart-type enums are stored by name().
 */
package com.welvoza.apps.userexperience;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;

import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_charttype.KPIChartType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.apps.kpiapp.KPICalculationEntryData;
import io.promind.adapter.facade.model.apps.kpiapp.KPIMetricCalculationDetails;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Builds the widget entries of dashboards from calculated values.
 */
@Service("widget_PublicService")
public class WIDGET_PublicService implements IWIDGET_PublicService {

	@Override
	public CockpitRestDefault addCalculationResultWidgetWithValue(List<CockpitRestDefault> widgets, String title, String titleDetail, String description,
			Number value, String format, KPI_ChartType chartType) {
		CockpitRestDefault widget = new CockpitRestDefault();
		widget.setTitle(title);
		widget.setValue(value);
		// format gives an empty text for a null value and value.toString() for a blank or non-N
		// format.
		widget.setFormattedValue(format(value, format));
		widget.addCustomFieldValueDirect("titleDetail", titleDetail);
		widget.addCustomFieldValueDirect("description", description);
		// The raw format code is kept beside the formatted text it produced.
		widget.addCustomFieldValueDirect("format", format);
		widget.addCustomFieldValueDirect("chartType", chartType != null ? chartType.name() : null);
		// A null list is allowed: the widget is then only returned, not collected.
		if (widgets != null) {
			widgets.add(widget);
		}
		return widget;
	}

	@Override
	public CockpitRestDefault addCalculationResultWidget(List<CockpitRestDefault> widgets, String title, String titleDetail, String description,
			KPIMetricCalculationDetails metricDetails, KPIMetricCalculationDetails relatedDetails, KPI_ChartType chartType) {
		return addMetricWidget(widgets, title, titleDetail, description, metricDetails, relatedDetails, chartType != null ? chartType.name() : null);
	}

	@Override
	public CockpitRestDefault addCalculationResultWidget(List<CockpitRestDefault> widgets, KPICalculationEntryData entryData,
			KPIMetricCalculationDetails relatedDetails, KPIChartType chartType) {
		// A null entryData, or one without metric details, gives a widget with a null title and no
		// metric fields. The related metric and the chart type are still set.
		KPIMetricCalculationDetails metricDetails = entryData != null ? entryData.getMetricDetails() : null;
		CockpitRestDefault widget = addMetricWidget(widgets, metricDetails != null ? metricDetails.getTitle() : null, null, null, metricDetails,
				relatedDetails, chartType != null ? chartType.name() : null);
		// refObject is set after addMetricWidget has added the widget to the list, on that same
		// instance.
		if (entryData != null && entryData.getEntry() != null) {
			widget.addCustomFieldValueDirect("refObject", entryData.getEntry().getRefObject());
		}
		return widget;
	}

	/**
	 * The widget of a calculated metric: the calculated value (as formatted by the calculation), the
	 * indicator colour as its style, the planned value, the target achievement and the thresholds as
	 * custom fields; the related metric's value as "related".
	 */
	private CockpitRestDefault addMetricWidget(List<CockpitRestDefault> widgets, String title, String titleDetail, String description,
			KPIMetricCalculationDetails metricDetails, KPIMetricCalculationDetails relatedDetails, String chartType) {
		CockpitRestDefault widget = new CockpitRestDefault();
		widget.setTitle(title);
		widget.setTitleDetail(titleDetail);
		widget.addCustomFieldValueDirect("description", description);
		widget.addCustomFieldValueDirect("chartType", chartType);
		if (metricDetails != null) {
			// The value and the formatted value are taken as the calculation gave them; nothing is
			// formatted here.
			widget.setValue(metricDetails.getCalculatedValue());
			widget.setFormattedValue(metricDetails.getCalculatedValueFormatted());
			widget.setStyle(metricDetails.getIndicatorColor());
			widget.addCustomFieldValueFormatted("plannedValue", metricDetails.getPlannedValue(), metricDetails.getPlannedValueFormatted());
			widget.addCustomFieldValueFormatted("targetAchievment", metricDetails.getTargetAchievment(), metricDetails.getTargetAchievmentFormatted());
			widget.addCustomFieldValueDirect("thresholds", metricDetails.getThresholdListString());
		}
		if (relatedDetails != null) {
			widget.addCustomFieldValueFormatted("related", relatedDetails.getCalculatedValue(), relatedDetails.getCalculatedValueFormatted());
		}
		if (widgets != null) {
			widgets.add(widget);
		}
		return widget;
	}

	/**
	 * Formats the value by a number format "N&lt;decimals&gt;[C]": N02 gives two decimals, a
	 * trailing C groups the thousands (N02C: 1,234.50 in English). Without a format the value is
	 * shown as it is; no value gives an empty text.
	 */
	static String format(Number value, String format) {
		if (value == null) {
			return "";
		}
		// Formats not starting with N (ignoring case) fall back to toString, e.g. 1234.5 with P2
		// gives 1234.5.
		if (StringUtils.isBlank(format) || !StringUtils.startsWithIgnoreCase(format, "N")) {
			return value.toString();
		}
		boolean grouped = StringUtils.endsWithIgnoreCase(format, "C");
		// The trailing C is stripped before the decimals are read, so n2c gives digits "2" and
		// grouping on.
		String digits = StringUtils.removeEndIgnoreCase(format.substring(1), "C");
		// Empty or non-numeric digits (N, NC, NxC) give zero decimals. Digits beyond int range
		// make parseInt throw NumberFormatException.
		int decimals = StringUtils.isNumeric(digits) && !digits.isEmpty() ? Integer.parseInt(digits) : 0;
		Locale locale = LocaleContextHolder.getLocale();
		// The separators follow the locale: 1234.5 with N02C gives 1,234.50 in English and
		// 1.234,50 in German.
		DecimalFormat decimalFormat = new DecimalFormat(grouped ? "#,##0" : "0", DecimalFormatSymbols.getInstance(locale));
		// Setting both minimum and maximum fixes the fraction length: N02 shows 3 as 3.00 and
		// 3.456 as 3.46.
		decimalFormat.setMinimumFractionDigits(decimals);
		decimalFormat.setMaximumFractionDigits(decimals);
		// HALF_UP rounds 2.345 with N02 to 2.35, where DecimalFormat's default HALF_EVEN would
		// give 2.34.
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		// Going through the decimal text formats a double such as 0.1 from its shown digits. A
		// text BigDecimal cannot parse, such as NaN or Infinity, throws NumberFormatException.
		return decimalFormat.format(new BigDecimal(value.toString()));
	}
}

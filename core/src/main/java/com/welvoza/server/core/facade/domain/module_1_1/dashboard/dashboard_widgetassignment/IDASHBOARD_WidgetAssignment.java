/*
 * The link between one dashboard and one widget, with the placement's grid column and row, its
 * spans, refresh interval, sort order and log level. It also holds the configuration string, that
 * string's result, and a deletion date. Every number is an Integer wrapper and may be null.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widgetassignment;

import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_Dashboard;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widget.DASHBOARD_Widget;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widget.IDASHBOARD_Widget;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.util.Date;

/**
 * A widget placed on a dashboard: its position and size in the dashboard's grid, and its configuration (dbwidgetconfig, JSON with expressions) that is evaluated into the widget's parameters.
 */
public interface IDASHBOARD_WidgetAssignment extends IBASE_Object {

	DASHBOARD_Dashboard getDbdashboard();

	void setDbdashboard(DASHBOARD_Dashboard dbdashboard);

	/**
	 * The getter returns the domain widget, while the setter takes the facade interface. The
	 * dashboard link uses the domain type in both directions.
	 */
	DASHBOARD_Widget getDbwidget();

	void setDbwidget(IDASHBOARD_Widget dbwidget);

	String getObjicon();

	void setObjicon(String objicon);

	Integer getDbcolno();

	void setDbcolno(Integer dbcolno);

	Integer getDbrowno();

	void setDbrowno(Integer dbrowno);

	/**
	 * These spans are separate from the widget's own dcolspan and drowspan.
	 */
	Integer getDbcolspan();

	void setDbcolspan(Integer dbcolspan);

	Integer getDbrowspan();

	void setDbrowspan(Integer dbrowspan);

	/**
	 * This is separate from the dashboard's drefreshInterval. The interface gives no unit for it.
	 */
	Integer getDbRefreshInterval();

	void setDbRefreshInterval(Integer dbRefreshInterval);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	/**
	 * This reuses the audit log's level enum for this placement.
	 */
	AUDITLOG_LogLevel getDbloglevel();

	void setDbloglevel(AUDITLOG_LogLevel dbloglevel);

	String getDbwidgetconfig();

	void setDbwidgetconfig(String dbwidgetconfig);

	/**
	 * Paired by name with dbwidgetconfig. These accessors do not link the two, so code that
	 * changes the configuration cannot assume this value follows.
	 */
	String getDbwidgetconfigEvalResult();

	void setDbwidgetconfigEvalResult(String dbwidgetconfigEvalResult);

	Date getObjdeletion();

	void setObjdeletion(Date objdeletion);
}

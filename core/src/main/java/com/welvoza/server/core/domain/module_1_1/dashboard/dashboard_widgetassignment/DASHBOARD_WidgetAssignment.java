/*
 * JPA entity that places one widget on one dashboard and keeps its grid position and size, refresh
 * interval, sort order, log level, configuration text and a deletion timestamp. Every member is a
 * plain get/set pair with no checks, so any field may be null or out of range unless the caller
 * sets it. The evaluated configuration is not stored: each instance loaded from the database
 * starts with it unset, so whatever evaluates the configuration has to set it again. Both links
 * are loaded lazily, so the dashboard and widget rows are read only when first accessed.
 */
package com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widgetassignment;

import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_Dashboard;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widget.DASHBOARD_Widget;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widget.IDASHBOARD_Widget;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widgetassignment.IDASHBOARD_WidgetAssignment;

import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * A widget placed on a dashboard: its position and size in the dashboard's grid, and its configuration (dbwidgetconfig, JSON with expressions) that is evaluated into the widget's parameters.
 */
@Entity
public class DASHBOARD_WidgetAssignment extends BASE_Object implements IDASHBOARD_WidgetAssignment {

	private static final long serialVersionUID = 1L;

	/**
	 * Many assignments can share one dashboard. The dashboard row is fetched only on first access,
	 * not together with the assignment.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private DASHBOARD_Dashboard dbdashboard;

	/**
	 * Lazy as well, and shared: one widget can be placed on many dashboards through separate
	 * assignments.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private DASHBOARD_Widget dbwidget;

	private String objicon;

	/**
	 * Column, row and the two spans are boxed Integers, so an unset value is stored as null rather
	 * than 0. Nothing in this class checks ranges or whether two widgets overlap.
	 */
	private Integer dbcolno;

	private Integer dbrowno;

	private Integer dbcolspan;

	private Integer dbrowspan;

	private Integer dbRefreshInterval;

	private Integer sortOrder;

	/**
	 * Stored as the enum constant's name, so renaming a constant leaves existing rows unmappable,
	 * while reordering constants does no harm.
	 */
	@Enumerated(EnumType.STRING)
	private AUDITLOG_LogLevel dbloglevel;

	/**
	 * Marked as a large object so configuration text is not limited to the length of an ordinary
	 * string column.
	 */
	@Lob
	private String dbwidgetconfig;

	/**
	 * Not persisted. After a load it is null until the configuration has been evaluated and this
	 * is set.
	 */
	@Transient
	private String dbwidgetconfigEvalResult;

	/**
	 * Kept with both date and time of day in the database.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date objdeletion;

	public DASHBOARD_WidgetAssignment() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DASHBOARD_WidgetAssignment(boolean initDefaults) {
		// All default initialisation comes from the base class; this class adds no fields of its
		// own to it.
		super(initDefaults);
	}

	@Override
	public DASHBOARD_Dashboard getDbdashboard() {
		return dbdashboard;
	}

	@Override
	public void setDbdashboard(DASHBOARD_Dashboard dbdashboard) {
		this.dbdashboard = dbdashboard;
	}

	@Override
	public DASHBOARD_Widget getDbwidget() {
		return dbwidget;
	}

	@Override
	public void setDbwidget(IDASHBOARD_Widget dbwidget) {
		// The parameter is the interface type, but it is cast to the concrete entity. Passing any
		// other IDASHBOARD_Widget implementation throws ClassCastException.
		this.dbwidget = (DASHBOARD_Widget) dbwidget;
	}

	@Override
	public String getObjicon() {
		return objicon;
	}

	@Override
	public void setObjicon(String objicon) {
		this.objicon = objicon;
	}

	@Override
	public Integer getDbcolno() {
		return dbcolno;
	}

	@Override
	public void setDbcolno(Integer dbcolno) {
		this.dbcolno = dbcolno;
	}

	@Override
	public Integer getDbrowno() {
		return dbrowno;
	}

	@Override
	public void setDbrowno(Integer dbrowno) {
		this.dbrowno = dbrowno;
	}

	@Override
	public Integer getDbcolspan() {
		return dbcolspan;
	}

	@Override
	public void setDbcolspan(Integer dbcolspan) {
		this.dbcolspan = dbcolspan;
	}

	@Override
	public Integer getDbrowspan() {
		return dbrowspan;
	}

	@Override
	public void setDbrowspan(Integer dbrowspan) {
		this.dbrowspan = dbrowspan;
	}

	@Override
	public Integer getDbRefreshInterval() {
		return dbRefreshInterval;
	}

	@Override
	public void setDbRefreshInterval(Integer dbRefreshInterval) {
		this.dbRefreshInterval = dbRefreshInterval;
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public AUDITLOG_LogLevel getDbloglevel() {
		return dbloglevel;
	}

	@Override
	public void setDbloglevel(AUDITLOG_LogLevel dbloglevel) {
		this.dbloglevel = dbloglevel;
	}

	@Override
	public String getDbwidgetconfig() {
		return dbwidgetconfig;
	}

	@Override
	public void setDbwidgetconfig(String dbwidgetconfig) {
		this.dbwidgetconfig = dbwidgetconfig;
	}

	@Override
	public String getDbwidgetconfigEvalResult() {
		return dbwidgetconfigEvalResult;
	}

	/**
	 * Only the in-memory copy changes; saving the entity does not write this value.
	 */
	@Override
	public void setDbwidgetconfigEvalResult(String dbwidgetconfigEvalResult) {
		this.dbwidgetconfigEvalResult = dbwidgetconfigEvalResult;
	}

	@Override
	public Date getObjdeletion() {
		return objdeletion;
	}

	@Override
	public void setObjdeletion(Date objdeletion) {
		this.objdeletion = objdeletion;
	}
}

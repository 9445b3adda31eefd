/*
 * Display and availability settings of a dashboard: icon, kind, target entities and contexts as
 * strings, an availability expression, internal and external always-available flags, refresh
 * interval, layout, grid size, sort order and deletion date. Wrapper types let any of these
 * settings be null. A default method presents the object id to the client as the cockpit id.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_dashboard;

import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_layout.DASHBOARD_Layout;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_type.DASHBOARD_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;

/**
 * A dashboard of the user interface, shown by its name and icon.
 */
public interface IDASHBOARD_Dashboard extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {

	String getObjicon();

	void setObjicon(String objicon);

	String getDforEntities();

	void setDforEntities(String dforEntities);

	String getDforContexts();

	void setDforContexts(String dforContexts);

	DASHBOARD_Type getDtype();

	void setDtype(DASHBOARD_Type dtype);

	/**
	 * This is a string expression that sits beside the two always-available flags. The interface
	 * states no precedence between the expression and the flags.
	 */
	String getDisAvailableIf();

	void setDisAvailableIf(String disAvailableIf);

	/**
	 * These flags are Boolean wrappers, so unboxing a null value throws a NullPointerException.
	 */
	Boolean getDisAlwaysAvailableInternal();

	void setDisAlwaysAvailableInternal(Boolean disAlwaysAvailableInternal);

	Boolean getDisAlwaysAvailableExternal();

	void setDisAlwaysAvailableExternal(Boolean disAlwaysAvailableExternal);

	Integer getDrefreshInterval();

	void setDrefreshInterval(Integer drefreshInterval);

	Boolean getDgrabFullHeight();

	void setDgrabFullHeight(Boolean dgrabFullHeight);

	DASHBOARD_Layout getDlayout();

	void setDlayout(DASHBOARD_Layout dlayout);

	/**
	 * Row height and column count size the grid. DASHBOARD_Layout separates a GRID layout from a
	 * full-height single-widget layout.
	 */
	Integer getDrowHeight();

	void setDrowHeight(Integer drowHeight);

	Integer getDnumColumns();

	void setDnumColumns(Integer dnumColumns);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	Date getObjdeletion();

	void setObjdeletion(Date objdeletion);

	/** The id the client refers to the dashboard by (its object id). */
	default String getCockpitId() {
		// Unless an implementation overrides this, the cockpit id and the object id are always the
		// same value.
		return getId();
	}
}

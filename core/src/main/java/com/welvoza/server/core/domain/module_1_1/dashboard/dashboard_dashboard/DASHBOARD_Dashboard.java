/*
 * Holds one dashboard's settings as a JPA entity of plain columns: strings, nullable Boolean and
 * Integer values, two enums stored by name, a large text column and a deletion timestamp. There
 * are no references to other entities and no logic beyond getters and setters. Neither constructor
 * assigns any field of this class, so every value starts null until set or loaded.
 */
package com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_dashboard;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_dashboard.IDASHBOARD_Dashboard;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_layout.DASHBOARD_Layout;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_type.DASHBOARD_Type;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A dashboard of the user interface, shown by its name and icon.
 */
@Entity
public class DASHBOARD_Dashboard extends BASE_Object implements IDASHBOARD_Dashboard {

	private static final long serialVersionUID = 1L;

	private String objicon;

	/**
	 * A plain String column without a length setting, so a generated schema uses the JPA default
	 * length of 255 for this and dforContexts.
	 */
	private String dforEntities;

	private String dforContexts;

	/**
	 * Stored by constant name, so renaming a DASHBOARD_Type constant breaks the match with stored
	 * rows while reordering does not; dlayout below works the same way.
	 */
	@Enumerated(EnumType.STRING)
	private DASHBOARD_Type dtype;

	/**
	 * Large-object column, so the text is not bound by the default string length.
	 */
	@Lob
	private String disAvailableIf;

	/**
	 * Wrapper types keep null apart from false; unboxing any of these Boolean values directly
	 * throws NullPointerException when unset.
	 */
	private Boolean disAlwaysAvailableInternal;

	private Boolean disAlwaysAvailableExternal;

	/**
	 * Like drowHeight, dnumColumns and sortOrder, this is null when unset, and arithmetic or
	 * comparison after auto-unboxing then throws NullPointerException.
	 */
	private Integer drefreshInterval;

	private Boolean dgrabFullHeight;

	@Enumerated(EnumType.STRING)
	private DASHBOARD_Layout dlayout;

	private Integer drowHeight;

	private Integer dnumColumns;

	private Integer sortOrder;

	/**
	 * Setting it only stores date and time; this class neither removes nor hides the row.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date objdeletion;

	public DASHBOARD_Dashboard() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DASHBOARD_Dashboard(boolean initDefaults) {
		super(initDefaults);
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
	public String getDforEntities() {
		return dforEntities;
	}

	@Override
	public void setDforEntities(String dforEntities) {
		this.dforEntities = dforEntities;
	}

	@Override
	public String getDforContexts() {
		return dforContexts;
	}

	@Override
	public void setDforContexts(String dforContexts) {
		this.dforContexts = dforContexts;
	}

	@Override
	public DASHBOARD_Type getDtype() {
		return dtype;
	}

	@Override
	public void setDtype(DASHBOARD_Type dtype) {
		this.dtype = dtype;
	}

	/**
	 * Returns the stored text unchanged; nothing in this class evaluates it.
	 */
	@Override
	public String getDisAvailableIf() {
		return disAvailableIf;
	}

	@Override
	public void setDisAvailableIf(String disAvailableIf) {
		this.disAvailableIf = disAvailableIf;
	}

	@Override
	public Boolean getDisAlwaysAvailableInternal() {
		return disAlwaysAvailableInternal;
	}

	@Override
	public void setDisAlwaysAvailableInternal(Boolean disAlwaysAvailableInternal) {
		this.disAlwaysAvailableInternal = disAlwaysAvailableInternal;
	}

	@Override
	public Boolean getDisAlwaysAvailableExternal() {
		return disAlwaysAvailableExternal;
	}

	@Override
	public void setDisAlwaysAvailableExternal(Boolean disAlwaysAvailableExternal) {
		this.disAlwaysAvailableExternal = disAlwaysAvailableExternal;
	}

	@Override
	public Integer getDrefreshInterval() {
		return drefreshInterval;
	}

	@Override
	public void setDrefreshInterval(Integer drefreshInterval) {
		this.drefreshInterval = drefreshInterval;
	}

	@Override
	public Boolean getDgrabFullHeight() {
		return dgrabFullHeight;
	}

	@Override
	public void setDgrabFullHeight(Boolean dgrabFullHeight) {
		this.dgrabFullHeight = dgrabFullHeight;
	}

	@Override
	public DASHBOARD_Layout getDlayout() {
		return dlayout;
	}

	@Override
	public void setDlayout(DASHBOARD_Layout dlayout) {
		this.dlayout = dlayout;
	}

	@Override
	public Integer getDrowHeight() {
		return drowHeight;
	}

	@Override
	public void setDrowHeight(Integer drowHeight) {
		this.drowHeight = drowHeight;
	}

	@Override
	public Integer getDnumColumns() {
		return dnumColumns;
	}

	@Override
	public void setDnumColumns(Integer dnumColumns) {
		this.dnumColumns = dnumColumns;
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
	public Date getObjdeletion() {
		return objdeletion;
	}

	@Override
	public void setObjdeletion(Date objdeletion) {
		this.objdeletion = objdeletion;
	}
}

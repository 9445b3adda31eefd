package com.welvoza.server.core.domain.module_1_1.facility.facility_accesspoint;

import com.welvoza.server.core.domain.module_1_1.facility.facility_base.FACILITY_Base;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_accesspoint.IFACILITY_AccessPoint;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQuery;

/**
 * An access point (door, reader) that leads into units. The access points of a unit leave out those
 * whose state is in one of the excluded state groups; without an exclusion list none is left out.
 */
@NamedQuery(name = "facility.unitAccessPoints", query = "SELECT a FROM FACILITY_AccessPoint a WHERE :unit MEMBER OF a.units"
		+ " AND (a.currentstategroup IS NULL OR a.currentstategroup NOT IN (:excludeStateGroupsList) OR COALESCE(:excludeStateGroupsList, '-') = '-')"
		+ " ORDER BY a.objname")
@Entity
public class FACILITY_AccessPoint extends FACILITY_Base implements IFACILITY_AccessPoint {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "FACILITY_AccessPoint_units")
	private List<FACILITY_Unit> units = new ArrayList<>();

	public FACILITY_AccessPoint() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FACILITY_AccessPoint(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<FACILITY_Unit> getUnits() {
		return units;
	}

	@Override
	public void setUnits(List<FACILITY_Unit> units) {
		this.units = units;
	}
}

/*
 * Persists a unit of measure as a JPA entity with two symbol strings, one for the singular and one
 * for the plural, each stored as given through plain accessors.
 */
package com.welvoza.server.core.domain.module_1_1.geo.geo_unit;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_unit.IGEO_Unit;

import javax.persistence.Entity;

/**
 * A unit of measure.
 */
@Entity
public class GEO_Unit extends BASE_Object implements IGEO_Unit {

	private static final long serialVersionUID = 1L;

	/**
	 * The two symbols are independent; nothing here derives the plural from the singular, so each
	 * must be set on its own.
	 */
	private String unitSymbolSing;

	private String unitSymbolPl;

	public GEO_Unit() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GEO_Unit(boolean initDefaults) {
		super(initDefaults);
	}

	public String getUnitSymbolSing() {
		return unitSymbolSing;
	}

	public void setUnitSymbolSing(String unitSymbolSing) {
		this.unitSymbolSing = unitSymbolSing;
	}

	public String getUnitSymbolPl() {
		return unitSymbolPl;
	}

	public void setUnitSymbolPl(String unitSymbolPl) {
		this.unitSymbolPl = unitSymbolPl;
	}
}

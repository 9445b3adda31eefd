/*
 * Declares a base object with two symbol strings, one singular and one plural, each read and
 * written through its own getter and setter.
 */
package com.welvoza.server.core.facade.domain.module_1_1.geo.geo_unit;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A unit of measure.
 */
public interface IGEO_Unit extends IBASE_Object {

	String getUnitSymbolSing();

	void setUnitSymbolSing(String unitSymbolSing);

	String getUnitSymbolPl();

	void setUnitSymbolPl(String unitSymbolPl);
}

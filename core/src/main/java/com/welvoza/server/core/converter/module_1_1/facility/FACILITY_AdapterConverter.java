/*
 * Three convertToAdapter overloads map a stored facility object (unit, unit type or access point)
 * to its client object. Each fills the caller's target, or a new implementation when target is
 * null, and returns null for a null source. All three hand the copying to fill, which writes the
 * shared base fields through the IBASEObjectML setters. Only sources that are also
 * IBASE_ObjectMLWithWorkflow get an item identifier.
 */
package com.welvoza.server.core.converter.module_1_1.facility;

import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_accesspoint.IFACILITY_AccessPoint;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unit.IFACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unittype.IFACILITY_UnitType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import io.promind.adapter.facade.domain.module_1_1.facility.facility_accesspoint.FACILITYAccessPointImpl;
import io.promind.adapter.facade.domain.module_1_1.facility.facility_accesspoint.IFACILITYAccessPoint;
import io.promind.adapter.facade.domain.module_1_1.facility.facility_unit.FACILITYUnitImpl;
import io.promind.adapter.facade.domain.module_1_1.facility.facility_unit.IFACILITYUnit;
import io.promind.adapter.facade.domain.module_1_1.facility.facility_unittype.FACILITYUnitTypeImpl;
import io.promind.adapter.facade.domain.module_1_1.facility.facility_unittype.IFACILITYUnitType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * Turns the facility module's stored objects (units, unit types, access points) into the data a
 * client receives: id, identifier, subjects, descriptions and dates.
 */
public class FACILITY_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static IFACILITYUnit convertToAdapter(IFACILITY_Unit unit, IFACILITYUnit target) {
		// A null source returns null, not the target, so a caller that passed its own target gets
		// null back and its target is left untouched.
		if (unit == null) {
			return null;
		}
		// Reusing the target lets a caller refresh an object it already holds: fill overwrites its
		// fields one by one, and fields fill never sets keep their old values.
		IFACILITYUnit converted = target != null ? target : new FACILITYUnitImpl();
		fill(unit, converted);
		return converted;
	}

	public static IFACILITYUnitType convertToAdapter(IFACILITY_UnitType unitType, IFACILITYUnitType target) {
		if (unitType == null) {
			return null;
		}
		// The same null handling and target reuse as the unit overload, with FACILITYUnitTypeImpl
		// as the fresh object.
		IFACILITYUnitType converted = target != null ? target : new FACILITYUnitTypeImpl();
		fill(unitType, converted);
		return converted;
	}

	public static IFACILITYAccessPoint convertToAdapter(IFACILITY_AccessPoint accessPoint, IFACILITYAccessPoint target) {
		if (accessPoint == null) {
			return null;
		}
		// The same pattern again, with FACILITYAccessPointImpl as the fresh object.
		IFACILITYAccessPoint converted = target != null ? target : new FACILITYAccessPointImpl();
		fill(accessPoint, converted);
		return converted;
	}

	/** The fields every facility object hands on: id, identifier, subjects, descriptions and dates. */
	static void fill(IBASE_Object instance, IBASEObjectML converted) {
		// Each convertToAdapter overload checks for null before calling, because instance.getId()
		// would throw NullPointerException on a null instance.
		converted.setCockpitId(instance.getId());
		// The item identifier exists only on workflow objects, so the check keeps the cast from
		// throwing ClassCastException; otherwise a reused target keeps any identifier it already
		// had.
		if (instance instanceof IBASE_ObjectMLWithWorkflow) {
			converted.setItemIdentifier(((IBASE_ObjectMLWithWorkflow) instance).getItemIdentifier());
		}
		// Both language variants are copied as they are, null included, so a null source text
		// clears the matching text on a reused target.
		converted.setSubjectMLString_de(instance.getSubjectMLString_de());
		converted.setSubjectMLString_en(instance.getSubjectMLString_en());
		converted.setDescriptionMLString_de(instance.getDescriptionMLString_de());
		converted.setDescriptionMLString_en(instance.getDescriptionMLString_en());
		converted.setObjexternalcontentproviderrecordid(instance.getObjexternalcontentproviderrecordid());
		converted.setObjcreation(instance.getObjcreation());
		converted.setObjlastmodified(instance.getObjlastmodified());
	}
}

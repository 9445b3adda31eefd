package com.welvoza.apps.facility.service;

import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unit.IFACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unittype.IFACILITY_UnitType;

import io.promind.adapter.facade.domain.module_1_1.facility.facility_accesspoint.IFACILITYAccessPoint;
import io.promind.adapter.facade.domain.module_1_1.facility.facility_unit.IFACILITYUnit;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.talent.talent_skill.ITALENTSkill;
import io.promind.adapter.facade.model.help.IContextHelp;

import java.util.List;

/**
 * The facility API (bean facility_PublicService, $facility in expressions): units and unit types
 * by reference, the units an identity may enter, the access points of units and roles, and the
 * skills that units and roles require.
 */
public interface IFACILITY_PublicService extends IContextHelp {

	/** The unit type of an id, reference, external key or "entity::id"; null when there is none. */
	IFACILITY_UnitType getUnitTypeByRef(Object idOrRef);

	/** The unit of an id, reference, external key or "entity::id" (a unit as it is); null when there is none. */
	IFACILITY_Unit getUnitByRef(Object idOrRef);

	List<IBASEObject> getUnitTypes();

	List<IBASEObject> getUnitsForType(Object unitTypeIdOrRef);

	/** The units the identity's assignments reach. */
	List<IFACILITYUnit> getAccessibleUnits(Object identityIdOrRef);

	/** The skills the unit's usage type and zone require. */
	List<ITALENTSkill> getRequiredSkillsForUnit(Object unitIdOrRef);

	/** The skills the units and roles (ids, or lists of maps of ids) require, each once. */
	List<ITALENTSkill> getRequiredSkills(Object... sillsForList);

	/** The access points of the units, and of the units the roles grant access to. */
	List<IFACILITYAccessPoint> getAccessPoints(Object... accessPointsFor);
}

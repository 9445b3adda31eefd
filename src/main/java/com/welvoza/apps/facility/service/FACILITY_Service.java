/*
 * Resolves facility units and their access points, starting from an identity, a unit type or a mix
 * of units, roles and identities. Identity lookups go through the injected identity service, which
 * supplies the identity's organization assignments; each assignment is then handed to the
 * inherited multi-level resolver to reach units. Access points come from one named query per unit,
 * appended into a shared result list that skips entries already present. Every query runs with
 * internal find access and leaves out deferred status groups, and the access-point query also
 * leaves out completed ones.
 */
package com.welvoza.apps.facility.service;

import com.welvoza.apps.iam.service.IDAM_Service;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_accesspoint.IFACILITY_AccessPoint;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unit.IFACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unittype.IFACILITY_UnitType;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.base.CockpitMultiLevelResolving;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("facility_Service")
public class FACILITY_Service extends CockpitMultiLevelResolving {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(FACILITY_Service.class);

	@Autowired
	private ClassManager classManager;

	@Autowired
	private BASE_QueryService base_QueryService;

	@Autowired
	private IDAM_Service dam_Service;

	/**
	 * Returns an empty list when the reference resolves to no identity. Units are not
	 * de-duplicated, so a unit reachable through two assignments appears twice.
	 */
	public List<IFACILITY_Unit> getAccessibleUnitsForIdentity(final Object identityIdOrRef){

		List<IFACILITY_Unit> unitsList = Lists.newArrayList();

		IDAM_Identity identity = dam_Service.getIdentityByRef(identityIdOrRef);
		if(identity!=null){
			List<IORGANIZATION_Assignment> assignmentsForIdentity = dam_Service.assignmentsForIdentity(identity);

			for(final IORGANIZATION_Assignment assignment : assignmentsForIdentity) {
				// The resolver returns base objects, so entries that are not units are dropped
				// below rather than cast.
				List<IBASE_Object> accessibleUnitsList = getResolvedObjects(IFACILITY_Unit.class,assignment);
				for(IBASE_Object accessibleUnitBaseEntry : accessibleUnitsList){
					if(accessibleUnitBaseEntry instanceof IFACILITY_Unit) {
						unitsList.add((IFACILITY_Unit) accessibleUnitBaseEntry);
					}
				}
			}
		}

		return unitsList;
	}

	/**
	 * The unit type is passed as a query parameter, and only the deferred status group is excluded
	 * here.
	 */
	public List<IFACILITY_Unit> getUnitsForType(IFACILITY_UnitType unitType) {

		Map<String,Object> params = Maps.newHashMap();
		params.put("unitType",unitType);
		List<STATE_statusgroup> excludedStatus = Lists.newArrayList();
		excludedStatus.add(STATE_statusgroup.DEFERRED);
		params.put("excludeStateGroupsList",excludedStatus);

		return 
				base_QueryService.runNamedQuery(
						"facility.unitsForType",
						params,
						-1,
						AccessFor.FIND_INTERNAL);
	}

	public List<IFACILITY_AccessPoint> getAccessPointsForUnit() {

		return Lists.newArrayList();
	}


	/**
	 * A null varargs array yields an empty list. Units contribute their own access points, and
	 * roles contribute those of each granted unit. Identities deliberately add nothing, while any
	 * other resolved type is logged and skipped.
	 */
	public List<IFACILITY_AccessPoint> getAccessPointsFor(Object...objectIdOrRefs) {

		List<IFACILITY_AccessPoint> accessPoints = Lists.newArrayList();

		if(objectIdOrRefs!=null){
			List<IBASE_Object> resolvedObjects = classManager.resolveObjectsFromAny(objectIdOrRefs);
			for (Object instance : resolvedObjects) {
				if (instance instanceof IFACILITY_Unit) {
					appendAccessPointsForUnit((IFACILITY_Unit) instance, accessPoints);
				} else if (instance instanceof IPROCESS_Role) {
					IPROCESS_Role role = (IPROCESS_Role) instance;
					for (IFACILITY_Unit unit : role.getGrantedAccessUnits()) {
						appendAccessPointsForUnit(unit, accessPoints);
					}
				} else if (instance instanceof IDAM_Identity) {
					// Identities contribute no access points
				} else {
					LOGGER.warn("Instance class {} not mapped", instance.getClass().getSimpleName());
				}
			}
		}

		return accessPoints;
	}

	/**
	 * Mutates the caller's list in place, so the order of calls in the loop above decides the
	 * order of results. For example, if unit A is listed directly and also granted through a role,
	 * its access points are added only once, at A's first position.
	 */
	private void appendAccessPointsForUnit(IFACILITY_Unit unit, List<IFACILITY_AccessPoint> accessPoints) {

		List<STATE_statusgroup> excludedStateGroupsList = Lists.newArrayList();
		excludedStateGroupsList.add(STATE_statusgroup.COMPLETED);
		excludedStateGroupsList.add(STATE_statusgroup.DEFERRED);

		Map<String,Object> params = Maps.newHashMap();
		params.put("unit",unit);
		params.put("excludeStateGroupsList",excludedStateGroupsList);

		List<IFACILITY_AccessPoint> accessPointsForUnit =
				base_QueryService.runNamedQuery(
						"facility.unitAccessPoints",
						params,
						-1,
						AccessFor.FIND_INTERNAL);

		// A null query result is treated the same as no access points.
		if(accessPointsForUnit!=null && !accessPointsForUnit.isEmpty()){
			for(IFACILITY_AccessPoint accessPointForUnit : accessPointsForUnit) {
				// Membership uses equals on the access point, so the cost grows with list size but
				// duplicates across units are avoided.
				if (!accessPoints.contains(accessPointForUnit)) {
					accessPoints.add(accessPointForUnit);
				}
			}
		}
	}

}

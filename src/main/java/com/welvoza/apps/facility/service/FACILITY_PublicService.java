/*
 * Resolves facility units, unit types, required skills and access points from ids, object
 * references or strings, and returns them converted into adapter types. getUnitByRef and
 * getUnitTypeByRef are the shared lookup path: they try an id lookup first and then an
 * external-key lookup. The list methods and the skill methods build on these lookups. Skills are
 * collected from a unit's usage type and zone, or from a process role, and duplicates are dropped
 * as they are added. The class-level @Transactional annotation runs each public method in a Spring
 * transaction, and the only instance state is the injected collaborators.
 */
package com.welvoza.apps.facility.service;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.facility.FACILITY_AdapterConverter;
import com.welvoza.server.core.converter.module_1_1.talent.TALENT_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unittype.FACILITY_UnitType;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_accesspoint.IFACILITY_AccessPoint;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unit.IFACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unittype.IFACILITY_UnitType;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill.ITALENT_Skill;
import com.welvoza.server.core.repository.module_1_1.facility.facility_unit.FACILITY_UnitRepository;
import com.welvoza.server.core.repository.module_1_1.facility.facility_unittype.FACILITY_UnitTypeRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;
import com.google.gson.internal.LinkedTreeMap;

import io.promind.adapter.facade.domain.module_1_1.facility.facility_accesspoint.IFACILITYAccessPoint;
import io.promind.adapter.facade.domain.module_1_1.facility.facility_unit.IFACILITYUnit;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.talent.talent_skill.ITALENTSkill;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.help.Help;

import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * used to get data from service
 */
@Service("facility_PublicService")
@Transactional
public class FACILITY_PublicService extends CockpitPublicServiceBase implements IFACILITY_PublicService {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(FACILITY_PublicService.class);

// +++++  FIELDS  +++++

    @Autowired
    private ClassManager classManager;

    /**
     * Supplies the queries that go beyond a single repository: units for a type, units accessible
     * to an identity, and access points.
     */
    @Autowired
    private FACILITY_Service facility_Service;

    /**
     * Used only by getUnitByRef, for the id lookup and the external-key lookup.
     */
    @Autowired
    private FACILITY_UnitRepository fACILITY_UnitRepository;

    /**
     * Backs getUnitTypeByRef and getUnitTypes.
     */
    @Autowired
    private FACILITY_UnitTypeRepository fACILITY_UnitTypeRepository;

// +++++  METHODS  +++++

    @Override
    public Help getHelp() {
        // No help content is provided, so callers receive null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IFACILITY_UnitType getUnitTypeByRef(final Object idOrRef) {
        // Null input returns null without any lookup. An ObjectRef or String is first tried by id.
        // Any other type skips straight to the fallback, using its toString().
        FACILITY_UnitType unitType = null;
        if (idOrRef != null) {
            if (idOrRef instanceof ObjectRef) {
                unitType = fACILITY_UnitTypeRepository.getById((ObjectRef) idOrRef);
            } else if (idOrRef instanceof String) {
                unitType = fACILITY_UnitTypeRepository.getById(idOrRef.toString());
            }
            // fall back to lookup by external key or object ref
            if (unitType == null) {
                // Also runs when the id lookup found nothing. For example, the string "X" that
                // matches no id is retried as an external key or object reference "X". A null here
                // means both lookups failed.
                unitType = fACILITY_UnitTypeRepository.getByExternalKeyOrObjectRef(idOrRef.toString());
            }
        }
        return unitType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IFACILITY_Unit getUnitByRef(final Object idOrRef) {
        FACILITY_Unit unit = null;
        if (idOrRef != null) {
            // An already loaded unit is returned unchanged without touching the repository. This
            // is what lets resolveSkill pass a resolved instance back through this method.
            if (idOrRef instanceof IFACILITY_Unit) {
                return (IFACILITY_Unit) idOrRef;
            } else if (idOrRef instanceof ObjectRef) {
                unit = fACILITY_UnitRepository.getById((ObjectRef) idOrRef);
            } else if (idOrRef instanceof String) {
                unit = fACILITY_UnitRepository.getById(idOrRef.toString());
            }
            // fall back to lookup by external key or object ref
            if (unit == null) {
                // Same fallback as for unit types. Input of any other type reaches this line
                // directly, through its toString().
                unit = fACILITY_UnitRepository.getByExternalKeyOrObjectRef(idOrRef.toString());
            }
        }
        return unit;
    }

    @Override
    public List<IBASEObject> getUnitTypes() {
        List<IBASEObject> typesList = Lists.newArrayList();
        // Every unit type is converted in the order find() returns them. An empty repository gives
        // an empty list, not null.
        List<FACILITY_UnitType> unitTypes = fACILITY_UnitTypeRepository.find();
        for (FACILITY_UnitType unitType : unitTypes) {
            IBASEObject converted = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(unitType);
            typesList.add(converted);
        }
        return typesList;
    }

    @Override
    public List<IBASEObject> getUnitsForType(final Object unitTypeIdOrRef) {
        // A type that cannot be resolved yields an empty list rather than null.
        IFACILITY_UnitType unitType = this.getUnitTypeByRef(unitTypeIdOrRef);
        List<IBASEObject> result = Lists.newArrayList();
        if (unitType != null) {
            List<IFACILITY_Unit> unitsForType = facility_Service.getUnitsForType(unitType);
            for (IFACILITY_Unit unit : unitsForType) {
                IBASEObject converted = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(unit);
                result.add(converted);
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public List<IFACILITYUnit> getAccessibleUnits(final Object identityIdOrRef) {

        List<IFACILITYUnit> accessibleUnitsList = Lists.newArrayList();
        // Resolving the identity is left to the facility service. Each generic conversion result
        // is cast to IFACILITYUnit, so the converter must return that type for units.
        List<IFACILITY_Unit> accessibleUnitsForIdentity = facility_Service.getAccessibleUnitsForIdentity(identityIdOrRef);
        for (IFACILITY_Unit accessibleUnit : accessibleUnitsForIdentity) {

            IBASEObject convertedUnit = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(accessibleUnit);
            accessibleUnitsList.add((IFACILITYUnit) convertedUnit);
        }
        return accessibleUnitsList;
    }



    /**
     * Merges the must-have skills of the unit's usage type first, then those of its zone, skipping
     * any skill already present. For example, usage type {A,B} and zone {B,C} give [A,B,C]. An
     * unresolved unit, or a missing usage type or zone, contributes nothing.
     */
    private List<ITALENT_Skill> getMusHaveSkillsForUnit(Object unitIdOrRef) {
        IFACILITY_Unit unit = getUnitByRef(unitIdOrRef);
        List<ITALENT_Skill>mustHaveSkills = Lists.newArrayList();
        if (unit != null) {

            if(unit.getUsagetype() != null) {
                for (ITALENT_Skill requiredSkill : unit.getUsagetype().getSkillsMustHave()) {
                    // Duplicates are detected with contains, so this relies on the skill objects'
                    // equals.
                    if(!mustHaveSkills.contains(requiredSkill)) {
                        mustHaveSkills.add(requiredSkill);
                    }
                }
            }

            if(unit.getZone() != null) {
                for (ITALENT_Skill requiredSkill : unit.getZone().getSkillsMustHave()) {
                    if(!mustHaveSkills.contains(requiredSkill)) {
                        mustHaveSkills.add(requiredSkill);
                    }
                }
            }

        }
        return mustHaveSkills;
    }

    @Override
    public List<ITALENTSkill> getRequiredSkillsForUnit(Object unitIdOrRef) {
        List<ITALENT_Skill> mustHaveSkills = getMusHaveSkillsForUnit(unitIdOrRef);
        List<ITALENTSkill> skills = Lists.newArrayList();
        for (ITALENT_Skill skill : mustHaveSkills) {
            // Conversion keeps the merged order, and null is passed as the converter's second
            // argument.
            ITALENTSkill mustHvaeSkill = TALENT_AdapterConverter.convertToAdapter(skill, null);
            skills.add(mustHvaeSkill);
        }
        return skills;
    }

    @Override
    public List<ITALENTSkill> getRequiredSkills(Object ...sillsForList) {
        List<ITALENTSkill> skills = Lists.newArrayList();
        for(Object skillsFor : sillsForList) {
            if(skillsFor instanceof List){
                List<?> skillsForList = (List<?>)skillsFor;
                for(Object skillsForEntry : skillsForList){
                    // List entries that are not LinkedTreeMap instances are skipped silently.
                    if(skillsForEntry instanceof LinkedTreeMap){
                        LinkedTreeMap<String,?> skillsForMapEntry = (LinkedTreeMap<String,?>)skillsForEntry;
                        for(Map.Entry<String,?> skillsForMapEntryData : skillsForMapEntry.entrySet()){
                            if(skillsForMapEntryData.getValue() != null){
                                resolveSkill(skillsForMapEntryData.getValue(), skills);
                            }
                        }
                    }
                }
            } else if (skillsFor instanceof String) {
                resolveSkill(skillsFor.toString(), skills);
            }
        }
        return skills;
    }

    private void resolveSkill(Object instanceOrString, List<ITALENTSkill> skills) {
        // Whatever cannot be resolved to an object adds no skills. Only units and process roles
        // contribute skills; any other resolved type is ignored.
        IBASE_Object valueInstance = classManager.getObject(instanceOrString, true);
        if(valueInstance != null){
            boolean addSkill = true;
            if (valueInstance instanceof IFACILITY_Unit) {
                // Reuses the usage-type-and-zone merge. The resolved unit is returned as is by
                // getUnitByRef.
                List<ITALENT_Skill> mustHaveSkills = getMusHaveSkillsForUnit(valueInstance);
                addSkill = true;
                for (ITALENT_Skill skill : mustHaveSkills) {
                    addSkill = true;
                    for (ITALENTSkill currentSkill : skills) {
                        // Deduplicates against skills already collected by comparing each
                        // collected skill's cockpit id with the candidate's domain id. For
                        // example, if the list holds "s1" and the unit needs s1 and s2, only s2 is
                        // converted and appended.
                        if (StringUtils.equals(currentSkill.getCockpitId(), skill.getId())) {
                            addSkill = false;
                            break;
                        }
                    }
                    if (addSkill) {
                        ITALENTSkill mustHvaeSkill = TALENT_AdapterConverter.convertToAdapter(skill, null);
                        skills.add(mustHvaeSkill);
                    }
                }
            } else if (valueInstance instanceof IPROCESS_Role) {
                IPROCESS_Role roleInstance = (IPROCESS_Role) valueInstance;
                // Same id-based duplicate check as for units, applied to the role's own must-have
                // skills.
                for (ITALENT_Skill skill : roleInstance.getSkillsMustHave()) {
                    addSkill = true;
                    for (ITALENTSkill currentSkill : skills) {
                        if (StringUtils.equals(currentSkill.getCockpitId(), skill.getId())) {
                            addSkill = false;
                            break;
                        }
                    }
                    if (addSkill) {
                        ITALENTSkill mustHvaeSkill = TALENT_AdapterConverter.convertToAdapter(skill, null);
                        skills.add(mustHvaeSkill);
                    }
                }
            }
        }
    };

    @Override
    public List<IFACILITYAccessPoint> getAccessPoints(Object ...accessPointsFor) {
        List<IFACILITYAccessPoint> accessPoints = Lists.newArrayList();
        // The varargs array is passed on unchanged, and the facility service decides how to
        // interpret it. Each access point is converted with null as the second argument.
        List<IFACILITY_AccessPoint> accessPointsData = facility_Service.getAccessPointsFor(accessPointsFor);
        for (IFACILITY_AccessPoint accessPointData : accessPointsData) {
            IFACILITYAccessPoint accessPoint = FACILITY_AdapterConverter.convertToAdapter(accessPointData, null);
            accessPoints.add(accessPoint);
        }
        return accessPoints;
    }
}

/*
 * Connects facility objects to the generic cockpit search. It chooses which repositories a search
 * covers, answers two named overview queries, builds groups of related objects for a selected
 * facility object, and post-processes each result entry. Conversion, filtering, paging and form
 * handling are delegated to BASE_EntityConverter, GenericSearchService and
 * CockpitRestDefaultUtils. The repositories and FACILITY_Service supply the data.
 * getAppliesToClasses declares the five facility interfaces this provider covers, while convert
 * decorates only IFACILITY_Base instances. Group labels and action captions are fixed German
 * strings passed straight into the result model.
 */
package com.welvoza.apps.facility.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.facility.facility_building.FACILITY_Building;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_base.IFACILITY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_building.IFACILITY_Building;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_floor.IFACILITY_Floor;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unit.IFACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unittype.IFACILITY_UnitType;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_zone.IFACILITY_Zone;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.facility.facility_building.FACILITY_BuildingRepository;
import com.welvoza.server.core.repository.module_1_1.facility.facility_unit.FACILITY_UnitRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;

import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FACILITY_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

// +++++  FIELDS  +++++

    @Autowired
    private ClassManager classManager;

    /**
     * Used only for the unit-type context group.
     */
    @Autowired
    private FACILITY_Service facility_Service;

    @Autowired
    private FACILITY_BuildingRepository fACILITY_BuildingRepository;

    @Autowired
    private FACILITY_UnitRepository fACILITY_UnitRepository;

    /**
     * Runs the named access-point query for the unit context.
     */
    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    /**
     * Filters and pages the full repository lists in runQuery.
     */
    @Autowired
    private GenericSearchService genericSearchService;

    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

// +++++  METHODS  +++++

    @Override
    public Help getHelp() {
        // No help content is provided, so callers receive null.
        return null;
    }

    /**
     * Search facility buildings and units and add these results as groups to a new result.
     *
     * @param searchString       generic searchstring
     * @param refObject          global reference
     * @param resultWithGroups   already filled resultgroups
     * @param resultFormat       result format
     * @param resultsLayout      results layout
     * @param startIndex         start of page
     * @param pageSize           max results for page
     * @param fullTextSearch     search all facility repositories if the reference object matches none of them
     *
     * @return filled resultWithGroups object
     */
    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
        // Groups go into this new object, not into the resultWithGroups argument, and the new
        // object is what is returned.
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        Repository<?, ?> repo = null;
        // The full repository set is used only for a full-text search.
        Repository<?, ?>[] repos = new Repository[]{
                fACILITY_BuildingRepository,
                fACILITY_UnitRepository,
                };
        // A building or unit reference narrows the search to its own repository. Any other
        // reference, including null, leaves repo null.
        if (refObject instanceof IFACILITY_Building) {
            repo = fACILITY_BuildingRepository;
        } else if (refObject instanceof IFACILITY_Unit) {
            repo = fACILITY_UnitRepository;
        }
        if (repo != null) {
            base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat,
                    resultsLayout, startIndex, pageSize);
        } else {
            // With no matching reference and fullTextSearch false, the returned result has no
            // groups.
            if (fullTextSearch) {
                base_EntityConverter.addResultGroup(searchString, refObject, repos, result,
                        resultFormat, resultsLayout, startIndex, pageSize);
            }
        }
        return result;
    }

    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
        // An unknown query name returns this empty list and leaves resultWithGroups untouched.
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        List<CockpitFormAction> actionsList = Lists.newArrayList();

        CockpitResultGroup group = new CockpitResultGroup();
        // Names match case-insensitively, so "BUILDINGSOVERVIEW" selects this branch.
        if (StringUtils.equalsIgnoreCase(queryName, "buildingsOverview")) {
            List<FACILITY_Building> buildingsList = fACILITY_BuildingRepository.find();
            // All buildings are loaded, and filtering plus paging from startIndex with pageSize
            // happen in memory on that full list.
            FilteredSearchResult filteredResults = genericSearchService.filter(search, buildingsList, startIndex, pageSize);
            // The filtered result prepares the group before each building entry is converted and
            // added.
            filteredResults.convertToResultGroup(group);
            for (IBASE_Object building : filteredResults.getFilteredResults()) {
                CockpitRestDefault searchResultEntry = base_EntityConverter.convert(building, resultWithGroups, resultFormat, resultsLayout);
                group.addData(searchResultEntry);
            }
            groupList.add(group);
            // Attaches a create action that opens the building form in the sidebar.
            actionsList.add(CockpitFormActionHelper.createInSidebar("module_1_1-facility-facility_building", "Gebäude erstellen", 80));
            resultWithGroups.setActions(actionsList);
        } else if (StringUtils.equalsIgnoreCase(queryName, "unitsOverview")) {
            List<FACILITY_Unit> unitsList = fACILITY_UnitRepository.find();
            // The payload stays empty. It is created only so appendInstanceForms receives a
            // non-null map.
            Map<String, Object> payload = Maps.newHashMap();
            FilteredSearchResult filteredResults = genericSearchService.filter(search, unitsList, startIndex, pageSize);
            filteredResults.convertToResultGroup(group);
            // Forms are appended before the layout check, so tree-layout results get them too.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-facility-facility_unit", null, payload, 90);

            // In tree layout this returns the tree grouping of the filtered units with the still
            // empty groupList. In that case the flat group and the create action below are not
            // set.
            if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
                return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "unitsTypes", resultWithGroups, pageSize);
            }

            for (IBASE_Object unit : filteredResults.getFilteredResults()) {

                CockpitRestDefault searchResultEntry = base_EntityConverter.convert(unit, resultWithGroups, resultFormat, resultsLayout);
                group.addData(searchResultEntry);
            }
            groupList.add(group);
            // The flat layout gets a create action that opens the unit form in the sidebar.
            actionsList.add(CockpitFormActionHelper.createInSidebar("module_1_1-facility-facility_unit", "Einheit erstellen", 80));
            resultWithGroups.setActions(actionsList);
        }
        return groupList;
    }

    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        // The base class context is what gets returned. The facility groups below are handed
        // resultWithGroups.
        CockpitSearchResultWithGroups context = super.getContext(refObject, search, resultWithGroups, resultFormat, resultsLayout);
         if (refObject != null) {
            if (refObject instanceof IFACILITY_Building) {
                IFACILITY_Building building = (IFACILITY_Building) refObject;
                // A building shows its floors as one group.
                this.addContextGroup(base_EntityConverter, building.getFloors(), "Etagen", "floors", search, resultWithGroups, resultFormat, resultsLayout);

            } else if(refObject instanceof IFACILITY_Floor) {
                // A floor reference is never read. Units are matched by example only through the
                // building or floor ids passed as "parent", "parent_1" and "parent_2" in the
                // search. A later id of the same kind replaces an earlier one. For example,
                // parent=building B and parent_1=floor F find the units on F in B.
                FACILITY_Unit unitExample = new FACILITY_Unit(false);
                setObjectInExample(unitExample, search.getAnyValueForAsString("parent"));
                setObjectInExample(unitExample, search.getAnyValueForAsString("parent_1"));
                setObjectInExample(unitExample, search.getAnyValueForAsString("parent_2"));
                List<FACILITY_Unit> units = fACILITY_UnitRepository.find(unitExample);
                this.addContextGroup(base_EntityConverter, units,"Räume", "units", search, resultWithGroups, resultFormat, resultsLayout);

            } else if (refObject instanceof IFACILITY_Unit) {
                IFACILITY_Unit unit = (IFACILITY_Unit) refObject;
                // The unit's zone is handed over as a single object.
                this.addContextGroup(base_EntityConverter, unit.getZone(), "Zone", "zone", search, resultWithGroups, resultFormat, resultsLayout);

                // The named query receives the unit itself, with excludeStateGroupsList explicitly
                // set to null.
                Map<String, Object> params = Maps.newHashMap();
                params.put("excludeStateGroupsList", null);
                params.put("unit", unit);
                List<IBASE_Object> accessPoints = base_QueryService.runNamedQuery("facility.unitAccessPoints", params);
                this.addContextGroup(base_EntityConverter, accessPoints,"Zugangspunkte", "accesspoints", search, resultWithGroups, resultFormat, resultsLayout);

            } else if(refObject instanceof IFACILITY_Zone) {
                IFACILITY_Zone zone = (IFACILITY_Zone) refObject;
                // Lists the units whose zone equals the selected zone, matched by example.
                FACILITY_Unit unitExample = new FACILITY_Unit(false);
                unitExample.setZone(zone);
                List<FACILITY_Unit> units = fACILITY_UnitRepository.find(unitExample);
                this.addContextGroup(base_EntityConverter, units,"Räume in Zone", "unitsinzone", search, resultWithGroups, resultFormat, resultsLayout);

            } else if (refObject instanceof IFACILITY_UnitType) {
                // Units of a type come from the facility service rather than a repository query.
                this.addContextGroup(base_EntityConverter, facility_Service.getUnitsForType((IFACILITY_UnitType) refObject),"Einheiten", "units", search, resultWithGroups, resultFormat, resultsLayout);
            }
        }
        return context;
    }

    /**
     * Ids that resolve to nothing, or to anything other than a building or floor, leave the
     * example unchanged.
     */
    private void setObjectInExample(FACILITY_Unit unitExample, String parentObjectId) {
        IBASE_Object parent = classManager.getObjectById(parentObjectId, false);
        if(parent != null){
            if(parent instanceof IFACILITY_Building){
                unitExample.setBuilding((IFACILITY_Building)parent);
            } else if(parent instanceof IFACILITY_Floor){
                unitExample.setFloor((IFACILITY_Floor)parent);
            }
        }
    }

    /**
     * Post processing on result entries
     *
     * @param searchResultEntry  single result entry
     * @param instance           facility instance
     * @param search             generic searchstring
     * @param resultFilters      already filled resultgroups
     * @param resultFormat       result format
     * @param resultsLayout      results layout
     * @return true if the instance is a facility and was converted
     */
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
        // Only facility objects are converted here and report true. Post-processing still runs for
        // every instance, so non-facility entries are post-processed but return false.
        boolean converted = false;
        if (instance instanceof IFACILITY_Base) {
            converted = true;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
            IFACILITY_Base facility = (IFACILITY_Base) instance;
            // Sets the primary image from the facility and its business case when that is not
            // empty.
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, facility, facility.getBusinesscase());
        }

        base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        return converted;
    }

    /**
     * Classes this provider applies to.
     *
     * @return list of classes
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
        // Declares the five facility interfaces in a fixed order; IFACILITY_Zone and
        // IFACILITY_Floor are included alongside buildings, units and unit types.
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(IFACILITY_Building.class);
        classes.add(IFACILITY_Unit.class);
        classes.add(IFACILITY_UnitType.class);
        classes.add(IFACILITY_Floor.class);
        classes.add(IFACILITY_Zone.class);
        return classes;
    }
}

/*
 * Groups one venue and its chart with the venue's units, together with three String-keyed maps
 * that link keys to lists of zones or assets. It only stores state, and callers fill the
 * collections in place or swap them through the setters.
 */
package com.welvoza.apps.governance.model;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.domain.module_1_1.facility.facility_venue.FACILITY_Venue;
import com.welvoza.server.core.domain.module_1_1.facility.facility_zone.FACILITY_Zone;
import com.welvoza.server.core.domain.module_1_1.visual.visual_chart.VISUAL_Chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenueDefinition {

    private FACILITY_Venue venue;
    private VISUAL_Chart chart;
    /**
     * Starts as an empty list, so callers can add units through getUnits without checking for null
     * unless a setter has stored null.
     */
    private List<FACILITY_Unit> units = new ArrayList<>();
    /**
     * Created empty, like the two asset maps below; the code sets no rule about what the String
     * keys must be, so their meaning is up to the code that fills them.
     */
    private Map<String, List<FACILITY_Zone>> unitZones = new HashMap<>();
    private Map<String, List<ASSET_Asset>> unitAssets = new HashMap<>();
    private Map<String, List<ASSET_Asset>> zoneAssets = new HashMap<>();

    public FACILITY_Venue getVenue() {
        return venue;
    }

    public void setVenue(FACILITY_Venue venue) {
        this.venue = venue;
    }

    public VISUAL_Chart getChart() {
        return chart;
    }

    public void setChart(VISUAL_Chart chart) {
        this.chart = chart;
    }

    /**
     * Returns the stored list itself, so changes made through the result change this object.
     */
    public List<FACILITY_Unit> getUnits() {
        return units;
    }

    /**
     * Replaces the list by reference; passing null removes the empty-list default that the field
     * starts with.
     */
    public void setUnits(List<FACILITY_Unit> units) {
        this.units = units;
    }

    public Map<String, List<FACILITY_Zone>> getUnitZones() {
        return unitZones;
    }

    public void setUnitZones(Map<String, List<FACILITY_Zone>> unitZones) {
        this.unitZones = unitZones;
    }

    public Map<String, List<ASSET_Asset>> getUnitAssets() {
        return unitAssets;
    }

    public void setUnitAssets(Map<String, List<ASSET_Asset>> unitAssets) {
        this.unitAssets = unitAssets;
    }

    public Map<String, List<ASSET_Asset>> getZoneAssets() {
        return zoneAssets;
    }

    public void setZoneAssets(Map<String, List<ASSET_Asset>> zoneAssets) {
        this.zoneAssets = zoneAssets;
    }
}

package com.welvoza.server.core.facade.search;

/**
 * The kinds of change to the data an object is made of, that the object is told of
 * (ClassManager.applyDataUpdates): checklistItemUpdate, a checklist entry or task of it changed.
 */
public enum CockpitDataUpdateType {
	checklistItemUpdate
}

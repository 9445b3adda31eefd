/*
 * Holds one node of an org chart tree as plain mutable state that the code building the chart
 * fills through the setters. Each node links to the nodes below it only through its child list, so
 * a chart is walked from the root downwards. Fields other than the child list stay null until they
 * are set.
 */
package com.welvoza.server.core.service.module_1_1.organization;

import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.organizationapp.UserPresenceStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A unit of an org chart of stored objects: the unit (a business unit, or the organisation at the
 * root), its employment position, its image, its members with their presence and the units below it.
 */
public class OrgChartItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private IBASE_Object currentUnit;

	private ORGANIZATION_EmploymentPosition currentUnitEmploymentPosition;

	private ObjectRef primaryImageRef;

	/**
	 * No default is given, so this is null, not an empty list, until setAssignments is called.
	 */
	private List<IORGANIZATION_Assignment> assignments;

	/** The presence of the members by assignment id. */
	private Map<String, UserPresenceStatus> assignmentsPresence;

	/**
	 * Made together with the item and never replaced, so getChildUnits never returns null; a unit
	 * with nothing below it has an empty list.
	 */
	private final List<OrgChartItem> childUnits = new ArrayList<>();

	public IBASE_Object getCurrentUnit() {
		return currentUnit;
	}

	public void setCurrentUnit(IBASE_Object currentUnit) {
		this.currentUnit = currentUnit;
	}

	public ORGANIZATION_EmploymentPosition getCurrentUnitEmploymentPosition() {
		return currentUnitEmploymentPosition;
	}

	public void setCurrentUnitEmploymentPosition(ORGANIZATION_EmploymentPosition currentUnitEmploymentPosition) {
		this.currentUnitEmploymentPosition = currentUnitEmploymentPosition;
	}

	public ObjectRef getPrimaryImageRef() {
		return primaryImageRef;
	}

	public void setPrimaryImageRef(ObjectRef primaryImageRef) {
		this.primaryImageRef = primaryImageRef;
	}

	public List<IORGANIZATION_Assignment> getAssignments() {
		return assignments;
	}

	public void setAssignments(List<IORGANIZATION_Assignment> assignments) {
		this.assignments = assignments;
	}

	/**
	 * Returns the map that was set, or null before setAssignmentsPresence is called.
	 */
	public Map<String, UserPresenceStatus> getAssignmentsPresence() {
		return assignmentsPresence;
	}

	public void setAssignmentsPresence(Map<String, UserPresenceStatus> assignmentsPresence) {
		this.assignmentsPresence = assignmentsPresence;
	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes this item's children.
	 */
	public List<OrgChartItem> getChildUnits() {
		return childUnits;
	}

	/**
	 * Appends in call order with no check, so a null or an item added twice is kept as given.
	 */
	public void addChildUnit(OrgChartItem childUnit) {
		childUnits.add(childUnit);
	}
}

/*
 * Models one node of an org chart tree: a unit with its employment position, its members as
 * assignments, their presence keyed by assignment id, a sort order and child nodes of the same
 * type. The tree is built by calling addChildUnit on each parent. Both lists are created only on
 * their first add, so a leaf or a unit without members returns null from its getter, and callers
 * must check for that.
 */
package io.promind.adapter.facade.model.orgchart;

import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATIONEmploymentPosition;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.apps.organizationapp.UserPresenceStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A unit of an org chart as a client receives it: the unit (or the organisation at the root), its
 * employment position, its members with their presence, its place among its siblings and the units
 * below it.
 */
public class CockpitOrgChartItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private IBASEObjectML currentUnit;

	private IORGANIZATIONEmploymentPosition currentUnitEmploymentPosition;

	private Integer sortOrder;

	/**
	 * Has no setter; it is filled only through addAssignment.
	 */
	private List<IORGANIZATIONAssignment> assignments;

	/** The presence of the members by assignment id. */
	private Map<String, UserPresenceStatus> assignmentsPresence;

	/**
	 * Has no setter; it is filled only through addChildUnit. Children keep the order in which they
	 * were added; sortOrder is not used to place them here.
	 */
	private List<CockpitOrgChartItem> childUnits;

	public IBASEObjectML getCurrentUnit() {
		return currentUnit;
	}

	public void setCurrentUnit(IBASEObjectML currentUnit) {
		this.currentUnit = currentUnit;
	}

	public IORGANIZATIONEmploymentPosition getCurrentUnitEmploymentPosition() {
		return currentUnitEmploymentPosition;
	}

	public void setCurrentUnitEmploymentPosition(IORGANIZATIONEmploymentPosition currentUnitEmploymentPosition) {
		this.currentUnitEmploymentPosition = currentUnitEmploymentPosition;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public List<IORGANIZATIONAssignment> getAssignments() {
		return assignments;
	}

	/**
	 * Creates the list on the first call, then appends in call order. Duplicates are kept.
	 */
	public void addAssignment(IORGANIZATIONAssignment assignment) {
		if (assignments == null) {
			assignments = new ArrayList<>();
		}
		assignments.add(assignment);
	}

	public Map<String, UserPresenceStatus> getAssignmentsPresence() {
		return assignmentsPresence;
	}

	/**
	 * The map is stored as given, without a copy, and replaces any earlier one.
	 */
	public void setAssignmentsPresence(Map<String, UserPresenceStatus> assignmentsPresence) {
		this.assignmentsPresence = assignmentsPresence;
	}

	public List<CockpitOrgChartItem> getChildUnits() {
		return childUnits;
	}

	/**
	 * Creates the list on the first call, then appends in call order, one level deep; the child's
	 * own children come with it.
	 */
	public void addChildUnit(CockpitOrgChartItem childUnit) {
		if (childUnits == null) {
			childUnits = new ArrayList<>();
		}
		childUnits.add(childUnit);
	}
}

/*
 * Stores a work item with its comments, test cases, owner and parent work item, and keeps the
 * planned-for, team area and owner names as plain text. The named query ccm.workitems lists items
 * whose current state group is not in excludeStateGroupsList and whose objdeleted is null or
 * equals the given flag, newest modification first. The setters that take interface types cast to
 * the concrete entity classes.
 */
package com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem;

import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_base.CCM_Base;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype.ICCM_ItemType;

/**
 * A work item (task, defect …) in change and configuration management, often taken from an outside tool.
 */
@Entity
@javax.persistence.NamedQuery(name = "ccm.workitems", query = "SELECT x FROM CCM_WorkItem x WHERE x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC")
public class CCM_WorkItem extends CCM_Base implements ICCM_WorkItem {

	private static final long serialVersionUID = 1L;

	// The identifier of the work item in its tool (e.g. WI-7), its item type and the item type's
	// name are kept by CCM_Base (BASE_ObjectMLWithWorkflow).

	public CCM_WorkItem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_WorkItem(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public void setItemType(ICCM_ItemType itemType) {
		// A null argument passes the cast; any ICCM_ItemType that is not a CCM_ItemType throws
		// ClassCastException.
		setItemType((CCM_ItemType) itemType);
	}

	@javax.persistence.ManyToMany
	private java.util.List<COMM_Comment> comments = new java.util.ArrayList<>();

	private String plannedForName;

	private String teamAreaName;

	/**
	 * Lazy: the owner is loaded on first access rather than together with the work item.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_Contributor ownedBy;

	private String ownedByName;

	@ManyToOne(fetch = FetchType.LAZY)
	private CCM_WorkItem parent;

	@Override
	public java.util.List<COMM_Comment> getComments() {
		return comments;
	}

	@Override
	public void setComments(java.util.List<COMM_Comment> comments) {
		// The given list is stored as is, so later changes through the caller's reference also
		// change this entity's comments; null is allowed.
		this.comments = comments;
	}

	@Override
	public void addComments(COMM_Comment comment) {
		// The list is rebuilt here because setComments may have left it null, and add would
		// otherwise throw NullPointerException.
		if (comments == null) {
			comments = new java.util.ArrayList<>();
		}
		comments.add(comment);
	}

	@Override
	public String getPlannedForName() {
		return plannedForName;
	}

	@Override
	public void setPlannedForName(String plannedForName) {
		this.plannedForName = plannedForName;
	}

	@Override
	public String getTeamAreaName() {
		return teamAreaName;
	}

	@Override
	public void setTeamAreaName(String teamAreaName) {
		this.teamAreaName = teamAreaName;
	}

	@Override
	public DTX_Contributor getOwnedBy() {
		return ownedBy;
	}

	@Override
	public void setOwnedBy(DTX_Contributor ownedBy) {
		this.ownedBy = ownedBy;
	}

	@Override
	public String getOwnedByName() {
		return ownedByName;
	}

	@Override
	public void setOwnedByName(String ownedByName) {
		this.ownedByName = ownedByName;
	}

	@Override
	public CCM_WorkItem getParent() {
		return parent;
	}

	@Override
	public void setParent(ICCM_WorkItem parent) {
		// Null clears the parent; any ICCM_WorkItem that is not a CCM_WorkItem throws
		// ClassCastException.
		this.parent = (CCM_WorkItem) parent;
	}

	/** The test cases that test the work item. */
	@javax.persistence.ManyToMany(fetch = FetchType.LAZY)
	@javax.persistence.JoinTable(name = "CCM_WorkItem_testcases")
	private java.util.List<com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase> testcases = new java.util.ArrayList<>();

	@Override
	public java.util.List<com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase> getTestcases() {
		// Returns the live list, so changes made by the caller change the work item's test cases.
		return testcases;
	}

	@Override
	public void setTestcases(java.util.List<com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase> testcases) {
		this.testcases = testcases;
	}
}

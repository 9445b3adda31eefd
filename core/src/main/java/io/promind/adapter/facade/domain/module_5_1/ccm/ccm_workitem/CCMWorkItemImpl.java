/*
 * Adds what a work item carries to the common item data: its item type reference, comments, the
 * timeline it is planned for, its team area and category, and the owner's name. Three constructors
 * let a converter create it empty, with a context key and record id, or with those plus the item
 * identifier; the values go to setters inherited from the base classes. Object fields and their
 * name fields, such as plannedFor and plannedForName, are kept apart, so each must be set on its
 * own.
 */
package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.CCMBaseImpl;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_comment.ICOMMComment;
import java.util.ArrayList;
import java.util.List;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_timeline.ICCMTimeline;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_teamarea.ICCMTeamArea;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category.ICCMCategory;

/**
 * The plain data of a work item (task, defect …).
 */
public class CCMWorkItemImpl extends CCMBaseImpl implements ICCMWorkItem {

	private static final long serialVersionUID = 1L;

	public CCMWorkItemImpl() {
	}

	/**
	 * @param contextKey the external key of the context the object belongs to
	 * @param recordId its record id in that context
	 */
	public CCMWorkItemImpl(String contextKey, String recordId) {
		setObjexternalcontextcode(contextKey);
		setObjexternalcontentproviderrecordid(recordId);
	}

	/**
	 * @param itemIdentifier the identifier of the item in its tool
	 */
	public CCMWorkItemImpl(String contextKey, String recordId, String itemIdentifier) {
		// Chains to the two-argument constructor so that the context key and record id are set the
		// same way, then sets the identifier; for example, ("ctx", "42", "TASK-7") sets all three.
		this(contextKey, recordId);
		setItemIdentifier(itemIdentifier);
	}

	private ObjectRef itemTypeRef;

	public ObjectRef getItemTypeRef() {
		return itemTypeRef;
	}

	public void setItemTypeRef(ObjectRef itemTypeRef) {
		this.itemTypeRef = itemTypeRef;
	}

	private List<ICOMMComment> comments = new ArrayList<>();

	public List<ICOMMComment> getComments() {
		return comments;
	}

	public void setComments(List<ICOMMComment> comments) {
		this.comments = comments;
	}

	private ICCMTimeline plannedFor;

	public ICCMTimeline getPlannedFor() {
		return plannedFor;
	}

	public void setPlannedFor(ICCMTimeline plannedFor) {
		this.plannedFor = plannedFor;
	}

	private String plannedForName;

	public String getPlannedForName() {
		return plannedForName;
	}

	public void setPlannedForName(String plannedForName) {
		this.plannedForName = plannedForName;
	}

	private ICCMTeamArea teamArea;

	public ICCMTeamArea getTeamArea() {
		return teamArea;
	}

	public void setTeamArea(ICCMTeamArea teamArea) {
		this.teamArea = teamArea;
	}

	private String teamAreaName;

	public String getTeamAreaName() {
		return teamAreaName;
	}

	public void setTeamAreaName(String teamAreaName) {
		this.teamAreaName = teamAreaName;
	}

	private ICCMCategory filedAgainst;

	public ICCMCategory getFiledAgainst() {
		return filedAgainst;
	}

	public void setFiledAgainst(ICCMCategory filedAgainst) {
		this.filedAgainst = filedAgainst;
	}

	private String ownedByName;

	public String getOwnedByName() {
		return ownedByName;
	}

	public void setOwnedByName(String ownedByName) {
		this.ownedByName = ownedByName;
	}

	/**
	 * Creates a list before appending if null was set; for example, setComments(null) followed by
	 * addComments(c) leaves a list with one entry.
	 */
	public void addComments(ICOMMComment comment) {
		if (getComments() == null) {
			setComments(new ArrayList<>());
		}
		getComments().add(comment);
	}
}

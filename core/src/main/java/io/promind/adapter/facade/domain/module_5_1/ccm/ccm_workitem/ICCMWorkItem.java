/*
 * Declares what an adapter reads or writes for a work item on top of the common item data: the
 * item type reference, comments, the planned timeline and the team area each as an object and a
 * name, the category, and the owner's name.
 */
package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_comment.ICOMMComment;
import java.util.List;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_timeline.ICCMTimeline;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_teamarea.ICCMTeamArea;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category.ICCMCategory;

/**
 * The data of a work item (task, defect …) as an adapter reads or writes it.
 */
public interface ICCMWorkItem extends ICCMBase {

	ObjectRef getItemTypeRef();

	void setItemTypeRef(ObjectRef itemTypeRef);

	List<ICOMMComment> getComments();

	void setComments(List<ICOMMComment> comments);

	ICCMTimeline getPlannedFor();

	void setPlannedFor(ICCMTimeline plannedFor);

	String getPlannedForName();

	void setPlannedForName(String plannedForName);

	ICCMTeamArea getTeamArea();

	void setTeamArea(ICCMTeamArea teamArea);

	String getTeamAreaName();

	void setTeamAreaName(String teamAreaName);

	ICCMCategory getFiledAgainst();

	void setFiledAgainst(ICCMCategory filedAgainst);

	String getOwnedByName();

	void setOwnedByName(String ownedByName);

	/**
	 * Appends one comment; the shown implementation first creates the list if it was set to null.
	 */
	void addComments(ICOMMComment comment);
}

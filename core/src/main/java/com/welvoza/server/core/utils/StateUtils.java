package com.welvoza.server.core.utils;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;

import io.promind.adapter.facade.model.CockpitRestDefault;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The state groups objects are filtered and grouped by on boards.
 */
@Component
public class StateUtils {

	/** The state groups (open, in progress, completed, deferred), in this order, titled by their labels (state_statusgroup_&lt;group&gt;). */
	public List<CockpitRestDefault> getStateGroups() {
		List<CockpitRestDefault> groups = new ArrayList<>();
		int sortOrder = 10;
		for (STATE_statusgroup stateGroup : new STATE_statusgroup[] { STATE_statusgroup.OPEN, STATE_statusgroup.INPROGRESS, STATE_statusgroup.COMPLETED,
				STATE_statusgroup.DEFERRED }) {
			CockpitRestDefault group = new CockpitRestDefault();
			group.setId(stateGroup.name());
			group.setTitle(ResourcesUtil.getPropertyValue("state_statusgroup_" + stateGroup.name()));
			group.setSortOrder(sortOrder);
			groups.add(group);
			sortOrder += 10;
		}
		return groups;
	}
}

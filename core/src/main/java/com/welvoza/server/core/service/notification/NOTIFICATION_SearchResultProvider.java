/*
 * Serves two notification searches by first choosing chat channels and then loading all their
 * messages. isQueryAvailable admits only these two query names, and only for fully authenticated
 * sessions; runQuery also returns nothing for users who are not regular users. The query name
 * decides which JPQL picks the channels. One shared message query then reads those channels,
 * optionally limited by "updatedAfter", and hands the list to runQueryFilter for paging and
 * layout.
 */
package com.welvoza.server.core.service.notification;

import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channeltype.CHAT_ChannelType;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The notifications of the signed-in user ($notifications.…): "mynotifications", the messages of the
 * own notification channels (MYNOTIFICATIONS) of the current assignment, and "notificationsForRole",
 * the messages of the channels addressed to the process role roleId when the current assignment holds
 * it; with an "updatedAfter" parameter only those changed since then, newest first.
 */
@Service("notifications_SearchResultProvider")
public class NOTIFICATION_SearchResultProvider implements ICockpitResultsQueryProvider {

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	@Autowired
	private PROCESS_RoleRepository roleRepository;

	@Autowired
	private IPROCESS_RolesServices process_RolesServices;

	@Override
	public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {
		// The name check ignores case here and in runQuery, so "MyNotifications" is served as
		// well.
		return fullAuthenticated && StringUtils.equalsAnyIgnoreCase(queryName, "mynotifications", "notificationsForRole");
	}

	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		List<CHAT_Channel> channels = new ArrayList<>();
		// A user who is not a regular user gets an empty list, not an error, and no query runs.
		if (!userContext.isRegularUser()) {
			return new ArrayList<>();
		}
		if (StringUtils.equalsIgnoreCase(queryName, "mynotifications")) {
			ORGANIZATION_Assignment assignment = userContext.getCurrentAssignment();
			if (assignment != null) {
				// The join to channelmembers is a LEFT JOIN so that a channel with no members
				// still matches when the assignment is its admin. DISTINCT removes the duplicate
				// rows the join makes, one per member.
				channels = entityManager.createQuery("SELECT DISTINCT c FROM CHAT_Channel c LEFT JOIN c.channelmembers m"
						+ " WHERE c.channeltype = :type AND (m = :assignment OR c.channeladmin = :assignment)", CHAT_Channel.class)
						.setParameter("type", CHAT_ChannelType.MYNOTIFICATIONS).setParameter("assignment", assignment).getResultList();
			}
		} else if (StringUtils.equalsIgnoreCase(queryName, "notificationsForRole")) {
			// A missing roleId, or no current assignment, leaves role null, so no channels are
			// searched and the result is empty.
			String roleId = search != null ? search.getAnyValueForAsString("roleId") : null;
			PROCESS_Role role = userContext.getCurrentAssignmentId() != null ? roleRepository.getByIdSkipAclCheck(roleId) : null;
			// only a role the current assignment holds, directly or through its employment position
			if (role != null && process_RolesServices.hasCurrentAssignmentAnyRoleOf(List.of(role))) {
				// This filters on the roleId string from the search. That string is the same id
				// the role was loaded and checked with just above.
				channels = entityManager.createQuery("SELECT DISTINCT c FROM CHAT_Channel c JOIN c.channelmembersroles r WHERE r.id = :roleId", CHAT_Channel.class)
						.setParameter("roleId", roleId).getResultList();
			}
		} else {
			// Any other query name returns an empty list before any message query is built.
			return new ArrayList<>();
		}
		List<COMM_Message> messages = new ArrayList<>();
		// When no channels were found, the message query is skipped and an empty list still goes
		// to runQueryFilter.
		if (!channels.isEmpty()) {
			Object updatedAfter = search != null ? search.getParamValueFor("updatedAfter") : null;
			// The "after" condition is added only when the parameter is present. Its binding below
			// must stay under the same test, because JPA rejects setting a parameter that the
			// query does not contain.
			String jpql = "SELECT m FROM COMM_Message m WHERE m.inChannel IN :channels" + (updatedAfter != null ? " AND m.objlastmodified >= :after" : "")
					+ " ORDER BY m.objcreation DESC";
			TypedQuery<COMM_Message> query = entityManager.createQuery(jpql, COMM_Message.class).setParameter("channels", channels);
			if (updatedAfter != null) {
				Date after = DateUtils.getLastModifiedFromQuery(updatedAfter, -30);
				query.setParameter("after", after);
			}
			messages = query.getResultList();
		}
		// Every matching message is loaded here, and the startIndex and pageSize window is cut
		// only inside runQueryFilter.
		return cockpitRestDefaultUtils.runQueryFilter(messages, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
	}
}

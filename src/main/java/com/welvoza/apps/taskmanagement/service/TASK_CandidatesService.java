/*
 * Collects the candidates a process task can be offered to, as ObjectRef entries for the process
 * designer. Users come from organization assignments that have both a username and an employment
 * position key. Groups come from process roles that have an external key, and each such role gives
 * two entries. getAllCandidates joins both lists, users first. Both repositories are read with
 * FIND_INTERNAL access.
 */
package com.welvoza.apps.taskmanagement.service;

import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.utils.BeanUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("task_CandidateService")
@Transactional
public class TASK_CandidatesService {

	@Autowired
	private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;

	@Autowired
	private PROCESS_RoleRepository pROCESS_RoleRepository;

	@Autowired
	private IPROCESS_RolesServices process_RolesServices;

	@Autowired
	private BeanUtils beanUtils;

	/**
	 * Callers that show this list get all user entries before all group entries, and nothing is
	 * de-duplicated.
	 */
	public List<ObjectRef> getAllCandidates() {

		List<ObjectRef> candidates = Lists.newArrayList();
		candidates.addAll(getCandidatesUser());
		candidates.addAll(getCandidateGroups());

		return candidates;
	}

	public List<ObjectRef> getCandidatesUser() {

		List<ObjectRef> candidatesList = Lists.newArrayList();

		// Assignments that lack a user, a username, a position or a position key are skipped
		// without an error.
		for (ORGANIZATION_Assignment assignmentEntry : oRGANIZATION_AssignmentRepository.find(AccessFor.FIND_INTERNAL)) {

			if (assignmentEntry != null && assignmentEntry.getIsUser() != null && StringUtils.isNotBlank(assignmentEntry.getIsUser().getUsername())
					&& assignmentEntry.getEmploymentPosition() != null && StringUtils.isNotBlank(assignmentEntry.getEmploymentPosition().getObjexternalkey())) {

				String name = assignmentEntry.getObjname();
				// The value joins username and position key with "@", so user "user1" in position
				// "POS1" gives "user1@POS1"; the display name is the assignment's own name.
				String value = assignmentEntry.getIsUser().getUsername() + "@" + assignmentEntry.getEmploymentPosition().getObjexternalkey();

				ObjectRef ref = new ObjectRef();
				ref.setCockpitId(assignmentEntry.getId());
				ref.setObjname(name);
				ref.setObjexternalkey(value);
				ref.setSelfClass("module_1_1-organization-organization_assignment");

				candidatesList.add(ref);

			}
		}
		return candidatesList;
	}

	public List<ObjectRef> getCandidateGroups() {

		List<ObjectRef> candidateGroupsList = Lists.newArrayList();

		// The localized USER_Login text is read once and reused in every role's label.
		String suffix = " " + ResourcesUtil.getPropertyValue("USER_Login");

		for (PROCESS_Role processRoleEntry : pROCESS_RoleRepository.find(AccessFor.FIND_INTERNAL)) {

			if (processRoleEntry != null && StringUtils.isNotBlank(processRoleEntry.getObjexternalkey())) {

				List<IPROCESS_Role> process_RolesList = Lists.newArrayList();
				process_RolesList.add(processRoleEntry);
				// The single role is wrapped in a list because the roles service takes a
				// collection. The number of assignments it returns is the holder count shown in
				// the label, so a role with 3 holders gets " (3 " plus the suffix text plus ")".
				int matchesForRole = process_RolesServices.getAssignmentsForRoles(process_RolesList).size();
				String nameSuffix = " (" + matchesForRole + suffix + ")";

				// one entry for the current company, one for the process owner company
				ObjectRef ref = new ObjectRef();
				ref.setCockpitId(processRoleEntry.getId());
				ref.setObjname(processRoleEntry.getObjname() + nameSuffix + " @ Current Company");
				// Context key and identifier are copied only when the role has a content-provider
				// context; otherwise they stay unset on the reference.
				if (processRoleEntry.getObjexternalcontentprovidercontext() != null) {
					ref.setContextKey(processRoleEntry.getObjexternalcontentprovidercontext().getObjexternalkey());
					ref.setContextIdentifier(processRoleEntry.getObjexternalcontentproviderrecordid());
				}
				// The current-company entry is keyed by the role's bean identifier, while the
				// process-owner entry below builds its key from the role's external key.
				ref.setObjexternalkey(beanUtils.getObjectIdentifier(processRoleEntry));
				ref.setSelfClass(CockpitAdapterConverter.getAdapterEndpointName(processRoleEntry));

				candidateGroupsList.add(ref);

				ref = new ObjectRef();
				ref.setCockpitId(processRoleEntry.getId());
				ref.setObjname(processRoleEntry.getObjname() + " @ Process Owner Company");
				if (processRoleEntry.getObjexternalcontentprovidercontext() != null) {
					ref.setContextKey(processRoleEntry.getObjexternalcontentprovidercontext().getObjexternalkey());
					ref.setContextIdentifier(processRoleEntry.getObjexternalcontentproviderrecordid());
				}
				// The literal text ${processOwnerAssignmentId} is kept in the key, so role key
				// "REVIEWER" becomes "REVIEWER@${processOwnerAssignmentId}"; this entry's label
				// carries no holder count.
				ref.setObjexternalkey(processRoleEntry.getObjexternalkey() + "@${processOwnerAssignmentId}");
				ref.setSelfClass(CockpitAdapterConverter.getAdapterEndpointName(processRoleEntry));

				candidateGroupsList.add(ref);

			}
		}
		return candidateGroupsList;
	}
}

/*
 * Builds the candidate list from every organization assignment in the repository. Each assignment
 * with a named user and a keyed employment position becomes an ObjectRef. Its external key joins
 * the username and the position key with "@".
 */
package com.welvoza.apps.processmgmt.service;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Candidates Service
 */
@Service("process_CandidateService")
@Transactional
public class PROCESS_CandidatesService {

    @Autowired
    private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;

    public List<ObjectRef> getCandidates() {
        List<ObjectRef> candidatesList = Lists.newArrayList();
        // Loads all assignments with no filter. The selection below happens in memory.
        List<ORGANIZATION_Assignment> candidates = oRGANIZATION_AssignmentRepository.find();
        for(ORGANIZATION_Assignment assignmentEntry : candidates) {
            // Skips null entries, entries without a user or with a blank username, and entries
            // without a position or with a blank position key. Only complete pairs yield a value.
            if (assignmentEntry != null 
                && assignmentEntry.getIsUser() != null
                && (StringUtils.isNotBlank(
                    assignmentEntry.getIsUser().getUsername()))
                && assignmentEntry.getEmploymentPosition() != null
                && (StringUtils.isNotBlank(
                    assignmentEntry.getEmploymentPosition().getObjexternalkey()))
            ) {
                String name = 
                        assignmentEntry.getObjname();
                // For example, username "user1" and position key "POS1" give "user1@POS1".
                String value = 
                        assignmentEntry.getIsUser().getUsername()
                        + "@"
                        + assignmentEntry.getEmploymentPosition().getObjexternalkey();

                ObjectRef ref = new ObjectRef();
                     ref.setCockpitId(assignmentEntry.getId());
                     ref.setObjname(name);
                     ref.setObjexternalkey(value);
                     // Records the adapter endpoint name of the assignment's class so the
                     // reference can be resolved later.
                     ref.setSelfClass(CockpitAdapterConverter.getAdapterEndpointName(assignmentEntry));
                candidatesList.add(ref);
            }
        }

        // Returns an empty list when no assignment qualifies.
        return candidatesList;
    }
}

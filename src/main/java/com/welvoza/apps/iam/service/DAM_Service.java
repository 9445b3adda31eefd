/*
 * Looks up DAM identities and the data tied to them: training instructions, the skills those
 * instructions give, and the organization assignments of the identity's persons. getIdentityByRef
 * turns an identity, ObjectRef or string into an identity. getSkillsForIdentity builds on
 * getInstructionsForIdentity, while assignmentsForIdentity uses a named query instead of a
 * repository.
 */
package com.welvoza.apps.iam.service;

import com.welvoza.server.core.domain.module_1_1.dam.dam_instruction.DAM_Instruction;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_instruction.IDAM_Instruction;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_module.ITALENT_Module;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill.ITALENT_Skill;
import com.welvoza.server.core.repository.module_1_1.dam.dam_identity.DAM_IdentityRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_instruction.DAM_InstructionRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service( "dam_Service" )
public class DAM_Service implements IDAM_Service {

    private final static Logger LOGGER	= LoggerFactory.getLogger( DAM_Service.class );

    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private DAM_IdentityRepository dAM_IdentityRepository;

    @Autowired
    private DAM_InstructionRepository dAM_InstructionRepository;

    @Autowired
    private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;

    /**
     * An IDAM_Identity is returned as it is. An ObjectRef or String is looked up by id without an
     * ACL check. Null input returns null.
     */
    @Override
    public IDAM_Identity getIdentityByRef(Object idOrRef){
        IDAM_Identity identity = null;
        if(idOrRef != null) {
            if (idOrRef instanceof IDAM_Identity) {
                identity = (IDAM_Identity) idOrRef;
            } else if (idOrRef instanceof ObjectRef) {
                identity = dAM_IdentityRepository.getByIdSkipAclCheck((ObjectRef) idOrRef);
            } else if (idOrRef instanceof String) {
                identity = dAM_IdentityRepository.getByIdSkipAclCheck(idOrRef.toString());
            }
            // Fallback for ids that find nothing and for other input types. For example, an
            // Integer 42 is tried as external key or object ref "42".
            if (identity == null) {
                identity = dAM_IdentityRepository.getByExternalKeyOrObjectRef(idOrRef.toString());
            }
        }
        return identity;
    }

    @Override
    public List<IDAM_Instruction> getInstructionsForIdentity(IDAM_Identity identity) {
        // The example object is passed to find with forIdentity as the only field set here, using
        // internal find access.
        DAM_Instruction instructionExample = new DAM_Instruction(false);
        instructionExample.setForIdentity(identity);

        List<DAM_Instruction> instructions = dAM_InstructionRepository.find(instructionExample, AccessFor.FIND_INTERNAL);
        List<IDAM_Instruction> instructionsList = Lists.newArrayList();
        // Copies into a list of the interface type, because List<DAM_Instruction> cannot be
        // assigned to List<IDAM_Instruction>.
        for(DAM_Instruction instruction : instructions) {
            instructionsList.add(instruction);
        }
        return instructionsList;
    }

    @Override
    public List<ITALENT_Skill> getSkillsForIdentity(IDAM_Identity identity){
        List<ITALENT_Skill> skills = Lists.newArrayList();

        // Skills are gathered without removing duplicates, so a skill reached both directly and
        // through a module appears twice.
        for(IDAM_Instruction instruction : this.getInstructionsForIdentity(identity)) {
            skills.addAll(instruction.getAquiredSkills());
            if (instruction.getFromModules() != null) {
                for (ITALENT_Module module : instruction.getFromModules()) {
                    skills.addAll(module.getAcquiredSkills());
                }
            }
        }
        return skills;
    }


    @Override
    @Transactional(readOnly = true)
    public List<IORGANIZATION_Assignment> assignmentsForIdentity(IDAM_Identity identity){
        List<IORGANIZATION_Assignment> assignments = Lists.newArrayList();
        // A null identity gives an empty list and a warning.
        if(identity != null) {
            // Merges the single identityPerson with the identityPersons collection. A person found
            // in both is added twice.
            List<ICRM_Person> personsList = Lists.newArrayList();
            if (identity.getIdentityPerson() != null) {
                personsList.add(identity.getIdentityPerson());
            }
            if (!identity.getIdentityPersons().isEmpty()) {
                personsList.addAll(identity.getIdentityPersons());
            }
            if (!personsList.isEmpty()) {
                Map<String, Object> params = Maps.newHashMap();
                params.put("personObjects", personsList);
                // The merged persons are passed as the personObjects parameter, and the query
                // result replaces the empty list.
                assignments = base_QueryService.runNamedQuery("organization_assignment.assignmentsForPersons", params);
            } else {
                // With no persons, the empty list is returned after this warning.
                LOGGER.warn("Identity by ref {} does not have person objects assigned", identity);
            }
        } else {
            LOGGER.warn("Identity by ref {} not found", identity);
        }
        return assignments;
    }

}

/*
 * Reports, for one identity, whether it holds each skill required by the objects passed in, and
 * when that skill runs out. The identity comes from the identity service and the required skills
 * from the facility service. Each required skill is matched against every skill the identity's
 * instructions grant, whether directly or through the instruction's training modules.
 */
package com.welvoza.apps.roles.service;

import com.welvoza.apps.facility.service.IFACILITY_PublicService;
import com.welvoza.apps.iam.service.IDAM_Service;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_instruction.IDAM_Instruction;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_module.ITALENT_Module;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill.ITALENT_Skill;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.talent.talent_skill.ITALENTSkill;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.SkillWithDetails;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "talent_PublicService")
@Transactional
public class TALENT_PublicService extends CockpitPublicServiceBase implements IContextHelp
{

    /** The Constant serialVersionUID */
    private static final long         serialVersionUID = 1L;
    @Autowired
    private IFACILITY_PublicService   facility_PublicService;
    @Autowired
    private IDAM_Service              dam_Service;

    public Help getHelp()
    {
        return null;
    }

    /**
     * An unknown identity, or no required skills, still returns a response, with an empty list as
     * its result.
     */
    public CockpitHttpResponse<List<SkillWithDetails>> getRequiredSkillsForIdentity(Object identityRefOrId, Object... sillsForList)
    {
        final List<SkillWithDetails>           skillsWithDetails = Lists.newArrayList();
        final IDAM_Identity                    identity          = this.dam_Service.getIdentityByRef(identityRefOrId);

        if (identity != null)
        {
            final ObjectRef            identityRef = ObjectRefUtils.newRef(identity);
            final List<ITALENTSkill>   requiredSkills = this.facility_PublicService.getRequiredSkills(sillsForList);
            final List<IDAM_Instruction> instructionsForIdentity = this.dam_Service.getInstructionsForIdentity(identity);

            // The loops compare each required skill with every acquired skill of every
            // instruction, so the work grows with the product of those counts.
            if (requiredSkills != null && !requiredSkills.isEmpty()) {
                for (final ITALENTSkill requiedSkill : requiredSkills)
                {
                    boolean   hasSkill = false;
                    Date      skillExpires = null;
                    final SkillWithDetails skillWithDetails = new SkillWithDetails();
                    skillWithDetails.setSkill(requiedSkill);
                    skillWithDetails.setIdentityRef(identityRef);
                    for (final IDAM_Instruction instruction : instructionsForIdentity)
                    {
                        final List<ITALENT_Skill> instructionSkillList = Lists.newArrayList();
                        instructionSkillList.addAll(instruction.getAquiredSkills());
                        // skills can be also aquired from Trainings too
                        // this are the modileTypes
                        for (final ITALENT_Module talentModule : instruction.getFromModules())
                        {
                            instructionSkillList.addAll(talentModule.getAcquiredSkills());
                        }
                        for (final ITALENT_Skill skillForIdentity : instructionSkillList)
                        {
                            // Acquired skills are matched by their id against the required skill's
                            // cockpit id.
                            if (StringUtils.equals(skillForIdentity.getId(), requiedSkill.getCockpitId()) )
                            {
                                // we have the skill. now check expiry date
                                if (skillForIdentity.getValidDays() != null)
                                {
                                    // A dated match expires validDays after the instruction date.
                                    // Across all matches, the latest expiry is kept and reported.
                                    final Date expires = DateUtils.addDays(instruction.getInstructionDate(), skillForIdentity.getValidDays());
                                    if (skillExpires == null || DateUtils.isAfterDate(expires, skillExpires))
                                    {
                                        skillExpires = expires;
                                    }
                                    // an expired skill keeps any earlier valid match
                                    if (!DateUtils.isAfterDate(DateUtils.now(), expires))
                                    {
                                        hasSkill = true;
                                    }
                                }
                                else
                                {
                                    // An undated match counts as held without setting an expiry,
                                    // so hasSkill can be true while the expiry stays null.
                                    hasSkill = true;
                                }
                            }
                        }
                    }
                    skillWithDetails.setHasSkill(hasSkill);
                    skillWithDetails.setExpiry(skillExpires);
                    skillsWithDetails.add(skillWithDetails);
                }
            }
        }
        // The response is always created and carries the list, even when it is empty.
        final CockpitHttpResponse<List<SkillWithDetails>>          result = new CockpitHttpResponse<List<SkillWithDetails>>();
        result.setResult(skillsWithDetails);

        return result;

    }

}

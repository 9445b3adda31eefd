/*
 * Fills a project-side target object in place from a CCM source object and hands back that same
 * target. It covers four source/target pairings: work item to work package, timeline to timeline,
 * team area to team, and team member to member. The first branch whose source and target types
 * both match is the one that runs. The work item branch is the only one that reads other entities:
 * it resolves the linked timeline and team through the data-exchange service before setting any
 * field. A pairing that matches no branch is logged as an error, and the target comes back
 * untouched.
 */
package com.welvoza.apps.projecttracking.converter;

import com.welvoza.apps.dataexchange.service.DATAEXCHANGE_EntityService;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.ICockpitConverter;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_timeline.PROJECT_Timeline;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_timeline.IPROJECT_Timeline;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teamarea.ICCM_TeamArea;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teammember.ICCM_TeamMember;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_timeline.ICCM_Timeline;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Converter for converting from CCM_WorkItem to Project Workpackage,
 * from CCM_TimeLine to PROJECT_TimeLine and from CCM_Team to PROJECT_Team.
 */
@Service("project_WorkItemConverter")
@Transactional
public class PROJECT_WorkItemConverter implements ICockpitConverter {

    /**
     * Maps CCM references to their project-side counterparts within a content provider context;
     * only the work item branch calls it.
     */
    @Autowired private DATAEXCHANGE_EntityService dataexchange_EntityService;

    /**
     * Both the source and the target type must match a branch, so a valid source paired with the
     * wrong target, such as a work item with a team, falls through to the error branch.
     */
    @Override
    public <T> T convert(final Object sourceInstance, final T targetInstance){
        if(sourceInstance instanceof ICCM_WorkItem && targetInstance instanceof  IPROJECT_WorkPackage){

            final ICCM_WorkItem ccm_WorkItemInstance = (ICCM_WorkItem)sourceInstance;
            final IPROJECT_WorkPackage project_WorkPackageInstance = (IPROJECT_WorkPackage)targetInstance;

            // The planned-for timeline is looked up in the work package's own content provider
            // context, so that context must already be set on the target before convert is called.
            // The result is cast to the concrete PROJECT_Timeline class, not just the interface.
            final IPROJECT_Timeline project_WorkpackageTimeline =  (PROJECT_Timeline)this.dataexchange_EntityService.getInstanceForContentProvider(ccm_WorkItemInstance.getPlannedFor(),
                                                                    project_WorkPackageInstance.getObjexternalcontentprovidercontext());
            // The team area is resolved to a project team the same way, through the same content
            // provider context as the timeline.
            final IPROJECT_Team project_Team = (PROJECT_Team)this.dataexchange_EntityService.getInstanceForContentProvider(ccm_WorkItemInstance.getTeamArea(),
                                                    project_WorkPackageInstance.getObjexternalcontentprovidercontext());

            // Only the subject strings and the two resolved links are copied here; the work
            // package's other fields keep their current values.
            project_WorkPackageInstance.setSubjectMLString_de(ccm_WorkItemInstance.getSubjectMLString_de());
            project_WorkPackageInstance.setSubjectMLString_en(ccm_WorkItemInstance.getSubjectMLString_en());
            project_WorkPackageInstance.setPlannedFor(project_WorkpackageTimeline);
            project_WorkPackageInstance.setResponsibleteam(project_Team);

        }
        else if(sourceInstance instanceof ICCM_Timeline && targetInstance instanceof IPROJECT_Timeline){
            final ICCM_Timeline ccm_TimeLineInstance = (ICCM_Timeline)sourceInstance;
            IPROJECT_Timeline project_Timeline = (IPROJECT_Timeline)targetInstance;;

            project_Timeline.setSubjectMLString_de(ccm_TimeLineInstance.getSubjectMLString_de());
            project_Timeline.setSubjectMLString_en(ccm_TimeLineInstance.getSubjectMLString_en());
            project_Timeline.setDescriptionMLString_de(ccm_TimeLineInstance.getDescriptionMLString_de());
            project_Timeline.setDescriptionMLString_en(ccm_TimeLineInstance.getDescriptionMLString_en());
            // The range bounds are copied as given, and the code does not check that the start
            // lies before the end.
            project_Timeline.setTimelinedurationRangeFrom(ccm_TimeLineInstance.getTimelinedurationRangeFrom());
            project_Timeline.setTimelinedurationRangeTo(ccm_TimeLineInstance.getTimelinedurationRangeTo());
        }
        else if(sourceInstance instanceof ICCM_TeamArea && targetInstance instanceof IPROJECT_Team){
            final ICCM_TeamArea ccm_TeamAreaInstance = (ICCM_TeamArea)sourceInstance;
            final IPROJECT_Team project_TeamInstance = (IPROJECT_Team)targetInstance;

            // Only the German and English subject strings carry over for teams; nothing else is
            // set.
            project_TeamInstance.setSubjectMLString_de(ccm_TeamAreaInstance.getSubjectMLString_de());
            project_TeamInstance.setSubjectMLString_en(ccm_TeamAreaInstance.getSubjectMLString_en());
        }
        else if(sourceInstance instanceof ICCM_TeamMember && targetInstance instanceof IPROJECT_Member){
            final ICCM_TeamMember ccm_TeamMemberInstance = (ICCM_TeamMember)sourceInstance;
            final IPROJECT_Member project_MemberInstance = (IPROJECT_Member)targetInstance;

            // Members likewise get only the two subject strings.
            project_MemberInstance.setSubjectMLString_de(ccm_TeamMemberInstance.getSubjectMLString_de());
            project_MemberInstance.setSubjectMLString_en(ccm_TeamMemberInstance.getSubjectMLString_en());
        }
        else {
           // The error code takes the simple class names of both objects as parameters; the target
           // is returned unchanged afterwards.
           CockpitLogging.addError("DTXV0000003",new String[]{sourceInstance.getClass().getSimpleName(),targetInstance.getClass().getSimpleName()});
        }
        // The caller gets back the very instance it passed in, now mutated, in every branch.
        return targetInstance;
    }

}

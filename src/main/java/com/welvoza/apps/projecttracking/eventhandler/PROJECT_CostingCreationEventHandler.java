/*
 * Links a newly created costing entry to a project when an instance-creation event carries one.
 * The project is taken from a work package in the same event map if one is present, and otherwise
 * from a project in that map. Events with no costing entry, or with neither a work package nor a
 * project, leave everything unchanged.
 */
package com.welvoza.apps.projecttracking.eventhandler;

import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.event.CockpitEventMapHandler;
import com.welvoza.server.core.event.CockpitOnInstanceCreationEvent;
import com.welvoza.server.core.event.EventMap;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("project_CostingCreationEventHandler")
@Transactional
public class PROJECT_CostingCreationEventHandler implements ApplicationListener<CockpitOnInstanceCreationEvent>
{
    @Override
    public void onApplicationEvent(CockpitOnInstanceCreationEvent event)
    {
        // Creation events whose source is not an EventMap are ignored completely.
        if( event.getSource() != null && event.getSource() instanceof EventMap)
        {
                EventMap eventMap = (EventMap) event.getSource();
                // Nothing further happens unless the created map contains a costing entry.
                PROJECT_CostingEntry project_CostingEntryInstance = CockpitEventMapHandler.getObject( eventMap, PROJECT_CostingEntry.class);
                if( project_CostingEntryInstance != null )
                {
                    PROJECT_WorkPackage project_WorkPackageInstance = CockpitEventMapHandler.getObject( eventMap, PROJECT_WorkPackage.class);
                    PROJECT_Project project_ProjectInstance = CockpitEventMapHandler.getObject( eventMap, PROJECT_Project.class);

                    // The work package takes priority. If the map holds work package W (belonging
                    // to project A) and also project B, the entry is linked to A, not B.
                    if(project_WorkPackageInstance != null) {
                        project_CostingEntryInstance.setCostingForProject(project_WorkPackageInstance.getProject());
                    }
                    else if( project_ProjectInstance != null ) {
                        project_CostingEntryInstance.setCostingForProject( project_ProjectInstance );
                    }
                }
        }
    }
}

/*
 * Reacts to instance-creation events in one of two ways. If the event map holds a KPI calculation
 * result entry, its calculation context becomes the id of the work package or, failing that, of
 * the project. Otherwise, a work package and a project arriving together are linked. A map
 * containing a KPI entry therefore never links its work package to its project.
 */
package com.welvoza.apps.projecttracking.eventhandler;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.event.CockpitEventMapHandler;
import com.welvoza.server.core.event.CockpitOnInstanceCreationEvent;
import com.welvoza.server.core.event.EventMap;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("project_KpiOnCreationEventHandler")
@Transactional
public class PROJECT_KpiOnCreationEventHandler implements ApplicationListener<CockpitOnInstanceCreationEvent>
{
    @Override
    public void onApplicationEvent(CockpitOnInstanceCreationEvent event)
    {
        // Creation events whose source is not an EventMap are skipped.
        if( event.getSource() != null && event.getSource() instanceof EventMap)
        {
                EventMap eventMap = (EventMap) event.getSource();
                KPI_CalculationResultEntry kpi_CalculationResultEntryInstance = CockpitEventMapHandler.getObject( eventMap, KPI_CalculationResultEntry.class);

                // Both lookups are done up front because both branches use them; either one may be
                // null.
                PROJECT_WorkPackage project_WorkPackageInstance = CockpitEventMapHandler.getObject( eventMap, PROJECT_WorkPackage.class);
                PROJECT_Project project_ProjectInstance = CockpitEventMapHandler.getObject( eventMap, PROJECT_Project.class);

                // The presence of a KPI entry decides which branch runs, whatever else the map
                // contains.
                if(kpi_CalculationResultEntryInstance != null) {

                    if(project_WorkPackageInstance != null) {
                        // The work package id wins. With work package id 42 and project id 7 both
                        // in the map, the context becomes 42. With neither present, the context is
                        // left unset.
                        kpi_CalculationResultEntryInstance.setCalcValueContext(project_WorkPackageInstance.getId());
                    }
                    else if(project_ProjectInstance != null) {
                        kpi_CalculationResultEntryInstance.setCalcValueContext(project_ProjectInstance.getId());
                    }
                }
                else
                {
                    // This link is made only when both objects are present; a map with just one of
                    // them changes nothing.
                    if(project_WorkPackageInstance != null && project_ProjectInstance != null)
                    {
                        project_WorkPackageInstance.setProject(project_ProjectInstance);
                    }
                }
        }
    }
}

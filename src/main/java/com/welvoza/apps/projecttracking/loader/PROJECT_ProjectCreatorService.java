/*
 * Supplies field values to the loader by name. For a work package, it returns the owning project's
 * number or name, or a costing value for one category computed by PROJECT_ProjectService. Any
 * other object, or any unknown name, yields an empty string.
 */
package com.welvoza.apps.projecttracking.loader;

import com.welvoza.apps.projecttracking.service.PROJECT_ProjectService;
import com.welvoza.server.core.ICockpitLoaderDataProvider;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("project_ProjectCreatorService")
public class PROJECT_ProjectCreatorService implements ICockpitLoaderDataProvider {
  
  @Autowired
  private PROJECT_ProjectService project_ProjectService;
  
  @Override
  public Object genericGet(ICockpitPersistable objInstance, String getMethodName) {
    // The empty string is returned both for objects that are not work packages and for
    // unrecognised names.
    Object value = "";
    
    if (objInstance instanceof PROJECT_WorkPackage) {
      PROJECT_WorkPackage project_Workpackage = (PROJECT_WorkPackage) objInstance;
      
      // The work package must have a project, or the projectNumber and projectName cases throw
      // NullPointerException; getMethodName must also be non-null for the switch.
      PROJECT_Project project_Project = project_Workpackage.getProject();
      
      switch (getMethodName) {
        case "projectNumber":
          value = project_Project.getCurrentnumber();
          break;
        case "projectName":
          value = project_Project.getSubjectMLString();
          break;
        case "budget_planned":
          // The planned values are looked up by category key: "BUDGET_PLANNED" for budget and
          // "MANDAYS_PLANNED" for man-days.
          value = project_ProjectService.getCostingValueByCategoryValue(project_Workpackage, "BUDGET_PLANNED");
          break;
        case "md_planned":
          value = project_ProjectService.getCostingValueByCategoryValue(project_Workpackage, "MANDAYS_PLANNED");
          break;
        default:
          break;
        
      }
      
    }
    
    return value;
  }
  
}

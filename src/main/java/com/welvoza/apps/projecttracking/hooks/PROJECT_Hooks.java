/*
 * Runs when a project, milestone, delivery object or work package is created or updated. On
 * create, a project object other than a project itself that is made from a source object stores
 * the source's id in its security inheritance field. Failing that, a work package made from a
 * milestone is linked to that milestone. On update, each of the four types is saved and flushed,
 * then gets a prefixed item identifier from HookUtils if it has none yet.
 */
package com.welvoza.apps.projecttracking.hooks;

import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_base.IPROJECT_Base;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject.IPROJECT_DeliveryObject;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.HookUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.utils.StringUtils;
import io.promind.utils.model.DiffList;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class PROJECT_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook {
  
  @Autowired
  private HookUtils hookUtils;
  @Autowired
  private ClassManager classManager;
  
  public PROJECT_Hooks() {
    
  }
  
  @Override
  public int getSortOrder() {
    return 10;
  }
  
  @Override
  public List<Class<?>> getObjectHookFor() {
    // These are the entity classes the hook is registered for; onUpdate tests for the same four
    // types through their interfaces, so adding a type here does nothing there unless a matching
    // branch is added.
    List<Class<?>> hookForClasses = Lists.newArrayList();
    hookForClasses.add(PROJECT_Project.class);
    hookForClasses.add(PROJECT_Milestone.class);
    hookForClasses.add(PROJECT_DeliveryObject.class);
    hookForClasses.add(PROJECT_WorkPackage.class);
    
    return hookForClasses;
  }
  
  @Override
  public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
    // Applies to any IPROJECT_Base except a project, and only when there is a source object; a
    // project created from a source therefore keeps its own security settings.
    if(targetObject!=null && (targetObject instanceof IPROJECT_Base) && (sourceObject!= null) && ! (targetObject instanceof IPROJECT_Project)) {
      IPROJECT_Base instance = (IPROJECT_Base) targetObject;
      // The new object records the id of the object it was created from in secinheritfrom.
      instance.setSecinheritfrom(sourceObject.getId());
    }
    else if(targetObject!=null && (targetObject instanceof IPROJECT_WorkPackage) && (sourceObject!= null) && (sourceObject instanceof IPROJECT_Milestone)){
      // This branch is checked only when the first condition does not hold, and it needs both a
      // work package target and a milestone source.
      IPROJECT_WorkPackage instance = (IPROJECT_WorkPackage) targetObject;
      IPROJECT_Milestone milestone = (IPROJECT_Milestone) sourceObject;
      
      instance.setMilestone(milestone);
    }
  }
  
  @Override
  public void onUpdate(IBASE_Object targetObject, DiffList diffList) {
    String formatPrefix = null;
    IBASE_ObjectML instance = null;
    String className = null;
    if (targetObject != null) {
      // The first matching interface wins, so the order of these checks decides the prefix for an
      // object that matches more than one.
      if (targetObject instanceof IPROJECT_DeliveryObject) {
        // The cast requires each of these types to also implement IBASE_ObjectML; otherwise it
        // throws ClassCastException.
        instance = (IBASE_ObjectML) targetObject;
        className = PROJECT_DeliveryObject.class.getSimpleName();
        formatPrefix = "DO-";
      } else if (targetObject instanceof IPROJECT_Project) {
        instance = (IBASE_ObjectML) targetObject;
        className = PROJECT_Project.class.getSimpleName();
        formatPrefix = "P-";
      } else if (targetObject instanceof IPROJECT_Milestone) {
        instance = (IBASE_ObjectML) targetObject;
        className = PROJECT_Milestone.class.getSimpleName();
        formatPrefix = "MS-";
      } else if (targetObject instanceof IPROJECT_WorkPackage) {
        instance = (IBASE_ObjectML) targetObject;
        className = PROJECT_WorkPackage.class.getSimpleName();
        formatPrefix = "WP-";
      }
    }
    // Any other object type leaves the prefix null, so it is neither saved nor numbered here.
    if (formatPrefix != null && instance != null) {
      // The save and flush happen on every qualifying update, whether or not an identifier is
      // assigned afterwards.
      classManager.saveAndFlush(instance);
      // assign an identifier such as "P-<year>-<number>" when none is set yet
      if(StringUtils.isBlank(instance.getItemIdentifier())) { 
        // The prefix is prepended to this format, for example "WP-${year}-${number3digits}" for a
        // work package. HookUtils receives the simple class name, such as "PROJECT_WorkPackage",
        // and fills in the placeholders.
        String format = "${year}-${number3digits}";
        
        hookUtils.updateItemIdentifier(instance, className, formatPrefix + format);
        
      }
    }
  }
  
}

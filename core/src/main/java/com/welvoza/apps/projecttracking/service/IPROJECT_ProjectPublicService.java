package com.welvoza.apps.projecttracking.service;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;

import java.util.List;

/**
 * The project tracking services other parts use (bean project_ProjectPublicService): costing
 * entries of a category, and the costing entry category of a costing category.
 */
public interface IPROJECT_ProjectPublicService {

	/** The entries of the list whose costing entry category is of the given costing category. */
	List<IPROJECT_CostingEntry> getCostentryByType(List<? extends IPROJECT_CostingEntry> costEntriesList, PROJECT_CostingCategory category);

	/** The costing entry category of the costing category with these names, made when there is none. */
	IPROJECT_CostingEntryCategory getCostingEntryCategoryForType(PROJECT_CostingCategory costingCategory, String nameDE, String nameEN);

	/** The work packages of a project, timeline or team. */
	List<PROJECT_WorkPackage> getWorkpackages(IBASE_Object base_ObjectInstance);

	/** The KPI goals of a project. */
	List<KPI_Goal> getKpiGoalsForProject(IBASE_Object base_ObjectInstance);

	/** The costing value of the work package in the costing category of that name. */
	String getCostingValueByCategory(IPROJECT_WorkPackage project_Workpackage, String costingCategoryName);

	/** The work packages tagged with any of the tags of these comma-separated external keys. */
	List<IBASEObject> workpackagesForTag(String tagExternalKeys);
}

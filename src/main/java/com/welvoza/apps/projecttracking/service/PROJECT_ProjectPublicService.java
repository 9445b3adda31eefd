/*
 * Serves project data through a transactional Spring service: work packages, KPI goals and costing
 * values are handed straight to PROJECT_ProjectService. Work packages for tags are found in two
 * steps. Comma-separated tag external keys are resolved to tag entities by one named query, and a
 * second named query uses those entities to find work packages, which are then converted to
 * adapter objects. Costing entries are filtered in memory by their costing category. A costing
 * entry category for a costing category is looked up and, if none exists, created and saved.
 */
package com.welvoza.apps.projecttracking.service;

import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.repository.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategoryRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("project_ProjectPublicService")
@Transactional
public class PROJECT_ProjectPublicService extends CockpitPublicServiceBase implements IPROJECT_ProjectPublicService {

	private static final long serialVersionUID = 1L;

	@Autowired
	private BASE_QueryService base_QueryService;	

	@Autowired
	private PROJECT_ProjectService project_ProjectService;
	
	@Autowired
	private PROJECT_CostingEntryCategoryRepository pROJECT_CostingEntryCategoryRepository;
	
	@Override
	public Help getHelp() {
		// No help content is provided; callers receive null.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.welvoza.apps.projecttracking.service.IPROJECT_ProjectPublicService#getWorkpackages(com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object)
	 */
	@Override
	public List<PROJECT_WorkPackage> getWorkpackages(IBASE_Object base_ObjectInstance) {
		return project_ProjectService.workPackageDataProvider(base_ObjectInstance);
	}
	
	/* (non-Javadoc)
	 * @see com.welvoza.apps.projecttracking.service.IPROJECT_ProjectPublicService#getKpiGoalsForProject(com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object)
	 */
	@Override
	public List<KPI_Goal> getKpiGoalsForProject(IBASE_Object base_ObjectInstance) {
		return project_ProjectService.kpiGoalsForProjectDataProvider(base_ObjectInstance);
	}
	
	/* (non-Javadoc)
	 * @see com.welvoza.apps.projecttracking.service.IPROJECT_ProjectPublicService#getCostingValueByCategory(IPROJECT_WorkPackage, java.lang.String)
	 */
	@Override
	public String getCostingValueByCategory(IPROJECT_WorkPackage project_Workpackage, String costingCategoryName) {
		return this.project_ProjectService.getCostingValueByCategory(project_Workpackage, costingCategoryName);
	}
	
	/* (non-Javadoc)
	 * @see com.welvoza.apps.projecttracking.service.IPROJECT_ProjectPublicService#workpackagesForTag(java.lang.String)
	 */
	@Override
	public List<IBASEObject> workpackagesForTag(String tagExternalKeys){
		// Stays empty when the key string is blank or the tag query returns null, so callers get
		// an empty list rather than null in those cases.
		List<IBASEObject> workpackagesForTags = Lists.newArrayList();
		List<IBASE_Object> queryResults = Lists.newArrayList();
		if(StringUtils.isNotBlank(tagExternalKeys)) {
			// The key string is split on commas, so "a,b" gives two keys for the tag query.
			List<String> tags = StringUtils.getSplittedList(tagExternalKeys, ",");
			/* 1. Find the Tags from the TagTag entity based on externalKey */
			Map<String,Object> queryParams = Maps.newHashMap();
			queryParams.put("tags", tags);
			List<ITAG_Tag> tagsList = base_QueryService.runNamedQuery("tag_Tag.byExternalKey", queryParams);
			
			/* 2. Find the workpackages for these tags */
			if(tagsList != null) {
				// The same parameter map is reused, and the "tags" entry is overwritten. It now
				// holds the resolved tag entities instead of the key strings, because that is what
				// the work-package query takes.
				queryParams.put("tags", tagsList);
				queryResults = base_QueryService.runNamedQuery("project_Workpackage.workpackagesByTags", queryParams);
				for (IBASE_Object workpackage : queryResults) {
					// convert to adapter pojo
					workpackagesForTags.add(CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(workpackage));
				}			
			}
		}
		return workpackagesForTags;
	}
	
	
	/* (non-Javadoc)
	 * @see com.welvoza.apps.projecttracking.service.IPROJECT_ProjectPublicService#getCostentryByType(java.util.List, com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory)
	 */
	@Override
	public List<IPROJECT_CostingEntry> getCostentryByType(List<? extends IPROJECT_CostingEntry> costEntriesList, PROJECT_CostingCategory category) {
		List<IPROJECT_CostingEntry> entriesList = Lists.newArrayList();
		// A null input list gives an empty result.
		if(costEntriesList != null) {
		    for (IPROJECT_CostingEntry costEntry : costEntriesList) {
		    	IPROJECT_CostingEntryCategory costEntryCategory = costEntry.getCostingEntryCategory();
		    	// An entry without an entry category has no costing category, and such entries are
		    	// skipped by the check below.
		    	PROJECT_CostingCategory costingCategory = costEntryCategory != null ? costEntryCategory.getCostingCategory() : null;
		    	
		    	// equals is called on the category parameter, so it must be non-null whenever an
		    	// entry has an entry category. An entry is kept only when its costing category
		    	// equals the given one.
		    	if ((costEntryCategory != null) && category.equals(costingCategory)) {
		    		entriesList.add(costEntry);
		    	}
		    }
		}
		return entriesList;
	}

	/* (non-Javadoc)
	 * @see com.welvoza.apps.projecttracking.service.IPROJECT_ProjectPublicService#getCostingEntryCategoryForType(PROJECT_CostingCategory, java.lang.String, java.lang.String)
	 */
	@Override
	public IPROJECT_CostingEntryCategory getCostingEntryCategoryForType(PROJECT_CostingCategory costingCategory, String nameDE, String nameEN) {
		// The example carries only the costing category, so the lookup ignores both names. Any
		// existing entry category for that costing category is returned, whatever it is called.
		PROJECT_CostingEntryCategory example = new PROJECT_CostingEntryCategory(false);
		example.setCostingCategory(costingCategory);
		// Returns the first match under internal find access, or null if there is none.
		PROJECT_CostingEntryCategory category = pROJECT_CostingEntryCategoryRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
		if (category == null) {
			// The German and English names are applied only to a newly created category. Saving it
			// means later calls with the same costing category find it instead of creating
			// another.
			category = pROJECT_CostingEntryCategoryRepository.getNew();
			category.setSubjectMLString_de(nameDE);
			category.setSubjectMLString_en(nameEN);
			category.setCostingCategory(costingCategory);
			pROJECT_CostingEntryCategoryRepository.save(category);
		}
		// return costing entry category
		return category;
	}

}

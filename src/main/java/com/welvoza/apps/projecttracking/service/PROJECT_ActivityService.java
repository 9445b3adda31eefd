/*
 * Finds a project activity by the pair of external content-provider context and external record
 * id, and creates and saves one when nothing matches, so the same pair keeps resolving to one
 * activity. An example entity carrying only that pair is the query passed to the injected
 * repository, and the injected factory supplies new instances.
 */
package com.welvoza.apps.projecttracking.service;

import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;
import com.welvoza.server.core.factory.module_1_1.project.PROJECT_Factory;
import com.welvoza.server.core.repository.module_1_1.project.project_activity.PROJECT_ActivityRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("project_ActivityService")
public class PROJECT_ActivityService {

	@Autowired
	private PROJECT_ActivityRepository pROJECT_ActivityRepository;
	

    @Autowired
    private PROJECT_Factory module_1_1_PROJECT_Factory;
    
	/**
	 * Returns the activity for a contentprovider context and ext id, creating it with the given name if not found
	 */
	public PROJECT_Activity getActivity(DTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderExternalRecordId, String activityName_DE) {
		// the activity
		PROJECT_Activity project_ActivityInstance = null;
		
		// find the activity by contentprovider record
		PROJECT_Activity project_ActivityExample = new PROJECT_Activity(false);
		// Only the context and the record id are set on the example, so the lookup ignores the
		// activity name.
		project_ActivityExample.setObjexternalcontentprovidercontext(dtx_ContentProviderContextInstance);
		project_ActivityExample.setObjexternalcontentproviderrecordid(dtx_ContentProviderExternalRecordId);
		List<PROJECT_Activity> project_ProjectActivityList = pROJECT_ActivityRepository.find(project_ActivityExample);
		
		// activity found
		if(project_ProjectActivityList != null && project_ProjectActivityList.size() > 0) {
			// If several activities match the pair, the first in the list the repository returns
			// is used.
			project_ActivityInstance = project_ProjectActivityList.get(0);
		}
		// activity not found, create it
		else {
			// The new activity gets the same context and record id, so a later call with that pair
			// finds it instead of creating another.
			project_ActivityInstance = module_1_1_PROJECT_Factory.getNewPROJECT_Activity();
			project_ActivityInstance.setObjexternalcontentprovidercontext(dtx_ContentProviderContextInstance);
			project_ActivityInstance.setObjexternalcontentproviderrecordid(dtx_ContentProviderExternalRecordId);
			// The German subject is set only on creation; an activity that is found keeps its
			// existing name, even if a different name is passed.
			project_ActivityInstance.setSubjectMLString_de(activityName_DE);
			pROJECT_ActivityRepository.save(project_ActivityInstance);
		}
		// return activity
		return project_ActivityInstance;
	}

}

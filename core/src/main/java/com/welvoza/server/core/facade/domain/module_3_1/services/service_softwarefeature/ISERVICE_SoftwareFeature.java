package com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeaturerequest.SERVICE_SoftwareFeatureRequest;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import java.util.List;

import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A feature of a piece of software.
 */
public interface ISERVICE_SoftwareFeature extends IBASE_Object {

	/** The feature this one belongs to; null for a top-level feature. */
	SERVICE_SoftwareFeature getParent();

	void setParent(ISERVICE_SoftwareFeature parent);

	String getParentId();

	/** The features a top-level feature includes. */
	java.util.List<SERVICE_SoftwareFeature> getIncludedFeatures();

	void setIncludedFeatures(java.util.List<SERVICE_SoftwareFeature> includedFeatures);

	List<TASK_Task> getRelatedTasks();

	void setRelatedTasks(List<TASK_Task> relatedTasks);

	List<SERVICE_SoftwareFeatureRequest> getFeatureRequests();

	void setFeatureRequests(List<SERVICE_SoftwareFeatureRequest> featureRequests);

	List<KPI_Goal> getGoals();

	void setGoals(List<KPI_Goal> goals);

	/** The tags of the feature (the feature roots are listed by tag). */
	java.util.List<com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag> getTags();

	void setTags(java.util.List<com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag> tags);

	/** The state group of the feature (planned, in progress, done, deferred). */
	com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup getCurrentstategroup();

	void setCurrentstategroup(com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup currentstategroup);
}

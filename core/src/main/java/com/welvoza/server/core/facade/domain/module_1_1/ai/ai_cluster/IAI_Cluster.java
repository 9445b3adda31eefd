package com.welvoza.server.core.facade.domain.module_1_1.ai.ai_cluster;

import com.welvoza.server.core.domain.module_1_1.crm.crm_targetgroup.CRM_Targetgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An AI cluster: a group the AI formed, aimed at a marketing target group.
 */
public interface IAI_Cluster extends IBASE_Object {

	/** The target group the cluster is for. */
	CRM_Targetgroup getTargetGroup();

	void setTargetGroup(CRM_Targetgroup targetGroup);
}

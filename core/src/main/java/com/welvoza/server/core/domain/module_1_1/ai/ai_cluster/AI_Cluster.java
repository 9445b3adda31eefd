package com.welvoza.server.core.domain.module_1_1.ai.ai_cluster;

import com.welvoza.server.core.domain.module_1_1.crm.crm_targetgroup.CRM_Targetgroup;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.ai.ai_cluster.IAI_Cluster;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * An AI cluster: a group the AI formed, aimed at a marketing target group.
 */
@Entity
public class AI_Cluster extends BASE_Object implements IAI_Cluster {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Targetgroup targetGroup;

	public AI_Cluster() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public AI_Cluster(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CRM_Targetgroup getTargetGroup() {
		return targetGroup;
	}

	@Override
	public void setTargetGroup(CRM_Targetgroup targetGroup) {
		this.targetGroup = targetGroup;
	}
}

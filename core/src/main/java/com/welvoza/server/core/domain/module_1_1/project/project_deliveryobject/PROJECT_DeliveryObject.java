package com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject.IPROJECT_DeliveryObject;

import javax.persistence.Entity;

/**
 * An object a project delivers.
 */
@Entity
public class PROJECT_DeliveryObject extends BASE_ObjectMLWithWorkflow implements IPROJECT_DeliveryObject {

	private static final long serialVersionUID = 1L;


	public PROJECT_DeliveryObject() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_DeliveryObject(boolean initDefaults) {
		super(initDefaults);
	}
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Project project;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Milestone belongstomilestone;

	@Override
	public PROJECT_Project getProject() {
		return project;
	}

	@Override
	public void setProject(PROJECT_Project project) {
		this.project = project;
	}

	@Override
	public String getProjectId() {
		return project != null ? project.getId() : null;
	}

	@Override
	public PROJECT_Milestone getBelongstomilestone() {
		return belongstomilestone;
	}

	@Override
	public void setBelongstomilestone(PROJECT_Milestone belongstomilestone) {
		this.belongstomilestone = belongstomilestone;
	}

	@Override
	public String getBelongstomilestoneId() {
		return belongstomilestone != null ? belongstomilestone.getId() : null;
	}
}

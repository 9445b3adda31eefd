/*
 * Ties a deliverable to the project, milestone, business cases, teams, product features, test
 * cases and work package it belongs to. Prerequisites, RACI members, progress and the folder come
 * from the project base. Setters for project and the milestone take the concrete classes, while
 * business case and work package take facade interfaces; the facade milestone setter is a default
 * method that casts onto the concrete one.
 */
package com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject;
import java.util.List;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;

import com.welvoza.server.core.facade.domain.module_1_1.project.project_base.IPROJECT_Base;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An object a project delivers.
 */
public interface IPROJECT_DeliveryObject extends IPROJECT_Base {

	PROJECT_Project getProject();

	void setProject(PROJECT_Project project);

	/**
	 * Read-only id of the project, with no setter.
	 */
	String getProjectId();

	PROJECT_Milestone getBelongstomilestone();

	void setBelongstomilestone(PROJECT_Milestone belongstomilestone);

	/** Sets the milestone given by its facade (a PROJECT_Milestone). */
	default void setBelongstomilestone(com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone belongstomilestone) {
		// The cast throws ClassCastException for an IPROJECT_Milestone implementation that is not
		// a PROJECT_Milestone; null passes the cast and reaches the concrete setter.
		setBelongstomilestone((PROJECT_Milestone) belongstomilestone);
	}

	String getBelongstomilestoneId();

	/**
	 * A single business case is kept apart from the list of business cases further down, each with
	 * its own accessors.
	 */
	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(ICASE_BusinessCase businesscase);

	String getBusinesscaseId();

	/**
	 * Replaced as a whole through its setter; no add or remove methods are declared here.
	 */
	List<CASE_BusinessCase> getBusinessCases();

	void setBusinessCases(List<CASE_BusinessCase> businessCases);

	List<PROJECT_Team> getForteams();

	void setForteams(List<PROJECT_Team> forteams);

	List<PM_ProductFeature> getProductFeatures();

	void setProductFeatures(List<PM_ProductFeature> productFeatures);

	List<TESTING_TestCase> getRelatedTestCases();

	void setRelatedTestCases(List<TESTING_TestCase> relatedTestCases);

	PROJECT_WorkPackage getWorkpackage();

	/**
	 * The setter takes the facade type, while the getter returns the concrete PROJECT_WorkPackage.
	 */
	void setWorkpackage(IPROJECT_WorkPackage workpackage);

	String getWorkpackageId();
}

/*
 * Adds to the shared project fields single links to an owning project, a milestone, a work package
 * and a business case, plus many-to-many lists of business cases, teams, product features and test
 * cases. The named query deliveryObjectsOverview returns every delivery object whose
 * currentstategroup is null or not among excludeStateGroupsList. The IS NULL branch is needed
 * because NOT IN against a null column yields unknown in SQL, which would drop those rows. For
 * example, excluding one group G returns objects in other groups and objects with no group, but
 * not those in G.
 */
package com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject;

import javax.persistence.NamedQuery;import javax.persistence.ManyToMany;
import java.util.List;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;

import com.welvoza.server.core.domain.module_1_1.project.project_base.PROJECT_Base;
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
@NamedQuery(name = "project_DeliveryObject.deliveryObjectsOverview", query = "SELECT d FROM PROJECT_DeliveryObject d WHERE d.currentstategroup IS NULL OR d.currentstategroup NOT IN (:excludeStateGroupsList)")
@Entity
public class PROJECT_DeliveryObject extends PROJECT_Base implements IPROJECT_DeliveryObject {

	private static final long serialVersionUID = 1L;


	/**
	 * JPA uses this constructor when loading rows; the forteams initializer still runs, so loaded
	 * objects start from an empty team list too.
	 */
	public PROJECT_DeliveryObject() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_DeliveryObject(boolean initDefaults) {
		super(initDefaults);
	}
	/**
	 * Both the project and milestone links are lazy and optional; their Id getters turn an empty
	 * link into null.
	 */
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

	/**
	 * This single business case and the businessCases list below are separate mappings, so setting
	 * one does not change the other.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	/**
	 * A null argument clears the link; an interface implementation other than CASE_BusinessCase
	 * makes the cast throw ClassCastException.
	 */
	@Override
	public void setBusinesscase(ICASE_BusinessCase businesscase) {
		this.businesscase = (CASE_BusinessCase) businesscase;
	}

	@Override
	public String getBusinesscaseId() {
		return businesscase != null ? businesscase.getId() : null;
	}

	/**
	 * Null until setBusinessCases is called, unlike forteams below.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CASE_BusinessCase> businessCases;

	@Override
	public List<CASE_BusinessCase> getBusinessCases() {
		return businessCases;
	}

	@Override
	public void setBusinessCases(List<CASE_BusinessCase> businessCases) {
		this.businessCases = businessCases;
	}

	/**
	 * The only list here with an initializer, so getForteams returns a non-null list until
	 * setForteams is given null.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Team> forteams = new java.util.ArrayList<>();

	@Override
	public List<PROJECT_Team> getForteams() {
		return forteams;
	}

	@Override
	public void setForteams(List<PROJECT_Team> forteams) {
		this.forteams = forteams;
	}

	/**
	 * Lazy and null until set, so callers must check before iterating.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PM_ProductFeature> productFeatures;

	@Override
	public List<PM_ProductFeature> getProductFeatures() {
		return productFeatures;
	}

	@Override
	public void setProductFeatures(List<PM_ProductFeature> productFeatures) {
		this.productFeatures = productFeatures;
	}

	/**
	 * Same as productFeatures: a separate join-table link, null until set.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<TESTING_TestCase> relatedTestCases;

	@Override
	public List<TESTING_TestCase> getRelatedTestCases() {
		return relatedTestCases;
	}

	@Override
	public void setRelatedTestCases(List<TESTING_TestCase> relatedTestCases) {
		this.relatedTestCases = relatedTestCases;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	@Override
	public void setWorkpackage(IPROJECT_WorkPackage workpackage) {
		// Casts to PROJECT_WorkPackage, so only that class can be stored; null clears the link.
		this.workpackage = (PROJECT_WorkPackage) workpackage;
	}

	/**
	 * Returns null for no work package, otherwise its id.
	 */
	@Override
	public String getWorkpackageId() {
		return workpackage != null ? workpackage.getId() : null;
	}
}

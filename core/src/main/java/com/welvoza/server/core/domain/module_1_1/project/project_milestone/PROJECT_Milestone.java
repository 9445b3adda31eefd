/*
 * Adds to the shared project fields a lazy link to one business case and a list of teams. The
 * named query milestoneOverview returns milestones whose currentstategroup is null or not among
 * excludeStateGroupsList; the IS NULL branch keeps milestones without a state group, which NOT IN
 * alone would drop.
 */
package com.welvoza.server.core.domain.module_1_1.project.project_milestone;

import javax.persistence.NamedQuery;import javax.persistence.ManyToOne;
import javax.persistence.ManyToMany;
import javax.persistence.FetchType;
import java.util.List;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;

import com.welvoza.server.core.domain.module_1_1.project.project_base.PROJECT_Base;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;

import javax.persistence.Entity;

/**
 * A milestone of a project.
 */
@NamedQuery(name = "project_Milestone.milestoneOverview", query = "SELECT m FROM PROJECT_Milestone m WHERE m.currentstategroup IS NULL OR m.currentstategroup NOT IN (:excludeStateGroupsList)")
@Entity
public class PROJECT_Milestone extends PROJECT_Base implements IPROJECT_Milestone {

	private static final long serialVersionUID = 1L;


	public PROJECT_Milestone() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_Milestone(boolean initDefaults) {
		super(initDefaults);
	}


	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	/**
	 * Null clears the link; an interface implementation that is not a CASE_BusinessCase makes the
	 * cast throw ClassCastException.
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
	 * The initializer runs for both constructors, so a new or loaded milestone starts with an
	 * empty, non-null team list.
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
}

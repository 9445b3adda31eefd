/*
 * Maps a software feature as a JPA entity. The features form a tree through their parent link.
 * Each feature also links to other features, tasks, feature requests, goals and tags through join
 * tables. The three named queries read that tree one level at a time. Two of them pick root
 * features, one by tag and one by state group, and the third picks the children of one parent, so
 * a caller can walk down from the roots. All three keep rows whose objdeleted is null or equals
 * the bound value, and sort by objname. Every collection starts as an empty list; the getters
 * return the live lists and the setters swap them.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeaturerequest.SERVICE_SoftwareFeatureRequest;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;

import javax.persistence.Entity;

/**
 * A feature of a piece of software.
 */
@javax.persistence.NamedQueries({
		// Every query needs :objdeleted bound, and a feature whose objdeleted holds some other
		// value is left out. In featureRootsNotInState and featuresForParent, a feature with no
		// state group always passes the state test, because the NOT IN check is only reached when
		// currentstategroup is set. For example, excluding one group still returns features in the
		// other groups and features with none.
		@javax.persistence.NamedQuery(name = "service.featureRootsWithTag", query = "SELECT f FROM SERVICE_SoftwareFeature f WHERE f.parent IS NULL AND :tag MEMBER OF f.tags"
				+ " AND (f.objdeleted IS NULL OR f.objdeleted = :objdeleted) ORDER BY f.objname"),
		@javax.persistence.NamedQuery(name = "service.featureRootsNotInState", query = "SELECT f FROM SERVICE_SoftwareFeature f WHERE f.parent IS NULL"
				+ " AND (f.currentstategroup IS NULL OR f.currentstategroup NOT IN (:excludeStateGroupsList)) AND (f.objdeleted IS NULL OR f.objdeleted = :objdeleted) ORDER BY f.objname"),
		@javax.persistence.NamedQuery(name = "service.featuresForParent", query = "SELECT f FROM SERVICE_SoftwareFeature f WHERE f.parent.id = :parentId"
				+ " AND (f.currentstategroup IS NULL OR f.currentstategroup NOT IN (:excludeStateGroupsList)) AND (f.objdeleted IS NULL OR f.objdeleted = :objdeleted) ORDER BY f.objname")
})
@Entity
public class SERVICE_SoftwareFeature extends BASE_Object implements ISERVICE_SoftwareFeature {

	private static final long serialVersionUID = 1L;

	public SERVICE_SoftwareFeature() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_SoftwareFeature(boolean initDefaults) {
		super(initDefaults);
	}

	// A self-reference where null marks a root, which the root queries test with f.parent IS NULL.
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private SERVICE_SoftwareFeature parent;

	@Override
	public SERVICE_SoftwareFeature getParent() {
		return parent;
	}

	@Override
	public void setParent(ISERVICE_SoftwareFeature parent) {
		// The argument must be null or a SERVICE_SoftwareFeature, because any other implementation
		// of the interface makes the cast throw ClassCastException.
		this.parent = (SERVICE_SoftwareFeature) parent;
	}

	@Override
	public String getParentId() {
		// Gives null for a root feature and the parent's id otherwise, so a caller gets the id
		// without handling the parent object.
		return parent != null ? parent.getId() : null;
	}

	// The explicit name fixes the link table for this self-referencing list, which holds one row
	// per pair of including and included feature.
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "SERVICE_SoftwareFeature_includedFeatures")
	private java.util.List<SERVICE_SoftwareFeature> includedFeatures = new java.util.ArrayList<>();

	@Override
	public java.util.List<SERVICE_SoftwareFeature> getIncludedFeatures() {
		return includedFeatures;
	}

	@Override
	public void setIncludedFeatures(java.util.List<SERVICE_SoftwareFeature> includedFeatures) {
		this.includedFeatures = includedFeatures;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<TASK_Task> relatedTasks = new ArrayList<>();

	@Override
	public List<TASK_Task> getRelatedTasks() {
		return relatedTasks;
	}

	@Override
	public void setRelatedTasks(List<TASK_Task> relatedTasks) {
		this.relatedTasks = relatedTasks;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_SoftwareFeatureRequest> featureRequests = new ArrayList<>();

	@Override
	public List<SERVICE_SoftwareFeatureRequest> getFeatureRequests() {
		return featureRequests;
	}

	@Override
	public void setFeatureRequests(List<SERVICE_SoftwareFeatureRequest> featureRequests) {
		this.featureRequests = featureRequests;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<KPI_Goal> goals = new ArrayList<>();

	@Override
	public List<KPI_Goal> getGoals() {
		return goals;
	}

	@Override
	public void setGoals(List<KPI_Goal> goals) {
		this.goals = goals;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@javax.persistence.JoinTable(name = "SERVICE_SoftwareFeature_tags")
	private List<com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag> tags = new ArrayList<>();

	@Override
	public List<com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag> getTags() {
		return tags;
	}

	@Override
	public void setTags(List<com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag> tags) {
		this.tags = tags;
	}

	// Stored as the enum constant's name, so the state-group queries compare names. Renaming a
	// constant leaves stored rows that no longer match it, while reordering constants changes
	// nothing.
	@javax.persistence.Enumerated(javax.persistence.EnumType.STRING)
	private com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup currentstategroup;

	@Override
	public com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup getCurrentstategroup() {
		return currentstategroup;
	}

	@Override
	public void setCurrentstategroup(com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup currentstategroup) {
		this.currentstategroup = currentstategroup;
	}
}

/*
 * Holds the fields that projects, milestones and delivery objects share, and as a mapped
 * superclass has them mapped into each subclass's own table instead of a table of its own. The
 * prerequisite list is the only collection with helper methods: addPrerequisite creates it on
 * first use and skips null and repeated entries, while removePrerequisite leaves a missing list
 * untouched. Every other field is read and replaced whole through its getter and setter.
 */
package com.welvoza.server.core.domain.module_1_1.project.project_base;

import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_base.IPROJECT_Base;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.MappedSuperclass;

/**
 * What the planned parts of a project (project, work package, milestone, delivery object) share:
 * the work packages that must be done before them, the RACI members, the progress in percent and
 * the folder of their files on the WebDAV server.
 */
@MappedSuperclass
public abstract class PROJECT_Base extends BASE_ObjectMLWithWorkflow implements IPROJECT_Base {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazily loaded and null until set or first added to, so readers must allow for a null list.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_WorkPackage> prerequisite;

	/**
	 * Each of the four RACI lists is its own many-to-many link, so one member can appear in
	 * several of them at once.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Member> raciR;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Member> raciA;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Member> raciC;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Member> raciI;

	/**
	 * A boxed Integer, so null (never set) stays distinct from 0 percent.
	 */
	private Integer progress;

	private String dtx_FolderName;

	private String dtx_ownCloudCurrentFolder;

	public PROJECT_Base() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_Base(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<PROJECT_WorkPackage> getPrerequisite() {
		return prerequisite;
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show up in this entity.
	 */
	@Override
	public void setPrerequisite(List<PROJECT_WorkPackage> prerequisite) {
		this.prerequisite = prerequisite;
	}

	/**
	 * The argument must be a PROJECT_WorkPackage at runtime, or the cast throws
	 * ClassCastException. Adding the same package twice leaves one entry, because contains finds
	 * it the second time.
	 */
	@Override
	public void addPrerequisite(IPROJECT_WorkPackage workpackage) {
		if (workpackage == null) {
			return;
		}
		if (prerequisite == null) {
			prerequisite = new ArrayList<>();
		}
		if (!prerequisite.contains(workpackage)) {
			prerequisite.add((PROJECT_WorkPackage) workpackage);
		}
	}

	/**
	 * Removes only the first entry equal to the argument; a null list or null argument makes the
	 * call do nothing.
	 */
	@Override
	public void removePrerequisite(IPROJECT_WorkPackage workpackage) {
		if (prerequisite != null && workpackage != null) {
			prerequisite.remove(workpackage);
		}
	}

	@Override
	public List<PROJECT_Member> getRaciR() {
		return raciR;
	}

	@Override
	public void setRaciR(List<PROJECT_Member> raciR) {
		this.raciR = raciR;
	}

	@Override
	public List<PROJECT_Member> getRaciA() {
		return raciA;
	}

	@Override
	public void setRaciA(List<PROJECT_Member> raciA) {
		this.raciA = raciA;
	}

	@Override
	public List<PROJECT_Member> getRaciC() {
		return raciC;
	}

	@Override
	public void setRaciC(List<PROJECT_Member> raciC) {
		this.raciC = raciC;
	}

	@Override
	public List<PROJECT_Member> getRaciI() {
		return raciI;
	}

	@Override
	public void setRaciI(List<PROJECT_Member> raciI) {
		this.raciI = raciI;
	}

	@Override
	public Integer getProgress() {
		return progress;
	}

	@Override
	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	@Override
	public String getDtx_FolderName() {
		return dtx_FolderName;
	}

	@Override
	public void setDtx_FolderName(String dtx_FolderName) {
		this.dtx_FolderName = dtx_FolderName;
	}

	@Override
	public String getDtx_ownCloudCurrentFolder() {
		return dtx_ownCloudCurrentFolder;
	}

	@Override
	public void setDtx_ownCloudCurrentFolder(String dtx_ownCloudCurrentFolder) {
		this.dtx_ownCloudCurrentFolder = dtx_ownCloudCurrentFolder;
	}
}

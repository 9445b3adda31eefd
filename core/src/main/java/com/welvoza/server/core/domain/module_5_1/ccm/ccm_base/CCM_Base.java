/*
 * Holds the fields shared by change and configuration management items, on top of
 * BASE_ObjectMLWithWorkflow. It keeps references to an item type, timeline, category and team
 * area, plain strings for the type name, state name and parent identifier, and a list of attached
 * documents. As a mapped superclass, its fields become columns and link tables of each concrete
 * subclass. The parent is kept as a string rather than a reference, so it need not match a stored
 * row.
 */
package com.welvoza.server.core.domain.module_5_1.ccm.ccm_base;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_category.CCM_Category;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_teamarea.CCM_TeamArea;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * The common data of items in change and configuration management (work items …), mostly taken
 * from an outside tool: item type, state name, iteration, category, team area, parent and
 * attachments.
 */
@MappedSuperclass
public abstract class CCM_Base extends BASE_ObjectMLWithWorkflow implements ICCM_Base {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CCM_ItemType itemType;

	/**
	 * Stored apart from itemType, so a name can be kept even when no CCM_ItemType row is linked;
	 * nothing here keeps the two in step.
	 */
	private String itemTypeName;

	private String currentstatename;

	@ManyToOne(fetch = FetchType.LAZY)
	private CCM_Timeline plannedFor;

	@ManyToOne(fetch = FetchType.LAZY)
	private CCM_Category filedAgainst;

	@ManyToOne(fetch = FetchType.LAZY)
	private CCM_TeamArea teamArea;

	private String parentIdentifier;

	/**
	 * No fetch type is given, so JPA's lazy default for ManyToMany applies.
	 */
	@ManyToMany
	private List<CONTENT_Document> attachments = new ArrayList<>();

	protected CCM_Base() {
	}

	/**
	 * Passes the flag unchanged to the superclass, as the subclasses' constructors do.
	 */
	protected CCM_Base(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CCM_ItemType getItemType() {
		return itemType;
	}

	@Override
	public void setItemType(CCM_ItemType itemType) {
		this.itemType = itemType;
	}

	@Override
	public String getItemTypeName() {
		return itemTypeName;
	}

	@Override
	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}

	@Override
	public String getCurrentstatename() {
		return currentstatename;
	}

	@Override
	public void setCurrentstatename(String currentstatename) {
		this.currentstatename = currentstatename;
	}

	@Override
	public CCM_Timeline getPlannedFor() {
		return plannedFor;
	}

	@Override
	public void setPlannedFor(CCM_Timeline plannedFor) {
		this.plannedFor = plannedFor;
	}

	@Override
	public CCM_Category getFiledAgainst() {
		return filedAgainst;
	}

	@Override
	public void setFiledAgainst(CCM_Category filedAgainst) {
		this.filedAgainst = filedAgainst;
	}

	@Override
	public CCM_TeamArea getTeamArea() {
		return teamArea;
	}

	@Override
	public void setTeamArea(CCM_TeamArea teamArea) {
		this.teamArea = teamArea;
	}

	@Override
	public String getParentIdentifier() {
		return parentIdentifier;
	}

	@Override
	public void setParentIdentifier(String parentIdentifier) {
		this.parentIdentifier = parentIdentifier;
	}

	@Override
	public List<CONTENT_Document> getAttachments() {
		return attachments;
	}

	@Override
	public void setAttachments(List<CONTENT_Document> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Recreates the list if a setAttachments(null) call left it null, then appends. The same
	 * document can be added twice, since nothing checks for it.
	 */
	@Override
	public void addAttachments(CONTENT_Document attachment) {
		if (attachments == null) {
			attachments = new ArrayList<>();
		}
		attachments.add(attachment);
	}
}

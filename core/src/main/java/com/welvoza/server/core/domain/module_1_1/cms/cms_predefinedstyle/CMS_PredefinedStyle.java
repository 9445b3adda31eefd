/*
 * Persists a predefined style: the CSS text itself, the enum naming which part of a block it
 * applies to, and a many-to-many list of the block styles it is offered for, which starts empty
 * from its initializer.
 */
package com.welvoza.server.core.domain.module_1_1.cms.cms_predefinedstyle;

import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_predefinedstyle.ICMS_PredefinedStyle;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_predefinedstyletype.CMS_PredefinedStyleType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;

/**
 * A predefined style (CSS classes) for a part of a page block, offered for the block styles it applies to.
 */
@Entity
public class CMS_PredefinedStyle extends BASE_Object implements ICMS_PredefinedStyle {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored by constant name, so renaming a CMS_PredefinedStyleType constant breaks stored rows,
	 * while reordering the constants does not.
	 */
	@Enumerated(EnumType.STRING)
	private CMS_PredefinedStyleType appliesTo;

	/**
	 * Lob text, so a long list of classes fits; it is stored as given.
	 */
	@Lob
	private String predefinedStyle;

	/**
	 * Own join table, so linking a style here does not touch CMS_PageBlockStyle, which keeps no
	 * list pointing back to this class.
	 */
	@ManyToMany
	@JoinTable(name = "CMS_PredefinedStyle_appliesToBlockStyles")
	private List<CMS_PageBlockStyle> appliesToBlockStyles = new ArrayList<>();

	public CMS_PredefinedStyle() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CMS_PredefinedStyle(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CMS_PredefinedStyleType getAppliesTo() {
		return appliesTo;
	}

	@Override
	public void setAppliesTo(CMS_PredefinedStyleType appliesTo) {
		this.appliesTo = appliesTo;
	}

	@Override
	public String getPredefinedStyle() {
		return predefinedStyle;
	}

	@Override
	public void setPredefinedStyle(String predefinedStyle) {
		this.predefinedStyle = predefinedStyle;
	}

	@Override
	public List<CMS_PageBlockStyle> getAppliesToBlockStyles() {
		return appliesToBlockStyles;
	}

	@Override
	public void setAppliesToBlockStyles(List<CMS_PageBlockStyle> appliesToBlockStyles) {
		this.appliesToBlockStyles = appliesToBlockStyles;
	}
}

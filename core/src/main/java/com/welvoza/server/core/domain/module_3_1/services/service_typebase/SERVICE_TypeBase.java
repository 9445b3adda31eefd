/*
 * Holds the fields shared by service management type entities: tags, a background colour and
 * style, a default workflow and an itemIdentifierPrefix string. As a JPA mapped superclass it has
 * no table of its own. Each concrete subclass gets these columns and its own tag link table, and
 * queries must name a subclass.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_typebase;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import com.welvoza.server.core.facade.domain.module_1_1.state.state_workflow.ISTATE_Workflow;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_typebase.ISERVICE_TypeBase;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.MappedSuperclass;

/**
 * The fields every type of service management item keeps: its tags.
 */
@MappedSuperclass
public abstract class SERVICE_TypeBase extends BASE_ObjectML implements ISERVICE_TypeBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Tags start as an empty list, and the getter returns that list itself, so callers can add
	 * tags in place.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<TAG_Tag> tags = new ArrayList<>();

	protected SERVICE_TypeBase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected SERVICE_TypeBase(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<TAG_Tag> getTags() {
		return tags;
	}

	@Override
	public void setTags(List<TAG_Tag> tags) {
		this.tags = tags;
	}

	private String styleBackgroundColor;

	@Override
	public String getStyleBackgroundColor() {
		return styleBackgroundColor;
	}

	@Override
	public void setStyleBackgroundColor(String styleBackgroundColor) {
		this.styleBackgroundColor = styleBackgroundColor;
	}

	/**
	 * setDefaultworkflow casts its argument to STATE_Workflow, so it accepts only null or that
	 * class; anything else throws ClassCastException.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_Workflow defaultworkflow;

	@Override
	public STATE_Workflow getDefaultworkflow() {
		return defaultworkflow;
	}

	@Override
	public void setDefaultworkflow(ISTATE_Workflow defaultworkflow) {
		this.defaultworkflow = (STATE_Workflow) defaultworkflow;
	}

	/**
	 * Saved as the constant's name, so renaming a BASE_BackgroundStyle constant leaves rows that
	 * still hold the old name.
	 */
	@Enumerated(EnumType.STRING)
	private BASE_BackgroundStyle styleBackgroundStyle;

	@Override
	public BASE_BackgroundStyle getStyleBackgroundStyle() {
		return styleBackgroundStyle;
	}

	@Override
	public void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle) {
		this.styleBackgroundStyle = styleBackgroundStyle;
	}

	/**
	 * Kept exactly as given; nothing in this class checks it or builds anything from it.
	 */
	private String itemIdentifierPrefix;

	@Override
	public String getItemIdentifierPrefix() {
		return itemIdentifierPrefix;
	}

	@Override
	public void setItemIdentifierPrefix(String itemIdentifierPrefix) {
		this.itemIdentifierPrefix = itemIdentifierPrefix;
	}
}

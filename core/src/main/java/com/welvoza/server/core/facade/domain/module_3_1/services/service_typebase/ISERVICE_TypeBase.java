package com.welvoza.server.core.facade.domain.module_3_1.services.service_typebase;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;

import com.welvoza.server.core.facade.domain.module_1_1.state.state_workflow.ISTATE_Workflow;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;

import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import java.util.List;

/**
 * A type of service management item (event, incident, request or change type), with its tags.
 */
public interface ISERVICE_TypeBase extends IBASE_ObjectML {

	List<TAG_Tag> getTags();

	void setTags(List<TAG_Tag> tags);

	String getStyleBackgroundColor();

	void setStyleBackgroundColor(String styleBackgroundColor);

	STATE_Workflow getDefaultworkflow();

	void setDefaultworkflow(ISTATE_Workflow defaultworkflow);

	BASE_BackgroundStyle getStyleBackgroundStyle();

	void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle);

	/** The prefix of the numbers of the items of this type (e.g. INC). */
	String getItemIdentifierPrefix();

	void setItemIdentifierPrefix(String itemIdentifierPrefix);
}

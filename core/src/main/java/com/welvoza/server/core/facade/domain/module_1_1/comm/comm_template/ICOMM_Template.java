package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_template;

import com.welvoza.server.core.domain.module_1_1.comm.comm_templatesection.COMM_TemplateSection;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A template: code rendered before and after its sections, each of which renders the page blocks of one block style.
 */
public interface ICOMM_Template extends IBASE_Object {

	String getTemplateCodeBefore();

	void setTemplateCodeBefore(String templateCodeBefore);

	String getTemplateCodeAfter();

	void setTemplateCodeAfter(String templateCodeAfter);

	List<COMM_TemplateSection> getTemplateSections();

	void setTemplateSections(List<COMM_TemplateSection> templateSections);
}

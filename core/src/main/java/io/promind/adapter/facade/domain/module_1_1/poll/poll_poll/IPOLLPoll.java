package io.promind.adapter.facade.domain.module_1_1.poll.poll_poll;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A poll as a client receives it: its title and description.
 */
public interface IPOLLPoll extends IBASEObject {

	String getSubjectMLString_de();

	void setSubjectMLString_de(String subjectMLString_de);

	String getDescriptionMLString_de();

	void setDescriptionMLString_de(String descriptionMLString_de);
}

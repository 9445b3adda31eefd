package io.promind.adapter.facade.domain.module_1_1.poll.poll_response;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A poll response as a client receives it: its title, description and the instance it answers for.
 */
public interface IPOLLResponse extends IBASEObject {

	String getSubjectMLString_de();

	void setSubjectMLString_de(String subjectMLString_de);

	String getDescriptionMLString_de();

	void setDescriptionMLString_de(String descriptionMLString_de);

	String getObjectInstance();

	void setObjectInstance(String objectInstance);
}

/*
 * Stores a poll response's German title and description and the instance it answers for as three
 * strings. Setters store values as given and getters return them, null until set.
 */
package io.promind.adapter.facade.domain.module_1_1.poll.poll_response;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/**
 * The plain data of a poll response, as the adapter converter fills it.
 */
public class POLLResponse extends BASEObjectImpl implements IPOLLResponse {

	private static final long serialVersionUID = 1L;

	private String subjectMLString_de;
	private String descriptionMLString_de;
	/**
	 * A plain string reference to the answered instance; nothing here resolves or validates it.
	 */
	private String objectInstance;

	@Override
	public String getSubjectMLString_de() {
		return subjectMLString_de;
	}

	@Override
	public void setSubjectMLString_de(String subjectMLString_de) {
		this.subjectMLString_de = subjectMLString_de;
	}

	@Override
	public String getDescriptionMLString_de() {
		return descriptionMLString_de;
	}

	@Override
	public void setDescriptionMLString_de(String descriptionMLString_de) {
		this.descriptionMLString_de = descriptionMLString_de;
	}

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}
}

package com.welvoza.server.core.domain.module_1_1.content.content_interaction;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_interaction.ICONTENT_Interaction;

import javax.persistence.Entity;

/**
 * An interaction offered on a medium or location, named by its item identifier.
 */
@Entity
public class CONTENT_Interaction extends BASE_Object implements ICONTENT_Interaction {

	private static final long serialVersionUID = 1L;

	private String itemIdentifier;

	public CONTENT_Interaction() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_Interaction(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}
}

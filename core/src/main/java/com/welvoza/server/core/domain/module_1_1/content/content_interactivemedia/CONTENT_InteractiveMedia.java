/*
 * Persists an interactive medium as a JPA entity holding only a many-to-many list of
 * CONTENT_Interaction rows, joined through CONTENT_InteractiveMedia_interactions, with one getter
 * and one setter.
 */
package com.welvoza.server.core.domain.module_1_1.content.content_interactivemedia;

import com.welvoza.server.core.domain.module_1_1.content.content_interaction.CONTENT_Interaction;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_interactivemedia.ICONTENT_InteractiveMedia;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A medium (image, plan) with interactions that lead elsewhere.
 */
@Entity
public class CONTENT_InteractiveMedia extends BASE_Object implements ICONTENT_InteractiveMedia {

	private static final long serialVersionUID = 1L;

	/**
	 * Initialised at declaration, so both constructors give an empty list. Many-to-many lets one
	 * interaction be shared by several media, and the setter keeps the caller's list, not a copy.
	 */
	@ManyToMany
	@JoinTable(name = "CONTENT_InteractiveMedia_interactions")
	private List<CONTENT_Interaction> interactions = new ArrayList<>();

	public CONTENT_InteractiveMedia() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_InteractiveMedia(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<CONTENT_Interaction> getInteractions() {
		return interactions;
	}

	@Override
	public void setInteractions(List<CONTENT_Interaction> interactions) {
		this.interactions = interactions;
	}
}

package com.welvoza.server.core.event.module_1_1.dataexchange.dtx_relationshipdatavalidator_prepersist;

import org.springframework.context.ApplicationEvent;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_relationship.IDTX_Relationship;

/**
 * Published before a new data exchange relationship is stored, so that its data can be validated;
 * the source is the relationship.
 */
public class DTX_RelationshipDataValidator_PrepersistEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public DTX_RelationshipDataValidator_PrepersistEvent(Object source) {
		super(source);
	}

	/** Published by the framework when such an object is saved. */
	public DTX_RelationshipDataValidator_PrepersistEvent(IDTX_Relationship source) {
		super(source);
	}
}

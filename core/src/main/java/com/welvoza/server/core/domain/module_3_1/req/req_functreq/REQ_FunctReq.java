/*
 * Persistent functional requirement that links to one business case and one delivery object and to
 * many software features and change sets, on top of the workflow and image fields it inherits. The
 * two lists are created only when the flag constructor gets true, so instances made by the
 * no-argument constructor or with false hold null lists until a setter or the persistence provider
 * fills them.
 */
package com.welvoza.server.core.domain.module_3_1.req.req_functreq;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_3_1.req.req_base.REQ_Base;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_functreq.IREQ_FunctReq;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A functional requirement: what it delivers, the features it needs and the change sets that
 * realise it.
 */
@Entity
public class REQ_FunctReq extends REQ_Base implements IREQ_FunctReq {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy is set explicitly because a JPA ManyToOne loads eagerly by default; the same holds for
	 * the delivery object below.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_DeliveryObject deliveryobject;

	/**
	 * No join table is named, so the JPA default built from the two entity names applies;
	 * ManyToMany is lazy by default.
	 */
	@ManyToMany
	private List<SERVICE_SoftwareFeature> requiredFeatures;

	@ManyToMany
	private List<CCM_ChangeSet> changeSets;

	public REQ_FunctReq() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REQ_FunctReq(boolean initDefaults) {
		// The superclass constructor runs first with the same flag, and only then are the two
		// lists created.
		super(initDefaults);
		if (initDefaults) {
			this.requiredFeatures = new ArrayList<>();
			this.changeSets = new ArrayList<>();
		}
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}

	@Override
	public PROJECT_DeliveryObject getDeliveryobject() {
		return deliveryobject;
	}

	@Override
	public void setDeliveryobject(PROJECT_DeliveryObject deliveryobject) {
		this.deliveryobject = deliveryobject;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes what is persisted; it may be null
	 * after the no-argument constructor.
	 */
	@Override
	public List<SERVICE_SoftwareFeature> getRequiredFeatures() {
		return requiredFeatures;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up here
	 * too.
	 */
	@Override
	public void setRequiredFeatures(List<SERVICE_SoftwareFeature> requiredFeatures) {
		this.requiredFeatures = requiredFeatures;
	}

	@Override
	public List<CCM_ChangeSet> getChangeSets() {
		return changeSets;
	}

	@Override
	public void setChangeSets(List<CCM_ChangeSet> changeSets) {
		this.changeSets = changeSets;
	}
}

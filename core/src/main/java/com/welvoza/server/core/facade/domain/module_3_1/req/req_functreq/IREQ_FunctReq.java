/*
 * Describes a functional requirement on top of the requirements base: the business case and
 * delivery object it belongs to, the software features it needs, and its change sets. All setters
 * take concrete domain classes. The two lists have no add method, so they are replaced whole.
 */
package com.welvoza.server.core.facade.domain.module_3_1.req.req_functreq;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;

import java.util.List;

/**
 * A functional requirement: what it delivers, the features it needs and the change sets that
 * realise it.
 */
public interface IREQ_FunctReq extends IREQ_Base {

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);

	PROJECT_DeliveryObject getDeliveryobject();

	void setDeliveryobject(PROJECT_DeliveryObject deliveryobject);

	List<SERVICE_SoftwareFeature> getRequiredFeatures();

	void setRequiredFeatures(List<SERVICE_SoftwareFeature> requiredFeatures);

	List<CCM_ChangeSet> getChangeSets();

	void setChangeSets(List<CCM_ChangeSet> changeSets);
}

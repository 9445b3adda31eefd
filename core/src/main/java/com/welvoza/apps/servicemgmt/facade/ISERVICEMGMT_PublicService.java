package com.welvoza.apps.servicemgmt.facade;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.CockpitRestDefault;

import java.util.List;

/**
 * The service management's service of expressions (bean servicemgmt_PublicService): service items
 * made and linked, tasks added to them, and the request types offered for a new request.
 */
public interface ISERVICEMGMT_PublicService {

	/** A new service event of the event type (key or reference), numbered; the event as a client receives it. */
	IBASEObject createEvent(String eventTypeKey, String title, String description);

	IBASEObject createServiceRequest(String requestTypeKey, String title, String description);

	IBASEObject createIncident(String eventTypeKey, String title, String description);

	IBASEObject createChange(String eventTypeKey, String title, String description);

	/** Adds the objects (ids or references) to the affected objects of the service item. */
	IBASEObject addToAffected(Object refObj, Object assetObj);

	IBASEObject addTaskTo(String objIdInput, Object taskObj);

	IBASEObject addTaskTo(String className, String objIdInput, Object taskObj);

	/** The root types (no parent given) or the child types of the parent type. */
	List<IBASEObject> getTypes(String className, String parentId);

	List<IBASEObject> getTypesWithValue(String className, String parentId, Object currentValue);

	/** The results of the type's details query. */
	List<CockpitRestDefault> getTypesDetails(String className, String typesId);

	List<CockpitRestDefault> getTypesDetailsWithValue(String className, String parentId, Object currentValue);
}

package com.welvoza.apps.forms.service;

import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_customaction.IFORMS_CustomAction;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * The custom actions of the forms: those an entity class offers on its select or edit pages, and
 * the firing of an action's expression, with or without the object it is triggered on.
 */
public interface IFORMS_CustomActionService {

	/** The client domain's actions of the entity class flagged for the requested page kind. */
	List<IFORMS_CustomAction> getCustomActions(String entityName, boolean isSelectPage, boolean isEditPage);

	/** Fires the action's expression without a target object. */
	void trigger(IFORMS_CustomAction customAction);

	/** Fires the action's expression with the id of the instance as caActionEvalObjId1. */
	void trigger(IFORMS_CustomAction customAction, IBASE_Object instance);
}

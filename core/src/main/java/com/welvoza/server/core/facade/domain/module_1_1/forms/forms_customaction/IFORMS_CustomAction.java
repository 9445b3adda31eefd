package com.welvoza.server.core.facade.domain.module_1_1.forms.forms_customaction;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a custom action: an action expression (caAction) offered on the select or edit
 * pages of an entity class, fired for the object it is triggered on (caActionEvalObjId1).
 */
public interface IFORMS_CustomAction extends IBASE_Object {

	String getCaAction();

	void setCaAction(String caAction);

	String getCaActionEvalObjId1();

	void setCaActionEvalObjId1(String caActionEvalObjId1);

	String getEntityClass();

	void setEntityClass(String entityClass);

	Boolean getForSelect();

	void setForSelect(Boolean forSelect);

	Boolean getForEdit();

	void setForEdit(Boolean forEdit);
}

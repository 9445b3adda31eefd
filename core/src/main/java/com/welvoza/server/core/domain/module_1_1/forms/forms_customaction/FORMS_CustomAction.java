package com.welvoza.server.core.domain.module_1_1.forms.forms_customaction;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_customaction.IFORMS_CustomAction;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

/**
 * A custom action: an action expression (caAction) offered on the select or edit pages of an entity
 * class; the id of the object it is triggered on is handed to the expression as caActionEvalObjId1.
 */
@Entity
@NamedQueries({
		@NamedQuery(name = "forms_customaction.reportsforclass", query = "SELECT o FROM FORMS_CustomAction o WHERE o.objdeleted = :objdeleted AND o.entityClass = :entityClass AND o.secclientdomain = :currentClientDomain") })
public class FORMS_CustomAction extends BASE_Object implements IFORMS_CustomAction {

	private static final long serialVersionUID = 1L;

	@Lob
	private String caAction;

	/** The id of the object the action is being triggered on, set for each trigger. */
	@Transient
	private String caActionEvalObjId1;

	private String entityClass;

	private Boolean forSelect;

	private Boolean forEdit;

	public FORMS_CustomAction() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FORMS_CustomAction(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getCaAction() {
		return caAction;
	}

	@Override
	public void setCaAction(String caAction) {
		this.caAction = caAction;
	}

	@Override
	public String getCaActionEvalObjId1() {
		return caActionEvalObjId1;
	}

	@Override
	public void setCaActionEvalObjId1(String caActionEvalObjId1) {
		this.caActionEvalObjId1 = caActionEvalObjId1;
	}

	@Override
	public String getEntityClass() {
		return entityClass;
	}

	@Override
	public void setEntityClass(String entityClass) {
		this.entityClass = entityClass;
	}

	@Override
	public Boolean getForSelect() {
		return forSelect;
	}

	@Override
	public void setForSelect(Boolean forSelect) {
		this.forSelect = forSelect;
	}

	@Override
	public Boolean getForEdit() {
		return forEdit;
	}

	@Override
	public void setForEdit(Boolean forEdit) {
		this.forEdit = forEdit;
	}
}

package io.promind.adapter.facade.model.forms;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action the client offers or runs: what it does (type) and where (target), on which object or url, how
 * it is shown (name, icon, style), and for posting actions the method, endpoint and parameters to use.
 */
public class CockpitFormAction implements Serializable, io.promind.logging.ICockpitFormAction {

	private static final long serialVersionUID = 1L;

	private USERXPActionType type;
	private USERXPActionTarget target;
	private String entity;
	private String objid;
	private String url;
	private String name;
	private String icon;
	private String style;
	private Integer sortOrder;
	private HelpMethodContentTypes postMethod;
	private String postResultToEndpoint;
	private Map<String, Object> overrideParams;
	private String itemIdentifier;
	private boolean iconOnly;
	private boolean postResult;
	private Integer weight;
	private String formEndpoint;
	private String tooltip;
	private String typeDetail;

	public USERXPActionType getType() {
		return type;
	}

	public void setType(USERXPActionType type) {
		this.type = type;
	}

	public USERXPActionTarget getTarget() {
		return target;
	}

	public void setTarget(USERXPActionTarget target) {
		this.target = target;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public HelpMethodContentTypes getPostMethod() {
		return postMethod;
	}

	public void setPostMethod(HelpMethodContentTypes postMethod) {
		this.postMethod = postMethod;
	}

	public String getPostResultToEndpoint() {
		return postResultToEndpoint;
	}

	public void setPostResultToEndpoint(String postResultToEndpoint) {
		this.postResultToEndpoint = postResultToEndpoint;
	}

	public Map<String, Object> getOverrideParams() {
		return overrideParams;
	}

	/**
	 * Sets a parameter the client uses in place of its own, e.g. the message of a notification.
	 */
	public void addOverrideParam(String key, Object value) {
		if (overrideParams == null) {
			overrideParams = new LinkedHashMap<>();
		}
		overrideParams.put(key, value);
	}

	/** Where the client places the action among the others; lower first. */
	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public boolean isIconOnly() {
		return iconOnly;
	}

	public void setIconOnly(boolean iconOnly) {
		this.iconOnly = iconOnly;
	}

	/** Whether the form's values are posted (to postResultToEndpoint) when the action runs. */
	public boolean isPostResult() {
		return postResult;
	}

	public void setPostResult(boolean postResult) {
		this.postResult = postResult;
	}

	/** The weight of the action: heavier ones are shown further on. */
	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	private CockpitForm form;

	/** The form the action shows (e.g. the fields of a filter). */
	public CockpitForm getForm() {
		return form;
	}

	public void setForm(CockpitForm form) {
		this.form = form;
	}

	/** The endpoint that serves the form the action opens (e.g. /rest/data/<entity>/<id>/form). */
	public String getFormEndpoint() {
		return formEndpoint;
	}

	public void setFormEndpoint(String formEndpoint) {
		this.formEndpoint = formEndpoint;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	/** What the action's type applies to (e.g. the client part triggerUpdate refreshes). */
	public String getTypeDetail() {
		return typeDetail;
	}

	public void setTypeDetail(String typeDetail) {
		this.typeDetail = typeDetail;
	}

	/** The actions the client runs after this one. */
	private java.util.List<CockpitFormAction> postFormActions;

	public java.util.List<CockpitFormAction> getPostFormActions() {
		return postFormActions;
	}

	public void addPostFormAction(CockpitFormAction action) {
		if (postFormActions == null) {
			postFormActions = new java.util.ArrayList<>();
		}
		postFormActions.add(action);
	}

	/** How much of the form is checked before the action is applied. */
	private io.promind.adapter.facade.domain.module_1_1.forms.forms_validationtype.FORMSValidationType validationType;

	public io.promind.adapter.facade.domain.module_1_1.forms.forms_validationtype.FORMSValidationType getValidationType() {
		return validationType;
	}

	public void setValidationType(io.promind.adapter.facade.domain.module_1_1.forms.forms_validationtype.FORMSValidationType validationType) {
		this.validationType = validationType;
	}
}

package io.promind.adapter.facade.model.forms;

/**
 * Builds the form properties that hold no data of their own: static content, separators and
 * expressions run when the form is updated.
 */
public class CockpitFormPropertyUtils {

	/** Markup shown as it is. */
	public static CockpitFormProperty staticContent(String itemIdentifier, String content) {
		CockpitFormProperty property = new CockpitFormProperty(itemIdentifier, content, false);
		property.setControlName("static");
		property.setValue(content);
		property.setDummyField(true);
		return property;
	}

	/** A heading that starts a new group of fields. */
	public static CockpitFormProperty separator(String itemIdentifier, String title) {
		CockpitFormProperty property = new CockpitFormProperty(itemIdentifier, title, false);
		property.setControlName("separator");
		property.setDummyField(true);
		return property;
	}

	/** An expression run whenever the form is updated. */
	public static CockpitFormProperty expression(String itemIdentifier, String expression) {
		CockpitFormProperty property = new CockpitFormProperty(itemIdentifier, itemIdentifier, false);
		property.setControlName("expression");
		property.setDummyField(true);
		property.setFormUpdateExpression(expression);
		return property;
	}

	/** A text field. */
	public static CockpitFormProperty inputString(String itemIdentifier, String name, boolean required) {
		CockpitFormProperty property = new CockpitFormProperty(itemIdentifier, name, required);
		property.setControlName("input");
		return property;
	}

	/** A check box for a yes/no value. */
	public static CockpitFormProperty booleanCheckbox(String itemIdentifier, String name) {
		CockpitFormProperty property = new CockpitFormProperty(itemIdentifier, name, false);
		property.setControlName("checkbox");
		return property;
	}

	/** A switch for a yes/no value. */
	public static CockpitFormProperty booleanSwitch(String itemIdentifier, String name) {
		CockpitFormProperty property = new CockpitFormProperty(itemIdentifier, name, false);
		property.setControlName("switch");
		return property;
	}

	/** A text area for longer texts. */
	public static CockpitFormProperty inputTextarea(String itemIdentifier, String name, boolean required) {
		CockpitFormProperty property = new CockpitFormProperty(itemIdentifier, name, required);
		property.setControlName("textarea");
		return property;
	}

	/** A tab that holds the fields after it, up to the next tab. */
	public static CockpitFormProperty tab(String itemIdentifier, String title) {
		CockpitFormProperty property = new CockpitFormProperty(itemIdentifier, title, false);
		property.setControlName("tab");
		property.setDummyField(true);
		return property;
	}

	/** A field the user does not see that posts its value with the form. */
	public static CockpitFormProperty hidden(String itemIdentifier, String name, Object value) {
		CockpitFormProperty property = new CockpitFormProperty(itemIdentifier, name, false);
		property.setControlName("hidden");
		property.setValue(value);
		return property;
	}

	/** The button that submits the form and posts its result (to the endpoint the caller sets); style null: the default. */
	public static CockpitFormAction saveAction(String name, String icon, String style) {
		CockpitFormAction action = new CockpitFormAction();
		action.setItemIdentifier("save");
		action.setType(io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType.submitForm);
		action.setName(name);
		action.setIcon(icon);
		action.setStyle(style);
		action.setPostResult(true);
		action.setWeight(95);
		return action;
	}

	/** The button that closes the form without posting it. */
	public static CockpitFormAction cancelAction(String name, String icon) {
		CockpitFormAction action = new CockpitFormAction();
		action.setItemIdentifier("cancel");
		action.setType(io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType.closeDialog);
		action.setName(name);
		action.setIcon(icon);
		action.setPostResult(false);
		action.setWeight(5);
		return action;
	}

	/** A choice of one of the allowed values. */
	public static CockpitFormProperty enumControl(String itemIdentifier, String name, boolean required, java.util.List<io.promind.communication.facade.data.CockpitAttrValue> values) {
		CockpitFormProperty property = new CockpitFormProperty(itemIdentifier, name, required);
		property.setControlName("enum");
		if (values != null) {
			property.getAllowedValues().addAll(values);
		}
		return property;
	}
}

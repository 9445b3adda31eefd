package io.promind.adapter.facade.model.process;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A note the process designer shows on an element of a model: its title and tooltip, a highlight
 * colour (e.g. for steps done), when it happened and the actions offered on it.
 */
public class CockpitProcessAnnotation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String elementId;

	private String title;

	private String tooltipText;

	private String highlightColorCode;

	private Date timestamp;

	private List<CockpitFormAction> formActions;

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}

	public String getHighlightColorCode() {
		return highlightColorCode;
	}

	public void setHighlightColorCode(String highlightColorCode) {
		this.highlightColorCode = highlightColorCode;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public List<CockpitFormAction> getFormActions() {
		return formActions;
	}

	public void setFormActions(List<CockpitFormAction> formActions) {
		this.formActions = formActions;
	}
}

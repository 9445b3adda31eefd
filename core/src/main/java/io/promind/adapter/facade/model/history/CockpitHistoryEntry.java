package io.promind.adapter.facade.model.history;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry in an object's history or in a compact list of objects, with the actions (intents) offered on it.
 */
public class CockpitHistoryEntry extends CockpitRestDefault {

	private static final long serialVersionUID = 1L;

	private List<CockpitFormAction> intents;

	public List<CockpitFormAction> getIntents() {
		return intents;
	}

	public void addIntent(CockpitFormAction intent) {
		if (intents == null) {
			intents = new ArrayList<>();
		}
		intents.add(intent);
	}

	private String titleDetail;

	private boolean inProgress;

	/** The text shown beside the title (e.g. the time span). */
	public String getTitleDetail() {
		return titleDetail;
	}

	public void setTitleDetail(String titleDetail) {
		this.titleDetail = titleDetail;
	}

	/** Whether what the entry stands for is going on now. */
	public boolean isInProgress() {
		return inProgress;
	}

	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

	/** Takes over the id, names, texts, style, times, custom fields and actions of the entry. */
	public void copy(CockpitRestDefault source) {
		if (source == null) {
			return;
		}
		setCockpitId(source.getCockpitId());
		setcId(source.getcId());
		setEntity(source.getEntity());
		setObjname(source.getObjname());
		setName(source.getName());
		setTitle(source.getTitle());
		setDescription(source.getDescription());
		setIcon(source.getIcon());
		setSortKey(source.getSortKey());
		setStyle(source.getStyle());
		setTimestampFrom(source.getTimestampFrom());
		setTimestampTo(source.getTimestampTo());
		setObjlastmodified(source.getObjlastmodified());
		setPrimaryImage(source.getPrimaryImage());
		if (source.getCustomFields() != null) {
			setCustomFields(new java.util.LinkedHashMap<>(source.getCustomFields()));
		}
		if (source.getFormActions() != null) {
			setFormActions(new ArrayList<>(source.getFormActions()));
		}
	}

	/** The element (e.g. the BPMN activity id) the entry is about. */
	private String forItemIdentifier;

	public String getForItemIdentifier() {
		return forItemIdentifier;
	}

	public void setForItemIdentifier(String forItemIdentifier) {
		this.forItemIdentifier = forItemIdentifier;
	}

	/** The changes the entry records, as text (e.g. the variables a step set). */
	private String changeSet;

	public String getChangeSet() {
		return changeSet;
	}

	public void setChangeSet(String changeSet) {
		this.changeSet = changeSet;
	}
}

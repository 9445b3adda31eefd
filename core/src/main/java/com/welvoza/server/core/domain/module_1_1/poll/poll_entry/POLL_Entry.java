/*
 * Maps a poll question entity with workflow support: two large text fields, a lazily fetched link
 * to a form definition, and two many-to-many lists of tags and software features, each in a named
 * join table. The two named queries select entries by membership in one of those lists and filter
 * out deleted ones through a flag the caller supplies.
 */
package com.welvoza.server.core.domain.module_1_1.poll.poll_entry;

import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * A question of a questionnaire: its explanation, its definition (JSON entry data, e.g. the allowed values of a rating), the form that answers it, and the tags and software features it belongs to.
 */
@Entity
@NamedQueries({
		// byTag matches entries whose entryTags contain :tag and whose objdeleted is null or equal
		// to :objdeleted, so a caller passing the not-deleted value also gets rows that were never
		// flagged. Results sort by itemIdentifier and, within the same identifier, by external
		// record id descending. byFeature does the same over entryFeatures but sorts by
		// itemIdentifier only.
		@NamedQuery(name = "poll_Entry.byTag", query = "SELECT e FROM POLL_Entry e WHERE :tag MEMBER OF e.entryTags AND (e.objdeleted IS NULL OR e.objdeleted = :objdeleted) ORDER BY e.itemIdentifier, e.objexternalcontentproviderrecordid DESC"),
		@NamedQuery(name = "poll_Entry.byFeature", query = "SELECT e FROM POLL_Entry e WHERE :feature MEMBER OF e.entryFeatures AND (e.objdeleted IS NULL OR e.objdeleted = :objdeleted) ORDER BY e.itemIdentifier") })
public class POLL_Entry extends BASE_ObjectMLWithWorkflow implements IPOLL_Entry {

	private static final long serialVersionUID = 1L;

	// @Lob lifts the column-length limit for free text.
	@Lob
	private String explanation;

	@Lob
	private String entryData;

	@ManyToOne(fetch = FetchType.LAZY)
	private FORMS_FormDefinition baseForm;

	// Field initializers run under both constructors, so both lists start empty rather than null;
	// a plain @ManyToMany keeps the JPA default of lazy fetch.
	@ManyToMany
	@JoinTable(name = "POLL_Entry_entryTags")
	private List<TAG_Tag> entryTags = new ArrayList<>();

	@ManyToMany
	@JoinTable(name = "POLL_Entry_entryFeatures")
	private List<SERVICE_SoftwareFeature> entryFeatures = new ArrayList<>();

	public POLL_Entry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public POLL_Entry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getExplanation() {
		return explanation;
	}

	@Override
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	@Override
	public String getEntryData() {
		return entryData;
	}

	@Override
	public void setEntryData(String entryData) {
		this.entryData = entryData;
	}

	@Override
	public FORMS_FormDefinition getBaseForm() {
		return baseForm;
	}

	@Override
	public void setBaseForm(FORMS_FormDefinition baseForm) {
		this.baseForm = baseForm;
	}

	@Override
	public List<TAG_Tag> getEntryTags() {
		return entryTags;
	}

	@Override
	public void setEntryTags(List<TAG_Tag> entryTags) {
		this.entryTags = entryTags;
	}

	@Override
	public List<SERVICE_SoftwareFeature> getEntryFeatures() {
		return entryFeatures;
	}

	@Override
	public void setEntryFeatures(List<SERVICE_SoftwareFeature> entryFeatures) {
		this.entryFeatures = entryFeatures;
	}
}

/*
 * Maps a persisted agenda item with a lazily loaded item type, a sort order and a lazily loaded
 * business case. It also holds a many-to-many list of software features kept in the join table
 * MINUTES_AgendaItem_features. The named query minutes_AgendaItem.forFeatures returns the items
 * whose features contain :forfeature and whose objdeleted is null or equals :objdeleted, newest
 * creation first. The features list is created at declaration, so each instance starts with an
 * empty list whichever constructor built it.
 */
package com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitem;

import com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitemtype.MINUTES_AgendaItemType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_agendaitem.IMINUTES_AgendaItem;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * An item on the agenda of minutes, with its kind and place.
 */
@javax.persistence.NamedQuery(name = "minutes_AgendaItem.forFeatures", query = "SELECT a FROM MINUTES_AgendaItem a WHERE :forfeature MEMBER OF a.features"
		+ " AND (a.objdeleted IS NULL OR a.objdeleted = :objdeleted) ORDER BY a.objcreation DESC")
@Entity
public class MINUTES_AgendaItem extends BASE_Object implements IMINUTES_AgendaItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Fetched lazily, so the item type may be a proxy that loads only on first access within the
	 * persistence context.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private MINUTES_AgendaItemType agendaItemType;

	/**
	 * A nullable Integer, so an item without a place has null here, and sorting by it must allow
	 * for null.
	 */
	private Integer sortOrder;

	public MINUTES_AgendaItem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public MINUTES_AgendaItem(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public MINUTES_AgendaItemType getAgendaItemType() {
		return agendaItemType;
	}

	@Override
	public void setAgendaItemType(MINUTES_AgendaItemType agendaItemType) {
		this.agendaItemType = agendaItemType;
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	/** The software features the item deals with. */
	@javax.persistence.ManyToMany(fetch = FetchType.LAZY)
	@javax.persistence.JoinTable(name = "MINUTES_AgendaItem_features")
	private java.util.List<com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature> features = new java.util.ArrayList<>();

	@Override
	public java.util.List<com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature> getFeatures() {
		// Returns the field itself, so adding to it on a managed entity changes the join table on
		// the next flush.
		return features;
	}

	@Override
	public void setFeatures(java.util.List<com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature> features) {
		this.features = features;
	}

	/** The business case the agenda item belongs to. */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase forCase;

	/**
	 * Returns the entity class although the setter accepts the facade interface.
	 */
	public com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase getForCase() {
		return forCase;
	}

	public void setForCase(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase forCase) {
		// The cast makes any ICASE_BusinessCase that is not a CASE_BusinessCase throw
		// ClassCastException, while null passes through and clears the case.
		this.forCase = (com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase) forCase;
	}
}

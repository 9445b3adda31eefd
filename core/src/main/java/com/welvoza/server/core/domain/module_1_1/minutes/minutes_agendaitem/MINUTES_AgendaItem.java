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
@Entity
public class MINUTES_AgendaItem extends BASE_Object implements IMINUTES_AgendaItem {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private MINUTES_AgendaItemType agendaItemType;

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
}

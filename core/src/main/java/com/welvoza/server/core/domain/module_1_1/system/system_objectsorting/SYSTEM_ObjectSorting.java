package com.welvoza.server.core.domain.module_1_1.system.system_objectsorting;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectsorting.ISYSTEM_ObjectSorting;

import javax.persistence.Entity;


/**
 * The place of an object on a board (e.g. a task on the planning board of its project): the board
 * (context), the column or state it is in (contextDetail) and its order there.
 */
@Entity
public class SYSTEM_ObjectSorting extends BASE_Object implements ISYSTEM_ObjectSorting {

	private static final long serialVersionUID = 1L;

	private String forObjectId;

	private String context;

	private String contextDetail;

	private Integer sortOrder;

	public SYSTEM_ObjectSorting() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SYSTEM_ObjectSorting(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getForObjectId() {
		return forObjectId;
	}

	@Override
	public void setForObjectId(String forObjectId) {
		this.forObjectId = forObjectId;
	}

	@Override
	public String getContext() {
		return context;
	}

	@Override
	public void setContext(String context) {
		this.context = context;
	}

	@Override
	public String getContextDetail() {
		return contextDetail;
	}

	@Override
	public void setContextDetail(String contextDetail) {
		this.contextDetail = contextDetail;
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

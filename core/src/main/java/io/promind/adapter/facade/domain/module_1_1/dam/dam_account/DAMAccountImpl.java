/*
 * Holds an account as a serializable bean: references to its owner and technical service, kept as
 * ObjectRefs rather than the objects themselves, and the date it becomes valid.
 */
package io.promind.adapter.facade.domain.module_1_1.dam.dam_account;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.Date;

/**
 * The plain data of an account, as the adapter converter fills it.
 */
public class DAMAccountImpl extends BASEObjectMLImpl implements IDAMAccount {

	private static final long serialVersionUID = 1L;

	private ObjectRef owner;
	private ObjectRef techService;
	/**
	 * The setter stores the Date reference it is given, so a caller that later mutates that Date
	 * changes this account's value too.
	 */
	private Date validfrom;

	@Override
	public ObjectRef getOwner() {
		return owner;
	}

	@Override
	public void setOwner(ObjectRef owner) {
		this.owner = owner;
	}

	@Override
	public ObjectRef getTechService() {
		return techService;
	}

	@Override
	public void setTechService(ObjectRef techService) {
		this.techService = techService;
	}

	@Override
	public Date getValidfrom() {
		return validfrom;
	}

	@Override
	public void setValidfrom(Date validfrom) {
		this.validfrom = validfrom;
	}
}

/*
 * Holds the owning identity and the technical service that an owned entry shares, for entity
 * subclasses to inherit. As a mapped superclass it has no table of its own, and each concrete
 * subclass gets owner and techService columns in its own table. The protected constructors make it
 * usable only through such subclasses.
 */
package com.welvoza.server.core.domain.module_1_1.dam.dam_entrybase;

import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_entrybase.IDAM_EntryBase;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * An entry an identity owns at a technical service (an account, a mailbox, a key card).
 */
@MappedSuperclass
public abstract class DAM_EntryBase extends BASE_Object implements IDAM_EntryBase {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DAM_Identity owner;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_TechService techService;

	protected DAM_EntryBase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected DAM_EntryBase(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DAM_Identity getOwner() {
		return owner;
	}

	@Override
	public void setOwner(IDAM_Identity owner) {
		// Null clears the owner; an IDAM_Identity that is not a DAM_Identity throws
		// ClassCastException at this cast.
		this.owner = (DAM_Identity) owner;
	}

	@Override
	public SERVICE_TechService getTechService() {
		return techService;
	}

	@Override
	public void setTechService(ISERVICE_TechService techService) {
		this.techService = (SERVICE_TechService) techService;
	}
}

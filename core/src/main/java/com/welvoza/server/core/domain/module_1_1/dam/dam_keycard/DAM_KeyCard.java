package com.welvoza.server.core.domain.module_1_1.dam.dam_keycard;

import com.welvoza.server.core.domain.module_1_1.dam.dam_entrybase.DAM_EntryBase;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_keycard.IDAM_KeyCard;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A key or card of an identity, with the units it opens; a duplicate opens the units of its original as well.
 */
@Entity
public class DAM_KeyCard extends DAM_EntryBase implements IDAM_KeyCard {

	private static final long serialVersionUID = 1L;

	@ManyToMany
	@JoinTable(name = "DAM_KeyCard_grantedAccessUnits")
	private List<FACILITY_Unit> grantedAccessUnits = new ArrayList<>();

	@ManyToOne(fetch = FetchType.LAZY)
	private DAM_KeyCard duplicateOf;

	public DAM_KeyCard() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DAM_KeyCard(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<FACILITY_Unit> getGrantedAccessUnits() {
		return grantedAccessUnits;
	}

	@Override
	public void setGrantedAccessUnits(List<FACILITY_Unit> grantedAccessUnits) {
		this.grantedAccessUnits = grantedAccessUnits;
	}

	@Override
	public DAM_KeyCard getDuplicateOf() {
		return duplicateOf;
	}

	@Override
	public void setDuplicateOf(IDAM_KeyCard duplicateOf) {
		this.duplicateOf = (DAM_KeyCard) duplicateOf;
	}
}

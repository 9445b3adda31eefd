package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_keycard;

import com.welvoza.server.core.domain.module_1_1.dam.dam_keycard.DAM_KeyCard;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_entrybase.IDAM_EntryBase;

import java.util.List;

/**
 * A key or card of an identity, with the units it opens; a duplicate opens the units of its original as well.
 */
public interface IDAM_KeyCard extends IDAM_EntryBase {

	List<FACILITY_Unit> getGrantedAccessUnits();

	void setGrantedAccessUnits(List<FACILITY_Unit> grantedAccessUnits);

	DAM_KeyCard getDuplicateOf();

	void setDuplicateOf(IDAM_KeyCard duplicateOf);
}

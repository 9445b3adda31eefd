package com.welvoza.server.core.domain.module_3_1.risk.risk_referenceframework;

import java.util.ArrayList;
import com.welvoza.server.core.domain.module_3_1.risk.risk_primaryrisk.RISK_PrimaryRisk;
import java.util.List;
import javax.persistence.JoinTable;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_referenceframework.IRISK_ReferenceFramework;

import javax.persistence.Entity;

/**
 * A reference framework (a catalogue such as a standard) with the primary risks it names.
 */
@Entity
public class RISK_ReferenceFramework extends BASE_Object implements IRISK_ReferenceFramework {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_ReferenceFramework_affectedPrimaryRisks")
	private List<RISK_PrimaryRisk> affectedPrimaryRisks = new ArrayList<>();

	public RISK_ReferenceFramework() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_ReferenceFramework(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<RISK_PrimaryRisk> getAffectedPrimaryRisks() {
		return affectedPrimaryRisks;
	}

	@Override
	public void setAffectedPrimaryRisks(List<RISK_PrimaryRisk> affectedPrimaryRisks) {
		this.affectedPrimaryRisks = affectedPrimaryRisks;
	}
}

/*
 * Maps a product value entity linked many-to-many, lazily fetched, to the product features that
 * deliver it.
 */
package com.welvoza.server.core.domain.module_1_1.pm.pm_productvalue;

import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.pm.pm_productvalue.IPM_ProductValue;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

/**
 * A product value: the features that deliver it.
 */
@Entity
public class PM_ProductValue extends BASE_Object implements IPM_ProductValue {

	private static final long serialVersionUID = 1L;

	/**
	 * Uses the default join table, unlike the named one in PM_ProductFeature; one feature may
	 * serve several values.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PM_ProductFeature> forFeatures;

	public PM_ProductValue() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PM_ProductValue(boolean initDefaults) {
		super(initDefaults);
		// The list is created only with defaults; otherwise getForFeatures returns null until the
		// list is set or loaded.
		if (initDefaults) {
			this.forFeatures = new ArrayList<>();
		}
	}

	@Override
	public List<PM_ProductFeature> getForFeatures() {
		return forFeatures;
	}

	@Override
	public void setForFeatures(List<PM_ProductFeature> forFeatures) {
		this.forFeatures = forFeatures;
	}
}

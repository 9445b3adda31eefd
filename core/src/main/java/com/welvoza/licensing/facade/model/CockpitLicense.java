package com.welvoza.licensing.facade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The licence of a client domain as the licence check caches it under the domain's activation key:
 * the feature packages it grants.
 */
public class CockpitLicense implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FeaturePackageLicense> licenseForFeaturePackages = new ArrayList<>();

	public List<FeaturePackageLicense> getLicenseForFeaturePackages() {
		return licenseForFeaturePackages;
	}
}

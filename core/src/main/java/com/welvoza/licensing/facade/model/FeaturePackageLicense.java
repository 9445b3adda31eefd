package com.welvoza.licensing.facade.model;

import java.io.Serializable;

/**
 * One feature package a licence grants, by its reference (e.g. FEATUREPACKAGE::5_1::ADAPTER_EXCEL).
 */
public class FeaturePackageLicense implements Serializable {

	private static final long serialVersionUID = 1L;

	private String reference;

	public String getReference() {
		return reference;
	}
}

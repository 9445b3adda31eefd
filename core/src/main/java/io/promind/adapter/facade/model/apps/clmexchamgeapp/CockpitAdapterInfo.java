package io.promind.adapter.facade.model.apps.clmexchamgeapp;

import io.promind.adapter.facade.ICockpitPublicAdapter;

import java.io.Serializable;

/**
 * An adapter of the data exchange's catalogue and whether the current client domain holds a licence
 * for it.
 */
public class CockpitAdapterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private ICockpitPublicAdapter publicAdapter;
	private boolean licensed;

	public ICockpitPublicAdapter getPublicAdapter() {
		return publicAdapter;
	}

	public void setPublicAdapter(ICockpitPublicAdapter publicAdapter) {
		this.publicAdapter = publicAdapter;
	}

	public boolean isLicensed() {
		return licensed;
	}

	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}
}

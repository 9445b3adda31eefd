package io.promind.adapter.facade.model.security;

/**
 * What was asked about an access, e.g. a part's security bean.
 */
public enum CockpitObjectAccessDetailsSource {
	SECURITYBEAN;
}

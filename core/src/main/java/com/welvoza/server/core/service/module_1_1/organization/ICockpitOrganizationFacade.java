package com.welvoza.server.core.service.module_1_1.organization;

/**
 * The organisation service (bean organization_PublicService) as the other parts call it.
 */
public interface ICockpitOrganizationFacade {

	/** The address of the logo of the current user's organisation, as documents embed it. */
	String getCurrentLogoUrl();
}

package com.welvoza.server.core.utils.user;

import com.welvoza.server.core.domain.module_1_1.cms.cms_site.CMS_Site;

/**
 * The website a request comes from (the CMS site whose addresses the referer of the request starts
 * with), with its settings; without such a site, the site is null.
 */
public class UserContextSite {

	private final CMS_Site site;

	public UserContextSite(CMS_Site site) {
		this.site = site;
	}

	public CMS_Site getSite() {
		return site;
	}

	/** WEBSITE when the request comes from a site, else null (no particular client). */
	public io.promind.adapter.facade.utils.UserContextClientType getClientType() {
		return site != null ? io.promind.adapter.facade.utils.UserContextClientType.WEBSITE : null;
	}

	/** The settings (JSON) of the site, or null. */
	public String getParams() {
		return site != null ? site.getSiteParams() : null;
	}

	/** The settings (JSON) of the site for visitors, or null. */
	public String getParamsPublic() {
		return site != null ? site.getSiteParamsPublic() : null;
	}

	@Override
	public String toString() {
		return "UserContextSite[" + (site != null ? site.getId() : null) + "]";
	}
}

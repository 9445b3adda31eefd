/*
 * Declares the CMS operations: fetching a page by type and key, converting a stored page entity,
 * and rendering a template with a context map.
 */
package com.welvoza.apps.cms.service;

import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.cms.CockpitCmsPage;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The CMS service (bean cms_Service): renders pages and blocks for the web front end.
 */
public interface ICMS_Service {

	CockpitRestResponse<CockpitCmsPage> getPage(String pageType, String pKey, String searchBody, HttpServletRequest request);

	/**
	 * Unlike getPage, this takes the page entity itself and returns the page without a response
	 * wrapper.
	 */
	CockpitCmsPage convertPage(ICMS_Page pageEntity, String searchBody, IBASE_Object refInstance);

	/**
	 * The result is text, wrapped in a REST response.
	 */
	CockpitRestResponse<String> render(String pageKey, String templateId, Map<String, Object> context, HttpServletRequest request);
}

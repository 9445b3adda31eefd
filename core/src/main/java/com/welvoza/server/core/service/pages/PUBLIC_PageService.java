package com.welvoza.server.core.service.pages;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.repository.module_1_1.cms.cms_page.CMS_PageRepository;
import com.welvoza.server.core.repository.module_1_1.system.client.client_domain.CLIENT_DomainRepository;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.init.CockpitPageResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The start data of a client page of a domain: the CMS page of the given key (external key) in that domain
 * gives the title; without one the domain's name is the title.
 */
@Service("public_PageService")
public class PUBLIC_PageService {

	@Autowired
	private CMS_PageRepository cMS_PageRepository;

	@Autowired
	private CLIENT_DomainRepository cLIENT_DomainRepository;

	public CockpitPageResponse getPage(String domainId, String pageKey) {
		CockpitPageResponse page = new CockpitPageResponse();
		CLIENT_Domain domain = domainId != null ? cLIENT_DomainRepository.getById(domainId, AccessFor.FIND_INTERNAL) : null;
		CMS_Page example = new CMS_Page(false);
		example.setObjexternalkey(pageKey);
		if (domain != null) {
			example.setSecclientdomain(domain);
		}
		CMS_Page cmsPage = cMS_PageRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
		if (cmsPage != null) {
			page.setTitle(cmsPage.getObjname());
		} else if (domain != null) {
			page.setTitle(domain.getObjname());
		}
		return page;
	}
}

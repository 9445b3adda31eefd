/*
 * Finds the index page for a user assignment by trying sources in a fixed order and stopping at
 * the first hit: the assignment itself, its employment position, the resolved apps, the resolved
 * process roles, and finally any resolved page. A null assignment yields null and an error log
 * naming the current user. Otherwise null is returned only when no source supplies a page.
 */
package com.welvoza.apps.system.user.service;

import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_app.IUSERXP_App;
import com.welvoza.server.core.service.base.CockpitMultiLevelResolving;
import com.welvoza.server.core.utils.user.UserContextUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class USER_AboutService extends CockpitMultiLevelResolving {

	private static final Logger LOGGER = LoggerFactory.getLogger(USER_AboutService.class);
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private UserContextUtil userContext;
	
	
	/**
	 * get Index-Page Reference for current user
	 * 
	 * @param currentAssignment
	 */
	public ICMS_Page getIndexPage(IORGANIZATION_Assignment currentAssignment) {
		ICMS_Page indexPage = null;
		
		if(currentAssignment!=null) {
			if(currentAssignment.getIndexPage()!=null) {
				indexPage = currentAssignment.getIndexPage();
			} 
			if(indexPage==null) {
				// Assumes the assignment has an employment position; a null one would throw
				// NullPointerException.
				indexPage = currentAssignment.getEmploymentPosition().getIndexPage();
			}
			if(indexPage==null) {
				List<IBASE_Object> apps = getResolvedObjects(IUSERXP_App.class, currentAssignment);
				// The first app in resolution order that has an index page wins; entries that are
				// not apps are ignored.
				for(IBASE_Object appEntry : apps) {
					if(appEntry instanceof IUSERXP_App) {
						IUSERXP_App app = (IUSERXP_App)appEntry;
						if(app.getIndexPage()!=null) {
							indexPage = app.getIndexPage();
							break;
						}
					}
				}
			}
			if(indexPage==null) {
				List<IBASE_Object> roles = getResolvedObjects(IPROCESS_Role.class, currentAssignment);
				// Roles are checked the same way, first match wins.
				for(IBASE_Object roleEntry : roles) {
					if(roleEntry instanceof IPROCESS_Role) {
						IPROCESS_Role role = (IPROCESS_Role)roleEntry;
						if(role.getIndexPage()!=null) {
							indexPage = role.getIndexPage();
							break;
						}
					}
				}
			}
			if(indexPage==null) {
				// The last fallback takes the first resolved page itself, not a page referenced by
				// another object.
				List<IBASE_Object> indexPages = getResolvedObjects(ICMS_Page.class, currentAssignment);
				if(indexPages!=null && !indexPages.isEmpty()) {
					for(IBASE_Object page : indexPages) {
						if(page instanceof ICMS_Page) {
							indexPage = (ICMS_Page)page;
							break;
						}
					}
				}
			}
		} else {
			LOGGER.error("getIndexPage called without valid assignment. Is the user {} linked to an assignment?", userContext.getUsername());
		}
		return indexPage;
	}

}

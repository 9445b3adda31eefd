/*
 * Fills in missing fields on ratings and news entries when they are updated. These are the two
 * classes returned by getObjectHookFor. A rating only gets the current user's assignment as
 * author. A news entry also gets an author name and e-mail derived from that author, and passes
 * its business case to follow-up change sets that lack one. It also receives the open state of its
 * class's default workflow when it has no state yet. Each assignment is guarded by a null or blank
 * check, so values already present are kept.
 */
package com.welvoza.apps.comm.hooks;

import com.welvoza.server.core.domain.module_1_1.comm.comm_newsentry.COMM_NewsEntry;
import com.welvoza.server.core.domain.module_1_1.comm.comm_rating.COMM_Rating;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectclassdefinition.IBASE_ObjectClassDefinition;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset.ICCM_ChangeSet;
import com.welvoza.server.core.facade.forms.ICockpitFormsProvider;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.model.DiffList;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class COMM_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook {

	private static final Logger LOGGER = LoggerFactory.getLogger(COMM_Hooks.class);
	
	@Autowired
	private UserContextUtil userContext;
	
	@Autowired
	private ICockpitFormsProvider cockpitFormsService;

	@Autowired
	private ICockpitOrganizationFacade organization_PublicService;
	

	/**
	 * Fixed sort order value reported to the hook framework; it does not depend on the object
	 * being handled.
	 */
	public int getSortOrder() {
		return 10;
	}

	@Override
	public List<Class<?>> getObjectHookFor() {
		// A new list is built on each call, so a caller that modifies it does not affect later
		// calls.
		List<Class<?>> hookForClasses = Lists.newArrayList();
		hookForClasses.add(COMM_Rating.class);
		hookForClasses.add(COMM_NewsEntry.class);
		return hookForClasses;
	}
	

	@Override
	public void onUpdate(IBASE_Object targetObject, DiffList diffList) {
		// A null target is ignored, and any object that is neither a rating nor a news entry
		// passes through unchanged.
		if (targetObject != null) {

			if (targetObject != null && targetObject instanceof COMM_Rating) {
				COMM_Rating ratingInstance = (COMM_Rating) targetObject;
				// Only a missing author is filled, so a rating that already names an author keeps
				// it.
				if(ratingInstance.getAuthor()==null) {
					ratingInstance.setAuthor(userContext.getCurrentAssignment());
				}
			} else if (targetObject instanceof COMM_NewsEntry) {
				COMM_NewsEntry newsInstance = (COMM_NewsEntry) targetObject;
				// The current assignment becomes author only when there is neither an author
				// object nor a non-blank author name. An entry carrying just a name therefore
				// stays without an author object and skips the lookups below.
				if (newsInstance.getAuthor() == null
						&& StringUtils.isBlank(newsInstance.getAuthorName())) {
					newsInstance.setAuthor(userContext.getCurrentAssignment());
				}
				// Name and e-mail come from the organization facade only when an author exists,
				// and each is filled on its own. An entry with a name but a blank e-mail gets only
				// the e-mail.
				if (newsInstance.getAuthor() != null) {
					if (StringUtils.isBlank(newsInstance.getAuthorName())) {
						newsInstance.setAuthorName(organization_PublicService
								.getAssignmentName(newsInstance.getAuthor()));
					}
					if (StringUtils.isBlank(newsInstance.getAuthorEMail())) {
						newsInstance.setAuthorEMail(
								organization_PublicService.getAssignmentEMailAddress(newsInstance.getAuthor()));
					}
				}
				
				// A follow-up change set without a business case inherits the entry's case, while
				// one with its own keeps it. If the entry has no case either, the change set's
				// case stays null.
				if(newsInstance.getFollowupchangesets()!=null) {
					for(ICCM_ChangeSet followUpChangeSet: newsInstance.getFollowupchangesets()) {
						if(followUpChangeSet.getBusinesscase()==null) {
							followUpChangeSet.setBusinesscase(newsInstance.getBusinesscase());
						}
					}
				}
				
				// The class definition is looked up with internal find access. Without a
				// definition or a default workflow, the state stays null and nothing is logged.
				if(newsInstance.getCurrentstate()==null) {
					IBASE_ObjectClassDefinition classDef = cockpitFormsService.getClassDefinitionForInstance(newsInstance, AccessFor.FIND_INTERNAL, false);
					if(classDef!=null && classDef.getDefaultworkflow()!=null) {
						LOGGER.info("{}: Set state {}", newsInstance.getId(), classDef.getDefaultworkflow().getOpenState() );
						newsInstance.setCurrentstate(classDef.getDefaultworkflow().getOpenState());
					}
				}
			}
		}
	}
	
}

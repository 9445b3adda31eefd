/*
 * Sets up a public website for a hostname on behalf of a domain admin. It derives a shared login
 * token from the hostname and stops if a shared token with that value is already stored and not
 * deleted. Otherwise it creates a website user assignment, grants it the PUBLICWEBSITE role,
 * stores the token, and creates or updates a CMS site. Each step appends a LogEntry to a result
 * list, and one notification built from that list, or a fallback message, is queued through
 * AppCache for the current assignment. The class-level @Transactional runs the whole setup in one
 * Spring transaction.
 */
package com.welvoza.apps.cms.service;

import com.welvoza.server.core.domain.module_1_1.cms.cms_site.CMS_Site;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;
import com.welvoza.server.core.repository.module_1_1.cms.cms_site.CMS_SiteRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_apitoken.USER_ApiTokenRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.apps.organizationapp.BusinessUnitAssignment;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.logging.ICockpitFormAction;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;

import java.security.SecureRandom;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Public Service for CMS administration.
 */
@Service("cmsadmin_PublicService")
@Transactional
public class CMSADMIN_PublicService extends CockpitPublicServiceBase {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(CMSADMIN_PublicService.class);

	/**
	 * JPA entity manager for the named persistence unit; here it serves only the duplicate-token
	 * query.
	 */
	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	/* --- services --- */
	@Autowired
	private ICockpitOrganizationFacade organization_PublicService;

	/* --- repositories --- */
	@Autowired
	private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;
	@Autowired
	private PROCESS_RoleRepository pROCESS_RoleRepository;

	/* --- util --- */
	@Autowired
	private AppCache appCache;

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private CMS_SiteRepository cMS_SiteRepository;
	@Autowired
	private USER_ApiTokenRepository uSER_ApiTokenRepository;

	@Override
	public Help getHelp() {
		return null;
	}

	/**
	 * Without a site reference, the setup always creates a new CMS site rather than reusing one.
	 */
	public void setupWebsite(String hostname) {
		this.setupWebsite(hostname, null);
	}

	/**
	 * When cmsSiteRef is a String, it is the external key of an existing CMS site to reuse. The
	 * user learns the outcome only through the post-form actions queued at the end. They are
	 * queued even for non-admins, whose list stays empty.
	 */
	public void setupWebsite(String hostname, Object cmsSiteRef) {
		List<ICockpitFormAction> formActions = Lists.newArrayList();
		List<ILogEntry> resultsList = Lists.newArrayList();

		// create notification for UI about resulting changes
		CockpitFormAction notifyAction = null;
		// Set when the hostname is taken. In that case resultsList stays empty, so the flag keeps
		// the fallback message below from replacing the "already configured" message.
		boolean cancelled = false;

		// ensure the current user is a domain admin
		if (userContext.isDomainAdmin()) {

			if (StringUtils.isNotBlank(hostname)) {

				// Setup shared token
				Base64 base64 = new Base64();
				// The token is Base64 applied twice with the padding dropped. For hostname "a",
				// the first pass gives "YQ==" and then "YQ"; the second gives "WVE=" and then
				// "WVE". Only "==" is stripped after the first pass, so a single "=" (hostname
				// "ab" gives "YWI=") is kept and encoded too.
				String token = new String(base64.encode(hostname.getBytes())).replace("==", "");
				// encode a second time
				token = new String(base64.encode(token.getBytes())).replace("==", "").replace("=", "");
				// Referer list stored on both the token and the site: one entry with port -1 and
				// one without a port, separated by a newline.
				String forReferers = "https://" + hostname + ":-1/\nhttps://" + hostname + "/";

				// Finds SHARED tokens with this value whose objdeleted is null or false; any hit
				// means the hostname was already set up.
				Query queryUsers = entityManager.createQuery("SELECT secret FROM USER_ApiToken secret "
						+ "WHERE (secret.loginToken = (:loginToken)) " + "AND (secret.loginTokenType = (:loginTokenType)) "
						+ "AND (secret.objdeleted IS NULL OR secret.objdeleted = :deleted)");
				queryUsers.setParameter("loginToken", token);
				queryUsers.setParameter("loginTokenType", USER_ApiTokenType.SHARED);
				queryUsers.setParameter("deleted", false);
				List<USER_ApiToken> apiTokensList = queryUsers.getResultList();

				// A hit cancels the setup, and because nothing was added to resultsList, this
				// message is the one finally shown.
				if((apiTokensList != null) && (apiTokensList.size()>0)) {
					notifyAction = CockpitFormActionUtils.notifyFormWithResultList("domainCompletionResult", "Keine Änderungen",
							"Die Seite kann nicht erstellt werden, da der Host Name " + hostname + " bereits konfiguriert wurde.", "Config not applied.",
							"The site can not be activated, as the host name " + hostname + " is already in use.", resultsList);
					cancelled = true;
				}
				if(!cancelled) {
					// Create the assignment
					BusinessUnitAssignment buAssignment = new BusinessUnitAssignment();
					buAssignment.setUser(true);
					buAssignment.setFirstname("Website");
					buAssignment.setLastname(hostname);
					buAssignment.setUsername("website-" + hostname);
					// Password of 15 random letters or digits drawn from a SecureRandom, plus a
					// trailing "!", 16 characters in all.
					buAssignment.setPassword(RandomStringUtils.random(15, 0, 0, true, true, null, new SecureRandom()) + "!");
					buAssignment.setEmail(buAssignment.getUsername() + "@users.example");
					buAssignment.setBusinessUnitName("Public Website");
					// The facade returns a generic object, and work continues only if it is an
					// organization assignment. That assignment is then reloaded by id through the
					// repository so it can be changed and saved here. A null result or another
					// type ends the setup with no result entries.
					IBASE_Object assObj = organization_PublicService.createAssignment(buAssignment);
					if((assObj != null) && (assObj instanceof IORGANIZATION_Assignment)){
						ORGANIZATION_Assignment assignment = oRGANIZATION_AssignmentRepository.getById(assObj.getId());
						if(assignment != null) {

							// reload the assignment before adding more information
							oRGANIZATION_AssignmentRepository.refresh(assignment);

							resultsList.add(new LogEntry(LOGGER, LogLevel.INFO, Severity.INFO, "Webseite User erstellt", ""));

							// add the public website role
							PROCESS_Role websiteRole = pROCESS_RoleRepository.getByExternalKey("PUBLICWEBSITE");
							// A missing role is recorded with ERROR severity, but the token and
							// site are still set up.
							if(websiteRole != null){
								assignment.addProcessRoles(websiteRole);
								oRGANIZATION_AssignmentRepository.save(assignment);
								resultsList.add(new LogEntry(LOGGER, LogLevel.INFO, Severity.INFO, "Webseite Rolle hinzugefügt", "Websiten Rolle hinzugefügt"));
							} else {
								resultsList.add(new LogEntry(LOGGER, LogLevel.INFO, Severity.ERROR, "Webseiten Rolle nicht gefunden", "Websiten Rolle nicht gefunden"));
							}

							// Setup Shared Token if not already available

							USER_ApiToken example = new USER_ApiToken(false);
							example.setLoginToken(token);
							// Repeats the token lookup through the repository with only the login
							// token set on the example; an existing token is left untouched and
							// adds no result entry.
							USER_ApiToken apiToken = uSER_ApiTokenRepository.findFirstOrNone(example,
									AccessFor.FIND_INTERNAL);
							if (apiToken == null) {
								apiToken = uSER_ApiTokenRepository.getNewWithDefaults();
								apiToken.setSubjectMLString_de(hostname);
								apiToken.setLoginTokenType(USER_ApiTokenType.SHARED);
								apiToken.setLoginToken(token);
								apiToken.setForReferers(forReferers);
								apiToken.setForUser(assignment.getIsUser());
								apiToken.setForUserRole(assignment);
								uSER_ApiTokenRepository.save(apiToken);

								LOGGER.info("Added new login token");
								resultsList.add(new LogEntry(LOGGER, LogLevel.INFO, Severity.INFO, "Webseite Token hinzugefügt", ""));
							}

							// Setup Site if not already available

							CMS_Site site = null;
							// A String reference reuses the site with that external key; any other
							// type, or a key with no site, falls through to creating a new site.
							if ((cmsSiteRef != null) && cmsSiteRef instanceof String) {
								site = cMS_SiteRepository.getByExternalKey(cmsSiteRef.toString());
								LOGGER.info("Found website with key {}", cmsSiteRef);
							}
							if (site == null) {
								site = cMS_SiteRepository.getNewWithDefaults();
								site.setSubjectMLString_de("Webseite " + hostname);
								site.setSubjectMLString_en("Web Page " + hostname);
							}

							if(site != null) {
								// Default parameters are written only when the site has none, so a
								// reused site keeps its own; the referer list, by contrast, is
								// always overwritten.
								if (StringUtils.isBlank(site.getSiteParams())) {
									site.setSiteParams("{\n" + 
											"    \"brandColor\" : \"#b6006e\",\n" + 
											"    \"fontSize\" : 14,\n" + 
											"    \"secondaryColor\": \"#434A54\",\n" + 
											"    \"shop\" : false,\n" + 
											"    \"login\" : true,\n" + 
											"    \"loginRequired\" : true,\n" + 
											"    \"publicPageKeys\" : [\n" + 
											"        \"HOME\"\n" + 
											"    ],\n" + 
											"    \"languageToggle\" : true,\n" + 
											"    \"headerButtons\" : [\n" + 
											"    ]\n" + 
											"}");
								}
								site.setForReferers(forReferers);
								cMS_SiteRepository.save(site);
								resultsList.add(new LogEntry(LOGGER, LogLevel.INFO, Severity.INFO, "Webseite erstellt", ""));
							}
						}
					}
				}
			}

			// Any result entries produce the summary. No entries and not cancelled (blank
			// hostname, or no assignment created) produces the fallback. Cancelled with no entries
			// keeps the message set above.
			if (resultsList != null && !resultsList.isEmpty()) {
				notifyAction = CockpitFormActionUtils.notifyFormWithResultList("domainCompletionResult", "Mandanten Konfiguration",
						"Die folgenden Erweiterungen wurden vorgenommen", "Domain configuration", "The following details were adjusted", resultsList);
			} else if (!cancelled) {
				notifyAction = CockpitFormActionUtils.notifyFormWithResultList("domainCompletionResult", "Keine Änderungen",
						"Es wurden keine Änderungen durchgeführt, da der Mandant bereits in Verwendung ist. "
								+ "Bitte vergeben Sie die Berechtigungen direkt über das Organigramm..",
						"Config not applied.", "Your environment was not updated as the domain is already in use and adding the roles to all users would be too dangerous.", resultsList);

			}
			// Only a built notification is queued; for a non-admin the list stays empty.
			if (notifyAction != null) {
				formActions.add(notifyAction);
			}
		}

		// Add all actions to user ...
		appCache.addPostFormActions(userContext.getCurrentAssignmentId(), formActions);
	}

}

/*
 * Exposes identity, account and access-right operations of the access management module to
 * expression callers. Arguments arrive as loosely typed ids or references and are resolved into
 * domain entities through DAM_Service, ClassManager and the repositories. Results are converted
 * into adapter-facade types or plain maps. Account and access-right writes are saved and flushed
 * immediately. getIdentityDetailsAsMap depends on getIdentityEMailAddress, which asks organization
 * assignments first and falls back to the person's communication entries.
 */
package com.welvoza.apps.iam.service;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.dam.DAM_AdapterConverter;
import com.welvoza.server.core.converter.module_1_1.talent.TALENT_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dam.dam_account.DAM_Account;
import com.welvoza.server.core.domain.module_1_1.dam.dam_accountaccessright.DAM_AccountAccessRight;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accessright.IDAM_AccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_account.IDAM_Account;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accountaccessright.IDAM_AccountAccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill.ITALENT_Skill;
import com.welvoza.server.core.repository.module_1_1.dam.dam_account.DAM_AccountRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_accountaccessright.DAM_AccountAccessRightRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_techservice.SERVICE_TechServiceRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.dam.dam_account.IDAMAccount;
import io.promind.adapter.facade.domain.module_1_1.dam.dam_identity.IDAMIdentity;
import io.promind.adapter.facade.domain.module_1_1.dam.dam_identitytype.IDAMIdentityType;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.talent.talent_skill.ITALENTSkill;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.SkillWithDetails;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.utils.DateUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dam_PublicService")
@Transactional
public class DAM_PublicService extends CockpitPublicServiceBase implements IDAM_PublicService, IContextHelp {

  private static final long serialVersionUID = 1L;
  private static final Logger LOGGER = LoggerFactory.getLogger(DAM_PublicService.class);

  /**
   * Resolves arbitrary id or reference values into domain objects; createUpdateAccountAccessright
   * uses it for the account, the access right and an existing account access right.
   */
  @Autowired
  private ClassManager classManager;

  /**
   * Central lookup for identities, their skills and their organization assignments; most methods
   * start by resolving the identity through it.
   */
  @Autowired
  private DAM_Service dam_Service;
  @Autowired
  private DAM_AccountRepository dAM_AccountRepository;
  @Autowired
  private DAM_AccountAccessRightRepository dAM_AccountAccessRightRepository;
  @Autowired
  private SERVICE_TechServiceRepository sERVICE_TechServiceRepository;

  /**
   * Supplies the e-mail address for a single organization assignment, which is the first source
   * getIdentityEMailAddress consults.
   */
  @Autowired
  private ICockpitOrganizationFacade organization_PublicService;

  /**
   * Builds bilingual German and English context help: one CUSTOMIZE content block with a single
   * expression snippet that shows how $dam.getIdentityByRef is called.
   */
  @Override
  public Help getHelp() {
    Help help = new Help(this.getClass().getSimpleName(),
        "Identity und Access Management (dam)",
        "Verwalten Sie Identitäten und Zugriffe",
        "Identity and access management (dam)",
        "Manage identities and accesses");

    HelpContent processManagementContent = new HelpContent(HelpContentType.CUSTOMIZE,
        "Identitäten verwalten", "",
        "Manage identiteies", "");
    help.addContent(processManagementContent);

    HelpSnippet snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "getProcessDescription",
        "$dam.getIdentityByRef(\"idOrObjectRef\")");
    snippet.setSubjectMLString_de("Liefert die referenzierte Identität zurück");
    snippet.setSubjectMLString_en("Return the identified identity");
    processManagementContent.addSnippet(snippet);

    return help;
  }

  @Override
  public IDAMIdentity createIdentity(ObjectRef crmPersonRef, Object accountDetailsData) {
    return null;
  }

  @Override
  public IDAMAccount createAccount(Object identityIdOrRef, Object serviceIdOrRef) {
    // Passing null details means the map-based update step in the three-argument overload is
    // skipped entirely.
    return createAccount(identityIdOrRef, serviceIdOrRef, null);
  }

  @Override
  public IDAMAccount createAccount(Object identityIdOrRef, Object serviceIdOrRef, Object accountDetailsData) {
    // Stays null when either the identity or the tech service cannot be resolved, so callers
    // receive null instead of an exception.
    IDAMAccount result = null;
    IDAM_Identity identity = dam_Service.getIdentityByRef(identityIdOrRef);
    if(identity != null) {
      // The service argument may be an id or a reference; it is normalized into an ObjectRef
      // before the repository lookup.
      ObjectRef ref = ObjectRefUtils.getRefFromObject(serviceIdOrRef);
      SERVICE_TechService techService = sERVICE_TechServiceRepository.getById(ref);
      if(techService != null) {
        DAM_Account account = dAM_AccountRepository.getNew();
        account.setOwner(identity);
        account.setTechService(techService);
        // Validity starts at creation time; no end date is set here.
        account.setValidfrom(DateUtils.now());
        if(accountDetailsData != null) {
          // Extra details are converted to a map and applied only after owner, tech service and
          // start date have been set.
          Map<String, Object> accountDetailsMap = convertVariables(accountDetailsData);
          updateFromMap(account, accountDetailsMap);
        }
        dAM_AccountRepository.save(account);
        // Flushing writes the insert inside the current transaction, so database errors surface
        // here rather than at commit.
        dAM_AccountRepository.flush();
        result = DAM_AdapterConverter.convertToAdapter(account, result);
      }
    }
    return result;
  }

  @Override
  public IDAMIdentityType identityType(Object identityIdOrRef) {
    // Returns null when the identity is not found; otherwise the identity's type is converted into
    // its adapter form.
    IDAM_Identity identity = dam_Service.getIdentityByRef(identityIdOrRef);
    IDAMIdentityType identityType = null;
    if(identity != null) {
      identityType = DAM_AdapterConverter.convertToAdapter(identity.getIdentityType(), null);
    }
    return identityType;
  }

  @Override
  public List<ITALENTSkill> skillsForIdentity(Object identityIdOrRef) {
    // The returned list is never null; it is empty when the identity is missing or has no id set.
    List<ITALENTSkill> skillList = Lists.newArrayList();
    IDAM_Identity identity = dam_Service.getIdentityByRef(identityIdOrRef);

    // proceed on valid identity only
    if(identity != null && identity.isIdSet()){
      List<ITALENT_Skill> skillsForIdentity = dam_Service.getSkillsForIdentity(identity);
      for (ITALENT_Skill skill : skillsForIdentity) {
        ITALENTSkill talentSkill = TALENT_AdapterConverter.convertToAdapter(skill, null);
        skillList.add(talentSkill);
      }
    }

    return skillList;
  }

  /**
   * Read-only overrides the class-level transaction setting for this lookup-only method.
   */
  @Override
  @Transactional(readOnly=true)
  public List<IORGANIZATIONAssignment> assignmentsForEntity(Object identityIdOrRef) {

    List<IORGANIZATIONAssignment> assignments = Lists.newArrayList();
    IDAM_Identity identity = dam_Service.getIdentityByRef(identityIdOrRef);
    if(identity != null){
      List<IORGANIZATION_Assignment> assignmentsForIdentity = dam_Service.assignmentsForIdentity(identity);
      for (IORGANIZATION_Assignment assignment : assignmentsForIdentity) {
        // The generic converter returns IBASEObject; the cast relies on it producing an
        // IORGANIZATIONAssignment for an assignment entity.
        IBASEObject convertedAssignment = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(assignment);
        assignments.add((IORGANIZATIONAssignment) convertedAssignment);
      }
    }

    return assignments;
  }

  /**
   * All five keys are pre-filled with empty strings so the map always has the same shape. An
   * unknown reference yields five empty values. An identity without a person fills only cockpitId.
   */
  public Map<String, Object> getIdentityDetailsAsMap(Object identityIdOrRef) {
    Map<String, Object> identityDetailsMap = Maps.newHashMap();
    identityDetailsMap.put("cockpitId", "");
    identityDetailsMap.put("personCockpitId", "");
    identityDetailsMap.put("firstname", "");
    identityDetailsMap.put("lastname", "");
    identityDetailsMap.put("email", "");

    IDAM_Identity identity = dam_Service.getIdentityByRef(identityIdOrRef);
    String emailAddress = "";

    if(identity != null) {
      identityDetailsMap.put("cockpitId", identity.getId());
      if (identity.getIdentityPerson() != null) {
        ICRM_Person person = identity.getIdentityPerson();
        identityDetailsMap.put("personCockpitId", person.getId());
        identityDetailsMap.put("firstname", person.getFirstname());
        identityDetailsMap.put("lastname", person.getLastname());
        // emailAddress is still empty at this point, so the lookup runs every time the identity
        // has a person.
        if(StringUtils.isBlank(emailAddress)) {
          emailAddress = getIdentityEMailAddress(identity);
        }
        identityDetailsMap.put("email", emailAddress);
      }
    }
    return identityDetailsMap;
  }

  /**
   * The first non-blank address found on any organization assignment wins. Only when none is found
   * is the person's communication list scanned.
   */
  public String getIdentityEMailAddress(IDAM_Identity identity) {
    String mailAddress = "";

    List<IORGANIZATION_Assignment> assignmentsForIdentity = dam_Service.assignmentsForIdentity(identity);
    for (IORGANIZATION_Assignment assignment : assignmentsForIdentity) {
      mailAddress = organization_PublicService.getAssignmentEMailAddress(assignment);
      // Stops at the first assignment that yields a non-blank address; later assignments are not
      // consulted.
      if(StringUtils.isNotBlank(mailAddress)) break;
    }
    if(StringUtils.isBlank(mailAddress)) {
      if (identity.getIdentityPerson() != null) {
        ICRM_Person person = identity.getIdentityPerson();
        // Every EMAIL entry overwrites the previous value, so the last one wins. With entries
        // PHONE, EMAIL a, EMAIL b, the result is b. Entries lacking a technology or a type are
        // skipped.
        for (ICRM_Communication crm_CommunicationInstance : person.getPersonCommunicationList()) {
          if (crm_CommunicationInstance.getCommunicationtechnology() != null &&
              crm_CommunicationInstance.getCommunicationtype() != null) {
            switch (crm_CommunicationInstance.getCommunicationtechnology()) {
              // After assigning, control falls into the default case, whose break leaves only the
              // switch, not the loop.
              case EMAIL:
                mailAddress = crm_CommunicationInstance.getCommunicationdetal();
              default:
                break;
            }
          }
        }
      }
    }

    return mailAddress;
  }

  @Override
  public Map<String, Object> createUpdateAccountAccessright(Object identityIdOrRef, Object accountIdOrRef, Object accessRightRef, Object accountAccessRightHref, String actionIdentifier, String actionDetails) {
    LOGGER.info("createUpdateAccountAccessright: {}", actionIdentifier);
    // Both keys start as empty strings, so they are present even when nothing is saved.
    Map<String, Object> accountPermissionMap = Maps.newHashMap();
    accountPermissionMap.put("accountAccessRightId", "");
    accountPermissionMap.put("skillsCheckResult", "");

    IBASE_Object  account = classManager.getObject(accountIdOrRef);
    IBASE_Object accessRight = classManager.getObject(accessRightRef);
    IBASE_Object accountAccessRightObj = classManager.getObject(accountAccessRightHref);
    DAM_AccountAccessRight accountAccessRight = null;
    // An existing account access right is reused only when the href resolves to one; otherwise a
    // fresh, unsaved instance is created.
    if(accountAccessRightObj != null && accountAccessRightObj instanceof IDAM_AccountAccessRight) {
      accountAccessRight = (DAM_AccountAccessRight) accountAccessRightObj;
    }
    else {
      accountAccessRight = dAM_AccountAccessRightRepository.getNew();
    }

    // Nothing is persisted unless both the account and the access right resolve; in that case the
    // empty-valued map is returned.
    if(account != null && accessRight != null) {
      accountAccessRight.setForAccount((IDAM_Account)account);
      accountAccessRight.setAccessRight((IDAM_AccessRight)accessRight);

      // Action matching is case-insensitive. create sets OPEN with no dates, approved sets the
      // issue date and OPEN, provision sets the issue date and INPROGRESS, and revoke sets the
      // revoke date and COMPLETED. Any other value, including null, sets OPEN. For example, Revoke
      // marks the right COMPLETED.
      if(StringUtils.equalsIgnoreCase(actionIdentifier, "create")) {
        accountAccessRight.setCurrentstategroup(STATE_statusgroup.OPEN);
      }
      else if(StringUtils.equalsIgnoreCase(actionIdentifier, "approved")) {
        accountAccessRight.setIssueDate(DateUtils.now());
        accountAccessRight.setCurrentstategroup(STATE_statusgroup.OPEN);
      }
      else if(StringUtils.equalsIgnoreCase(actionIdentifier, "provision")) {
        accountAccessRight.setIssueDate(DateUtils.now());
        accountAccessRight.setCurrentstategroup(STATE_statusgroup.INPROGRESS);
      }
      else if(StringUtils.equalsIgnoreCase(actionIdentifier, "revoke")) {
        accountAccessRight.setRevokeDate(DateUtils.now());
        accountAccessRight.setCurrentstategroup(STATE_statusgroup.COMPLETED);
      }
      else {
        accountAccessRight.setCurrentstategroup(STATE_statusgroup.OPEN);
      }

      dAM_AccountAccessRightRepository.save(accountAccessRight);
      // The flush pushes the change to the database before the id is read into the result and
      // before the skills check runs.
      dAM_AccountAccessRightRepository.flush();
      accountPermissionMap.put("accountAccessRightId", accountAccessRight.getId());
      // The identity argument is used only here, for the skills check; the link between the
      // account and the access right comes from the other arguments.
      accountPermissionMap.put("skillsCheckResult", accountAccessSkillsCheck(identityIdOrRef, accessRightRef));
    }

    return accountPermissionMap;
  }

  @Override
  public List<SkillWithDetails> accountAccessSkillsCheck(Object identityIdOrRef, Object accessRightRef) {
    LOGGER.info("accountAccessSkillsCheck: {}", accessRightRef);
    List<SkillWithDetails> skillsList = Lists.newArrayList();

    SkillWithDetails skill = new SkillWithDetails();
    skillsList.add(skill);

    return skillsList;
  }

}

/*
 * Provides the cockpit's search, named-query, context and result-conversion logic for identities,
 * accounts, mailboxes, key cards, access rights and instructions as one Spring service. search
 * searches a single repository chosen from the reference object's type, or spans a repository set
 * only when full-text search is requested. runQuery maps a query name to one repository's find()
 * and passes the rows to a shared filter, except caseContext, which builds its own group of
 * e-mails and messages. getContext adds related-entity groups on top of the base class context,
 * and convert fills one result entry per instance, taking the first type branch that matches. The
 * class holds no mutable state of its own, only injected collaborators.
 */
package com.welvoza.apps.iam.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandover.ASSET_AssetHandover;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandoverdetail.ASSET_AssetHandoverDetail;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.dam.dam_accessright.DAM_AccessRight;
import com.welvoza.server.core.domain.module_1_1.dam.dam_account.DAM_Account;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.dam.dam_keycard.DAM_KeyCard;
import com.welvoza.server.core.domain.module_1_1.dam.dam_mailbox.DAM_Mailbox;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accessright.IDAM_AccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_account.IDAM_Account;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accountaccessright.IDAM_AccountAccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_detail.IDAM_Detail;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_detailtype.IDAM_DetailType;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_entrybase.IDAM_EntryBase;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identitytype.IDAM_IdentityType;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_instruction.IDAM_Instruction;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_keycard.IDAM_KeyCard;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_mailbox.IDAM_Mailbox;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill.ITALENT_Skill;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assethandover.ASSET_AssetHandoverRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_accessright.DAM_AccessRightRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_account.DAM_AccountRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_accountaccessright.DAM_AccountAccessRightRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_identity.DAM_IdentityRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_instruction.DAM_InstructionRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_keycard.DAM_KeyCardRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_mailbox.DAM_MailboxRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.metrics.CockpitRestDefaultMetricsService;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * One bean implements all three provider interfaces, so searching, named queries, context building
 * and conversion share the same injected repositories and helpers.
 */
@Service
public class DAM_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Read only in convert, to supply the client type for each sidebar form action.
     */
    @Autowired
    private UserContextUtil userContext;

    /**
     * Utils for mapping DB Entities to REST Results
     */
    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    /**
     * Utils for querying DB data
     */
    @Autowired
    private BASE_QueryService base_QueryService;

    /**
     * Utils for Default actions on CockpitRestDefaults
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    /**
     * Service
     */
    @Autowired
    private DAM_Service dam_Service;

    /**
     * Repositories
     */
    @Autowired
    private DAM_IdentityRepository dAM_IdentityRepository;

    /**
     * Used directly by search and runQuery, and in getContext both for an identity's own accounts
     * and for the mailboxes owned by those accounts.
     */
    @Autowired
    private DAM_AccountRepository dAM_AccountRepository;

    /**
     * Searched only when the reference object is an account access right or the query name is
     * accountaccessrights; it is not in the full-text repository array.
     */
    @Autowired
    private DAM_AccountAccessRightRepository dAM_AccountAccessRightRepository;

    @Autowired
    private DAM_MailboxRepository dAM_MailboxRepository;

    @Autowired
    private DAM_AccessRightRepository dAM_AccessRightRepository;

    @Autowired
    private DAM_KeyCardRepository dAM_KeyCardRepository;

    /**
     * Reached only through the instructions named query; search never selects it.
     */
    @Autowired
    private DAM_InstructionRepository dAM_InstructionRepository;

    /**
     * Queried by example in the identity context; the matching handovers supply the assets group.
     */
    @Autowired
    private ASSET_AssetHandoverRepository aSSET_AssetHandoverRepository;

    /**
     * Supplies the metric list that convert extends with creation and modification entries for
     * identities.
     */
    @Autowired
    private CockpitRestDefaultMetricsService cockpitRestDefaultMetricsService;

    @Autowired
    private GenericSearchService genericSearchService;

    /**
     * Returns a help descriptor keyed by the fixed string dam.
     */
    public Help getHelp() {
        return new Help("dam");
    }

    /**
     * Builds a fresh result on each call. If the reference object selects a repository, only that
     * repository is searched, whatever fullTextSearch says. Otherwise the repository array is
     * searched only when fullTextSearch is true. A call with neither returns the empty result this
     * method created.
     */
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultFilters,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

        final CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        Repository<?, ?> repo = null;
        // The full-text set covers identities, accounts, key cards, mailboxes and access rights.
        // Account access rights are reachable here only through a reference object, and
        // instructions not at all.
        final Repository[] repos = new Repository[] { dAM_IdentityRepository, dAM_AccountRepository, dAM_KeyCardRepository, dAM_MailboxRepository, dAM_AccessRightRepository };

        // A reference object narrows the search to its own repository. Null or any other type
        // leaves repo null.
        if (refObject instanceof IDAM_Identity) {
            repo = dAM_IdentityRepository;
        } else if (refObject instanceof IDAM_Account) {
            repo = dAM_AccountRepository;
        } else if (refObject instanceof IDAM_AccountAccessRight) {
            repo = dAM_AccountAccessRightRepository;
        } else if (refObject instanceof IDAM_Mailbox) {
            repo = dAM_MailboxRepository;
        } else if (refObject instanceof IDAM_KeyCard) {
            repo = dAM_KeyCardRepository;
        } else if (refObject instanceof IDAM_AccessRight) {
            repo = dAM_AccessRightRepository;
        }

        // Example: a mailbox reference object with fullTextSearch true still searches only
        // dAM_MailboxRepository, because the narrowing branch is tested first.
        if (repo != null) {
            // The single-repository and array overloads of addResultGroup receive the same paging
            // arguments, so startIndex and pageSize mean the same in both paths.
            base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if (fullTextSearch) {
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        return result;

    }

    /**
     * Matches queryName ignoring case, so identities and IDENTITIES resolve alike. Each listed
     * name loads rows through its repository's no-argument find() and appends that entity's
     * instance forms to resultWithGroups before filtering. An unknown name leaves instances null,
     * so runQueryFilter receives an empty list.
     */
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
        final List<CockpitResultGroup> groupList = com.google.common.collect.Lists.newArrayList();
        // Filled only by the caseContext branch; every other query returns the groups produced by
        // runQueryFilter instead.
        final CockpitResultGroup group = new CockpitResultGroup();

        final List<IBASE_Object> queryResults = com.google.common.collect.Lists.newArrayList();
        List<? extends IBASE_Object> instances = null;

        if (StringUtils.equalsIgnoreCase(queryName, "identities")) {

            instances = dAM_IdentityRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-dam-dam_identity");

        } else if (StringUtils.equalsIgnoreCase(queryName, "accounts")) {

            instances = dAM_AccountRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-dam-dam_account");

        } else if (StringUtils.equalsIgnoreCase(queryName, "accountaccessrights")) {

            instances = dAM_AccountAccessRightRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-dam-dam_accountaccessright");

        } else if (StringUtils.equalsIgnoreCase(queryName, "mailboxes")) {

            instances = dAM_MailboxRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-dam-dam_mailbox");

        } else if (StringUtils.equalsIgnoreCase(queryName, "instructions")) {

            instances = dAM_InstructionRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-dam-dam_instruction");

        } else if (StringUtils.equalsIgnoreCase(queryName, "accessrights")) {

            instances = dAM_AccessRightRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-dam-dam_accessright");

        } else if (StringUtils.equalsIgnoreCase(queryName, "keyCards")) {

            // Although written in camel case, this name also matches keycards, because the
            // comparison ignores case.
            instances = dAM_KeyCardRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-dam-dam_keycard");

        } else if (StringUtils.equalsAnyIgnoreCase(queryName, "caseContext")) {

            // caseContext needs search to carry an identity's object id; whether the lookup finds
            // an identity decides whether any group is built.
            final String objId = search.getObjidAsString();
            final IDAM_Identity identity = dAM_IdentityRepository.getById(objId);
            // If no identity is found, the branch returns an empty list. In every case it returns
            // before runQueryFilter, so filtering and paging are skipped for this query.
            if (identity != null && identity instanceof IDAM_Identity) {
                final Map<String, Object> params = Maps.newHashMap();
                // Both named queries share this single objid parameter, which is taken from the
                // loaded identity rather than from the raw search.
                params.put("objid", identity.getId());

                final List<COMM_EMail> emailList = base_QueryService.runNamedQuery("comm_email.forInstance", params);
                for (COMM_EMail emailEntry : emailList) {
                    // E-mails are converted in LIST format whatever resultFormat was requested,
                    // given the task-card layout, and passed to adjustFormWeightsToMax with 20.
                    CockpitRestDefault searchResultEntry = base_EntityConverter.convert(emailEntry, resultWithGroups, CockpitResultFormat.LIST, resultsLayout);
                    searchResultEntry.addLayout(Layout.taskCard);
                    CockpitFormActionHelper.adjustFormWeightsToMax(searchResultEntry, 20);
                    group.addData(searchResultEntry);
                }

                final List<COMM_Message> messagesList = base_QueryService.runNamedQuery("comm_message.forInstance", params);
                for (COMM_Message messageEntry : messagesList) {
                    // Messages use the same LIST conversion and the same weight call, but get no
                    // task-card layout.
                    CockpitRestDefault searchResultEntry = base_EntityConverter.convert(messageEntry, resultWithGroups, CockpitResultFormat.LIST, resultsLayout);
                    searchResultEntry.setObjlastmodified(DateUtils.getFirstNotEmpty(messageEntry.getMessageReceiveDate(), messageEntry.getMessageSendDate(), messageEntry.getObjcreation())); // first available of receive, send or creation date
                    CockpitFormActionHelper.adjustFormWeightsToMax(searchResultEntry, 20);
                    group.addData(searchResultEntry);
                }

                // The single group holds e-mails first and then messages, each in the order its
                // named query returned them.
                groupList.add(group);
            }

            return groupList;

        }

        // Copying widens the wildcard-typed list into the List<IBASE_Object> that is handed to
        // runQueryFilter.
        if (instances != null) {
            for (IBASE_Object instance : instances) {
                queryResults.add(instance);
            }
        }

        return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);

    }

    /**
     * Starts from the base class context, then adds related groups through addContextGroup, each
     * with a display label and a key, depending on refObject's class. At most one branch runs. A
     * null refObject or an unlisted type gets no groups from this method. Groups are added against
     * resultWithGroups, while the value returned is the one super.getContext produced.
     */
    @Override
    public CockpitSearchResultWithGroups getContext(final IBASE_Object refObject, final CockpitSearch search, final CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, final CockpitResultsLayout layout) {

        CockpitSearchResultWithGroups context = super.getContext(refObject, search, resultWithGroups, resultFormat, layout);

        if (refObject != null) {

            /***
             * IDAM_Identity Context
             */
            if (refObject instanceof DAM_Identity) {

                final DAM_Identity identity = (DAM_Identity) refObject;

                // Query by example: an account with its owner set to this identity is passed to
                // find to get the identity's accounts.
                final DAM_Account damAccountExample = new DAM_Account(false);
                damAccountExample.setOwner(identity);
                final List<DAM_Account> damAccounts = dAM_AccountRepository.find(damAccountExample);
                addContextGroup(base_EntityConverter, damAccounts, "Konten", "accounts", search, resultWithGroups, resultFormat, layout);

                final List<DAM_Mailbox> damMailboxes = Lists.newArrayList();
                // Runs one mailbox query per account and concatenates the results; an identity
                // with three accounts makes three repository calls that feed one mailboxes group.
                for (DAM_Account account : damAccounts) {
                    final DAM_Mailbox damMailboxExample = new DAM_Mailbox(false);
                    damMailboxExample.setOwnerAccount(account);
                    damMailboxes.addAll(dAM_MailboxRepository.find(damMailboxExample));
                }
                addContextGroup(base_EntityConverter, damMailboxes, "Mailboxes", "mailboxes", search, resultWithGroups, resultFormat, layout);

                // Identities whose parent is this identity form the responsibleFor group.
                final DAM_Identity damChildIdentityGeneric = new DAM_Identity(false);
                damChildIdentityGeneric.setParentIdentity(identity);
                final List<DAM_Identity> damChildIdentieis = dAM_IdentityRepository.find(damChildIdentityGeneric);

                addContextGroup(base_EntityConverter, damChildIdentieis, "Verantwortlich für", "responsibleFor", search, resultWithGroups, resultFormat, layout);

                final DAM_KeyCard keyCardExample = new DAM_KeyCard(false);
                keyCardExample.setOwner(identity);
                final List<DAM_KeyCard> damKeyCards = dAM_KeyCardRepository.find(keyCardExample);
                addContextGroup(base_EntityConverter, damKeyCards, "Schüssel / Karten", "keycards", search, resultWithGroups, resultFormat, layout);

                ASSET_AssetHandover handover = new ASSET_AssetHandover(false);
                handover.setForIdentity(identity);
                final List<ASSET_AssetHandover> handovers = aSSET_AssetHandoverRepository.find(handover);
                List<ASSET_Asset> assets = Lists.newArrayList();
                // Walks every detail of every handover made for this identity. Because contains
                // relies on equals, an asset that appears in two handovers is listed once. The
                // check is a linear scan of the list for each detail.
                for (ASSET_AssetHandover handoverMinute : handovers) {
                    for (ASSET_AssetHandoverDetail handoverDetail : handoverMinute.getHandoverDetails()) {
                        if (!assets.contains(handoverDetail.getAsset())) {
                            assets.add(handoverDetail.getAsset());
                        }
                    }
                }

                addContextGroup(base_EntityConverter, assets, "Geräte / Assets", "assets", search, resultWithGroups, resultFormat, layout);

                // Skills and role assignments come from DAM_Service rather than from a repository;
                // the assignments are passed straight to addContextGroup.
                final List<ITALENT_Skill> skills = dam_Service.getSkillsForIdentity(identity);
                addContextGroup(base_EntityConverter, skills, "Skills", "skills", search, resultWithGroups, resultFormat, layout);
                addContextGroup(base_EntityConverter, dam_Service.assignmentsForIdentity(identity), "Rollen", "roles", search, resultWithGroups, resultFormat, layout);

            }
            /*** 
             * IDAM_Account Context
             */
            else if (refObject instanceof DAM_Account) {

                final DAM_Account account = (DAM_Account) refObject;

                // An account shows its technical service, then the mailboxes it owns, found with
                // the same example pattern as in the identity branch.
                addContextGroup(base_EntityConverter, account.getTechService(), "Technisches Service", "techservice", search, resultWithGroups, resultFormat, layout);

                final DAM_Mailbox damMailboxExample = new DAM_Mailbox(false);
                damMailboxExample.setOwnerAccount(account);
                final List<DAM_Mailbox> damMailboxes = dAM_MailboxRepository.find(damMailboxExample);
                addContextGroup(base_EntityConverter, damMailboxes, "Mailboxes", "mailboxes", search, resultWithGroups, resultFormat, layout);

            }
            /*** 
             * IDAM_Mailbox Context
             */
            else if (refObject instanceof DAM_Mailbox) {

                final DAM_Mailbox mailbox = (DAM_Mailbox) refObject;

                // Mailbox context reads three associations directly from the entity, with no
                // repository query.
                addContextGroup(base_EntityConverter, mailbox.getTechService(), "Technisches Service", "techservice", search, resultWithGroups, resultFormat, layout);
                addContextGroup(base_EntityConverter, mailbox.getPrimaryAddress(), "Hauptadresse", "primaryaddress", search, resultWithGroups, resultFormat, layout);
                addContextGroup(base_EntityConverter, mailbox.getAliasAddresses(), "Alias Adressen", "aliasaddresses", search, resultWithGroups, resultFormat, layout);

            }
            /*** 
             * IDAM_KeyCard Context
             */
            else if (refObject instanceof DAM_KeyCard) {

                final DAM_KeyCard keycard = (DAM_KeyCard) refObject;

                // The individually granted units are added in every case. The original card's
                // units are added only when this card is a duplicate, under that card's subject
                // string as the label; for example, a copy of card A gets a group headed by A's
                // subject.
                addContextGroup(base_EntityConverter, keycard.getGrantedAccessUnits(), "Individuelle Zugangspunkte", "accesspointsindividual", search, resultWithGroups, resultFormat, layout);
                if (keycard.getDuplicateOf() != null) {
                    final List<FACILITY_Unit> defaultAccessPoints = keycard.getDuplicateOf().getGrantedAccessUnits();
                    addContextGroup(base_EntityConverter, defaultAccessPoints, keycard.getDuplicateOf().getSubjectMLString(), "accesspoints", search, resultWithGroups, resultFormat, layout);
                }

            }
            /*** 
             * IDAM_Accessright Context
             */
            else if (refObject instanceof DAM_AccessRight) {

                final DAM_AccessRight accessright = (DAM_AccessRight) refObject;

                // Groups are added in this order: business service, technical service, the role
                // query, then the access group.
                addContextGroup(base_EntityConverter, accessright.getForBusinessService(), "Business Service", "businessservice", search, resultWithGroups, resultFormat, layout);
                addContextGroup(base_EntityConverter, accessright.getForTechService(), "Technisches Service", "technicalservice", search, resultWithGroups, resultFormat, layout);

                // The named query receives the access right entity itself as the accessRight
                // parameter, and its results are typed as SERVICE_Rfc for the accessrightforroles
                // group.
                final Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("accessRight", accessright);
                final List<SERVICE_Rfc> changes = base_QueryService.runNamedQuery("dam.accessrightForRole", queryParams, 200);
                addContextGroup(base_EntityConverter, changes, "Recht für Rollen", "accessrightforroles", search, resultWithGroups, resultFormat, layout);

                addContextGroup(base_EntityConverter, accessright.getAccessGroup(), "Zugriff", "access", search, resultWithGroups, resultFormat, layout);

            }
            /*** 
             * DAM_Instruction Context
             */
            else if (refObject instanceof IDAM_Instruction) {

                // Unlike the branches above, which require the concrete DAM_ classes, this branch
                // matches the IDAM_Instruction interface. An identity implemented by another class
                // than DAM_Identity therefore gets only the base context.
                final IDAM_Instruction instruction = (IDAM_Instruction) refObject;

                addContextGroup(base_EntityConverter, instruction.getForIdentity(), "Identität", "identity", search, resultWithGroups, resultFormat, layout);
                addContextGroup(base_EntityConverter, instruction.getAquiredSkills(), "Erworbene Skills", "acquiredskills", search, resultWithGroups, resultFormat, layout);
                addContextGroup(base_EntityConverter, instruction.getFromModules(), "Module", "modules", search, resultWithGroups, resultFormat, layout);

            }

        }

        return context;

    }

    /**
     * Fills searchResultEntry for one instance and returns whether a type-specific branch handled
     * it. Branches are tested top to bottom and only the first match runs, so an instance that
     * implements several of these interfaces is handled by the earliest. postProcessResults runs
     * afterwards in every case, including when nothing matched and false is returned.
     */
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int sortOrder) {

        boolean converted = false;
        /*** 
         * IDAM_Identity
         */
        if (instance instanceof IDAM_Identity) {
            final IDAM_Identity identity = (IDAM_Identity) instance;
            converted = true;

            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
            // The identity's person is passed to setPrimaryImageIfNotEmpty as the image candidate
            // alongside the instance.
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, instance, identity.getIdentityPerson());

            // The two date metrics are appended after the entries processMetrics returned,
            // creation first and then last modification, each formatted by DateUtils.
            List<CockpitRestDefault> metricList = cockpitRestDefaultMetricsService.processMetrics(searchResultEntry, instance);

            CockpitRestDefault metricCreation = new CockpitRestDefault();
            metricCreation.setTitle("Erstellt am");
            metricCreation.setValue(DateUtils.getDateTimeFormatted(identity.getObjcreation()));
            metricList.add(metricCreation);

            CockpitRestDefault metricUpdate = new CockpitRestDefault();
            metricUpdate.setTitle("Geändert am");
            metricUpdate.setValue(DateUtils.getDateTimeFormatted(identity.getObjlastmodified()));
            metricList.add(metricUpdate);

            // Both payloads carry the same identity id under different keys: owner for the
            // account, mailbox and key card forms, and forIdentity for the instruction form.
            final Map<String, Object> payload = Maps.newHashMap();
            payload.put("owner", identity.getId());
            final Map<String, Object> identityPayload = Maps.newHashMap();
            identityPayload.put("forIdentity", identity.getId());

            searchResultEntry.addFormAction(
                    CockpitFormActionUtils.createInSidebar(userContext.getClientType(), "module_1_1-dam-dam_account", 60, payload));
            searchResultEntry.addFormAction(
                    CockpitFormActionUtils.createInSidebar(userContext.getClientType(), "module_1_1-dam-dam_mailbox", 58, payload));
            searchResultEntry.addFormAction(
                    CockpitFormActionUtils.createInSidebar(userContext.getClientType(), "module_1_1-dam-dam_instruction", 55, identityPayload));
            searchResultEntry.addFormAction(
                    CockpitFormActionUtils.createInSidebar(userContext.getClientType(), "module_1_1-dam-dam_keycard", 52, payload));

            /*** 
             * Identity Types
             */
        } else if (instance instanceof IDAM_IdentityType) {
            final IDAM_IdentityType type = (IDAM_IdentityType) instance;
            converted = true;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, type, search, resultsLayout, resultFormat);

            /*** 
             * Detail Types
             */
        } else if (instance instanceof IDAM_DetailType) {
            final IDAM_DetailType type = (IDAM_DetailType) instance;
            converted = true;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, type, search, resultsLayout, resultFormat);

            /*** 
             * Account Accessright
             */
        } else if (instance instanceof IDAM_AccountAccessRight) {
            // Built anew for each entry; it holds one role string, which is passed to
            // processMonitoringAndPhases with the follow-up tasks.
            final List<String> adminRolesList = Lists.newArrayList();
            adminRolesList.add("FEATURE::1_1::DAM_MANAGEMENTMANAGE@ROLE_ADMINISTRATOR");

            final IDAM_AccountAccessRight accessRight = (IDAM_AccountAccessRight) instance;
            converted = true;

            base_EntityConverter.convertCustomSearchResult(searchResultEntry, accessRight, search, resultsLayout, resultFormat);
            cockpitRestDefaultUtils.processMonitoringAndPhases(instance, accessRight.getFollowuptasks(), searchResultEntry, search, resultFilters, adminRolesList);

            /*** 
             * IDAM_Account
             */
        } else if (instance instanceof IDAM_EntryBase) {
            // Matches any IDAM_EntryBase, not only accounts. Because this test precedes the
            // IDAM_AccessRight and IDAM_Instruction branches, an instance that is also an entry
            // base is converted here.
            final IDAM_EntryBase account = (IDAM_EntryBase) instance;
            converted = true;

            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, instance, account.getTechService(), account.getObjexternalcontentprovidercontext());

            /*** 
             * IDAM_Accessright
             */
        } else if (instance instanceof IDAM_AccessRight) {
            final IDAM_AccessRight accessRight = (IDAM_AccessRight) instance;
            converted = true;

            // When both services are set, the technical service's application wins because it is
            // assigned second: business application X and technical application Y yield Y. With
            // only a business service its application is used, and with neither the value stays
            // null.
            ISERVICE_ServiceApplication application = null;
            if (accessRight.getForBusinessService() != null) {
                application = accessRight.getForBusinessService().getServiceApplication();
            }
            if (accessRight.getForTechService() != null) {
                application = accessRight.getForTechService().getServiceApplication();
            }

            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, instance, accessRight.getForBusinessService(), accessRight.getForTechService(), application,
                    accessRight.getObjexternalcontentprovidercontext());

            /*** 
             * IDAM_Instruction
             */
        } else if (instance instanceof IDAM_Instruction) {
            converted = true;

            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
            // Only the instance itself is offered as an image source.
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, instance);

        }

        // Runs for every instance, converted or not, with null as the last argument.
        base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);

        return converted;
    }

    /**
     * Builds a new list of ten interface types on each call, so a caller that modifies the
     * returned list does not affect later calls.
     */
    public List<Class<?>> getAppliesToClasses() {
        final List<Class<?>> classes = Lists.newArrayList();
        classes.add(IDAM_Identity.class);
        classes.add(IDAM_IdentityType.class);
        classes.add(IDAM_Detail.class);
        classes.add(IDAM_DetailType.class);
        classes.add(IDAM_Account.class);
        classes.add(IDAM_AccountAccessRight.class);
        classes.add(IDAM_KeyCard.class);
        classes.add(IDAM_Mailbox.class);
        classes.add(IDAM_AccessRight.class);
        classes.add(IDAM_Instruction.class);
        return classes;
    }

}

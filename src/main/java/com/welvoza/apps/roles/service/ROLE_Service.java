/*
 * Role-level data for message channels, the history view and contact lookups. Customer roles found
 * by a search string become channel objects. For the customer entity, history entries are built
 * from that customer's business cases. Other methods list records and business cases for a role,
 * merge business cases across all roles of a person or organisation, and return those roles with
 * their class-name fields filled in. Every lookup is a query by example against the case, record
 * or customer repositories.
 */
package com.welvoza.apps.roles.service;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.facade.history.ICockpitMessageChannels;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_record.CASE_RecordRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_customer.ROLE_CustomerRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.role.IROLE_Service;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("role_Service")
public class ROLE_Service extends CockpitServiceBase
        implements IROLE_Service, ICockpitHistory, ICockpitMessageChannels, Serializable
{

    /** The Constant serialVersionUID */
    private static final long                     serialVersionUID = 1L;

    /** The generic search service. */
    @Autowired
    private GenericSearchService                  genericSearchService;

    @Autowired
    private ROLE_CustomerRepository               rOLE_CustomerRepository;

    @Autowired
    private CASE_BusinessCaseRepository           cASE_BusinessCaseRepository;

    @Autowired
    private CASE_RecordRepository                 cASE_RecordRepository;

    @Autowired
    private BASE_EntityConverter                  base_EntityConverter;

    @SuppressWarnings("unchecked")
    @Override
    public List<IBASE_ObjectML> getChannels(CockpitSearch queryString)
    {
        // A null search object throws before the query runs.
        final List<IBASE_ObjectML> messageChannelObjects = Lists.newArrayList();
        // channel messages to contacts for their role as customers
        for (final IROLE_Customer customerRole : this.rOLE_CustomerRepository.find(queryString.getQueryString()))
        {
            ((List) messageChannelObjects).add(customerRole);
        }

        return messageChannelObjects;

    }

    /**
     * These keys name the entities this history provider serves; getHistoryEntries answers only
     * the customer key and returns an empty list for the chat channel key.
     */
    @Override
    public List<String> getHistoryProviderFor()
    {
        final List<String> providerForEntitiesList = Lists.newArrayList();
        providerForEntitiesList.add("module_1_1-chat-chat_channel");
        providerForEntitiesList.add("module_1_1-role-role_customer");

        return providerForEntitiesList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<CockpitHistoryEntry> getHistoryEntries(String entity, String objId, IBASE_Object objectInstance,
            CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout)
    {
        final List<CockpitHistoryEntry> historyEntriesList = Lists.newArrayList();
        // Both string tests ignore case; an object id of "myday" or an instance that is not a
        // customer gives an empty list.
        if (StringUtils.equalsIgnoreCase(entity, "module_1_1-role-role_customer")
                && !StringUtils.equalsIgnoreCase(objId, "myday")
                && objectInstance != null
                && objectInstance instanceof IROLE_Customer)
        {
            final IROLE_Customer customer = (IROLE_Customer) objectInstance;

            // business cases for the customers role
            final List<IBASE_Object> resultsLists = Lists.newArrayList();
            final CASE_BusinessCase caseExample = new CASE_BusinessCase(false);
            caseExample.setCustomer(customer);
            final List<CASE_BusinessCase> casesList = this.cASE_BusinessCaseRepository.find(caseExample);
            for (final CASE_BusinessCase caseForCustomer : casesList)
            {
                resultsLists.add(caseForCustomer);
            }

            // add visible entries to history entries
            this.base_EntityConverter.convertHistoryEntries(historyEntriesList, resultsLists, resultWithGroups, resultFormat, resultsLayout);

        }

        return historyEntriesList;
    }

    @Override
    public CRM_Address getOrganizationalAddressForRole(IROLE_Base role_instance)
    {

        return null;

    }

    /**
     * Only customer roles are searched; a role of any other type returns an empty list without a
     * query.
     */
    public List<CASE_Record> recordListForRole(IBASE_Object role_instance)
    {

        List<CASE_Record> case_RecordList = Lists.newArrayList();
        CASE_Record       case_RecordExample = new CASE_Record(false);

        // only one role list per instances possible
        if (role_instance instanceof IROLE_Customer)
        {
            // The cast expects the customer role to be a ROLE_Customer object, because the
            // example's setter takes that class.
            case_RecordExample.setCustomer((ROLE_Customer) role_instance);
            case_RecordList = this.cASE_RecordRepository.find(case_RecordExample);
        }

        return case_RecordList;
    }

    /**
     * The customer test runs first, so an object that is both a customer and a supplier is
     * searched as a customer only; any other type returns an empty list without a query.
     */
    @SuppressWarnings("unchecked")
    public List<ICASE_BusinessCase> businessCaseListForRole(IBASE_Object role_instance)
    {
        final List<ICASE_BusinessCase> case_BusinessCaseList        = Lists.newArrayList();
        CASE_BusinessCase              case_BusinessCaseExample = null;

        // only one role list per instances possible
        if (role_instance instanceof IROLE_Customer)
        {
            case_BusinessCaseExample = new CASE_BusinessCase(false);
            case_BusinessCaseExample.setCustomer((ROLE_Customer) role_instance);
        }
        else if (role_instance instanceof IROLE_Supplier)
        {
            case_BusinessCaseExample = new CASE_BusinessCase(false);
            case_BusinessCaseExample.setSupplier((IROLE_Supplier) role_instance);
        }

        if (case_BusinessCaseExample != null)
        {
            final List<CASE_BusinessCase> caseSearchResult = this.cASE_BusinessCaseRepository.find(case_BusinessCaseExample);
            for (final CASE_BusinessCase businessCase : caseSearchResult)
            {
                case_BusinessCaseList.add(businessCase);
            }
        }

        return case_BusinessCaseList;
    }

    /**
     * A person contributes its customer roles and an organisation its organisation-customer links;
     * any other contact type or null gives an empty list.
     */
    public List<CASE_BusinessCase> businessCaseListForContact(IBASE_Object contact)
    {

        /*
         * Find CASE_BusinessCase
         * Step1: find all Roles for the contact
         * Step2: call method businessCaseListForRole for each role
         * Step3: add case to the result list, if not already added
         */

        final List<CASE_BusinessCase>   case_BusinessCaseList = Lists.newArrayList();

        if (contact != null)
        {
            // Step 1
            final List<ICASE_BusinessCase> businessCaseListTmp = Lists.newArrayList();
            if (contact instanceof ICRM_Person)
            {
                for (final IROLE_Base role : ((ICRM_Person) contact).getCustomerroles())
                {
                    businessCaseListTmp.addAll(this.businessCaseListForRole(role)); // Step 2
                }

            }
            else if (contact instanceof ICRM_Organization)
            {
                for (final IROLE_Base role : ((ICRM_Organization) contact).getCustomerToOrganization())
                {
                    businessCaseListTmp.addAll(this.businessCaseListForRole(role)); // Step 2
                }
            }

            // Step 3
            for (final ICASE_BusinessCase businessCaseListTmpEntry : businessCaseListTmp)
            {
                // Removes duplicates by equals, keeping first-seen order: if two roles of one
                // person share a case, it appears once.
                if (!case_BusinessCaseList.contains(businessCaseListTmpEntry))
                {
                    // The cast holds because every element came from a CASE_BusinessCase
                    // repository result in businessCaseListForRole.
                    case_BusinessCaseList.add((CASE_BusinessCase) businessCaseListTmpEntry);
                }
            }
        }

        return case_BusinessCaseList;
    }

    /**
     * Lists the same roles that businessCaseListForContact searches. Roles with an empty short
     * class name get both class-name fields filled from their runtime class. The role objects
     * themselves are changed, not copies.
     */
    @Override
    public List<IROLE_Base> rolesForContact(IBASE_Object contact)
    {

        final List<IROLE_Base> rolesForContact = Lists.newArrayList();
        if (contact != null)
        {
            if (contact instanceof ICRM_Person)
            {
                for (final IROLE_Base role : ((ICRM_Person) contact).getCustomerroles())
                {
                    if (StringUtils.isEmpty(role.getObjclassshortname()))
                    {
                        // For example, a role whose runtime class is ROLE_Customer gets its fully
                        // qualified name as objclass and "ROLE_Customer" as objclassshortname.
                        role.setObjclass(role.getClass().getName());
                        role.setObjclassshortname(role.getClass().getSimpleName());
                    }
                    rolesForContact.add(role);
                }
            }
            else if (contact instanceof ICRM_Organization)
            {
                for (final IROLE_Base role : ((ICRM_Organization) contact).getCustomerToOrganization())
                {
                    if (StringUtils.isEmpty(role.getObjclassshortname()))
                    {
                        role.setObjclass(role.getClass().getName());
                        role.setObjclassshortname(role.getClass().getSimpleName());
                    }
                    rolesForContact.add(role);
                }
            }
        }
        return rolesForContact;
    }

}

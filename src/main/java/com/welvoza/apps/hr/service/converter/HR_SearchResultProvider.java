/*
 * Connects HR records (job postings, job descriptions, labor contracts, and salary and time
 * account entries) to the shared search, named-query and result-conversion framework. search picks
 * a repository from the type of the reference object and passes it to the injected entity
 * converter. runQuery loads every instance behind a named list and hands them to the common
 * filter. convert turns one instance into a result entry, adds type-specific fields and then runs
 * the shared post-processing. getAppliesToClasses lists the types this converter claims. The class
 * holds no state beyond its injected repositories and helpers.
 */
package com.welvoza.apps.hr.service.converter;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeeaccountbase.IHR_EmployeeAccountBase;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeesalaryaccountentry.IHR_EmployeeSalaryAccountEntry;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeetimeaccountentry.IHR_EmployeeTimeAccountEntry;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_jobdescription.IHR_JobDescription;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_jobposting.IHR_JobPosting;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_laborcontract.IHR_LaborContract;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.hr.hr_employeesalaryaccountentry.HR_EmployeeSalaryAccountEntryRepository;
import com.welvoza.server.core.repository.module_1_1.hr.hr_employeetimeaccountentry.HR_EmployeeTimeAccountEntryRepository;
import com.welvoza.server.core.repository.module_1_1.hr.hr_jobdescription.HR_JobDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.hr.hr_jobposting.HR_JobPostingRepository;
import com.welvoza.server.core.repository.module_1_1.hr.hr_laborcontract.HR_LaborContractRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.CustomFieldType;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Service to load the data from hr module for search, etc in API
 * 
 *
 */
@Service
public class HR_SearchResultProvider extends CockpitEntityConverterBase  implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {
    private static final long serialVersionUID = 1L;
    
    /**
     * Used by runQuery to attach instance forms and to filter and page results, and by convert to
     * set the primary image of account entries.
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    @Autowired
    private HR_JobPostingRepository                     hR_JobPostingRepository;
    
    @Autowired
    private HR_JobDescriptionRepository                     hR_JobDescriptionRepository;
    
    @Autowired
    private HR_EmployeeSalaryAccountEntryRepository     hR_EmployeeSalaryAccountEntryRepository;
    
    @Autowired
    private HR_EmployeeTimeAccountEntryRepository       hR_EmployeeTimeAccountEntryRepository;
    
    @Autowired
    private HR_LaborContractRepository                  hR_LaborContractRepository;

    /**
     * Does the common work: it builds result groups from repositories and fills the standard
     * fields of each result entry.
     */
    @Autowired
    private BASE_EntityConverter                        base_EntityConverter;
    
    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * When refObject is one of the five HR types, only that type's repository is searched. A null
     * or unrelated refObject fails every instanceof check, so it falls through to the full-text
     * case; if fullTextSearch is false, the result comes back empty. The incoming resultWithGroups
     * is not used; a new result object is always returned.
     */
    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        Repository<?, ?> repo = null;
        // Only job postings and job descriptions take part in a full-text search. Salary entries,
        // time entries and labor contracts are searched only when refObject has their type.
        Repository<?, ?>[] repos = new Repository<?, ?>[] { 
                hR_JobPostingRepository,
                hR_JobDescriptionRepository
            };
        
        if( refObject instanceof IHR_JobPosting ){
            repo = hR_JobPostingRepository;
        } else if( refObject instanceof IHR_EmployeeSalaryAccountEntry ){
            repo = hR_EmployeeSalaryAccountEntryRepository;
        } else if( refObject instanceof IHR_EmployeeTimeAccountEntry ){
            repo = hR_EmployeeTimeAccountEntryRepository;
        } else if( refObject instanceof IHR_LaborContract ){
            repo = hR_LaborContractRepository;
        }else if( refObject instanceof IHR_JobDescription ){
            repo = hR_JobDescriptionRepository;
        }
        
        
        if( repo != null ){
            base_EntityConverter.addResultGroup( searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize );
        } else if( fullTextSearch ){
            base_EntityConverter.addResultGroup( searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize );
        }
        
        
        return result;
    }
    
    /**
     * queryName is compared without regard to case, so "LaborContracts" also matches. An unknown
     * name leaves instances null. No form is appended in that case, and an empty list still goes
     * through runQueryFilter, which yields whatever that filter returns for no input.
     */
    @Override
    public List<CockpitResultGroup> runQuery( String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize ) {
        List<IBASE_Object> queryResults = Lists.newArrayList();
        List<? extends IBASE_Object> instances = null;

        if ( StringUtils.equalsIgnoreCase( queryName, "laborcontracts" ) ) {
            instances = hR_LaborContractRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-hr-hr_laborcontract" );
        } else if ( StringUtils.equalsIgnoreCase( queryName, "jobdescriptions" ) ) {
            instances = hR_JobDescriptionRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-hr-hr_jobdescription" );
        } 
        // Copies the wildcard-typed repository list into queryResults, which is declared as
        // List<IBASE_Object>. The null check covers the unknown-name case.
        if( instances != null ) {  
            for( IBASE_Object instance : instances ) {
                queryResults.add( instance );
            }
        }
        return cockpitRestDefaultUtils.runQueryFilter( queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize , false );
    }
    
    /**
     * Returns true only for postings, contracts, job descriptions and employee account entries.
     * For any other instance, including null, the entry is left untouched, post-processing is
     * skipped and false is returned.
     */
    @Override
    public boolean convert( CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder ) {
        boolean converted = false;
        
        if( instance instanceof IHR_JobPosting ){
            IHR_JobPosting posting = (IHR_JobPosting)instance;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, posting, search, resultsLayout, resultFormat );
            converted = true;
        } else if( instance instanceof IHR_LaborContract ){
            IHR_LaborContract contract = (IHR_LaborContract)instance;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, contract, search, resultsLayout, resultFormat );
            converted = true;
        } else if( instance instanceof IHR_JobDescription ){
            IHR_JobDescription jobDescription = (IHR_JobDescription)instance;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, jobDescription, search, resultsLayout, resultFormat );
            converted = true;
        } else if( instance instanceof IHR_EmployeeAccountBase ){
            IHR_EmployeeAccountBase accountEntry = (IHR_EmployeeAccountBase)instance;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, accountEntry, search, resultsLayout, resultFormat );
            // person stays null when the entry has no employee role or the role has no main
            // contact. The array passed on may then hold nulls, in either position.
            ICRM_Person person = null;
            if( accountEntry.getRoleEmployee() != null && accountEntry.getRoleEmployee().getMaincontact() != null )
                person = accountEntry.getRoleEmployee().getMaincontact();
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty( searchResultEntry, new IBASE_Object[] { accountEntry.getRoleEmployee(), person } );
            Locale locale = LocaleContextHolder.getLocale();            
            
            // Range fields are added only for the timeline layout and only when a start is
            // present. The end may still be null. The entry's last-modified value is replaced by
            // the range start.
            if( accountEntry.getShiftTimeRageRangeFrom() != null && CockpitResultsLayout.TIMELINE.equals( resultsLayout ) ){
                searchResultEntry.addCustomField( "eventTimestampRangeFrom", accountEntry.getShiftTimeRageRangeFrom() );
                searchResultEntry.addCustomField( "eventTimestampRangeTo", accountEntry.getShiftTimeRageRangeTo() );
                searchResultEntry.setObjlastmodified( accountEntry.getShiftTimeRageRangeFrom());
            }
            if( instance instanceof IHR_EmployeeSalaryAccountEntry ){
                IHR_EmployeeSalaryAccountEntry salaryAccountEntry = (IHR_EmployeeSalaryAccountEntry)instance;
                // The amount is formatted for the request locale from LocaleContextHolder,
                // prefixed with "+ " and suffixed with " CHF" whatever the entry's data. It is
                // shown as a big-number field labelled "Betrag".
                searchResultEntry.addCustomField( "field1", "+ " + NumberUtils.getFormatted(salaryAccountEntry.getCurrValue() , locale) +" CHF" , "Betrag" , "play" , CockpitStyle.success,null, CustomFieldType.BIGNUMBER ) ;
            }else if( instance instanceof IHR_EmployeeTimeAccountEntry ){
                IHR_EmployeeTimeAccountEntry timeAccountEntry = (IHR_EmployeeTimeAccountEntry)instance;
                // A null time value shows as zero minutes instead of failing. Otherwise the value
                // is narrowed to int minutes before it is formatted into the "Zeitguthaben" field.
                int minutes = 0;
                if( timeAccountEntry.getTimeVal() != null )
                    minutes = timeAccountEntry.getTimeVal().intValue();
                searchResultEntry.addCustomField( "field1", "+ " +DateUtils.getMinutesFormatted(minutes) , "Zeitguthaben" , "play" , CockpitStyle.success,null, CustomFieldType.BIGNUMBER ) ;
            }
            converted = true;
        }
        
        // Shared post-processing runs once, after all type-specific fields have been added, so it
        // sees the finished entry.
        if( converted ){
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults( searchResultEntry, search, resultFormat, resultsLayout, instance, null );
        }
        
        return converted;
    }

    /**
     * Declares five HR interfaces. IHR_EmployeeAccountBase itself is not listed, even though
     * convert handles it through the salary and time entry subtypes.
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
        List<Class<?>> classes = Lists.newArrayList();
        classes.add( IHR_JobPosting.class );
        classes.add( IHR_JobDescription.class );
        classes.add( IHR_LaborContract.class );
        classes.add( IHR_EmployeeSalaryAccountEntry.class );
        classes.add( IHR_EmployeeTimeAccountEntry.class );
        
        
        return classes;
    }

   

}

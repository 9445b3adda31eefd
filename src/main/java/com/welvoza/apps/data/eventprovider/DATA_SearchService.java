/*
 * Provides search, named queries and per-row conversion for four data entity kinds (entries,
 * types, objects and object types) inside the cockpit search framework. search picks one
 * repository from the runtime class of the reference object, or falls back to a full-text search
 * over entries. runQuery maps a query name to a list of instances and passes them to
 * runQueryFilter. convert then fills one CockpitRestDefault per instance, and getAppliesToClasses
 * lists the concrete classes this provider answers for. The only state shared across calls is the
 * Spring-injected repositories and helper services.
 */
package com.welvoza.apps.data.eventprovider;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.data.data_entry.DATA_Entry;
import com.welvoza.server.core.domain.module_1_1.data.data_object.DATA_Object;
import com.welvoza.server.core.domain.module_1_1.data.data_objecttype.DATA_ObjectType;
import com.welvoza.server.core.domain.module_1_1.data.data_type.DATA_Type;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.data.data_entry.IDATA_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.data.data_object.IDATA_Object;
import com.welvoza.server.core.facade.domain.module_1_1.data.data_objecttype.IDATA_ObjectType;
import com.welvoza.server.core.facade.domain.module_1_1.data.data_type.IDATA_Type;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate.IREPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.data.data_entry.DATA_EntryRepository;
import com.welvoza.server.core.repository.module_1_1.data.data_object.DATA_ObjectRepository;
import com.welvoza.server.core.repository.module_1_1.data.data_objecttype.DATA_ObjectTypeRepository;
import com.welvoza.server.core.repository.module_1_1.data.data_type.DATA_TypeRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultFieldStyle;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.utils.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so anything that resolves this provider by name depends
 * on that exact string.
 */
@Service("data_SearchResultProvider")
public class DATA_SearchService extends CockpitSearchServiceBase implements ICockpitSearchResultProvider, ICockpitEntityConverter,
        ICockpitResultsQueryProvider {

    private static final long    serialVersionUID = 1L;

    private final static Logger  LOGGER           = LoggerFactory.getLogger(DATA_SearchService.class);

    /**
     * Field injection means these collaborators are set only after construction, and every method
     * below assumes they are present.
     */
    @Autowired
    private BASE_CustomFieldsService base_CustomFieldsService;
    @Autowired
    private BASE_EntityConverter base_EntityConverter;
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;
    @Autowired
    private DATA_EntryRepository dATA_EntryRepository;
    @Autowired
    private DATA_TypeRepository dATA_TypeRepository;

    @Autowired
    private DATA_ObjectRepository dATA_ObjectRepository;
    @Autowired
    private DATA_ObjectTypeRepository dATA_ObjectTypeRepository;

    /**
     * No help content is offered; callers receive null and must handle it.
     */
    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * Always returns a newly built result container; groups are added to it by
     * base_EntityConverter, and when no branch applies it comes back empty.
     */
    @Override
    @SuppressWarnings("unchecked")
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
             CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
                                                CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        Repository<?, ?> single = null;
        // The full-text fallback searches entries only, because this array holds just the entry
        // repository.
        Repository<?, ?>[] repos = new Repository<?, ?>[] {dATA_EntryRepository};
        
        // The checks run in this order and stop at the first match, so a DATA_Object reference
        // selects the object repository. A null or unrelated refObject matches none of them and
        // leaves single null.
        if(refObject instanceof DATA_Type) {
            single = dATA_TypeRepository;
        }
        
        else if(refObject instanceof DATA_Entry) {
            single = dATA_EntryRepository;
        }
        
        else if(refObject instanceof DATA_Object) {
            single = dATA_ObjectRepository;
        }
        
        else if(refObject instanceof DATA_ObjectType) {
            single = dATA_ObjectTypeRepository;
        }
        
        
        // A matched reference object always wins over fullTextSearch. When there is no match and
        // fullTextSearch is false, no group is added.
        if(single != null) {
            base_EntityConverter.addResultGroup(searchString, refObject, single, result, resultFormat, resultsLayout, startIndex, pageSize);
            
        } else if(fullTextSearch){
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);    
        }

        return result;
    }

    /**
     * Any query name beginning with "dataEntries_", in any letter case, is open to shared users
     * for every client type. For example, "DATAENTRIES_x" returns true without consulting the base
     * class.
     */
    @Override
    public boolean isQueryAvailableForSharedUsers(String queryName, CockpitSearch search, UserContextClientType forType) {
        if (StringUtils.startsWithIgnoreCase(queryName, "dataEntries_")) {
            return true;
        }
        return super.isQueryAvailableForSharedUsers(queryName, search, forType);
    }

    /**
     * Branch order decides which query a name hits. The exact "dataEntries" is tested before the
     * "dataEntries_" prefix, and the "data_" and "dataObjects_" prefixes are matched
     * case-sensitively. A name that matches nothing leaves instances null, so an empty list is
     * filtered.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search,
            CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

        // Instances are collected into this list, typed as IBASE_Object, because runQueryFilter
        // takes a list of that type whatever subtype the repository returned.
        List<IBASE_Object>         queryResults    = Lists.newArrayList();
        List<? extends IBASE_Object> instances       = null;
        if (StringUtils.equalsIgnoreCase(queryName, "dataTypes")) {
            instances = dATA_TypeRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-data-data_type");
        }

        else if (StringUtils.equalsIgnoreCase(queryName, "dataEntries")) {
            instances = dATA_EntryRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-data-data_entry");
        }
        
        else if (StringUtils.startsWithIgnoreCase(queryName, "dataEntries_")) {
            // The key of the owning data object is read from the "forId" value through
            // getAnyValueForAsStringOrAfterQuery, then looked up by external key with FIND access.
            String forKey  = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
            DATA_Object forDataObject = dATA_ObjectRepository.getByExternalKey(forKey, AccessFor.FIND);
            if (forDataObject != null) {
                // Only when the caller requested no result fields, one field is added per custom
                // field definition of the object's type. A definition with external key "size"
                // becomes "customFields.size". This changes the search object itself, so
                // runQueryFilter and convert see these fields.
                if (search.getResultFields() == null
                        || search.getResultFields().isEmpty()) {
                    if (forDataObject.getObjectType() != null) {
                        for (BASE_CustomField listField : forDataObject.getObjectType()
                                .getCustomFieldDefinitions()) {
                            search.addResultField(
                                    "customFields." + listField.getObjexternalkey());
                        }
                    }
                }
                // The object's own list entries become the result rather than a repository query.
                // Each entry that has custom field values gets them attached, which relies on
                // every such entry being an IBASE_ObjectML.
                instances = forDataObject.getListEntries();
                for(IBASE_Object instance : instances) {
                    List<IBASE_CustomFieldValue> customFields = base_CustomFieldsService.customFieldsDataProvider(instance);
                    if(customFields != null && !customFields.isEmpty()) {
                        IBASE_ObjectML mlObject = (IBASE_ObjectML) instance;
                        mlObject.setCustomFields(customFields);
                    }
                }
            } else {
                // When no object matches the key, a warning is logged and instances stays null,
                // giving an empty result.
                LOGGER.warn("Data object for {} not found", forKey);
                
            }
        }

        else if (StringUtils.startsWith(queryName, "data_")) {
            instances = dATA_EntryRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-data-data_entry");
        }
        
        else if (StringUtils.equalsIgnoreCase(queryName, "dataObjects")) {
            instances = dATA_ObjectRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-data-data_object");
        }
        
        else if (StringUtils.startsWith(queryName, "dataObjects_")) {
            String       forTypeKey   = search.getAnyValueForAsStringOrAfterQuery("forType", search
                        .getQueryName());
            DATA_ObjectType forType    = dATA_ObjectTypeRepository.getByExternalKey(forTypeKey);

            if ( forType != null) {
                // A query-by-example: an object with only its type set is passed to find, so only
                // objects of that type are returned.
                DATA_Object example = new DATA_Object(false);
                example.setObjectType(forType);
                instances = dATA_ObjectRepository.find(example);
            }
            // Forms are appended even when the type key matched nothing and no instances were
            // found.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-data-data_object");
        }
        
        
        else if (StringUtils.equalsIgnoreCase(queryName, "dataObjectTypes")) {
            instances = dATA_ObjectTypeRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-data-data_objecttype");
        }

        // Null-guarded because several branches, and unmatched names, leave instances unset.
        if(instances != null) {
            for( IBASE_Object instance : instances) {
                queryResults.add(instance);
            }
        }
            
        return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout,
                startIndex, pageSize, false);
    }

    
    /**
     * Branches are tried in this order, and only the first matching interface is handled.
     * Post-processing and the true return happen for every instance, including ones that match no
     * branch.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
        boolean converted = false;
        
        if (instance instanceof IDATA_Object) {
            // DATA OBJECT
            
            converted = true;
            IDATA_Object dataObject = (IDATA_Object) instance;
            
            // Passed empty, so processMonitoringAndPhases receives no admin roles from this
            // method.
            List<String> adminRolesList = Lists.newArrayList();
            
            // Base fields are filled first, then custom result fields and monitoring data are
            // layered on the same entry.
            CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, resultFormat);

            base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);
            
            cockpitRestDefaultUtils.processMonitoringAndPhases(instance,
                    dataObject.getFollowuptasks(),
                    searchResultEntry, search, resultFilters, adminRolesList);

            // Report templates of the object's type are collected without duplicates by equality.
            // A template listed twice on the type becomes one form action.
            List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();
            if (dataObject.getObjectType() != null) {
                for (IREPORTS_ReportTemplate typeReport : dataObject.getObjectType()
                            .getReports()) {
                    if (!reports.contains(typeReport)) {
                        reports.add(typeReport);
                    }
                }

            }
            if (!reports.isEmpty()) {
                cockpitRestDefaultUtils.getCockpitFormActionUtils()
                            .convertReportsToFormActions(searchResultEntry, reports, instance, resultFormat
                                        , resultsLayout);
            }
            
            cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
            
        }

        else if (instance instanceof IDATA_ObjectType) {
            converted = true;
            cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
        }


        else if (instance instanceof IDATA_Entry) {
            // Only result fields with the prefix "customFields" are resolved here, and any other
            // prefix is logged. For "customFields.color.hex" the prefix is "customFields" and attr
            // is cut to "color", whose value is added both as a custom field and to the full-text
            // content.
            IDATA_Entry dataEntry = (IDATA_Entry) instance;

            if (search != null && search.getResultFields() != null) {
                for (String resultField : search.getResultFields()) {
                    String prefix = StringUtils.substringBefore(resultField, ".");
                    String attr = StringUtils.substringAfter(resultField, ".");
                    if (attr.contains(".")) {
                        attr = StringUtils.substringBefore(attr, ".");
                    }
                    if ("customFields".equalsIgnoreCase(prefix)) {
                        // Only a default case exists, so every attribute name is looked up the
                        // same way.
                        switch(attr) {
                            default: {
                                Object cfValue = base_CustomFieldsService.getCustomFieldValue(dataEntry,  null, attr);
                                searchResultEntry.addCustomField(attr, cfValue);
                                searchResultEntry.addFullText(cfValue);
                                break;
                                    }
                        
                        }
                    } else {
                        LOGGER.warn("Prefix {} not matched", prefix);
                    }
                }
            }
            // In the data-table layout two wildcard styles are added in sequence. The first is
            // always light, and the second is dark only when the "theme" parameter equals "dark"
            // in any letter case.
            if (CockpitResultsLayout.DATATABLE
                        .equals(resultsLayout)) {
                CockpitRestDefaultFieldStyle style = new CockpitRestDefaultFieldStyle();
                style.setBackground("#F8F8F8");
                style.setColor("black");
                searchResultEntry.addFieldStyle("*", style, true);

                style = new CockpitRestDefaultFieldStyle();
                if(StringUtils.equalsIgnoreCase(search.getParamValueForAsString("theme"), "dark")) {
                    style.setBackground("black");
                    style.setColor("#F8F8F8");
                } else {
                    style.setBackground("#F8F8F8");
                    style.setColor("black");
                }
                searchResultEntry.addFieldStyle("*", style, true);
            }
            
            // Report templates come from the entry's data type and are deduplicated the same way
            // as for data objects.
            List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();
            if (dataEntry.getDataType() != null) {
                for (IREPORTS_ReportTemplate typeReport : dataEntry.getDataType().getReports()) {
                    if (!reports.contains(typeReport)) {
                        reports.add(typeReport);
                    }
                }

            }
            if (!reports.isEmpty()) {
                cockpitRestDefaultUtils.getCockpitFormActionUtils()
                            .convertReportsToFormActions(searchResultEntry, reports, instance, resultFormat
                                        , resultsLayout);
            }
            
            cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
            

        }

        else if (instance instanceof IDATA_Type) {
            cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
        }


        // Runs for every instance regardless of which branch applied, with null as the last
        // argument.
        base_EntityConverter.getCockpitRestDefaultUtils()
                .postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);

        // The result is forced to true here, so convert reports success for any instance,
        // including entries, types and unmatched classes.
        converted = true;
        
        return converted;
    }

    /**
     * Returns a new list of the four concrete entity classes that convert and search handle, in a
     * fixed order.
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
        List<Class<?>> classes = Lists.newArrayList();
        
        classes.add(DATA_Entry.class);
        classes.add(DATA_Type.class);
        classes.add(DATA_Object.class);
        classes.add(DATA_ObjectType.class);

        return classes;
    }

}

/*
 * Serves four base metadata types to the cockpit search layer: object class definitions, custom
 * fields, custom field values and data containers. search maps the reference object to that type's
 * repository and lets the shared entity converter add a paged result group; when no type matches,
 * it falls back to a full-text group with no repository. runQuery maps each of four
 * case-insensitive query names to a full load of one repository plus that type's form key, then
 * applies the common query filter. convert fills a result entry for any of the four types.
 * getAppliesToClasses advertises the same four, with class definitions identified by concrete
 * class and the rest by interface.
 */
package com.welvoza.apps.system.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectclassdefinition.BASE_ObjectClassDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_datacontainer.IBASE_DataContainer;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectclassdefinition.IBASE_ObjectClassDefinition;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfield.BASE_CustomFieldRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValueRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_datacontainer.BASE_DataContainerRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_objectclassdefinition.BASE_ObjectClassDefinitionRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("base_SearchResultProvider")
public class BASE_SearchResultProvider extends CockpitSearchServiceBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {

	/**
	 * The shared converter builds result groups, performs base conversion and supplies the REST
	 * utilities used in convert.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	
	/**
	 * There is one repository per handled type, and search and runQuery choose among these four.
	 */
	@Autowired
	private BASE_ObjectClassDefinitionRepository bASE_ObjectClassDefinitionRepository;

	@Autowired
	private BASE_CustomFieldRepository bASE_CustomFieldRepository;
	
	@Autowired
    private BASE_CustomFieldValueRepository bASE_CustomFieldValueRepository;
	
	@Autowired
    private BASE_DataContainerRepository bASE_DataContainerRepository;
	
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	private static final long serialVersionUID = 1L;

	@Override
	public Help getHelp() {
		return null;
	}

	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups,
												CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
		
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

		// find repo
		Repository<?,?> repo = null;
		// This zero-length array is passed only on the full-text branch, when no type repository
		// was chosen.
		Repository<?,?>[] repos = new Repository[0];

	    // The chain stops at the first match, so an object implementing several of these
	    // interfaces would be searched in the earliest listed repository. Class definitions are
	    // matched on the concrete BASE_ObjectClassDefinition class rather than an interface, and a
	    // null refObject fails every test.
	    if (refObject instanceof BASE_ObjectClassDefinition) {
    	    repo = bASE_ObjectClassDefinitionRepository;
        } else if (refObject instanceof IBASE_CustomField)  {
            repo = bASE_CustomFieldRepository;
        } else if (refObject instanceof IBASE_CustomFieldValue)  {
            repo = bASE_CustomFieldValueRepository;
        } else if (refObject instanceof IBASE_DataContainer)  {
            repo = bASE_DataContainerRepository;
        }

	    // A matched type scopes the search to its repository. With no match and fullTextSearch
	    // false, nothing is added and the empty new result is returned.
	    if(repo != null) {
	    	base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
		} else if(fullTextSearch) {
	    	base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
		}	    

		return result;
	}

    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
                                             CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
    
    	// The list is declared with the exact element type so that the wildcard lists returned by
    	// the repositories can be copied in one by one.
    	List<IBASE_Object> queryResults = Lists.newArrayList();

        List<? extends IBASE_Object> instances = null;

        // queries
        if(StringUtils.equalsIgnoreCase(queryName, "classdefinitions")) {
        	instances = bASE_ObjectClassDefinitionRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-system-base-base_objectclassdefinition");
        } else if(StringUtils.equalsIgnoreCase(queryName, "customfields")) {
            instances = bASE_CustomFieldRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-system-base-base_customfield");
        } else if(StringUtils.equalsIgnoreCase(queryName, "customfieldvalues")) {
            instances = bASE_CustomFieldValueRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-system-base-base_customfieldvalue");
        } else if(StringUtils.equalsIgnoreCase(queryName, "datacontainers")) {
            instances = bASE_DataContainerRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-system-base-base_datacontainer");
        }

        if(instances != null) {
            for(IBASE_Object instance : instances) queryResults.add(instance);
        }

        // startIndex, pageSize and the search are handed to runQueryFilter here, because find()
        // above takes no filter or paging arguments.
        return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);

    }
    
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters,
                    CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {

    	boolean converted = false;
    	
        // The branch order matches search. Each branch runs the same two steps, base conversion
        // then primary image, with the instance cast to its own interface for setPrimaryImage.
        if(instance instanceof BASE_ObjectClassDefinition) {
        	converted = true;
        	IBASE_ObjectClassDefinition classDef = (IBASE_ObjectClassDefinition) instance;
        	base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    		base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, classDef);
        } else if(instance instanceof IBASE_CustomField) {
        	converted = true;
        	IBASE_CustomField cf = (IBASE_CustomField) instance;
        	base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    		base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, cf);
        } else if(instance instanceof IBASE_CustomFieldValue) {
        	converted = true;
        	IBASE_CustomFieldValue cfValue = (IBASE_CustomFieldValue) instance;
        	base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    		base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, cfValue);        
        } else if(instance instanceof IBASE_DataContainer) {
        	converted = true;
        	IBASE_DataContainer dataContainer = (IBASE_DataContainer) instance;
        	base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    		base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, dataContainer);        
		}
        
    	// Post-processing runs only for a handled type, so any other instance leaves the entry
    	// untouched and returns false.
    	if(converted)  {
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
    	}
        
        return converted;
    }

	@Override
	public List<Class<?>> getAppliesToClasses() {
		// A new four-entry list is built on each call, in the same order and with the same
		// concrete-class-versus-interface choice as the instanceof chains in search and convert.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(BASE_ObjectClassDefinition.class);
		classes.add(IBASE_CustomField.class);
		classes.add(IBASE_CustomFieldValue.class);
		classes.add(IBASE_DataContainer.class);
		return classes;
	}
	

}

/*
 * Connects talent skills, modules, events and levels to the shared search, named-query, conversion
 * and context framework. search looks only at skills. runQuery serves fixed lists, plus a derived
 * "eventsFor" list that gathers events linked to a skill or a metric assignment, either grouped as
 * a tree or passed to the common filter. convert fills base and custom fields for the four talent
 * types. getContext adds related modules or acquired skills for an event or module.
 * getPrimaryImageRef supplies an image only for events.
 */
package com.welvoza.apps.hr.service.converter;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.talent.talent_event.TALENT_Event;
import com.welvoza.server.core.domain.module_1_1.talent.talent_module.TALENT_Module;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_event.ITALENT_Event;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_level.ITALENT_Level;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_module.ITALENT_Module;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill.ITALENT_Skill;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.talent.talent_event.TALENT_EventRepository;
import com.welvoza.server.core.repository.module_1_1.talent.talent_module.TALENT_ModuleRepository;
import com.welvoza.server.core.repository.module_1_1.talent.talent_skill.TALENT_SkillRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service to load the data from Talent module for search, etc in API
 * 
 * 
 *
 */
@Service("talent_SearchResultProvider")
public class TALENT_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {
    private static final long serialVersionUID = 1L;
    /**
     * Reports how many events the "eventsFor" query found.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger( TALENT_SearchResultProvider.class );

    /**
     * Resolves the key taken from an "eventsFor" query to the object whose events are listed.
     */
    @Autowired
    private ClassManager                  classManager;

    @Autowired
    private TALENT_SkillRepository        tALENT_SkillRepository;

    @Autowired
    private TALENT_ModuleRepository       tALENT_ModuleRepository;

    @Autowired
    private TALENT_EventRepository        tALENT_EventRepository;

    @Autowired
    private CockpitRestDefaultUtils       cockpitRestDefaultUtils;

    @Autowired
    private BASE_EntityConverter          base_EntityConverter;
    
    /**
     * Filters and pages the derived event list before tree grouping when the layout is TREELIST.
     */
    @Autowired
    private GenericSearchService genericSearchService;

    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * Only a skill refObject narrows the search to the skill repository. Every other refObject,
     * including null, uses the full-text case, which also covers only skills, or yields an empty
     * result when fullTextSearch is false. A new result object is always returned.
     */
    @Override
    public CockpitSearchResultWithGroups search( CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch ) {
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        Repository<?, ?> repo = null;
        Repository<?, ?>[] repos = new Repository<?, ?>[] {
                tALENT_SkillRepository
        };

        if ( refObject instanceof ITALENT_Skill ) {
            repo = tALENT_SkillRepository;
        }

        if ( repo != null ) {
            base_EntityConverter.addResultGroup( searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize );
        } else if ( fullTextSearch ) {
            base_EntityConverter.addResultGroup( searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize );
        }

        return result;
    }

    /**
     * Names are matched without regard to case. "events" is tested for equality before the
     * "eventsFor" prefix test, so a name such as "eventsForX" reaches the derived branch. Any
     * other name leaves queryResults empty and adds no forms.
     */
    @Override
    public List<CockpitResultGroup> runQuery( String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int startIndex, int pageSize ) {
        List<? extends IBASE_Object> queryResults = Lists.newArrayList();
        List<CockpitResultGroup> groupList = Lists.newArrayList();

        if ( StringUtils.equalsIgnoreCase( queryName, "skills" ) ) {
            queryResults = tALENT_SkillRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-talent-talent_skill" );
        } else if ( StringUtils.equalsIgnoreCase( queryName, "modules" ) ) {
            queryResults = tALENT_ModuleRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-talent-talent_module" );
        } else if ( StringUtils.equalsIgnoreCase( queryName, "events" ) ) {
            queryResults = tALENT_EventRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-talent-talent_event" );
        } else if ( StringUtils.startsWithIgnoreCase( queryName, "eventsFor" ) ) {
            // If the key resolves to no object, or to a type other than skill or metric
            // assignment, instances stays empty. Forms are still appended with a null payload, and
            // an empty list is returned or filtered.
            String eventsForKey = getIdentifierAfterSplitOrById( queryName, "eventsFor", search, "forObjId" );
            List<ITALENT_Event> instances = Lists.newArrayList();
            Map<String, Object> payload = null;

            IBASE_Object forInstance = classManager.getObjectById( eventsForKey, false );
            if ( forInstance != null ) {
                // Scans every event and its modules, which costs events times modules. An event is
                // kept when any one of its modules lists the skill among its acquired skills. The
                // break stops at the first matching module, and the contains check keeps an event
                // from being added twice.
                if ( forInstance instanceof ITALENT_Skill ) {
                    ITALENT_Skill skill = (ITALENT_Skill)forInstance;
                    List<TALENT_Event> events = tALENT_EventRepository.find();
                    for ( TALENT_Event event : events ) {
                        if ( !instances.contains( event ) && event.getModules() != null ) {
                            for ( TALENT_Module module : event.getModules() ) {
                                if ( module.containsAcquiredSkills( skill ) ) {
                                    instances.add( event );
                                    break;
                                }
                            }
                        }
                    }
                } else if ( forInstance instanceof IKPI_MetricAssignment ) {
                    // Queries events by example, using the assignment as the aggrNode. The same id
                    // goes into the payload that appendInstanceForms receives. Payload stays null
                    // for every other case.
                    TALENT_Event example = new TALENT_Event( false );
                    example.setAggrNode( (IKPI_MetricAssignment)forInstance );
                    payload = Maps.newHashMap();
                    payload.put( "aggrNode", forInstance.getId() );
                    List<TALENT_Event> events = tALENT_EventRepository.find( example );
                    for ( TALENT_Event event : events ) {
                        // Removes duplicate events from the repository result by equality, keeping
                        // first occurrence order.
                        if ( !instances.contains( event ) ) {
                            instances.add( event );
                        }
                    }
                }
            }
            LOGGER.info( "Found {} events for {}", instances.size(), eventsForKey );
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-talent-talent_event", null, payload );
            // In tree-list layout the list is filtered and paged first, then grouped by the
            // "eventType" field, and the method returns early without runQueryFilter. groupList is
            // still empty when it is passed in.
            if ( CockpitResultsLayout.TREELIST.equals( getLayout( resultsLayout, search ) ) ) {
                FilteredSearchResult filteredResults = genericSearchService.filter( search, instances, startIndex, pageSize );
                return convertTreeGrouped( groupList, search, filteredResults.getFilteredResults(), "eventType", resultWithGroups, pageSize );
            }
            // For every other layout the derived events go through the same common filter as the
            // fixed lists.
            queryResults = instances;
        }

        return cockpitRestDefaultUtils.runQueryFilter( queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false );
    }

    /**
     * Returns the event's own image reference. For any other type, or null, it returns null.
     */
    @Override
    public ObjectRef getPrimaryImageRef( IBASE_Object instance ) {
        ObjectRef primaryImageRef = null;

        if ( instance != null && instance instanceof ITALENT_Event ) {
            ITALENT_Event event = (ITALENT_Event)instance;
            primaryImageRef = event.getPrimaryImageRef();
        }

        return primaryImageRef;
    }
    
    /**
     * Each of the four talent types receives the same three steps in order: base conversion,
     * custom result fields, then shared post-processing. Any other instance returns false with the
     * entry untouched.
     */
    @Override
    public boolean convert( CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
            int sortOrder ) {
        boolean converted = false;

        if ( instance instanceof ITALENT_Skill ) {
            base_EntityConverter.performBaseConversion( searchResultEntry, instance, resultFormat );
            converted = true;
        } else if ( instance instanceof ITALENT_Module ) {
            base_EntityConverter.performBaseConversion( searchResultEntry, instance, resultFormat );
            converted = true;
        } else if ( instance instanceof ITALENT_Event ) {
            base_EntityConverter.performBaseConversion( searchResultEntry, instance, resultFormat );
            converted = true;
        } else if ( instance instanceof ITALENT_Level ) {
            base_EntityConverter.performBaseConversion( searchResultEntry, instance, resultFormat );
            converted = true;
        }

        if ( converted ) {
            base_EntityConverter.processCustomFieldResultFields( search, searchResultEntry, instance );
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults( searchResultEntry, search, resultFormat, resultsLayout, instance, null );
        }

        return converted;
    }

    /**
     * search must not be null. A blank query string is replaced with "%" on the caller's own
     * search object, so the change outlasts this call. An event adds its modules as the "Module"
     * group, a module adds its acquired skills as "Erworbene Skills", and any other refObject
     * returns resultWithGroups without new groups.
     */
    @Override
    public CockpitSearchResultWithGroups getContext( IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout ) {

        if ( StringUtils.isBlank( search.getQueryString() ) )
            search.setQueryString( "%" );

        if ( refObject != null ) {
            if ( refObject instanceof ITALENT_Event ) {
                ITALENT_Event event = (ITALENT_Event)refObject;
                // resolve context
                addContextGroup( base_EntityConverter, event.getModules(), "Module", "modules", search, resultWithGroups, resultFormat, resultsLayout );
            } else if ( refObject instanceof ITALENT_Module ) {
                ITALENT_Module module = (ITALENT_Module)refObject;
                // resolve context
                addContextGroup( base_EntityConverter, module.getAcquiredSkills(), "Erworbene Skills", "acquiredskills", search, resultWithGroups, resultFormat, resultsLayout );
            }
        }
        return resultWithGroups;
    }

    /**
     * Lists the four interfaces that convert handles, one for each branch.
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
        List<Class<?>> classes = Lists.newArrayList();
        classes.add( ITALENT_Skill.class );
        classes.add( ITALENT_Module.class );
        classes.add( ITALENT_Level.class );
        classes.add( ITALENT_Event.class );

        return classes;
    }

}

/*
 * Serves search, named queries and result conversion for geo entities: countries, languages,
 * currencies, units and locations. search and runQuery load entities through the injected
 * repositories and pass them to base_EntityConverter or cockpitRestDefaultUtils for grouping,
 * filtering and paging. convert fills each result entry and adds coordinates and navigation
 * actions for locations. getAppliesToClasses declares the entity types convert handles, and
 * isQueryAvailable reports which named queries are offered.
 */
package com.welvoza.apps.geo.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.geo.geo_location.GEO_Location;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_interaction.ICONTENT_Interaction;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_country.IGEO_Country;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currency.IGEO_Currency;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_language.IGEO_Language;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_location.IGEO_Location;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_unit.IGEO_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.geo.geo_country.GEO_CountryRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_currency.GEO_CurrencyRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_language.GEO_LanguageRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_location.GEO_LocationRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_unit.GEO_UnitRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.InteractiveMediaAction;
import io.promind.adapter.facade.model.ui.NavigationTreeEntry;
import io.promind.adapter.facade.utils.UserContextClientType;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GEO_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter,
		ICockpitResultsQueryProvider {

	private static final long serialVersionUID = 1L;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private GEO_CountryRepository gEO_CountryRepository;

	@Autowired
	private GEO_LanguageRepository gEO_LanguageRepository;

	@Autowired
	private GEO_CurrencyRepository gEO_CurrencyRepository;

	@Autowired
	private GEO_UnitRepository gEO_UnitRepository;

	@Autowired
	private GEO_LocationRepository gEO_LocationRepository;

	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Override
	public Help getHelp() {
		return null;
	}

	/**
	 * containsAny matches substrings, so any name containing "countries", "currencies" or
	 * "languages" is accepted, for example "allcountries". Other names, including "units" and
	 * "locations", which runQuery also handles, get the base class answer.
	 */
	@Override
	public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {
		if (StringUtils.containsAny(queryName, "countries", "currencies", "languages")) {
			return true;
		}
		return super.isQueryAvailable(queryName, search, forType, fullAuthenticated);
	}

	/**
	 * The passed-in resultWithGroups is not used. Groups are added to a fresh result, which comes
	 * back empty when neither a typed refObject nor fullTextSearch applies.
	 */
	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

		Repository<?, ?> onlyRepository = null;		
		// Only these three repositories take part in the unscoped full-text search. Units and
		// locations are searched only through a matching refObject.
		Repository<?, ?>[] repos = { 
				gEO_CountryRepository,
			    gEO_LanguageRepository,
			    gEO_CurrencyRepository,
		};
		
		// The refObject's type narrows the search to its own repository. For example, an
		// IGEO_Currency reference searches currencies only, whatever fullTextSearch says.
		if (refObject instanceof IGEO_Country) {
			onlyRepository = gEO_CountryRepository;
		} else if (refObject instanceof IGEO_Language) {
			onlyRepository = gEO_LanguageRepository;
		} else if (refObject instanceof IGEO_Currency) {
			onlyRepository = gEO_CurrencyRepository;
		} else if (refObject instanceof IGEO_Unit) {
			onlyRepository = gEO_UnitRepository;
		} else if (refObject instanceof IGEO_Location) {
			onlyRepository = gEO_LocationRepository;
		}
		
		if (onlyRepository != null) {
			base_EntityConverter.addResultGroup(searchString, refObject, onlyRepository, result, resultFormat, resultsLayout, startIndex, pageSize);
		} else if (fullTextSearch) {
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
		}

		return result;

	}

	/**
	 * The query name is compared case-insensitively, and an unknown name loads nothing, so an
	 * empty list is filtered. Each known query loads every row of its repository and appends the
	 * instance forms for that entity type to resultWithGroups.
	 */
	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

		List<IBASE_Object> queryResults = Lists.newArrayList();
		
		String forType = search.getAnyValueForAsString("forObjId");

		String forModule = search.getAnyValueForAsString("for");
		
		List<? extends IBASE_Object> instances = null;
		
		if (StringUtils.equalsIgnoreCase(queryName, "countries")) {
			instances = gEO_CountryRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-geo-geo_country");
		} else if (StringUtils.equalsIgnoreCase(queryName, "currencies")) {
			instances = gEO_CurrencyRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-geo-geo_currency");
		} else if (StringUtils.equalsIgnoreCase(queryName, "languages")) {
			instances = gEO_LanguageRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-geo-geo_language");
		} else if (StringUtils.equalsIgnoreCase(queryName, "units")) {
			instances = gEO_UnitRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-geo-geo_unit");
		} else if (StringUtils.equalsIgnoreCase(queryName, "locations")) {
			instances = gEO_LocationRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-geo-geo_location");
		}

		// The wildcard-typed list is copied into queryResults, a List<IBASE_Object>, because a
		// List<? extends IBASE_Object> cannot be assigned to that type.
		if (instances != null) {
			for(IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}

		// Filtering, paging from startIndex by pageSize, and grouping are left to runQueryFilter.
		// This method never trims the loaded list itself.
		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat,
				resultsLayout, startIndex, pageSize, false);

	}

	
	/**
	 * Adds no context; the incoming result is returned unchanged.
	 */
	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return resultWithGroups;
	}

	/**
	 * The instanceof chain picks the first matching geo type. Currencies, countries, languages and
	 * units go straight to the generic custom conversion, while locations get extra fields first.
	 * The return value tells whether the type was recognized, but post-processing below runs for
	 * every instance.
	 */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
			CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {

		boolean converted = false;
		
		if (instance instanceof IGEO_Currency) {
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry,  instance, search, resultsLayout, resultFormat);
		} else if (instance instanceof IGEO_Country) {
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry,  instance, search, resultsLayout, resultFormat);
		} else if (instance instanceof IGEO_Language) {
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry,  instance, search, resultsLayout, resultFormat);
		} else if (instance instanceof IGEO_Unit) {
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry,  instance, search, resultsLayout, resultFormat);
		} else if (instance instanceof IGEO_Location) {
			converted = true;
			
			IGEO_Location location = (IGEO_Location) instance;
			
			// Navigation actions are built only for the DEFAULTWITHRELATED format. Other formats
			// return only the coordinates and the generic fields.
			if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
				List<InteractiveMediaAction> actions = Lists.newArrayList();
				for (ICONTENT_Interaction interaction : location.getInteractions()) {
					
					NavigationTreeEntry convertNavigationElement = cockpitRestDefaultUtils.convertNavigationElement(interaction);
					
					// Interactions that yield no navigation element are dropped. The navigate
					// field is set only when at least one action remains.
					if (convertNavigationElement != null) {
						InteractiveMediaAction action = new InteractiveMediaAction();
						// Each action is keyed by the interaction's item identifier and navigates
						// to the converted element.
						action.setId(interaction.getItemIdentifier());

						action.addNavigate(convertNavigationElement);
						
						actions.add(action);
					}
				}
				if (!actions.isEmpty()) {
					searchResultEntry.addCustomFieldValueDirect("navigate", actions);
				}
			}
			
			// Coordinates are added for every location in every result format, under lat and lon.
			// The change-set provider updates these same values through customfields.lat and
			// customfields.lon.
			searchResultEntry.addCustomFieldValueDirect("lat", location.getLat());
			searchResultEntry.addCustomFieldValueDirect("lon", location.getLon());		
			
			base_EntityConverter.convertCustomSearchResult(searchResultEntry,  instance, search, resultsLayout, resultFormat);
		}
		
		// post process
		this.base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);

		return converted;
	}


	/**
	 * A new list is returned on each call. Locations are registered by the concrete GEO_Location
	 * class, while the other four types use their interfaces.
	 */
	@Override
	public List<Class<?>> getAppliesToClasses() {

		List<Class<?>> classes = Lists.newArrayList();

		classes.add(IGEO_Currency.class);
		classes.add(IGEO_Country.class);
		classes.add(IGEO_Language.class);
		classes.add(IGEO_Unit.class);
		classes.add(GEO_Location.class);

		return classes;

	}

}

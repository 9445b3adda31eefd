package com.welvoza.server.core.service.base;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * Turns stored objects into result entries: through the part's converter bean that applies to the
 * object's class, else with the fields every object has.
 */
@Service
public class BASE_EntityConverter {

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	@Autowired
	private GenericSearchService genericSearchService;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private BASE_CustomFieldsService bASE_CustomFieldsService;

	public CockpitRestDefaultUtils getCockpitRestDefaultUtils() {
		return cockpitRestDefaultUtils;
	}

	/** The converter of each class asked for so far (empty when none applies). */
	private final java.util.Map<Class<?>, java.util.Optional<ICockpitEntityConverter>> convertersByClass = new java.util.concurrent.ConcurrentHashMap<>();

	/** The converter bean whose classes include the instance's class, or null. */
	public ICockpitEntityConverter getConverterFor(Object instance) {
		return convertersByClass.computeIfAbsent(Hibernate.getClass(instance), this::findConverterFor).orElse(null);
	}

	private java.util.Optional<ICockpitEntityConverter> findConverterFor(Class<?> clazz) {
		ICockpitEntityConverter forSuperType = null;
		ICockpitEntityConverter forSuperTypeOwnModule = null;
		String classPrefix = org.apache.commons.lang3.StringUtils.substringBefore(clazz.getSimpleName(), "_");
		// by bean name, so that the same converter answers every time; one that names the class itself
		// comes before one that names a super type, and of those one of the class's own module (bean
		// kpi_… for KPI_Goal) before one of another module that names the type too (e.g. for its context)
		for (java.util.Map.Entry<String, ICockpitEntityConverter> bean : new java.util.TreeMap<>(AppContext.getAvailableBeansOfType(ICockpitEntityConverter.class)).entrySet()) {
			ICockpitEntityConverter converter = bean.getValue();
			List<Class<?>> appliesTo = converter.getAppliesToClasses();
			if (appliesTo != null && appliesTo.contains(clazz)) {
				return java.util.Optional.of(converter);
			}
			if (appliesTo != null && appliesTo.stream().anyMatch(c -> c.isAssignableFrom(clazz))) {
				if (forSuperType == null) {
					forSuperType = converter;
				}
				if (forSuperTypeOwnModule == null && org.apache.commons.lang3.StringUtils.equalsIgnoreCase(org.apache.commons.lang3.StringUtils.substringBefore(bean.getKey(), "_"), classPrefix)) {
					forSuperTypeOwnModule = converter;
				}
			}
		}
		return java.util.Optional.ofNullable(forSuperTypeOwnModule != null ? forSuperTypeOwnModule : forSuperType);
	}

	public boolean convert(CockpitRestDefault entry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		ICockpitEntityConverter converter = getConverterFor(instance);
		if (converter != null) {
			return converter.convert(entry, instance, search, resultWithGroups, resultFormat, resultsLayout, 0);
		}
		convertCustomSearchResult(entry, instance, search, resultsLayout, resultFormat);
		return true;
	}

	public CockpitRestDefault convert(IBASE_Object instance, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {
		CockpitRestDefault entry = new CockpitRestDefault();
		convert(entry, instance, new CockpitSearch(), resultWithGroups, resultFormat, resultsLayout);
		return entry;
	}

	public CockpitRestDefault convert(IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		CockpitRestDefault entry = new CockpitRestDefault();
		convert(entry, instance, search != null ? search : new CockpitSearch(), resultWithGroups, resultFormat, resultsLayout);
		return entry;
	}

	/** A new entry with the fields every object has. */
	public CockpitRestDefault performBaseConversion(IBASE_Object instance, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		CockpitRestDefault entry = new CockpitRestDefault();
		convertCustomSearchResult(entry, instance, null, resultsLayout, resultFormat);
		return entry;
	}

	/** Fills the fields every object has: id, entity, name, description and (when not set) the sort key. */
	public void convertCustomSearchResult(CockpitRestDefault entry, IBASE_Object instance, CockpitSearch search, CockpitResultsLayout resultsLayout,
			CockpitResultFormat resultFormat) {
		entry.setCockpitId(instance.getId());
		entry.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
		entry.setObjname(instance.getObjname());
		entry.setName(StringUtils.defaultIfBlank(instance.getSubjectMLString(), instance.getObjname()));
		entry.setDescription(instance.getDescriptionMLString());
		if (entry.getSortKey() == null) {
			entry.setSortKey(entry.getName());
		}
		if (entry.getTitle() == null) {
			entry.setTitle(entry.getName());
		}
	}

	/** As above; every caller passes the last flag as true, and it changes nothing here. */
	public void convertCustomSearchResult(CockpitRestDefault entry, IBASE_Object instance, CockpitSearch search, CockpitResultsLayout resultsLayout,
			CockpitResultFormat resultFormat, boolean flag) {
		convertCustomSearchResult(entry, instance, search, resultsLayout, resultFormat);
	}

	/**
	 * Adds the custom field values stored for the object to the entry, each under its field's
	 * external key (else the field's id) with the value as its field's kind gives it.
	 */
	public void processCustomFieldResultFields(CockpitSearch search, CockpitRestDefault entry, IBASE_Object instance) {
		if (entry == null || instance == null) {
			return;
		}
		Map<String, IBASE_Object> instancesMap = new HashMap<>();
		for (IBASE_CustomFieldValue value : bASE_CustomFieldsService.customFieldsDataProvider(instance)) {
			BASE_CustomField customField = value.getCustomField();
			if (customField != null) {
				String key = customField.getObjexternalkey() != null ? customField.getObjexternalkey() : customField.getId();
				entry.addCustomField(key, bASE_CustomFieldsService.getCustomFieldValue(instancesMap, customField.getFieldType(), value));
			}
		}
	}

	public void addResultGroup(CockpitSearch search, IBASE_Object refObject, Repository<?, ?> repository, CockpitSearchResultWithGroups result,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		addResultGroup(search, refObject, new Repository<?, ?>[] { repository }, result, resultFormat, resultsLayout, startIndex, pageSize);
	}

	/**
	 * One group per repository holding the objects that match the search's query text (all objects
	 * without one), paged, each converted.
	 */
	public void addResultGroup(CockpitSearch search, IBASE_Object refObject, Repository<?, ?>[] repositories, CockpitSearchResultWithGroups result,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		String query = search != null ? StringUtils.trimToNull(search.getQueryString()) : null;
		for (Repository<?, ?> repository : repositories) {
			if (repository == null) {
				continue;
			}
			List<? extends IBASE_Object> found = query != null ? repository.find(query) : repository.find();
			FilteredSearchResult filtered = genericSearchService.filter(null, found, startIndex, pageSize);
			if (filtered.getFilteredResults().isEmpty()) {
				continue;
			}
			CockpitResultGroup group = new CockpitResultGroup();
			group.setItemIdentifier(CockpitAdapterConverter.getAdapterEndpointName(repository.getDomainClass()));
			group.setTitle(repository.getDomainClass().getSimpleName());
			for (IBASE_Object instance : filtered.getFilteredResults()) {
				CockpitRestDefault entry = new CockpitRestDefault();
				if (convert(entry, instance, search, result, resultFormat, resultsLayout)) {
					group.addData(entry);
				}
			}
			filtered.convertToResultGroup(group);
			result.addResults(group);
		}
	}

	/** Adds to the group one entry per data id whose object the signed-in user may read. */
	public void resolveDataIds(CockpitResultGroup group, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (group == null || group.getDataIds() == null) {
			return;
		}
		for (String dataId : group.getDataIds()) {
			IBASE_Object instance = classManager.getObjectById(dataId, true);
			if (instance != null) {
				CockpitHistoryEntry entry = new CockpitHistoryEntry();
				convertCustomSearchResult(entry, instance, search, resultsLayout, resultFormat);
				group.addData(entry);
			}
		}
	}

	/**
	 * Adds one history entry per object, converted like a search result and dated by the object's
	 * time span, else by its creation.
	 */
	public void convertHistoryEntries(List<CockpitHistoryEntry> historyEntries, List<? extends IBASE_Object> instances,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (historyEntries == null || instances == null) {
			return;
		}
		for (IBASE_Object instance : instances) {
			CockpitHistoryEntry entry = new CockpitHistoryEntry();
			if (convert(entry, instance, new CockpitSearch(), resultWithGroups, resultFormat, resultsLayout)) {
				if (entry.getTimestampFrom() == null) {
					entry.setTimestampFrom(instance.getObjcreation());
				}
				historyEntries.add(entry);
			}
		}
	}

	/** Fills the entry with the fields every object has. */
	public void performBaseConversion(CockpitRestDefault entry, IBASE_Object instance, CockpitResultFormat resultFormat) {
		convertCustomSearchResult(entry, instance, null, null, resultFormat);
	}

	/** Converts each object into an entry of the list (the objects no converter handles are left out). */
	public void convertList(List<CockpitRestDefault> entries, List<? extends IBASE_Object> instances, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (entries == null || instances == null) {
			return;
		}
		for (IBASE_Object instance : instances) {
			CockpitRestDefault entry = new CockpitRestDefault();
			if (convert(entry, instance, new CockpitSearch(), resultWithGroups, resultFormat, resultsLayout)) {
				entries.add(entry);
			}
		}
	}

	/** The stored custom field values of the object added to the entry (as processCustomFieldResultFields). */
	public void processCustomFields(CockpitSearch search, CockpitRestDefault entry, IBASE_Object instance) {
		processCustomFieldResultFields(search, entry, instance);
	}

	/**
	 * One group of the results of the named query (its parameter queryString the search's query text
	 * in lower case within %, e.g. %anna%), those the signed-in user may find, paged and converted; the
	 * group named by the repository's class.
	 */
	public void addResultGroup(CockpitSearch search, IBASE_Object refObject, Repository<?, ?> repository, String namedQuery, CockpitSearchResultWithGroups result,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		String query = search != null ? StringUtils.trimToEmpty(search.getQueryString()) : "";
		Map<String, Object> params = new HashMap<>();
		params.put("queryString", "%" + query.toLowerCase() + "%");
		List<IBASE_Object> found = AppContext.getBean(com.welvoza.server.core.service.base.filter.BASE_QueryService.class).runNamedQuery(namedQuery, params,
				io.promind.adapter.facade.model.forms.AccessFor.FIND);
		FilteredSearchResult filtered = genericSearchService.filter(null, found, startIndex, pageSize);
		if (filtered.getFilteredResults().isEmpty()) {
			return;
		}
		CockpitResultGroup group = new CockpitResultGroup();
		group.setItemIdentifier(CockpitAdapterConverter.getAdapterEndpointName(repository.getDomainClass()));
		group.setTitle(repository.getDomainClass().getSimpleName());
		for (IBASE_Object instance : filtered.getFilteredResults()) {
			CockpitRestDefault entry = new CockpitRestDefault();
			if (convert(entry, instance, search, result, resultFormat, resultsLayout)) {
				group.addData(entry);
			}
		}
		filtered.convertToResultGroup(group);
		result.addResults(group);
	}

	/**
	 * Adds the flags of the object to the entry: deleted, and in edit mode (not stored yet), each
	 * as a custom field set only when it holds.
	 */
	public void processObjectFlags(IBASE_Object instance, CockpitRestDefault entry) {
		if (instance == null || entry == null) {
			return;
		}
		if (Boolean.TRUE.equals(instance.getObjdeleted())) {
			entry.addCustomField("flagDeleted", true);
		}
		if (Boolean.TRUE.equals(instance.getEditmode())) {
			entry.addCustomField("flagEditmode", true);
		}
	}

	/**
	 * Adds to the group the objects of the page (startIndex, pageSize) that a converter handles,
	 * converted, with the group's counts; the group gets the item identifier when one is given.
	 */
	public void addObjectsToResultGroup(CockpitSearch search, CockpitResultGroup group, CockpitSearchResultWithGroups resultWithGroups,
			List<? extends IBASE_Object> instances, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, String itemIdentifier, int startIndex,
			int pageSize) {
		if (group == null || instances == null) {
			return;
		}
		if (itemIdentifier != null) {
			group.setItemIdentifier(itemIdentifier);
		}
		FilteredSearchResult filtered = genericSearchService.filter(null, instances, startIndex, pageSize);
		for (IBASE_Object instance : filtered.getFilteredResults()) {
			CockpitRestDefault entry = new CockpitRestDefault();
			if (convert(entry, instance, search, resultWithGroups, resultFormat, resultsLayout)) {
				group.addData(entry);
			}
		}
		filtered.convertToResultGroup(group);
	}

	/** Adds the object, converted, to the list when a converter handles it. */
	public void addResultToSearchResults(IBASE_Object instance, List<Object> results, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		if (instance == null || results == null) {
			return;
		}
		CockpitRestDefault entry = new CockpitRestDefault();
		if (convert(entry, instance, search, resultWithGroups, resultFormat, resultsLayout)) {
			results.add(entry);
		}
	}

	/** As addResultGroup with the repository; with a named query (the search text as its parameter) when one is given. */
	public void addResultGroup(CockpitSearch search, IBASE_Object refObject, Repository<?, ?> repository, CockpitSearchResultWithGroups result,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, String namedQuery, int startIndex, int pageSize) {
		if (namedQuery != null) {
			addResultGroup(search, refObject, repository, namedQuery, result, resultFormat, resultsLayout, startIndex, pageSize);
		} else {
			addResultGroup(search, refObject, repository, result, resultFormat, resultsLayout, startIndex, pageSize);
		}
	}

	/**
	 * Sets the custom field key to the object named by objectInstance (an id or "entity::id"), as a
	 * pointer (id, entity and name) the client can open; nothing when it names no object the user may
	 * see.
	 */
	public void addObjectInstanceCustomField(CockpitRestDefault entry, String key, String objectInstance, CockpitResultsLayout resultsLayout) {
		if (entry == null || org.apache.commons.lang3.StringUtils.isBlank(objectInstance)) {
			return;
		}
		IBASE_Object instance = classManager.getObjectById(objectInstance, true);
		if (instance != null) {
			CockpitRestDefault pointer = new CockpitRestDefault();
			com.welvoza.server.core.utils.CockpitActionUtils.performBaseConversion(pointer, instance, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
			entry.addCustomField(key, pointer);
		}
	}

	/** As the six-argument convert; the flag (its callers pass false) changes nothing. */
	public boolean convert(CockpitRestDefault entry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, boolean flag) {
		return convert(entry, instance, search, resultWithGroups, resultFormat, resultsLayout);
	}
}

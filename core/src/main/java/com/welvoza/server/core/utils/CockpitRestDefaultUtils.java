package com.welvoza.server.core.utils;

import com.welvoza.apps.content.ICONTENT_PublicService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_interaction.ICONTENT_Interaction;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.KeyValuePair;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultFilterGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.NavigationTreeEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * What the parts' providers share when they build results: the create forms of a query, the
 * filtered and paged query result, navigation entries and images.
 */
@Component
public class CockpitRestDefaultUtils {

	@Autowired
	@Lazy
	private BASE_EntityConverter base_EntityConverter;

	@Autowired
	private GenericSearchService genericSearchService;

	@Autowired
	private ObjectProvider<ICONTENT_PublicService> content_PublicService;

	/** Offers the form with this key to create further instances from the result. */
	public void appendInstanceForms(CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String formKey) {
		if (resultWithGroups != null) {
			CockpitForm form = new CockpitForm();
			form.setFormName(formKey);
			resultWithGroups.addForm(form);
		}
	}

	/**
	 * Fills the entry with the fields every object has and offers the object's own form: an action
	 * that opens it by entity and id.
	 */
	public void appendInstanceForms(CockpitRestDefault entry, IBASE_Object instance, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (entry == null || instance == null) {
			return;
		}
		base_EntityConverter.convertCustomSearchResult(entry, instance, null, resultsLayout, resultFormat);
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.openObject);
		action.setTarget(USERXPActionTarget.main);
		action.setEntity(entry.getEntity());
		action.setObjid(instance.getId());
		action.setName(entry.getName());
		entry.addFormAction(action);
	}

	/**
	 * One group of the objects that match the search's query text, paged and converted. Every caller
	 * passes the last flag as false; it changes nothing here.
	 */
	public List<CockpitResultGroup> runQueryFilter(List<IBASE_Object> queryResults, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean flag) {
		FilteredSearchResult filtered = genericSearchService.filter(search, queryResults, startIndex, pageSize);
		CockpitResultGroup group = new CockpitResultGroup();
		for (IBASE_Object instance : filtered.getFilteredResults()) {
			CockpitRestDefault entry = new CockpitRestDefault();
			if (base_EntityConverter.convert(entry, instance, search, resultWithGroups, resultFormat, resultsLayout)) {
				group.addData(entry);
			}
		}
		filtered.convertToResultGroup(group);
		List<CockpitResultGroup> groups = new ArrayList<>();
		groups.add(group);
		return groups;
	}

	/**
	 * As above, the objects first sorted by the attribute named in sortbyAttr (ascending, objects
	 * without a value last); a blank name keeps their order.
	 */
	public List<CockpitResultGroup> runQueryFilter(List<IBASE_Object> queryResults, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean flag, String sortbyAttr) {
		if (sortbyAttr != null && !sortbyAttr.trim().isEmpty()) {
			queryResults.sort(java.util.Comparator.comparing((IBASE_Object instance) -> sortValue(instance, sortbyAttr),
					java.util.Comparator.nullsLast(java.util.Comparator.naturalOrder())));
		}
		return runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, flag);
	}

	private static String sortValue(IBASE_Object instance, String attribute) {
		Object value = io.promind.utils.ClassUtils.invokeGetterMethod(instance, attribute);
		return value != null ? value.toString() : null;
	}

	/** Fills the entry with the fields every object has (id, entity, name, description). */
	public void performBaseConversion(CockpitRestDefault entry, IBASE_Object instance, CockpitResultFormat resultFormat) {
		base_EntityConverter.convertCustomSearchResult(entry, instance, null, null, resultFormat);
	}

	/** The navigation entry of an interaction, titled by its name; null without one. */
	public NavigationTreeEntry convertNavigationElement(ICONTENT_Interaction interaction) {
		if (interaction == null || interaction.getObjname() == null) {
			return null;
		}
		return new NavigationTreeEntry(interaction.getObjname(), null);
	}

	/** Gives an entry that a converter filled the id and entity of its object when it lacks them. */
	public void postProcessResults(CockpitRestDefault entry, CockpitSearch search, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
			IBASE_Object instance, Object context) {
		if (entry.getCockpitId() == null) {
			entry.setCockpitId(instance.getId());
		}
		if (entry.getEntity() == null) {
			entry.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
		}
	}

	/** The image of the first of the objects that has one becomes the entry's primary image. */
	public void setPrimaryImageIfNotEmpty(CockpitRestDefault entry, IBASE_Object... candidates) {
		ICONTENT_PublicService contentService = content_PublicService.getIfAvailable();
		if (contentService == null || entry.getPrimaryImage() != null) {
			return;
		}
		for (IBASE_Object candidate : candidates) {
			ObjectRef image = candidate != null ? contentService.getContentImageUrl(candidate) : null;
			if (image != null) {
				entry.setPrimaryImage(image);
				return;
			}
		}
	}

	/** Shows each filter of the search (its key and value) as a filter group of the answer. */
	public void addFilterGroups(CockpitSearchResultWithGroups resultWithGroups, CockpitResultsLayout resultsLayout, CockpitSearch search) {
		if (resultWithGroups == null || search == null || search.getAny() == null) {
			return;
		}
		for (KeyValuePair filter : search.getAny()) {
			boolean shown = resultWithGroups.getFilterGroups() != null
					&& resultWithGroups.getFilterGroups().stream().anyMatch(group -> group.getItemIdentifier().equals(filter.getKey()));
			if (filter.getKey() != null && !shown) {
				CockpitResultFilterGroup filterGroup = new CockpitResultFilterGroup();
				filterGroup.setItemIdentifier(filter.getKey());
				filterGroup.setTitle(filter.getValue() != null ? filter.getValue().toString() : null);
				resultWithGroups.addFilterGroup(filterGroup);
			}
		}
	}

	/** Sorts the entries of each group by their sort key (ignoring case, entries without one last). */
	public List<CockpitResultGroup> sortResultBySortKey(List<CockpitResultGroup> groups) {
		if (groups != null) {
			for (CockpitResultGroup group : groups) {
				ListUtils.sortByText(group.getData(), "sortKey");
			}
		}
		return groups;
	}

	/**
	 * Puts the related object or objects into the custom field of the entry: the label key, the
	 * entity of the given class, whether the client may change the reference, and each object
	 * converted in the given format and layout (a pointer gives only the fields every object has).
	 */
	public void process(CockpitRestDefault entry, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultsLayout resultsLayout,
			CockpitResultFormat relatedFormat, CockpitResultsLayout relatedLayout, Object related, Class<?> relatedClass, String fieldKey, String labelKey,
			boolean editable) {
		List<CockpitRestDefault> values = new ArrayList<>();
		Collection<?> instances = related instanceof Collection ? (Collection<?>) related : related != null ? List.of(related) : List.of();
		for (Object instance : instances) {
			if (instance instanceof IBASE_Object) {
				CockpitRestDefault value = new CockpitRestDefault();
				if (CockpitResultFormat.OBJECTPOINTER.equals(relatedFormat)) {
					base_EntityConverter.convertCustomSearchResult(value, (IBASE_Object) instance, search, relatedLayout, relatedFormat);
					values.add(value);
				} else if (base_EntityConverter.convert(value, (IBASE_Object) instance, search, resultWithGroups, relatedFormat, relatedLayout)) {
					values.add(value);
				}
			}
		}
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("label", labelKey);
		field.put("entity", CockpitAdapterConverter.getAdapterEndpointName(relatedClass));
		field.put("editable", editable);
		field.put("values", values);
		entry.addCustomFieldValueDirect(fieldKey, field);
	}

	/**
	 * The follow-up tasks of the object that it is monitored by (none for null); the entry shows
	 * their number in the custom field "followuptasks".
	 */
	public List<ITASK_Task> processMonitoringAndPhases(IBASE_Object instance, List<? extends ITASK_Task> followuptasks, CockpitRestDefault entry,
			CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, List<String> adminRoles) {
		List<ITASK_Task> tasks = followuptasks != null ? new ArrayList<>(followuptasks) : new ArrayList<>();
		if (!tasks.isEmpty()) {
			entry.addCustomField("followuptasks", tasks.size());
		}
		return tasks;
	}

	/** The object's image becomes the entry's primary image, when it has one. */
	public void setPrimaryImage(CockpitRestDefault entry, IBASE_Object instance) {
		setPrimaryImageIfNotEmpty(entry, instance);
	}

	@Autowired
	private CockpitFormActionUtils cockpitFormActionUtils;

	public CockpitFormActionUtils getCockpitFormActionUtils() {
		return cockpitFormActionUtils;
	}

	/** The tags that are neither deleted nor out of their validity. */
	public List<IBASE_Object> filterTags(List<? extends IBASE_Object> tags) {
		return genericSearchService.filterByValidDate(tags, true);
	}

	/** Sets the custom field key to the object as an entry (id, entity, name); nothing for null. */
	public void addGenericField(CockpitRestDefault entry, String key, IBASE_Object instance) {
		if (entry == null || instance == null) {
			return;
		}
		CockpitRestDefault field = new CockpitRestDefault();
		field.setCockpitId(instance.getId());
		field.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
		field.setObjname(instance.getObjname());
		field.setName(instance.getObjname());
		entry.addCustomFieldValueDirect(key, field);
	}
}

package com.welvoza.server.core.utils;

import com.welvoza.apps.content.ICONTENT_PublicService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_interaction.ICONTENT_Interaction;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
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
import io.promind.adapter.facade.utils.CockpitFormActionHelper;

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
	public void appendInstanceForms(CockpitSearchResultWithGroups resultWithGroups, String formKey) {
		appendInstanceForms(resultWithGroups, null, formKey);
	}

	/** Offers the form with this key to create further instances from the result. */
	public void appendInstanceForms(CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String formKey) {
		if (resultWithGroups != null) {
			CockpitForm form = new CockpitForm();
			form.setFormName(formKey);
			resultWithGroups.addForm(form);
		}
	}

	/**
	 * Offers the form with this key to create further instances from the result: its create action
	 * opens in the sidebar, shown with the title (none when null), filled with the payload and placed
	 * by the sort order.
	 */
	public void appendInstanceForms(CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String formKey, String title,
			Map<String, Object> payload, int sortOrder) {
		if (resultWithGroups != null) {
			CockpitForm form = new CockpitForm();
			form.setFormName(formKey);
			CockpitFormAction action = CockpitFormActionHelper.createInSidebar(formKey, title, sortOrder);
			action.setSortOrder(sortOrder);
			if (payload != null) {
				payload.forEach(action::addOverrideParam);
			}
			form.addFormAction(action);
			resultWithGroups.addForm(form);
		}
	}

	/** As above with the default sort order (0). */
	public void appendInstanceForms(CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String formKey, String title,
			Map<String, Object> payload) {
		appendInstanceForms(resultWithGroups, search, formKey, title, payload, 0);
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
	public List<CockpitResultGroup> runQueryFilter(List<? extends IBASE_Object> queryResults, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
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

	/**
	 * As above, the objects first sorted by the attribute named in sortbyAttr, compared as numbers
	 * (sortbyType "number"; dates by their time) or else as text, ascending or (ascending false)
	 * highest or newest first, objects without a value last; the metadata (e.g. a summary row) is
	 * put on the group.
	 */
	public List<CockpitResultGroup> runQueryFilter(List<? extends IBASE_Object> queryResults, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean flag, String sortbyAttr,
			String sortbyType, boolean ascending, Map<String, Object> metaData) {
		List<IBASE_Object> sorted = new ArrayList<>(queryResults);
		if (sortbyAttr != null && !sortbyAttr.trim().isEmpty()) {
			java.util.Comparator<Comparable<Object>> order = ascending ? java.util.Comparator.naturalOrder() : java.util.Comparator.reverseOrder();
			sorted.sort(java.util.Comparator.comparing((IBASE_Object instance) -> sortComparable(instance, sortbyAttr, sortbyType),
					java.util.Comparator.nullsLast(order)));
		}
		List<CockpitResultGroup> groups = runQueryFilter(sorted, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, flag);
		if (metaData != null) {
			for (CockpitResultGroup group : groups) {
				metaData.forEach(group::addMetadata);
			}
		}
		return groups;
	}

	@SuppressWarnings("unchecked")
	private static Comparable<Object> sortComparable(IBASE_Object instance, String attribute, String sortbyType) {
		Object value = io.promind.utils.ClassUtils.invokeGetterMethod(instance, attribute);
		if (value == null) {
			return null;
		}
		if ("number".equalsIgnoreCase(sortbyType)) {
			Object number = value instanceof java.util.Date ? Double.valueOf(((java.util.Date) value).getTime())
					: value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : null;
			return (Comparable<Object>) number;
		}
		return (Comparable<Object>) (Object) value.toString();
	}

	/** Adds the action that opens the object in the sidebar. */
	public void openInSidebar(CockpitRestDefault entry, IBASE_Object instance) {
		if (entry == null || instance == null) {
			return;
		}
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.openObject);
		action.setTarget(USERXPActionTarget.sidebar);
		action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
		action.setObjid(instance.getId());
		action.setName(instance.getObjname());
		entry.addFormAction(action);
	}

	/**
	 * The action that expands a row (e.g. of a Gantt chart): the client runs the search again for
	 * the object's children, with the object's id as forId, the format and layout, and the further
	 * parameters given.
	 */
	public CockpitFormAction getExpandAction(String entity, String id, CockpitSearch search, Map<String, Object> additionalOverrideParams,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.internal);
		action.setItemIdentifier("expand");
		action.setEntity(entity);
		action.setObjid(id);
		action.addOverrideParam("forId", id);
		if (search != null && search.getQueryName() != null) {
			action.addOverrideParam("queryName", search.getQueryName());
		}
		action.addOverrideParam("format", resultFormat != null ? resultFormat.name() : null);
		action.addOverrideParam("layout", resultsLayout != null ? resultsLayout.name() : null);
		if (additionalOverrideParams != null) {
			additionalOverrideParams.forEach(action::addOverrideParam);
		}
		return action;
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

	/**
	 * Gives an entry that a converter filled the id and entity of its object when it lacks them, and
	 * the primary image that the object's converter names when it has none.
	 */
	public void postProcessResults(CockpitRestDefault entry, CockpitSearch search, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
			IBASE_Object instance, Object context) {
		if (entry.getCockpitId() == null) {
			entry.setCockpitId(instance.getId());
		}
		if (entry.getEntity() == null) {
			entry.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
		}
		if (entry.getPrimaryImage() == null) {
			ICockpitEntityConverter converter = base_EntityConverter.getConverterFor(instance);
			if (converter instanceof CockpitEntityConverterBase) {
				entry.setPrimaryImage(((CockpitEntityConverterBase) converter).getPrimaryImageRef(instance));
			}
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
	 * their number in the custom field "followuptasks" and each of them (id, entity, name) in the
	 * list of the custom field "tasks".
	 */
	public List<ITASK_Task> processMonitoringAndPhases(IBASE_Object instance, List<? extends ITASK_Task> followuptasks, CockpitRestDefault entry,
			CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, List<String> adminRoles) {
		List<ITASK_Task> tasks = followuptasks != null ? new ArrayList<>(followuptasks) : new ArrayList<>();
		if (!tasks.isEmpty()) {
			entry.addCustomField("followuptasks", tasks.size());
			List<CockpitRestDefault> taskEntries = new ArrayList<>();
			for (ITASK_Task task : tasks) {
				CockpitRestDefault taskEntry = new CockpitRestDefault();
				base_EntityConverter.convertCustomSearchResult(taskEntry, task, search, CockpitResultsLayout.COMPACTLIST, CockpitResultFormat.OBJECTPOINTER);
				taskEntries.add(taskEntry);
			}
			entry.addCustomField("tasks", taskEntries);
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

	/** Shows the field or metric in the background style, with the icon. */
	public void setCfStyle(CockpitRestDefault entry, com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle style,
			String icon) {
		if (entry == null) {
			return;
		}
		entry.setStyle(style != null ? style.name() : null);
		entry.setIcon(icon);
	}

	/** Fills the base entry with what every object has (id, entity, name, description). */
	public void performBaseConversion(io.promind.adapter.facade.model.CockpitRestDefaultBase entry, IBASE_Object instance, CockpitResultFormat resultFormat) {
		if (entry == null || instance == null) {
			return;
		}
		entry.setCockpitId(instance.getId());
		entry.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
		entry.setObjname(instance.getObjname());
		entry.setName(instance.getSubjectMLString() != null ? instance.getSubjectMLString() : instance.getObjname());
		entry.setDescription(instance.getDescriptionMLString());
	}

	/** The reference (id and entity) of the image; null without one. */
	public ObjectRef convertImageToRef(com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image image) {
		return image != null ? ObjectRefUtils.newRef(image, true) : null;
	}

	/**
	 * The task that monitors the object at present (its procexmontask), for the assignment given or,
	 * without one, the current user.
	 */
	public com.welvoza.server.core.facade.search.CockpitMonitoringTaskResult getMonitoringTask(
			com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithattachmentsandform.IBASE_ObjectMLWithAttachmentsAndForm instance,
			com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment forAssignment) {
		com.welvoza.server.core.facade.search.CockpitMonitoringTaskResult result = new com.welvoza.server.core.facade.search.CockpitMonitoringTaskResult();
		if (instance != null) {
			result.setActiveMonitoringTask(instance.getProcexmontask());
		}
		return result;
	}

	/** Offers the filter every class's list has: by the date of the last change (today, yesterday …). */
	public void appendFilterGroupsForClass(CockpitSearchResultWithGroups resultWithGroups, String entity) {
		if (resultWithGroups == null) {
			return;
		}
		resultWithGroups.addFilterGroup(com.welvoza.server.common.utils.ResourcesUtil.getPropertyValue("auditlog_Base_logTriggeredOn"), "customFields.groupByDate", "calendar",
				"objlastmodified", "desc", AppContext.getBean(DateUtils.class).getDateGroups());
	}

	@Autowired
	@Lazy
	private ClassManager classManager;

	/**
	 * Sets the custom field key to the object an id (or "entity::id") names, with the label key; the
	 * id alone when it names no object the user may read; nothing for a blank id.
	 */
	public void addObjectInstanceField(CockpitRestDefault entry, String key, String labelKey, String objectInstance) {
		if (entry == null || org.apache.commons.lang3.StringUtils.isBlank(objectInstance)) {
			return;
		}
		IBASE_Object instance = classManager.getObjectById(objectInstance, true);
		if (instance != null) {
			CockpitActionUtils.addAction(entry, key, labelKey, instance, USERXPActionTarget.sidebar);
		} else {
			CockpitActionUtils.addActionValue(entry, key, labelKey, null, null, objectInstance, objectInstance);
		}
	}

	/**
	 * Shows who the object is assigned to: its owner (secownerassignment) and the owner's business
	 * unit (secownerbusinessunit), each where set.
	 */
	public void addAssignmentFields(CockpitRestDefault entry, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultsLayout resultsLayout, IBASE_Object instance) {
		if (entry == null || instance == null) {
			return;
		}
		CockpitActionUtils.addAction(entry, "secownerassignment", "base_Object_secownerassignment", instance.getSecownerassignment(), USERXPActionTarget.sidebar);
		CockpitActionUtils.addAction(entry, "secownerbusinessunit", "base_Object_secownerbusinessunit", instance.getSecownerbusinessunit(), USERXPActionTarget.sidebar);
	}

	/**
	 * The text of an attribute of an entry (an object, a result entry or a map); where the attribute
	 * holds an object, the text of that object's sub-attribute (e.g. project, objname). A plain value
	 * (text, number, date …) is taken as it is. null when there is none.
	 */
	public String getValueAsString(Object entry, String attribute, String subAttribute) {
		Object value = readValue(entry, attribute);
		if (value != null && org.apache.commons.lang3.StringUtils.isNotBlank(subAttribute) && !isPlainValue(value)) {
			value = readValue(value, subAttribute);
		}
		return value != null ? value.toString() : null;
	}

	/** The attribute of an entry as a date (a text in the forms dates are read in); null when there is none. */
	public java.util.Date getValueAsDate(Object entry, String attribute) {
		Object value = readValue(entry, attribute);
		return value instanceof java.util.Date ? (java.util.Date) value : io.promind.utils.DateUtils.getDateFromObject(value);
	}

	/** The attribute of an entry as a number (a text is read as one); null when there is none or it is no number. */
	public Number getValueAsNumber(Object entry, String attribute) {
		Object value = readValue(entry, attribute);
		if (value == null || value instanceof Number) {
			return (Number) value;
		}
		try {
			return new java.math.BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The attribute of an entry as a decimal; null when there is none or it is no number. */
	public java.math.BigDecimal getValueAsBigDecimal(Object entry, String attribute) {
		Number number = getValueAsNumber(entry, attribute);
		if (number == null || number instanceof java.math.BigDecimal) {
			return (java.math.BigDecimal) number;
		}
		return new java.math.BigDecimal(number.toString());
	}

	private static boolean isPlainValue(Object value) {
		return value instanceof CharSequence || value instanceof Number || value instanceof java.util.Date || value instanceof Enum
				|| value instanceof Boolean;
	}

	/**
	 * The value of an attribute: a custom field of a result entry (the value it holds), a map's key,
	 * else the object's attribute (its getter, also as a path a.b); "objid" is the object's id.
	 */
	private static Object readValue(Object entry, String attribute) {
		if (entry == null || org.apache.commons.lang3.StringUtils.isBlank(attribute)) {
			return null;
		}
		if (entry instanceof CockpitRestDefault) {
			Object field = ((CockpitRestDefault) entry).getCustomFieldValue(attribute);
			if (field != null) {
				return unwrapFieldValue(field);
			}
		}
		if (entry instanceof Map) {
			return unwrapFieldValue(((Map<?, ?>) entry).get(attribute));
		}
		if ("objid".equalsIgnoreCase(attribute)) {
			if (entry instanceof IBASE_Object) {
				return ((IBASE_Object) entry).getId();
			}
			if (entry instanceof io.promind.adapter.facade.model.CockpitRestDefaultBase) {
				return ((io.promind.adapter.facade.model.CockpitRestDefaultBase) entry).getCockpitId();
			}
		}
		try {
			org.springframework.beans.BeanWrapper wrapper = org.springframework.beans.PropertyAccessorFactory.forBeanPropertyAccess(entry);
			return wrapper.isReadableProperty(attribute) ? wrapper.getPropertyValue(attribute) : null;
		} catch (org.springframework.beans.BeansException e) {
			return null;
		}
	}

	/** A custom field stored as an entry or a map stands for its value. */
	private static Object unwrapFieldValue(Object field) {
		if (field instanceof CockpitRestDefault) {
			return ((CockpitRestDefault) field).getValue();
		}
		if (field instanceof Map && ((Map<?, ?>) field).containsKey("value")) {
			return ((Map<?, ?>) field).get("value");
		}
		return field;
	}

	/** Sets the custom field key to the value, with its label; nothing for no value. */
	public void setFieldValue(String key, String label, Object value, CockpitRestDefault entry) {
		if (entry != null && value != null) {
			entry.addCustomField(key, value, label, null, null, null);
		}
	}

	/**
	 * Puts the checklist of the object into the custom field "checklist": an entry for each
	 * checklist entry (its id, title and state group) as the value, and the number done of all as
	 * its title; nothing without entries.
	 */
	public void insertChecklist(CockpitRestDefault entry, com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow parent,
			List<? extends com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry> checklistEntries,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (entry == null || checklistEntries == null || checklistEntries.isEmpty()) {
			return;
		}
		List<CockpitRestDefault> items = new ArrayList<>();
		int done = 0;
		for (com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry checklistEntry : checklistEntries) {
			CockpitRestDefault item = new CockpitRestDefault();
			item.setId(checklistEntry.getId());
			item.setCockpitId(checklistEntry.getId());
			item.setEntity(CockpitAdapterConverter.getAdapterEndpointName(checklistEntry));
			item.setTitle(checklistEntry.getSubjectMLString());
			item.addCustomField("currentstategroup", checklistEntry.getCurrentstategroup() != null ? checklistEntry.getCurrentstategroup().name() : null);
			if (parent != null) {
				item.addCustomField("taskId", parent.getId());
			}
			if (com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup.COMPLETED.equals(checklistEntry.getCurrentstategroup())) {
				done++;
			}
			items.add(item);
		}
		CockpitRestDefault checklist = new CockpitRestDefault();
		checklist.setValue(items);
		checklist.setTitle(done + "/" + items.size());
		entry.addCustomFieldValueDirect("checklist", checklist);
	}

	/** Adds the process execution the task belongs to (its execution store) to the custom field "processExecution". */
	public void processProcessExecutions(com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase task, CockpitRestDefault entry,
			CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups) {
		if (task instanceof ITASK_Task && ((ITASK_Task) task).getProcessinstance() != null) {
			process(entry, search, resultWithGroups, CockpitResultsLayout.LIST, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST,
					((ITASK_Task) task).getProcessinstance(), com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore.class,
					"processExecution", "task_Task_processinstance", false);
		}
	}

	/** Tells the client to reload the object with the id after the request. */
	public void addUpdateResultsObjects(io.promind.communication.facade.data.CockpitRestResponse<?> response, String objId) {
		addUpdateResultsObjects(response, java.util.Collections.singletonList(objId), null);
	}

	/**
	 * Tells the client to reload the objects with the ids after the request, each with the action
	 * given for it (e.g. close its dialog).
	 */
	public void addUpdateResultsObjects(io.promind.communication.facade.data.CockpitRestResponse<?> response, List<String> objIds, Map<String, String> actions) {
		if (response == null || objIds == null) {
			return;
		}
		for (String objId : objIds) {
			CockpitFormAction updateAction = new CockpitFormAction();
			updateAction.setType(USERXPActionType.triggerUpdate);
			updateAction.setObjid(objId);
			if (actions != null && actions.containsKey(objId)) {
				updateAction.addOverrideParam("action", actions.get(objId));
			}
			response.addPostFormAction(updateAction);
		}
	}

	/** Offers the form with this key to create further instances from the result, placed by the sort order. */
	public void appendInstanceForms(CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String formKey, int sortOrder) {
		appendInstanceForms(resultWithGroups, search, formKey, null, null, sortOrder);
	}

	/** Sets the custom field key to the object converted as a result entry, placed by the sort order; nothing for null. */
	public void addCustomField(CockpitRestDefault entry, String key, IBASE_Object instance, int sortOrder, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (entry == null || instance == null) {
			return;
		}
		entry.addCustomField(key, null, base_EntityConverter.convert(instance, resultWithGroups, resultFormat, resultsLayout), sortOrder);
	}

	/** Sets the custom field attachments to references of the object's attached documents; nothing when it has none. */
	public void setAttachments(CockpitRestDefault entry, IBASE_Object instance) {
		if (entry == null || instance == null) {
			return;
		}
		Object attachments = io.promind.utils.ClassUtils.invokeGetterMethod(instance, "attachments");
		if (attachments instanceof java.util.Collection && !((java.util.Collection<?>) attachments).isEmpty()) {
			List<ObjectRef> refs = new java.util.ArrayList<>();
			for (Object attachment : (java.util.Collection<?>) attachments) {
				if (attachment instanceof IBASE_Object) {
					refs.add(ObjectRefUtils.newRef((IBASE_Object) attachment));
				}
			}
			entry.addCustomField("attachments", refs);
		}
	}

	/**
	 * Sets the custom field key to the phases of the execution's process in their order, each with
	 * its id, title and whether the execution is in it (label shown above, the key when none).
	 */
	public void addProcessExecutionPhase(CockpitRestDefault entry, String key, String label,
			com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore executionStore) {
		if (entry == null || executionStore == null || executionStore.getProcessDescription() == null) {
			return;
		}
		List<com.welvoza.server.core.domain.module_1_1.process.process_executionphase.PROCESS_ExecutionPhase> phases = new java.util.ArrayList<>(
				executionStore.getProcessDescription().getProcessphases());
		com.welvoza.server.core.utils.ListUtils.sortByNumnber(phases, "sortOrder");
		String currentId = executionStore.getProgressCurrentPhase() != null ? executionStore.getProgressCurrentPhase().getId() : null;
		List<Map<String, Object>> values = new java.util.ArrayList<>();
		for (IBASE_Object phase : phases) {
			Map<String, Object> value = new java.util.LinkedHashMap<>();
			value.put("id", phase.getId());
			value.put("title", phase.getSubjectMLString());
			value.put("current", phase.getId() != null && phase.getId().equals(currentId));
			values.add(value);
		}
		entry.addCustomField(key, label != null ? label : key, values, 0);
	}

	/** An action that deletes the object by posting to the endpoint (the part's delete route), placed by the sort order. */
	public CockpitFormAction getDeleteFormAction(IBASE_Object instance, int sortOrder, String endpoint) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.postForm);
		action.setTarget(USERXPActionTarget.main);
		action.setName(com.welvoza.server.common.utils.ResourcesUtil.getPropertyValue("delete"));
		action.setIcon("pi pi-trash");
		action.setObjid(instance != null ? instance.getId() : null);
		action.setUrl(endpoint);
		action.setSortOrder(sortOrder);
		return action;
	}

	@Autowired
	@Lazy
	private com.welvoza.server.core.repository.module_1_1.chat.chat_channel.CHAT_ChannelRepository cHAT_ChannelRepository;

	/**
	 * Adds to the entry's custom field "channels" the chat channels of the object (those whose
	 * objectInstance is the object's id) the user may read, each as a reference with its entity;
	 * the channels of several objects (e.g. a project and its business case) add up. Nothing for
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public void processChannelsForInstance(IBASE_Object instance, CockpitRestDefault entry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (instance == null || entry == null || instance.getId() == null) {
			return;
		}
		com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel example = new com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel(false);
		example.setObjectInstance(instance.getId());
		List<com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel> channels = cHAT_ChannelRepository.find(example,
				io.promind.adapter.facade.model.forms.AccessFor.FIND);
		if (channels == null || channels.isEmpty()) {
			return;
		}
		Object existing = entry.getCustomFieldValue("channels");
		List<ObjectRef> channelRefs = existing instanceof List ? (List<ObjectRef>) existing : new ArrayList<>();
		for (com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel channel : channels) {
			channelRefs.add(ObjectRefUtils.newRef(channel, true));
		}
		entry.addCustomFieldValueDirect("channels", channelRefs);
	}

	/**
	 * Offers a filter on the field (e.g. customFields.processRoles) with one choice per object of the
	 * list (its id, titled by its subject), switched on from the start when activated.
	 */
	public void appendFilterGroupsFromList(CockpitSearchResultWithGroups resultWithGroups, List<? extends IBASE_Object> instances, String title, String field,
			String icon, String sortField, boolean activated) {
		if (resultWithGroups == null || instances == null) {
			return;
		}
		CockpitResultFilterGroup filterGroup = new CockpitResultFilterGroup();
		filterGroup.setItemIdentifier(field);
		filterGroup.setTitle(title);
		filterGroup.setIcon(icon);
		filterGroup.setSortField(sortField);
		filterGroup.setActivated(activated);
		List<io.promind.communication.facade.data.ICockpitResultGroup> children = new ArrayList<>();
		for (IBASE_Object instance : instances) {
			if (instance != null) {
				CockpitResultGroup child = new CockpitResultGroup();
				child.setId(instance.getId());
				child.setItemIdentifier(instance.getId());
				child.setTitle(instance.getSubjectMLString());
				children.add(child);
			}
		}
		filterGroup.setChildren(children);
		resultWithGroups.addFilterGroup(filterGroup);
	}

	/**
	 * Offers a filter on the current state with one choice per state of the workflow, and the
	 * expression the client shows as the list's subtitle (none when null); nothing without a workflow.
	 */
	public void appendFilterGroups(CockpitSearchResultWithGroups resultWithGroups, com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow workflow,
			String subTitleExpression) {
		if (resultWithGroups == null || workflow == null) {
			return;
		}
		appendFilterGroupsFromList(resultWithGroups, workflow.getStates(), com.welvoza.server.common.utils.ResourcesUtil.getPropertyValue("task_Task_currentstate"),
				"currentstate", "pi pi-sitemap", "currentstate", false);
		if (subTitleExpression != null) {
			resultWithGroups.setSubTitleExpression(subTitleExpression);
		}
	}

	/** As appendFilterGroupsForClass, with the expression the client shows as the list's subtitle. */
	public void appendFilterGroupsForClass(CockpitSearchResultWithGroups resultWithGroups, String entity, String subTitleExpression) {
		appendFilterGroupsForClass(resultWithGroups, entity);
		if (resultWithGroups != null) {
			resultWithGroups.setSubTitleExpression(subTitleExpression);
		}
	}

	/**
	 * The sort order of a workflow object by its urgency: objects not done come first, ordered by
	 * their due date (overdue ones first, by the days until it is due), then those without a due
	 * date; done (COMPLETED) and put aside (DEFERRED) ones come last.
	 */
	public Integer calculatePriority(com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow instance) {
		if (instance == null) {
			return Integer.MAX_VALUE;
		}
		com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup group = instance.getCurrentstategroup();
		if (group == com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup.COMPLETED
				|| group == com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup.DEFERRED) {
			return 200000;
		}
		java.util.Date due = instance.getDueDate() != null ? instance.getDueDate() : instance.getEnddateplan();
		if (due == null) {
			return 100000;
		}
		long days = java.util.concurrent.TimeUnit.MILLISECONDS.toDays(due.getTime() - System.currentTimeMillis());
		return (int) Math.max(-49999, Math.min(49999, days)) + 50000;
	}

	/**
	 * As postProcessResults, and the entry offers the forms (each opened in the sidebar for the
	 * object), and the parameters of intentsOverride are handed to every action of the entry.
	 */
	public void postProcessResults(CockpitRestDefault entry, CockpitSearch search, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
			IBASE_Object instance, Object context, Map<String, Object> intentsOverride,
			List<? extends com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formdefinition.IFORMS_FormDefinition> formDefinitions) {
		postProcessResults(entry, search, resultFormat, resultsLayout, instance, context);
		if (formDefinitions != null) {
			int sortOrder = 60;
			for (com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formdefinition.IFORMS_FormDefinition form : formDefinitions) {
				if (form == null) {
					continue;
				}
				io.promind.adapter.facade.model.forms.CockpitFormAction formAction = io.promind.adapter.facade.utils.CockpitFormActionHelper.openIn(
						CockpitAdapterConverter.getAdapterEndpointName(form), form.getId(), "pi pi-file-edit", form.getObjname(), "form-" + form.getId(),
						sortOrder++, io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget.sidebar,
						io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType.openForm, false);
				formAction.addOverrideParam("objId", instance.getId());
				entry.addFormAction(formAction);
			}
		}
		if (intentsOverride != null && entry.getFormActions() != null) {
			for (io.promind.adapter.facade.model.forms.CockpitFormAction action : entry.getFormActions()) {
				intentsOverride.forEach(action::addOverrideParam);
			}
		}
	}

	/**
	 * As the six-argument appendInstanceForms; with offerReport the report (template key) is offered
	 * as well: a download action titled by the key's label, filled with its payload and placed by its
	 * sort order.
	 */
	public void appendInstanceForms(CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String formKey, String title,
			Map<String, Object> payload, int sortOrder, String reportKey, Map<String, Object> reportPayload, int reportSortOrder, boolean offerReport) {
		appendInstanceForms(resultWithGroups, search, formKey, title, payload, sortOrder);
		if (resultWithGroups != null && offerReport && reportKey != null && !reportKey.trim().isEmpty()) {
			CockpitForm form = new CockpitForm();
			form.setFormName(reportKey);
			CockpitFormAction action = new CockpitFormAction();
			action.setType(io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType.download);
			action.setItemIdentifier(reportKey);
			action.setName(com.welvoza.server.common.utils.ResourcesUtil.getPropertyValue(reportKey));
			action.setSortOrder(reportSortOrder);
			if (reportPayload != null) {
				reportPayload.forEach(action::addOverrideParam);
			}
			form.addFormAction(action);
			resultWithGroups.addForm(form);
		}
	}

	/**
	 * As the six-argument appendInstanceForms; with a process key the start of that process is
	 * offered as well, filled with its payload and placed by its sort order.
	 */
	public void appendInstanceForms(CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String formKey, String title,
			Map<String, Object> payload, int sortOrder, String processKey, Map<String, Object> processPayload, int processSortOrder) {
		appendInstanceForms(resultWithGroups, search, formKey, title, payload, sortOrder);
		if (resultWithGroups != null && processKey != null && !processKey.trim().isEmpty()) {
			CockpitForm form = new CockpitForm();
			form.setFormName(processKey);
			CockpitFormAction action = CockpitFormActionHelper.startProcess(processKey, com.welvoza.server.common.utils.ResourcesUtil.getPropertyValue(processKey),
					"pi pi-play", processSortOrder, false);
			if (processPayload != null) {
				processPayload.forEach(action::addOverrideParam);
			}
			form.addFormAction(action);
			resultWithGroups.addForm(form);
		}
	}

	/** As the twelve-argument runQueryFilter without metadata. */
	public List<CockpitResultGroup> runQueryFilter(List<? extends IBASE_Object> queryResults, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean flag, String sortbyAttr,
			String sortbyType, boolean ascending) {
		return runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, flag, sortbyAttr, sortbyType,
				ascending, null);
	}

	/**
	 * Offers the intent (a follow-up the client triggers on the object, e.g. marking a cause as
	 * relevant) as an action of the entry: named by the intent's label, for the object, with the
	 * payload as its parameters.
	 */
	public void addIntent(CockpitRestDefault entry, String intentKey, IBASE_Object instance, Map<String, Object> payload) {
		addIntent(entry, intentKey, instance, payload, null);
	}

	/** As above, placed by the weight (sort order) when one is given. */
	public void addIntent(CockpitRestDefault entry, String intentKey, IBASE_Object instance, Map<String, Object> payload, Integer weight) {
		if (entry == null || intentKey == null) {
			return;
		}
		CockpitFormAction action = new CockpitFormAction();
		action.setType(io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType.triggerIntent);
		action.setItemIdentifier(intentKey);
		action.setName(com.welvoza.server.common.utils.ResourcesUtil.getPropertyValue(intentKey));
		if (instance != null) {
			action.setEntity(com.welvoza.server.core.converter.CockpitAdapterConverter.getAdapterEndpointName(instance));
			action.setObjid(instance.getId());
		}
		if (weight != null) {
			action.setSortOrder(weight);
		}
		if (payload != null) {
			payload.forEach(action::addOverrideParam);
		}
		entry.addFormAction(action);
	}

	/** Orders tasks as they are listed: by due date (tasks without one last), then by creation. */
	public void sortTasks(List<? extends ITASK_Task> tasks) {
		if (tasks == null) {
			return;
		}
		java.util.Comparator<java.util.Date> dates = java.util.Comparator.nullsLast(java.util.Comparator.naturalOrder());
		tasks.sort(java.util.Comparator.comparing((ITASK_Task task) -> task.getDueDate(), dates).thenComparing(task -> task.getObjcreation(), dates));
	}
}

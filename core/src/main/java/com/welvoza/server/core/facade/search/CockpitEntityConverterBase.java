package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASE_ObjectWithCustomFields;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The base of the parts' search and converter beans. A query name that a provider does not list
 * itself is not available without its prefix; an object has no context of its own until a provider
 * adds one.
 */
public abstract class CockpitEntityConverterBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {
		return false;
	}

	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return resultWithGroups != null ? resultWithGroups : new CockpitSearchResultWithGroups();
	}

	/**
	 * Converts the object through this bean when it is a converter (the default sort order), else
	 * not at all.
	 */
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (this instanceof ICockpitEntityConverter) {
			return ((ICockpitEntityConverter) this).convert(searchResultEntry, instance, search, resultWithGroups, resultFormat, resultsLayout, 0);
		}
		return false;
	}

	/**
	 * Converts the object with the sort order: a bean that converts objects (an
	 * ICockpitEntityConverter) does it here; by default nothing is converted.
	 */
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
		return false;
	}

	/** The classes whose objects this bean converts; by default none. */
	public List<Class<?>> getAppliesToClasses() {
		return Collections.emptyList();
	}

	/**
	 * Adds the custom field values loaded onto the object to the entry, each under its field's
	 * external key with the value as its field's kind gives it; nothing when none are loaded.
	 */
	public void processCustomFields(CockpitSearch search, CockpitRestDefault searchResultEntry, IBASE_Object instance) {
		if (!(instance instanceof IBASE_ObjectWithCustomFields) || ((IBASE_ObjectWithCustomFields) instance).getCustomFields() == null) {
			return;
		}
		BASE_CustomFieldsService customFieldsService = AppContext.getBean(BASE_CustomFieldsService.class);
		Map<String, IBASE_Object> instancesMap = new HashMap<>();
		for (IBASE_CustomFieldValue value : ((IBASE_ObjectWithCustomFields) instance).getCustomFields()) {
			BASE_CustomField customField = value.getCustomField();
			if (customField != null) {
				String key = customField.getObjexternalkey() != null ? customField.getObjexternalkey() : customField.getId();
				searchResultEntry.addCustomField(key, customFieldsService.getCustomFieldValue(instancesMap, customField.getFieldType(), value));
			}
		}
	}

	/** Adds the context group titled and identified by the title; see the form with an identifier. */
	public void addContextGroup(BASE_EntityConverter converter, Object objects, String title, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		addContextGroup(converter, objects, title, title, search, resultWithGroups, resultFormat, resultsLayout);
	}

	/**
	 * Adds to the result a group of the context objects (one object or a collection of them), each
	 * converted; nothing without a result or without objects.
	 */
	public void addContextGroup(BASE_EntityConverter converter, Object objects, String title, String itemIdentifier, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (resultWithGroups == null || objects == null) {
			return;
		}
		Collection<?> instances = objects instanceof Collection ? (Collection<?>) objects : Collections.singletonList(objects);
		CockpitResultGroup group = new CockpitResultGroup();
		group.setItemIdentifier(itemIdentifier);
		group.setTitle(title);
		for (Object instance : instances) {
			if (instance instanceof IBASE_Object) {
				CockpitRestDefault entry = new CockpitRestDefault();
				if (converter.convert(entry, (IBASE_Object) instance, search, resultWithGroups, resultFormat, resultsLayout)) {
					group.addData(entry);
				}
			}
		}
		if (group.getData() != null && !group.getData().isEmpty()) {
			resultWithGroups.addResults(group);
		}
	}

	/**
	 * Places the entry on a timeline: from the actual or else the planned start, to the actual or
	 * else the planned end, else the due date, else the given end. An entry whose end has passed
	 * while the object is neither completed nor deferred gets the style "overdue".
	 */
	public void updateDatesAndStyle(IBASE_ObjectMLWithWorkflow instance, CockpitRestDefault entry, Date defaultEnd) {
		if (instance == null || entry == null) {
			return;
		}
		entry.setTimestampFrom(DateUtils.getFirstNotEmpty(instance.getStartdateis(), instance.getStartdateplan()));
		Date end = DateUtils.getFirstNotEmpty(instance.getEnddateis(), instance.getEnddateplan(), instance.getDueDate(), defaultEnd);
		entry.setTimestampTo(end);
		STATE_statusgroup stategroup = instance.getCurrentstategroup();
		if (end != null && end.before(DateUtils.now()) && !STATE_statusgroup.COMPLETED.equals(stategroup) && !STATE_statusgroup.DEFERRED.equals(stategroup)) {
			entry.setStyle("overdue");
		}
	}

	/**
	 * The reference to the object's primary image (with its entity); null for objects without one.
	 * The post-processing of a result entry without an image asks the object's converter for it.
	 */
	public ObjectRef getPrimaryImageRef(IBASE_Object instance) {
		return imageRefOf(instance);
	}

	/** The reference to the primary image of the first of the objects that has one, or null. */
	public ObjectRef getFirstPrimaryImageNotEmpty(IBASE_Object... candidates) {
		if (candidates != null) {
			for (IBASE_Object candidate : candidates) {
				ObjectRef imageRef = imageRefOf(candidate);
				if (imageRef != null) {
					return imageRef;
				}
			}
		}
		return null;
	}

	private static ObjectRef imageRefOf(IBASE_Object instance) {
		if (instance instanceof IBASE_ObjectMLWithImage) {
			return ObjectRefUtils.newRef(((IBASE_ObjectMLWithImage) instance).getPrimaryImage(), true);
		}
		return null;
	}

	/** As above, each converted in the default format and list layout. */
	public void addContextGroup(BASE_EntityConverter converter, Object objects, String title, String itemIdentifier, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups) {
		addContextGroup(converter, objects, title, itemIdentifier, search, resultWithGroups, CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST);
	}

	/**
	 * The identifier a query name carries after its prefix (e.g. "ecoSystems" of
	 * "supplierForecoSystems"), else the search's option of the key.
	 */
	public String getIdentifierAfterSplitOrById(String queryName, String prefix, CockpitSearch search, String key) {
		String identifier = StringUtils.length(queryName) > StringUtils.length(prefix) && StringUtils.startsWithIgnoreCase(queryName, prefix)
				? queryName.substring(prefix.length())
				: null;
		if (StringUtils.isBlank(identifier) && search != null) {
			identifier = search.getAnyValueForAsString(key);
		}
		return identifier;
	}

	/** The image of the object, when it has one, becomes the entry's primary image. */
	public void setPrimaryImage(CockpitRestDefault entry, IBASE_Object instance) {
		AppContext.getBean(CockpitRestDefaultUtils.class).setPrimaryImageIfNotEmpty(entry, instance);
	}

	/** The layout given, else the one the search names, else LIST. */
	public CockpitResultsLayout getLayout(CockpitResultsLayout resultsLayout, CockpitSearch search) {
		return resultsLayout != null ? resultsLayout : layoutOf(search);
	}

	/** The layout the search names; LIST without a search or a layout, or for a layout that is none. */
	public static CockpitResultsLayout layoutOf(CockpitSearch search) {
		CockpitResultsLayout layout = search != null
				? EnumUtils.getEnum(CockpitResultsLayout.class, StringUtils.upperCase(StringUtils.trim(search.getLayout()))) : null;
		return layout != null ? layout : CockpitResultsLayout.LIST;
	}

	/**
	 * The tree of the instances grouped by the attribute, as the tree list layouts give it: one group
	 * holding one entry whose custom field "tree" lists a node per value of the attribute (a
	 * referenced object groups by its id and is titled by its name; an instance whose attribute holds
	 * several objects goes below each; instances without a value go below the node "-"), its children
	 * the nodes of the instances (at most pageSize a node when pageSize is not negative).
	 */
	public List<CockpitResultGroup> convertTreeGrouped(List<CockpitResultGroup> groupList, CockpitSearch search,
			List<? extends IBASE_Object> instances, String groupByAttribute, CockpitSearchResultWithGroups resultWithGroups, int pageSize) {
		Map<String, io.promind.adapter.facade.model.ui.TreeNode> groupNodes = new LinkedHashMap<>();
		for (IBASE_Object instance : instances) {
			Object value = readAttribute(instance, groupByAttribute);
			// an attribute holding several objects (tags, types) puts the instance below the node of each
			Collection<?> values = value instanceof Collection && !((Collection<?>) value).isEmpty() ? (Collection<?>) value
					: Collections.singletonList(value instanceof Collection ? null : value);
			for (Object groupValue : values) {
				String key = "-";
				String title = "-";
				if (groupValue instanceof IBASE_Object) {
					key = ((IBASE_Object) groupValue).getId();
					title = ((IBASE_Object) groupValue).getObjname();
				} else if (groupValue != null) {
					key = groupValue.toString();
					title = key;
				}
				io.promind.adapter.facade.model.ui.TreeNode groupNode = groupNodes.get(key);
				if (groupNode == null) {
					groupNode = new io.promind.adapter.facade.model.ui.TreeNode();
					groupNode.setLabel(title);
					groupNode.setSelectable(false);
					groupNode.setExpanded(true);
					groupNode.addData("groupKey", key);
					groupNodes.put(key, groupNode);
				}
				if (pageSize < 0 || groupNode.getChildren() == null || groupNode.getChildren().size() < pageSize) {
					io.promind.adapter.facade.model.ui.TreeNode node = new io.promind.adapter.facade.model.ui.TreeNode();
					node.setLabel(instance.getObjname());
					node.setLeaf(true);
					node.addData("cockpitId", instance.getId());
					node.addData("entity", com.welvoza.server.core.converter.CockpitAdapterConverter.getAdapterEndpointName(instance));
					processCustomTreeNode(node, instance, search);
					groupNode.addChild(node);
				}
			}
		}
		CockpitRestDefault entry = new CockpitRestDefault();
		entry.addCustomFieldValueDirect("tree", new java.util.ArrayList<>(groupNodes.values()));
		CockpitResultGroup group = new CockpitResultGroup();
		group.setItemIdentifier("tree");
		group.addData(entry);
		groupList.add(group);
		return groupList;
	}

	private static Object readAttribute(Object instance, String attribute) {
		try {
			Method getter = instance.getClass().getMethod("get" + StringUtils.capitalize(attribute));
			return getter.invoke(instance);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/**
	 * The instances as one tree list group (each converted in the TREELIST layout), at most pageSize
	 * of them when pageSize is not negative.
	 */
	public List<CockpitResultGroup> convertTree(List<CockpitResultGroup> groupList, CockpitSearch search, List<? extends IBASE_Object> instances,
			CockpitSearchResultWithGroups resultWithGroups, int pageSize) {
		CockpitResultGroup group = new CockpitResultGroup();
		group.setItemIdentifier("tree");
		if (instances != null) {
			BASE_EntityConverter converter = AppContext.getBean(BASE_EntityConverter.class);
			for (IBASE_Object instance : instances) {
				if (pageSize >= 0 && group.getData() != null && group.getData().size() >= pageSize) {
					break;
				}
				CockpitRestDefault entry = new CockpitRestDefault();
				if (converter.convert(entry, instance, search, resultWithGroups, CockpitResultFormat.DEFAULT, CockpitResultsLayout.TREELIST)) {
					group.addData(entry);
				}
			}
		}
		groupList.add(group);
		return groupList;
	}

	/**
	 * As convertTreeGrouped, with the instances without a value of the attribute below a node titled
	 * defaultGroupTitle.
	 */
	public List<CockpitResultGroup> convertTreeGrouped(List<CockpitResultGroup> groupList, CockpitSearch search, List<? extends IBASE_Object> instances,
			String groupByAttribute, String defaultGroupTitle, CockpitSearchResultWithGroups resultWithGroups, int pageSize) {
		List<CockpitResultGroup> groups = convertTreeGrouped(new java.util.ArrayList<>(), search, instances, groupByAttribute, resultWithGroups, pageSize);
		for (Object entry : groups.get(0).getData()) {
			for (io.promind.adapter.facade.model.ui.TreeNode groupNode : (List<io.promind.adapter.facade.model.ui.TreeNode>) ((CockpitRestDefault) entry).getCustomFieldValue("tree")) {
				if ("-".equals(groupNode.getData().get("groupKey"))) {
					groupNode.setLabel(defaultGroupTitle);
				}
			}
		}
		groupList.addAll(groups);
		return groupList;
	}

	/**
	 * The tree node of the item below the parent (the caller adds it there): labelled by its name, its
	 * data the item's id and entity and what processCustomTreeNode adds; the item's id is added to
	 * idsProcessed.
	 */
	public io.promind.adapter.facade.model.ui.TreeNode convertNode(IBASE_ObjectML item, io.promind.adapter.facade.model.ui.TreeNode parent, CockpitSearch search,
			List<String> idsProcessed, List<? extends IBASE_Object> instances) {
		io.promind.adapter.facade.model.ui.TreeNode node = new io.promind.adapter.facade.model.ui.TreeNode();
		node.setLabel(item.getObjname());
		node.setLeaf(true);
		node.addData("cockpitId", item.getId());
		node.addData("entity", com.welvoza.server.core.converter.CockpitAdapterConverter.getAdapterEndpointName(item));
		if (idsProcessed != null) {
			idsProcessed.add(item.getId());
		}
		processCustomTreeNode(node, item, search);
		return node;
	}

	/** As convertNode without the list of instances. */
	public io.promind.adapter.facade.model.ui.TreeNode convertNode(IBASE_ObjectML item, io.promind.adapter.facade.model.ui.TreeNode parent, CockpitSearch search,
			List<String> idsProcessed) {
		return convertNode(item, parent, search, idsProcessed, null);
	}

	/**
	 * Whether an entry is converted in full (with its layout cards and details): for every format but
	 * a mere pointer to the object, and for every layout but the compact list.
	 */
	public boolean expand(CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return !CockpitResultFormat.OBJECTPOINTER.equals(resultFormat) && !CockpitResultsLayout.COMPACTLIST.equals(resultsLayout);
	}

	/** The results that belong to the object (forInstance); all of them by default (a copy). */
	public List<IBASE_Object> filter(List<? extends IBASE_Object> result, IBASE_Object forInstance) {
		return result != null ? new java.util.ArrayList<>(result) : new java.util.ArrayList<>();
	}

	/** Lets the provider add its own data to the tree node of the item; nothing by default. */
	public void processCustomTreeNode(io.promind.adapter.facade.model.ui.TreeNode itemNode, IBASE_Object item, CockpitSearch search) {
	}

	/** Whether the query is open to shared users (signed in through a shared link, no own login); none is unless the provider says so. */
	public boolean isQueryAvailableForSharedUsers(String queryName, CockpitSearch search, UserContextClientType forType) {
		return false;
	}

	/**
	 * The order in which the search and the context ask this provider (lowest first); one value for
	 * both, as a provider of both kinds has.
	 */
	public int getSearchBeanSortOrder() {
		return 100;
	}

	/** The help of the provider's queries; a provider that describes none has no help. */
	public io.promind.adapter.facade.model.help.Help getHelp() {
		return null;
	}

	/**
	 * A conversion of the object kept from before for this format and layout. The providers keep
	 * none, so there is never one: null, and the object is converted anew.
	 */
	public CockpitRestDefault getFromCache(IBASE_Object instance, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return null;
	}

	/**
	 * Whether the entry is to carry the object's related data (e.g. the open tasks of an execution):
	 * not for a pointer, the intents, the data alone or no format.
	 */
	public boolean setLayout(CockpitRestDefault entry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return resultFormat == null || !(CockpitResultFormat.OBJECTPOINTER.equals(resultFormat) || CockpitResultFormat.INTENT.equals(resultFormat)
				|| CockpitResultFormat.DATA.equals(resultFormat) || CockpitResultFormat.NONE.equals(resultFormat));
	}

	/** The image of the first of the objects that has one becomes the entry's primary image, unless it has one. */
	public void setFirstPrimaryImageNotEmpty(CockpitRestDefault entry, IBASE_Object... candidates) {
		if (entry != null && entry.getPrimaryImage() == null) {
			ObjectRef imageRef = getFirstPrimaryImageNotEmpty(candidates);
			if (imageRef != null) {
				entry.setPrimaryImage(imageRef);
			}
		}
	}

	/**
	 * As addContextGroup, the group shown with an icon and a sub title (each when given) and with
	 * parameters the client re-runs the group with (e.g. "query", the search that lists the group's
	 * objects again), kept in the group's metadata.
	 */
	public void addContextGroup(BASE_EntityConverter converter, Object objects, String icon, String title, String subTitle, String itemIdentifier,
			CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
			java.util.Map<String, Object> additionalOverrideParams) {
		if (resultWithGroups == null || objects == null) {
			return;
		}
		Collection<?> instances = objects instanceof Collection ? (Collection<?>) objects : Collections.singletonList(objects);
		CockpitResultGroup group = new CockpitResultGroup();
		group.setItemIdentifier(itemIdentifier);
		group.setTitle(title);
		if (StringUtils.isNotBlank(icon)) {
			group.addMetadata("icon", icon);
		}
		if (StringUtils.isNotBlank(subTitle)) {
			group.addMetadata("subTitle", subTitle);
		}
		if (additionalOverrideParams != null) {
			additionalOverrideParams.forEach(group::addMetadata);
		}
		for (Object instance : instances) {
			if (instance instanceof IBASE_Object) {
				CockpitRestDefault entry = new CockpitRestDefault();
				if (converter.convert(entry, (IBASE_Object) instance, search, resultWithGroups, resultFormat, resultsLayout)) {
					group.addData(entry);
				}
			}
		}
		if (group.getData() != null && !group.getData().isEmpty()) {
			resultWithGroups.addResults(group);
		}
	}
}

package com.welvoza.server.core.api;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitContextProvider;
import com.welvoza.server.core.facade.search.ICockpitEventProvider;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.facade.transitions.ICockpitChangeSetProvider;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.apps.dataexchange.help.ContextHelp;
import com.welvoza.apps.forms.service.IFORMS_CustomActionService;
import com.welvoza.server.core.CockpitTour;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_tour.USERXP_Tour;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.help.ICockpitStepGuide;
import com.welvoza.server.core.utils.user.UserContextUtil;
import io.promind.adapter.facade.model.help.StepGuide;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_customaction.IFORMS_CustomAction;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.Repository;

import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.ICockpitCustomFormsProvider;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSet;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSetEntry;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.DateUtils;

import java.beans.PropertyEditorSupport;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

/**
 * The program's own entry points that hand requests on to the parts: the search over every search
 * provider, the named queries of the query providers, the change sets of the change-set providers
 * the save of an entity's form and the help of the REST services. Request parameters other than q, start and size become options of the search.
 */
@RestController
@RequestMapping(value = "/rest")
public class CockpitFrameworkRestService {

	private static final Set<String> PAGING_PARAMS = Set.of("q", "start", "size");

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Autowired
	private CockpitObjectPersistence persistence;

	@RequestMapping(value = "/search", method = { RequestMethod.GET, RequestMethod.POST })
	public ResponseEntity<CockpitRestResponse<CockpitSearchResultWithGroups>> search(@RequestParam Map<String, String> params,
			@RequestParam(value = "start", defaultValue = "0") int start, @RequestParam(value = "size", defaultValue = "20") int size,
			@RequestBody(required = false) CockpitSearch body) {
		CockpitSearch search = toSearch(params, body);
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		List<ICockpitSearchResultProvider> providers = new ArrayList<>(AppContext.getAvailableBeansOfType(ICockpitSearchResultProvider.class).values());
		providers.sort(Comparator.comparingInt(ICockpitSearchResultProvider::getSearchBeanSortOrder));
		// a provider whose sort order is negative (the user holds none of the roles it requires) is left out
		providers.removeIf(provider -> provider.getSearchBeanSortOrder() < 0);
		// with an entity (endpoint name) the providers search that entity's objects, an empty instance standing for it
		Class<?> entityClass = classManager.getEntityClass(search.getEntity());
		IBASE_Object refObject = entityClass != null ? (IBASE_Object) org.springframework.beans.BeanUtils.instantiateClass(entityClass) : null;
		search.setFullTextSearch(refObject == null);
		for (ICockpitSearchResultProvider provider : providers) {
			CockpitSearchResultWithGroups found = provider.search(search, refObject, result, formatOf(search), CockpitEntityConverterBase.layoutOf(search), start, size,
					refObject == null);
			if (found != null && found != result && found.getResults() != null) {
				result.addResults(found.getResults());
			}
		}
		// the entity's list offers its custom actions for the select page on each of its objects
		List<IFORMS_CustomAction> customActions = entityClass != null && result.getResults() != null
				? AppContext.getBean(IFORMS_CustomActionService.class).getCustomActions(search.getEntity(), true, false)
				: new ArrayList<>();
		if (!customActions.isEmpty()) {
			for (Object group : result.getResults()) {
				if (group instanceof CockpitResultGroup && ((CockpitResultGroup) group).getData() != null) {
					for (Object entry : ((CockpitResultGroup) group).getData()) {
						if (entry instanceof CockpitRestDefault && StringUtils.equals(search.getEntity(), ((CockpitRestDefault) entry).getEntity())) {
							addCustomActions((CockpitRestDefault) entry, customActions, search.getEntity(), ((CockpitRestDefault) entry).getCockpitId());
						}
					}
				}
			}
		}
		return ResponseEntity.ok(new CockpitRestResponse<>(result));
	}

	/**
	 * Runs the query {@code $prefix.name} on the providers whose bean name starts with
	 * {@code prefix_}, or a query without prefix on every provider that has it.
	 */
	@RequestMapping(value = "/query/{queryName:.+}", method = { RequestMethod.GET, RequestMethod.POST })
	public ResponseEntity<CockpitRestResponse<CockpitSearchResultWithGroups>> runQuery(@PathVariable("queryName") String queryName,
			@RequestParam Map<String, String> params, @RequestParam(value = "start", defaultValue = "0") int start,
			@RequestParam(value = "size", defaultValue = "-1") int size, @RequestBody(required = false) CockpitSearch body) {
		CockpitSearch search = toSearch(params, body);
		String name = StringUtils.removeStart(queryName, "$");
		String prefix = name.contains(".") ? StringUtils.substringBefore(name, ".") : null;
		name = prefix != null ? StringUtils.substringAfter(name, ".") : name;
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		boolean answered = false;
		for (Map.Entry<String, ICockpitResultsQueryProvider> provider : AppContext.getAvailableBeansOfType(ICockpitResultsQueryProvider.class).entrySet()) {
			boolean addressed = prefix != null ? StringUtils.equalsIgnoreCase(StringUtils.substringBefore(provider.getKey(), "_"), prefix)
					: provider.getValue().isQueryAvailable(name, search, UserContextClientType.PRIME, true);
			if (addressed) {
				answered = true;
				List<CockpitResultGroup> groups = provider.getValue().runQuery(name, search, result, formatOf(search),
						CockpitEntityConverterBase.layoutOf(search), start, size);
				if (groups != null) {
					result.addResults(groups);
				}
			}
		}
		if (!answered) {
			CockpitRestResponse<CockpitSearchResultWithGroups> unknown = new CockpitRestResponse<>();
			unknown.setMessage("No provider answers the query " + queryName);
			return new ResponseEntity<>(unknown, HttpStatus.NOT_FOUND);
		}
		return ResponseEntity.ok(new CockpitRestResponse<>(result));
	}

	/** Applies each entry to its object (by objid) through every change-set provider that applies to it. */
	@RequestMapping(value = "/changeset", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<List<CockpitRestDefaultBase>>> applyChangeSet(@RequestBody CockpitDataChangeSet changeSet) {
		List<CockpitRestDefaultBase> results = new ArrayList<>();
		CockpitRestResponse<List<CockpitRestDefaultBase>> response = new CockpitRestResponse<>(results);
		if (changeSet.getEntries() != null) {
			for (CockpitDataChangeSetEntry entry : changeSet.getEntries()) {
				IBASE_Object refInstance = classManager.getObjectById(entry.getObjid(), true);
				for (ICockpitChangeSetProvider provider : AppContext.getAvailableBeansOfType(ICockpitChangeSetProvider.class).values()) {
					if (provider.applies(refInstance, entry)) {
						CockpitRestResponse<List<CockpitRestDefaultBase>> applied = provider.applyChangeSet(refInstance, changeSet, entry,
								CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST);
						if (applied != null && applied.getResult() != null) {
							results.addAll(applied.getResult());
						}
						// the actions the provider asks the client to run (a notification, a confirmation form …)
						if (applied != null && applied.getPostFormActions() != null) {
							applied.getPostFormActions().forEach(response::addPostFormAction);
						}
					}
				}
			}
		}
		return ResponseEntity.ok(response);
	}

	/**
	 * Applies a change set the user confirmed: the confirmation form a provider answered with posts the
	 * change set (payload, as JSON) back here with what the user entered (e.g. a note), which the
	 * providers receive as the change set's additional data.
	 */
	@RequestMapping(value = "/changeset/apply", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<List<CockpitRestDefaultBase>>> applyConfirmedChangeSet(@RequestBody Map<String, Object> form) {
		com.google.gson.Gson gson = io.promind.adapter.facade.gson.GsonCockpit.createDefault();
		Object payload = form.get("payload");
		CockpitDataChangeSet changeSet = payload instanceof String ? gson.fromJson((String) payload, CockpitDataChangeSet.class)
				: gson.fromJson(gson.toJsonTree(payload), CockpitDataChangeSet.class);
		if (changeSet == null) {
			return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
		}
		Map<String, Object> additionalData = new LinkedHashMap<>(form);
		additionalData.remove("payload");
		additionalData.remove("payloadType");
		changeSet.setAdditionalData(additionalData);
		return applyChangeSet(changeSet);
	}

	/**
	 * The form of an object (objId) of an entity from the custom forms provider that applies to its
	 * class; presubmit names the field whose change asks for the form again. Not found when the
	 * object can't be read or no provider builds a form for it.
	 */
	@Transactional
	@RequestMapping(value = "/domainapp/{entity}/form", method = { RequestMethod.GET, RequestMethod.POST })
	public ResponseEntity<CockpitRestResponse<CockpitForm>> getForm(@PathVariable("entity") String entity, @RequestParam("objId") String objId,
			@RequestParam(value = "presubmit", required = false) String presubmit) {
		IBASE_Object instance = classManager.getObjectById(entity, objId, true);
		if (instance != null) {
			for (ICockpitCustomFormsProvider provider : AppContext.getAvailableBeansOfType(ICockpitCustomFormsProvider.class).values()) {
				if (provider.getAppliesToClasses().stream().anyMatch(c -> c.isInstance(instance))) {
					CockpitForm form = provider.process(instance, presubmit);
					if (form != null) {
						// the form offers the entity's custom actions for the edit page
						for (IFORMS_CustomAction customAction : AppContext.getBean(IFORMS_CustomActionService.class).getCustomActions(entity, false, true)) {
							form.addFormAction(customAction(customAction, entity, objId));
						}
						return ResponseEntity.ok(new CockpitRestResponse<>(form));
					}
				}
			}
		}
		return new ResponseEntity<>(HttpStatus.NOT_FOUND);
	}

	/**
	 * Saves the form of an entity (e.g. module_1_1-geo-geo_currency): the object objId, or a new one
	 * without it, gets the values of the body by attribute name (a reference by the id of its
	 * object, a list of references by their ids, a date as ISO text or epoch milliseconds; a value
	 * that does not fit is refused) and is stored through its repository, so its hooks and events run. A new object made
	 * from another (sourceId, e.g. a step added to a use case) hands that object to the create hooks.
	 * A new object that duplicates another (duplicateCockpitId, as the parts' duplicate actions send it)
	 * is first filled by the hooks' onDuplicate from that object; the values of the body win.
	 */
	@Transactional
	@RequestMapping(value = "/domainapp/{entity}/form/save", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitRestDefault>> saveForm(@PathVariable("entity") String entity,
			@RequestParam(value = "objId", required = false) String objId, @RequestParam(value = "sourceId", required = false) String sourceId,
			@RequestParam(value = "duplicateCockpitId", required = false) String duplicateCockpitId, @RequestBody Map<String, Object> values) {
		Class<?> entityClass = classManager.getEntityClass(entity);
		if (entityClass == null) {
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}
		Repository<IBASE_Object, String> repository = classManager.getRepositoryFor(entityClass);
		boolean create = StringUtils.isBlank(objId);
		IBASE_Object instance = create ? repository.getNewWithDefaults() : repository.getByIdSkipAclCheck(objId);
		if (instance == null) {
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}
		if (!persistence.accessGranted(instance, create ? AccessFor.CREATE : AccessFor.EDIT)) {
			return new ResponseEntity<>(HttpStatus.FORBIDDEN);
		}
		IBASE_Object duplicated = create && StringUtils.isNotBlank(duplicateCockpitId) ? classManager.getObjectById(duplicateCockpitId, true) : null;
		if (duplicated != null) {
			persistence.getHooksFor(instance).forEach(hook -> hook.onDuplicate(instance, null, duplicated));
		}
		BeanWrapperImpl wrapper = formWrapper(instance);
		for (Map.Entry<String, Object> value : values.entrySet()) {
			try {
				String owningSide = owningSide(wrapper, value.getKey());
				List<Object> before = owningSide == null ? null
						: new ArrayList<>(Objects.requireNonNullElse((Collection<?>) wrapper.getPropertyValue(value.getKey()), List.of()));
				if (wrapper.isWritableProperty(value.getKey()) && !"id".equals(value.getKey())) {
					wrapper.setPropertyValue(value.getKey(), value.getValue());
				} else if (value.getValue() instanceof Collection && wrapper.isReadableProperty(value.getKey())
						&& wrapper.getPropertyValue(value.getKey()) instanceof Collection) {
					// a list without setter (e.g. a process description's roles) takes the objects in place
					Collection<Object> list = (Collection<Object>) wrapper.getPropertyValue(value.getKey());
					list.clear();
					list.addAll((Collection<?>) wrapper.convertForProperty(value.getValue(), value.getKey()));
				}
				if (owningSide != null) {
					setOwningSide(instance, owningSide, before, (Collection<?>) wrapper.getPropertyValue(value.getKey()));
				}
			} catch (TypeMismatchException e) {
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				CockpitRestResponse<CockpitRestDefault> refused = new CockpitRestResponse<>();
				refused.setMessage("The value " + value.getValue() + " does not fit " + value.getKey() + ": " + e.getMostSpecificCause().getMessage());
				return new ResponseEntity<>(refused, HttpStatus.BAD_REQUEST);
			}
		}
		IBASE_Object source = create && StringUtils.isNotBlank(sourceId) ? classManager.getObjectById(sourceId, true) : null;
		IBASE_Object saved = persistence.createFrom(source, () -> repository.save(instance));
		CockpitRestDefault answer = base_EntityConverter.convert(saved, null, CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST);
		// the caller refers to the saved object by its id, also where the part's conversion leaves it out (a content block)
		answer.setCockpitId(saved.getId());
		return ResponseEntity.ok(new CockpitRestResponse<>(answer));
	}

	/**
	 * The stored objects that may be duplicates of an object with the values of the body (by
	 * attribute name, a reference by the id of its object), as the entity's duplicate check bean
	 * finds them: &lt;prefix&gt;_&lt;Name&gt;DuplicateCheckService (e.g. crm_PersonDuplicateCheckService for
	 * CRM_Person) with its method potentialDuplicatesFound(object). Not found when the entity has no
	 * such bean.
	 */
	@Transactional(readOnly = true)
	@RequestMapping(value = "/domainapp/{entity}/form/duplicates", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<List<CockpitRestDefault>>> findDuplicates(@PathVariable("entity") String entity,
			@RequestBody Map<String, Object> values) throws ReflectiveOperationException {
		Class<?> entityClass = classManager.getEntityClass(entity);
		String beanName = entityClass == null ? null
				: StringUtils.substringBefore(entityClass.getSimpleName(), "_").toLowerCase() + "_" + StringUtils.substringAfter(entityClass.getSimpleName(), "_")
						+ "DuplicateCheckService";
		if (beanName == null || !applicationContext.containsBean(beanName)) {
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}
		Object probe = entityClass.getConstructor(boolean.class).newInstance(false);
		BeanWrapper wrapper = formWrapper(probe);
		for (Map.Entry<String, Object> value : values.entrySet()) {
			if (wrapper.isWritableProperty(value.getKey()) && !"id".equals(value.getKey())) {
				wrapper.setPropertyValue(value.getKey(), value.getValue());
			}
		}
		Object duplicateCheck = applicationContext.getBean(beanName);
		Object found = org.springframework.util.ClassUtils.getUserClass(duplicateCheck).getMethod("potentialDuplicatesFound", entityClass).invoke(duplicateCheck,
				probe);
		List<CockpitRestDefault> duplicates = new ArrayList<>();
		if (found instanceof List) {
			for (Object duplicate : (List<?>) found) {
				duplicates.add(base_EntityConverter.convert((IBASE_Object) duplicate, null, CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST));
			}
		}
		return ResponseEntity.ok(new CockpitRestResponse<>(duplicates));
	}

	/**
	 * A wrapper of the object that takes form values as its attributes need them: a date from ISO
	 * text (2026-12-17, 2026-12-17T09:00:00 …) or epoch milliseconds, a reference, also in a list,
	 * from the id of its object (or a reference {"cockpitId": …}); a text that is no date, or an id of
	 * no object, is refused.
	 */
	private BeanWrapperImpl formWrapper(Object bean) {
		BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
		wrapper.registerCustomEditor(Date.class, formEditor(value -> {
			Date date = DateUtils.getDateFromObject(value);
			if (date == null && value != null && StringUtils.isNotBlank(value.toString())) {
				throw new IllegalArgumentException("no date (yyyy-MM-dd, yyyy-MM-dd'T'HH:mm:ss or milliseconds): " + value);
			}
			return date;
		}));
		wrapper.registerCustomEditor(IBASE_Object.class, formEditor(value -> {
			Object found = value instanceof IBASE_Object ? value : classManager.getObjectById(ObjectRefUtils.getCockpitIdFromObjectRefString(value), true);
			if (found == null && value != null && StringUtils.isNotBlank(value.toString())) {
				throw new IllegalArgumentException("no object with this id: " + value);
			}
			return found;
		}));
		return wrapper;
	}

	/**
	 * The attribute of the elements that stores a list on the inverse side of its relation
	 * (mappedBy, e.g. a person's customer roles), null for any other attribute.
	 */
	private static String owningSide(BeanWrapper wrapper, String property) {
		Field field = ReflectionUtils.findField(wrapper.getWrappedClass(), property);
		String mappedBy = field == null ? "" : field.isAnnotationPresent(ManyToMany.class) ? field.getAnnotation(ManyToMany.class).mappedBy()
				: field.isAnnotationPresent(OneToMany.class) ? field.getAnnotation(OneToMany.class).mappedBy() : "";
		return mappedBy.isEmpty() ? null : mappedBy;
	}

	/** JPA stores an inverse-side list by its elements: an added one gets the object on its side, a removed one loses it. */
	@SuppressWarnings("unchecked")
	private static void setOwningSide(Object instance, String owningSide, List<Object> before, Collection<?> after) {
		List<Object> elements = new ArrayList<>(before);
		elements.addAll(after == null ? List.of() : after);
		elements.removeIf(Objects::isNull);
		for (Object element : elements) {
			boolean joined = after != null && after.contains(element);
			BeanWrapper side = new BeanWrapperImpl(element);
			Object value = side.getPropertyValue(owningSide);
			if (value instanceof Collection && !joined) {
				((Collection<Object>) value).remove(instance);
			} else if (value instanceof Collection && !((Collection<Object>) value).contains(instance)) {
				((Collection<Object>) value).add(instance);
			} else if (!(value instanceof Collection) && (joined || instance.equals(value))) {
				side.setPropertyValue(owningSide, joined ? instance : null);
			}
		}
	}

	private static PropertyEditorSupport formEditor(Function<Object, Object> convert) {
		return new PropertyEditorSupport() {
			@Override
			public void setValue(Object value) {
				super.setValue(convert.apply(value));
			}

			@Override
			public void setAsText(String text) {
				setValue(text);
			}
		};
	}

	/**
	 * The context of the object (by id): the groups of its related objects, from every context
	 * provider and every search provider, lowest sort order first.
	 */
	@RequestMapping(value = "/context/{objId}", method = { RequestMethod.GET, RequestMethod.POST })
	public ResponseEntity<CockpitRestResponse<CockpitSearchResultWithGroups>> getContext(@PathVariable("objId") String objId,
			@RequestParam Map<String, String> params, @RequestBody(required = false) CockpitSearch body) {
		IBASE_Object refObject = classManager.getObjectById(objId, true);
		if (refObject == null) {
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}
		CockpitSearch search = toSearch(params, body);
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		Map<Object, Integer> providers = new LinkedHashMap<>();
		AppContext.getAvailableBeansOfType(ICockpitContextProvider.class).values().forEach(p -> providers.put(p, p.getSearchBeanSortOrder()));
		AppContext.getAvailableBeansOfType(ICockpitSearchResultProvider.class).values().forEach(p -> providers.put(p, p.getSearchBeanSortOrder()));
		List<Map.Entry<Object, Integer>> ordered = new ArrayList<>(providers.entrySet());
		ordered.sort(Map.Entry.comparingByValue());
		for (Map.Entry<Object, Integer> provider : ordered) {
			if (provider.getKey() instanceof ICockpitContextProvider) {
				((ICockpitContextProvider) provider.getKey()).getContext(refObject, search, result, CockpitResultFormat.DEFAULT, CockpitEntityConverterBase.layoutOf(search));
			} else {
				((ICockpitSearchResultProvider) provider.getKey()).getContext(refObject, search, result, CockpitResultFormat.DEFAULT, CockpitEntityConverterBase.layoutOf(search));
			}
		}
		return ResponseEntity.ok(new CockpitRestResponse<>(result));
	}

	/**
	 * The dated events of the object (by id) from every event provider that applies to its class,
	 * one group per kind of event.
	 */
	@RequestMapping(value = "/events/{objId}", method = { RequestMethod.GET, RequestMethod.POST })
	public ResponseEntity<CockpitRestResponse<CockpitSearchResultWithGroups>> getEvents(@PathVariable("objId") String objId,
			@RequestParam Map<String, String> params, @RequestBody(required = false) CockpitSearch body) {
		IBASE_Object refObject = classManager.getObjectById(objId, true);
		if (refObject == null) {
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}
		CockpitSearch search = toSearch(params, body);
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		Class<?> clazz = Hibernate.getClass(refObject);
		for (ICockpitEventProvider provider : AppContext.getAvailableBeansOfType(ICockpitEventProvider.class).values()) {
			List<Class<?>> appliesTo = provider.getAppliesToClasses();
			if (appliesTo != null && appliesTo.stream().anyMatch(c -> c.isAssignableFrom(clazz))) {
				provider.getEvents(refObject, search, result, CockpitResultFormat.CALENDAR, CockpitEntityConverterBase.layoutOf(search));
			}
		}
		return ResponseEntity.ok(new CockpitRestResponse<>(result));
	}

	/**
	 * The history (timeline) of the object of the entity (e.g. module_1_1-links-link_link) with this
	 * id: the entries of every history provider that names the entity or "*". An id that is no
	 * object (e.g. "myday") is handed on as it is, without the object.
	 */
	@RequestMapping(value = "/history/{entity}/{objId}", method = { RequestMethod.GET, RequestMethod.POST })
	public ResponseEntity<CockpitRestResponse<List<CockpitHistoryEntry>>> getHistory(@PathVariable("entity") String entity,
			@PathVariable("objId") String objId, @RequestParam Map<String, String> params, @RequestBody(required = false) CockpitSearch body) {
		CockpitSearch search = toSearch(params, body);
		IBASE_Object objectInstance = classManager.getObjectById(entity, objId, true);
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		List<CockpitHistoryEntry> entries = new ArrayList<>();
		for (ICockpitHistory provider : AppContext.getAvailableBeansOfType(ICockpitHistory.class).values()) {
			List<String> providerFor = provider.getHistoryProviderFor();
			if (providerFor != null && providerFor.stream().anyMatch(e -> "*".equals(e) || e.equalsIgnoreCase(entity))) {
				List<CockpitHistoryEntry> found = provider.getHistoryEntries(entity, objId, objectInstance, search, result, CockpitResultFormat.DEFAULT,
						CockpitEntityConverterBase.layoutOf(search));
				if (found != null) {
					entries.addAll(found);
				}
			}
		}
		return ResponseEntity.ok(new CockpitRestResponse<>(entries));
	}

	/** The help of every REST service that describes its endpoints. */
	@RequestMapping(value = "/help", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<List<Help>>> getHelp() {
		List<Help> helps = new ArrayList<>();
		for (CockpitRestServerBase restServer : AppContext.getAvailableBeansOfType(CockpitRestServerBase.class).values()) {
			Help help = restServer.getHelp();
			if (help != null) {
				helps.add(help);
			}
		}
		return ResponseEntity.ok(new CockpitRestResponse<>(helps));
	}

	/** The parts' guided tours (CockpitTour beans); with page only those with a step on that page of the client. */
	@RequestMapping(value = "/help/tours", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<List<USERXP_Tour>>> getTours(@RequestParam(value = "page", required = false) String page) {
		List<USERXP_Tour> tours = new ArrayList<>();
		for (CockpitTour cockpitTour : AppContext.getAvailableBeansOfType(CockpitTour.class).values()) {
			USERXP_Tour tour = cockpitTour.getTour();
			if (StringUtils.isBlank(page) || tour.getTourSteps().stream().anyMatch(step -> page.equals(step.getTourPage()))) {
				tours.add(tour);
			}
		}
		return ResponseEntity.ok(new CockpitRestResponse<>(tours));
	}

	/**
	 * The step guides (ICockpitStepGuide beans) of the apps the user holds, by their id; with page only
	 * those launched on that page of the client; context is handed to the guides.
	 */
	@RequestMapping(value = "/help/stepguides", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<Map<String, List<StepGuide>>>> getStepGuides(@RequestParam(value = "page", required = false) String page,
			@RequestParam(value = "context", required = false) String context) {
		UserContextUtil userContext = AppContext.getBean(UserContextUtil.class);
		Map<String, List<StepGuide>> stepGuides = new LinkedHashMap<>();
		for (ICockpitStepGuide stepGuide : AppContext.getAvailableBeansOfType(ICockpitStepGuide.class).values()) {
			if ((userContext.isDomainAdmin() || userContext.hasAnyRole(stepGuide.getAvailableForApps(), true))
					&& (StringUtils.isBlank(page) || stepGuide.getLaunchPages().contains(page))) {
				stepGuides.put(stepGuide.getStepGuideId(), stepGuide.getStepGuides(context));
			}
		}
		return ResponseEntity.ok(new CockpitRestResponse<>(stepGuides));
	}

	/**
	 * The context help (the data exchange's ContextHelp) of a kind (ADAPTERQUERYTOOL, or a snippet type such as
	 * C365EXPRESSION) as HTML, for the object objId when given; bad request for another kind.
	 */
	@Transactional(readOnly = true)
	@RequestMapping(value = "/help/context/{helpType}", method = RequestMethod.GET, produces = "text/html;charset=UTF-8")
	public ResponseEntity<String> getContextHelp(@PathVariable("helpType") String helpType, @RequestParam(value = "objId", required = false) String objId) {
		IBASE_Object instance = StringUtils.isNotBlank(objId) ? classManager.getObjectById(objId, true) : null;
		try {
			return ResponseEntity.ok(AppContext.getBean(ContextHelp.class).getHelp(instance instanceof IBASE_ObjectML ? (IBASE_ObjectML) instance : null, helpType));
		} catch (IllegalArgumentException e) {
			return ResponseEntity.badRequest().body("Unknown help type " + HtmlUtils.htmlEscape(helpType));
		}
	}

	/** Adds the custom actions to the entry of the object. */
	private static void addCustomActions(CockpitRestDefault entry, List<IFORMS_CustomAction> customActions, String entity, String objId) {
		for (IFORMS_CustomAction customAction : customActions) {
			entry.addFormAction(customAction(customAction, entity, objId));
		}
	}

	/** A stored custom action (FORMS_CustomAction) run on the object through the content app's invoke route. */
	private static CockpitFormAction customAction(IFORMS_CustomAction customAction, String entity, String objId) {
		CockpitFormAction action = new CockpitFormAction();
		action.setItemIdentifier(customAction.getId());
		action.setName(customAction.getObjname());
		action.setEntity(entity);
		action.setObjid(objId);
		action.setPostResultToEndpoint("/contentapp/" + entity + "/" + objId + "/invoke/" + customAction.getId());
		return action;
	}

	/**
	 * The result format the search asks for (format, e.g. DEFAULTWITHRELATED for the related objects
	 * too); DEFAULT without one or for a format that is no result format (e.g. TREELIST).
	 */
	private static CockpitResultFormat formatOf(CockpitSearch search) {
		String format = StringUtils.upperCase(StringUtils.trimToNull(search.getFormat()));
		for (CockpitResultFormat resultFormat : CockpitResultFormat.values()) {
			if (resultFormat.name().equals(format)) {
				return resultFormat;
			}
		}
		return CockpitResultFormat.DEFAULT;
	}

	private static CockpitSearch toSearch(Map<String, String> params, CockpitSearch body) {
		CockpitSearch search = body != null ? body : new CockpitSearch();
		if (params.containsKey("q")) {
			search.setQueryString(params.get("q"));
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (!PAGING_PARAMS.contains(param.getKey())) {
				search.addAny(param.getKey(), param.getValue());
			}
		}
		return search;
	}
}

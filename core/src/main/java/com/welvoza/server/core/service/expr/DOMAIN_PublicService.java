package com.welvoza.server.core.service.expr;

import io.promind.adapter.facade.model.ObjectRef;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.Repository;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitClassMethod;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.stereotype.Service;

/**
 * Finds objects of any entity ($domain): by id, by reference (entity::id), by external key, or by the
 * record id of a content provider context. The lookup doubles as the access check: an object the
 * signed-in user may not read is not found.
 */
@Service("domain_PublicService")
public class DOMAIN_PublicService extends CockpitPublicServiceBase {

	private static final long serialVersionUID = 1L;

	/** A quoted value of a search reference's condition ('' stands for a quote). */
	private static final java.util.regex.Pattern QUOTED_VALUE = java.util.regex.Pattern.compile("'((?:[^']|'')*)'");

	/** A search reference's condition once its quoted values are parameters: attribute comparisons joined by AND and OR. */
	private static final java.util.regex.Pattern SEARCH_CONDITION = java.util.regex.Pattern
			.compile("(?i)([\\s(]*+[a-z_]\\w*+(\\.[a-z_]\\w*+)*+\\s*+(=\\s*+:v\\d++|IS\\s++(NOT\\s++)?NULL)[\\s)]*+(\\b(AND|OR)\\b(?=[\\s(])|$))++");

	@PersistenceContext(unitName = "cockpit365-PU")
	private transient EntityManager entityManager;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private CockpitObjectPersistence persistence;

	@Override
	public Help getHelp() {
		return new Help("domain", "Objekte", "Findet Objekte jeder Klasse", "Objects", "Finds objects of any class");
	}

	public CockpitHttpResponse<IBASEObject> byIdWithResponse(String entity, String idOrReference, String contextKey, String contextRecordId) {
		return byIdWithResponse(entity, idOrReference, contextKey, contextRecordId, AccessFor.READ, true);
	}

	/**
	 * The object as adapter data (its cockpit id at least); a failed response with a message when the
	 * object does not exist or, with aclCheck, may not be accessed for accessFor (READ when null).
	 */
	public CockpitHttpResponse<IBASEObject> byIdWithResponse(String entity, String idOrReference, String contextKey, String contextRecordId,
			AccessFor accessFor, boolean aclCheck) {
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
		response.setResponseStatus(Status.FAILURE_CANCELLED);
		IBASE_Object instance = find(entity, idOrReference, contextKey, contextRecordId);
		if (instance == null) {
			response.setResponse("Object not found: " + entity + " " + idOrReference);
			return response;
		}
		if (aclCheck && !persistence.accessGranted(instance, accessFor != null ? accessFor : AccessFor.READ)) {
			response.setResponse("Access denied: " + entity + " " + idOrReference);
			return response;
		}
		IBASEObject adapter = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(instance);
		if (adapter == null) {
			adapter = new BASEObjectImpl();
			adapter.setObjcreation(instance.getObjcreation());
			adapter.setObjlastmodified(instance.getObjlastmodified());
			adapter.setObjexternalcontentproviderrecordid(instance.getObjexternalcontentproviderrecordid());
		}
		adapter.setCockpitId(instance.getId());
		return new CockpitHttpResponse<>(adapter);
	}

	/**
	 * The object as adapter data with the related objects named (comma separated, e.g. "jobs"): by its
	 * record id in the content provider context of the external key contextKey, or without a context
	 * by its id or external key. A failed response with a message when the object does not exist or
	 * may not be read.
	 */
	public CockpitHttpResponse<IBASEObject> getByContextWithResponse(String entity, String contextKey, String idOrRecordId, String related) {
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
		response.setResponseStatus(Status.FAILURE_CANCELLED);
		IBASE_Object instance = StringUtils.isNotBlank(contextKey) ? find(entity, null, contextKey, idOrRecordId) : find(entity, idOrRecordId, null, null);
		if (instance == null || !persistence.accessGranted(instance, AccessFor.READ)) {
			response.setResponse("Object not found: " + entity + " " + idOrRecordId);
			return response;
		}
		IBASEObject adapter = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(instance, related);
		if (adapter == null) {
			adapter = new BASEObjectImpl();
		}
		adapter.setCockpitId(instance.getId());
		return new CockpitHttpResponse<>(adapter);
	}

	private IBASE_Object find(String entity, String idOrReference, String contextKey, String contextRecordId) {
		Class<?> entityClass = classManager.getEntityClass(entity);
		IBASE_Object instance = null;
		if (StringUtils.isNotBlank(idOrReference)) {
			instance = entityClass != null && !idOrReference.contains(ClassManager.REF_SEPARATOR) ? classManager.getObjectById(entity, idOrReference, false)
					: classManager.getObjectById(idOrReference, false);
			if (instance == null && entityClass != null) {
				Repository<IBASE_Object, String> repository = classManager.getRepositoryFor(entityClass);
				if (repository != null) {
					instance = repository.getByExternalKey(idOrReference, AccessFor.FIND_INTERNAL);
				}
			}
		}
		if (instance == null && entityClass != null && StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(contextRecordId)) {
			List<?> found = entityManager
					.createQuery("SELECT o FROM " + entityClass.getSimpleName()
							+ " o WHERE o.objexternalcontentprovidercontext.objexternalkey = :contextKey AND o.objexternalcontentproviderrecordid = :recordId")
					.setParameter("contextKey", contextKey).setParameter("recordId", contextRecordId).getResultList();
			instance = found.isEmpty() ? null : (IBASE_Object) found.get(0);
		}
		if (instance != null && entityClass != null && !entityClass.isAssignableFrom(Hibernate.getClass(instance))) {
			return null;
		}
		return instance;
	}

	/**
	 * The actions that can be run on the object, shown in the named place of the client (sidebar,
	 * …): one a class method of its entity, invoked through the content app's route. A failed
	 * response when the object is not found or may not be read.
	 */
	public CockpitHttpResponse<List<CockpitFormAction>> getIntents(String entity, String idOrReference, String context, Map<String, Object> contextParams) {
		CockpitHttpResponse<List<CockpitFormAction>> response = new CockpitHttpResponse<>();
		response.setResponseStatus(Status.FAILURE_CANCELLED);
		IBASE_Object instance = find(entity, idOrReference, null, null);
		if (instance == null || !persistence.accessGranted(instance, AccessFor.READ)) {
			response.setResponse("Object not found: " + entity + " " + idOrReference);
			return response;
		}
		List<CockpitFormAction> intents = new ArrayList<>();
		ICockpitMetaData metaData = CockpitAdapterConverter.getClassMetadataForEndpoint(entity);
		if (metaData != null) {
			for (CockpitClassMethod classMethod : metaData.getClassMethods()) {
				CockpitFormAction action = new CockpitFormAction();
				action.setItemIdentifier(classMethod.getMethodName());
				action.setName(ResourcesUtil.getPropertyValue(classMethod.getMethodName()));
				action.setEntity(entity);
				action.setObjid(instance.getId());
				action.setPostResultToEndpoint("/contentapp/" + entity + "/" + instance.getId() + "/invoke/" + classMethod.getMethodName());
				intents.add(action);
			}
		}
		response.setSuccess(intents, context);
		return response;
	}

	/**
	 * The content provider context of the outside system with this key (its external key), made and
	 * stored with the German and English name when there is none yet, so that records of the system
	 * can be found and made by their record ids. Null for a blank key.
	 */
	@org.springframework.transaction.annotation.Transactional
	public com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext preapreContext(String contextKey,
			String nameDe, String nameEn) {
		if (StringUtils.isBlank(contextKey)) {
			return null;
		}
		com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository contextRepository = com.welvoza.server.core.utils.AppContext
				.getBean(com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository.class);
		com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext context = contextRepository
				.getByExternalKey(contextKey, AccessFor.FIND_INTERNAL);
		if (context == null) {
			context = contextRepository.getNewWithDefaults();
			context.setObjexternalkey(contextKey);
			context.setSubjectMLString_de(nameDe);
			context.setSubjectMLString_en(nameEn);
			context = contextRepository.save(context);
		}
		return context;
	}

	/**
	 * A reference to the object with the id, among the entities of the filter (endpoint names,
	 * comma separated; any entity when blank), with its name and entity; null when there is none or,
	 * with aclCheck, when the user may not read it.
	 */
	public ObjectRef getObjectRef(String entitiesFilter, String objId, boolean aclCheck) {
		if (StringUtils.isBlank(objId)) {
			return null;
		}
		IBASE_Object instance = null;
		if (StringUtils.isBlank(entitiesFilter)) {
			instance = classManager.getObjectById(objId, aclCheck);
		} else {
			for (String entity : entitiesFilter.split(",")) {
				instance = classManager.getObjectById(entity.trim(), objId, aclCheck);
				if (instance != null) {
					break;
				}
			}
		}
		if (instance == null) {
			return null;
		}
		ObjectRef ref = com.welvoza.server.core.utils.ObjectRefUtils.newRef(instance, true);
		ref.setObjname(instance.getObjname());
		return ref;
	}

	/**
	 * The object of this entity (endpoint name) with this id or reference; null when there is none or,
	 * with aclCheck, when the signed-in user may not read it.
	 */
	public IBASE_Object getObjectById(String entity, String objId, boolean aclCheck) {
		return StringUtils.isBlank(entity) ? classManager.getObjectById(objId, aclCheck) : classManager.getObjectById(entity, objId, aclCheck);
	}

	/**
	 * The object of this entity (endpoint name) with this record id in the content provider context
	 * of the external key contextKey, as a client receives it (its plain values and cockpit id); null
	 * when there is none or, with aclCheck, when it may not be read. The related objects named are not
	 * given.
	 */
	public IBASEObject getByContext(String entity, String contextKey, String recordId, String related, boolean aclCheck) {
		IBASE_Object instance = find(entity, null, contextKey, recordId);
		if (instance == null || (aclCheck && !persistence.accessGranted(instance, AccessFor.READ))) {
			return null;
		}
		IBASEObject adapter = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(instance, related);
		if (adapter == null) {
			adapter = CockpitAdapterConverter.convertToAdapterByProperties(instance);
		}
		return adapter;
	}

	/**
	 * Stores a client's data of an object as an object of the entity its data type stands for (e.g. a
	 * DTXTransferProfileImpl as a DTX_TransferProfile): the object of its cockpit id, else the one of
	 * its record id in the context of its context code, else a new one. Its plain values are taken
	 * over; its references given as ObjectRef (getters ending in Ref, lists in ByRef) are resolved: by
	 * cockpit id, by context and record id (SETBYCONTEXT), by external key (SETBYEXTERNALKEY) or by a
	 * search (SETBYSEARCH, a condition on the referenced entity, with p. as its alias). Returns the data
	 * with the stored object's cockpit id; null for data of no entity.
	 */
	@org.springframework.transaction.annotation.Transactional
	public IBASEObject save(IBASEObject data) {
		if (data == null) {
			return null;
		}
		Class<?> entityClass = classManager.getEntityClass(CockpitAdapterConverter.getEndpointNameForAdapter(data));
		if (entityClass == null) {
			return null;
		}
		Repository<IBASE_Object, String> repository = classManager.getRepositoryFor(entityClass);
		IBASE_Object instance = null;
		if (StringUtils.isNotBlank(data.getCockpitId())) {
			instance = repository.getByIdSkipAclCheck(data.getCockpitId());
		}
		if (instance == null && StringUtils.isNotBlank(data.getObjexternalcontextcode()) && StringUtils.isNotBlank(data.getObjexternalcontentproviderrecordid())) {
			instance = repository.findFirstOrNoneByExternalKey(data.getObjexternalcontextcode(), data.getObjexternalcontentproviderrecordid(), AccessFor.FIND_INTERNAL);
		}
		if (instance == null) {
			instance = repository.getNewWithDefaults();
		}
		if (StringUtils.isNotBlank(data.getObjexternalcontextcode()) && instance.getObjexternalcontentprovidercontext() == null) {
			instance.setObjexternalcontentprovidercontext(preapreContext(data.getObjexternalcontextcode(), data.getObjexternalcontextcode(), data.getObjexternalcontextcode()));
		}
		CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(data, instance, true);
		resolveReferences(data, instance);
		instance = repository.save(instance);
		data.setCockpitId(instance.getId());
		return data;
	}

	/** Sets the references the data gives as ObjectRef (getXRef) and lists of them (getXByRef) on the object. */
	private void resolveReferences(IBASEObject data, IBASE_Object instance) {
		for (java.lang.reflect.Method getter : data.getClass().getMethods()) {
			String name = getter.getName();
			if (getter.getParameterCount() != 0 || !name.startsWith("get") || !name.endsWith("Ref")) {
				continue;
			}
			try {
				Object value = getter.invoke(data);
				if (name.endsWith("ByRef") && value instanceof java.util.Collection) {
					String property = name.substring(3, name.length() - "ByRef".length());
					java.lang.reflect.Method listGetter = findGetter(instance.getClass(), property);
					if (listGetter == null || !java.util.Collection.class.isAssignableFrom(listGetter.getReturnType())) {
						continue;
					}
					Class<?> elementType = collectionElementType(instance.getClass(), property);
					@SuppressWarnings("unchecked")
					java.util.Collection<Object> targetList = (java.util.Collection<Object>) listGetter.invoke(instance);
					for (Object ref : (java.util.Collection<?>) value) {
						Object resolved = ref instanceof ObjectRef ? resolve((ObjectRef) ref, elementType) : null;
						if (resolved != null && targetList != null && !targetList.contains(resolved)) {
							targetList.add(resolved);
						}
					}
				} else if (value instanceof ObjectRef) {
					java.lang.reflect.Method setter = CockpitAdapterConverter.findSetter(instance.getClass(), name.substring(3, name.length() - "Ref".length()));
					if (setter == null) {
						continue;
					}
					Object resolved = resolve((ObjectRef) value, setter.getParameterTypes()[0]);
					if (resolved != null) {
						setter.invoke(instance, resolved);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Resolving " + name + " failed", e);
			}
		}
	}

	/** The stored object the reference points to, of the type given; null when there is none. */
	private Object resolve(ObjectRef ref, Class<?> type) {
		if (type == null || !IBASE_Object.class.isAssignableFrom(type)) {
			return null;
		}
		Object found = null;
		if (StringUtils.isNotBlank(ref.getCockpitId())) {
			found = classManager.getObjectById(ref.getCockpitId(), false);
		} else if (ref.getAction() == io.promind.adapter.facade.model.ObjectRefAction.SETBYSEARCH && StringUtils.isNotBlank(ref.getKey())) {
			Class<?> entityClass = entityClassOf(type);
			if (entityClass != null) {
				// the condition names the entity's attributes, plain or with the alias p., compared (=) with
				// quoted values or tested with IS [NOT] NULL, joined by AND and OR; the values are bound as
				// parameters. The id of an object's context is kept with its context
				List<String> values = new ArrayList<>();
				java.util.regex.Matcher literal = QUOTED_VALUE.matcher(ref.getKey());
				StringBuffer condition = new StringBuffer();
				while (literal.find()) {
					values.add(literal.group(1).replace("''", "'"));
					literal.appendReplacement(condition, ":v" + (values.size() - 1));
				}
				literal.appendTail(condition);
				if (!SEARCH_CONDITION.matcher(condition).matches()) {
					throw new IllegalArgumentException("Not a search condition: " + ref.getKey());
				}
				javax.persistence.Query query = entityManager.createQuery("SELECT p FROM " + entityClass.getSimpleName() + " p WHERE "
						+ condition.toString().replace("objexternalcontentprovidercontextId", "objexternalcontentprovidercontext.id")).setMaxResults(1);
				for (int i = 0; i < values.size(); i++) {
					Class<?> valueType = query.getParameter("v" + i).getParameterType();
					query.setParameter("v" + i, valueType != null ? DefaultConversionService.getSharedInstance().convert(values.get(i), valueType) : values.get(i));
				}
				List<?> results = persistence.filterGranted(query.getResultList(), AccessFor.FIND);
				found = results.isEmpty() ? null : results.get(0);
			}
		} else if (ref.getAction() == io.promind.adapter.facade.model.ObjectRefAction.SETBYCONTEXT && StringUtils.isNotBlank(ref.getKey())) {
			Class<?> entityClass = entityClassOf(type);
			Repository<IBASE_Object, String> repository = entityClass != null ? classManager.getRepositoryFor(entityClass) : null;
			found = repository != null ? repository.findFirstOrNoneByExternalKey(ref.getContext(), ref.getKey(), AccessFor.FIND_INTERNAL) : null;
		} else if (ref.getAction() == io.promind.adapter.facade.model.ObjectRefAction.SETBYEXTERNALKEY && StringUtils.isNotBlank(ref.getKey())) {
			Class<?> entityClass = entityClassOf(type);
			Repository<IBASE_Object, String> repository = entityClass != null ? classManager.getRepositoryFor(entityClass) : null;
			found = repository != null ? repository.getByExternalKey(ref.getKey(), AccessFor.FIND_INTERNAL) : null;
		}
		return type.isInstance(found) ? found : null;
	}

	/** The entity class of a reference's type (the type itself, or the entity implementing a facade interface). */
	private Class<?> entityClassOf(Class<?> type) {
		if (type.isAnnotationPresent(javax.persistence.Entity.class)) {
			return type;
		}
		if (type.isInterface() && type.getSimpleName().startsWith("I")) {
			String entityName = type.getName().replace(".facade.domain.", ".domain.");
			entityName = entityName.substring(0, entityName.lastIndexOf('.') + 1) + type.getSimpleName().substring(1);
			try {
				return Class.forName(entityName);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
		return null;
	}

	private static java.lang.reflect.Method findGetter(Class<?> type, String property) {
		for (java.lang.reflect.Method method : type.getMethods()) {
			if (method.getParameterCount() == 0 && method.getName().equalsIgnoreCase("get" + property)) {
				return method;
			}
		}
		return null;
	}

	/** The element type of the entity's collection property (its field's type argument); null when unknown. */
	private static Class<?> collectionElementType(Class<?> type, String property) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (java.lang.reflect.Field field : c.getDeclaredFields()) {
				if (field.getName().equalsIgnoreCase(property) && field.getGenericType() instanceof java.lang.reflect.ParameterizedType) {
					java.lang.reflect.Type argument = ((java.lang.reflect.ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
					return argument instanceof Class ? (Class<?>) argument : null;
				}
			}
		}
		return null;
	}

	/**
	 * The object of the entity (endpoint name) by its id, or, with a context key, by its record id in
	 * that content provider context; null when there is none or it may not be read.
	 */
	public IBASE_Object getInstanceByContext(String entity, String contextKey, String idOrRecordId) {
		if (StringUtils.isBlank(idOrRecordId)) {
			return null;
		}
		if (StringUtils.isBlank(contextKey)) {
			return getObjectById(entity, idOrRecordId, true);
		}
		Class<?> entityClass = classManager.getEntityClass(entity);
		if (entityClass == null) {
			return null;
		}
		Repository<IBASE_Object, String> repository = classManager.getRepositoryFor(entityClass);
		return repository.findFirstOrNoneByExternalKey(contextKey, idOrRecordId, AccessFor.FIND);
	}

	/**
	 * Saves a client's data over the stored object objId (as save does). With checkETag, data read
	 * from an older state (its entity tag differs from the stored one's) is refused, so a change made
	 * meanwhile is not overwritten. The result is the data with the new entity tag; the response says
	 * why a save was refused.
	 */
	@org.springframework.transaction.annotation.Transactional
	public CockpitHttpResponse<IBASEObject> updateWithResponse(String entity, IBASEObject data, String objId, String contextKey, boolean checkETag) {
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
		response.setResult(data);
		if (data == null) {
			response.setResponseStatus(Status.FAILURE_CANCELLED);
			response.setResponse("No data to save");
			return response;
		}
		if (StringUtils.isNotBlank(objId)) {
			data.setCockpitId(objId);
		}
		Class<?> entityClass = classManager.getEntityClass(CockpitAdapterConverter.getEndpointNameForAdapter(data));
		IBASE_Object stored = entityClass != null && StringUtils.isNotBlank(data.getCockpitId())
				? classManager.getRepositoryFor(entityClass).getByIdSkipAclCheck(data.getCockpitId())
				: null;
		if (stored == null) {
			response.setResponseStatus(Status.FAILURE_CANCELLED);
			response.setResponse("The object " + data.getCockpitId() + " does not exist");
			return response;
		}
		if (!persistence.accessGranted(stored, AccessFor.EDIT)) {
			response.setResponseStatus(Status.FAILURE_CANCELLED);
			response.setResponse("The object " + data.getCockpitId() + " may not be changed");
			return response;
		}
		if (checkETag && StringUtils.isNotBlank(data.getSecetag()) && !StringUtils.equals(data.getSecetag(), stored.getSecetag())) {
			response.setResponseStatus(Status.FAILURE_CANCELLED);
			response.setResponse("The object " + data.getCockpitId() + " was changed meanwhile; reload it before saving");
			data.setSecetag(stored.getSecetag());
			return response;
		}
		save(data);
		IBASE_Object saved = classManager.getRepositoryFor(entityClass).getByIdSkipAclCheck(data.getCockpitId());
		data.setSecetag(saved != null ? saved.getSecetag() : null);
		response.setResponseStatus(Status.SUCCESS);
		return response;
	}
}

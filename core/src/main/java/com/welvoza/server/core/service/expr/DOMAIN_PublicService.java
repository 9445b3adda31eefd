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
import org.springframework.stereotype.Service;

/**
 * Finds objects of any entity ($domain): by id, by reference (entity::id), by external key, or by the
 * record id of a content provider context. The lookup doubles as the access check: an object the
 * signed-in user may not read is not found.
 */
@Service("domain_PublicService")
public class DOMAIN_PublicService extends CockpitPublicServiceBase {

	private static final long serialVersionUID = 1L;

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
		com.welvoza.server.core.utils.ClassManager classManager = com.welvoza.server.core.utils.AppContext.getBean(com.welvoza.server.core.utils.ClassManager.class);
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
}

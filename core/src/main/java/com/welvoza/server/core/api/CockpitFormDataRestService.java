package com.welvoza.server.core.api;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.forms.ICockpitFormDataSupport;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The data of a form that edits another object than the one it is opened for (the form references
 * /rest/data/&lt;entity&gt;/&lt;id&gt;/form that the converters hand out, e.g. a poll question's form
 * with the response and question ids as its parameters): the form data beans of the object's module
 * (bean name prefix as for the ACL beans) pick that object from the request.
 */
@RestController
@RequestMapping(value = "/rest/data")
public class CockpitFormDataRestService {

	@Autowired
	private ClassManager classManager;

	@Autowired
	private CockpitObjectPersistence persistence;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	/**
	 * The object the form of the entity's object objId edits for this request: the JSON body, or
	 * without one the request parameters, names it (e.g. responseId and questionId). Forbidden when
	 * the form data bean refuses the request or the user may not read that object; not found when
	 * the object or the form data are missing.
	 */
	@Transactional
	@RequestMapping(value = "/{entity}/{objId}/form", method = { RequestMethod.GET, RequestMethod.POST })
	public ResponseEntity<CockpitRestResponse<CockpitRestDefault>> getFormData(@PathVariable("entity") String entity, @PathVariable("objId") String objId,
			@RequestParam Map<String, String> params, @RequestBody(required = false) String body) {
		IBASE_Object instance = classManager.getObjectById(entity, objId, true);
		if (instance == null) {
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}
		String requestBody = StringUtils.isNotBlank(body) ? body : GsonCockpit.createDefault().toJson(params);
		String prefix = StringUtils.substringBefore(Hibernate.getClass(instance).getSimpleName(), "_");
		for (Map.Entry<String, ICockpitFormDataSupport> bean : AppContext.getAvailableBeansOfType(ICockpitFormDataSupport.class).entrySet()) {
			if (!StringUtils.equalsIgnoreCase(StringUtils.substringBefore(bean.getKey(), "_"), prefix)) {
				continue;
			}
			if (!bean.getValue().isAccessAllowed(instance, requestBody)) {
				return new ResponseEntity<>(HttpStatus.FORBIDDEN);
			}
			IBASE_Object data = bean.getValue().getFormDataInstance(instance, requestBody);
			if (data != null) {
				if (!persistence.accessGranted(data, AccessFor.READ)) {
					return new ResponseEntity<>(HttpStatus.FORBIDDEN);
				}
				return ResponseEntity.ok(new CockpitRestResponse<>(base_EntityConverter.convert(data, null, CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST)));
			}
		}
		return new ResponseEntity<>(HttpStatus.NOT_FOUND);
	}
}

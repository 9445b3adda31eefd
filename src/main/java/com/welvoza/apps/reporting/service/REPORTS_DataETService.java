/*
 * Builds Camunda-modeler element templates for service tasks from REPORTS_Service records, and
 * runs a service when its form is submitted. getElementTemplates loads the services through
 * getServices and turns each one into a template. Each template gets hidden properties for the
 * name, the delegate expression and the service key, plus one editable input parameter for each
 * property of the service's form, which comes from getForm. Finished lists go into a
 * per-client-domain cache that onApplicationEvent invalidates. submitForm hands off to runService,
 * which keys the submitted values by item identifier, executes the service's "eval" through
 * REPORTS_ReportService and marks failure from the result text. Both caches are built lazily by
 * their getters.
 */
package com.welvoza.apps.reporting.service;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.api.service.CockpitFormsService;
import com.welvoza.server.core.domain.module_1_1.reports.reports_service.REPORTS_Service;
import com.welvoza.server.core.event.module_1_1.reports.reports_clearelementtemplatecache.REPORTS_ClearElementTemplateCacheEvent;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_service.IREPORTS_Service;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.elementtemplate.ICockpitServiceSupport;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementConstraint;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateBinding;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateChoice;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateIcon;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateProperty;
import com.welvoza.server.core.facade.forms.ICockpitFormSupport;
import com.welvoza.server.core.repository.module_1_1.reports.reports_service.REPORTS_ServiceRepository;
import com.welvoza.server.core.service.base.CockpitBPMNElementTemplateBase;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitCacheEntry;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.communication.facade.data.CockpitAttrValue;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.ClassUtils;
import io.promind.utils.DateUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * This service retrieves eval definition from the database (Eval) and provides them for use in
 * element templates of camunda modeler.
 *
 */
@Service("reports_DataETService")
public class REPORTS_DataETService
        extends CockpitBPMNElementTemplateBase
        implements ICockpitFormSupport, ICockpitProcessElementTemplate, ICockpitServiceSupport,
        ApplicationListener<REPORTS_ClearElementTemplateCacheEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(REPORTS_DataETService.class);

    @Autowired
    private BeanUtils beanUtils;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private CockpitFormsService cockpitFormService;

    @Autowired
    private REPORTS_ServiceRepository rEPORTS_ServiceRepository;

    @Autowired
    private REPORTS_ReportService reports_ReportService;

    @Autowired
    private AppCache appCache;

    /**
     * Holds built template lists under one key per client domain, made from the client domain
     * code, REPORTS_Service and "DEFAULT". The getter creates it on first use and the setter can
     * replace it.
     */
    private Cache<String, List<ProcessDesignerElementTemplate>> elementTemplateCache;
    /**
     * Holds loaded forms keyed by object id, each wrapped with the time it was added.
     */
    private Cache<String, CockpitCacheEntry<CockpitForm>>       cockpitFormCache;

    /**
     * Drops only the current client domain's template list. The key must be built exactly as in
     * getElementTemplates, or the invalidation misses the stored entry.
     */
    @Override
    public void onApplicationEvent(REPORTS_ClearElementTemplateCacheEvent event) {
        String cacheKey = appCache.getCacheIdentifier(userContext.getClientDomainCode(), REPORTS_Service.class, "DEFAULT");
        getElementTemplateCache().invalidate(cacheKey);
    }

    @Override
    public List<ProcessDesignerElementTemplate> getElementTemplates(final PROCESS_LevelGroup levelGroup) {
        String cacheKey = appCache.getCacheIdentifier(userContext.getClientDomainCode(), REPORTS_Service.class, "DEFAULT");
        getElementTemplateCache().invalidate(cacheKey);   // always clear this cache
        // Because the key was invalidated just above, this lookup normally finds nothing, so the
        // list is rebuilt on each call.
        List<ProcessDesignerElementTemplate> processDesignEntries = getElementTemplateCache().getIfPresent(cacheKey);
        if (processDesignEntries == null) {
            processDesignEntries = Lists.newArrayList();
            Stopwatch sw = StopWatchUtils.start();
            // Collects names already used in this build so that a repeated name can be made unique
            // further down.
            List<String> elementTemplateNames = Lists.newArrayList();

            boolean useAllowed = false; // service task permission check is disabled

            // Returns every service, unfiltered; all filtering of which services get a template
            // happens in the loop below.
            List<REPORTS_Service> serviceList = getServices();

            StopWatchUtils.check(sw, LOGGER, "0", 50L, "Service request took too long");
            int serviceCount = 0;
            for (REPORTS_Service serviceInstance : serviceList) {
                serviceCount++;
                // Resetting the stopwatch for each service makes the later checks time that
                // service alone, not the running total.
                sw.reset().start();
                // With useAllowed false this condition never holds, so getAllowServiceTask has no
                // effect on which services are listed.
                if (useAllowed && !Boolean.TRUE.equals(serviceInstance.getAllowServiceTask())) {
                    continue;        // skip entries, not allowed in general and not in groups
                }
                // Any service whose eval text contains "params[", in any letter case, gets no
                // template.
                if (StringUtils.containsIgnoreCase(serviceInstance.getEval(), "params[")) {
                    LOGGER.debug("Skip {} as eval contains intent request (params[)", serviceInstance.getObjname());
                    continue;
                }

                // The bean object identifier becomes the template id, and it is also the suffix
                // used when a name is repeated.
                String elementTemplateKey = beanUtils.getObjectIdentifier(serviceInstance);
                ProcessDesignerElementTemplate entry = new ProcessDesignerElementTemplate();
                entry.setId(elementTemplateKey);
                entry.setName(serviceInstance.getSubjectMLString());
                entry.setCockpitId(serviceInstance.getId());
                entry.addAppliesTo("bpmn:ServiceTask");
                entry.setDescription(serviceInstance.getDescriptionMLString());
                entry.setDocumentationRef(serviceInstance.getDocumentationUrl());
                // An icon object is attached only when the service has a primary image.
                if (serviceInstance.getPrimaryImage() != null) {
                    ProcessDesignerElementTemplateIcon icon = new ProcessDesignerElementTemplateIcon();
                    icon.setContents(null);
                    entry.setIconContent(icon);
                }
                // The "props" group receives every form-derived input property (see
                // setGroup("props") below); the "exec" group is labelled Execution.
                entry.addGroup("props", serviceInstance.getSubjectMLString());
                entry.addGroup("exec", "Execution");
                // Example: if two services are both named "Sales", the first keeps "Sales" and the
                // second becomes "Sales (<its id>)". The suffixed name is not added to the list,
                // so a third "Sales" is suffixed with its own id.
                if (elementTemplateNames.contains(entry.getName())) {
                    entry.setName(entry.getName() + " (" + entry.getId() + ")");
                } else {
                    elementTemplateNames.add(entry.getName());
                }

                // standard properties
                ProcessDesignerElementTemplateProperty prop = entry.addProperties();
                prop.setEditable(false);
                prop.setLabel("Name");
                prop.setType("Hidden");
                // Uses entry.getName(), so the hidden name property carries any duplicate suffix
                // added above.
                prop.setValue(entry.getName());
                ProcessDesignerElementTemplateBinding propBinding = prop.addBinding();
                propBinding.setType("property");
                propBinding.setName("name");

                prop = entry.addProperties();
                prop.setEditable(false);
                prop.setLabel("Delegate to Call");
                prop.setType("Hidden");
                prop.setValue("#{cockpit}");
                propBinding = prop.addBinding();
                propBinding.setType("property");
                propBinding.setName("camunda:delegateExpression");

                prop = entry.addProperties();
                prop.setEditable(false);
                prop.setLabel("Service Key");
                prop.setType("Hidden");
                prop.setValue(serviceInstance.getObjexternalkey());
                propBinding = prop.addBinding();
                propBinding.setType("camunda:inputParameter");
                propBinding.setName("serviceKey");

                // input variables
                CockpitForm form = getForm(serviceInstance, true);
                StopWatchUtils.check(sw, LOGGER, "1." + serviceCount + ".FORMREQUEST", 50L, "Form Request");
                if (form != null) {
                    // Each form property becomes an editable input parameter named by its item
                    // identifier. runService uses the same identifier as the key for submitted
                    // values.
                    for (CockpitFormProperty formProperty : form.getFormProperties()) {
                        prop = entry.addProperties();
                        prop.setEditable(true);
                        prop.setLabel(formProperty.getName());
                        prop.setDescription(formProperty.getTooltip());
                        ProcessDesignerElementConstraint constraint = prop.addConstraints();
                        // A required form field becomes a notEmpty constraint in the modeler.
                        constraint.setNotEmpty(formProperty.isRequired());
                        prop.setType("string"); // Default
                        // Allowed values take priority over the control name. A non-empty list
                        // produces a Dropdown with one choice per value, showing the value's name
                        // and storing its key.
                        if (formProperty.getAllowedValues() != null && !formProperty.getAllowedValues().isEmpty()) {
                            prop.setType("Dropdown");
                            // set dropdown choice elements
                            for (CockpitAttrValue allowedValue : formProperty.getAllowedValues()) {
                                ProcessDesignerElementTemplateChoice choice = new ProcessDesignerElementTemplateChoice();
                                choice.setName(allowedValue.getName());
                                choice.setValue(allowedValue.getKey());
                                prop.addChoice(choice);
                            }
                        } else {
                            // Maps the control name case-insensitively. For example, "Boolean"
                            // becomes "boolean" and "KeyValue" becomes "text"; "timestamp" and any
                            // unlisted control become "string".
                            switch (formProperty.getControlName().toLowerCase()) {
                                case "string":
                                case "staticcontent":
                                case "boolean":
                                case "text":
                                    prop.setType(formProperty.getControlName().toLowerCase());
                                    break;
                                case "keyvalue":
                                    prop.setType("text");
                                    break;
                                case "timestamp":
                                default:
                                    prop.setType("string"); // other control types fall back to string
                                    break;
                            }
                        }
                        prop.setGroup("props");
                        propBinding = prop.addBinding();
                        propBinding.setType("camunda:inputParameter");
                        propBinding.setName(formProperty.getItemIdentifier());
                    }
                } else {
                    // A service without a form still gets a template, holding only the three
                    // hidden standard properties.
                    LOGGER.warn("Service {} does not have form assignment", serviceInstance.getObjname());
                }

                processDesignEntries.add(entry);
                StopWatchUtils.check(sw, LOGGER, "1." + serviceCount + ".DONE", 50L, "Adding report");
            }
            // An empty result is not cached.
            if (processDesignEntries.size() > 0) {
                getElementTemplateCache().put(cacheKey, processDesignEntries);
            }
        }

        return processDesignEntries;
    }

    /**
     * Requests all services
     *
     * @return
     */
    public List<REPORTS_Service> getServices() {
        return rEPORTS_ServiceRepository.find(AccessFor.FIND_INTERNAL);
    }

    /**
     * Request service by external key
     *
     * @return
     */
    public IREPORTS_Service getService(String serviceKey) {
        // The instance is returned even when it is null or has no base form. Those cases only
        // record error REPORTS0000003 or REPORTS0000004 with the key, so callers must check for
        // null themselves.
        REPORTS_Service serviceInstance = rEPORTS_ServiceRepository.getByExternalKey(serviceKey, AccessFor.FIND_INTERNAL);
        if (serviceInstance == null) {
            CockpitLogging.addError("REPORTS0000003", new String[]{serviceKey});
        } else if (serviceInstance.getBaseForm() == null) {
            CockpitLogging.addError("REPORTS0000004", new String[]{serviceKey});
        }
        return serviceInstance;
    }

    /**
     * Loads the form with field expressions evaluated.
     */
    @Override
    public CockpitForm getForm(IBASE_Object instance) {
        return getForm(instance, false);
    }

    /**
     * signalOrActionId is not used; this behaves exactly like getForm(instance).
     */
    @Override
    public CockpitForm getForm(IBASE_Object instance, String signalOrActionId) {
        return getForm(instance, false);
    }

    @Override
    public CockpitForm getForm(IBASE_Object instance, boolean skipFormFieldExpressionEvaluation) {
        CockpitCacheEntry<CockpitForm> cachedForm = getCockpitFormCache().getIfPresent(instance.getId());
        // cache lookup is disabled: the form is always loaded again
        cachedForm = null;
        // A cached form would be reused only if the instance was last modified before the entry
        // was added. With cachedForm null at this point, the form is loaded fresh.
        if (cachedForm == null || !DateUtils.isBeforeDate(instance.getObjlastmodified(), cachedForm.getAdded())) {
            Stopwatch sw = StopWatchUtils.start();
            CockpitForm form = cockpitFormService.getForm(instance, skipFormFieldExpressionEvaluation);
            cachedForm = new CockpitCacheEntry<>();
            cachedForm.setAdded(DateUtils.now());
            cachedForm.setObject(form);
            // The fresh form is still stored under the instance id, stamped with the current time.
            getCockpitFormCache().put(instance.getId(), cachedForm);
            StopWatchUtils.check(sw, LOGGER, "form", 80L, "Form for " + instance.getObjname() + " took too long");
            return form;
        } else {
            return cachedForm.getObject();
        }
    }

    /**
     * signalOrActionId is not used; the service runs with no params and no test profile.
     */
    @Override
    public CockpitRestResponse<Object> submitForm(IBASE_Object instance, String signalOrActionId, Map<CockpitFormProperty, Object> variables) {
        return runService(instance, variables);
    }

    @Override
    public CockpitRestResponse<Object> submitForm(IBASE_Object instance, String signalOrActionId, Map<CockpitFormProperty, Object> variables, Map<String, String> params, String testProfileKey) {
        return runService(instance, variables, params, testProfileKey);
    }

    /**
     * The params map and test profile key are both passed as null.
     */
    public CockpitRestResponse<Object> runService(IBASE_Object instance, Map<CockpitFormProperty, Object> variables) {
        return runService(instance, variables, null, null);
    }

    @Transactional()
    public CockpitRestResponse<Object> runService(IBASE_Object serviceInstance, Map<CockpitFormProperty, Object> controlValueMap, Map<String, String> paramsMap, String testProfileKey) {
        CockpitRestResponse<Object> result = new CockpitRestResponse<>();
        Map<String, Object> dataMap = Maps.newHashMap();
        for (Map.Entry<CockpitFormProperty, Object> controlValue : controlValueMap.entrySet()) {
            dataMap.put(controlValue.getKey().getItemIdentifier(), controlValue.getValue());
        }

        // The eval result is not returned by executeService. It is read back from the instance
        // below through its evalEvalResult getter.
        reports_ReportService.executeService(serviceInstance, "eval", dataMap, paramsMap);
        Object evalResult = ClassUtils.invokeGetterMethod(serviceInstance, "evalEvalResult");
        // When there is no result, the response carries no result object and keeps its default
        // success flag.
        if (evalResult != null) {
            String evalResultString = evalResult.toString();
            result.setResult(evalResult);

            // handle errors from service
            if (StringUtils.contains(evalResultString, "status text : Failure")) {
                result.setSuccess(false);
                LOGGER.warn("Success = false: Service result: " + evalResultString);
            }
        }
        return result;
    }

    /**
     * Creates an unbounded Guava cache with no expiry on first access.
     */
    public Cache<String, CockpitCacheEntry<CockpitForm>> getCockpitFormCache() {
        if (cockpitFormCache == null) {
            cockpitFormCache = CacheBuilder.newBuilder().build();
        }
        return cockpitFormCache;
    }

    public void setCockpitFormCache(Cache<String, CockpitCacheEntry<CockpitForm>> cockpitFormCache) {
        this.cockpitFormCache = cockpitFormCache;
    }

    /**
     * Built lazily in the same way as the form cache, so onApplicationEvent and
     * getElementTemplates both work before any setter call.
     */
    public Cache<String, List<ProcessDesignerElementTemplate>> getElementTemplateCache() {
        if (elementTemplateCache == null) {
            elementTemplateCache = CacheBuilder.newBuilder().build();
        }

        return this.elementTemplateCache;
    }

    public void setElementTemplateCache(Cache<String, List<ProcessDesignerElementTemplate>> elementTemplateCache) {
        this.elementTemplateCache = elementTemplateCache;
    }
}

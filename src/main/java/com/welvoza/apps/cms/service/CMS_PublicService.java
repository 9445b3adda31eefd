/*
 * Exposes CMS helpers to server-side callers outside the REST layer.
 * getFormActionsAsButtonLinksJson resolves an object, finds its active monitoring task through
 * CockpitRestDefaultUtils, loads that task's form from the task service, and turns each form
 * action except save and apply into a button link returned as JSON. The two renderTemplateAsHtml
 * overloads delegate to CMS_Service.render and fall back to an empty string on failure, optionally
 * wrapping the HTML as a JSON string value. Because @Transactional is set at class level, each
 * public method runs inside a Spring transaction.
 */
package com.welvoza.apps.cms.service;

import com.welvoza.aps.taskmanagement.facade.ITASK_TaskService;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithattachmentsandform.IBASE_ObjectMLWithAttachmentsAndForm;
import com.welvoza.server.core.facade.search.CockpitMonitoringTaskResult;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.cms.CockpitButtonLink;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.JsonUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("cms_PublicService")
@Transactional
public class CMS_PublicService extends CockpitPublicServiceBase {

    private static final long serialVersionUID = 1L;

    @Autowired
    private CMS_Service cms_Service;
    @Autowired
    private ClassManager classManager;
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;
    @Autowired
    private ITASK_TaskService task_Service;

    @Override
    public Help getHelp() {
        // No help content is provided for this service.
        return null;
    }

    /**
     * Builds JSON for button links, one per actionable form action of the object's active
     * monitoring task; any missing step (unknown object, object without form support, no active
     * task, no form or no actions) leaves the list empty rather than raising an error.
     */
    public String getFormActionsAsButtonLinksJson(final Object objIdInput, final String baseUrl) {
        List<CockpitButtonLink> buttonLinks = Lists.newArrayList();

        IBASE_Object instance = classManager.getObject(objIdInput);
        if (instance != null && instance instanceof IBASE_ObjectMLWithAttachmentsAndForm) {
            IBASE_ObjectMLWithAttachmentsAndForm formInstance = (IBASE_ObjectMLWithAttachmentsAndForm) instance;
            final CockpitMonitoringTaskResult monitoringTask = cockpitRestDefaultUtils.getMonitoringTask(formInstance, null);
            if (monitoringTask != null && monitoringTask.getActiveMonitoringTask() != null) {
                final CockpitForm form = task_Service.getTaskForm(monitoringTask.getActiveMonitoringTask());
                if (form != null && form.getFormActions() != null) {
                    for (CockpitFormAction formAction : form.getFormActions()) {
                        // The comparison ignores case, so "Save" or "APPLY" are also skipped, and
                        // these actions get no link.
                        if (StringUtils.equalsAnyIgnoreCase(formAction.getItemIdentifier(), "save", "apply")) {
                            continue;
                        } else {
                            CockpitButtonLink buttonLink = new CockpitButtonLink();
                            buttonLink.setTitle(formAction.getName());
                            // The target is baseUrl followed by the task id, an underscore and the
                            // action identifier; for example baseUrl "/task/" with task id 42 and
                            // action "approve" gives "/task/42_approve", so baseUrl must carry its
                            // own trailing separator.
                            buttonLink.setTargetUri(baseUrl + monitoringTask.getActiveMonitoringTask().getId() + "_" + formAction.getItemIdentifier());
                            buttonLinks.add(buttonLink);
                        }
                    }
                }
            }
        }

        return JsonUtils.toJson(buttonLinks, true);
    }

    /**
     * Renders a page or template as html.
     * An empty hash map is handed over as data params.
     *
     * @param pageKey    key of the page to be rendered
     * @param templateId id of the template to be rendered
     * @param jsonEncode whether the result is returned as json string value
     * @return rendered data
     */
    public String renderTemplateAsHtml(String pageKey, String templateId, final boolean jsonEncode) {

        final Map<String, Object> dataParams = Maps.newHashMap();

        return renderTemplateAsHtml(pageKey, templateId, dataParams, jsonEncode);
    }

    public String renderTemplateAsHtml(String pageKey, String templateId, final Map<String, Object> dataParams, boolean jsonEncode) {
        String html = "";
        // Unlike the REST endpoint, no servlet request is handed to render here.
        CockpitRestResponse<String> pageResponse = this.cms_Service.render(pageKey, templateId, dataParams, null);

        // A null or unsuccessful response keeps html empty instead of propagating an error.
        if ((pageResponse != null) && pageResponse.isSuccess()) {
            html = pageResponse.getResult();
        }

        if (jsonEncode) {
            return JsonUtils.getStringAsJsonValue(html);
        } else {
            return html;
        }
    }
}

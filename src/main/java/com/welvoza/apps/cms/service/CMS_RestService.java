/*
 * Publishes the CMS over REST under /rest/cmsapp: loading a page by type and key, rendering a page
 * or template as HTML from posted data, and fetching a page block's form. Each handler delegates
 * to CMS_Service and starts from a 403 FORBIDDEN response, which is replaced by 200 OK only when
 * the service reports success, so any failure reaches the client as 403 with no body. The page and
 * HTML handlers bracket their work with UserEventLoggingQueue activity entries, opening one before
 * the service call and closing it with the service result afterwards.
 */
package com.welvoza.apps.cms.service;

import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.cms.CockpitCmsPage;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/rest/cmsapp")
public class CMS_RestService extends CockpitRestServerBase {

    /**
     * default serial version uid
     */
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(CMS_RestService.class);

    @Autowired
    private CMS_Service cms_Service;
    @Autowired
    private UserEventLoggingQueue userEventLoggingQueue;

    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * This is a POST so that a JSON search body can accompany the request; filterPageBlockId,
     * forceRefresh and dev are optional and are passed through unchanged, possibly as null.
     */
    @RequestMapping(value = "/page/{pageType}/{pageKey}", method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<CockpitCmsPage>> getPage(HttpServletRequest request, @PathVariable String pageType, @PathVariable String pageKey, @RequestParam(required = false) String filterPageBlockId, @RequestParam(required = false) Boolean forceRefresh, @RequestParam(required = false) Boolean dev, @RequestBody(required = false) String body) {
        Stopwatch sw = Stopwatch.createStarted();
        ResponseEntity<CockpitRestResponse<CockpitCmsPage>> response = new ResponseEntity<CockpitRestResponse<CockpitCmsPage>>(HttpStatus.FORBIDDEN);
        // Opens a trace-level activity entry that logActivityEnd below closes with the outcome.
        ILogEntry logEntry = userEventLoggingQueue.logActivity("CMS000001_GETPAGE", LogLevel.TRACE, pageType, pageKey);
        logEntry.setTimestamp(DateUtils.now());
        String searchBody = null;
        // Only a body that JsonUtils accepts as JSON is forwarded as search criteria; anything
        // else, including no body, is passed as null.
        if (JsonUtils.isJson(body)) {
            searchBody = body;
        }

        CockpitRestResponse<CockpitCmsPage> pageResponse = this.cms_Service.getPage(pageType, pageKey, searchBody, filterPageBlockId, forceRefresh, dev, request);

        if (pageResponse.isSuccess()) {
            response = new ResponseEntity<CockpitRestResponse<CockpitCmsPage>>(pageResponse, HttpStatus.OK);
        } else {
            LOGGER.warn("Page {} with key {} not found - Body: {}", pageType, pageKey, body);
        }

        // Hands the elapsed stopwatch time to StopWatchUtils with a limit and a slow-load message;
        // this check runs whether or not the page was found.
        StopWatchUtils.check(sw, LOGGER, "1", 50L, "Page " + pageType + "::" + pageKey + " loading took too long");
        // The activity entry is labelled pageType/pageKey, for example "article/home", and
        // receives the service response as its outcome.
        userEventLoggingQueue.logActivityEnd(logEntry, pageResponse, pageType + "/" + pageKey, null, null);

        return response;
    }

    /**
     * Renders a page or template as html.
     * The request body is used as data params; if it cannot be processed, an empty hash map is handed over.
     *
     * @param pageKey    key of the page to be rendered
     * @param templateId id of the template to be rendered
     * @return rendered data
     */
    @RequestMapping(value = "/html/{pageKey}/{templateId}", method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<String>> getPageRendered(HttpServletRequest request, @PathVariable String pageKey, @PathVariable String templateId, @RequestBody(required = false) String body) {

        ResponseEntity<CockpitRestResponse<String>> response = new ResponseEntity<CockpitRestResponse<String>>(HttpStatus.FORBIDDEN);
        // Logged under the same activity code as getPage, with pageKey and templateId as its
        // details.
        ILogEntry logEntry = userEventLoggingQueue.logActivity("CMS000001_GETPAGE", LogLevel.TRACE, pageKey, templateId);
        logEntry.setTimestamp(DateUtils.now());
        Map<String, Object> dataParams = Maps.newHashMap();

        // If processBodySingle throws, the exception is ignored and rendering proceeds with the
        // empty map created above.
        try {
            dataParams = CockpitRestUtils.processBodySingle(body);
        } catch (Exception e) {
            // body could not be processed; continue with empty data params
        }

        // Unlike CMS_PublicService, this passes the servlet request to render.
        CockpitRestResponse<String> pageResponse = this.cms_Service.render(pageKey, templateId, dataParams, request);

        if (pageResponse.isSuccess()) {
            response = new ResponseEntity<CockpitRestResponse<String>>(pageResponse, HttpStatus.OK);
        } else {
            LOGGER.warn("Page with key {} not found - Body: {}", pageKey, body);
        }

        // Unlike getPage, no stopwatch timing is checked here.
        userEventLoggingQueue.logActivityEnd(logEntry, pageResponse, pageKey + "/" + templateId, null, null);

        return response;
    }

    /**
     * A read-only GET with no activity logging; the form comes straight from
     * CMS_Service.getPageBlockForm.
     */
    @RequestMapping(value = "/pageblock/{pageBlockKey}/form", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitForm>> getPageBlockForm(HttpServletRequest request, @PathVariable String pageBlockKey) {
        ResponseEntity<CockpitRestResponse<CockpitForm>> response = new ResponseEntity<CockpitRestResponse<CockpitForm>>(HttpStatus.FORBIDDEN);

        CockpitRestResponse<CockpitForm> pageResponse = this.cms_Service.getPageBlockForm(pageBlockKey);

        if (pageResponse.isSuccess()) {
            response = new ResponseEntity<CockpitRestResponse<CockpitForm>>(pageResponse, HttpStatus.OK);
        } else {
            LOGGER.warn("Page block type form {} not found", pageBlockKey);
        }

        return response;
    }
}

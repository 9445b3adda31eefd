/*
 * Turns stored simple-report templates into downloadable files. A template is found by its
 * external key, and its eval text is run through ExpressionEvaluationService with a context map
 * holding "data" (the instance list) and, for a single instance, "source". The result goes as
 * creole to the DocumentWriter chosen by the template's output format, and writer.save() returns
 * the file location. handleDownload serves the ICockpitDownload path, and downloadRenderedReport
 * stores the path through setFinalFilePath. The final file name and the injected writers are state
 * shared on the service instance, so each set-name, init, add and save sequence runs inside
 * synchronized(this).
 */
package com.welvoza.apps.reporting.service;

import com.welvoza.adapter.excel.writer.EXCEL_Writer;
import com.welvoza.adapter.html.HTML_Writer;
import com.welvoza.adapter.markup.md.writer.MD_Writer;
import com.welvoza.adapter.pdf.writer.PDF_Writer;
import com.welvoza.adapter.word.WORD_Writer;
import com.welvoza.adapter.writer.DocumentWriter;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.ICockpitDownload;
import com.welvoza.server.core.domain.module_1_1.reports.reports_simplereport.REPORTS_SimpleReport;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_outputformat.REPORTS_OutputFormat;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass;
import com.welvoza.server.core.repository.module_1_1.reports.reports_simplereport.REPORTS_SimpleReportRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.dto.SearchParameters;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.ClassUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Both createReport variants set the final file name on this instance and read it back with
 * getFinalFileName. The lock on this keeps a concurrent call on the same instance from changing
 * the name between setFinalFileName, writer.init and writer.save.
 */
@Service("reports_ReportService")
@Transactional
public class REPORTS_ReportService extends CockpitServiceBase implements ICockpitDownload {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(REPORTS_ReportService.class);

    /**
     * Finds templates by id, by external key, by the named query in getSimpleReports and by the
     * example object in createReport.
     */
    @Autowired
    private REPORTS_SimpleReportRepository rEPORTS_SimpleReportRepository;

    /**
     * Gives the client domain that scopes the report query and the temp folder used for the DEBUG
     * creole dump.
     */
    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private ClassManager classManager;

    /**
     * createReport checks this for null before evaluating and leaves the creole unevaluated if it
     * is missing; executeService calls it without that check.
     */
    @Autowired
    private ExpressionEvaluationService expressionEvaluationService;

    /**
     * The five writers below cover every output format; createReport maps HTML, TEXT and JSON to
     * the HTML writer and the other formats to a writer of their own.
     */
    @Autowired
    private MD_Writer md_Writer;

    @Autowired
    private PDF_Writer pdf_Writer;

    @Autowired
    private EXCEL_Writer excel_Writer;

    @Autowired
    private WORD_Writer word_Writer;

    @Autowired
    private HTML_Writer html_Writer;

    /**
     * Renders the simple report with the given id for download; for an object's report action (the
     * report's external key as reportExternalKey of the payload) the object with that report
     * 
     * @param entity The entity of the report, else of the object
     * @param objId  The id of the simple report, else of the object
     * @return CockpitHttpResponse
     */
    @Override
    public CockpitHttpResponse<Map<String, String>> handleDownload(String entity, String objId, String actionName, Map<String, Object> contextParams) {
        REPORTS_SimpleReport simpleReport = null;
        CockpitHttpResponse<Map<String, String>> response = new CockpitHttpResponse<>();
        // reportKey is read only when contextParams has a "params" entry that is a Map. For
        // example, params {reportExternalKey: "R1"} gives "R1" and switches to object mode, where
        // objId names an object. Otherwise reportKey is null and objId is the report's own id.
        Object reportKey = contextParams != null && contextParams.get("params") instanceof Map ? ((Map<?, ?>) contextParams.get("params")).get("reportExternalKey") : null;
        if (StringUtils.isNotBlank(objId)) {
            // The object is loaded only in object mode; in report mode instance stays null and no
            // object lookup is made.
            IBASE_Object instance = reportKey != null ? classManager.getObjectById(entity, objId, true) : null;
            // In report mode the template comes from getById(objId). In object mode it comes from
            // the external key, but only if the object was found, so a missing object ends in the
            // "No record found" warning.
            simpleReport = reportKey == null ? rEPORTS_SimpleReportRepository.getById(objId)
                    : instance != null ? rEPORTS_SimpleReportRepository.getByExternalKey(reportKey.toString()) : null;
            if (simpleReport != null) {
                try {
                    List<ISYSTEM_ObjectClass> passedInInstanceList = Lists.newArrayList();
                    if (instance != null) {
                        passedInInstanceList.add(instance);
                    }
                    // The report is looked up again by its external key; without an object an
                    // empty instance list is passed, so the template gets an empty "data" list and no "source".
                    String absoluteFileLocation = createReport(passedInInstanceList, simpleReport.getObjexternalkey(), contextParams);
                    Map<String, String> resultMap = Maps.newHashMap();
                    resultMap.put("absolutefilelocation", absoluteFileLocation);
                    resultMap.put("filename", simpleReport.getTargetFileName());
                    // The empty response made at the start is returned unchanged when the id is
                    // blank, no template is found or rendering throws; only this line replaces it
                    // with the file location and target file name.
                    response = new CockpitHttpResponse(resultMap);
                } catch (Exception e) {
                    // Only objId is logged, not the exception, so the cause of a failed conversion
                    // is not in this log line.
                    LOGGER.warn("Error converting report: {}", objId);
                }
            } else {
                LOGGER.warn("No record found for id {}", objId);
            }
        } else {
            LOGGER.warn("No id provided for record download");
        }
        return response;
    }

    /**
     * Runs a named query for undeleted templates of the given entity class in the current client
     * domain, then keeps those flagged for the page kinds asked for. A template with forSelect and
     * forEdit both true, with both page flags set, is added once because of the continue. A null
     * flag counts as false, and with both page flags false the list is empty.
     */
    public List<REPORTS_SimpleReport> getSimpleReports(String entityName, boolean isSelectPage, boolean isEditPage) {
        Map<String, Object> parameters = Maps.newHashMap();
        parameters.put("objdeleted", Boolean.FALSE);
        parameters.put("entityClass", entityName);
        parameters.put("currentClientDomain", userContext.getCurrentClientDomain());
        SearchParameters searchParameters = new SearchParameters();
        searchParameters.setNamedQuery("reports_simplereports.reportsforclass");
        searchParameters.setNamedQueryParameters(parameters);
        List<REPORTS_SimpleReport> simpleReportsResultList = rEPORTS_SimpleReportRepository.find(searchParameters);
        List<REPORTS_SimpleReport> reports_SimpleReportList = Lists.newArrayList();
        for (REPORTS_SimpleReport simpleReport : simpleReportsResultList) {
            if (isSelectPage && simpleReport.getForSelect() != null && simpleReport.getForSelect().booleanValue()) {
                reports_SimpleReportList.add(simpleReport);
                continue;
            }
            if (isEditPage && simpleReport.getForEdit() != null && simpleReport.getForEdit().booleanValue()) {
                reports_SimpleReportList.add(simpleReport);
            }
        }
        return reports_SimpleReportList;
    }

    /**
     * Delegates with no context map, so createReport makes a new one holding only "data" and
     * "source".
     */
    public REPORTS_ReportService downloadRenderedReport(IBASE_Object passedInInstance, String reportExternalKey) {
        return downloadRenderedReport(passedInInstance, reportExternalKey, null);
    }

    /**
     * Returns this so callers can chain and read the stored path. On a DocumentException the
     * exception is logged and the final file path is not set by this call.
     */
    public REPORTS_ReportService downloadRenderedReport(IBASE_Object passedInInstance, String reportExternalKey, Map<String, Object> contextParams) {
        try {
            setFinalFilePath(createReport(passedInInstance, reportExternalKey, contextParams));
        } catch (DocumentException e) {
            CockpitLogging.addException(e, this);
        }
        return this;
    }

    /**
     * Wraps the one instance in a list of size one, so the template also gets it as "source".
     */
    public String createReport(ISYSTEM_ObjectClass passedInInstance, String reportExternalKey, Map<String, Object> contextParams) throws DocumentException {
        List<ISYSTEM_ObjectClass> passedInInstanceList = Lists.newArrayList();
        passedInInstanceList.add(passedInInstance);
        return createReport(passedInInstanceList, reportExternalKey, contextParams);
    }

    /**
     * evaluate the service with the given context and given parameters
     * 
     * @param instance instance to use as root
     * @param dataMap  additional parameters to be provided as data
     * @return the evaluated result
     */
    public String executeService(IBASE_Object instance, Map<String, Object> dataMap) {
        return executeService(instance, "eval", dataMap);
    }

    /**
     * evaluate the service with the given context and given parameters
     * 
     * @param instance      instance to use as root
     * @param attributeName the attribute containing the service
     * @param dataMap       additional parameters to be provided as data
     * @return the evaluated result
     */
    public String executeService(IBASE_Object instance, String attributeName, Map<String, Object> dataMap) {
        return executeService(instance, attributeName, dataMap, null);
    }

    /**
     * evaluate the service with the given context and given parameters
     * 
     * @param instance      instance to use as root
     * @param attributeName the attribute containing the service
     * @param dataMap       additional parameters to be provided as data
     * @param paramsMap     additional parameters to be provided as params
     * @return the evaluated result
     */
    public String executeService(IBASE_Object instance, String attributeName, Map<String, Object> dataMap, Map<String, String> paramsMap) {
        // Null maps are replaced with empty ones, so the evaluator always finds both "data" and
        // "params" keys in eventParams.
        Map<String, Object> eventParams = Maps.newHashMap();
        if (dataMap == null) {
            dataMap = Maps.newHashMap();
        }
        if (paramsMap == null) {
            paramsMap = Maps.newHashMap();
        }
        // put in data and params
        eventParams.put("data", dataMap);
        eventParams.put("params", paramsMap);
        // The result object carries the value in a property named after the attribute plus
        // "EvalResult"; for the default attribute "eval" that is evalEvalResult.
        Object result = expressionEvaluationService.evaluate(instance, attributeName, false, eventParams);
        Object evalResult = ClassUtils.invokeGetterMethod(result, attributeName + "EvalResult");
        if (evalResult != null) {
            return evalResult.toString();
        }
        // A missing result gives null to the caller, with an error naming the object, or the
        // attribute when there is no object.
        if (instance != null) {
            LOGGER.error("Expression for " + instance.valueOfObjname() + " did not return a result");
        } else {
            LOGGER.error("Expression for attribute " + attributeName + " did not return a result, as the object is empty");
        }
        return null;
    }

    /**
     * Renders caller-supplied creole instead of a stored template, with the same writer choice and
     * locking as the template variant.
     */
    public String createReport(String reportFormat, String targetFileName, String creoleText, Map<String, Object> contextParams) {
        DocumentWriter writer = null;
        REPORTS_OutputFormat outputFormat = REPORTS_OutputFormat.PDF;
        // valueOf is case-sensitive and throws on null or an unknown name; the empty catch keeps
        // the PDF default. For example, "word" or null renders PDF while "WORD" renders Word.
        try {
            outputFormat = REPORTS_OutputFormat.valueOf(reportFormat);
        } catch (Exception e) {
        }
        switch (outputFormat) {
            case PDF:
                writer = getPdf_Writer();
                break;
            case EXCEL:
                writer = getExcel_Writer();
                break;
            case WORD:
                writer = getWord_Writer();
                break;
            case MD:
                writer = getMd_Writer();
                break;
            case HTML:
            case TEXT: // Text is also rendered by the html writer
            case JSON:
                writer = getHtml_Writer();
                break;
            default:
                break;
        }
        if (writer != null) {
            synchronized (this) {
            setFinalFileName(targetFileName);
            writer.init(getFinalFileName());
            if (contextParams == null) {
                contextParams = Maps.newHashMap();
            }
            if (expressionEvaluationService != null) {
                // The creole is evaluated with no root object, so only the entries of
                // contextParams are available to its expressions.
                creoleText = expressionEvaluationService.evaluateDirect(creoleText, null, contextParams);
            } else {
                LOGGER.warn("Evaluating expressions in creole not performed as stringhandling is empty");
            }
            writer.addCreole(creoleText, contextParams);
            return writer.save();
            }
        }
        // Reached when no writer is set for the chosen format, for example when the matching
        // writer field was set to null.
        return null;
    }

    public String createReport(List<ISYSTEM_ObjectClass> passedInInstanceList, String reportExternalKey, Map<String, Object> contextParams) throws DocumentException {
        REPORTS_SimpleReport reports_SimpleReportExample = new REPORTS_SimpleReport(false);
        reports_SimpleReportExample.setObjexternalkey(reportExternalKey);
        // The template is found by an example object carrying only the external key; several
        // matches only raise warning REPORTS0000001 with the count and the key, and the first
        // match is used.
        List<REPORTS_SimpleReport> reports_SimpleReportList = rEPORTS_SimpleReportRepository.find(reports_SimpleReportExample);
        if (reports_SimpleReportList.size() > 1) {
            CockpitLogging.addWarning("REPORTS0000001", new String[] { String.valueOf(reports_SimpleReportList.size()), reportExternalKey });
        }
        REPORTS_SimpleReport reports_SimpleReportTemplate = !reports_SimpleReportList.isEmpty() ? reports_SimpleReportList.get(0) : null;
        if (reports_SimpleReportTemplate != null) {
            // The template is refreshed through the repository before its file name, format and
            // eval text are read.
            rEPORTS_SimpleReportRepository.refresh(reports_SimpleReportTemplate);
            // A blank target file name falls back to the subject string, so the saved file is
            // named after the subject.
            String targetFileName = StringUtils.isNotBlank(reports_SimpleReportTemplate.getTargetFileName()) ? reports_SimpleReportTemplate.getTargetFileName() : reports_SimpleReportTemplate.getSubjectMLString();
            DocumentWriter writer = null;
            // A template without an output format renders as PDF.
            REPORTS_OutputFormat outputFormat = reports_SimpleReportTemplate.getOutputformat() != null ? reports_SimpleReportTemplate.getOutputformat() : REPORTS_OutputFormat.PDF;
            switch (outputFormat) {
                case PDF:
                    writer = getPdf_Writer();
                    break;
                case EXCEL:
                    writer = getExcel_Writer();
                    break;
                case WORD:
                    writer = getWord_Writer();
                    break;
                case MD:
                    writer = getMd_Writer();
                    break;
                case HTML:
                case TEXT: // Text is also rendered by the html writer
                case JSON:
                    writer = getHtml_Writer();
                    break;
                default:
                    break;
            }
            if (writer != null) {
                synchronized (this) {
                setFinalFileName(targetFileName);
                writer.init(getFinalFileName());
                try {
                    if (contextParams == null) {
                        contextParams = Maps.newHashMap();
                    }
                    // The caller's map is modified in place, so after the call it holds "data" and
                    // possibly "source". A "source" left from an earlier call stays when this list
                    // does not have exactly one element.
                    contextParams.put("data", passedInInstanceList);
                    // a single object is also provided as source
                    if (passedInInstanceList.size() == 1) {
                        contextParams.put("source", passedInInstanceList.get(0));
                    }
                    String creoleText = reports_SimpleReportTemplate.getEval();
                    if (expressionEvaluationService != null) {
                        creoleText = expressionEvaluationService.evaluateDirect(creoleText, null, contextParams);
                    } else {
                        LOGGER.warn("Evaluating expressions in creole not performed as stringhandling is empty");
                    }
                    writer.addCreole(creoleText, contextParams);
                    // At DEBUG audit level the evaluated creole is also written to the client
                    // domain's temp folder as the template's objname plus ".creole", for
                    // inspecting what reached the writer.
                    if (AUDITLOG_LogLevel.DEBUG.equals(reports_SimpleReportTemplate.getAuditloglevel())) {
                        String fileLocation = userContext.getTempFolderForClientDomain();
                        FileUtils.dumpStringToFile(creoleText, fileLocation + reports_SimpleReportTemplate.getObjname() + ".creole");
                    }
                } catch (Exception e) {
                    CockpitLogging.addException(e, passedInInstanceList);
                }
                return writer.save();
                }
            }
        }
        return null;
    }

    /**
     * @return the pdf_Writer
     */
    public PDF_Writer getPdf_Writer() {
        return pdf_Writer;
    }

    /**
     * @param pdf_Writer the pdf_Writer to set
     */
    public void setPdf_Writer(PDF_Writer pdf_Writer) {
        this.pdf_Writer = pdf_Writer;
    }

    /**
     * @return the excel_Writer
     */
    public EXCEL_Writer getExcel_Writer() {
        return excel_Writer;
    }

    /**
     * @param excel_Writer the excel_Writer to set
     */
    public void setExcel_Writer(EXCEL_Writer excel_Writer) {
        this.excel_Writer = excel_Writer;
    }

    /**
     * @return the word_Writer
     */
    public WORD_Writer getWord_Writer() {
        return word_Writer;
    }

    /**
     * @param word_Writer the word_Writer to set
     */
    public void setWord_Writer(WORD_Writer word_Writer) {
        this.word_Writer = word_Writer;
    }

    /**
     * @return the md_Writer
     */
    public MD_Writer getMd_Writer() {
        return md_Writer;
    }

    /**
     * @param md_Writer the md_Writer to set
     */
    public void setMd_Writer(MD_Writer md_Writer) {
        this.md_Writer = md_Writer;
    }

    /**
     * @return the html_Writer
     */
    public HTML_Writer getHtml_Writer() {
        return html_Writer;
    }

    /**
     * @param html_Writer the html_Writer to set
     */
    public void setHtml_Writer(HTML_Writer html_Writer) {
        this.html_Writer = html_Writer;
    }
}

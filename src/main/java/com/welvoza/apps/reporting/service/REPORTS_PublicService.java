/*
 * Exposes report operations as a public service and describes them through bilingual help text.
 * The render methods hand work to REPORTS_ReportService in two ways: a stored report filled with
 * objects from a filter or a single object, or Creole text rendered straight into a format.
 * getReportAsString reads the produced file back as UTF-8 text. The report-builder methods find or
 * create a REPORTS_Report, either by instance id or by id, and append German and English text to
 * it, saving and flushing immediately. Rendering failures are logged and reported as an empty
 * string instead of being thrown.
 */
package com.welvoza.apps.reporting.service;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.reports.reports_report.REPORTS_Report;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass;
import com.welvoza.server.core.facade.expressions.ICockpitPublicService;
import com.welvoza.server.core.repository.module_1_1.reports.reports_report.REPORTS_ReportRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.FileUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class is a generic API to deliver textual content.
 *
 */
@Service("reports_PublicService")
@Transactional
public class REPORTS_PublicService
        extends CockpitPublicServiceBase
        implements IContextHelp, ICockpitPublicService, Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(REPORTS_PublicService.class);

    /**
     * base_FilterService and base_QueryService have the same type. The first is used for filter
     * queries by external key, the second for named queries in getReportForInstanceId.
     */
    @Autowired
    private BASE_QueryService base_FilterService;

    @Autowired
    private REPORTS_ReportService reports_ReportService;

    @Autowired
    private REPORTS_ReportRepository rEPORTS_ReportRepository;

    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private ClassManager classManager;

    @Override
    public Help getHelp() {
        // Builds German and English titles and descriptions, with one customize section holding a
        // single expression snippet.
        Help help = new Help(this.getClass().getSimpleName(),
                "Dokumente (reports => reports)",
                "Stellt Operationen f\u00fcr die Erstellung von Dokumenten bereit",
                "Documents (reports => reports)",
                "Provides operations for creating documents");
        HelpContent content = new HelpContent(HelpContentType.CUSTOMIZE, "Berichte erstellen", "Creole Text als PDF etc. ausgeben", "Create reports", "Convert creole text to PDF etc.");
        help.addContent(content);
        // The snippet's example call matches the three-argument renderReport(format, target file
        // name, Creole text) overload.
        HelpSnippet snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "renderReport", "$reports.renderReport(\"PDF\", \"targetFileName\", \"creoleText\")");
        snippet.setSubjectMLString_de("Konvertiert den Cockpit365 CreoleText in das Ausgabeformat");
        snippet.setSubjectMLString_en("Converts the Cockpit365 Creole text to the output format");
        content.addSnippet(snippet);
        return help;
    }

    /**
     * This method renders the report for the objects returned by the given filter and returns the
     * file location (empty if rendering failed)
     *
     * @param reportExternalKey
     * @param filterExternalKey
     * @return
     */
    public String renderReport(String reportExternalKey, String filterExternalKey) {
        // Starts empty so that a DocumentException leads to an empty string instead of a thrown
        // exception.
        String absoluteFileLocation = "";
        try {
            // Retrieve observable objects (based on current filter conditions) for rendering report
            List<ISYSTEM_ObjectClass> reportData = base_FilterService.queryByExternalKey(filterExternalKey, null);
            absoluteFileLocation = reports_ReportService.createReport(reportData, reportExternalKey, null);
        } catch (DocumentException e) {
            CockpitLogging.addException(e, "Report: " + reportExternalKey + " - Filter: " + filterExternalKey);
        }
        return absoluteFileLocation;
    }

    /**
     * This method renders the Cockpit 365 Creole Text in the given format and returns the path of the created file
     *
     * @param reportFormat
     * @param targetFileName
     * @param creoleText
     * @return
     */
    public String renderReport(String reportFormat, String targetFileName, String creoleText) {
        // Renders without context parameters.
        return renderReport(reportFormat, targetFileName, creoleText, null);
    }

    /**
     * This method renders the Cockpit 365 Creole Text in the given format and returns the path of the created file
     *
     * @param reportFormat
     * @param targetFileName
     * @param creoleText
     * @param contextParams
     * @return
     */
    public String renderReport(String reportFormat, String targetFileName, String creoleText, Map<String, Object> contextParams) {
        // Passes straight through to REPORTS_ReportService; no exceptions are caught here.
        return reports_ReportService.createReport(reportFormat, targetFileName, creoleText, contextParams);
    }

    /**
     * This method renders the report for the given object and returns the content of the created file
     * (empty if nothing could be read)
     *
     * @param reportExternalKey
     * @param objid
     * @return
     */
    public String getReportAsString(String reportExternalKey, String objid) {
        // The list holds just the one object looked up by objid.
        List<ISYSTEM_ObjectClass> reportData = Lists.newArrayList();
        String reportResult = "";
        // A blank objid renders nothing and returns an empty string.
        if (StringUtils.isNotBlank(objid)) {
            try {
                IBASE_Object instance = classManager.getObjectById(objid, false);
                reportData.add(instance);
                String absoluteFileLocation = reports_ReportService.createReport(reportData, reportExternalKey, null);
                if (StringUtils.isNotBlank(absoluteFileLocation)) {
                    File reportFile = new File(absoluteFileLocation);
                    // If the file is missing or cannot be read, the result stays empty; an
                    // IOException only prints its stack trace.
                    if (reportFile.exists()) {
                        try {
                            // The whole file is returned as one string decoded as UTF-8.
                            reportResult = FileUtils.readFileToString(reportFile, Charset.forName("UTF-8"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    LOGGER.warn("No absolute file location was returned for report {}", reportExternalKey);
                }
            } catch (DocumentException e) {
                CockpitLogging.addException(e, "Report: " + reportExternalKey + " - Object: " + objid);
            }
        } else {
            LOGGER.warn("getReportAsString was called with empty objid");
        }
        return reportResult;
    }

    /**********************/
    /* REPORTBUILDER API  */
    /**********************/

    /**
     * Create a new report unless one already exists for the given forInstanceId
     *
     * @param summary
     * @param description
     * @param forInstanceId
     * @return
     */
    public CockpitRestResponse<String> createReport(String summary, String description, String forInstanceId) {
        // A blank forInstanceId makes getReportForInstanceId return null, so a new report is
        // created on every such call.
        String reortObjId = null;
        REPORTS_Report report = getReportForInstanceId(forInstanceId);
        if (report == null) {
            // Summary and description fill only the German fields, and only when the report is
            // created. An existing report keeps its text, and these arguments are ignored.
            report = rEPORTS_ReportRepository.getNewWithDefaults();
            report.setSubjectMLString_de(summary);
            report.setDescriptionMLString_de(description);
            report.setForInstanceId(forInstanceId);
            // Flushing pushes the new record to the database before its id is read and returned.
            rEPORTS_ReportRepository.save(report);
            rEPORTS_ReportRepository.flush();
        }
        reortObjId = report.getId();

        return new CockpitRestResponse(reortObjId);
    }

    /**
     * Appends the given data to the report. Creates the report if not done already
     */
    public CockpitRestResponse<String> appendDataToReport(String reportId, String appendToReport_DE, String appendToReport_EN) {
        // A blank or unknown reportId makes a new report from defaults. That new report is saved
        // only if some text is appended.
        REPORTS_Report report = null;
        String reortObjId = null;
        if (StringUtils.isNotBlank(reportId)) {
            report = rEPORTS_ReportRepository.getById(reportId);
        }
        if (report == null) {
            report = rEPORTS_ReportRepository.getNewWithDefaults();
        }
        if (report != null) {
            boolean reportModified = false;
            // Each language is appended on its own. Example: existing German data "A" plus "B"
            // becomes "A\nB", while empty existing data plus "B" becomes just "B".
            if (StringUtils.isNotBlank(appendToReport_DE)) {
                StringBuilder reportData = new StringBuilder();
                if (StringUtils.isNotBlank(report.getReportData_de())) {
                    reportData.append(report.getReportData_de());
                    reportData.append("\n");
                }
                reportData.append(appendToReport_DE);
                report.setReportData_de(reportData.toString());
                reportModified = true;
            }
            if (StringUtils.isNotBlank(appendToReport_EN)) {
                StringBuilder reportData = new StringBuilder();
                if (StringUtils.isNotBlank(report.getReportData_en())) {
                    reportData.append(report.getReportData_en());
                    reportData.append("\n");
                }
                reportData.append(appendToReport_EN);
                report.setReportData_en(reportData.toString());
                reportModified = true;
            }
            // Nothing is saved when both texts are blank.
            if (reportModified) {
                rEPORTS_ReportRepository.save(report);
                rEPORTS_ReportRepository.flush();
            }
            if (report != null) {
                reortObjId = report.getId();
            }
        }
        return new CockpitRestResponse(reortObjId);
    }

    /**
     * Lookup report for given instanceId
     *
     * @param forInstanceId
     * @return
     */
    private REPORTS_Report getReportForInstanceId(String forInstanceId) {
        // Runs the named query reports_report.forInstance. If it returns more than one report, a
        // warning is logged and the first one in the query's order is used; no match, or a blank
        // id, gives null.
        REPORTS_Report report = null;
        if (StringUtils.isNotBlank(forInstanceId)) {
            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("forInstanceId", forInstanceId);
            List<REPORTS_Report> reportsForInstanceId = base_QueryService.runNamedQuery("reports_report.forInstance", queryParams);
            if (reportsForInstanceId != null && !reportsForInstanceId.isEmpty()) {
                if (reportsForInstanceId.size() > 1) {
                    LOGGER.warn("Returned {} entries forInstanceId instead of 1", reportsForInstanceId.size());
                }
                report = reportsForInstanceId.get(0);
            }
        }
        return report;
    }
}

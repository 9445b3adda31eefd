/*
 * Exercises the reporting features end to end inside the running Spring context. Fixtures are
 * saved through the repositories: services with a two-field form, simple reports, catalog entries
 * and filters. They are then driven through the MockMvc REST endpoints, expression evaluation of
 * `$reports`, the element-template service, form submission, the download bean and the report
 * service. Rendered PDF, Word, Excel, HTML and Markdown files are read back with OpenPDF, Apache
 * POI or plain file reads to check their text. The `unique()` suffix keeps keys and names apart,
 * so tests sharing one database do not match each other's rows.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.welvoza.apps.reporting.service.REPORTS_DataETService;
import com.welvoza.apps.reporting.service.REPORTS_ReportService;
import com.welvoza.apps.reporting.service.REPORTS_SearchResultProvider;
import com.welvoza.server.core.ICockpitDownload;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinition;
import com.welvoza.server.core.domain.module_1_1.reports.reports_catalogaction.REPORTS_CatalogAction;
import com.welvoza.server.core.domain.module_1_1.reports.reports_catalogentry.REPORTS_CatalogEntry;
import com.welvoza.server.core.domain.module_1_1.reports.reports_report.REPORTS_Report;
import com.welvoza.server.core.domain.module_1_1.reports.reports_service.REPORTS_Service;
import com.welvoza.server.core.domain.module_1_1.reports.reports_simplereport.REPORTS_SimpleReport;
import com.welvoza.server.core.domain.module_1_1.system.base.base_filter.BASE_Filter;
import com.welvoza.server.core.domain.module_1_1.testing.testing_servicemock.TESTING_ServiceMock;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_outputformat.REPORTS_OutputFormat;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.repository.module_1_1.forms.forms_formdefinition.FORMS_FormDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.reports.reports_catalogaction.REPORTS_CatalogActionRepository;
import com.welvoza.server.core.repository.module_1_1.reports.reports_catalogentry.REPORTS_CatalogEntryRepository;
import com.welvoza.server.core.repository.module_1_1.reports.reports_report.REPORTS_ReportRepository;
import com.welvoza.server.core.repository.module_1_1.reports.reports_service.REPORTS_ServiceRepository;
import com.welvoza.server.core.repository.module_1_1.reports.reports_simplereport.REPORTS_SimpleReportRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_filter.BASE_FilterRepository;
import com.welvoza.server.core.repository.module_1_1.testing.testing_servicemock.TESTING_ServiceMockRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.security.test.context.support.WithMockUser;

/**
 * Reporting: the services app (list, run, form, template, test profiles), the element
 * templates and forms of services, the simple reports rendered to PDF, Word, Excel, HTML and
 * Markdown (through $reports, the download bean and the report service), the report builder and
 * the reports queries.
 */
class ReportingTest extends CockpitTestBase {

	@Autowired
	private REPORTS_ServiceRepository serviceRepository;

	@Autowired
	private FORMS_FormDefinitionRepository formRepository;

	@Autowired
	private FORMS_FormFieldDefinitionRepository fieldRepository;

	@Autowired
	private TESTING_ServiceMockRepository mockRepository;

	@Autowired
	private REPORTS_SimpleReportRepository simpleReportRepository;

	@Autowired
	private REPORTS_CatalogEntryRepository catalogEntryRepository;

	@Autowired
	private REPORTS_CatalogActionRepository catalogActionRepository;

	@Autowired
	private REPORTS_ReportRepository reportRepository;

	@Autowired
	private BASE_FilterRepository filterRepository;

	/**
	 * Builds element templates and forms from services and submits those forms. It also owns the
	 * element-template cache that a service save must clear.
	 */
	@Autowired
	private REPORTS_DataETService reports_DataETService;

	/**
	 * Renders creole to files by format name. It also serves as the download bean and answers the
	 * simple-report lookup by entity class.
	 */
	@Autowired
	private REPORTS_ReportService reports_ReportService;

	/**
	 * Runs named queries and searches directly, so their raw result groups can be checked without
	 * the REST layer.
	 */
	@Autowired
	private REPORTS_SearchResultProvider searchResultProvider;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private UserContextUtil userContext;

	/**
	 * Used to fetch the report service by bean name and interface, the way the content app reaches
	 * a download bean.
	 */
	@Autowired
	private ApplicationContext applicationContext;

	/**
	 * Use cases come from another module and are needed only to show that the designer endpoint
	 * merges their templates with those of the services.
	 */
	@Autowired
	private com.welvoza.server.core.repository.module_3_1.req.req_usecase.REQ_UseCaseRepository useCaseRepository;

	/** A service with a form of one text field "name" and one dropdown "mode". */
	private REPORTS_Service service(String key, String eval) {
		// The form is saved first, so the fields created next can refer to a stored definition.
		FORMS_FormDefinition form = formRepository.save(formRepository.getNewWithDefaults());
		// Sort orders 1 and 2 fix the order of the form properties, which later tests read by
		// index: name is 0 and mode is 1.
		field(form, 1, "name", "Name", "string", null);
		// Allowed values are one key=label pair per line; the form test expects them parsed into
		// entries whose keys are fast and slow.
		field(form, 2, "mode", "Mode", "string", "fast=Fast\nslow=Slow");
		REPORTS_Service service = serviceRepository.getNewWithDefaults();
		service.setObjexternalkey(key);
		service.setSubjectMLString_de("Service " + key);
		service.setEval(eval);
		service.setBaseForm(form);
		return serviceRepository.save(service);
	}

	/**
	 * Saves one required field of the given control type on the form; allowedValues is null for a
	 * free-text field.
	 */
	private void field(FORMS_FormDefinition form, int sortOrder, String id, String title, String control, String allowedValues) {
		FORMS_FormFieldDefinition field = fieldRepository.getNewWithDefaults();
		field.setFormDefinition(form);
		field.setSortOrder(sortOrder);
		field.setItemIdentifier(id);
		field.setFieldTitle(title);
		field.setFieldControl(control);
		field.setFieldRequired(Boolean.TRUE);
		field.setFieldAllowedValues(allowedValues);
		fieldRepository.save(field);
	}

	/**
	 * The target file name equals the key, so a download of this report is named after its key, as
	 * the download check expects.
	 */
	private REPORTS_SimpleReport simpleReport(String key, REPORTS_OutputFormat format, String eval) {
		REPORTS_SimpleReport report = simpleReportRepository.getNewWithDefaults();
		report.setObjexternalkey(key);
		report.setTargetFileName(key);
		report.setOutputformat(format);
		report.setEval(eval);
		return simpleReportRepository.save(report);
	}

	/**
	 * The first eight characters of a UUID string are hex digits with no dash, so each suffix is
	 * eight random hex digits.
	 */
	private static String unique() {
		return UUID.randomUUID().toString().substring(0, 8);
	}

	@Test
	void servicesAreListedAndRunOverRest() throws Exception {
		String key = "greet-" + unique();
		service(key, "Hallo $data.name!");

		// The listing shows the service under its key with its German subject, and the raw
		// template text must not appear anywhere in the response.
		mvc.perform(get("/rest/servicesapp/search").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[?(@.serviceKey == '" + key + "')].subjectMLString").value("Service " + key))
				.andExpect(content().string(not(containsString("Hallo $data.name"))));

		// A single JSON object is exposed to the template as $data, so $data.name evaluates to
		// Welt.
		mvc.perform(post("/rest/servicesapp/service/" + key).contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Welt\"}").with(admin()))
				.andExpect(status().isOk()).andExpect(content().string("Hallo Welt!"));
		// a list runs once per entry and answers the last result
		mvc.perform(post("/rest/servicesapp/service/" + key).contentType(MediaType.APPLICATION_JSON).content("[{\"name\":\"A\"},{\"name\":\"B\"}]")
				.with(admin())).andExpect(content().string("Hallo B!"));
		// An unknown service key answers 404, even though no content type is sent.
		mvc.perform(post("/rest/servicesapp/service/unknown-" + unique()).content("{}").with(admin())).andExpect(status().isNotFound());

		// a test profile answers with its mock instead of running the service
		TESTING_ServiceMock mock = mockRepository.getNewWithDefaults();
		// The mock's response is itself a template evaluated with the request data, as "Mock for
		// Welt" shows.
		mock.setTestProfileKey("profile1");
		mock.setServiceKey(key);
		mock.setServiceResponse("Mock for $data.name");
		mockRepository.save(mock);
		mvc.perform(post("/rest/servicesapp/service/" + key).param("testProfileKey", "profile1").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"Welt\"}").with(admin())).andExpect(content().string("Mock for Welt"));
		// A profile with no mock for this service key falls through to the real template.
		mvc.perform(post("/rest/servicesapp/service/" + key).param("testProfileKey", "other").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"Welt\"}").with(admin())).andExpect(content().string("Hallo Welt!"));
	}

	@Test
	void formAndTemplateOfAServiceComeFromItsForm() throws Exception {
		String key = "form-" + unique();
		service(key, "$data.name");
		// Properties follow the fields' sort order: index 0 is name, and index 1 is mode, whose
		// second allowed value has key slow.
		mvc.perform(get("/rest/servicesapp/service/" + key + "/form").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[0].formProperties[0].itemIdentifier").value("name"))
				.andExpect(jsonPath("$.result[0].formProperties[1].allowedValues[1].key").value("slow"));
		// The template endpoint answers a JSON skeleton with an empty string under data for every
		// form field.
		mvc.perform(get("/rest/servicesapp/service/" + key + "/template").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.data.name").value("")).andExpect(jsonPath("$.data.mode").value(""));
		mvc.perform(get("/rest/servicesapp/service/none-" + unique() + "/form").with(admin())).andExpect(status().isNotFound());
	}

	@Test
	void dummyAsyncCallAnswersATaskId() throws Exception {
		// The result must be 36 characters of hex digits and dashes, the length and alphabet of a
		// UUID string.
		mvc.perform(get("/rest/dummy/async/call").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result").value(org.hamcrest.Matchers.matchesPattern("[0-9a-f-]{36}")));
	}

	@Test
	void elementTemplatesOfferServicesAndTheirFormFields() {
		String key = "et-" + unique();
		REPORTS_Service service = service(key, "$data.name");
		// A second service whose template reads $params exists only so the last assertion can show
		// that such services are left out.
		service("intent-" + unique(), "$params[0]");

		List<ProcessDesignerElementTemplate> templates = reports_DataETService.getElementTemplates(null);
		// The template belonging to this service is picked out by its cockpit id; orElseThrow
		// fails the test if it is absent.
		ProcessDesignerElementTemplate template = templates.stream().filter(t -> service.getId().equals(t.getCockpitId())).findFirst().orElseThrow();
		// Serialized with Gson so the nested properties can be checked as text. The checks cover
		// the BPMN type, the delegate expression, the service key as a value, and a Dropdown for
		// mode with option fast.
		String json = new com.google.gson.Gson().toJson(template);
		assertThat(json).contains("bpmn:ServiceTask", "#{cockpit}", "camunda:delegateExpression", "\"value\":\"" + key + "\"", "\"name\":\"name\"", "Dropdown",
				"\"value\":\"fast\"");
		// services reading request parameters are not offered
		assertThat(templates).noneMatch(t -> t.getName() != null && t.getName().startsWith("Service intent-"));
	}

	@Test
	void submittedFormsRunTheServiceAndFailuresAreReported() {
		// The template outputs "status text : Failure" when name is bad and "ok <name>" otherwise;
		// the failing branch is what submitForm must report as unsuccessful.
		REPORTS_Service service = service("submit-" + unique(), "#if($data.name == 'bad')status text : Failure#{else}ok $data.name#end");
		CockpitForm form = reports_DataETService.getForm(service);
		// Index 0 is the name property, from sort order 1 in the helper.
		CockpitFormProperty name = form.getFormProperties().get(0);

		// Submitted values are keyed by form property objects, not by identifier strings.
		CockpitRestResponse<Object> ok = reports_DataETService.submitForm(service, null, Map.of(name, "Anna"));
		assertThat(ok.getResult()).isEqualTo("ok Anna");
		assertThat(ok.isSuccess()).isTrue();
		// The longer overload, given null for its extra arguments, is the path checked for the
		// failure case.
		CockpitRestResponse<Object> failed = reports_DataETService.submitForm(service, null, Map.of(name, "bad"), null, null);
		assertThat(failed.isSuccess()).isFalse();
	}

	@Test
	void savingAServiceDropsTheElementTemplateCache() {
		// A dummy list is planted under this cache key so its removal can be observed.
		String cacheKey = "DEFAULT_REPORTS_Service_DEFAULT";
		reports_DataETService.getElementTemplateCache().put(cacheKey, List.of(new ProcessDesignerElementTemplate()));
		// Saving any service must evict the planted entry, as the null lookup then confirms.
		service("cache-" + unique(), "ok");
		assertThat(reports_DataETService.getElementTemplateCache().getIfPresent(cacheKey)).isNull();
	}

	@Test
	void creoleIsRenderedToEveryFormat() throws Exception {
		// One source covers a heading with a variable, bold text, a two-column table with a header
		// row and a bullet list; each format is checked for its rendering of these.
		String creole = "= Title $title\n\nSome **bold** text\n\n|=Item|=Qty|\n|Apple|3|\n\n* first\n* second";
		Map<String, Object> ctx = new HashMap<>();
		ctx.put("title", "Q1");
		ctx.put("creole", creole);

		// Called through expressions, renderReport(format, name, creole, ctx) returns the output
		// file path, which is trimmed before it is opened.
		String pdf = expressionEvaluationService.evaluateDirect("$reports.renderReport('PDF', 'sales', $creole, $ctx)", null, Map.of("creole", creole, "ctx", ctx));
		// Page 1 of the PDF must hold the evaluated heading "Title Q1" and the table cell Apple.
		try (PdfReader reader = new PdfReader(pdf.trim())) {
			assertThat(new PdfTextExtractor(reader).getTextFromPage(1)).contains("Title Q1", "Apple");
		}

		String docx = expressionEvaluationService.evaluateDirect("$reports.renderReport('WORD', 'sales', $creole, $ctx)", null, Map.of("creole", creole, "ctx", ctx));
		assertThat(docx.trim()).endsWith("sales.docx");
		try (XWPFDocument document = new XWPFDocument(new FileInputStream(docx.trim())); XWPFWordExtractor extractor = new XWPFWordExtractor(document)) {
			assertThat(extractor.getText()).contains("Title Q1", "Some bold text", "Apple", "first");
			// Row 0 of the first table holds the header cells, so row 1 is the Apple row and cell
			// 1 is its quantity "3".
			assertThat(document.getTables().get(0).getRow(1).getCell(1).getText()).isEqualTo("3");
		}

		// The report service is called directly here with the same arguments as the expression
		// form.
		String xlsx = reports_ReportService.createReport("EXCEL", "sales", creole, ctx);
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(xlsx))) {
			// The heading lands in row 0, column 0 of the first sheet.
			assertThat(workbook.getSheetAt(0).getRow(0).getCell(0).getStringCellValue()).isEqualTo("Title Q1");
			// Row 3 holds the Apple row, and its quantity is stored as a number, read back as 3.0
			// rather than as text.
			assertThat(workbook.getSheetAt(0).getRow(3).getCell(1).getNumericCellValue()).isEqualTo(3.0);
		}

		String md = Files.readString(new File(reports_ReportService.createReport("MD", "sales", creole, ctx)).toPath());
		// Markdown turns the creole heading "=" into "#", keeps "**" bold, writes table rows
		// between pipes and turns "*" bullets into "-".
		assertThat(md).contains("# Title Q1", "Some **bold** text", "| Apple | 3 |", "- first");

		// HTML also serves TEXT and JSON, and an unknown format falls back to PDF
		String html = Files.readString(new File(reports_ReportService.createReport("TEXT", "sales", creole, ctx)).toPath());
		// The TEXT request produced HTML, with a heading, strong text and table cells.
		assertThat(html).contains("<h1>Title Q1</h1>", "<strong>bold</strong>", "<td>Apple</td>");
		// Even an unrecognized format name yields a file, and its name ends in .pdf.
		assertThat(reports_ReportService.createReport("NOPE", "fallback", creole, ctx)).endsWith(".pdf");
	}

	@Test
	void numberedListsAreNumberedInWord() throws Exception {
		// In creole, "#" lines form an ordered list; the text extracted from Word must show them
		// numbered "1." and "2.".
		String docx = reports_ReportService.createReport("WORD", "numbered", "# first\n# second", new HashMap<>());
		try (XWPFWordExtractor extractor = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(docx)))) {
			assertThat(extractor.getText()).contains("1. first", "2. second");
		}
	}

	@Test
	void simpleReportsRenderObjectsOfAFilterAndForDownload() throws Exception {
		String tag = unique();
		// Both entries end in the tag, so the filter below matches only this test's two rows.
		for (String name : List.of("Alpha", "Beta")) {
			REPORTS_CatalogEntry entry = catalogEntryRepository.getNewWithDefaults();
			entry.setSubjectMLString_de(name + tag);
			catalogEntryRepository.save(entry);
		}
		BASE_Filter filter = filterRepository.getNewWithDefaults();
		filter.setObjexternalkey("filter-" + tag);
		// Selects catalog entries whose name ends with the tag, sorted by name so Alpha comes
		// before Beta in the output.
		filter.setQuery("SELECT o FROM REPORTS_CatalogEntry o WHERE o.objname LIKE '%" + tag + "' ORDER BY o.objname");
		filterRepository.save(filter);
		// The template writes one creole bullet per object in $data; rendered as MD, these bullets
		// become "- " lines.
		REPORTS_SimpleReport list = simpleReport("list-" + tag, REPORTS_OutputFormat.MD, "= Entries\n#foreach($o in $data)\n* $o.objname\n#end");
		list.setSubjectMLString_de("List " + tag);
		// At DEBUG level, rendering also writes the evaluated creole into the client domain temp
		// folder, named after the report subject.
		list.setAuditloglevel(AUDITLOG_LogLevel.DEBUG);
		simpleReportRepository.save(list);

		// $reports.renderReport(reportKey, filterKey): the filter's objects are the report's data
		String path = expressionEvaluationService.evaluateDirect("$reports.renderReport('list-" + tag + "', 'filter-" + tag + "')", null, new HashMap<>());
		// The returned path is trimmed before the file is read, as with the other expression
		// results.
		assertThat(Files.readString(new File(path.trim()).toPath())).contains("# Entries", "- Alpha" + tag, "- Beta" + tag);
		// at DEBUG the evaluated creole is written too
		assertThat(new File(userContext.getTempFolderForClientDomain() + "List " + tag + ".creole")).content().contains("* Alpha" + tag);

		// $reports.getReportAsString(reportKey, objId): one object, also given as source
		REPORTS_CatalogEntry alpha = catalogEntryRepository.find("Alpha" + tag).get(0);
		// Here $source is the single object whose id is passed to getReportAsString.
		simpleReport("one-" + tag, REPORTS_OutputFormat.HTML, "Report of $source.objname");
		assertThat(expressionEvaluationService.evaluateDirect("$reports.getReportAsString('one-" + tag + "', '" + alpha.getId() + "')", null, new HashMap<>()))
				.contains("<p>Report of Alpha" + tag + "</p>");
		// An empty object id yields an empty string, made visible by the surrounding brackets.
		assertThat(expressionEvaluationService.evaluateDirect("[$reports.getReportAsString('one-" + tag + "', '')]", null, new HashMap<>())).isEqualTo("[]");

		// the download bean (reached by its name through the content app) renders the report with the given id
		REPORTS_SimpleReport word = simpleReport("word-" + tag, REPORTS_OutputFormat.WORD, "Download with $data.size() objects");
		// The entity type string selects simple reports and the id selects the report to render;
		// the result map carries the file name and the absolute location.
		Map<String, String> download = applicationContext.getBean("reports_ReportService", ICockpitDownload.class)
				.handleDownload("module_1_1-reports-reports_simplereport", word.getId(), "download", null).getResult();
		// The file name comes from the target file name that simpleReport set to the key.
		assertThat(download.get("filename")).isEqualTo("word-" + tag);
		try (XWPFDocument document = new XWPFDocument(new FileInputStream(download.get("absolutefilelocation")));
				XWPFWordExtractor extractor = new XWPFWordExtractor(document)) {
			// No filter supplies data to this report, so $data is empty and its size is 0.
			assertThat(extractor.getText()).contains("Download with 0 objects");
		}
		// An id with no report gives a response whose result is null, not an exception.
		assertThat(reports_ReportService.handleDownload(null, "missing", null, null).getResult()).isNull();

		// downloadRenderedReport keeps the rendered path on the service; an unknown key renders nothing
		assertThat(reports_ReportService.downloadRenderedReport(alpha, "one-" + tag).getFinalFilePath()).endsWith(".html");
		// An unknown report key renders nothing and answers null.
		assertThat(reports_ReportService.createReport(alpha, "unknown-" + tag, null)).isNull();

		// an object's report action renders that object with the report its payload names
		mvc.perform(get("/rest/contentapp/module_1_1-reports-reports_catalogentry/" + alpha.getId() + "/invoke/downloadRenderedReport")
				.param("payload", "{\"reportExternalKey\":\"one-" + tag + "\"}").with(admin()))
				.andExpect(status().isOk()).andExpect(content().string(containsString("Report of Alpha" + tag)));
	}

	@Test
	@WithMockUser(username = "admin", authorities = "ADMIN")
	void reportsOfAClassAreThoseForItsPages() {
		// A random suffix makes the entity class unique, so only the four reports saved below
		// belong to it.
		String entity = "module_1_1-reports-reports_catalogentry-" + unique();
		// Each row is name, forSelect, forEdit; a null leaves that flag unset, as in the report
		// named none.
		String[][] flags = { { "select", "true", "false" }, { "edit", "false", "true" }, { "both", "true", "true" }, { "none", null, null } };
		for (String[] flag : flags) {
			REPORTS_SimpleReport report = simpleReportRepository.getNewWithDefaults();
			report.setSubjectMLString_de(flag[0]);
			report.setEntityClass(entity);
			report.setForSelect(flag[1] != null ? Boolean.valueOf(flag[1]) : null);
			report.setForEdit(flag[2] != null ? Boolean.valueOf(flag[2]) : null);
			// Each report is placed in the current client domain of the mock admin user that runs
			// the lookups.
			report.setSecclientdomain(userContext.getCurrentClientDomain());
			simpleReportRepository.save(report);
		}
		// The second argument admits reports flagged forSelect and the third those flagged
		// forEdit: true,false gives select and both, while true,true adds edit.
		assertThat(reports_ReportService.getSimpleReports(entity, true, false)).extracting("objname").containsExactlyInAnyOrder("select", "both");
		assertThat(reports_ReportService.getSimpleReports(entity, true, true)).extracting("objname").containsExactlyInAnyOrder("select", "edit", "both");
		// With both arguments false, nothing qualifies, not even the report with unset flags.
		assertThat(reports_ReportService.getSimpleReports(entity, false, false)).isEmpty();
	}

	@Test
	void reportBuilderCreatesAndAppends() {
		// An empty instance id makes a new report; .result carries its id.
		String id = expressionEvaluationService.evaluateDirect("$reports.createReport('Summary', 'Description', '').result", null, new HashMap<>());
		// Appending answers the same id and adds German and English text to the report.
		String same = expressionEvaluationService.evaluateDirect("$reports.appendDataToReport('" + id + "', 'Zeile 1', 'Line 1').result", null,
				new HashMap<>());
		expressionEvaluationService.evaluateDirect("$reports.appendDataToReport('" + id + "', 'Zeile 2', '')", null, new HashMap<>());
		REPORTS_Report report = reportRepository.getById(id);
		assertThat(same).isEqualTo(id);
		assertThat(report.getSubjectMLString_de()).isEqualTo("Summary");
		assertThat(report.getReportData_de()).isEqualTo("Zeile 1\nZeile 2");
		assertThat(report.getReportData_en()).isEqualTo("Line 1");

		// a report already made for an instance is handed back
		REPORTS_Report forInstance = reportRepository.getNewWithDefaults();
		forInstance.setForInstanceId("instance-" + id);
		reportRepository.save(forInstance);
		// A report already stored with a matching forInstanceId is returned instead of a new one
		// being created.
		assertThat(expressionEvaluationService.evaluateDirect("$reports.createReport('X', 'Y', 'instance-" + id + "').result", null, new HashMap<>()))
				.isEqualTo(forInstance.getId());
		// and so is one that createReport made for it
		String made = expressionEvaluationService.evaluateDirect("$reports.createReport('X', 'Y', 'made-" + id + "').result", null, new HashMap<>());
		// The second call with the same instance id finds the report that the first call created.
		assertThat(expressionEvaluationService.evaluateDirect("$reports.createReport('X', 'Y', 'made-" + id + "').result", null, new HashMap<>())).isEqualTo(made);
	}

	@Test
	void catalogAndServiceQueriesAndSearch() throws Exception {
		String tag = unique();
		REPORTS_CatalogAction action = catalogActionRepository.getNewWithDefaults();
		action.setSubjectMLString_de("Action " + tag);
		catalogActionRepository.save(action);
		service("query-" + tag, "x");

		// The catalogActions query filters by the tag and offers the create form of catalog
		// actions as its first form.
		mvc.perform(get("/rest/query/$reports.catalogActions").param("q", tag).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[0].name").value("Action " + tag))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-reports-reports_catalogaction"));
		// services are converted by no one here, but only domain admins get them at all
		CockpitSearch search = new CockpitSearch();
		// Paging arguments 0 and -1 are passed as in the search call below; the first group's data
		// must be null or empty.
		assertThat(searchResultProvider.runQuery("services", search, new CockpitSearchResultWithGroups(), CockpitResultFormat.DEFAULT,
				CockpitResultsLayout.LIST, 0, -1).get(0).getData()).isNullOrEmpty();

		REPORTS_CatalogEntry entry = catalogEntryRepository.getNewWithDefaults();
		entry.setSubjectMLString_de("Entry " + tag);
		catalogEntryRepository.save(entry);
		search.setQueryString("Entry " + tag);
		// Searching with the entry as context and its subject as the query string returns exactly
		// that entry.
		CockpitSearchResultWithGroups found = searchResultProvider.search(search, entry, null, CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST, 0, -1,
				false);
		assertThat(found.getResults().get(0).getData()).extracting("name").containsExactly("Entry " + tag);
	}

	/** The process designer collects the element templates of every provider: the services and the use cases. */
	@Test
	void theProcessDesignerOffersServicesAndUseCasesAsElementTemplates() throws Exception {
		REPORTS_Service service = service("designer-" + unique(), "$data.name");
		com.welvoza.server.core.domain.module_3_1.req.req_usecase.REQ_UseCase useCase = useCaseRepository.getNewWithDefaults();
		useCase.setSubjectMLString_de("Designer use case");
		useCase = useCaseRepository.save(useCase);
		// A JSONPath filter yields a list, so appliesTo[0] is matched with hasItem:
		// bpmn:ServiceTask for the service and bpmn:DataObjectReference for the use case.
		mvc.perform(get("/rest/processapp/designer/services").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$[?(@.cockpitId == '" + service.getId() + "')].appliesTo[0]").value(org.hamcrest.Matchers.hasItem("bpmn:ServiceTask")))
				.andExpect(jsonPath("$[?(@.cockpitId == '" + useCase.getId() + "')].appliesTo[0]").value(org.hamcrest.Matchers.hasItem("bpmn:DataObjectReference")));
	}
}

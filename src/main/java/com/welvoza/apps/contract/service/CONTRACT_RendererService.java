/*
 * Turns a contract into a downloadable file: handleDownload builds an "entity::id" key and calls
 * render. render asks the contract public service for the contract's Creole text, fills in server
 * and template placeholders, and writes the result as PDF, HTML or Word into the client domain's
 * report folder. The output format comes from the ending of the action name. The PDF templates
 * come from the corporate design config when it names them. The absolute path of the written file
 * goes back to the caller in the response map.
 */
package com.welvoza.apps.contract.service;

import com.welvoza.adapter.pdf.writer.PDF_Writer;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor;
import com.welvoza.adapter.pdf.writer.exporter.HtmlExporter;
import com.welvoza.adapter.pdf.writer.exporter.PdfExporter;
import com.welvoza.adapter.word.WORD_Writer;
import com.welvoza.server.core.ICockpitDocumentRenderer;
import com.welvoza.server.core.ICockpitDownload;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.domain.module_1_1.reports.reports_simplereport.REPORTS_SimpleReport;
import com.welvoza.server.core.facade.domain.module_1_1.config.config_corporatedesign.ICONFIG_CorporateDesign;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_outputformat.REPORTS_OutputFormat;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.config.config_corporatedesign.CONFIG_CorporateDesignRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.module_1_1.config.config_config.CONFIG_ConfigService;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Maps;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class provides download and document rendering capabilities
 *
 * 
 */

@Service("contract_RendererService")
public class CONTRACT_RendererService extends CockpitServiceBase implements ICockpitDownload, ICockpitDocumentRenderer {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(CONTRACT_RendererService.class);

	/**
	 * Supplies the web base URL and the client domain data path, used for placeholder values,
	 * template paths and the output folder.
	 */
	@Autowired
	private UserContextUtil userContext;
	@Autowired
	private ICockpitOrganizationFacade organization_PublicService;
	@Autowired
	private CONTRACT_PublicService contract_PublicService;
	@Autowired
	private CONFIG_CorporateDesignRepository cONFIG_CorporateDesignRepository;
	@Autowired
	private CONFIG_ConfigService config_ConfigService;
	@Autowired
	private PDF_Writer pdf_Writer;
	@Autowired
	private WORD_Writer word_Writer;

	/**
	 * Returns an empty response and logs a warning when objId is blank. Otherwise it renders the
	 * file and answers with its path under "absolutefilelocation" and the value of
	 * getFinalFileName() under "filename".
	 */
	@Override
	public CockpitHttpResponse<Map<String, String>> handleDownload(String entity, String objId, String actionName, Map<String, Object> contextParams) {
		CockpitHttpResponse<Map<String, String>> response = new CockpitHttpResponse<>();
		// A blank objId skips rendering entirely. Otherwise render gets entity and objId joined by
		// "::", e.g. entity "contract" and id "42" give "contract::42".
		if (StringUtils.isNotBlank(objId)) {
			// call the renderer
			final String absoluteFileLocation = this.render(entity + "::" + objId, actionName);
			
			// add the location of the pdf in the response
			final Map<String, String> resultMap = Maps.newHashMap();
			resultMap.put("absolutefilelocation", absoluteFileLocation);
			resultMap.put("filename", this.getFinalFileName());
			response = new CockpitHttpResponse<>(resultMap);
		} else {
			LOGGER.warn("No id provided for record download");
		}
		return response;
	}

	public CONTRACT_RendererService downloadRenderedContractDOCX(IBASE_Object contract) {
		return this;
	}

	public CONTRACT_RendererService downloadRenderedContractPDF(IBASE_Object contract) {
		return this;
	}

	@Override
	public String render(String contractId, String actionName) {
		final Map<String, Object> params = Maps.newHashMap();
		// Fetches the contract's processed Creole text, passing an empty parameter map.
		final CockpitHttpResponse<String> processContract = contract_PublicService.processContract(contractId, params);
		String creoleText = processContract.getResult();
		// A blank result becomes "-- empty --", so a document is still produced with that text
		// instead of nothing.
		if (StringUtils.isBlank(creoleText)) {
			creoleText = "-- empty --";
		}

		String finalPath = "";

		boolean useCreoleExport = true;
		if(useCreoleExport) {
			REPORTS_OutputFormat outputFormat = REPORTS_OutputFormat.PDF;
			// Strips any folder part from the action name so that only a bare file name is used as
			// the base of the output name.
			String targetFileName = getFileNamePart(actionName);
			// The format follows the ending of the action name, ignoring case: "...pdf" gives PDF,
			// "...html" gives HTML, and any other ending, e.g. "download.docx", falls through to
			// WORD.
			if (StringUtils.endsWithIgnoreCase(actionName, "pdf")) {
				outputFormat = REPORTS_OutputFormat.PDF;
			} else if (StringUtils.endsWithIgnoreCase(actionName, "html")) {
				outputFormat = REPORTS_OutputFormat.HTML;
			} else {
				outputFormat = REPORTS_OutputFormat.WORD;
			}
			
			// add server data
			creoleText = creoleText.replace("#currentDomain.logoUrl#", organization_PublicService.getCurrentLogoUrl());
			// The same web base URL fills both spellings of the image placeholder,
			// "#imageBaseUrl#" and "+imageBaseUrl+". The logo placeholder just above is filled
			// from the organization facade.
			String baseUrl = userContext.getServerBaseurlWeb(true);
			creoleText = creoleText.replace("#imageBaseUrl#", baseUrl);
			creoleText = creoleText.replace("+imageBaseUrl+", baseUrl);
			
			// copy templates
			FileUtils fileUtils = new FileUtils();
			// The default template path is resolved through the user context and serves both the
			// title page and the content pages until the corporate design config overrides it
			// below.
			String templateFile = fileUtils.getPathAndFileToFile(userContext, "Vorlage.pdf", true) ;
			String templateContentPage = templateFile;
			String templateTitlePage = templateFile;			
			
			// check for a potential different template
			@SuppressWarnings("unchecked")
			final ICockpitPersistable config_CorporateConfig = config_ConfigService.getConfig(this.cONFIG_CorporateDesignRepository, "config_CD");
			// Order matters here: a default PDF template sets both pages first, then a separate
			// title template, if given, replaces only the title page. Both override paths are
			// relative to the client domain data path.
			if(config_CorporateConfig != null && config_CorporateConfig instanceof ICONFIG_CorporateDesign) {
				final ICONFIG_CorporateDesign corporateDesign = (ICONFIG_CorporateDesign) config_CorporateConfig;
				String clientDomainPath = userContext.getClientDomainDataPath();
				if(corporateDesign.getDefaultPdfTemplate()!= null && StringUtils.isNotBlank(corporateDesign.getDefaultPdfTemplate().getRelFileLocation())) {
					templateContentPage = clientDomainPath + corporateDesign.getDefaultPdfTemplate().getRelFileLocation();
					templateTitlePage = templateContentPage;
				}
				if(corporateDesign.getDefaultPdfTemplateTitle()!= null && StringUtils.isNotBlank(corporateDesign.getDefaultPdfTemplateTitle().getRelFileLocation())) {
					templateTitlePage = clientDomainPath + corporateDesign.getDefaultPdfTemplateTitle().getRelFileLocation();
				}
			}
			
			// Template substitution has to finish before the CreoleProcessor is built, because the
			// processor takes the finished text.
			creoleText = creoleText.replace("#templateContentPage#", templateContentPage);
			creoleText = creoleText.replace("#templateTitlePage#", templateTitlePage);
			
			// process creole
			CreoleProcessor processor = new CreoleProcessor(creoleText);
			
			// Define the output file name
			String targetAbsoluteFileLocation = FileUtils.getPathInClientDomain(userContext, REPORTS_SimpleReport.class, "report");
			// Makes sure the client domain's report folder exists before any exporter writes into
			// it.
			FileUtils.createDirectories(targetAbsoluteFileLocation);
			// Removes every ".pdf", ".docx" and ".html" occurrence from the name and appends a
			// timestamp in the "-yyyy-MM-dd-HH-mm-ss" pattern. For example "offer.pdf" becomes
			// "offer" plus that suffix, and the extension is added per format below.
			targetAbsoluteFileLocation += targetFileName.replace(".pdf", "").replace(".docx", "").replace(".html", "") + DateUtils.getDateTimeFormatted(DateUtils.now(), "-yyyy-MM-dd-HH-mm-ss");

			switch (outputFormat) {
			case HTML: {
				// put html append
				targetAbsoluteFileLocation += ".html";
				new HtmlExporter().generateHtml(processor, targetAbsoluteFileLocation);
				break;
			}
			case PDF: {
				targetAbsoluteFileLocation += ".pdf";
				new PdfExporter().generatePdf(processor, targetAbsoluteFileLocation);
				break;
			}
			case WORD: {
				// Word output does not use the processor. The Word writer gets the substituted
				// Creole text keyed by contractId, and the path returned by its save() replaces
				// the timestamped name built above.
				word_Writer.init(contractId);
				word_Writer.addCreole(creoleText);
				targetAbsoluteFileLocation = word_Writer.save();
				break;
			}
			default:
				break;
			}
			// The logged and returned path is the file actually written for the chosen format.
			LOGGER.info("Created {}", targetAbsoluteFileLocation);
			
			// Return the absolute and full path of the PDF/DOCX/HTML
			return targetAbsoluteFileLocation;
		} else if (StringUtils.endsWithIgnoreCase(actionName, "pdf")) {
			pdf_Writer.update(2,0);
			final boolean withToc = false;
			if (withToc) {
				final ByteArrayOutputStream baos = pdf_Writer.initWithToc(contractId);
				pdf_Writer.addCreole(creoleText.toString());
				finalPath = pdf_Writer.saveWithToc(baos);
			} else {
				pdf_Writer.init(contractId);
				pdf_Writer.addCreole(creoleText.toString());
				finalPath = pdf_Writer.save();
			}
		} else {
			word_Writer.init(contractId);
			word_Writer.addCreole(creoleText.toString());
			finalPath = word_Writer.save();
		}

		return finalPath;
	}

	/**
	 * Returns the part after the last '/' or '\', e.g. "out/a\b.pdf" gives index 5 and so "b.pdf".
	 * A name without separators comes back whole, and null stays null.
	 */
	private static String getFileNamePart(String name) {
		if (name == null) {
			return null;
		}
		final int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return idx >= 0 ? name.substring(idx + 1) : name;
	}

}

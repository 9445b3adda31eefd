/*
 * Each test builds its own contract type through contractType with a distinct key (NDA1 to NDA5),
 * so its party field, subjects and search terms belong to that test alone. The helper saves a form
 * with one party field, the two type parts and the type with text before and after. createContract
 * and processContract go through the expression service's $contract object. The tests then check
 * four things: the assembled Creole text, the link to a business case, the edit form, and the PDF,
 * Word and HTML renderings, plus search and queries. REST calls use the inherited mvc and admin()
 * from CockpitTestBase.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.welvoza.apps.contract.service.CONTRACT_PublicService;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contract.CONTRACT_Contract;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttype.CONTRACT_ContractType;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttypepart.CONTRACT_ContractTypePart;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinition;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.repository.module_1_1.contract.contract_contract.CONTRACT_ContractRepository;
import com.welvoza.server.core.repository.module_1_1.contract.contract_contracttype.CONTRACT_ContractTypeRepository;
import com.welvoza.server.core.repository.module_1_1.contract.contract_contracttypepart.CONTRACT_ContractTypePartRepository;
import com.welvoza.server.core.repository.module_1_1.forms.forms_formdefinition.FORMS_FormDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinitionRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.ObjectRef;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Contracts: contracts made and their text assembled from the type's parts through the
 * $contract expressions, the edit form, the PDF/HTML rendering, and the contracts' search and
 * queries.
 */
class ContractTest extends CockpitTestBase {

	/**
	 * Entity name of the contract, used in the form and content download paths, in the save
	 * action's endpoint and as the entity value a search hit must carry.
	 */
	private static final String CONTRACT = "module_1_1-contract-contract_contract";

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private CONTRACT_ContractTypeRepository contractTypeRepository;

	@Autowired
	private CONTRACT_ContractTypePartRepository contractTypePartRepository;

	@Autowired
	private CONTRACT_ContractRepository contractRepository;

	@Autowired
	private CASE_BusinessCaseRepository businessCaseRepository;

	@Autowired
	private FORMS_FormDefinitionRepository formDefinitionRepository;

	@Autowired
	private FORMS_FormFieldDefinitionRepository formFieldDefinitionRepository;

	@Autowired
	private CONTRACT_PublicService contract_PublicService;

	@Autowired
	private CONTENT_DocumentRepository documentRepository;

	/**
	 * Saves one type part whose German subject is "Teil " plus the sort order, so sortOrder 2
	 * gives "Teil 2", the separator the edit-form test expects before the party field. The block
	 * is the part's Creole text with expressions, and the form may be null.
	 */
	private CONTRACT_ContractTypePart part(String block, int sortOrder, FORMS_FormDefinition form) {
		CONTRACT_ContractTypePart part = contractTypePartRepository.getNewWithDefaults();
		part.setSubjectMLString_de("Teil " + sortOrder);
		part.setDocumentBlockExpr(block);
		part.setSortOrder(sortOrder);
		part.setBaseForm(form);
		return contractTypePartRepository.save(part);
	}

	/** A type key: parts in the wrong order, the party as a field of the second part's form, text before and after. */
	private void contractType(String key) {
		// The form is saved first so the field below and the second part can point at the stored
		// instance.
		FORMS_FormDefinition form = formDefinitionRepository.getNewWithDefaults();
		form.setSubjectMLString_de("Parteien");
		form = formDefinitionRepository.save(form);
		FORMS_FormFieldDefinition field = formFieldDefinitionRepository.getNewWithDefaults();
		field.setFormDefinition(form);
		field.setSortOrder(1);
		// The identifier is the key plus "_party", e.g. "NDA1_party", the same name the second
		// part's block reads as $NDA1_party and the form test looks for.
		field.setItemIdentifier(key + "_party");
		field.setFieldTitle("Vertragspartner");
		formFieldDefinitionRepository.save(field);

		CONTRACT_ContractType type = contractTypeRepository.getNewWithDefaults();
		type.setObjexternalkey(key);
		type.setSubjectMLString_de("Geheimhaltung " + key);
		type.setSubjectMLString_en("Non-disclosure " + key);
		// The before-code is a #set directive followed by its variable, so the assembled text must
		// show "Vorbemerkung" and not the directive itself.
		type.setDocumentCodeBefore("#set($intro = 'Vorbemerkung')$intro");
		// The #currentDomain.logoUrl# placeholder stays literal in the Creole text but must be
		// gone in the PDF, so it is resolved only when rendering.
		type.setDocumentCodeAfter("Logo: #currentDomain.logoUrl#");
		List<CONTRACT_ContractTypePart> parts = new ArrayList<>();
		// Parts are added in sort order 2 then 1. The ordering checks in the first test therefore
		// prove that assembly goes by sortOrder, not by list order.
		parts.add(part("== Parteien ==\nZwischen **$" + key + "_party** und uns.", 2, form));
		// The first part has no form and renders the contract's own German subject as a level-one
		// heading.
		parts.add(part("= $instance.subjectMLString_de =", 1, null));
		type.setContractTypeParts(parts);
		contractTypeRepository.save(type);
	}

	private String createContract(String key, String party) {
		// Evaluates a $contract expression with no context object and a variable p holding the
		// party, and returns the new contract's cockpitId from the result.
		return expressionEvaluationService.evaluateDirect("$contract.createContract('" + key + "', $p).result.contract.cockpitId", null,
				Map.of("p", Map.of("party", party)));
	}

	private String processContract(String id) {
		// Passes a fresh empty map as $data, so the text is built from the stored field values
		// alone; the override check in the first test passes a filled map instead.
		return expressionEvaluationService.evaluateDirect("$contract.processContract('" + id + "', $data).result", null, Map.of("data", new HashMap<>()));
	}

	@Test
	void contractsAreMadeAndTheirTextAssembledFromTheParts() {
		contractType("NDA1");
		String id = createContract("NDA1", "ACME GmbH");
		CONTRACT_Contract contract = contractRepository.getByIdSkipAclCheck(id);
		// The subject begins with the type's German subject and a space; what follows the space is
		// not checked.
		assertThat(contract.getSubjectMLString_de()).startsWith("Geheimhaltung NDA1 ");

		String creole = processContract(id);
		// before-text, the parts by their sort order with the contract's field filled in, after-text
		assertThat(creole).contains("Vorbemerkung", "= Geheimhaltung NDA1 ", "Zwischen **ACME GmbH** und uns.", "Logo: #currentDomain.logoUrl#");
		// The sort-order-1 title heading must precede the sort-order-2 "Parteien" heading, even
		// though the parts were added the other way round.
		assertThat(creole.indexOf("= Geheimhaltung")).isLessThan(creole.indexOf("== Parteien =="));
		// The before-text must come ahead of every part.
		assertThat(creole.indexOf("Vorbemerkung")).isLessThan(creole.indexOf("= Geheimhaltung"));

		// a value the caller passes wins over the stored field
		assertThat(expressionEvaluationService.evaluateDirect("$contract.processContract('" + id + "', $data).result", null,
				Map.of("data", new HashMap<>(Map.of("NDA1_party", "Beta AG"))))).contains("**Beta AG**");
	}

	/**
	 * The whole test runs in one transaction, so the case saved here and the contracts linked to
	 * it are read back within that same transaction.
	 */
	@Test
	@Transactional
	void contractsOfABusinessCaseAreLinkedToIt() {
		contractType("NDA2");
		CASE_BusinessCase businessCase = businessCaseRepository.getNewWithDefaults();
		businessCase.setSubjectMLString_de("Fall 2");
		businessCase = businessCaseRepository.save(businessCase);

		// The public service takes the type key, null, the case id and the party data, and returns
		// object references keyed by role.
		Map<String, ObjectRef> refs = contract_PublicService.createContractForBusinessCase("NDA2", null, businessCase.getId(), Map.of("party", "Gamma")).getResult();
		assertThat(refs).containsKeys("contract", "businessCase");
		assertThat(businessCaseRepository.getByIdSkipAclCheck(businessCase.getId()).getContracts()).extracting(CONTRACT_Contract::getSubjectMLString_de)
				.anyMatch(s -> s.startsWith("Geheimhaltung NDA2"));
		// an unknown business case is skipped, the contract is still made
		refs = contract_PublicService.createContractForBusinessCase("NDA2", null, "no-such-case", null).getResult();
		// With an unknown case id and no data, only the contract's reference comes back.
		assertThat(refs).containsOnlyKeys("contract");
	}

	@Test
	void theEditFormHoldsThePartFieldsThePreviewAndTheSaveAction() throws Exception {
		contractType("NDA3");
		String id = createContract("NDA3", "Delta");
		// Checks the form in order: first the "welcome" property, then the part's field with its
		// part name as separator. Next, the contractText field recomputes through processContract
		// with this contract's id. Last come the PDF download action and a save action that posts
		// back to the form's save endpoint for this id.
		mvc.perform(get("/rest/domainapp/" + CONTRACT + "/form").param("objId", id).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.formProperties[0].itemIdentifier").value("welcome"))
				.andExpect(jsonPath("$.result.formProperties[*].itemIdentifier", hasItem("NDA3_party")))
				.andExpect(jsonPath("$.result.formProperties[?(@.itemIdentifier == 'NDA3_party')].separatorBefore", hasItem("Teil 2")))
				.andExpect(jsonPath("$.result.formProperties[?(@.itemIdentifier == 'contractText')].formUpdateExpression",
						hasItem(org.hamcrest.Matchers.containsString("$contract.processContract('" + id + "', $data)"))))
				.andExpect(jsonPath("$.result.formActions[*].itemIdentifier", hasItem("downloadRenderedContractPDF")))
				.andExpect(jsonPath("$.result.formActions[?(@.itemIdentifier == 'save')].postResultToEndpoint",
						hasItem("/domainapp/" + CONTRACT + "/form/save?objId=" + id)));
		// a contract without a type has no form
		CONTRACT_Contract untyped = contractRepository.save(contractRepository.getNewWithDefaults());
		// The contract saved with bare defaults has no type, so its form request ends in 404.
		mvc.perform(get("/rest/domainapp/" + CONTRACT + "/form").param("objId", untyped.getId()).with(admin())).andExpect(status().isNotFound());
	}

	/** The PDF and the Word file come through the content download route, the HTML through the preview of a document of the contract type. */
	@Test
	void contractsAreRenderedToPdfAndHtml() throws Exception {
		// The content-app invoke route serves the rendered file for the action named in the path.
		contractType("NDA4");
		String id = createContract("NDA4", "Epsilon KG");
		byte[] pdf = mvc.perform(get("/rest/contentapp/" + CONTRACT + "/" + id + "/invoke/downloadRenderedContractPDF").with(admin()))
				.andExpect(status().isOk()).andExpect(header().string("Content-Type", "application/pdf")).andReturn().getResponse().getContentAsByteArray();
		try (PdfReader reader = new PdfReader(pdf)) {
			// The asterisks of the bold markup are gone and the logo placeholder is replaced, so
			// the PDF shows rendered Creole, not the raw text.
			assertThat(new PdfTextExtractor(reader).getTextFromPage(1)).contains("Geheimhaltung NDA4", "Zwischen Epsilon KG und uns.", "Logo:")
					.doesNotContain("#currentDomain.logoUrl#");
		}
		// The Word download checks only the status and the party sentence, not the content type.
		byte[] docx = mvc.perform(get("/rest/contentapp/" + CONTRACT + "/" + id + "/invoke/downloadRenderedContractDOCX").with(admin()))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
		try (XWPFWordExtractor word = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(docx)))) {
			assertThat(word.getText()).contains("Zwischen Epsilon KG und uns.");
		}

		// A content document with the contract type as its dynamic template is previewed as HTML
		// without any contract.
		CONTENT_Document document = documentRepository.getNewWithDefaults();
		document.setSubjectMLString_de("Vertragsvorlage NDA4");
		document.setDocumentDynamicTemplate(contractTypeRepository.getByExternalKey("NDA4"));
		document = documentRepository.save(document);
		// "== Parteien ==" must render as an h2 heading, and the document's own subject must
		// appear in the page.
		mvc.perform(get("/rest/contentapp/" + document.getId() + "/preview").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(org.hamcrest.Matchers.containsString("<h2>Parteien</h2>")))
				.andExpect(content().string(org.hamcrest.Matchers.containsString("Vertragsvorlage NDA4")));
	}

	@Test
	void contractsAreFoundBySearchAndQueries() throws Exception {
		contractType("NDA5");
		createContract("NDA5", "Zeta");
		// The free-text search spans entities; the contract must appear among the hits' entity
		// names.
		mvc.perform(get("/rest/search").param("q", "Geheimhaltung NDA5").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].entity", hasItem(CONTRACT)));
		// With a German Accept-Language header, the type query lists the type under its German
		// subject and names the contract type form as the first form.
		mvc.perform(get("/rest/query/$contract.contracttypes").param("q", "NDA5").header("Accept-Language", "de").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].name", hasItem("Geheimhaltung NDA5")))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-contract-contract_contracttype"));
		// Exactly one contract matches, the one this test made with key NDA5.
		mvc.perform(get("/rest/query/$contract.contracts").param("q", "Geheimhaltung NDA5").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].totalCount").value(1));
	}
}

/*
 * Builds the edit form shown for a contract and renders contract text from contract type
 * templates. process merges the sub-forms of each contract type part into one form, then adds a
 * preview whose expression calls processContract with the current form data, followed by domain
 * intents and a save action. createContractForBusinessCase saves a new contract, stores the
 * supplied parameters as custom fields and can attach the contract to a business case.
 * processContract resolves an id to a contract, minute or document, fills the parameter map with
 * custom field values, joins the type's template blocks and evaluates the result as one
 * expression.
 */
package com.welvoza.apps.contract.service;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.api.service.CockpitFormsService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contract.CONTRACT_Contract;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttype.CONTRACT_ContractType;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitemtype.MINUTES_AgendaItemType;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contract.ICONTRACT_Contract;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contracttype.ICONTRACT_ContractType;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contracttypepart.ICONTRACT_ContractTypePart;
import com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_agendaitem.IMINUTES_AgendaItem;
import com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_agendaitemtype.IMINUTES_AgendaItemType;
import com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_minute.IMINUTES_Minute;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.repository.module_1_1.contract.contract_contract.CONTRACT_ContractRepository;
import com.welvoza.server.core.repository.module_1_1.contract.contract_contracttype.CONTRACT_ContractTypeRepository;
import com.welvoza.server.core.repository.module_1_1.minutes.minutes_agendaitemtype.MINUTES_AgendaItemTypeRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.html.HtmlEscapers;

import io.promind.adapter.facade.domain.module_1_1.contract.contract_contract.ICONTRACTContract;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyUtils;
import io.promind.adapter.facade.model.forms.CockpitFormType;
import io.promind.adapter.facade.model.forms.ICockpitCustomFormsProvider;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("contract_PublicService")
@Transactional
public class CONTRACT_PublicService extends CockpitPublicServiceBase implements ICockpitCustomFormsProvider, ICONTRACT_PublicService, IContextHelp {

    private static final long serialVersionUID = 1L;

    // Services

    @Autowired
    private ClassManager classManager;

    /**
     * Supplies the sidebar intents that process adds as form actions.
     */
    @Autowired
    private DOMAIN_PublicService            domain_PublicService;

    @Autowired
    private CASE_BusinessCaseRepository     cASE_BusinessCaseRepository;
    @Autowired
    private CONTRACT_ContractRepository     cONTRACT_ContractRepository;
    @Autowired
    private CONTENT_DocumentRepository      cONTENT_DocumentRepository;
	@Autowired
	private CONTRACT_ContractTypeRepository cONTRACT_ContractTypeRepository;
    /**
     * Writes custom fields in createContractForBusinessCase and reads them back into the parameter
     * map in processContract.
     */
    @Autowired
    private BASE_CustomFieldsService        base_CustomFieldsService;
    /**
     * Used in processContract to refresh each agenda item type before its contract part type is
     * read.
     */
    @Autowired
    private MINUTES_AgendaItemTypeRepository mINUTES_AgendaItemTypeRepository;

    /**
     * Turns each contract type part into a sub-form whose properties process merges.
     */
    @Autowired
    private CockpitFormsService             cockpitFormsService;

    /**
     * Evaluates the type's before-code, each agenda item block and the final assembled contract
     * template.
     */
    @Autowired
    private ExpressionEvaluationService     expressionEvaluationService;

    /************************************************
     * Help
     ************************************************/

    @Override
    public Help getHelp() {
        // No context help is offered, so callers always receive null.
        return null;
    }

    /************************************************
     * Custom Forms
     ************************************************/

    @Override
    public List<Class<?>> getAppliesToClasses() {
        // Limits this form provider to contract objects, which is what the cast in process
        // expects.
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(ICONTRACT_Contract.class);
        return classes;
    }

    /**
     * Returns null when dataInstance is null or the contract has no type; otherwise the form holds
     * the header, the merged part fields, the preview section and the actions, in that order.
     */
    @Override
    public CockpitForm process(Object dataInstance, String presubmit) {
        CockpitForm form = null;
    	if (dataInstance != null) {
            // An object of any other type would throw ClassCastException here, because nothing
            // checks the type before the cast.
            ICONTRACT_Contract contract = (ICONTRACT_Contract)dataInstance;
            if (contract.getContractType() != null) {
                // The endpoint name is reused for the intents lookup and for the save endpoint
                // path below.
                String entity = CockpitAdapterConverter.getAdapterEndpointName(dataInstance);
                String objId = contract.getId();
                boolean firstFormField = true;
                for (ICONTRACT_ContractTypePart part : contract.getContractType().getContractTypeParts()) {
                    // A new empty variables map is passed to processForm for each part.
                    Map<String, Object> variables = Maps.newHashMap();
                    // The header (title plus "Vertragsdaten" separator) is built only once, when
                    // the first part is reached.
                    if (form == null) {
                        form = new CockpitForm(CockpitFormType.EDIT, "");
                        // Both subjects go through escapeHtml, so markup in a subject is shown as
                        // text rather than rendered inside the heading.
                        form.addFormProperty(CockpitFormPropertyUtils.staticContent("welcome", "<h2>" + escapeHtml(contract.getSubjectMLString()) + "</h2><h4>" + escapeHtml(contract.getContractType().getSubjectMLString()) + "</h4>"));
                        CockpitFormProperty separator = CockpitFormPropertyUtils.separator("sep1", "Vertragsdaten");
                        separator.setRowSpan(1);
                        separator.setControlWidth(33);
                        form.addFormProperty(separator);
                    }
                    // Parts that yield no form or no properties add nothing and get no separator.
                    CockpitForm partForm = cockpitFormsService.processForm(part, null, null, variables);
                    if (partForm != null && partForm.getFormProperties() != null && !partForm.getFormProperties().isEmpty()) {
                        // Reset per part so that only the first property of each part carries a
                        // separator titled with the part's subject and starts a new row.
                        firstFormField = true;
                        for (CockpitFormProperty partFormProperty : partForm.getFormProperties()) {
                            if (firstFormField) {
                                partFormProperty.setSeparatorBefore(part.getSubjectMLString());
                                partFormProperty.setReuseRow(false);
                                firstFormField = false;
                            }
                            // Without a presubmit value, the update expressions from the parts are
                            // cleared, though every merged property still triggers a form update.
                            if (StringUtils.isBlank(presubmit)) {
                                partFormProperty.setFormUpdateExpression(null);
                            }
                            partFormProperty.setTriggerFormUpdate(true);
                            form.addFormProperty(partFormProperty);
                        }
                    }
                }
                // Reached when the type has no parts, so the preview and actions are still added
                // to a bare form without the header.
                if (form == null) {
                    form = new CockpitForm(CockpitFormType.EDIT, "");
                }
                CockpitFormProperty separator = CockpitFormPropertyUtils.separator("sep2", "Vertragvorschau");
                separator.setReuseRow(false);
                separator.setRowSpan(1);
                separator.setControlWidth(66);
                form.addFormProperty(separator);
                // Placeholder only; the preview expression overwrites it through setFieldValue
                // with the converted HTML.
                CockpitFormProperty contractHtml = CockpitFormPropertyUtils.staticContent("contractHtml", "Contract HTML");
                form.addFormProperty(contractHtml);
                // create preview
                String expr = "#set ($contractCreole = $contract.processContract('" + objId + "', $data).result)\n" + 
                              "$form.setFieldValue('contractText', $!contractCreole)\n" + 
                              "$form.setFieldValue('contractHtml', $!converter.convert($contractCreole, 'CREOLE', 'XHTML_1_0'))";
                // The expression calls processContract with this contract's id and the form data,
                // writes the Creole result to contractText and its XHTML conversion to
                // contractHtml. The same string is set as contractText's update expression below.
                form.addFormProperty(CockpitFormPropertyUtils.expression("expr", expr));
                // A real, non-dummy text field, so the generated contract text is part of the
                // submitted form data.
                CockpitFormProperty contractText = new CockpitFormProperty("contractText", "Vertrag", false);
                contractText.setDummyField(false);
                contractText.setControlName("text");
                contractText.setTriggerFormUpdate(true);
                contractText.setFormUpdateExpression(expr);
                form.addFormProperty(contractText);

                // add actions from domain
                CockpitHttpResponse<List<CockpitFormAction>> intents = domain_PublicService.getIntents(entity, objId, "sidebar", null);
                if (intents.isSuccess()) {
                    for (CockpitFormAction formAction : intents.getResult()) {
                        form.addFormAction(formAction);
                    }
                }
                // add save button
                String mlNameSaveButton = ResourcesUtil.getInstance().getProperty("runAction_default");
                CockpitFormAction saveAction = new CockpitFormAction();
                saveAction.setItemIdentifier("save");
                saveAction.setName(mlNameSaveButton);
                saveAction.setIcon("play");
                saveAction.setIconOnly(false);
                saveAction.setPostResult(true);
                saveAction.setWeight(95);
                // For entity "E" and object id "7" this posts to /domainapp/E/form/save?objId=7.
                saveAction.setPostResultToEndpoint("/domainapp/" + entity + "/form/save?objId=" + objId);
                form.addFormAction(saveAction);
            }
        }
        // May be null, as described above.
        return form;
    }

    private static String escapeHtml(String text) {
        // String.valueOf turns a null subject into the text "null" before escaping; "A & B"
        // becomes "A &amp; B".
        return HtmlEscapers.htmlEscaper().escape(String.valueOf(text));
    }


    /************************************************
     * Process Contract
     ************************************************/

    @Override
    public CockpitHttpResponse<Map<String, ObjectRef>> createContract(String contractTypeKey, Object params) {
    	// Same as the business-case variant with no proposal to copy and no business case to link.
    	return createContractForBusinessCase(contractTypeKey, null, null, params);
    }

    @Override
    public CockpitHttpResponse<Map<String, ObjectRef>> createContractForBusinessCase(String contractTypeKey, ICONTRACTContract contractBase, String businessCaseId, Object params) {
    	CockpitHttpResponse<Map<String, ObjectRef>> response = new CockpitHttpResponse<>();
    	Map<String, ObjectRef> objectRefs = Maps.newHashMap();
    	// Starts from the repository's default values; the contract is saved even when no type
    	// matches the key, in which case its type is null.
    	CONTRACT_Contract contract = cONTRACT_ContractRepository.getNewWithDefaults();
        CONTRACT_ContractType contractType = cONTRACT_ContractTypeRepository.getByExternalKey(contractTypeKey);
        // A proposal takes precedence: only its German subject, German description and contract
        // date are copied, and the type's subject is then not used.
        if (contractBase != null) {
            // copy from proposal
            contract.setSubjectMLString_de(contractBase.getSubjectMLString_de());
            contract.setDescriptionMLString_de(contractBase.getDescriptionMLString_de());
            contract.setContractDate(contractBase.getContractDate()); 
        } else if (contractType != null) {
        	// The subject is the type subject plus today's date, e.g. subject S gives "S "
        	// followed by the formatted date; a null type subject yields "null" followed by the
        	// date.
        	contract.setSubjectMLString_de(contractType.getSubjectMLString_de() + " " + DateUtils.getTodayFormatted());
        	contract.setSubjectMLString_en(contractType.getSubjectMLString_en() + " " + DateUtils.getTodayFormatted());
        }
    	contract.setContractType(contractType);
    	cONTRACT_ContractRepository.save(contract);
    	// Flushing writes the insert immediately, before custom fields and the business case link
    	// are applied.
    	cONTRACT_ContractRepository.flush();
    	objectRefs.put("contract", ObjectRefUtils.newRef(contract));
        // apply parameters
        if (params != null && params instanceof Map) {
            Map<String, Object> paramsMap = (Map<String, Object>)params;
            for (Map.Entry<String, Object> customFieldData : paramsMap.entrySet()) {
                String cfKey = contractTypeKey + "_" + customFieldData.getKey();
                base_CustomFieldsService.setCustomField(contract, cfKey, customFieldData.getValue());
            }
        }
    	// A blank id skips linking; an unknown id is skipped silently and the result holds only
    	// the "contract" reference.
    	if(StringUtils.isNotBlank(businessCaseId)) {
    		CASE_BusinessCase businessCase = cASE_BusinessCaseRepository.getById(businessCaseId);
    		if(businessCase != null) {
    			businessCase.addContracts(contract);
    			cASE_BusinessCaseRepository.save(businessCase);
    			objectRefs.put("businessCase", ObjectRefUtils.newRef(businessCase));
    		}
    	}
    	// The response is always marked successful, with the "contract" reference and, when
    	// linked, the "businessCase" reference.
    	response.setSuccess(objectRefs, "");
    	return response;
    }

    @Override
	public CockpitHttpResponse<String> processContract(String contractId, Map<String, Object> params) {
		CockpitHttpResponse<String> response = new CockpitHttpResponse<>();

		ICONTRACT_ContractType contractType = null;
		Object object = null;
		StringBuilder cBuilder = new StringBuilder();

		// The class manager is tried first; only when it finds nothing are the contract and then
		// the document repositories queried by the same id.
		object = classManager.getObject(contractId);
		IMINUTES_Minute minute = null;
		if (object != null) {
			if (object instanceof ICONTRACT_Contract) {
				contractType = ((ICONTRACT_Contract) object).getContractType();
			} else if (object instanceof IMINUTES_Minute) {
				minute = (IMINUTES_Minute) object;
				if (minute.getMinuteType() != null) {
					contractType = minute.getMinuteType().getContractType();
				}
			} else if (object instanceof ICONTENT_Document) {
				ICONTENT_Document document = (ICONTENT_Document) object;
				// The document's dynamic template is cast directly to a contract type.
				contractType = (ICONTRACT_ContractType) document.getDocumentDynamicTemplate();
			}
		} else {
			CONTRACT_Contract contract = cONTRACT_ContractRepository.getById(contractId);
			if (contract != null) {
                object = contract;
				contractType = contract.getContractType();
			} else {
				CONTENT_Document document = cONTENT_DocumentRepository.getById(contractId);
                // When neither repository finds the id, object and contractType stay null and the
                // response is returned without a result.
                object = document;
				if (document != null) {
					contractType = (ICONTRACT_ContractType) document.getDocumentDynamicTemplate();
				}
			}
		}		

		// add custom fields
		if (contractType != null) {
            // The same instancesMap is passed to every getCustomFieldValue call.
            List<IBASE_CustomFieldValue> customFieldsDataProvider = base_CustomFieldsService.customFieldsDataProvider((IBASE_Object)object);
            Map<String, IBASE_Object> instancesMap = Maps.newHashMap();
            for(IBASE_CustomFieldValue cfValue : customFieldsDataProvider) {
    	        if (cfValue.getCustomField() != null) {
    	        	String cfKey = cfValue.getCustomField().getObjexternalkey();
    	        	// Values already supplied by the caller win; a custom field only fills a key
    	        	// that is missing or mapped to null.
    	        	if (!params.containsKey(cfKey) || params.get(cfKey) == null) {
        	        	params.put(cfKey, base_CustomFieldsService.getCustomFieldValue(
        	        			instancesMap, 
                            cfValue.getCustomField().getFieldType(), 
                            cfValue));
    	        	}
    	        }
            }

            // prepend prefix
			if(StringUtils.isNotBlank(contractType.getDocumentCodeBefore())) {
				// The before-code is evaluated now with instance set to the object; its output is
				// evaluated once more in the final pass below.
				String expr = contractType.getDocumentCodeBefore();
				params.put("instance", object);
				expr = expressionEvaluationService.evaluateDirect(expr, null, params);
				StringUtils.addToSB(cBuilder, expr, "\n");
				cBuilder.append("\n");
			}
			// For a minute, the blocks come from its agenda items instead of the type's parts,
			// even when the type has parts.
			if (minute != null) {
				// sort agenda items of the meeting
				ListUtils.sortByNumnber(minute.getAgendaitems(), "sortOrder");
				// raw content
				for (IMINUTES_AgendaItem agendaItem : minute.getAgendaitems()) {
					IMINUTES_AgendaItemType agendaItemType = agendaItem.getAgendaItemType();
					// The agenda item type is reloaded before its contract part type is read.
					mINUTES_AgendaItemTypeRepository.refresh((MINUTES_AgendaItemType)agendaItemType);
					if (agendaItemType != null && agendaItemType.getContractPartType() != null) {
						String expr = agendaItem.getAgendaItemType().getContractPartType().getDocumentBlockExpr();
						// Each block is evaluated with instance set to its own agenda item, and
						// the output is evaluated again in the final pass.
						params.put("instance", agendaItem);
						expr = expressionEvaluationService.evaluateDirect(expr, null, params);
						StringUtils.addToSB(cBuilder, expr, "\n");
					}
				}
			} else if (contractType.getContractTypeParts() != null && !contractType.getContractTypeParts().isEmpty()) {
				// sort parts of the type
				ListUtils.sortByNumnber(contractType.getContractTypeParts(), "sortOrder");
				// raw content
				for (ICONTRACT_ContractTypePart part : contractType.getContractTypeParts()) {
					// Part blocks are appended unevaluated; they run only in the final evaluation.
					StringUtils.addToSB(cBuilder, part.getDocumentBlockExpr(), "\n");
				}
			}

            // append postfix			
			if(StringUtils.isNotBlank(contractType.getDocumentCodeAfter())) {
				// The after-code is appended raw, after a blank line, and evaluated only in the
				// final pass.
				cBuilder.append("\n");
				StringUtils.addToSB(cBuilder, contractType.getDocumentCodeAfter(), "\n");
			}

			// build result
			String contractString = cBuilder.toString();
			// Stays empty when nothing was assembled, so the result is an empty string rather than
			// null.
			String contractCreole = "";
			if (StringUtils.isNotBlank(contractString)) {
				// instance is reset to the resolved object because the agenda item loop may have
				// left it pointing at the last agenda item.
				params.put("instance", object);
				contractCreole = expressionEvaluationService.evaluateDirect(contractString, null, params);
			}
			response.setSuccess(contractCreole, "");
		}

		// return
		return response;
	}

}

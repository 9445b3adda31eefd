/*
 * Exposes business-case operations as a public expression service, with help text that describes
 * the $case.duplicateRecord snippet. Lookups resolve a case or a case type from a loose identifier
 * by trying several repository queries in turn, then convert the hit to an adapter object. Record
 * and order-entry operations hand the business work to the injected case, record and entry
 * services and repositories. Their results come back as adapter types or wrapped in a
 * CockpitHttpResponse. Costing lookups turn category names into enum constants and collect the
 * matching costing entries of a business case as KPI values.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.apps.businesscase.hooks.CASE_Hooks;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.businesscase.BUSINESSCASE_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry.ICASE_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseTypeRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_orderentry.CASE_OrderEntryRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_record.CASE_RecordRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.businesscase.case_businesscase.ICASEBusinessCase;
import io.promind.adapter.facade.domain.module_1_1.businesscase.case_businesscasetype.ICASEBusinessCaseType;
import io.promind.adapter.facade.domain.module_1_1.businesscase.case_orderentry.ICASEOrderEntry;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("case_PublicService")
@Transactional
public class CASE_PublicService extends CockpitPublicServiceBase implements IContextHelp {

    /**
     * Serial
     */
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(CASE_PublicService.class);

    /**
     * Resolves objects by id for case lookups and for the target of costing queries.
     */
    @Autowired
    private ClassManager classManager;
    
    /**
     * Runs the named queries that find the case or record holding an order entry.
     */
    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private CASE_Hooks case_Hooks;

    @Autowired
    private CASE_BusinessCaseService case_BusinessCaseService;

    @Autowired
    private CASE_BusinessCaseRepository cASE_BusinessCaseRepository;
    
    @Autowired
    private CASE_BusinessCaseTypeRepository cASE_BusinessCaseTypeRepository;

    @Autowired
    private CASE_RecordService case_RecordService;

    @Autowired
    private CASE_EntryService case_EntryService;

    @Autowired
    private CASE_OrderEntryRepository cASE_OrderEntryRepository;

    @Autowired
    private CASE_RecordRepository cASE_RecordRepository;
    
    @Override
    public Help getHelp() {
        // Each text group is given in German first, then English; only the first content block,
        // for records, carries the DUPLICATERECORD snippet and its recordNumber path parameter.
        Help help = new Help(this.getClass().getSimpleName(), 
                "Belege und Auftragsmappen (case => case)",
                "Belege verwalten, Auftragsmappen pflegen",
                "Records and Cases (case => case)",
                "Manage records, cases, ...");
        
        HelpContent content = new HelpContent(HelpContentType.CUSTOMIZE,
                "Belege",
                "Belege verwalten",
                "Records",
                "Manage Records");
        help.addContent(content);
        HelpSnippet snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "DUPLICATERECORD", "$case.duplicateRecord(\"recordNumber\")");
        snippet.setSubjectMLString_de("Dupliziert einen vorhandenen Beleg");
        snippet.setSubjectMLString_en("Duplicates an already existing record");
        content.addSnippet(snippet);
        HelpParameter param = new HelpParameter(ParameterType.PATH, ParameterDataType.STRING, "recordNumber", true, null,
                        "Belegnummer",
                        "",
                        "Record Number",
                        "");
        content.addParameter(param);

        content = new HelpContent(HelpContentType.CUSTOMIZE,
                "Cases",
                "Belege verwalten",
                "Records",
                "Manage Records");
        help.addContent(content);
        
        return help;
    }
    
    public void duplicateRecord (String recordNumber) {
		if (StringUtils.isNotBlank(recordNumber)) {
			// Null or blank numbers are ignored without feedback; otherwise the record service
			// duplicates the record found by that number.
			case_RecordService.duplicateRecordByNumber(recordNumber);
		}
	}
    
    /**
	 * @param idOrKeyOrTitle
	 * @return
	 */
	public ICASEBusinessCase getCase (Object idOrKeyOrTitle) {
		ICASEBusinessCase businessCase = null;
		if (idOrKeyOrTitle != null) {
			// Lookup order is object id, then external key or object reference, then current
			// number, then German subject, and the first non-null hit wins. An identifier that is
			// one case's id and another case's number therefore resolves by id.
			IBASE_Object instance  = classManager.getObjectById("module_1_1-businesscase-case_businesscase", idOrKeyOrTitle.toString(), false);
			if (instance == null) {
				// trying to get by external key
				instance = cASE_BusinessCaseRepository.getByExternalKeyOrObjectRef(idOrKeyOrTitle.toString());
				if (instance == null) {
					// trying by number, then by title
					CASE_BusinessCase example = new CASE_BusinessCase(false);
					// Only the current number is set on this example, which findFirstOrNone uses
					// to return the first matching case or none.
					example.setCurrentnumber(idOrKeyOrTitle.toString());
					instance = cASE_BusinessCaseRepository.findFirstOrNone(example, AccessFor.FIND);
					if (instance == null) {
						// A fresh example is built so the number set above does not also constrain
						// the title search.
						example = new CASE_BusinessCase(false);
						example.setSubjectMLString_de(idOrKeyOrTitle.toString());
						instance = cASE_BusinessCaseRepository.findFirstOrNone(example, AccessFor.FIND);
					}
				}
			}
			if (instance != null) {
				// Stays null when the argument was null or no lookup matched.
				businessCase = BUSINESSCASE_AdapterConverter.convertToAdapter((ICASE_BusinessCase)instance, businessCase);
			}
		}
		return businessCase;
	}

	/**
	 * @param idOrKeyOrTitle
	 * @return
	 */
	public ICASEBusinessCaseType getCaseType(Object idOrKeyOrTitle) {
		ICASEBusinessCaseType caseType = null;
		if (idOrKeyOrTitle != null) {
			// Case types are tried by external key, then by German subject. A result without an id
			// set counts as a miss, so the name search runs in that case too.
			CASE_BusinessCaseType instance  = cASE_BusinessCaseTypeRepository.getByExternalKey(idOrKeyOrTitle.toString(), AccessFor.FIND_INTERNAL);
			if (instance == null || !instance.isIdSet()) {
				// trying by name
				CASE_BusinessCaseType example = new CASE_BusinessCaseType(false);
				example.setSubjectMLString_de(idOrKeyOrTitle.toString());
				instance = cASE_BusinessCaseTypeRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
			}
			if (instance != null) {
				caseType = BUSINESSCASE_AdapterConverter.convertToAdapter(instance, caseType);
			}
		}
		return caseType;
	}

    /**
     * @param orderEntry
     * @return
     */
    public ICASEOrderEntry createOrderEntry(String caseFolderKey, ICASEOrderEntry orderEntry) {
        // Without a case for the key, nothing is converted or stored and the argument comes back
        // unchanged.
        CASE_BusinessCase caseFolder = case_BusinessCaseService.getCaseByExternalKey(caseFolderKey);

        if (caseFolder != null) {
            IBASE_Object converted =
                    CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(orderEntry, null, true);
            // Only a converted object implementing ICASE_OrderEntry is added, and it is calculated
            // before being attached, so the case receives the computed values.
            if (converted != null && converted instanceof ICASE_OrderEntry) {
                CASE_OrderEntry entry = (CASE_OrderEntry) converted;
                if (entry != null) {
                    case_EntryService.calculateEntry(entry);
                    caseFolder.addCaseentries(entry);
                }
            }
        }
        // The adapter object passed in is returned, not a conversion of the stored entry.
        return orderEntry;
    }

    /**
     * @param orderEntry
     * @return
     */
    public ICASE_Entry calculateEntry(ICASE_Entry orderEntry) {
        return case_EntryService.calculateEntry(orderEntry);
    }

    /**
     * @param caseFolderKey
     * @return
     */
    public IBASEObject createRecord(String caseFolderKey) {
        // The record type defaults to INVOICE.
        return createRecord(caseFolderKey, "INVOICE");
    }

    public IBASEObject createRecord(String caseFolderKey, String recordTypeName) {
        CASE_BusinessCase caseFolder = case_BusinessCaseService.getCaseByExternalKey(caseFolderKey);

        IBASEObject record = null;
        if (caseFolder != null) {
            // The business case service builds the new record from the case's entries.
            CASE_Record newRecord = case_BusinessCaseService.newRecordForCaseEntries(caseFolder);

            CASE_RecordTypeEnum recordType = null;
            if (StringUtils.isNotBlank(recordTypeName)) {
                try {
                    // Matching ignores case, so "invoice" becomes INVOICE. A name with no enum
                    // constant throws, is logged as a warning, and the record keeps the type the
                    // case service gave it.
                    recordType = CASE_RecordTypeEnum.valueOf(recordTypeName.toUpperCase());
                    newRecord.setRecordtype(recordType);
                } catch (Exception e) {
                    LOGGER.warn("Record type name {} could not be matched (for case {})", recordTypeName, caseFolderKey);
                }
            }

            // The record is attached to the case before automatic billing runs for the current
            // time. The flush then writes pending repository changes before the record is
            // converted for the caller.
            caseFolder.addRecordsList(newRecord);

            case_BusinessCaseService.performAutomaticBilling(caseFolder, newRecord, DateUtils.now());
			cASE_BusinessCaseRepository.flush();

            record = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(newRecord);
        }
        // Null when no case matches the key.
        return record;
    }

    /**
     * @param orderEntryId Either RECORD (to calculate timetracking) or ORDERENTRY
     * @return
     */
    public CockpitHttpResponse<ICASEBusinessCase> chargeTimetrackingEntriesToOrder(Object orderEntryId) {
		CockpitHttpResponse<ICASEBusinessCase> response = new CockpitHttpResponse<>();

		if (orderEntryId != null) {
			CASE_OrderEntry orderEntry = null;
			CASE_BusinessCase businessCase = null;
			CASE_Record recordInstance = null;

			// checking if is orderEntry, case or record
			orderEntry = cASE_OrderEntryRepository.getById(orderEntryId.toString());
			// The same id is looked up as an order entry, a case and a record. An order-entry hit
			// takes precedence over a record hit, and a case hit alone leads to the "Order Entry
			// not found" error.
			businessCase = cASE_BusinessCaseRepository.getById(orderEntryId.toString());
			recordInstance = cASE_RecordRepository.getById(orderEntryId.toString());

			if (orderEntry != null) {
				// A case already linked to the order entry replaces any case found by the id.
				if (orderEntry.getTimetrackingentriesForCase() != null) {
					// already has case set on order entry
					businessCase = orderEntry.getTimetrackingentriesForCase();
				}
				if (businessCase == null) {
					// Without a case, named queries look for the case and the record that hold the
					// order entry, each taking its first hit. A record found this way then
					// overrides the query's case with the record's own case.
					Map<String, Object> queryParams = Maps.newHashMap();
					queryParams.put("case_OrderEntry", orderEntry);
					List<CASE_BusinessCase> businessCasesList = base_QueryService.runNamedQuery("case_BusinessCase.caseForOrderEntry", queryParams);
					if (businessCasesList != null && !businessCasesList.isEmpty()) {
						businessCase = businessCasesList.get(0);
					}

					// business case maybe still null
					List<CASE_Record> recordsList = base_QueryService.runNamedQuery("case_Record.recordForOrderEntry", queryParams);
					if (recordsList != null && !recordsList.isEmpty()) {
						recordInstance = recordsList.get(0);
						if (recordInstance != null) {
							businessCase = case_RecordService.getBusinessCaseForRecord(recordInstance);
						}
					}
				}

				// Charging runs even when no case or record was found, so either argument may be
				// null here.
				case_BusinessCaseService.chargeTimetrackingEntriesToOrder(orderEntry, recordInstance, businessCase);
				response.setSuccess("Done");
			} else if (recordInstance != null) {
				// is record
				businessCase = case_RecordService.getBusinessCaseForRecord(recordInstance);
				if (orderEntry == null) {
					// A record with exactly one entry uses that entry. Otherwise the first entry
					// flagged for worktime, directly or through its product, is chosen; for
					// entries [A, B whose product is for worktime], B is selected.
					if (recordInstance.getEntries() != null
							&& recordInstance.getEntries().size() == 1) {
						// just one entry used
						orderEntry = recordInstance.getEntries().get(0);
					} else if (recordInstance.getEntries() != null) {
						for (ICASE_OrderEntry entry : recordInstance.getEntries()) {
							if (Boolean.TRUE.equals(entry.getForWorktime())) {
								orderEntry = (CASE_OrderEntry) entry;
								break;
							}
							if (entry.getProduct() != null
									&& Boolean.TRUE.equals(entry.getProduct().getForWorktime())) {
								orderEntry = (CASE_OrderEntry) entry;
								break;
							}
						}
					}
				}
				if (orderEntry != null) {
					case_BusinessCaseService.chargeTimetrackingEntriesToOrder(orderEntry, recordInstance, businessCase);
					response.setSuccess("Done");
				} else {
					// With no suitable entry the record is not charged and an error response is
					// returned.
					response.setError("No order entry found for charging");
				}
			} else {
				response.setError("Order Entry not found");
			}
		} else {
			// A null id fails before any lookup.
			response.setError("Invalid order entry");
		}
		return response;
	}
    
    /**
     * @param recordId
     * @return
     */
    public CockpitHttpResponse<IBASEObject> finalizeRecord(Object recordId) {
        CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
        if (recordId != null) {
            CASE_Record recordInstance = cASE_RecordRepository.getById(recordId.toString());
            // An unknown id or an already BOOKED record leaves the response with neither result
            // nor error.
            if (recordInstance != null && !FICO_BookingState.BOOKED.equals(recordInstance.getRecordstate())) {
                // finalize record if not finalized by now
                recordInstance.setRecordstate(FICO_BookingState.BOOKED);
                // call update hooks, then save
                case_Hooks.onUpdate(recordInstance, null);
                LOGGER.info("Set record state to {} for {}", recordInstance.getRecordstate(),
                        recordInstance.getId());
                // Saving comes after the update hooks, so changes the hooks make to the instance
                // are stored together with the BOOKED state.
                cASE_RecordRepository.save(recordInstance);
                response.setResult(CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(recordInstance));
            }
        }
        return response;
    }
    
    /**
	 * @param forObject
	 * @param costingCategoryName
	 * @return
	 */
	public CockpitKpiValue getCostingValueByType (Object forObject, String costingCategoryName) {
		// Returned empty when no value matches.
		CockpitKpiValue costingKpiValue = new CockpitKpiValue();
		List<CockpitKpiValue> costingValues = getCostingValuesByType(forObject, costingCategoryName);
		if (costingValues != null && !costingValues.isEmpty()) {
			for (CockpitKpiValue costingValueEntry : costingValues) {
				// Picks the first value whose metric key equals the whole costingCategoryName;
				// each key is a single enum name set by getCostingValuesByType.
				if (StringUtils.equals(costingValueEntry.getMetricAssignmentKey(), costingCategoryName)) {
					return costingValueEntry;
				}
			}
		}
		return costingKpiValue;
	}

	/**
	 * @param forObject
	 * @param costingCategoryName
	 * @return
	 */
	
	public List<CockpitKpiValue> getCostingValuesByType (Object forObject, String costingCategoryName) {
		List<CockpitKpiValue> costingValueList = Lists.newArrayList();
		
		List<PROJECT_CostingCategory> costingCategoryList = Lists.newArrayList();
		try {
			// Each split name must equal a PROJECT_CostingCategory constant exactly. valueOf
			// throws on an unknown name, so categories resolved before it stay in the list and
			// later ones are dropped.
			List<String> costingCategoryNameSplitted = StringUtils.getSplittedList(costingCategoryName);
			for(String costingCategoryNameSplittedEntry : costingCategoryNameSplitted) {
				PROJECT_CostingCategory costingCategory = PROJECT_CostingCategory.valueOf(costingCategoryNameSplittedEntry);
				if (costingCategory != null) {
					costingCategoryList.add(costingCategory);
				}
			}
		} catch (Exception e) {
			LOGGER.warn("Could not resolve costing category {}", costingCategoryName);
		}
		List<? extends IPROJECT_CostingEntry> costingEntriesList = Lists.newArrayList();
		
		// When no category resolved or forObject is null, nothing is collected and only the
		// warning is logged.
		if (!costingCategoryList.isEmpty() && forObject != null) {
			for(PROJECT_CostingCategory costingCategory: costingCategoryList) {
				IBASE_Object instance = null;
				// forObject may be an adapter object resolved by its cockpit id, an id string, or
				// a domain object used as it is. Any other type resolves to no instance.
				if (forObject instanceof CockpitRestDefaultBase) {
					CockpitRestDefaultBase defaultBase = (CockpitRestDefaultBase)forObject;
					instance = classManager.getObject(defaultBase.getCockpitId(), false);
				} else if (forObject instanceof String) {
					instance = classManager.getObject(forObject.toString(), false);
				} else if (forObject instanceof IBASE_Object) {
					instance =(IBASE_Object) forObject;
				}
				
				// Only business cases supply costing entries.
				if (instance instanceof ICASE_BusinessCase) {
					ICASE_BusinessCase businessCase = (ICASE_BusinessCase)instance;
					costingEntriesList = businessCase.getCaseCostingEntries();
				}
				if (costingEntriesList != null && !costingEntriesList.isEmpty()) {
					for(IPROJECT_CostingEntry costingEntry: costingEntriesList) {
						// Entries are checked once per requested category, and an entry without a
						// category is skipped. Each match yields one KPI value keyed by the
						// category name, carrying the entry's title, value and validity window.
						if (costingEntry.getCostingEntryCategory() != null
								&& costingCategory.equals(costingEntry.getCostingEntryCategory().getCostingCategory())) {
							CockpitKpiValue costingValue = new CockpitKpiValue();
							costingValue.setTitle(costingEntry.getSubjectMLString());
							costingValue.setMetricAssignmentKey(costingCategory.name());
							costingValue.setValue(costingEntry.getCostingValue());
							costingValue.setTimestampFrom(costingEntry.getValidfrom());
							costingValue.setTimestampTo(costingEntry.getValiduntil());
							costingValueList.add(costingValue);
						}
					}
				}
			}
		} else {
			LOGGER.warn("costingValue not returned as costingCategory = {} and forObject = {}", costingCategoryName, forObject);
		}
		return costingValueList;
	}
}

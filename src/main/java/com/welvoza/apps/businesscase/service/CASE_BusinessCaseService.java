/*
 * Finds business cases, bills their order entries into records, charges time-tracking entries to
 * order entries, and renders a PDF overview of a case. Automatic billing runs in three steps.
 * transferAndUpdateOrderScope picks the entries due at a target date and fills in missing service
 * periods. newRecordForCaseEntries creates a record linked to the case entries. The three-argument
 * performAutomaticBilling books that record and prepares the due entries for the next run.
 * Charging time goes from an order entry to its invoice record, then to that record's business
 * cases, then to the time-tracking entries in the entry's service period, and saves the summed
 * hours or premiums on the entry. The PDF path fills the instance field contextParams with the
 * case, its main contact and their communications, and the shared pdf_Writer adds cells from that
 * map between init and save.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.adapter.pdf.writer.PDF_Writer;
import com.welvoza.apps.fico.service.ACCOUNT_AccountService;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_recurringcalculationstrategy.ITEM_RecurringCalculationStrategy;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_rolestate.ROLE_RoleState;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_orderentry.CASE_OrderEntryRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service("case_BusinessCaseService")
public class CASE_BusinessCaseService extends CockpitServiceBase {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(CASE_BusinessCaseService.class);

    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private CASE_BusinessCaseRepository cASE_BusinessCaseRepository;

    @Autowired
    private CASE_RecordService case_RecordService;

    @Autowired
    private ACCOUNT_AccountService account_AccountService;

    @Autowired
    private CASE_OrderEntryRepository cASE_OrderEntryRepository;

    /**
     * Rebuilt at the start of each overview PDF build. The value paths passed to the writer, such
     * as "maincontact.firstname", start with its keys. Transient keeps it out of the serialized
     * service.
     */
    private transient Map<String, Object> contextParams = null;

    /**
     * One writer is shared by all PDF builds. init starts a document, the add calls append to it,
     * and save ends the run; its return value is used as the file path.
     */
    @Autowired
    private PDF_Writer pdf_Writer;

    public void performWorkflowActions(ICASE_BusinessCase case_BusinessCaseInstance) {
    }

    /**
     * When the case has no entries, records warning CASE0000011 with the case name and returns
     * null. Otherwise it creates one record for the case and links every case entry to it, not
     * only entries that are due.
     */
    public CASE_Record newRecordForCaseEntries(CASE_BusinessCase case_BusinessCaseInstance) {
        CASE_Record case_RecordInstance = null;

        if (case_BusinessCaseInstance.getCaseentries() != null && !case_BusinessCaseInstance.getCaseentries()
                .isEmpty()) {
            case_RecordInstance = case_RecordService.newRecordForBusinessCase(case_BusinessCaseInstance);

            // Entries are linked in the order getCaseentries returns them, after the record
            // exists.
            for (CASE_OrderEntry case_OrderEntryInstance : case_BusinessCaseInstance.getCaseentries()) {
                case_RecordService.newLinkedOrderEntry(case_BusinessCaseInstance,
                        case_RecordInstance,
                        case_OrderEntryInstance);
            }
        } else {
            CockpitLogging.addWarning("CASE0000011",
                    new String[]{case_BusinessCaseInstance.getObjname()});
        }

        return case_RecordInstance;
    }

    /**
     * Tries the key first as an entity id. If nothing matches, it searches for the key as
     * objexternalkey through an example object and takes the first hit. A null or blank key
     * returns null without touching the repository.
     */
    public CASE_BusinessCase getCaseByExternalKey(String caseFolderExternalKey) {
        CASE_BusinessCase folder = null;

        if (StringUtils.isNotBlank(caseFolderExternalKey)) {
            folder = cASE_BusinessCaseRepository.getById(caseFolderExternalKey);

            if (folder == null) {
                // The probe carries only the external key as a search value.
                CASE_BusinessCase caseExample = new CASE_BusinessCase(Boolean.valueOf(false));
                caseExample.setObjexternalkey(caseFolderExternalKey);

                folder = cASE_BusinessCaseRepository.findFirstOrNone(caseExample,
                        AccessFor.FIND);
            }
        }

        return folder;
    }

    /**
     * Picks the record to charge against: the order entry's first related record, or else the
     * first result of the named query, which is then stored as the entry's related records.
     * getRelatedRecords must not be null, because isEmpty is called on it directly.
     */
    public void chargeTimetrackingEntriesToOrder(CASE_BusinessCase businessCase, CASE_OrderEntry case_OrderEntry) {
        CASE_Record forRecord = (!case_OrderEntry.getRelatedRecords()
                .isEmpty() ? case_OrderEntry.getRelatedRecords()
                .get(0) : null);

        if (forRecord == null) {
            // The named query receives the order entry under the parameter name case_OrderEntry.
            final Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("case_OrderEntry",
                    case_OrderEntry);
            List<CASE_Record> records = base_QueryService.runNamedQuery("case_Record.recordForOrderEntry",
                    queryParams);

            if (records != null && !records.isEmpty()) {
                case_OrderEntry.setRelatedRecords(records);
                forRecord = records.get(0);

                // More than one matching record is allowed but logged, and the first one is still
                // used.
                if (records.size() > 1) {
                    LOGGER.warn("Found {} records for order entry {}",
                            records.size(),
                            case_OrderEntry);
                }
            }
        }

        // Only an INVOICE record is passed on. Any other record type, or no record at all, leads
        // to the path that searches time entries by the business case alone and sets only their
        // record entry.
        if (forRecord != null && forRecord.getRecordtype() != null && forRecord.getRecordtype()
                .equals(CASE_RecordTypeEnum.INVOICE)) {
            chargeTimetrackingEntriesToOrder(case_OrderEntry,
                    forRecord,
                    businessCase);
        } else {
            chargeTimetrackingEntriesToOrder(case_OrderEntry,
                    null,
                    businessCase);
        }
    }

    /**
     * Collects the time-tracking entries for the order entry, links the unbooked ones to it,
     * stores their total on the entry and saves it. With a record, entries come from all business
     * cases of the entry's related records. Without one, they come from forBusinessCase only. Both
     * searches use the entry's service period. If both arguments are null, the list stays null and
     * only the unit step and the save run.
     */
    public void chargeTimetrackingEntriesToOrder(CASE_OrderEntry case_OrderEntry,
            CASE_Record forRecord,
            CASE_BusinessCase forBusinessCase) {
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal value = BigDecimal.ZERO;
        CockpitHttpResponse<List<TIMETRACKING_Entry>> timetrackingResponse = null;
        List<TIMETRACKING_Entry> timetrackingList = null;

        if (forRecord != null) {
            // The response is filled only when the order entry has related records and both
            // service period bounds.
            timetrackingResponse = findTimetrackingEntriesForOrderEntry(case_OrderEntry);
            timetrackingList = timetrackingResponse.getResult();
        } else if (forBusinessCase != null) {
            // The single business case is wrapped in a list because the record service's search
            // takes a list of related cases.
            final List<CASE_BusinessCase> case_RelatedBusinessCaseList = Lists.newArrayList(forBusinessCase);
            timetrackingList = case_RecordService.findTimetrackingEntriesFor("BusinessCases",
                    case_OrderEntry.getPeriodofserviceRangeFrom(),
                    case_OrderEntry.getPeriodofserviceRangeTo(),
                    "businessCases",
                    case_RelatedBusinessCaseList);
        }

        if (timetrackingList != null) {
            boolean forWorktime = true;
            boolean forPremium = false;

            // An order entry flagged for premium sums the premiums of its time entries instead of
            // their chargeable time. A null or FALSE flag means worktime, so exactly one of the
            // two flags is true.
            if (Boolean.TRUE.equals(case_OrderEntry.getForPremium())) {
                forWorktime = false;
                forPremium = true;
            }

            for (TIMETRACKING_Entry timetracking_EntryInstance : timetrackingList) {
                if (forPremium || forWorktime) {
                    // With a record, a time entry is claimed only when it has neither a record nor
                    // a record entry, so it is booked at most once. Without a record, only a
                    // missing record entry is filled in and the record field is left alone.
                    if (forRecord != null) {
                        //Entry only booked once
                        if (timetracking_EntryInstance.getRecord() == null && timetracking_EntryInstance.getRecordentry() == null) {
                            timetracking_EntryInstance.setRecord(forRecord);
                            timetracking_EntryInstance.setRecordentry(case_OrderEntry);
                        }
                    } else {
                        if (timetracking_EntryInstance.getRecordentry() == null) {
                            timetracking_EntryInstance.setRecordentry(case_OrderEntry);
                        }
                    }
                }

                // The sums cover the whole list, whether or not this call linked the entry.
                if (forPremium) {
                    value = value.add(timetracking_EntryInstance.getPremium());
                } else if (forWorktime) {
                    // Chargeable time goes through NumberUtils.convertMinutesToHours, and the
                    // double it returns is added as a BigDecimal.
                    amount = amount.add(BigDecimal.valueOf(NumberUtils.convertMinutesToHours(timetracking_EntryInstance.getChargeabletime())));
                } else {
                    LOGGER.warn("Did not consider time tracking entry {} as forWorktime and forPremium are FALSE",
                            timetracking_EntryInstance);
                }
            }
        }

        // The unit is copied from the product's default unit on every call, even when no time was
        // found.
        if (case_OrderEntry.getProduct() != null) {
            case_OrderEntry.setAmountUnt(case_OrderEntry.getProduct().getItemdefaultamountUnit());
        }

        // A zero total leaves the entry's existing amount unchanged instead of overwriting it with
        // zero.
        if (amount.compareTo(BigDecimal.ZERO) != 0) {
            case_OrderEntry.setAmount(amount);
        }

        // Premiums are billed as one unit priced at their sum. For example, premiums 40 and 10
        // give amount 1 and net unit price 50. Only one of amount and value can be nonzero,
        // because only one flag is set.
        if (value.compareTo(BigDecimal.ZERO) != 0) {
            case_OrderEntry.setAmount(BigDecimal.ONE);
            case_OrderEntry.setUnitpricenet(value);
        }

        // The entry is saved on every call, even when nothing changed.
        cASE_OrderEntryRepository.save(case_OrderEntry);
    }

    /**
     * Returns an empty list for a null record. Otherwise it returns the result of the named query
     * case_Record.businessCasesForRecord for that record.
     */
    public List<CASE_BusinessCase> findBusinesscasesForRecord(CASE_Record case_RecordInstance) {
        List<CASE_BusinessCase> case_BusinessCaseList = Lists.newArrayList();

        if (case_RecordInstance != null) {
            final Map<String, Object> parameters = Maps.newHashMap();
            parameters.put("case_Record",
                    case_RecordInstance);
            case_BusinessCaseList = base_QueryService.runNamedQuery("case_Record.businessCasesForRecord",
                    parameters);
        }

        return case_BusinessCaseList;
    }

    /**
     * Gathers the business cases of every related record into one list, without removing
     * duplicates, and searches with it. With no related records, no search runs and the freshly
     * created response is returned.
     */
    public CockpitHttpResponse<List<TIMETRACKING_Entry>> findTimetrackingEntriesForOrderEntry(final CASE_OrderEntry case_OrderEntry) {
        CockpitHttpResponse<List<TIMETRACKING_Entry>> result = new CockpitHttpResponse();

        final List<CASE_BusinessCase> case_RelatedBusinessCaseList = Lists.newArrayList();

        if (case_OrderEntry.getRelatedRecords() != null && !case_OrderEntry.getRelatedRecords()
                .isEmpty()) {
            for (CASE_Record case_OrderEntryRelatedRecord : case_OrderEntry.getRelatedRecords()) {
                case_RelatedBusinessCaseList.addAll(findBusinesscasesForRecord(case_OrderEntryRelatedRecord));
            }

            result = findTimetrackingEntriesForOrderEntry(case_OrderEntry,
                    case_RelatedBusinessCaseList);
        }

        return result;
    }

    /**
     * Searches only when both service period bounds are set, passing them and the business cases
     * to the record service's BusinessCases search. Otherwise it records warning CASE0000012 and
     * returns a response on which setSuccess was never called.
     */
    public CockpitHttpResponse<List<TIMETRACKING_Entry>> findTimetrackingEntriesForOrderEntry(final CASE_OrderEntry case_OrderEntry,
            final List<CASE_BusinessCase> case_RelatedBusinessCaseList) {
        CockpitHttpResponse<List<TIMETRACKING_Entry>> result = new CockpitHttpResponse();
        List<TIMETRACKING_Entry> timetracking_EntryList = Lists.newArrayList();

        if (case_OrderEntry.getPeriodofserviceRangeFrom() != null
                && case_OrderEntry.getPeriodofserviceRangeTo() != null) {
            timetracking_EntryList = case_RecordService.findTimetrackingEntriesFor("BusinessCases",
                    case_OrderEntry.getPeriodofserviceRangeFrom(),
                    case_OrderEntry.getPeriodofserviceRangeTo(),
                    "businessCases",
                    case_RelatedBusinessCaseList);
            result.setSuccess(timetracking_EntryList,
                    "Entries found");
        } else {
            CockpitLogging.addWarning("CASE0000012",
                    new String[0]);
        }

        return result;
    }

    /**
     * Passes the business case list to the named query under the key businessCases and returns the
     * query's result as is.
     */
    public List<TIMETRACKING_Entry> findTimetrackingEntriesForCase(Date rangeFrom,
            Date rangeTo,
            List<IBASE_Object> case_RelatedBusinessCaseList) {
        final Map<String, Object> queryParams = Maps.newHashMap();
        queryParams.put("businessCases",
                case_RelatedBusinessCaseList);

        return base_QueryService.runNamedQuery("timetracking_Timetracking.entriesForBusinessCases",
                queryParams);
    }

    /**
     * Builds the overview PDF and stores the path returned by save through setFinalFilePath, then
     * returns this so the caller can chain on the service. A DocumentException is logged through
     * CockpitLogging, and the previous path stays in place.
     */
    public CASE_BusinessCaseService downloadBusinessCaseOverviewPdf(CASE_BusinessCase case_BusinessCaseInstance) {
        try {
            setFinalFilePath(createBusinessCaseOverviewPdf(case_BusinessCaseInstance));
        } catch (DocumentException e) {
            CockpitLogging.addException(e,
                    this);
        }

        return this;
    }

    /**
     * Bills as of the current moment.
     */
    @Transactional
    public void performAutomaticBilling(Object object) {
        performAutomaticBilling(object,
                DateUtils.now());
    }

    /**
     * Only a CASE_BusinessCase argument is processed. Any other object, including null, leaves the
     * list empty and nothing happens.
     */
    @Transactional
    public void performAutomaticBilling(Object object, Date targetDate) {
        List<CASE_BusinessCase> case_BusinessCaseList = Lists.newArrayList();

        if (object instanceof CASE_BusinessCase) {
            case_BusinessCaseList.add((CASE_BusinessCase) object);
        }

        for (CASE_BusinessCase case_BusinessCaseInstance : case_BusinessCaseList) {
            // A case whose customer is CANCELED is skipped with warning CASE0000018, which gets
            // the customer name, the localized role label and the state name. A missing customer
            // or state does not block billing.
            if (case_BusinessCaseInstance.getCustomer() != null && case_BusinessCaseInstance.getCustomer()
                    .getRolestate() != null && case_BusinessCaseInstance.getCustomer()
                    .getRolestate()
                    .equals(ROLE_RoleState.CANCELED)) {
                CockpitLogging.addWarning("CASE0000018",
                        new String[]{case_BusinessCaseInstance.getCustomer()
                                .getObjname(),
                                ResourcesUtil.getInstance()
                                        .getProperty("ROLE_Customer"),
                                case_BusinessCaseInstance.getCustomer()
                                        .getRolestate()
                                        .name()});
            } else {
                // This first pass decides whether anything is due. It also writes missing service
                // periods into the entries.
                List<CASE_OrderEntry> orderScopeEntries = transferAndUpdateOrderScope(case_BusinessCaseInstance,
                        targetDate);

                if (!orderScopeEntries.isEmpty()) {
                    // The new record is typed INVOICE before booking. When no entry is due,
                    // warning CASE0000019 is logged and no record is made.
                    CASE_Record case_Record = newRecordForCaseEntries(case_BusinessCaseInstance);
                    case_Record.setRecordtype(CASE_RecordTypeEnum.INVOICE);
                    performAutomaticBilling(case_BusinessCaseInstance,
                            case_Record,
                            targetDate);
                } else {
                    CockpitLogging.addWarning("CASE0000019",
                            new String[]{case_BusinessCaseInstance.getObjname()});
                }
            }
        }
    }

    /**
     * Recomputes the due entries with the same target date, books the record's invoices, and then
     * lets the record service prepare the due entries for their next run. The first pass may
     * already have set missing periods to the current month, so such an entry is now judged by its
     * strategy. With the target date equal to today, an ADVANCE entry is normally due again, while
     * a RETROSPECT one is not, because today is not after the month end.
     */
    @Transactional
    public void performAutomaticBilling(CASE_BusinessCase case_BusinessCaseInstance, CASE_Record recordInstance, Date targetDate) {
        List<CASE_OrderEntry> orderScopeEntries = transferAndUpdateOrderScope(case_BusinessCaseInstance,
                targetDate);

        account_AccountService.bookInvoices(recordInstance);

        if (!orderScopeEntries.isEmpty()) {
            case_RecordService.prepareCaseentriesForNextRun(case_BusinessCaseInstance,
                    recordInstance,
                    orderScopeEntries);
        }
    }

    /**
     * Copies each entry onto the record and prepares the originals for their next run without a
     * business case. The record is then recalculated, even for a null or empty list.
     */
    public void transferAndUpdateOrderScopeToRecord(List<CASE_OrderEntry> orderScopeEntries, CASE_Record record) {
        if (orderScopeEntries != null && !orderScopeEntries.isEmpty()) {
            for (CASE_OrderEntry orderScopeEntry : orderScopeEntries) {
                case_RecordService.duplicateOrderEntry(orderScopeEntry,
                        record);
            }

            case_RecordService.prepareCaseentriesForNextRun(null,
                    record,
                    orderScopeEntries);
        }

        case_RecordService.calculateRecord(record);
    }

    /**
     * Returns the recurring order entries due at targetDate and changes any entries that lack a
     * service period. Entries without a recurring charge are never due. getCaseentries must not be
     * null.
     */
    public List<CASE_OrderEntry> transferAndUpdateOrderScope(CASE_BusinessCase case_BusinessCaseInstance,
            Date targetDate) {
        boolean performBilling = false;
        List<CASE_OrderEntry> dueEntries = Lists.newArrayList();

        for (CASE_OrderEntry case_OrderEntryInstance : case_BusinessCaseInstance.getCaseentries()) {
            // Reset for each entry so that one due entry does not mark the ones after it.
            performBilling = false;

            // A recurring entry missing either bound gets the current calendar month as its
            // service period, taken from now rather than from targetDate, and is due at once.
            if (case_OrderEntryInstance.getRecurringcharge() != null && (case_OrderEntryInstance.getPeriodofserviceRangeFrom() == null || case_OrderEntryInstance
                    .getPeriodofserviceRangeTo() == null)) {
                Date firstDayOfPeriodOfService = DateUtils.getDateWithFirstDayOfMonth(DateUtils.now());
                Date lastDayOfPeriodOfService = DateUtils.getDateWithLastDayOfMonth(DateUtils.now());

                case_OrderEntryInstance.setPeriodofserviceRangeFrom(firstDayOfPeriodOfService);
                case_OrderEntryInstance.setPeriodofserviceRangeTo(lastDayOfPeriodOfService);
                performBilling = true;
            } else if (case_OrderEntryInstance.getRecurringcharge() != null) {
                // Once targetDate is past the period end, the entry is due whatever its strategy.
                if (DateUtils.isAfterDate(targetDate,
                        case_OrderEntryInstance.getPeriodofserviceRangeTo())) {
                    performBilling = true;
                } else if (case_OrderEntryInstance.getRecurringcharge() != null && !case_OrderEntryInstance.getRecurringcharge()
                        .equals(ITEM_RecurringCalculationStrategy.NONE)) {
                    // Example for a period from the 1st to the 30th with targetDate on the 15th.
                    // ADVANCE is due because the 15th lies before the end. BETWEEN is due because
                    // the 15th lies inside the period. RETROSPECT waits for a date after the 30th.
                    // ADVANCE is also due before the period has even started.
                    switch (case_OrderEntryInstance.getRecurringcharge()) {
                        case ADVANCE:
                            if (DateUtils.isBeforeDate(targetDate,
                                    case_OrderEntryInstance.getPeriodofserviceRangeTo())) {
                                performBilling = true;
                            }
                            break;
                        case BETWEEN:
                            if (DateUtils.isDateInBetween(targetDate,
                                    case_OrderEntryInstance.getPeriodofserviceRangeFrom(),
                                    case_OrderEntryInstance.getPeriodofserviceRangeTo())
                                    || DateUtils.isAfterDate(targetDate,
                                            case_OrderEntryInstance.getPeriodofserviceRangeTo())) {
                                performBilling = true;
                            }
                            break;
                        case RETROSPECT:
                            if (DateUtils.isAfterDate(targetDate,
                                    case_OrderEntryInstance.getPeriodofserviceRangeTo())) {
                                performBilling = true;
                            }
                            break;
                        case NONE:
                            performBilling = false;
                            break;
                        default:
                            break;
                    }
                }
            }

            if (performBilling) {
                dueEntries.add(case_OrderEntryInstance);
            }
        }

        return dueEntries;
    }

    /**
     * Reloads the case by id, so values set only on caseInput are not used, then writes it to a
     * PDF and returns what save returns. When no stored case exists, the PDF is named after the
     * current Date's toString and holds one page reading "No content".
     */
    public String createBusinessCaseOverviewPdf(CASE_BusinessCase caseInput) throws DocumentException {
        final CASE_BusinessCase caseInstance = cASE_BusinessCaseRepository.getById(caseInput.getId());

        if (caseInstance == null) {
            pdf_Writer.init(new Date().toString());
            pdf_Writer.getDocument()
                    .newPage();
            pdf_Writer.addCreole("No content");
        } else {
            // The file name is the current number plus .pdf, or the object name plus .pdf when the
            // number is null or empty. It is stored on the service and reused to initialize the
            // writer.
            setFinalFileName(StringUtils.isNotEmpty(caseInstance.getCurrentnumber()) ? caseInstance.getCurrentnumber() + ".pdf"
                    : caseInstance.getObjname() + ".pdf");
            pdf_Writer.init(getFinalFileName());
            // The footer text ends with the print time formatted by
            // DateUtils.getDateTimeFormatted.
            pdf_Writer.setPageFooterString(" - Gedruckt am: " + DateUtils.getDateTimeFormatted(new Date()));

            final Document document = pdf_Writer.getDocument();

            // Without a document nothing can be added, so the result of save is returned at once.
            if (document == null) {
                return pdf_Writer.save();
            }

            // The barcode text always starts with A, and every "A-" becomes "A". For example,
            // "A-17" becomes "A17" and "17-9" becomes "A17-9". The text then passes through
            // removeSpecialCharacters before the Code 39 image is created.
            if (StringUtils.isNotEmpty(caseInstance.getCurrentnumber())) {
                final StringBuilder barcodeString = new StringBuilder();
                barcodeString.append(caseInstance.getCurrentnumber());

                if (barcodeString.toString()
                        .length() > 0) {
                    String barcodeStringText = barcodeString.toString();

                    if (!barcodeString.toString()
                            .startsWith("A")) {
                        barcodeStringText = "A" + barcodeStringText;
                    }

                    barcodeStringText = barcodeStringText.replace("A-",
                            "A");
                    barcodeStringText = StringUtils.removeSpecialCharacters(barcodeStringText);

                    final Image img = pdf_Writer.addBarcode39(barcodeStringText);
                    // A one-column table holds the image in a borderless cell with horizontal
                    // alignment 1, which is centred in iText.
                    final float[] tableWidths = {img.getWidth()};
                    final PdfPTable documentBarcode = new PdfPTable(1);
                    documentBarcode.setWidths(tableWidths);

                    final PdfPCell barcodeCell = new PdfPCell();
                    barcodeCell.setBorder(0);
                    barcodeCell.setHorizontalAlignment(1);
                    barcodeCell.addElement(img);
                    documentBarcode.addCell(barcodeCell);

                    document.add(documentBarcode);
                }
            }

            // The subject is encoded with StringUtils.encode and set in the heading font. The
            // folder name follows in bold only when it is not blank.
            document.add(new Paragraph(StringUtils.encode(caseInstance.getSubjectMLString()),
                    pdf_Writer.getFont("font_heading")));

            if (StringUtils.isNotBlank(caseInstance.getDtx_FolderName())) {
                document.add(new Paragraph(StringUtils.encode(caseInstance.getDtx_FolderName()),
                        pdf_Writer.getFont("font_bold")));
            }

            // Full-width outer table with two columns: customer details in the left cell and
            // delivery address in the right. Each side is a nested label/value table, with widths
            // in the ratio 3:5 and 4:5.
            PdfPTable customerDataTable = new PdfPTable(2);
            customerDataTable.setWidthPercentage(100.0F);
            customerDataTable.setSpacingBefore(10.0F);
            customerDataTable.setSpacingAfter(5.0F);
            customerDataTable.setWidths(new int[]{5, 5});

            PdfPTable customerDetailsTable = new PdfPTable(2);
            customerDetailsTable.setWidthPercentage(100.0F);
            customerDetailsTable.setSpacingAfter(5.0F);
            customerDetailsTable.setWidths(new int[]{3, 5});

            // A new map for each run, keyed businesscase, maincontact and later
            // communication_value_phone, _mobile and _email.
            contextParams = Maps.newHashMap();
            contextParams.put("businesscase",
                    caseInstance);

            // The main contact is the case's own contact, or else the customer's main contact, or
            // else null.
            CRM_Person mainContactInstance = null;

            if (caseInstance.getContact() != null) {
                mainContactInstance = caseInstance.getContact();
            } else if (caseInstance.getCustomer() != null) {
                mainContactInstance = caseInstance.getCustomer()
                        .getMaincontact();
            }

            contextParams.put("maincontact",
                    mainContactInstance);

            // The first row shows the organization when the case has one, and otherwise the main
            // contact's gender label.
            if (caseInstance.getOrganization() != null) {
                pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                        "case_BusinessCase_organization",
                        "businesscase.organization.objname",
                        contextParams);
            } else {
                pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                        "crm_Person_gender",
                        "maincontact.gender.label",
                        contextParams);
            }

            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "crm_Person_titleBeforeName",
                    "maincontact.titleBeforeName",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "crm_Person_firstname",
                    "maincontact.firstname",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "crm_Person_lastname",
                    "maincontact.lastname",
                    contextParams);

            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "case_BusinessCase_invoiceaddress",
                    "businesscase.invoiceaddress.street",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "crm_Address_number",
                    "businesscase.invoiceaddress.number",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "crm_Address_postcode",
                    "businesscase.invoiceaddress.postcode",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "crm_Address_city",
                    "businesscase.invoiceaddress.city",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "crm_Address_country",
                    "businesscase.invoiceaddress.country.objname",
                    contextParams);

            // For each technology, the last matching communication wins, because later puts
            // overwrite earlier ones. Other technologies are ignored. Without a main contact, none
            // of these keys are put.
            if (mainContactInstance != null) {
                for (CRM_Communication crm_CommunicationInstance : mainContactInstance.getPersonCommunicationList()) {
                    switch (crm_CommunicationInstance.getCommunicationtechnology()) {
                        case PHONE:
                            contextParams.put("communication_value_phone",
                                    crm_CommunicationInstance);
                            break;
                        case MOBILE:
                            contextParams.put("communication_value_mobile",
                                    crm_CommunicationInstance);
                            break;
                        case EMAIL:
                            contextParams.put("communication_value_email",
                                    crm_CommunicationInstance);
                            break;
                        default:
                            break;
                    }
                }
            }

            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "crm_onlinecommunicationtype_PHONE",
                    "communication_value_phone.objname",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "crm_onlinecommunicationtype_MOBILE",
                    "communication_value_mobile.objname",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerDetailsTable,
                    "crm_onlinecommunicationtype_EMAIL",
                    "communication_value_email.objname",
                    contextParams);

            // The right-hand column lists the delivery address in the same field order as the
            // invoice address on the left.
            PdfPTable customerAddressTable = new PdfPTable(2);
            customerAddressTable.setWidthPercentage(100.0F);
            customerAddressTable.setSpacingAfter(5.0F);
            customerAddressTable.setWidths(new int[]{4, 5});

            pdf_Writer.addLocalizedKeyValueCell(customerAddressTable,
                    "case_BusinessCase_deliveryaddress",
                    "businesscase.deliveryaddress.street",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerAddressTable,
                    "crm_Address_number",
                    "businesscase.deliveryaddress.number",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerAddressTable,
                    "crm_Address_postcode",
                    "businesscase.deliveryaddress.postcode",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerAddressTable,
                    "crm_Address_city",
                    "businesscase.deliveryaddress.city",
                    contextParams);
            pdf_Writer.addLocalizedKeyValueCell(customerAddressTable,
                    "crm_Address_country",
                    "businesscase.deliveryaddress.country.objname",
                    contextParams);

            customerDataTable.addCell(customerDetailsTable);
            customerDataTable.addCell(customerAddressTable);

            document.add(customerDataTable);

            // The section title is the localized resource CASE_BusinessCase.
            document.add(new Paragraph(ResourcesUtil.getInstance()
                    .getProperty("CASE_BusinessCase"),
                    pdf_Writer.getFont("font_bold")));

            PdfPTable orderDetailsTable = new PdfPTable(2);
            orderDetailsTable.setWidthPercentage(100.0F);
            orderDetailsTable.setSpacingBefore(10.0F);
            orderDetailsTable.setSpacingAfter(5.0F);
            orderDetailsTable.setWidths(new int[]{5, 5});

            PdfPTable orderDetailsTableDetails = new PdfPTable(2);
            orderDetailsTableDetails.setWidthPercentage(100.0F);
            orderDetailsTableDetails.setSpacingAfter(5.0F);
            orderDetailsTableDetails.setWidths(new int[]{3, 5});

            pdf_Writer.addLocalizedKeyValueCell(orderDetailsTableDetails,
                    "case_BusinessCase_currentnumber",
                    "businesscase.currentnumber",
                    contextParams);

            // Here the label is resolved directly and the value is a formatted date string, not a
            // localization key and a value path.
            String key = ResourcesUtil.getInstance()
                    .getProperty("case_BusinessCase_deliverydate_confirmed_customer");
            pdf_Writer.addKeyValueCell(orderDetailsTableDetails,
                    key,
                    DateUtils.getFormattedDate(caseInstance.getDeliverydate_confirmed_customer()),
                    false,
                    1,
                    0,
                    0,
                    contextParams);

            orderDetailsTable.addCell(orderDetailsTableDetails);

            // A second detail table with no rows fills the right-hand cell of the two-column order
            // table.
            orderDetailsTableDetails = new PdfPTable(2);
            orderDetailsTableDetails.setWidthPercentage(100.0F);
            orderDetailsTableDetails.setSpacingAfter(5.0F);
            orderDetailsTableDetails.setWidths(new int[]{3, 5});

            orderDetailsTable.addCell(orderDetailsTableDetails);

            document.add(orderDetailsTable);

            PdfPTable businessCaseDetailsTable = new PdfPTable(1);
            businessCaseDetailsTable.setWidthPercentage(100.0F);
            businessCaseDetailsTable.setSpacingAfter(5.0F);

            // The description spans one full-width cell, with its label resolved from
            // case_BusinessCase_descriptionMLString.
            pdf_Writer.addLocalizedKeyValueCell(businessCaseDetailsTable,
                    "case_BusinessCase_descriptionMLString",
                    "businesscase.descriptionMLString",
                    1,
                    30,
                    contextParams);

            document.add(businessCaseDetailsTable);

            document.add(new Paragraph(ResourcesUtil.getInstance()
                    .getProperty("case_BusinessCase_projectroles"),
                    pdf_Writer.getFont("font_bold")));

            // One-column roles list. Names are bold, and each communication below a name is
            // indented by five spaces as "description: value", or just the value when there is no
            // description.
            PdfPTable businessCaseRolesTable = new PdfPTable(1);
            businessCaseRolesTable.setWidthPercentage(100.0F);
            businessCaseRolesTable.setSpacingBefore(10.0F);
            businessCaseRolesTable.setSpacingAfter(5.0F);

            String detailPrefix = "     ";
            String detail = "";

            if (caseInstance.getCustomer() != null && caseInstance.getCustomer()
                    .getCustomerrolesContactsList() != null) {
                for (CRM_Person crm_PersonInstanceCustomer : caseInstance.getCustomer()
                        .getCustomerrolesContactsList()) {
                    // The main contact, already shown in the customer details, is left out of this
                    // list. The comparison uses CRM_Person.equals.
                    if (!crm_PersonInstanceCustomer.equals(mainContactInstance)) {
                        detail = crm_PersonInstanceCustomer.getObjname();
                        pdf_Writer.addCell(businessCaseRolesTable,
                                detail,
                                1,
                                5,
                                "font_bold");

                        for (CRM_Communication comm_CommunicationInstance : crm_PersonInstanceCustomer
                                .getPersonCommunicationList()) {
                            detail = comm_CommunicationInstance.getObjname();

                            if (StringUtils.isNotBlank(comm_CommunicationInstance.getDescriptionMLString())) {
                                detail = comm_CommunicationInstance.getDescriptionMLString() + ": " + detail;
                            }

                            pdf_Writer.addCell(businessCaseRolesTable,
                                    detailPrefix + detail,
                                    0,
                                    5,
                                    "font");
                        }
                    }
                }
            }

            if (caseInstance.getProjectroles() != null) {
                for (PROJECT_Member project_MemberInstance : caseInstance.getProjectroles()) {
                    detail = "";

                    // A member line reads "organization - member (description)". The organization
                    // part appears only when the assignment's employment position has an
                    // organization, and the description part only when it is not blank.
                    if (project_MemberInstance.getAssignment() != null && project_MemberInstance.getAssignment()
                            .getEmploymentPosition() != null && project_MemberInstance.getAssignment()
                                    .getEmploymentPosition()
                                    .getInOrganizaiton() != null) {
                        detail += project_MemberInstance.getAssignment()
                                .getEmploymentPosition()
                                .getInOrganizaiton()
                                .getObjname() + " - ";
                    }

                    detail += project_MemberInstance.getObjname();

                    if (StringUtils.isNotBlank(project_MemberInstance.getDescriptionMLString())) {
                        detail += " (" + project_MemberInstance.getDescriptionMLString() + ")";
                    }

                    pdf_Writer.addCell(businessCaseRolesTable,
                            detail,
                            1,
                            5,
                            "font_bold");

                    // Communications are listed for the assigned person when there is one. detail
                    // is reassigned for each line, so the member line does not carry over.
                    if (project_MemberInstance.getAssignment() != null && project_MemberInstance.getAssignment()
                            .getIsPerson() != null) {
                        for (CRM_Communication comm_CommunicationInstance : project_MemberInstance.getAssignment()
                                .getIsPerson()
                                .getPersonCommunicationList()) {
                            detail = comm_CommunicationInstance.getObjname();

                            if (StringUtils.isNotBlank(comm_CommunicationInstance.getDescriptionMLString())) {
                                detail = comm_CommunicationInstance.getDescriptionMLString() + ": " + detail;
                            }

                            pdf_Writer.addCell(businessCaseRolesTable,
                                    detailPrefix + detail,
                                    0,
                                    5,
                                    "font");
                        }
                    }
                }
            }

            document.add(businessCaseRolesTable);
        }

        // Both branches end here, so every init is followed by save. Only the null-document path
        // returns earlier, and it also goes through save.
        return pdf_Writer.save();
    }

    /**
     * Looks up the case whose currentnumber equals the argument, using an example object that
     * carries only that number and passing AccessFor.FIND.
     */
    public CASE_BusinessCase getBusinessCaseByCurrentNumber(String currentnumber) {
        final CASE_BusinessCase case_BusinessCaseExample = new CASE_BusinessCase(Boolean.valueOf(false));
        case_BusinessCaseExample.setCurrentnumber(currentnumber);
        return cASE_BusinessCaseRepository.findUniqueOrNone(case_BusinessCaseExample,
                AccessFor.FIND);
    }
}

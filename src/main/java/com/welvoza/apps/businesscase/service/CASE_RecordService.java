/*
 * Builds and maintains business-case records such as invoices. It creates cases and records,
 * copies case and customer data into a record, picks text templates by case type and record type,
 * adds and duplicates order entries, and recomputes a record's net, gross and up to two tax
 * totals. Most changing flows follow one order: build or merge the entity, link it both ways, fill
 * presets, save, then recalculate and apply templates. Entry sums come from
 * CASE_EntryService.calculateEntry, record sums from calculateRecord, and booking is handed to
 * ACCOUNT_AccountService.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.apps.crm.service.CRM_PersonService;
import com.welvoza.apps.fico.service.ACCOUNT_AccountService;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_caserecordtemplate.CASE_CaseRecordTemplate;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry.ICASE_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_product.IITEM_Product;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.factory.module_1_1.businesscase.BUSINESSCASE_Factory;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_caserecordtemplate.CASE_CaseRecordTemplateRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_orderentry.CASE_OrderEntryRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_record.CASE_RecordRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_entry.TIMETRACKING_EntryRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.context.AppContext;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.ClassUtils;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("case_RecordService")
@Transactional
public class CASE_RecordService extends CockpitServiceBase {

    private static final long serialVersionUID = 1L;

    @Autowired
    private CASE_BusinessCaseService case_BusinessCaseService;

    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private TIMETRACKING_EntryRepository tIMETRACKING_EntryRepository;

    /**
     * Factory for new record and order-entry instances. newBusinessCaseForRole does not use this
     * field; it fetches the factory bean from AppContext instead.
     */
    @Autowired
    private BUSINESSCASE_Factory module_1_1_BUSINESSCASE_Factory;

    @Autowired
    private CASE_RecordRepository cASE_RecordRepository;

    @Autowired
    private CASE_BusinessCaseRepository cASE_BusinessCaseRepository;

    @Autowired
    private CASE_EntryService case_EntryService;

    @Autowired
    private CASE_OrderEntryRepository cASE_OrderEntryRepository;

    @Autowired
    private CASE_CaseRecordTemplateRepository cASE_CaseRecordTemplateRepository;

    /**
     * Target of invoice booking. The explicit null initializer is replaced by field injection or
     * by the four-argument constructor.
     */
    @Autowired
    private ACCOUNT_AccountService account_AccountService = null;


    public CASE_RecordService() {
        super();
    }

    /**
     * Manual wiring of the repositories and services that record calculation and booking need.
     * When the object is built this way outside Spring, the fields not passed here stay null, such
     * as the factory, the query service and the template repository.
     */
    public CASE_RecordService(final CASE_RecordRepository cASE_RecordRepository, final CASE_BusinessCaseRepository cASE_BusinessCaseRepository, final CASE_EntryService case_EntryService, final ACCOUNT_AccountService account_AccountService) {
        super();
        this.cASE_RecordRepository = cASE_RecordRepository;
        this.cASE_BusinessCaseRepository = cASE_BusinessCaseRepository;
        this.case_EntryService = case_EntryService;
        this.account_AccountService = account_AccountService;
    }

    /**
     * Wires only the entry service. That is enough for paths that use nothing but calculateEntry,
     * such as calculateRecord and transferItemDetails.
     */
    public CASE_RecordService(CASE_EntryService case_EntryService) {
        super();
        this.case_EntryService = case_EntryService;
    }


    // ***********************************************************
    // Invoice section
    // ***********************************************************
    /**************************************************************************
     * bookInvoices
     **************************************************************************/
    public void bookInvoices() {
        // Loads every record through find() and books those flagged for booking that already carry
        // a number. A record whose toBeBooked is null or false, or whose current number is blank,
        // is skipped. Copies made by duplicateRecord have both values cleared, so they are not
        // picked up here.
        List<CASE_Record> allInvoices = cASE_RecordRepository.find();
        for (CASE_Record invoice : allInvoices) {
            if (Boolean.TRUE.equals(invoice.getToBeBooked()) && StringUtils.isNotBlank(invoice.getCurrentnumber())) {
                bookInvoices(invoice);
            }
        }
    }

    /**************************************************************************
     * bookInvoices
     **************************************************************************/
    public void bookInvoices(CASE_Record recordInstance) {
        // A null record is reported through the logging message instead of being passed on, and no
        // exception reaches the caller.
        if (recordInstance != null) {
            account_AccountService.bookInvoices(recordInstance);
        } else {
            CockpitLogging.addError("CASE0000008");
        }
    }


    /**************************************************************************
     * newBusinessCaseForRole
     **************************************************************************/
    public CASE_BusinessCase newBusinessCaseForRole(IROLE_Base roleInstance) {

        // Creates a case for the given role and titles its German subject with the role's object
        // name followed by today's formatted date in parentheses. It then links the case to the
        // role when the role is a member or a customer, and saves it. The factory is looked up
        // from AppContext on each call. A null role is not supported, since the title reads its
        // object name.
        BUSINESSCASE_Factory case_Factory = AppContext.getBean(BUSINESSCASE_Factory.class);

        CASE_BusinessCase businesscaseInstance = case_Factory.getNewCASE_BusinessCase(roleInstance);

        // Title
        businesscaseInstance.setSubjectMLString_de(roleInstance.getObjname() + "(" + DateUtils.getFormattedDate(new Date()) + ")");

        // add entry to person
        if (roleInstance instanceof ROLE_Member) {
            ROLE_Member role = (ROLE_Member) roleInstance;
            role.addBusinesscases(businesscaseInstance);
        } else if (roleInstance instanceof ROLE_Customer) {
            ROLE_Customer role = (ROLE_Customer) roleInstance;
            role.addBusinesscases(businesscaseInstance);
        }

        // Only the case is saved here. For any role type other than member or customer, the case
        // stays unlinked from the role.
        cASE_BusinessCaseRepository.save(businesscaseInstance);
        return businesscaseInstance;
    }


    /**************************************************************************
     * getBusinessCaseForRecord
     **************************************************************************/
    public CASE_BusinessCase getBusinessCaseForRecord(ICASE_Record recordInstance) {

        // Runs the named query case_Record.businessCasesForRecord with the record as the
        // case_Record parameter and returns the first hit. With a null record, or when the query
        // yields null or no rows, the result is null. If a record belongs to several cases, which
        // one comes first depends on the query's ordering.
        CASE_BusinessCase businessCase = null;
        if (recordInstance != null) {
            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("case_Record", recordInstance);
            List<CASE_BusinessCase> businessCasesList = base_QueryService.runNamedQuery("case_Record.businessCasesForRecord",
                    queryParams);
            if (businessCasesList != null && !businessCasesList.isEmpty()) {
                businessCase = businessCasesList.get(0);
            }
        }

        return businessCase;
    }


    /**************************************************************************
     * newRecordForBusinessCase
     **************************************************************************/
    public CASE_Record newRecordForBusinessCase(CASE_BusinessCase case_BusinessCaseInstance) {

        // Creates a record, attaches it to the case and copies the case's texts, contact,
        // organization and customer into it. The record is saved before the case, so the case's
        // records list refers to a stored record. The case must not be null, because
        // addRecordsList is called on it first.
        CASE_Record case_RecordInstance = module_1_1_BUSINESSCASE_Factory.getNewCASE_Record();

        // link it
        case_BusinessCaseInstance.addRecordsList(case_RecordInstance);

        // set start data
        fillRecordDataForBusinessCase(case_BusinessCaseInstance, case_RecordInstance);

        // save it
        cASE_RecordRepository.save(case_RecordInstance);

        // save to businesscase
        cASE_BusinessCaseRepository.save(case_BusinessCaseInstance);

        return case_RecordInstance;
    }

    /**************************************************************************
     * fillRecordDataForBusinessCase
     **************************************************************************/
    public ICASE_Record fillRecordDataForBusinessCase(ICASE_BusinessCase case_BusinessCaseInstance, ICASE_Record case_RecordInstance) {

        // autofill
        case_RecordInstance.setRecorddate(new Date());
        // Copies the German and English subject and description from the case after stamping the
        // current date. Earlier values on the record are overwritten, even with nulls.
        case_RecordInstance.setSubjectMLString_de(case_BusinessCaseInstance.getSubjectMLString_de());
        case_RecordInstance.setSubjectMLString_en(case_BusinessCaseInstance.getSubjectMLString_en());
        case_RecordInstance.setDescriptionMLString_de(case_BusinessCaseInstance.getDescriptionMLString_de());
        case_RecordInstance.setDescriptionMLString_en(case_BusinessCaseInstance.getDescriptionMLString_en());

        // link contacts
        case_RecordInstance.setContact(case_BusinessCaseInstance.getContact());
        // Contact and organization are copied as they stand, so a case without them clears those
        // fields on the record.
        case_RecordInstance.setOrganization(case_BusinessCaseInstance.getOrganization());

        // link customer
        if (case_BusinessCaseInstance.getCustomer() != null) {
            // The customer link is set on both sides: the record points at the customer, and the
            // customer's records gain this record. Neither side is saved here. Without a customer
            // on the case, the record's existing customer is left unchanged.
            case_RecordInstance.setCustomer(case_BusinessCaseInstance.getCustomer());
            case_BusinessCaseInstance.getCustomer().addRecords(case_RecordInstance);
        }

        return case_RecordInstance;
    }



    /**************************************************************************
     * applyRecordTemplate
     **************************************************************************/
    public ICASE_Record applyRecordTemplate(ICASE_BusinessCase forBusinessCase, ICASE_Record recordInput) {

        // Chooses a text template and copies it into the record. The case type comes from the
        // given case or, when none is given, from the first case found for the record. Both routes
        // cast to the concrete CASE_BusinessCase and CASE_Record classes. A null record is
        // returned as null.
        ICASE_Record recordInstance = recordInput;

        if (recordInstance != null) {

            // get Template
            CASE_Record case_RecordTemplateInstance = null;

            // get Businesscases
            CASE_BusinessCase case_BusinessCaseForRecord = null;
            CASE_BusinessCaseType case_BusinessCaseType = null;
            if (forBusinessCase != null) {
                case_BusinessCaseForRecord = (CASE_BusinessCase) forBusinessCase;
                case_BusinessCaseType = case_BusinessCaseForRecord.getCasetype();
            } else {
                // Without an explicit case, the record must already be linked to a typed case for
                // a typed template to apply. Otherwise only the untyped fallback below can match.
                List<CASE_BusinessCase> case_BusinessCasesForRecord = case_BusinessCaseService
                        .findBusinesscasesForRecord((CASE_Record) recordInstance);
                if (case_BusinessCasesForRecord != null && case_BusinessCasesForRecord.size() > 0) {
                    case_BusinessCaseForRecord = case_BusinessCasesForRecord.get(0);
                    case_BusinessCaseType = case_BusinessCaseForRecord.getCasetype();
                }
            }

            // get all templates
            CASE_CaseRecordTemplate case_RecordTemplateEntry = null;
            // All case record templates are loaded on every call and scanned in list order.
            List<CASE_CaseRecordTemplate> case_CaseRecordTemplateList = cASE_CaseRecordTemplateRepository.find();

            // ONLY ONE Template per Case!
            if (case_BusinessCaseType != null) {
                // The first template whose case type equals the case's type wins. Later templates
                // for the same type are never used.
                for (CASE_CaseRecordTemplate case_CaseRecordTemplatesInstance : case_CaseRecordTemplateList) {
                    if (case_BusinessCaseType.equals(case_CaseRecordTemplatesInstance.getCaseType())) {
                        case_RecordTemplateEntry = case_CaseRecordTemplatesInstance;
                        break;
                    }
                }
            }
            // fall back to the template without case type
            if (case_RecordTemplateEntry == null) {
                // Reached when the case has no type or no template matches it. The first template
                // with no case type becomes the default, and if there is none either, the else
                // branch below logs a warning.
                for (CASE_CaseRecordTemplate case_CaseRecordTemplatesInstance : case_CaseRecordTemplateList) {
                    if (case_CaseRecordTemplatesInstance.getCaseType() == null) {
                        case_RecordTemplateEntry = case_CaseRecordTemplatesInstance;
                        break;
                    }
                }
            }

            if (case_RecordTemplateEntry != null) {

                // A record without a type is set to INVOICE before matching. The record keeps
                // INVOICE even when no record template of that type is found.
                if (recordInstance.getRecordtype() == null) {
                    recordInstance.setRecordtype(CASE_RecordTypeEnum.INVOICE);
                }

                // Inside the chosen case template, the first record template whose type equals the
                // record's type is used. Each record template needs a non-null type, because
                // equals is called on it.
                for (CASE_Record case_RecordTemplateListInstance : case_RecordTemplateEntry.getRecordTemplates()) {
                    if (case_RecordTemplateListInstance.getRecordtype().equals(recordInstance.getRecordtype())) {
                        case_RecordTemplateInstance = case_RecordTemplateListInstance;
                        break;
                    }
                }
                if (case_RecordTemplateInstance != null) {
                    // The overload below overwrites the subject, the closing text, the texts
                    // before and after the table, the payment details and the mail template with
                    // the template record's values.
                    recordInstance = applyRecordTemplate((CASE_Record) recordInstance, case_RecordTemplateInstance);
                } else {
                    // No record template of this type exists, so only a warning naming the type is
                    // logged and the record's texts stay as they were.
                    CockpitLogging.addWarning("CASE0000015", recordInstance.getRecordtype().name());
                }
            } else {
                CockpitLogging.addWarning("CASE0000014");
            }
        }

        return recordInstance;
    }

    /**************************************************************************
     * applyRecordTemplate
     **************************************************************************/
    public CASE_Record applyRecordTemplate(CASE_Record case_RecordInstance, CASE_Record case_RecordTemplateInstance) {

        // Copies each template field unconditionally, so a field left empty in the template also
        // empties it on the record. When either argument is null, the record is returned
        // untouched.
        if (case_RecordInstance != null && case_RecordTemplateInstance != null) {
            case_RecordInstance.setSubjectMLString_de(case_RecordTemplateInstance.getSubjectMLString_de());
            case_RecordInstance.setSubjectMLString_en(case_RecordTemplateInstance.getSubjectMLString_en());

            case_RecordInstance.setComplimentaryclose(case_RecordTemplateInstance.getComplimentaryclose());
            case_RecordInstance.setTextaftertable(case_RecordTemplateInstance.getTextaftertable());
            case_RecordInstance.setTextbeforetable(case_RecordTemplateInstance.getTextbeforetable());
            case_RecordInstance.setPaymentdetails(case_RecordTemplateInstance.getPaymentdetails());

            case_RecordInstance.setMailtemplate(case_RecordTemplateInstance.getMailtemplate());
        }

        return case_RecordInstance;
    }

    // ***********************************************************
    // Order Entries
    // ***********************************************************
    /**************************************************************************
     * newLinkedOrderEntry
     **************************************************************************/
    public CASE_OrderEntry newLinkedOrderEntry(CASE_BusinessCase case_BusinessCase, CASE_Record case_RecordInstance,
            CASE_OrderEntry case_OrderEntryInstance) {

        // Creates a new order entry from an existing one and attaches it to the record. The steps
        // run in this order: copy the source data, link the copy, fill product presets and
        // recompute the entry, save the entry, add it to the record and save the record. After
        // that come the record totals, the template and the address data, all set after the
        // record's save call.
        CASE_OrderEntry newCASE_OrderEntryInstance = module_1_1_BUSINESSCASE_Factory.getNewCASE_OrderEntry();

        // merge data
        newCASE_OrderEntryInstance.merge(case_OrderEntryInstance);

        // set relation to Order
        newCASE_OrderEntryInstance.setRelatedOrderEntry(case_OrderEntryInstance);
        // The copy points at its source through relatedOrderEntry and lists this record among its
        // related records. The record gains the copy through addEntries further down.
        newCASE_OrderEntryInstance.addRelatedRecords(case_RecordInstance);

        // take presets out of configuration
        transferItemDetails(newCASE_OrderEntryInstance);

        // save entry
        cASE_OrderEntryRepository.save(newCASE_OrderEntryInstance);

        // add to record
        case_RecordInstance.addEntries(newCASE_OrderEntryInstance);
        cASE_RecordRepository.save(case_RecordInstance);


        // calculate
        calculateRecord(case_RecordInstance);

        // apply Templates
        applyRecordTemplate(case_BusinessCase, case_RecordInstance);

        // apply Addresses
        transferRecordPersonData(case_RecordInstance);

        return newCASE_OrderEntryInstance;
    }

    /**************************************************************************
     * considerPrice
     **************************************************************************/
    private boolean considerPrice(ICASE_Entry entryInstance) {

        // An entry counts toward the record totals unless its nopriceprint flag is TRUE; null or
        // FALSE keep it in.
        boolean priceConsidered = true;

        if (entryInstance.getNopriceprint() != null && entryInstance.getNopriceprint()) {
            priceConsidered = false;
        }

        return priceConsidered;
    }



    /**************************************************************************
     * calculateRecord
     **************************************************************************/
    public CASE_Record calculateRecord(CASE_Record recordInstance) {

        // total list
        Map<Float, BigDecimal> tax = new HashMap<Float, BigDecimal>();
        // Recomputes every entry, then sums net and gross over the entries whose price is
        // considered and groups tax amounts by rate in the tax map. Entries with a null or
        // non-positive rate still add to net and gross, but to no tax group. The two tax slots are
        // reset and refilled, and the totals are written rounded. Nothing is saved here.
        BigDecimal tmpTaxValue = BigDecimal.valueOf(0.0);
        BigDecimal totalPriceNet = BigDecimal.valueOf(0.0);
        BigDecimal totalPriceGross = BigDecimal.valueOf(0.0);
        // calculate entries
        for (ICASE_Entry entryInstance : recordInstance.getEntries()) {

            // The recalculated entry feeds all sums below. Priced entries need non-null
            // totalpricenet and totalpricegross, because BigDecimal.add throws on a null argument.
            entryInstance = case_EntryService.calculateEntry(entryInstance);

            if (considerPrice(entryInstance)) {
                // map
                if (entryInstance.getTaxinperc() != null && entryInstance.getTaxinperc() > 0) {
                    // Amounts for the same rate accumulate. For example, two entries at rate 20
                    // with tax prices 12.00 and 8.00 leave the map entry 20 -> 20.00. An entry
                    // with a null tax price adds nothing and creates no map entry.
                    if (tax.containsKey(entryInstance.getTaxinperc())) {
                        tmpTaxValue = tax.get(entryInstance.getTaxinperc());
                    } else {
                        tmpTaxValue = BigDecimal.valueOf(0.0);
                    }
                    if (entryInstance.getTaxprice() != null) {
                        tmpTaxValue = tmpTaxValue.add(entryInstance.getTaxprice());
                        tax.put(entryInstance.getTaxinperc(), tmpTaxValue);
                    }
                }

                totalPriceNet = totalPriceNet.add(entryInstance.getTotalpricenet());
                totalPriceGross = totalPriceGross.add(entryInstance.getTotalpricegross());
            }
        }

        // Apply existing total discount

        if (recordInstance.getReductionsubtotalnet() != null && BigDecimal.ZERO.compareTo(recordInstance.getReductionsubtotalnet()) != 0 ){

            // This block runs only for a non-null, non-zero reduction. A positive reduction is
            // turned negative, so the record stores the discount as a negative amount whichever
            // sign was entered.
            if(recordInstance.getReductionsubtotalnet().signum() > 0){
                recordInstance.setReductionsubtotalnet(recordInstance.getReductionsubtotalnet().negate());
            }

            // share of the discount in the net total, applied to every tax amount

            BigDecimal dicsountPercent = totalPriceNet.signum() == 0 ? BigDecimal.ZERO
                    : recordInstance.getReductionsubtotalnet().abs().divide(totalPriceNet, 4, RoundingMode.CEILING);

            // dicsountPercent is the reduction's share of the net sum, rounded up to four
            // decimals, and zero when the net sum is zero. Each tax amount is cut by that share,
            // the cut is taken off the gross sum, and then the reduction itself is taken off.
            // Example: net 200, gross 230, taxes 20 at 20 % and 10 at 10 %, reduction 20. The
            // share is 0.1000, the taxes become 18 and 9, and gross is 230 - 2 - 1 - 20 = 207.
            BigDecimal discountGross = totalPriceGross;

            for (Map.Entry<Float, BigDecimal> taxEntry : tax.entrySet())
            {
               BigDecimal discountTaxValue = taxEntry.getValue().multiply(BigDecimal.ONE.subtract(dicsountPercent));
               BigDecimal discountedTaxValueSubtract = taxEntry.getValue().subtract(discountTaxValue);
               // Map.Entry.setValue replaces the amount inside the map itself, so the tax slots
               // filled below show the reduced tax.
               taxEntry.setValue(discountTaxValue);
               discountGross = discountGross.subtract(discountedTaxValueSubtract);
            }

            totalPriceGross = discountGross.subtract(recordInstance.getReductionsubtotalnet().abs());


        }


        // reset
        recordInstance.setTax1perc(null);
        // Both tax slots are cleared first, so a rate no longer present among the entries does not
        // linger on the record.
        recordInstance.setTax1text(null);
        recordInstance.setTax1(null);
        recordInstance.setTax2perc(null);
        recordInstance.setTax2text(null);
        recordInstance.setTax2(null);

        // assign taxes
        int currentTaxEntry = 1;
        // Only the first two rates are written, as tax1 and tax2; a third or later rate has no
        // slot. Because the map is a HashMap, which rate lands in tax1 does not follow entry
        // order. The label is the Float key plus a suffix, so a rate of 20 reads "20.0 % USt".
        for (Map.Entry<Float, BigDecimal> taxInstance : tax.entrySet()) {
            if (currentTaxEntry == 1) {
                recordInstance.setTax1perc(taxInstance.getKey());
                recordInstance.setTax1text(taxInstance.getKey() + " % USt");
                recordInstance.setTax1(NumberUtils.round(taxInstance.getValue()));
            } else if (currentTaxEntry == 2) {
                recordInstance.setTax2perc(taxInstance.getKey());
                recordInstance.setTax2text(taxInstance.getKey() + " % USt");
                recordInstance.setTax2(NumberUtils.round(taxInstance.getValue()));
            }
            currentTaxEntry++;
        }

        // Subtotal and total net both get the net sum before any reduction. The reduction shows
        // only in the tax amounts and the total gross.
        recordInstance.setSubtotalnet(NumberUtils.round(totalPriceNet));
        recordInstance.setTotalnet(NumberUtils.round(totalPriceNet));
        recordInstance.setTotalgross(NumberUtils.round(totalPriceGross));

        return recordInstance;
    }

    /**************************************************************************
     * transferRecordPersonData
     **************************************************************************/
    public CASE_Record transferRecordPersonData(CASE_Record recordInstance) {

        // transfer person details
        if (recordInstance.getCustomer() != null && recordInstance.getMember() != null) {
            // A record with both a customer and a member gets a warning. The customer branch below
            // then takes precedence and the member is not used.
            CockpitLogging.addWarning("CASE0000004");
        }
        // Fills address data with priority customer, then member, then a bare contact. A missing
        // organization or contact is taken from the customer's or member's main one, and values
        // already set are not overwritten. The address is formatted from the organization with its
        // contact when an organization exists, otherwise from the contact alone.
        if (recordInstance.getCustomer() != null) {

            // set main organization and contact
            if (recordInstance.getOrganization() == null) {
                recordInstance.setOrganization(recordInstance.getCustomer().getMainorganization());
            }

            if (recordInstance.getContact() == null) {
                recordInstance.setContact(recordInstance.getCustomer().getMaincontact());
            }

            // The person service is looked up from AppContext on each call rather than injected.
            CRM_PersonService crmPersonService = AppContext.getBean(CRM_PersonService.class);
            String formattedAddress = null;
            if (recordInstance.getOrganization() != null) {
                formattedAddress = crmPersonService.returnOrganizationAddress(recordInstance.getOrganization(),
                        recordInstance.getContact());
            } else {
                formattedAddress = crmPersonService.returnPersonAddress(recordInstance.getContact());
            }
            recordInstance.setAddress(formattedAddress);
            // The salutation is replaced only when a contact exists. Otherwise the record's
            // current value stays and may get the default at the end.
            if (recordInstance.getContact() != null) {
                recordInstance.setSalutation(recordInstance.getContact().getDefaultsalutation());
            }

            // Only the customer branch sets the VAT number, and it overwrites it even with a null
            // value from the customer.
            recordInstance.setYourvatnumber(recordInstance.getCustomer().getVatnr());
        } else if (recordInstance.getMember() != null) {

            // set main organisation and contact
            if (recordInstance.getOrganization() == null) {
                recordInstance.setOrganization(recordInstance.getMember().getMainorganization());
            }

            if (recordInstance.getContact() == null) {
                recordInstance.setContact(recordInstance.getMember().getMaincontact());
            }

            CRM_PersonService crmPersonService = AppContext.getBean(CRM_PersonService.class);
            String formattedAddress = null;
            if (recordInstance.getOrganization() != null) {
                formattedAddress = crmPersonService.returnOrganizationAddress(recordInstance.getOrganization(),
                        recordInstance.getContact());
            } else {
                formattedAddress = crmPersonService.returnPersonAddress(recordInstance.getContact());
            }
            recordInstance.setAddress(formattedAddress);

            if (recordInstance.getContact() != null) {
                recordInstance.setSalutation(recordInstance.getContact().getDefaultsalutation());
            }
        } else if (recordInstance.getContact() != null) {

            // With neither a customer nor a member, the address and salutation come from the
            // record's own contact. With no contact either, both are left as they were.
            CRM_PersonService crmPersonService = AppContext.getBean(CRM_PersonService.class);
            String formattedAddress = crmPersonService.returnPersonAddress(recordInstance.getContact());
            recordInstance.setAddress(formattedAddress);

            recordInstance.setSalutation(recordInstance.getContact().getDefaultsalutation());
        }

        // A blank salutation from any branch falls back to a fixed German greeting.
        if (StringUtils.isBlank(recordInstance.getSalutation())) {
            recordInstance.setSalutation("Sehr geehrte Damen und Herren!");
        }

        return recordInstance;
    }


    /**************************************************************************
     * transferItemDetails
     **************************************************************************/
    public ICASE_Entry transferItemDetails(ICASE_Entry entryInput) {

        // Fills an entry from its product, if it has one, and recalculates it. Tag, name,
        // description, supplier, replacement time, list price, recurring charge, net unit price
        // and tax rate are written by field name through ClassUtils.setValue. An entry without a
        // product is returned unchanged and not recalculated.
        ICASE_Entry entryInstance = entryInput;

        // autoadd producttag
        IITEM_Product productInstance = entryInstance.getProduct();
        if (productInstance != null) {

            entryInstance.setProduct(productInstance);

            ClassUtils.setValue(entryInstance, "producttag", productInstance.getItemtag(), true);

            ClassUtils.setValue(entryInstance, "productname", productInstance.getSubjectMLString_de(), true);

            ClassUtils.setValue(entryInstance, "productdescription", productInstance.getDescriptionMLString_de(), true);

            ClassUtils.setValue(entryInstance, "suggestedsupplier", productInstance.getDefaultsupplier(), true);

            ClassUtils.setValue(entryInstance, "replacementtimeindays", productInstance.getDefaultreplacementtimeindays(), true);

            // The product's default amount replaces only an amount that compares equal to zero,
            // such as 0 or 0.00. A null amount stays null.
            if (entryInstance.getAmount() != null && entryInstance.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                entryInstance.setAmount(productInstance.getItemdefaultamount());
            }

            ClassUtils.setValue(entryInstance, "listpricenet", productInstance.getRecommendedretailprice(), true);
            ClassUtils.setValue(entryInstance, "recurringcharge", productInstance.getDefaultrecurcharging(), true);

            ClassUtils.setValue(entryInstance, "unitpricenet", productInstance.getItemdefaultsalesprice_net(), true);
            if (productInstance.getItemtaxrate() != null) {
                ClassUtils.setValue(entryInstance, "taxinperc", productInstance.getItemtaxrate().getDefaultTaxRate(), false);
            }

            // intValue truncates, so any unit price strictly between -1 and 1, for example 0.50,
            // counts as zero here. Such a price is replaced by the product's default net and gross
            // prices.
            if (entryInstance.getUnitpricenet() != null && entryInstance.getUnitpricenet().intValue() == 0) {
                ClassUtils.setValue(entryInstance, "unitpricenet", productInstance.getItemdefaultsalesprice_net(), true);
                ClassUtils.setValue(entryInstance, "unitpricegross", productInstance.getItemdefaultsalesprice_gross(), true);
            }
            if (productInstance.getItemtaxrate() != null) {
                ClassUtils.setValue(entryInstance, "taxinperc", productInstance.getItemtaxrate().getDefaultTaxRate(), true);
            }

            // recalculate
            entryInstance = case_EntryService.calculateEntry(entryInstance);

        }
        // Returns the entry that calculateEntry gave back after all presets, or the input
        // unchanged when there is no product.
        return entryInstance;
    }


    // ***********************************************************
    // Edit section
    // ***********************************************************
    /**************************************************************************
     * prepareCaseentriesForNextRun
     **************************************************************************/
    public void prepareCaseentriesForNextRun(CASE_BusinessCase case_BusinessCase, CASE_Record case_Record, List<CASE_OrderEntry> orderScopeEntries) {

        // Moves the service period of each order entry forward by its own amount, read as days,
        // months or years from the unit's external key. Work-time entries first have their time
        // tracking charged to the order through the business case service. A null list does
        // nothing, and nothing is saved here.
        if (orderScopeEntries != null) {

            for (CASE_OrderEntry case_CaseEntryInstance : orderScopeEntries) {

                Date periodOfServiceStart = null;
                Date periodOfServiceEnd = null;
                Date periodOfServiceNewStart = null;
                Date periodOfServiceNewEnd = null;
                // The amount is truncated to an int, so 2.7 shifts by 2 units. An amount below 1,
                // or a null amount, leaves the entry untouched.
                int amount = case_CaseEntryInstance.getAmount() != null ? case_CaseEntryInstance.getAmount().intValue() : 0;
                if (amount > 0) {
                    periodOfServiceStart = case_CaseEntryInstance.getPeriodofserviceRangeFrom();
                    periodOfServiceEnd = case_CaseEntryInstance.getPeriodofserviceRangeTo();

                    // For a unit other than DAY, MONTH or YEAR (compared ignoring case), or no
                    // unit at all, both new dates stay null. The entry's period is then cleared at
                    // the end of this block.
                    if (case_CaseEntryInstance.getAmountUnt() != null) {
                        if (StringUtils.equalsIgnoreCase(case_CaseEntryInstance.getAmountUnt().getObjexternalkey(), "DAY")) {
                            periodOfServiceNewStart = DateUtils.addDays(periodOfServiceStart, amount);
                            periodOfServiceNewEnd = DateUtils.addDays(periodOfServiceEnd, amount);
                        } else if (StringUtils.equalsIgnoreCase(case_CaseEntryInstance.getAmountUnt().getObjexternalkey(), "MONTH")) {
                            periodOfServiceNewStart = DateUtils.addMonths(periodOfServiceStart, amount);
                            periodOfServiceNewEnd = DateUtils.addMonths(periodOfServiceEnd, amount);
                            // If the shifted start and end fall in the same month, the end is
                            // moved to that month's last day. A shifted end that lands short of
                            // the month's end is stretched to it.
                            if (DateUtils
                                    .isSameMonth(periodOfServiceNewStart, periodOfServiceNewEnd)) {
                                periodOfServiceNewEnd = DateUtils.getDateWithLastDayOfMonth(periodOfServiceNewEnd);
                            }
                        } else if (StringUtils.equalsIgnoreCase(case_CaseEntryInstance.getAmountUnt().getObjexternalkey(), "YEAR")) {
                            periodOfServiceNewStart = DateUtils.addYears(periodOfServiceStart, amount);
                            periodOfServiceNewEnd = DateUtils.addYears(periodOfServiceEnd, amount);

                            // The yearly rule also checks for the same month, and then moves the
                            // end to the last day of its year.
                            if (DateUtils
                                    .isSameMonth(periodOfServiceNewStart, periodOfServiceNewEnd)) {
                                periodOfServiceNewEnd = DateUtils.getDateWithLastDayOfYear(periodOfServiceNewEnd);
                            }
                        }
                    }

                    // update all relevant time trackings with data
                    if (Boolean.TRUE.equals(case_CaseEntryInstance.getForWorktime())) {
                        // Charging runs before the new dates are written, so
                        // chargeTimetrackingEntriesToOrder sees the entry's current period rather
                        // than the shifted one.
                        case_BusinessCaseService.chargeTimetrackingEntriesToOrder(case_CaseEntryInstance,
                                case_Record, case_BusinessCase);
                    }

                    case_CaseEntryInstance.setPeriodofserviceRangeFrom(periodOfServiceNewStart);
                    case_CaseEntryInstance.setPeriodofserviceRangeTo(periodOfServiceNewEnd);
                }
            }
        }

    }


    /**************************************************************************
     * finalizerecord
     **************************************************************************/
    public CASE_Record finalizerecord(CASE_Record recordInstance) {

        // calculate
        calculateRecord(recordInstance);

        if (StringUtils.isBlank(recordInstance.getCurrentnumber())) {
        }

        // Recalculates the record through calculateRecord and returns the same instance. Nothing
        // is saved, and the current number is not touched.
        return recordInstance;
    }


    /**************************************************************************
     * duplicateRecordByNumber
     **************************************************************************/
    public CASE_Record duplicateRecordByNumber(String recordNumber) {
        // Finds the first record whose current number equals the given value, using a query by
        // example with FIND access. It duplicates that record, using its first linked business
        // case for template choice. Returns null when no record matches. Passing a null third
        // argument makes duplicateRecord create a fresh record.
        CASE_Record recordExample = new CASE_Record();
        recordExample.setCurrentnumber(recordNumber);
        CASE_Record currentRecord = cASE_RecordRepository.findFirstOrNone(recordExample, AccessFor.FIND);
        CASE_Record duplicatedRecord = null;
        if (currentRecord != null) {
            List<CASE_BusinessCase> case_BusinessCasesForRecord = case_BusinessCaseService
                    .findBusinesscasesForRecord(currentRecord);
            CASE_BusinessCase case_BusinessCaseForRecord = null;
            if (case_BusinessCasesForRecord != null && case_BusinessCasesForRecord.size() > 0) {
                case_BusinessCaseForRecord = case_BusinessCasesForRecord.get(0);
            }

            duplicatedRecord = duplicateRecord(case_BusinessCaseForRecord, currentRecord, duplicatedRecord);
        }
        return duplicatedRecord;
    }


    /**************************************************************************
     * duplicateRecord
     **************************************************************************/
    public CASE_Record duplicateRecord(CASE_BusinessCase case_BusinessCase, CASE_Record originalRecord, CASE_Record newRecord) {

        // Copies the original into newRecord, creating one from the repository when null. It then
        // applies the case's template, resets the number, date, booking flags and state, copies
        // each order entry, recalculates and saves. The template step overwrites texts merged from
        // the original. The reset makes the copy an unnumbered, unbooked CREATED record.
        if (newRecord == null) {

            newRecord = cASE_RecordRepository.getNew();
        }


        // The template and metadata lines run after merge so that their values win over whatever
        // merge brought from the original.
        newRecord.merge(originalRecord);

        applyRecordTemplate(case_BusinessCase, newRecord);

        // override Metadata
        newRecord.setCurrentnumber(null);
        newRecord.setRecorddate(DateUtils.now());
        newRecord.setBooked(null);
        newRecord.setToBeBooked(null);
        newRecord.setRecordstate(FICO_BookingState.CREATED);


        // Reproduce entries
        for (CASE_OrderEntry currentEntry : originalRecord.getEntries()) {

            // Each original entry becomes a new order entry linked back to it and added to the
            // copy. The entries are saved one by one inside duplicateOrderEntry.
            duplicateOrderEntry(currentEntry, newRecord);
        }
        // Totals are computed only after all copied entries are attached, and the record is saved
        // last.
        calculateRecord(newRecord);

        cASE_RecordRepository.save(newRecord);
        return newRecord;
    }

    /**************************************************************************
     * duplicateOrderEntry
     **************************************************************************/
    public void duplicateOrderEntry(CASE_OrderEntry currentEntry, CASE_Record newRecord) {

        // Builds a copy of one order entry for the given record. It copies the data and marks the
        // copy as not yet calculated, then links it to the source entry and the record. Next it
        // fills product presets, which also recalculates it, saves it and adds it to the record.
        // The record itself is not saved here; duplicateRecord saves it afterwards.
        CASE_OrderEntry newCASE_OrderEntryInstance = module_1_1_BUSINESSCASE_Factory.getNewCASE_OrderEntry();

        // merge data
        newCASE_OrderEntryInstance.merge(currentEntry);
        newCASE_OrderEntryInstance.setCalculated(false);

        // The service period is cleared, then copied back only when the source has an end date. A
        // source with a start but no end therefore yields a copy with no period at all.
        newCASE_OrderEntryInstance.setPeriodofserviceRangeFrom(null);
        newCASE_OrderEntryInstance.setPeriodofserviceRangeTo(null);
        if (currentEntry.getPeriodofserviceRangeTo() != null) {
            newCASE_OrderEntryInstance.setPeriodofserviceRangeFrom(currentEntry.getPeriodofserviceRangeFrom());
            newCASE_OrderEntryInstance.setPeriodofserviceRangeTo(currentEntry.getPeriodofserviceRangeTo());
        }

        // set relation to Order
        newCASE_OrderEntryInstance.setRelatedOrderEntry(currentEntry);
        newCASE_OrderEntryInstance.addRelatedRecords(newRecord);


        // take presets out of configuration
        transferItemDetails(newCASE_OrderEntryInstance);

        // save entry
        cASE_OrderEntryRepository.save(newCASE_OrderEntryInstance);

        // add to record
        newRecord.addEntries(newCASE_OrderEntryInstance);
    }

    /**************************************************************************
     * findTimetrackingEntriesFor
     **************************************************************************/
    public List<TIMETRACKING_Entry> findTimetrackingEntriesFor(String suffix, Date rangeFrom, Date rangeTo, String paramName, List<CASE_BusinessCase> instances) {

        // Runs the named query timetracking_Timetracking.entriesFor plus the given suffix. Range
        // and the two work-time bounds are added only when both dates are present. For a suffix X
        // with both dates the name is timetracking_Timetracking.entriesForXRange; with either date
        // missing it is entriesForX and no date filter applies. The cases go in under paramName. A
        // null or empty case list returns an empty list without querying.
        List<TIMETRACKING_Entry> timetracking_EntryList = Lists.newArrayList();
        if (instances != null && !instances.isEmpty()) {
            Map<String, Object> queryParams = Maps.newHashMap();
            String querySuffix = suffix;
            if (rangeFrom != null && rangeTo != null) {
                queryParams.put("workTimeRangeFrom", rangeFrom);
                queryParams.put("workTimeRangeTo", rangeTo);
                querySuffix += "Range";
            }
            queryParams.put(paramName, instances);
            timetracking_EntryList = base_QueryService.runNamedQuery("timetracking_Timetracking.entriesFor" + querySuffix, queryParams);
        }

        return timetracking_EntryList;
    }

    /**************************************************************************
     * timetrackingEntriesForOrderEntry
     **************************************************************************/
    public List<TIMETRACKING_Entry> timetrackingEntriesForOrderEntry(IBASE_Object instance) {

        // Finds time-tracking entries whose recordentry is the given order entry, using a query by
        // example. Any instance that is not an ICASE_OrderEntry, including null, yields an empty
        // list.
        List<TIMETRACKING_Entry> entries = Lists.newArrayList();
        TIMETRACKING_Entry example = new TIMETRACKING_Entry(false);

        if (instance instanceof ICASE_OrderEntry) {
            example.setRecordentry((ICASE_OrderEntry) instance);
            entries = tIMETRACKING_EntryRepository.find(example);
        }

        return entries;
    }
}

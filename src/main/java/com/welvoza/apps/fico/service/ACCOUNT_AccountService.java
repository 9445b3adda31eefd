/*
 * Books financial entries against the virtual role accounts of customers or members. Invoices and
 * credits on case records go through bookInvoices, and payments go through processPayment.
 * assignBankStatement matches bank statement lines to records, builds a bank-transfer payment for
 * each match and hands it to processPayment. Every booking ends in performBooking, which creates
 * an entry and a booking detail, links them to the role account and recomputes the account balance
 * with updateAccountBalance. Validation failures are reported through CockpitLogging codes, and
 * the method then returns null or an empty list instead of throwing.
 */
package com.welvoza.apps.fico.service;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.fico.account_bankstatemententryline.ACCOUNT_BankStatementEntryLine;
import com.welvoza.server.core.domain.module_1_1.fico.account_entry.ACCOUNT_Entry;
import com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_additionalpayment.ACCOUNT_AdditionalPayment;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrycode.ACCOUNT_EntryCode;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_paymentmethod.ACCOUNT_PaymentMethod;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.factory.module_1_1.fico.FICO_Factory;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_record.CASE_RecordRepository;
import com.welvoza.server.core.repository.module_1_1.fico.account_bankstatemententryline.ACCOUNT_BankStatementEntryLineRepository;
import com.welvoza.server.core.repository.module_1_1.fico.account_entry.ACCOUNT_EntryRepository;
import com.welvoza.server.core.repository.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetailRepository;
import com.welvoza.server.core.repository.module_1_1.fico.account_payment.ACCOUNT_PaymentRepository;
import com.welvoza.server.core.repository.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccountRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_customer.ROLE_CustomerRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_member.ROLE_MemberRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.context.AppContext;
import com.welvoza.server.core.utils.dto.SearchParameters;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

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

@Service("account_AccountService")
@Transactional
public class ACCOUNT_AccountService
	extends CockpitServiceBase
{

    private static final long serialVersionUID = 1L;
    
    private static Logger LOGGER = LoggerFactory.getLogger(ACCOUNT_AccountService.class);
    

    /**
     * The repositories are field-injected. Several methods test a repository for null before
     * saving, so those paths still build the object graph in memory when it is absent.
     */
    @Autowired
    private ACCOUNT_VirtualRoleAccountRepository aCCOUNT_VirtualRoleAccountRepository;
    
    @Autowired
    private ACCOUNT_PaymentRepository aCCOUNT_PaymentRepository;
    
    @Autowired
    private ACCOUNT_EntryRepository aCCOUNT_EntryRepository;
    
    @Autowired
    private ACCOUNT_BankStatementEntryLineRepository aCCOUNT_BankStatementEntryLineRepository;
    
    @Autowired
    private ROLE_MemberRepository rOLE_MemberRepository;
    
    @Autowired
    private ROLE_CustomerRepository rOLE_CustomerRepository;
    
    @Autowired
    private ACCOUNT_EntryBookingDetailRepository aCCOUNT_EntryBookingDetailRepository;
    
    @Autowired
    private CASE_RecordRepository cASE_RecordRepository;
    
    @Autowired
    private CASE_BusinessCaseRepository cASE_BusinessCaseRepository;
    
    /**
     * Only assignBankStatement uses this injected factory, to create payments; performBooking and
     * createRoleAccount fetch a FICO_Factory bean through AppContext instead.
     */
    @Autowired
    private FICO_Factory module_1_1_FICO_Factory;

    /**
     * Book case invoice instance
     * 
     * @param recordInstance
     * 			record to book
     * 
     * @return
     * 			the booking detail, or null if nothing was booked
     * 
     */
    public ACCOUNT_EntryBookingDetail bookInvoices(CASE_Record recordInstance) {
        // Stays null for a null record, an already booked record, a record with neither customer
        // nor member, a missing record type, a type other than CREDIT or INVOICE, or when
        // processBookingDetail declines to book.
        ACCOUNT_EntryBookingDetail bookingDetail = null;
        
        if (recordInstance != null) {
            // if already booked break operation
            if (recordInstance.getBooked() != null && recordInstance.getBooked() == true) {
                CockpitLogging.addError("CASE0000006", new String[] { recordInstance.getCurrentnumber() });
                
            }
            else if (recordInstance.getCustomer() == null && recordInstance.getMember()==null) {
                CockpitLogging.addError("CASE0000016", new String[] { });
            }
            
            else if (recordInstance.getRecordtype() != null) {
                ACCOUNT_EntryCode entryCode = null;
                
                // A CREDIT record raises the role account balance and an INVOICE lowers it,
                // following the signs in updateAccountBalance; any other type leaves entryCode
                // null, so nothing is booked.
                switch (recordInstance.getRecordtype()) {
                    case CREDIT:
                        entryCode = ACCOUNT_EntryCode.CREDIT;
                        break;
                        
                    case INVOICE:
                        entryCode = ACCOUNT_EntryCode.DEBIT;
                        break;
                    
                    default:
                        // nothing to do
                }
                
                if (entryCode != null) {
                    // set booking detail
                    bookingDetail = processBookingDetail(recordInstance, entryCode);
                    
                    if (bookingDetail != null) {
                        // set record as booked
                        recordInstance.setRecordstate(FICO_BookingState.BOOKED);
                        cASE_RecordRepository.save(recordInstance);
                    }
                    
                    // The flush runs even when no detail was created, pushing pending changes to
                    // the database inside the current transaction.
                    cASE_RecordRepository.flush();
                }
            }
        }
        
        return bookingDetail;
    }

    /**
     * Prefers the discounted gross total and falls back to the plain gross only when the
     * discounted total is exactly zero. compareTo treats 0 and 0.00 alike. Example: discounted
     * 95.00 with gross 100.00 gives 95.00, and discounted 0.00 with gross 100.00 gives 100.00.
     */
    private BigDecimal getTotalAmountOfRecord(ICASE_Record case_RecordInstance) {
        BigDecimal totalRecordAmount = case_RecordInstance.getTotalgrossdiscounted().compareTo(BigDecimal.ZERO) != 0 ? case_RecordInstance.getTotalgrossdiscounted()
                : case_RecordInstance.getTotalgross();
        return totalRecordAmount;
    }

    /**
     * Picks the first account of the record's customer or, failing that, of its member. When that
     * yields nothing, getAccountForRole finds or creates an account. It then books the record
     * total with the given entry code. It logs an error and returns null when the record is
     * already booked, no account results, or the total is zero.
     */
    private ACCOUNT_EntryBookingDetail processBookingDetail(CASE_Record case_RecordInstance, ACCOUNT_EntryCode entryCode) {
        ACCOUNT_EntryBookingDetail bookingDetail = null;
        ACCOUNT_VirtualRoleAccount roleAccount = null;
        // A customer takes precedence over a member when a record has both.
        if (case_RecordInstance.getCustomer() != null)
        {
            roleAccount = (case_RecordInstance.getCustomer().getCustomerAccounts() != null && case_RecordInstance.getCustomer().getCustomerAccounts().isEmpty() == false) ? case_RecordInstance.getCustomer().getCustomerAccounts().get(0): null;
        }
        else if (case_RecordInstance.getMember() != null)
        {
            roleAccount = (case_RecordInstance.getMember().getMemberAccounts() != null && case_RecordInstance.getMember().getMemberAccounts().isEmpty() == false) ? case_RecordInstance.getMember().getMemberAccounts().get(0): null;
        }
        
        // if already booked break operation
        if (case_RecordInstance.getRecordstate() != null && case_RecordInstance.getRecordstate().equals(FICO_BookingState.BOOKED)) {
            CockpitLogging.addError("FICO0000006", new String[] {});
        }
        
        else {
            // search account
            if (roleAccount == null) {
                // search account
                if (case_RecordInstance.getCustomer() != null) {
                    // Reached when the role's account list is null or empty. getAccountForRole
                    // creates and saves an account only for an empty list, so a null list still
                    // ends in the FICO0000003 error below.
                    roleAccount = getAccountForRole(case_RecordInstance.getCustomer());
                }
                else if (case_RecordInstance.getMember() != null) {
                    roleAccount = getAccountForRole(case_RecordInstance.getMember());
                }
            }
            
            if (roleAccount == null) {
                CockpitLogging.addError("FICO0000003", new String[] { case_RecordInstance.getObjname() });
            }
            else {
                BigDecimal totalRecordAmount = getTotalAmountOfRecord(case_RecordInstance);
                
                // A zero total is refused here, so this path never books a zero-valued detail.
                if (totalRecordAmount.compareTo(BigDecimal.ZERO) == 0) {
                    CockpitLogging.addError("FICO0000008", new String[] { case_RecordInstance.getCurrentnumber() });
                    bookingDetail = null;
                }
                else {
                    // perform booking
                    bookingDetail = performBooking(case_RecordInstance.getObjname(), roleAccount, case_RecordInstance, entryCode, case_RecordInstance.getRecorddate(), totalRecordAmount);
                }
            }
        }
        
        return bookingDetail;
    }
    
    


	/**
	 * Builds one new entry and one booking detail carrying the given subject, code and amount. It
	 * ties the detail to the record when one is passed, and always to the entry and the role
	 * account, then recomputes the balance and saves everything. The subject is stored through
	 * setSubjectMLString_de.
	 */
	private ACCOUNT_EntryBookingDetail performBooking(String subjectMLString_de, ACCOUNT_VirtualRoleAccount roleAccountInput, CASE_Record case_RecordInstance,
                ACCOUNT_EntryCode entryCode, Date bookingDate, BigDecimal amount) {
        ACCOUNT_EntryBookingDetail bookingDetail = null;
        ACCOUNT_VirtualRoleAccount roleAccount = roleAccountInput;
        
        FICO_Factory ficoFactory = AppContext.getBean(FICO_Factory.class);
        ACCOUNT_Entry accountEntry = ficoFactory.getNewACCOUNT_Entry();
        // The entry is saved first with the current time. Its date is replaced by bookingDate a
        // few lines below, so the entry ends with bookingDate when it is saved again.
        accountEntry.setDate(new Date()); // date automatic, now()
        aCCOUNT_EntryRepository.save(accountEntry);
        
        bookingDetail = ficoFactory.getNewACCOUNT_EntryBookingDetail();
        bookingDetail.setSubjectMLString_de(subjectMLString_de);
        // The account is appended to the detail's role account list; processPayment later reads
        // element 0 of this list.
        bookingDetail.getRoleAccount().add(roleAccount);
        bookingDetail.setCode(entryCode);
        accountEntry.setDate(bookingDate);
        bookingDetail.setValue(amount);
        
        // Invoice bookings pass the record, so both sides of the link are set and the record is
        // saved. Payment bookings pass null, and processBookingDetail for payments then links the
        // record on the detail only.
        if (case_RecordInstance != null) {
            bookingDetail.addBookingForRecord(case_RecordInstance);
            case_RecordInstance.addAccountEntries(bookingDetail);
            cASE_RecordRepository.save(case_RecordInstance);
        }
        
        accountEntry.addEntrydetail(bookingDetail);
        
        // The detail must be in the account's entry list before the balance update, because the
        // balance is recomputed from that list and would otherwise miss this amount.
        roleAccount.addRoleAccountEntries(bookingDetail);
        
        roleAccount = updateAccountBalance(roleAccount);
        
        // The detail, entry, account and role saves all depend on the booking detail repository
        // being injected.
        if (aCCOUNT_EntryBookingDetailRepository != null) {
            aCCOUNT_EntryBookingDetailRepository.save(bookingDetail);
            aCCOUNT_EntryRepository.save(accountEntry);
            aCCOUNT_VirtualRoleAccountRepository.save(roleAccount);
            
            // save role for updating fields of role
            if (roleAccount.getAccountForCustomers() != null && roleAccount.getAccountForCustomers().isEmpty() == false) {
                rOLE_CustomerRepository.save(roleAccount.getAccountForCustomers().get(0));
            }
            else
                if (roleAccount.getAccountForMembers() != null && roleAccount.getAccountForMembers().isEmpty() == false) {
                    rOLE_MemberRepository.save(roleAccount.getAccountForMembers().get(0));
                }
        }
        
        // The flush sends the pending inserts and updates to the database before the detail is
        // returned.
        aCCOUNT_EntryRepository.flush();
        return bookingDetail;
    }
	

	/**
	 * With the record-balance flag set, the extra amount is the record total minus the payment
	 * amount; otherwise it is the payment's stored additional amount. Example: total 100.00 and
	 * payment 97.00 give 3.00, while a payment of 105.00 gives -5.00, which processBookingDetail
	 * does not book because it books only values above zero.
	 */
	private BigDecimal getRemainingAmountForRecord(ACCOUNT_Payment account_PaymentInstance, CASE_Record case_RecordInstance) {
	    BigDecimal additionalBookingValue = null;
        if (account_PaymentInstance.getAdditionalBookingRecordBalance() != null && account_PaymentInstance.getAdditionalBookingRecordBalance()) {
            additionalBookingValue = getTotalAmountOfRecord(case_RecordInstance).subtract(account_PaymentInstance.getAmount());
        }
        else {
            additionalBookingValue = account_PaymentInstance.getAdditionalBookingAmount();
        }
        return additionalBookingValue;
	}
	
	/**
	 * Books the payment amount as one detail on the payment's role account. When the payment names
	 * a record, it may add a second detail for the additional amount, with the same code and date.
	 * It returns an empty list when the payment is already booked or has no role account;
	 * otherwise the main detail comes first.
	 */
	private List<ACCOUNT_EntryBookingDetail> processBookingDetail(ACCOUNT_Payment account_PaymentInstance, ACCOUNT_EntryCode entryCode) {
        List<ACCOUNT_EntryBookingDetail> bookingDetailList = Lists.newArrayList();
        ACCOUNT_EntryBookingDetail bookingDetail = null;
        
        ACCOUNT_VirtualRoleAccount roleAccount = account_PaymentInstance.getRoleAccount();
        
        // Only the first record of the payment is used, both for the link and for the
        // remaining-amount calculation.
        CASE_Record case_RecordInstance = (account_PaymentInstance.getPaymentForRecordList() != null && account_PaymentInstance.getPaymentForRecordList().isEmpty() == false)
                ? account_PaymentInstance.getPaymentForRecordList().get(0)
                : null;
        
        // if already booked break operation
        if (account_PaymentInstance.getPaymentstatus() != null && account_PaymentInstance.getPaymentstatus().equals(FICO_BookingState.BOOKED)) {
            CockpitLogging.addError("FICO0000005", new String[] {});
        }
        
        else {
            // search account
            if (roleAccount == null) {
                CockpitLogging.addError("ROLE0000003", new String[] { account_PaymentInstance.getObjname() });
            }
            else {
                // perform booking
                bookingDetail = performBooking(account_PaymentInstance.getObjname(), roleAccount, null, entryCode, account_PaymentInstance.getDate(), account_PaymentInstance.getAmount());
                
                bookingDetailList.add(bookingDetail);
                
                if (case_RecordInstance != null) {
                    bookingDetail.addBookingForRecord(case_RecordInstance);
                    
                    // An explicit additional amount above zero wins; otherwise the remainder is
                    // used. Example: with the balance flag set and no explicit extra amount, a
                    // payment of 97.00 against a record of 100.00 adds a second detail of 3.00.
                    // With the CREDIT code from processPayment, the account is credited 100.00 in
                    // total.
                    BigDecimal additionalBookingValue = account_PaymentInstance.getAdditionalBookingAmount().doubleValue() > 0 ? account_PaymentInstance.getAdditionalBookingAmount()
                            : getRemainingAmountForRecord(account_PaymentInstance, case_RecordInstance);
                    
                    if (additionalBookingValue.doubleValue() > 0) {
                        // A missing type defaults to DISCOUNT and is written back to the payment.
                        // The description then reads "DISCOUNT: " followed by the payment's
                        // additional booking description.
                        if (account_PaymentInstance.getAdditionalBookingType() == null)
                            account_PaymentInstance.setAdditionalBookingType(ACCOUNT_AdditionalPayment.DISCOUNT);
                        
                        String additionalBookingDescription = account_PaymentInstance.getAdditionalBookingType()
                                .name() + ": " + account_PaymentInstance.getAdditionalBookingDescription();
                        // additional booking
                        ACCOUNT_EntryBookingDetail additionalBookingDetail = performBooking(additionalBookingDescription, roleAccount, null, entryCode, account_PaymentInstance.getDate(), additionalBookingValue);
                        
                        bookingDetailList.add(additionalBookingDetail);
                    }
                    
                }
            }
        }
        
        return bookingDetailList;
    }


	/**
	 * Handles members and customers only; any other role type, or a role whose account list is
	 * null, yields null. A role with an empty list gets a new account from createRoleAccount, the
	 * account is added to the role's list and the role is saved; otherwise the first existing
	 * account is used. The account's objname is then set to the role's objname, but this method
	 * does not save that change.
	 */
	public ACCOUNT_VirtualRoleAccount getAccountForRole(IROLE_Base role) {
        ACCOUNT_VirtualRoleAccount roleAccount = null;
        List<ACCOUNT_VirtualRoleAccount> roleAccounts = null;
        
        if (role instanceof ROLE_Member) {
            ROLE_Member memberRole = (ROLE_Member) role;
            
            if (memberRole.getMemberAccounts() != null) {
                roleAccounts = memberRole.getMemberAccounts();
                
                if (roleAccounts.size() == 0) {
                    // create account for member
                    roleAccount = createRoleAccount(memberRole);
                    memberRole.addMemberAccounts(roleAccount);
                    
                    if (rOLE_MemberRepository != null) {
                        rOLE_MemberRepository.save(memberRole);
                    }
                }
                else {
                    roleAccount = roleAccounts.get(0);
                }
            }
        }
        else
            if (role instanceof ROLE_Customer) {
                ROLE_Customer customerRole = (ROLE_Customer) role;
                
                if ((customerRole.getCustomerAccounts() != null)) {
                    roleAccounts = customerRole.getCustomerAccounts();
                    
                    if (roleAccounts.size() == 0) {
                        roleAccount = createRoleAccount(customerRole);
                        customerRole.addCustomerAccounts(roleAccount);
                        
                        if (rOLE_CustomerRepository != null) {
                            rOLE_CustomerRepository.save(customerRole);
                        }
                    }
                    else {
                        roleAccount = roleAccounts.get(0);
                    }
                }
            }
        
        if (roleAccount != null) {
            roleAccount.setObjname(role.getObjname());
        }
        
        return roleAccount;
    }
    
    /**
     * The new account copies the main organization and main contact from the role. It is not
     * attached to the role here; getAccountForRole does that.
     */
    public ACCOUNT_VirtualRoleAccount createRoleAccount(IROLE_Base role) {
        ACCOUNT_VirtualRoleAccount roleAccount = null;
        
        FICO_Factory ficoFactory = AppContext.getBean(FICO_Factory.class);
        
        roleAccount = ficoFactory.getNewACCOUNT_VirtualRoleAccount();
        roleAccount.setMainorganization(role.getMainorganization());
        roleAccount.setMaincontact(role.getMaincontact());
        
        if (aCCOUNT_VirtualRoleAccountRepository != null) {
            aCCOUNT_VirtualRoleAccountRepository.save(roleAccount);
        }
        
        return roleAccount;
    }

    /**
     * Recomputes the balance from scratch over every booking detail of the account instead of
     * adding only the newest one. CREDIT adds, DEBIT subtracts, and other codes are ignored.
     * Example: CREDIT 50.00, DEBIT 120.00 and CREDIT 30.00 give -40.00. A null account is returned
     * unchanged.
     */
    public ACCOUNT_VirtualRoleAccount updateAccountBalance(ACCOUNT_VirtualRoleAccount account) {
        // update Balance
        BigDecimal balance = BigDecimal.valueOf(0.0);
        
        if (account != null) {
            for (ACCOUNT_EntryBookingDetail bookingDetail : account.getRoleAccountEntries()) {
                // calculate
                switch (bookingDetail.getCode()) {
                    case CREDIT:
                        balance = balance.add(bookingDetail.getValue());
                        break;
                    
                    case DEBIT:
                        balance = balance.subtract(bookingDetail.getValue());
                        break;
                    
                    default:
                        break;
                }
            }
            
            account.setBalance(balance);
        }
        
        return account;
    }

    /**
     * Derives the one role behind a payment from its records and then its business cases. It adds
     * the business cases found for each record, fills in the additional amount, and sets the role
     * account when none is set. A second, different role logs FICO0000004 but the first role found
     * is kept. No role at all logs FICO0000003 and leaves the role account as it is.
     */
    public ACCOUNT_Payment completeData(ACCOUNT_Payment account_PaymentInstance) {
        // search account if empty
        IROLE_Base role_RoleInstance = null;
        List<CASE_BusinessCase> case_BusinessCasesForRecordList = null;
        
        if (account_PaymentInstance.getPaymentForRecordList() != null) {
            account_PaymentInstance.prepersist();
            for (CASE_Record case_RecordInstance : account_PaymentInstance.getPaymentForRecordList()) {
                if (case_RecordInstance.getCustomer() != null)
                 {
                    if (role_RoleInstance != null && role_RoleInstance.equals(case_RecordInstance.getCustomer()) == false) {
                        CockpitLogging.addError("FICO0000004", new String[] {});
                    }
                    else {
                        role_RoleInstance = case_RecordInstance.getCustomer();
                    }
                }
                else if (case_RecordInstance.getMember() !=null)
                {
                    if (role_RoleInstance != null && role_RoleInstance.equals(case_RecordInstance.getMember()) == false) {
                        CockpitLogging.addError("FICO0000004", new String[] {});
                    }
                    else {
                        role_RoleInstance = case_RecordInstance.getMember();
                    }
                }
                
                // This runs for each record and writes its value back, so a positive value stored
                // for an earlier record is kept for later ones. Example: with the balance flag
                // set, one record of 100.00 and a payment of 97.00, it stores 3.00, which
                // processBookingDetail then books as the extra detail.
                BigDecimal additionalBookingValue = account_PaymentInstance.getAdditionalBookingAmount().doubleValue() > 0 ? account_PaymentInstance.getAdditionalBookingAmount()
                        : getRemainingAmountForRecord(account_PaymentInstance, case_RecordInstance);
                
                account_PaymentInstance.setAdditionalBookingAmount(additionalBookingValue);
                
                // Records without an id skip this lookup, since the named query selects
                // non-deleted business cases by record id.
                if (case_RecordInstance != null && case_RecordInstance.getId() != null) {
                    Map<String, Object> parameters = Maps.newHashMap();
                    parameters.put("case_RecordId", case_RecordInstance.getId());
                    parameters.put("objdeleted", false);
                    
                    SearchParameters searchParameters = new SearchParameters();
                    searchParameters.setNamedQuery("case_BusinessCase.forReocrd");
                    searchParameters.setNamedQueryParameters(parameters);
                    
                    case_BusinessCasesForRecordList = cASE_BusinessCaseRepository.find(searchParameters);
                    
                    if (case_BusinessCasesForRecordList != null && case_BusinessCasesForRecordList.size() > 0) {
                        for (CASE_BusinessCase case_BusinessCaseInstance : case_BusinessCasesForRecordList) {
                            // The contains check keeps each business case only once, even when
                            // several records share it.
                            if (account_PaymentInstance.getPaymentForBusinessCaseList().contains(case_BusinessCaseInstance) == false) {
                                account_PaymentInstance.addPaymentForBusinessCaseList(case_BusinessCaseInstance);
                            }
                        }
                    }
                }
                
            }
        }
        
        // Business cases contribute only their customer to the role check, never a member.
        if (account_PaymentInstance.getPaymentForBusinessCaseList() != null) {
            for (CASE_BusinessCase case_BusinessCaseInstance : account_PaymentInstance.getPaymentForBusinessCaseList()) {
                if (case_BusinessCaseInstance.getCustomer() != null) {
                    if (role_RoleInstance != null && role_RoleInstance.equals(case_BusinessCaseInstance.getCustomer()) == false) {
                        CockpitLogging.addError("FICO0000004", new String[] {});
                    }
                    else {
                        role_RoleInstance = case_BusinessCaseInstance.getCustomer();
                    }
                }
            }
        }
        
        if (role_RoleInstance == null) {
            CockpitLogging.addError("FICO0000003", new String[] {});
        }
        
        else {
            // search account
            if (account_PaymentInstance.getRoleAccount() == null) {
                account_PaymentInstance.setRoleAccount(getAccountForRole(role_RoleInstance));
            }
        }
        
        return account_PaymentInstance;
    }

    /**
     * completeData runs first so the payment has its role account before booking, and every detail
     * is booked as CREDIT. Each detail is linked back to the payment, and the status becomes
     * BOOKED only if at least one detail was made. The payment is saved whatever the outcome, and
     * the main detail is returned, or null when nothing was booked.
     */
    public ACCOUNT_EntryBookingDetail processPayment(ACCOUNT_Payment paymentInput) {
        // complete data
        ACCOUNT_Payment payment = completeData(paymentInput);
        
        List<ACCOUNT_EntryBookingDetail> bookingDetailList = processBookingDetail(payment, ACCOUNT_EntryCode.CREDIT);
        
        for (ACCOUNT_EntryBookingDetail bookingDetail : bookingDetailList) {
            bookingDetail.setPayment(payment);
            if (bookingDetail.getRoleAccount().isEmpty() == false)
                payment.setRoleAccount(bookingDetail.getRoleAccount().get(0));
            payment.setPaymentstatus(FICO_BookingState.BOOKED);
        }
                
        aCCOUNT_PaymentRepository.save(payment);
        
        return bookingDetailList != null && bookingDetailList.size() > 0 ? bookingDetailList.get(0) : null;
    }
    
    /**
     * A bank statement line processes just that line. Any other argument, including null,
     * processes every line that find() returns and that is not yet booked.
     */
    public void assignBankStatement(Object object)
    {
        // Holds either just the given line, added to a new list, or the list returned by find().
        List<ACCOUNT_BankStatementEntryLine>  account_BankStatementEntryLineList = Lists.newArrayList();
        if (object instanceof ACCOUNT_BankStatementEntryLine)
        {
            account_BankStatementEntryLineList.add((ACCOUNT_BankStatementEntryLine) object);
        }
        else
        {
            // lookup all
            account_BankStatementEntryLineList = aCCOUNT_BankStatementEntryLineRepository.find();
        }
        
        List<CASE_Record> recordListFound = null;
        // match each bank statement line to records
        for (ACCOUNT_BankStatementEntryLine account_BankStatementEntryLine : account_BankStatementEntryLineList)
        {
            // The skip for booked lines applies only to the batch run; a line passed directly is
            // processed again even when it is already booked.
            if (!(object instanceof ACCOUNT_BankStatementEntryLine) && Boolean.TRUE.equals(account_BankStatementEntryLine.getBooked()))
            {
                continue;
            }
            LOGGER.debug("Process {}", account_BankStatementEntryLine.getObjname());
            // lookup all
            List<CASE_Record> case_RecordList = cASE_RecordRepository.find();
            
            // lookup bookingtext for entry
            String bankStatementDescription = null;
        
            recordListFound = Lists.newArrayList();
            
            // lookup primary
            if (account_BankStatementEntryLine.getPrimaryRecord() != null)
            {
                recordListFound.add(account_BankStatementEntryLine.getPrimaryRecord());
            }
            
            if (recordListFound.size() == 0 && account_BankStatementEntryLine != null)
            {
                bankStatementDescription = account_BankStatementEntryLine.getBookingText();
                for (CASE_Record case_RecordInstance : case_RecordList)
                {
                    // Matches by substring: the record number, else the member number, else the
                    // customer number must occur in the booking text. The else-if chain adds a
                    // record at most once per line. Example: the text "Payment RE-1042" matches a
                    // record numbered RE-1042, and also one numbered RE-104, because contains does
                    // not look at word boundaries.
                    if (StringUtils.isNotBlank(case_RecordInstance.getCurrentnumber()) && StringUtils.contains(bankStatementDescription, case_RecordInstance.getCurrentnumber())) {
                        // found as number of record
                        recordListFound.add(case_RecordInstance);
                        LOGGER.debug("    - Found record by {}: {}", "record number", case_RecordInstance.getCurrentnumber());
                    }
                    else if (case_RecordInstance.getMember() != null && StringUtils.contains(bankStatementDescription, case_RecordInstance.getMember().getCurrentnumber())) {
                        recordListFound.add(case_RecordInstance);
                        LOGGER.debug("    - Found record by {}: {}", "member number", case_RecordInstance.getMember().getCurrentnumber());
                    }
                    else if (case_RecordInstance.getCustomer() != null && StringUtils.contains(bankStatementDescription, case_RecordInstance.getCustomer().getCurrentnumber())) {
                        recordListFound.add(case_RecordInstance);
                        LOGGER.debug("    - Found record by {}: {}", "customer number", case_RecordInstance.getCustomer().getCurrentnumber());
                    }
                }
            }
            
            // A matched line becomes a bank-transfer payment covering all matched records, for the
            // line's amount and booking date. processPayment then books it against the role
            // derived from those records.
            if (recordListFound.size() > 0)
            {
                ACCOUNT_Payment account_Payment = module_1_1_FICO_Factory.getNewACCOUNT_Payment();
                account_Payment.setPaymentMethod(ACCOUNT_PaymentMethod.BANKTRANSFER);
                account_Payment.setDate(account_BankStatementEntryLine.getBookingDate());
                account_Payment.getPaymentForRecordList().addAll(recordListFound);
                account_Payment.setAmount(account_BankStatementEntryLine.getCurrencyValue());
                
                this.processPayment(account_Payment);
                
                // After processPayment, the line is marked booked and linked to the payment, its
                // first business case and its first record, so later batch runs skip it.
                account_BankStatementEntryLine.setBooked(true);
                if (account_Payment.getPaymentForBusinessCaseList().isEmpty() == false)
                {
                    account_BankStatementEntryLine.setPrimaryBusinessCase(account_Payment.getPaymentForBusinessCaseList().get(0));
                }
                if (account_Payment.getPaymentForRecordList().isEmpty() == false)
                {
                    account_BankStatementEntryLine.setPrimaryRecord(account_Payment.getPaymentForRecordList().get(0));
                }
                else
                {
                    account_BankStatementEntryLine.setPrimaryRecord(recordListFound.get(0));
                }
                account_BankStatementEntryLine.setPaymentEntry(account_Payment);
                
                // update bankstatementline
                aCCOUNT_BankStatementEntryLineRepository.save(account_BankStatementEntryLine);
            }
            else
            {
                // Without a match, only a warning is logged; the line stays unbooked and is tried
                // again on the next batch run.
                CockpitLogging.addWarning("FICO0000007", new String[] {});
            }
        }
    }
}

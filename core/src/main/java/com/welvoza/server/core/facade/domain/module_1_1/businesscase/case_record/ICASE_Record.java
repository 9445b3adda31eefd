/*
 * Declares the accessors of a record on top of ICASE_RecordBase. These cover the parties
 * (customer, member, contact, organization), reference numbers, the texts before and after the
 * entries table, payment details, mail template and currency, three tax slots, subtotal and
 * reduction figures, and two booking flags. Entries and account entries are lists with add
 * methods, and merge takes values in from another persistable. Several setters and add methods
 * accept facade interfaces while the matching getters return domain classes. No sums are computed
 * here; keeping entries and totals consistent lies with the implementation.
 */
package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.geo.geo_currency.GEO_Currency;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordbase.ICASE_RecordBase;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrybookingdetail.IACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_member.IROLE_Member;
import java.math.BigDecimal;
import java.util.List;

/**
 * A record of a business case; it is rendered (downloadRenderedRecord) rather than downloaded as stored.
 */
public interface ICASE_Record extends ICASE_RecordBase {

	ROLE_Customer getCustomer();

	void setCustomer(ROLE_Customer customer);

	/**
	 * getMember returns the domain ROLE_Member, while setMember accepts the facade IROLE_Member,
	 * so the types read and written differ.
	 */
	ROLE_Member getMember();

	void setMember(IROLE_Member member);

	String getCurrentnumber();

	void setCurrentnumber(String currentnumber);

	Boolean getBooked();

	void setBooked(Boolean booked);

	BigDecimal getTotalgrossdiscounted();

	void setTotalgrossdiscounted(BigDecimal totalgrossdiscounted);

	/**
	 * There is no setter for this list; account entries are added one at a time through
	 * addAccountEntries, which takes the facade IACCOUNT_EntryBookingDetail.
	 */
	List<ACCOUNT_EntryBookingDetail> getAccountEntries();

	void addAccountEntries(IACCOUNT_EntryBookingDetail accountEntry);

	/** The entries (positions) of the record. */
	List<com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry> getEntries();

	/**
	 * Replaces the whole list with domain CASE_OrderEntry objects, whereas addEntries takes a
	 * single entry as the facade ICASE_OrderEntry.
	 */
	void setEntries(List<com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry> entries);

	void addEntries(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry entry);

	/** The contact person the record is addressed to. */
	com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person getContact();

	void setContact(com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person contact);

	CRM_Organization getOrganization();

	void setOrganization(CRM_Organization organization);

	String getAddress();

	void setAddress(String address);

	String getSalutation();

	void setSalutation(String salutation);

	String getYourvatnumber();

	void setYourvatnumber(String yourvatnumber);

	String getYourref();

	void setYourref(String yourref);

	String getOurref();

	void setOurref(String ourref);

	String getSuppliernumber();

	void setSuppliernumber(String suppliernumber);

	String getYourordernumber();

	void setYourordernumber(String yourordernumber);

	String getTextbeforetable();

	void setTextbeforetable(String textbeforetable);

	String getTextaftertable();

	void setTextaftertable(String textaftertable);

	String getPaymentdetails();

	void setPaymentdetails(String paymentdetails);

	String getComplimentaryclose();

	void setComplimentaryclose(String complimentaryclose);

	COMM_EMail getMailtemplate();

	void setMailtemplate(COMM_EMail mailtemplate);

	/**
	 * The record currency is a GEO_Currency object, while each amount also has its own String
	 * currency field, so nothing here keeps them the same.
	 */
	GEO_Currency getRecordcurr();

	void setRecordcurr(GEO_Currency recordcurr);

	BigDecimal getSubtotalnet();

	void setSubtotalnet(BigDecimal subtotalnet);

	BigDecimal getReductionsubtotalnet();

	void setReductionsubtotalnet(BigDecimal reductionsubtotalnet);

	String getReductionsubtotalnetCurrency();

	void setReductionsubtotalnetCurrency(String reductionsubtotalnetCurrency);

	String getReductiontext();

	void setReductiontext(String reductiontext);

	/**
	 * Slots 1, 2 and 3 each have an amount, a Float percentage, a text and a currency code; they
	 * are independent properties with no shared list.
	 */
	BigDecimal getTax1();

	void setTax1(BigDecimal tax1);

	Float getTax1perc();

	void setTax1perc(Float tax1perc);

	String getTax1text();

	void setTax1text(String tax1text);

	String getTax1Currency();

	void setTax1Currency(String tax1Currency);

	BigDecimal getTax2();

	void setTax2(BigDecimal tax2);

	Float getTax2perc();

	void setTax2perc(Float tax2perc);

	String getTax2text();

	void setTax2text(String tax2text);

	String getTax2Currency();

	void setTax2Currency(String tax2Currency);

	BigDecimal getTax3();

	void setTax3(BigDecimal tax3);

	Float getTax3perc();

	void setTax3perc(Float tax3perc);

	String getTax3text();

	void setTax3text(String tax3text);

	String getTax3Currency();

	void setTax3Currency(String tax3Currency);

	/**
	 * toBeBooked and booked are separate boxed flags; nothing here ties one to the other, and
	 * either may be null.
	 */
	Boolean getToBeBooked();

	void setToBeBooked(Boolean toBeBooked);

	/**
	 * Currency codes for the totals declared in ICASE_RecordBase, held as Strings apart from their
	 * BigDecimal values.
	 */
	String getTotalnetCurrency();

	void setTotalnetCurrency(String totalnetCurrency);

	String getTotalgrossCurrency();

	void setTotalgrossCurrency(String totalgrossCurrency);

	String getTotalgrossdiscountedCurrency();

	/**
	 * The parameter is the general ICockpitPersistable, so at compile time the source is not
	 * limited to records.
	 */
	void setTotalgrossdiscountedCurrency(String totalgrossdiscountedCurrency);

	/** Takes over the source's values where this record has none (see BASE_Object.merge). */
	void merge(com.welvoza.server.core.ICockpitPersistable source);
}

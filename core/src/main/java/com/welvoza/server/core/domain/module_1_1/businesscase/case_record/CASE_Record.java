/*
 * Maps a customer-side record to a JPA entity, on top of the type, state, date and totals it
 * inherits from CASE_RecordBase. It adds links to an organization, customer or member, contact,
 * mail template and currency, along with reference strings, long texts, a subtotal, a reduction,
 * three tax slots, booking flags and an ordered list of order entries. Two named queries look back
 * along these links: recordForOrderEntry returns the records whose entries contain a given order
 * entry, and businessCasesForRecord returns the CASE_BusinessCase objects whose recordsList
 * contains a given record. Only the constructor called with true presets the lists and the
 * discounted total; otherwise they start null, and getEntries and the add methods create lists
 * when they are needed.
 */
package com.welvoza.server.core.domain.module_1_1.businesscase.case_record;

import javax.persistence.JoinTable;
import javax.persistence.Lob;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.geo.geo_currency.GEO_Currency;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_recordbase.CASE_RecordBase;
import com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrybookingdetail.IACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_member.IROLE_Member;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A record (e.g. an invoice) made for a customer.
 */
@Entity
@NamedQuery(name = "case_Record.recordForOrderEntry", query = "SELECT r FROM CASE_Record r WHERE :case_OrderEntry MEMBER OF r.entries")
@NamedQuery(name = "case_Record.businessCasesForRecord", query = "SELECT c FROM CASE_BusinessCase c WHERE :case_Record MEMBER OF c.recordsList")
public class CASE_Record extends CASE_RecordBase implements ICASE_Record {

	private static final long serialVersionUID = 1L;

	/**
	 * A lazy link; organization, customer, member and contact are separate links, and this class
	 * enforces no rule about which of them are set together.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Organization organization;

	/**
	 * Address and the four long texts below are large objects, so their length is not bound by a
	 * string column.
	 */
	@Lob
	private String address;

	private String salutation;

	private String yourvatnumber;

	private String yourref;

	private String ourref;

	private String suppliernumber;

	private String yourordernumber;

	@Lob
	private String textbeforetable;

	@Lob
	private String textaftertable;

	@Lob
	private String paymentdetails;

	@Lob
	private String complimentaryclose;

	@ManyToOne(fetch = FetchType.LAZY)
	private COMM_EMail mailtemplate;

	/**
	 * The currency is a GEO_Currency link here, while each amount below carries its currency as a
	 * separate plain string.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Currency recordcurr;

	private BigDecimal subtotalnet;

	private BigDecimal reductionsubtotalnet;

	private String reductionsubtotalnetCurrency;

	private String reductiontext;

	/**
	 * Three fixed tax slots, each made of an amount, a Float perc value, a text and a currency
	 * string; there is no fourth slot.
	 */
	private BigDecimal tax1;

	private Float tax1perc;

	private String tax1text;

	private String tax1Currency;

	private BigDecimal tax2;

	private Float tax2perc;

	private String tax2text;

	private String tax2Currency;

	private BigDecimal tax3;

	private Float tax3perc;

	private String tax3text;

	private String tax3Currency;

	private Boolean toBeBooked;

	/**
	 * These currency strings pair by name with totalnet and totalgross, which are inherited from
	 * CASE_RecordBase, and with totalgrossdiscounted below.
	 */
	private String totalnetCurrency;

	private String totalgrossCurrency;

	private String totalgrossdiscountedCurrency;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Customer customer;

	/** The member the record is made for, when it is not for a customer. */
	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Member member;

	/**
	 * A String, not a number, so prefixes and leading zeros are kept, and sorting is textual: "10"
	 * comes before "9".
	 */
	private String currentnumber;

	/**
	 * toBeBooked and booked are separate nullable Booleans, and setting one does not change the
	 * other.
	 */
	private Boolean booked;

	/** The gross total less the discount; zero when no discount applies. */
	private BigDecimal totalgrossdiscounted;

	/** The booking details the record was booked with. */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<ACCOUNT_EntryBookingDetail> accountEntries;

	public CASE_Record() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_Record(boolean initDefaults) {
		super(initDefaults);
		// With false, totalgrossdiscounted, accountEntries and entries stay null, while the base
		// classes still receive the flag.
		if (initDefaults) {
			this.totalgrossdiscounted = BigDecimal.ZERO;
			this.accountEntries = new ArrayList<>();
			this.entries = new ArrayList<>();
		}
	}

	@Override
	public ROLE_Customer getCustomer() {
		return customer;
	}

	@Override
	public void setCustomer(ROLE_Customer customer) {
		this.customer = customer;
	}

	@Override
	public ROLE_Member getMember() {
		return member;
	}

	@Override
	public void setMember(IROLE_Member member) {
		// The cast throws ClassCastException for any IROLE_Member that is not a ROLE_Member; null
		// is accepted and clears the link.
		this.member = (ROLE_Member) member;
	}

	@Override
	public String getCurrentnumber() {
		return currentnumber;
	}

	@Override
	public void setCurrentnumber(String currentnumber) {
		this.currentnumber = currentnumber;
	}

	@Override
	public Boolean getBooked() {
		return booked;
	}

	@Override
	public void setBooked(Boolean booked) {
		this.booked = booked;
	}

	@Override
	public BigDecimal getTotalgrossdiscounted() {
		return totalgrossdiscounted;
	}

	@Override
	public void setTotalgrossdiscounted(BigDecimal totalgrossdiscounted) {
		this.totalgrossdiscounted = totalgrossdiscounted;
	}

	@Override
	public List<ACCOUNT_EntryBookingDetail> getAccountEntries() {
		return accountEntries;
	}

	@Override
	public void addAccountEntries(IACCOUNT_EntryBookingDetail accountEntry) {
		if (accountEntries == null) {
			accountEntries = new ArrayList<>();
		}
		accountEntries.add((ACCOUNT_EntryBookingDetail) accountEntry);
	}

	/**
	 * OrderColumn stores each entry's list position in the join table, so the order returned by
	 * getEntries survives a reload; one order entry can belong to several records, which is why
	 * recordForOrderEntry can return more than one record.
	 */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "CASE_Record_entries")
	@javax.persistence.OrderColumn(name = "entries_order")
	private List<com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry> entries;

	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person contact;

	@Override
	public List<com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry> getEntries() {
		if (entries == null) {
			entries = new ArrayList<>();
		}
		return entries;
	}

	@Override
	public void setEntries(List<com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry> entries) {
		this.entries = entries;
	}

	@Override
	public void addEntries(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry entry) {
		if (entries == null) {
			entries = new java.util.ArrayList<>();
		}
		entries.add((com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry) entry);
	}

	@Override
	public com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person getContact() {
		return contact;
	}

	@Override
	public void setContact(com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person contact) {
		this.contact = contact;
	}

	public CRM_Organization getOrganization() {
		return organization;
	}

	public void setOrganization(CRM_Organization organization) {
		this.organization = organization;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getYourvatnumber() {
		return yourvatnumber;
	}

	public void setYourvatnumber(String yourvatnumber) {
		this.yourvatnumber = yourvatnumber;
	}

	public String getYourref() {
		return yourref;
	}

	public void setYourref(String yourref) {
		this.yourref = yourref;
	}

	public String getOurref() {
		return ourref;
	}

	public void setOurref(String ourref) {
		this.ourref = ourref;
	}

	public String getSuppliernumber() {
		return suppliernumber;
	}

	public void setSuppliernumber(String suppliernumber) {
		this.suppliernumber = suppliernumber;
	}

	public String getYourordernumber() {
		return yourordernumber;
	}

	public void setYourordernumber(String yourordernumber) {
		this.yourordernumber = yourordernumber;
	}

	public String getTextbeforetable() {
		return textbeforetable;
	}

	public void setTextbeforetable(String textbeforetable) {
		this.textbeforetable = textbeforetable;
	}

	public String getTextaftertable() {
		return textaftertable;
	}

	public void setTextaftertable(String textaftertable) {
		this.textaftertable = textaftertable;
	}

	public String getPaymentdetails() {
		return paymentdetails;
	}

	public void setPaymentdetails(String paymentdetails) {
		this.paymentdetails = paymentdetails;
	}

	public String getComplimentaryclose() {
		return complimentaryclose;
	}

	public void setComplimentaryclose(String complimentaryclose) {
		this.complimentaryclose = complimentaryclose;
	}

	public COMM_EMail getMailtemplate() {
		return mailtemplate;
	}

	public void setMailtemplate(COMM_EMail mailtemplate) {
		this.mailtemplate = mailtemplate;
	}

	public GEO_Currency getRecordcurr() {
		return recordcurr;
	}

	public void setRecordcurr(GEO_Currency recordcurr) {
		this.recordcurr = recordcurr;
	}

	public BigDecimal getSubtotalnet() {
		return subtotalnet;
	}

	public void setSubtotalnet(BigDecimal subtotalnet) {
		this.subtotalnet = subtotalnet;
	}

	public BigDecimal getReductionsubtotalnet() {
		return reductionsubtotalnet;
	}

	public void setReductionsubtotalnet(BigDecimal reductionsubtotalnet) {
		this.reductionsubtotalnet = reductionsubtotalnet;
	}

	public String getReductionsubtotalnetCurrency() {
		return reductionsubtotalnetCurrency;
	}

	public void setReductionsubtotalnetCurrency(String reductionsubtotalnetCurrency) {
		this.reductionsubtotalnetCurrency = reductionsubtotalnetCurrency;
	}

	public String getReductiontext() {
		return reductiontext;
	}

	public void setReductiontext(String reductiontext) {
		this.reductiontext = reductiontext;
	}

	public BigDecimal getTax1() {
		return tax1;
	}

	public void setTax1(BigDecimal tax1) {
		this.tax1 = tax1;
	}

	public Float getTax1perc() {
		return tax1perc;
	}

	public void setTax1perc(Float tax1perc) {
		this.tax1perc = tax1perc;
	}

	public String getTax1text() {
		return tax1text;
	}

	public void setTax1text(String tax1text) {
		this.tax1text = tax1text;
	}

	public String getTax1Currency() {
		return tax1Currency;
	}

	public void setTax1Currency(String tax1Currency) {
		this.tax1Currency = tax1Currency;
	}

	public BigDecimal getTax2() {
		return tax2;
	}

	public void setTax2(BigDecimal tax2) {
		this.tax2 = tax2;
	}

	public Float getTax2perc() {
		return tax2perc;
	}

	public void setTax2perc(Float tax2perc) {
		this.tax2perc = tax2perc;
	}

	public String getTax2text() {
		return tax2text;
	}

	public void setTax2text(String tax2text) {
		this.tax2text = tax2text;
	}

	public String getTax2Currency() {
		return tax2Currency;
	}

	public void setTax2Currency(String tax2Currency) {
		this.tax2Currency = tax2Currency;
	}

	public BigDecimal getTax3() {
		return tax3;
	}

	public void setTax3(BigDecimal tax3) {
		this.tax3 = tax3;
	}

	public Float getTax3perc() {
		return tax3perc;
	}

	public void setTax3perc(Float tax3perc) {
		this.tax3perc = tax3perc;
	}

	public String getTax3text() {
		return tax3text;
	}

	public void setTax3text(String tax3text) {
		this.tax3text = tax3text;
	}

	public String getTax3Currency() {
		return tax3Currency;
	}

	public void setTax3Currency(String tax3Currency) {
		this.tax3Currency = tax3Currency;
	}

	public Boolean getToBeBooked() {
		return toBeBooked;
	}

	public void setToBeBooked(Boolean toBeBooked) {
		this.toBeBooked = toBeBooked;
	}

	public String getTotalnetCurrency() {
		return totalnetCurrency;
	}

	public void setTotalnetCurrency(String totalnetCurrency) {
		this.totalnetCurrency = totalnetCurrency;
	}

	public String getTotalgrossCurrency() {
		return totalgrossCurrency;
	}

	public void setTotalgrossCurrency(String totalgrossCurrency) {
		this.totalgrossCurrency = totalgrossCurrency;
	}

	public String getTotalgrossdiscountedCurrency() {
		return totalgrossdiscountedCurrency;
	}

	public void setTotalgrossdiscountedCurrency(String totalgrossdiscountedCurrency) {
		this.totalgrossdiscountedCurrency = totalgrossdiscountedCurrency;
	}
}

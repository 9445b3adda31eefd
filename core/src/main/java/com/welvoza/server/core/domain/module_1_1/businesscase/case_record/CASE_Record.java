package com.welvoza.server.core.domain.module_1_1.businesscase.case_record;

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
@NamedQuery(name = "case_Record.businessCasesForRecord", query = "SELECT c FROM CASE_BusinessCase c WHERE :case_Record MEMBER OF c.recordsList")
public class CASE_Record extends CASE_RecordBase implements ICASE_Record {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Customer customer;

	/** The member the record is made for, when it is not for a customer. */
	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Member member;

	private String currentnumber;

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
		if (initDefaults) {
			this.totalgrossdiscounted = BigDecimal.ZERO;
			this.accountEntries = new ArrayList<>();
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
}

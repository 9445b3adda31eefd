package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record;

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

	ROLE_Member getMember();

	void setMember(IROLE_Member member);

	String getCurrentnumber();

	void setCurrentnumber(String currentnumber);

	Boolean getBooked();

	void setBooked(Boolean booked);

	BigDecimal getTotalgrossdiscounted();

	void setTotalgrossdiscounted(BigDecimal totalgrossdiscounted);

	List<ACCOUNT_EntryBookingDetail> getAccountEntries();

	void addAccountEntries(IACCOUNT_EntryBookingDetail accountEntry);
}

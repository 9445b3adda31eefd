/*
 * Supplies payment and booking lists for business case and record views. Payments of a business
 * case are fetched through a named repository query keyed by the case id, with the deleted flag
 * passed as false. The record-based payment and booking lookups return new empty lists.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.fico.account_payment.ACCOUNT_PaymentRepository;
import com.welvoza.server.core.utils.dto.SearchParameters;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("case_PaymentService")
public class CASE_PaymentService {
	
	@Autowired private ACCOUNT_PaymentRepository accountPaymentRepository;

	public List<ACCOUNT_Payment> paymentsForBusinessCaseDataProvider(IBASE_Object businessCase) {
		// A null case or one without an id gets this empty list, and no query runs.
		List<ACCOUNT_Payment> paymentsList = Lists.newArrayList();
		if(businessCase!=null && businessCase.getId()!=null) {
			
			Map<String, Object> parameters = Maps.newHashMap();
			parameters.put("businessCaseId", businessCase.getId());
			parameters.put("objdeleted", false);
			
			SearchParameters searchParameters = new SearchParameters();
			// The query text lives under this named-query key; its parameter names must match the
			// keys put into the map above.
			searchParameters.setNamedQuery("account_payment.forBusinessCase");
			searchParameters.setNamedQueryParameters(parameters);
			
			paymentsList = accountPaymentRepository.find(searchParameters);
		}
		return paymentsList;
		
	}

	public List<ACCOUNT_Payment> paymentsForRecordDataProvider(IBASE_Object record) {
		return Lists.newArrayList();
	}

	public List<ACCOUNT_EntryBookingDetail> bookingsForRecord(IBASE_Object record) {
		return Lists.newArrayList();
	}
	
}

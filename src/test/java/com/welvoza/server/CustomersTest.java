/*
 * Checks customer numbering and the customer-count key figure against the running application.
 * Numbers are checked in two ways: directly through the customer service inside a transaction, and
 * through the REST form save, whose result is read back from the repository. The key figure is
 * read before and after one repository save, so the test depends only on the difference and not on
 * how many customers other tests left behind.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import com.welvoza.apps.roles.customers.ROLE_CustomerService;
import com.welvoza.apps.roles.customers.kpi.KPI_NumberOfCustomers;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.repository.module_1_1.role.role_customer.ROLE_CustomerRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Customers: the customer numbering from the customer numerator and the key figure that
 * counts the customers.
 */
class CustomersTest extends CockpitTestBase {

	@Autowired
	private ROLE_CustomerService role_CustomerService;

	@Autowired
	@Qualifier("kpi_NumberOfCustomers")
	private KPI_NumberOfCustomers kpi_NumberOfCustomers;

	@Autowired
	private ROLE_CustomerRepository customerRepository;

	@Autowired
	private TransactionTemplate transactionTemplate;

	@Test
	void customerWithoutNumberGetsTheCustomerNumeratorsValueAndAnExistingNumberIsKept() {
		// The customers are built in memory and handed straight to assignrolenumber inside one
		// transaction; nothing in the lambda saves them.
		transactionTemplate.executeWithoutResult(status -> {
			ROLE_Customer blank = new ROLE_Customer(true);
			// Whitespace alone counts as no number here, so the service replaces it instead of
			// keeping it the way it keeps K-7 below.
			blank.setCurrentnumber("  ");
			String assigned = role_CustomerService.assignrolenumber(blank).getCurrentnumber();
			assertThat(assigned).isNotBlank().startsWith(String.valueOf(java.time.Year.now().getValue()));

			ROLE_Customer numbered = new ROLE_Customer(true);
			numbered.setCurrentnumber("K-7");
			assertThat(role_CustomerService.assignrolenumber(numbered).getCurrentnumber()).isEqualTo("K-7");
		});
	}

	@Test
	void eachNewCustomerSavedGetsTheCustomerNumeratorsNextNumber() throws Exception {
		String first = savedNumber("{\"subjectMLString_de\":\"Erster Kunde\"}");
		String second = savedNumber("{\"subjectMLString_de\":\"Zweiter Kunde\"}");
		assertThat(first).startsWith(java.time.Year.now() + "-");
		// substring(5) drops the four-digit year and its hyphen and leaves the counter. For
		// example, if first ends in -0041, second must parse to 42, so the two saves must take
		// consecutive numerator values.
		assertThat(Integer.parseInt(second.substring(5))).isEqualTo(Integer.parseInt(first.substring(5)) + 1);
		// A body that brings its own currentnumber keeps it through the save.
		assertThat(savedNumber("{\"subjectMLString_de\":\"Eigener Kunde\",\"currentnumber\":\"K-9\"}")).isEqualTo("K-9");
	}

	private String savedNumber(String body) throws Exception {
		String response = mvc.perform(post("/rest/domainapp/module_1_1-role-role_customer/form/save").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content(body)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// The save response carries the new customer's id at $.result.cockpitId. The number is
		// read from the stored customer with the ACL check skipped, so it shows what was
		// persisted.
		return customerRepository.getByIdSkipAclCheck(JsonPath.<String>read(response, "$.result.cockpitId")).getCurrentnumber();
	}

	@Test
	void numberOfCustomersCountsTheStoredCustomers() {
		int before = kpi_NumberOfCustomers.getIntValue();
		// The save runs in its own transaction template, so it is complete before the key figure
		// is read a second time.
		transactionTemplate.executeWithoutResult(status -> customerRepository.save(customerRepository.getNewWithDefaults()));
		assertThat(kpi_NumberOfCustomers.getIntValue()).isEqualTo(before + 1);
	}
}

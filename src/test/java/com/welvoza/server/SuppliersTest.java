/*
 * Checks how suppliers saved through the supplier form route get their current number. A save
 * whose number is missing or blank is given the next value of the supplier numerator, and a number
 * the caller supplies is kept.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.system.numerator.NUMERATOR_NumeratorService;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.repository.module_1_1.role.role_supplier.ROLE_SupplierRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Suppliers: a new supplier gets its number from the supplier numerator when it is saved.
 */
class SuppliersTest extends CockpitTestBase {

	@Autowired
	private ROLE_SupplierRepository rOLE_SupplierRepository;

	@Autowired
	private NUMERATOR_NumeratorService numerator_NumeratorService;

	/**
	 * Posts the JSON body to the supplier form save route as the administrator and requires status
	 * 200. It then reloads the stored supplier by the cockpitId in the answer, skipping the ACL
	 * check, so the number read is the one written to the row.
	 */
	private ROLE_Supplier save(String body) throws Exception {
		String response = mvc.perform(post("/rest/domainapp/module_1_1-role-role_supplier/form/save").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return rOLE_SupplierRepository.getByIdSkipAclCheck(JsonPath.<String>read(response, "$.result.cockpitId"));
	}

	@Test
	void eachNewSupplierGetsTheNumeratorsNextNumber() throws Exception {
		ROLE_Supplier first = save("{\"subjectMLString_de\":\"Nummernlieferant\"}");
		ROLE_Supplier second = save("{\"subjectMLString_de\":\"Zweiter Nummernlieferant\"}");
		// Read after both saves, so the numerator's last value is the second supplier's number.
		String expected = numerator_NumeratorService.returnNumerator(second, "Supplier", "ROLE_Supplier", null).getLastAssignedValueFormatted();
		assertThat(expected).startsWith(java.time.Year.now() + "-");
		assertThat(second.getCurrentnumber()).isEqualTo(expected);
		// The number is a four-digit year, a dash and a counter, so substring(5) keeps only the
		// counter; "…-0007" after "…-0006" parses to 7 = 6 + 1.
		assertThat(Integer.parseInt(second.getCurrentnumber().substring(5))).isEqualTo(Integer.parseInt(first.getCurrentnumber().substring(5)) + 1);
	}

	@Test
	void onlyABlankNumberIsReplaced() throws Exception {
		assertThat(save("{\"subjectMLString_de\":\"Eigene Nummer\",\"currentnumber\":\"L-7\"}").getCurrentnumber()).isEqualTo("L-7");
		// Whitespace counts as blank: two spaces are replaced by a numerator value.
		assertThat(save("{\"subjectMLString_de\":\"Leere Nummer\",\"currentnumber\":\"  \"}").getCurrentnumber()).isNotBlank();
	}
}

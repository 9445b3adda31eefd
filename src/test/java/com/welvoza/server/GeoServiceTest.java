/*
 * Exercises the geo domain through the REST layer and the repositories. New currencies and
 * languages get a default on creation. The country service resolves a code against three code
 * fields in a fixed order. Countries and locations then show up in the full-text search, the named
 * queries and the change set endpoint. Helpers save the data through the repositories and the
 * requests read it back as admin.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.apps.geo.service.GEO_CountryService;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.domain.module_1_1.geo.geo_currency.GEO_Currency;
import com.welvoza.server.core.domain.module_1_1.geo.geo_language.GEO_Language;
import com.welvoza.server.core.domain.module_1_1.geo.geo_location.GEO_Location;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currencyenum.GEO_CurrencyEnum;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_languageenum.GEO_LanguageEnum;
import com.welvoza.server.core.repository.module_1_1.geo.geo_country.GEO_CountryRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_currency.GEO_CurrencyRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_language.GEO_LanguageRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_location.GEO_LocationRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Geo: the create hook, the country lookup, the search, the queries and the change set.
 */
class GeoServiceTest extends CockpitTestBase {

	@Autowired
	private GEO_CountryService geo_CountryService;

	@Autowired
	private GEO_CountryRepository countryRepository;

	@Autowired
	private GEO_CurrencyRepository currencyRepository;

	@Autowired
	private GEO_LanguageRepository languageRepository;

	@Autowired
	private GEO_LocationRepository locationRepository;

	/**
	 * Starts from the repository's defaults rather than a bare constructor, sets the German name
	 * and the three codes, and returns the saved instance that the lookup assertions compare
	 * against.
	 */
	private GEO_Country country(String name, String iso3, String iso2, String din) {
		GEO_Country country = countryRepository.getNewWithDefaults();
		country.setSubjectMLString_de(name);
		country.setIso3(iso3);
		country.setIso2(iso2);
		country.setDin5008(din);
		return countryRepository.save(country);
	}

	@Test
	void savedFormOfANewCurrencyOrLanguageGetsTheDefault() throws Exception {
		// The form sends USD, yet EUR is expected in the database, so on a new object the create
		// hook sets the default whatever the form posted.
		String body = mvc.perform(post("/rest/domainapp/module_1_1-geo-geo_currency/form/save").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"subjectMLString_de\":\"Dollar\",\"currency\":\"USD\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		// The form save answers with JSON only, so the new object's id is read from the response
		// to load it again.
		String id = com.jayway.jsonpath.JsonPath.read(body, "$.result.cockpitId");
		assertThat(currencyRepository.getByIdSkipAclCheck(id).getCurrency()).isEqualTo(GEO_CurrencyEnum.EUR);

		// A language saved straight through the repository gets its default as well, so the hook
		// is not limited to the form path.
		GEO_Language language = languageRepository.save(new GEO_Language(true));
		assertThat(language.getLanguage()).isEqualTo(GEO_LanguageEnum.GERMAN);
		// Once the object exists, a changed value survives the save; the default applies on
		// creation, not on every update.
		GEO_Currency stored = currencyRepository.getByIdSkipAclCheck(id);
		stored.setCurrency(GEO_CurrencyEnum.USD);
		assertThat(currencyRepository.save(stored).getCurrency()).isEqualTo(GEO_CurrencyEnum.USD);
	}

	@Test
	void countryCodeIsLookedUpAsIso3ThenIso2ThenDin() {
		// Austria's DIN code equals the other country's ISO2 code, which makes the lookup order
		// observable.
		GEO_Country austria = country("Österreich", "AUT", "AT", "A");
		GEO_Country other = country("Atlantis", "ATL", "A", "AX");

		assertThat(geo_CountryService.getCountryByCode("AUT")).isEqualTo(austria);
		assertThat(geo_CountryService.getCountryByCode("AT")).isEqualTo(austria);
		// A is Austria's DIN code and Atlantis's ISO2 code; Atlantis is expected, so ISO2 is
		// checked before DIN.
		assertThat(geo_CountryService.getCountryByCode("A")).isEqualTo(other);
		assertThat(geo_CountryService.getCountryByCode("AX")).isEqualTo(other);
		// A code matching none of the three fields yields null rather than an exception.
		assertThat(geo_CountryService.getCountryByCode("QQQ")).isNull();
	}

	@Test
	void searchFindsCountriesByText() throws Exception {
		country("Freedonia", "FRD", "FD", "FD");
		// The query is a lowercase fragment, so matching ignores case and works on part of the
		// name; the group's itemIdentifier is the country form name.
		mvc.perform(get("/rest/search").param("q", "freedon").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].objname", hasItem("Freedonia")))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItem("module_1_1-geo-geo_country")));
	}

	@Test
	void queriesListTheInstancesWithTheirCreateForm() throws Exception {
		country("Ruritania", "RUR", "RU", "RU");
		// The $ query lists instances without a filter, and forms[0] names the form offered for
		// creating a new one.
		mvc.perform(get("/rest/query/$geo.countries").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].objname", hasItem("Ruritania")))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-geo-geo_country"));
		// contains demands exactly this one item, so q narrows the plain query name down to the
		// single matching country.
		mvc.perform(get("/rest/query/countries").param("q", "rurit").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].objname", contains("Ruritania")));

		GEO_Location location = locationRepository.getNewWithDefaults();
		location.setSubjectMLString_de("Zenda");
		// lat is a float; the JSON is expected to show 50.1, not the float's widened double value.
		location.setLat(50.1f);
		locationRepository.save(location);
		mvc.perform(get("/rest/query/$geo.locations").param("q", "zenda").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.lat").value(50.1));
	}

	@Test
	void changeSetSetsTheCoordinatesOfALocation() throws Exception {
		GEO_Location location = locationRepository.getNewWithDefaults();
		location.setSubjectMLString_de("Graz");
		location = locationRepository.save(location);

		// The entry sends lat as customFields.Lat with a capital L, plus lon and objname; c1 is
		// echoed in the result so the caller can match the answer to its entry.
		mvc.perform(post("/rest/changeset").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"entries\":[{\"objid\":\"" + location.getId() + "\",\"cId\":\"c1\",\"data\":[{\"fieldId\":\"customFields.Lat\",\"newValue\":\"47.07\"},"
						+ "{\"fieldId\":\"customFields.lon\",\"newValue\":\"15.44\"},{\"fieldId\":\"objname\",\"newValue\":\"x\"}]}]}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result[0].cId").value("c1"))
				.andExpect(jsonPath("$.result[0].customFields.lon").value(15.44));
		GEO_Location stored = locationRepository.getByIdSkipAclCheck(location.getId());
		assertThat(stored.getLat()).isEqualTo(47.07f);
		assertThat(stored.getLon()).isEqualTo(15.44f);
		// objname keeps its old value although the change set sent x, while the two coordinates
		// were applied.
		assertThat(stored.getObjname()).isEqualTo("Graz");
	}
}

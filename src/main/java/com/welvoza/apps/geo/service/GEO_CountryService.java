/*
 * Looks up a country by a code that may be in any of three formats. It queries the country
 * repository by example with ISO3 first, then ISO2, then DIN 5008, and stops at the first format
 * that yields matches.
 */
package com.welvoza.apps.geo.service;

import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.repository.module_1_1.geo.geo_country.GEO_CountryRepository;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("geo_CountryService")
public class GEO_CountryService implements Serializable {

	private static final long serialVersionUID = 1L;

	@Autowired
	private GEO_CountryRepository gEO_CountryRepository;

	/**
	 * Returns null when no format matches. A null or blank code is passed unchanged into all three
	 * example queries.
	 */
	public GEO_Country getCountryByCode(String code) {
		
		GEO_Country geo_CountryInstance = null;
		GEO_Country geo_CountryExample = null;
		
		// ISO3
		geo_CountryExample = new GEO_Country(false);
		geo_CountryExample.setIso3(code);
		List<GEO_Country> geo_CountryList = gEO_CountryRepository.find(geo_CountryExample);

		// ISO2
		if (geo_CountryList == null || geo_CountryList.size() == 0) {
			geo_CountryExample = new GEO_Country(false);
			geo_CountryExample.setIso2(code);
			geo_CountryList = gEO_CountryRepository.find(geo_CountryExample);
		}		

		// DIN
		if (geo_CountryList == null || geo_CountryList.size() == 0) {
			geo_CountryExample = new GEO_Country(false);
			geo_CountryExample.setDin5008(code);
			geo_CountryList = gEO_CountryRepository.find(geo_CountryExample);
		}
		

		// result
		if (geo_CountryList != null && geo_CountryList.size() > 0) {
			// When there are several matches, the first element of the repository's list is
			// returned.
			geo_CountryInstance = geo_CountryList.get(0);
		}

		return geo_CountryInstance;

	}


}

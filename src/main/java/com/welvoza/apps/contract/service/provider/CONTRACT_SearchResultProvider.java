/*
 * Serves contracts, contract parts, contract types and contract type parts to the search and
 * listing views. search picks a repository from the type of the reference object and delegates to
 * the shared entity converter. runQuery loads every record of a named kind and hands the records
 * to the shared filter and paging helper. convert fills a result entry for any of the four types,
 * and getAppliesToClasses lists those same four interfaces.
 */
package com.welvoza.apps.contract.service.provider;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contract.ICONTRACT_Contract;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contractpart.ICONTRACT_ContractPart;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contracttype.ICONTRACT_ContractType;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contracttypepart.ICONTRACT_ContractTypePart;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.contract.contract_contract.CONTRACT_ContractRepository;
import com.welvoza.server.core.repository.module_1_1.contract.contract_contractpart.CONTRACT_ContractPartRepository;
import com.welvoza.server.core.repository.module_1_1.contract.contract_contracttype.CONTRACT_ContractTypeRepository;
import com.welvoza.server.core.repository.module_1_1.contract.contract_contracttypepart.CONTRACT_ContractTypePartRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("contract_SearchResultProvider")
public class CONTRACT_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared helper for base conversion, instance forms, filter groups and query filtering, used
	 * by both runQuery and convert.
	 */
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	/**
	 * Besides serving contract references, this is the only repository searched on a full-text
	 * search without a matching reference object.
	 */
	@Autowired
	private CONTRACT_ContractRepository cONTRACT_ContractRepository;

	@Autowired
	private CONTRACT_ContractPartRepository cONTRACT_ContractPartRepository;

	@Autowired
	private CONTRACT_ContractTypeRepository cONTRACT_ContractTypeRepository;

	@Autowired
	private CONTRACT_ContractTypePartRepository cONTRACT_ContractTypePartRepository;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	
	/**
	 * No help content is offered, so callers get null.
	 */
	@Override
	public Help getHelp() {
		return null;
	}

	@Override
	public CockpitSearchResultWithGroups search(final CockpitSearch searchString, final IBASE_Object refObject, final CockpitSearchResultWithGroups resultWithGroups,
			final CockpitResultFormat resultFormat, final CockpitResultsLayout resultsLayout, final int startIndex, final int pageSize, final boolean fullTextSearch) {

		// Results go into this fresh object, which is what the method returns; the passed-in
		// resultWithGroups is not filled.
		final CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

		Repository<?, ?> repository = null;
		// Full-text fallback set holding just the contract repository, so parts and types are not
		// searched on that path.
		@SuppressWarnings("unchecked")
		Repository<?, ?>[] repos = new Repository[] { this.cONTRACT_ContractRepository };

		// The first matching interface picks the repository, e.g. a contract part reference
		// searches only contract parts.
		if (refObject instanceof ICONTRACT_Contract) {
			repository = this.cONTRACT_ContractRepository;
		} else if (refObject instanceof ICONTRACT_ContractPart) {
			repository = this.cONTRACT_ContractPartRepository;
		} else if (refObject instanceof ICONTRACT_ContractType) {
			repository = this.cONTRACT_ContractTypeRepository;
		} else if (refObject instanceof ICONTRACT_ContractTypePart) {
			repository = this.cONTRACT_ContractTypePartRepository;
		}

		// With no matching reference type and fullTextSearch false, nothing is added and the empty
		// result is returned.
		if (repository != null) {
			this.base_EntityConverter.addResultGroup(searchString, refObject, repository, result, resultFormat, resultsLayout, startIndex, pageSize);

		} else if (fullTextSearch) {
			this.base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);

		}

		return result;
	}

	/**
	 * Query names match ignoring case: "contracttypes", "contracts" and "contractparts" each load
	 * every record of that kind and attach that kind's instance forms. Any other name leaves the
	 * list empty but still runs filtering and paging.
	 */
	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, final int startIndex, final int pageSize) {

		final List<IBASE_Object> queryResults = Lists.newArrayList();
		// An empty sort attribute is passed through to runQueryFilter unchanged.
		String sortbyAttr = "";

		List<? extends IBASE_Object> instances = null;

		if (StringUtils.equalsIgnoreCase(queryName, "contracttypes")) {
			instances = cONTRACT_ContractTypeRepository.find();

			this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-contract-contract_contracttype");

		} else if (StringUtils.equalsIgnoreCase(queryName, "contracts")) {
			instances = cONTRACT_ContractRepository.find();

			this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-contract-contract_contract");

		} else if (StringUtils.equalsIgnoreCase(queryName, "contractparts")) {
			instances = cONTRACT_ContractPartRepository.find();

			this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-contract-contract_contractpart");

		}

		// Copies the wildcard-typed repository result into the plain IBASE_Object list handed to
		// runQueryFilter. The null left by an unknown query name just adds nothing.
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}

		// attach all used filter groups to the group
		cockpitRestDefaultUtils.addFilterGroups(resultWithGroups, resultsLayout, search);

		// The helper applies the search and paging by startIndex and pageSize over the collected
		// records, and its result groups are returned as they are.
		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false, sortbyAttr);
	}

	/**
	 * Each of the four contract types gets the same base conversion and instance forms. The return
	 * value says whether the instance was one of those types.
	 */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, final int sortOrder) {

		boolean converted = false;

		if (instance instanceof ICONTRACT_Contract) {
			this.cockpitRestDefaultUtils.performBaseConversion(searchResultEntry, instance, resultFormat);
			this.cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);

			converted = true;

		} else if (instance instanceof ICONTRACT_ContractType) {
			this.cockpitRestDefaultUtils.performBaseConversion(searchResultEntry, instance, resultFormat);
			this.cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);

			converted = true;

		} else if (instance instanceof ICONTRACT_ContractPart) {
			this.cockpitRestDefaultUtils.performBaseConversion(searchResultEntry, instance, resultFormat);
			this.cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);

			converted = true;

		} else if (instance instanceof ICONTRACT_ContractTypePart) {
			this.cockpitRestDefaultUtils.performBaseConversion(searchResultEntry, instance, resultFormat);
			this.cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);

			converted = true;

		}

		// Post-processing runs for every instance, converted or not, before the flag is returned.
		this.base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);

		return converted;
	}

	/**
	 * Builds a new list on each call holding the four interfaces that convert and search
	 * recognise.
	 */
	@Override
	public List<Class<?>> getAppliesToClasses() {
		// List classes applied here
		final List<Class<?>> classes = Lists.newArrayList();
		classes.add(ICONTRACT_Contract.class);
		classes.add(ICONTRACT_ContractType.class);
		classes.add(ICONTRACT_ContractPart.class);
		classes.add(ICONTRACT_ContractTypePart.class);
		return classes;
	}

}

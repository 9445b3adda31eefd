/*
 * Lets the cockpit search, list and render records of the privacy module. search picks one
 * repository by the runtime type of the reference object and hands it to the shared entity
 * converter, which builds the result groups. runQuery maps a query name to a repository, loads all
 * of its instances, appends the matching instance forms and passes the list to runQueryFilter for
 * filtering and paging. convert fills a result entry for any privacy base object, and
 * getAppliesToClasses names the 13 privacy interfaces this provider serves. All data access and
 * conversion go through injected beans, and the methods shown keep no state of their own between
 * calls.
 */
package com.welvoza.apps.privacy.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_datacategory.IPRIVACY_DataCategory;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_datasubjectgroup.IPRIVACY_DataSubjectGroup;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_datatype.IPRIVACY_DataType;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_deletionperiod.IPRIVACY_DeletionPeriod;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_legalbasis.IPRIVACY_LegalBasis;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_processingactivity.IPRIVACY_ProcessingActivity;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_processingpurpose.IPRIVACY_ProcessingPurpose;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_processor.IPRIVACY_Processor;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_purposetransmition.IPRIVACY_PurposeTransmition;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_recipient.IPRIVACY_Recipient;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_safeguard.IPRIVACY_Safeguard;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_tom.IPRIVACY_Tom;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_tomcategory.IPRIVACY_TomCategory;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_datacategory.PRIVACY_DataCategoryRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_datasubjectgroup.PRIVACY_DataSubjectGroupRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_datatype.PRIVACY_DataTypeRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_deletionperiod.PRIVACY_DeletionPeriodRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_legalbasis.PRIVACY_LegalBasisRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_processingactivity.PRIVACY_ProcessingActivityRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_processingpurpose.PRIVACY_ProcessingPurposeRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_processor.PRIVACY_ProcessorRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_purposetransmition.PRIVACY_PurposeTransmitionRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_recipient.PRIVACY_RecipientRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_safeguard.PRIVACY_SafeguardRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_tom.PRIVACY_TomRepository;
import com.welvoza.server.core.repository.module_1_1.privacy.privacy_tomcategory.PRIVACY_TomCategoryRepository;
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

/**
 * Registered as a Spring bean that serves three roles at once: search result provider, named query
 * provider and entity converter for the privacy types.
 */
@Service
public class PRIVACY_SearchResultProvider extends CockpitEntityConverterBase
		implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {

	private static final long serialVersionUID = 1L;
	/**
	 * Used by runQuery to append instance forms and to filter and page the loaded list. convert
	 * reaches its post-processing through the converter's own accessor instead.
	 */
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;
	/**
	 * Each privacy repository below is injected by Spring and read by search, by runQuery, or by
	 * both, depending on the type.
	 */
	@Autowired
	private PRIVACY_ProcessingActivityRepository pRIVACY_ProcessingActivityRepository;
	@Autowired
	private PRIVACY_ProcessingPurposeRepository pRIVACY_ProcessingPurposeRepository;
	@Autowired
	private PRIVACY_ProcessorRepository pRIVACY_ProcessorRepository;
	@Autowired
	private PRIVACY_DataSubjectGroupRepository pRIVACY_DataSubjectGroupRepository;
	@Autowired
	private PRIVACY_LegalBasisRepository pRIVACY_LegalBasisRepository;
	@Autowired
	private PRIVACY_DataCategoryRepository pRIVACY_DataCategoryRepository;
	@Autowired
	private PRIVACY_RecipientRepository pRIVACY_RecipientRepository;
	@Autowired
	private PRIVACY_TomRepository pRIVACY_TomRepository;
	/**
	 * The data type and purpose transmition repositories are reached only through search, because
	 * runQuery has no query name that leads to them.
	 */
	@Autowired
	private PRIVACY_DataTypeRepository pRIVACY_DataTypeRepository;
	@Autowired
	private PRIVACY_TomCategoryRepository pRIVACY_TomCategoryRepository;
	@Autowired
	private PRIVACY_SafeguardRepository pRIVACY_SafeguardRepository;
	@Autowired
	private PRIVACY_PurposeTransmitionRepository pRIVACY_PurposeTransmitionRepository;
	@Autowired
	private PRIVACY_DeletionPeriodRepository pRIVACY_DeletionPeriodRepository;
	/**
	 * Does the real work for search and convert: it builds result groups from repositories and
	 * fills single result entries.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	/**
	 * This provider offers no help content, so callers receive null and must handle it.
	 */
	@Override
	public Help getHelp() {
		return null;
	}

	/**
	 * Fills a new result from one typed repository, or from two repositories when no type matches
	 * and fullTextSearch is set. searchString, resultFormat, resultsLayout, startIndex and
	 * pageSize are passed to the converter unchanged. Example: a refObject implementing
	 * IPRIVACY_Recipient selects the recipient repository and yields one group, and fullTextSearch
	 * is then ignored.
	 */
	@Override
	public CockpitSearchResultWithGroups search(final CockpitSearch searchString, final IBASE_Object refObject,
			final CockpitSearchResultWithGroups resultWithGroups, final CockpitResultFormat resultFormat,
			final CockpitResultsLayout resultsLayout, final int startIndex, final int pageSize,
			boolean fullTextSearch) {
		// Created fresh on each call, so results never carry over from earlier searches.
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		// Stays null until one of the instanceof checks below matches, and the null value decides
		// whether the full-text path is taken.
		Repository<?, ?> repository = null;
		// This array is used only when refObject matches none of the types below and
		// fullTextSearch is set. Full-text search then covers processing activities and processing
		// purposes only.
		Repository<?, ?>[] repos = new Repository<?, ?>[] { pRIVACY_ProcessingActivityRepository,
				pRIVACY_ProcessingPurposeRepository };
		// The first matching interface wins. Order matters only if one object implements several
		// of these interfaces. A null refObject matches none, because instanceof is false for
		// null.
		if (refObject instanceof IPRIVACY_ProcessingActivity) {
			repository = pRIVACY_ProcessingActivityRepository;
		}

		else if (refObject instanceof IPRIVACY_ProcessingPurpose) {
			repository = pRIVACY_ProcessingPurposeRepository;
		}

		else if (refObject instanceof IPRIVACY_DataSubjectGroup) {
			repository = pRIVACY_DataSubjectGroupRepository;
		}

		else if (refObject instanceof IPRIVACY_Processor) {
			repository = pRIVACY_ProcessorRepository;
		}

		else if (refObject instanceof IPRIVACY_LegalBasis) {
			repository = pRIVACY_LegalBasisRepository;
		}

		else if (refObject instanceof IPRIVACY_DataCategory) {
			repository = pRIVACY_DataCategoryRepository;
		}
		
		else if (refObject instanceof IPRIVACY_DataType) {
			repository = pRIVACY_DataTypeRepository;
		}

		else if (refObject instanceof IPRIVACY_Recipient) {
			repository = pRIVACY_RecipientRepository;
		}

		else if (refObject instanceof IPRIVACY_PurposeTransmition) {
			repository = pRIVACY_PurposeTransmitionRepository;
		}

		else if (refObject instanceof IPRIVACY_Tom) {
			repository = pRIVACY_TomRepository;
		}

		else if (refObject instanceof IPRIVACY_TomCategory) {
			repository = pRIVACY_TomCategoryRepository;
		}

		else if (refObject instanceof IPRIVACY_Safeguard) {
			repository = pRIVACY_SafeguardRepository;
		}

		else if (refObject instanceof IPRIVACY_DeletionPeriod) {
			repository = pRIVACY_DeletionPeriodRepository;
		}

		// A typed search queries a single repository. With no type match and no full-text search,
		// the returned result stays empty.
		if (repository != null)
			base_EntityConverter.addResultGroup(searchString, refObject, repository, result,
					resultFormat, resultsLayout, startIndex, pageSize);
		else if (fullTextSearch) {
			// This call passes the array, so both repositories add their groups to the same
			// result.
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result,
					resultFormat, resultsLayout, startIndex, pageSize);
		}
		// A new result object is returned, and the resultWithGroups argument is not filled by this
		// method.
		return result;
	}

	/**
	 * Answers a named list query by loading every instance of one privacy type and returning the
	 * filtered, paged groups. Example: queryName "ProcessingPurposes" matches
	 * "processingpurposes", loads all processing purposes, appends the processing purpose form to
	 * resultWithGroups and filters that list.
	 */
	@Override
	public List<CockpitResultGroup> runQuery(final String queryName, final CockpitSearch search,
			final CockpitSearchResultWithGroups resultWithGroups, final CockpitResultFormat resultFormat,
			final CockpitResultsLayout resultsLayout, final int startIndex, final int pageSize) {
		// Starts empty, so an unknown query name still reaches runQueryFilter with a valid list
		// rather than null.
		List<IBASE_Object> queryResults = Lists.newArrayList();
		// Typed as a wildcard list so that any repository's find() result can be assigned here.
		List<? extends IBASE_Object> instances = null;

		// Query names are compared case-insensitively. An unknown name leaves instances null, so
		// an empty list goes to the filter and no instance forms are appended.
		if (StringUtils.equalsIgnoreCase(queryName, "processingactivities")) {
			// find() loads every instance of the type. Filtering and paging by startIndex and
			// pageSize happen afterwards in runQueryFilter.
			instances = pRIVACY_ProcessingActivityRepository.find();
			// Each branch names the same entity in the form key as in the repository it reads.
			// Keep the two in step when adding a query.
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-privacy-privacy_processingactivity");
		}

		else if (StringUtils.equalsIgnoreCase(queryName, "processingpurposes")) {
			instances = pRIVACY_ProcessingPurposeRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-privacy-privacy_processingpurpose");
		}

		else if (StringUtils.equalsIgnoreCase(queryName, "datasubjectgroups")) {
			instances = pRIVACY_DataSubjectGroupRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-privacy-privacy_datasubjectgroup");
		}

		else if (StringUtils.equalsIgnoreCase(queryName, "dataprocessors")) {
			// The query name here differs from the entity name, while the form key follows the
			// entity. Callers must use "dataprocessors".
			instances = pRIVACY_ProcessorRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-privacy-privacy_processor");
		}

		else if (StringUtils.equalsIgnoreCase(queryName, "legalbases")) {
			instances = pRIVACY_LegalBasisRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-privacy-privacy_legalbasis");
		}

		else if (StringUtils.equalsIgnoreCase(queryName, "datacategories")) {
			instances = pRIVACY_DataCategoryRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-privacy-privacy_datacategory");
		}

		else if (StringUtils.equalsIgnoreCase(queryName, "recipients")) {
			instances = pRIVACY_RecipientRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-privacy-privacy_recipient");
		}

		else if (StringUtils.equalsIgnoreCase(queryName, "toms")) {
			// The form key is kept on one line here, but it follows the same pattern as the other
			// branches.
			instances = pRIVACY_TomRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-privacy-privacy_tom");
		}

		else if (StringUtils.equalsIgnoreCase(queryName, "tomcategories")) {
			instances = pRIVACY_TomCategoryRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-privacy-privacy_tomcategory");
		}

		else if (StringUtils.equalsIgnoreCase(queryName, "safeguards")) {
			instances = pRIVACY_SafeguardRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-privacy-privacy_safeguard");
		}

		else if (StringUtils.equalsIgnoreCase(queryName, "deletionperiods")) {
			instances = pRIVACY_DeletionPeriodRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-privacy-privacy_deletionperiod");
		}

		// The elements are copied into a List<IBASE_Object>, because Java generics do not accept a
		// List<? extends IBASE_Object> where a List<IBASE_Object> is expected.
		if (instances != null) {
			// Each element is added one by one, so the order of find() is kept in queryResults.
			for (IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}

		// The same resultWithGroups that got the instance forms above is passed in here as well.
		// Paging by startIndex and pageSize applies to the full list loaded above.
		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat,
				resultsLayout, startIndex, pageSize, false);
	}

	/**
	 * Fills searchResultEntry in place from instance and reports whether this provider handled it.
	 * sortOrder plays no part in the body below.
	 */
	@Override
	public boolean convert(final CockpitRestDefault searchResultEntry, final IBASE_Object instance,
			final CockpitSearch search, final CockpitSearchResultWithGroups resultWithGroups,
			final CockpitResultFormat resultFormat, final CockpitResultsLayout resultsLayout, final int sortOrder) {
		// Stays false unless the instance is a privacy base object, and it drives both the
		// post-processing step and the return value.
		boolean converted = false;

		// Only objects of the shared privacy base type are converted. For anything else the entry
		// is left as received, and false tells the caller this provider did not handle it.
		if (instance instanceof IPRIVACY_Base) {
			// Fills the entry from the instance using the requested layout and format. Note that
			// the converter takes resultsLayout before resultFormat, the reverse of this method's
			// own parameter order.
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);
			// This runs after the custom search result conversion, so custom fields are applied to
			// an entry that has already been filled.
			base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);

			converted = true;
		}

		// Post-processing runs only for entries converted above, never for unhandled instances.
		if (converted)
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat,
					resultsLayout, instance, null);
		// True only for IPRIVACY_Base instances, and in that case the entry has been converted,
		// given its custom fields and post-processed.
		return converted;
	}

	/**
	 * Lists the 13 privacy interfaces this provider is responsible for. These are the same 13
	 * types that the instanceof chain in search checks, though the order differs.
	 */
	@Override
	public List<Class<?>> getAppliesToClasses() {
		// A new list is built on every call, so a caller that changes the returned list does not
		// affect later calls.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(IPRIVACY_ProcessingActivity.class);
		classes.add(IPRIVACY_ProcessingPurpose.class);
		classes.add(IPRIVACY_DataSubjectGroup.class);
		classes.add(IPRIVACY_DataType.class);
		classes.add(IPRIVACY_LegalBasis.class);
		classes.add(IPRIVACY_DataCategory.class);
		classes.add(IPRIVACY_PurposeTransmition.class);
		classes.add(IPRIVACY_Processor.class);
		classes.add(IPRIVACY_Recipient.class);
		classes.add(IPRIVACY_TomCategory.class);
		classes.add(IPRIVACY_Tom.class);
		classes.add(IPRIVACY_Safeguard.class);
		classes.add(IPRIVACY_DeletionPeriod.class);
		return classes;
	}

}

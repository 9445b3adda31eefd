/*
 * Serves search, named queries, result conversion and context lookups for requirement objects:
 * specifications, use cases, functional and non-functional requirements, role permissions and
 * functional record types. search picks one repository from the reference object's type or, in
 * full-text mode, searches five repositories together. runQuery either passes a whole repository
 * to the shared query filter or builds one sorted group by hand. convert fills each result entry
 * with type-specific fields, images, actions, dates and a progress value, and getContext appends
 * groups of related objects to the caller's result. The generic work goes to the injected
 * BASE_EntityConverter and CockpitRestDefaultUtils, and the only mutable state is the repos array
 * that full-text search rebuilds.
 */
package com.welvoza.apps.req.service.provider;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_3_1.req.req_reqspec.REQ_ReqSpec;
import com.welvoza.server.core.domain.module_3_1.services.service_demand.SERVICE_Demand;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_functrectype.IREQ_FunctRecType;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_functreq.IREQ_FunctReq;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_nonfunctreq.IREQ_NonFunctReq;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_reqspec.IREQ_ReqSpec;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_rolesperm.IREQ_RolesPerm;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecase.IREQ_UseCase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset.ICCM_ChangeSet;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_3_1.req.req_functrectype.REQ_FunctRecTypeRepository;
import com.welvoza.server.core.repository.module_3_1.req.req_functreq.REQ_FunctReqRepository;
import com.welvoza.server.core.repository.module_3_1.req.req_nonfunctreq.REQ_NonFunctReqRepository;
import com.welvoza.server.core.repository.module_3_1.req.req_reqspec.REQ_ReqSpecRepository;
import com.welvoza.server.core.repository.module_3_1.req.req_rolesperm.REQ_RolesPermRepository;
import com.welvoza.server.core.repository.module_3_1.req.req_usecase.REQ_UseCaseRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_demand.SERVICE_DemandRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.CustomFieldType;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.NumberUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service, so one instance, with its injected repositories and the repos
 * array, is shared by every call.
 */
@Service
public class REQ_SearchResultProvider
		extends
		CockpitEntityConverterBase
		implements
		ICockpitSearchResultProvider,
		ICockpitEntityConverter,
		ICockpitResultsQueryProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Resolves the forId value of the overview queries to a stored object.
	 */
	@Autowired
	private ClassManager classManager;

	@Autowired
	private REQ_ReqSpecRepository rEQ_ReqSpecRepository;
	@Autowired
	private REQ_UseCaseRepository rEQ_UseCaseRepository;
	@Autowired
	private REQ_FunctReqRepository rEQ_FunctReqRepository;
	@Autowired
	private REQ_RolesPermRepository rEQ_RolesPermRepository;
	@Autowired
	private REQ_NonFunctReqRepository rEQ_NonFunctReqRepository;
	@Autowired
	private REQ_FunctRecTypeRepository rEQ_FunctRecTypeRepository;
	@Autowired
	private SERVICE_DemandRepository sERVICE_DemandRepository;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Autowired
	private BASE_QueryService base_QueryService;
	
	@Autowired
	private GenericSearchService genericSearchService;
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;
	
	/**
	 * The repositories searched together in full-text mode; it leaves out the functional record
	 * type repository that search can still pick for a single reference object, and search
	 * reassigns the array on each full-text call.
	 */
	Repository<?, ?>[] repos = new Repository[] {
			rEQ_ReqSpecRepository,
			rEQ_UseCaseRepository,
			rEQ_FunctReqRepository,
			rEQ_RolesPermRepository,
			rEQ_NonFunctReqRepository
	};

	/**
	 * Returns null, so this provider offers no help content.
	 */
	@Override
	public Help getHelp() {
		return null;
	}

	/**
	 * Returns a new result object that is filled by base_EntityConverter; the passed
	 * resultWithGroups is not filled.
	 */
	@Override
	public CockpitSearchResultWithGroups search(
			CockpitSearch searchString,
			IBASE_Object refObject,
			CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout,
			int startIndex,
			int pageSize,
			boolean fullTextSearch) {

		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

		// The first matching type wins, so an object that implements several of these interfaces
		// gets the earliest repository in this chain; a null refObject matches none of them.
		Repository repo = null;
		if (refObject instanceof IREQ_ReqSpec) {
			repo = rEQ_ReqSpecRepository;
		} else if (refObject instanceof IREQ_UseCase) {
			repo = rEQ_UseCaseRepository;
		} else if (refObject instanceof IREQ_FunctReq) {
			repo = rEQ_FunctReqRepository;
		} else if (refObject instanceof IREQ_RolesPerm) {
			repo = rEQ_RolesPermRepository;
		} else if (refObject instanceof IREQ_NonFunctReq) {
			repo = rEQ_NonFunctReqRepository;
		} else if (refObject instanceof IREQ_FunctRecType) {
			repo = rEQ_FunctRecTypeRepository;
		}

		// With a matching repository the search covers that one type only; with none, nothing is
		// searched unless fullTextSearch is set, and the empty result is returned.
		if (repo != null) {
			base_EntityConverter.addResultGroup(
					searchString,
					refObject,
					repo,
					result, resultFormat, resultsLayout, startIndex, pageSize);
		} else if(fullTextSearch) {
			// the field initializer runs before injection, so the repositories are collected here
			repos = new Repository[] {
					rEQ_ReqSpecRepository,
					rEQ_UseCaseRepository,
					rEQ_FunctReqRepository,
					rEQ_RolesPermRepository,
					rEQ_NonFunctReqRepository
			};
			base_EntityConverter.addResultGroup(
					searchString, refObject, repos,
					result, resultFormat, resultsLayout, startIndex, pageSize);
		}
		return result;
	}

	/**
	 * Answers a named query with a list of result groups; only the three plain query names go
	 * through the shared filter and paging at the end, and the other names build one group here.
	 */
	@Override
	public List<CockpitResultGroup> runQuery(
			String queryName,
			CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout,
			int startIndex,
			int pageSize) {

		// groupList and group are returned only by the hand-built branches; the plain queries
		// return the filter's own groups instead.
		List<CockpitResultGroup> groupList = Lists.newArrayList();

		CockpitResultGroup group = new CockpitResultGroup();
		List<IBASE_Object> queryResults = Lists.newArrayList();

		List<? extends IBASE_Object> instances = null;

		// The three plain queries match the whole name ignoring case, and they only load all
		// instances and attach the creation form for their type.
		if (StringUtils.equalsIgnoreCase(
				queryName,
				"usecases")) {
			instances = rEQ_UseCaseRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-req-req_usecase");
		} else if (StringUtils.equalsIgnoreCase(
				queryName,
				"reqspecs")) {
			instances = rEQ_ReqSpecRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-req-req_reqspec");
		} else if (StringUtils.equalsIgnoreCase(
				queryName,
				"funcreqs")) {

			instances = rEQ_FunctReqRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-req-req_functreq");

		} else if (StringUtils
				.startsWithAny(queryName, "reqOverview", "functreqs")) {

			// Reached by a case-sensitive prefix match, so a name such as functreqs followed by
			// more text lands here, while the exact name funcreqs was already taken above; a
			// non-blank forId lists the functional requirements of one object, and a blank one
			// lists all of them.
			String forId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
			if (StringUtils.isNotBlank(forId)) {
				// Only a requirement specification produces entries; an unknown id or any other
				// type leaves the group empty.
				IBASE_Object baseRef = classManager.getObjectById(forId, false);
				if (baseRef != null) {
					CockpitRestDefault searchResultEntry = null;
					if (baseRef instanceof IREQ_ReqSpec) {
						IREQ_ReqSpec reqSpec = (IREQ_ReqSpec) baseRef;
						for (IREQ_FunctReq requirement : reqSpec.getFunctionalReqs()) {
							// A requirement is listed only if it has a state group that is neither
							// completed nor deferred; unlike the list of all requirements below, a
							// missing state group excludes it in every layout.
							if (requirement.getCurrentstategroup() != null &&
									!STATE_statusgroup.COMPLETED.equals(requirement.getCurrentstategroup()) &&
									!STATE_statusgroup.DEFERRED.equals(requirement.getCurrentstategroup())) {
								searchResultEntry = base_EntityConverter.convert(
										requirement,
										search,
										resultWithGroups,
										resultFormat,
										resultsLayout);

								// In calendar format both ends are set to the due date, so the
								// entry shows as a single point in time; without a due date the
								// converter's timestamps stay.
								if (CockpitResultFormat.CALENDAR.equals(resultFormat) &&
										requirement.getDueDate() != null) {
									searchResultEntry.setTimestampFrom(requirement.getDueDate());
									searchResultEntry.setTimestampTo(requirement.getDueDate());
								}
								group.addData(searchResultEntry);
							}
						}
					}
				}
			} else {

				List<REQ_ReqSpec> allReqSpecs = rEQ_ReqSpecRepository.find();

				// Paging is applied here, before the state check, so a page can hold fewer than
				// pageSize entries once completed or deferred requirements are dropped.
				FilteredSearchResult filtered = genericSearchService.filter(
						search,
						rEQ_FunctReqRepository.find(),
						startIndex, pageSize);				
				
				for(IBASE_Object instance: filtered.getFilteredResults()) {
				
					IREQ_FunctReq requirement = (IREQ_FunctReq) instance;

					boolean addRequirement = false;
					// Open requirements always qualify, and those without a state group qualify
					// only outside the Gantt layout; for example, a requirement with a null state
					// group shows in a list layout but is skipped under GANTT.
					if(requirement.getCurrentstategroup() != null &&
							!STATE_statusgroup.COMPLETED.equals(requirement.getCurrentstategroup()) &&
							!STATE_statusgroup.DEFERRED.equals(requirement.getCurrentstategroup())) {
						addRequirement = true;
					} else if(requirement.getCurrentstategroup() == null &&
							!CockpitResultsLayout.GANTT.equals(resultsLayout)) {
						addRequirement = true;
					}

					if(addRequirement) {
						List<REQ_ReqSpec> requirementsSpecifications = Lists.newArrayList();
						CockpitRestDefault searchResultEntry = base_EntityConverter.convert(
								requirement,
								search,
								resultWithGroups,
								resultFormat,
								resultsLayout);

						for (REQ_ReqSpec reqSpec : allReqSpecs) {
							if (reqSpec.getFunctionalReqs().contains(requirement)) {
								requirementsSpecifications.add(reqSpec);
							}
						}

						if (CockpitResultFormat.CALENDAR.equals(resultFormat) &&
								requirement.getDueDate() != null) {
							searchResultEntry.setTimestampFrom(requirement.getDueDate());
							searchResultEntry.setTimestampTo(requirement.getDueDate());
						}

						group.addData(searchResultEntry);
					}
				}

			}

			// Sorts the hand-built entries by the text of their sortKey before the creation form
			// for functional requirements is attached.
			ListUtils.sortByText(group.getData(), "sortKey");

			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-req-req_functreq");			
			
		} else if (StringUtils.equalsIgnoreCase(
				queryName,
				"reqSpecOverview")) {

			// Lists every specification without paging or state filtering.
			List<REQ_ReqSpec> allReqSpecs = rEQ_ReqSpecRepository.find();
			for (REQ_ReqSpec reqSpec : allReqSpecs) {
				CockpitRestDefault searchResultEntry = base_EntityConverter.convert(
						reqSpec,
						search,
						resultWithGroups,
						resultFormat,
						resultsLayout);

				// The image card layout is added everywhere except Gantt.
				if (!CockpitResultsLayout.GANTT.equals(resultsLayout)) {
					searchResultEntry.addLayout(Layout.image_title_3_1_card);
				}

				// Only the start is set from the due date here, so the end keeps whatever the
				// converter chose.
				if (CockpitResultFormat.CALENDAR.equals(resultFormat) &&
						reqSpec.getDueDate() != null) {
					searchResultEntry.setTimestampFrom(reqSpec.getDueDate());
				}
				group.addData(searchResultEntry);
			}

		}

		// Only the three plain queries set instances; they are copied into a list of IBASE_Object
		// so the shared filter can search, page them by startIndex and pageSize, and build the
		// groups.
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				queryResults.add(instance);
			}

			cockpitRestDefaultUtils.addFilterGroups(resultWithGroups, resultsLayout, search);

			return cockpitRestDefaultUtils.runQueryFilter(
					queryResults,
					search,
					resultWithGroups,
					resultFormat,
					resultsLayout,
					startIndex,
					pageSize,
					false);
		} else {
			// Hand-built results go out as a single group, even when it holds no entries.
			cockpitRestDefaultUtils.addFilterGroups(resultWithGroups, resultsLayout, search);			
			groupList.add(group);
			cockpitRestDefaultUtils.sortResultBySortKey(groupList);
			return groupList;
		}

	}

	/**
	 * Fills one entry according to the instance type. The requirement branches exclude each other
	 * and are checked from the most specific type down to IREQ_Base; the service-item step after
	 * them runs on its own and can add to any of them. converted starts true and no branch sets it
	 * false, so every call returns true.
	 */
	@Override
	public boolean convert(

			CockpitRestDefault searchResultEntry,
			IBASE_Object instance,
			CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout,

			int sortOrder) {

		boolean converted = true;

		if (instance instanceof IREQ_ReqSpec) {
			converted = true;
			IREQ_ReqSpec reqSpec = (IREQ_ReqSpec) instance;

			base_EntityConverter.convertCustomSearchResult(
					searchResultEntry,
					instance,
					search, resultsLayout, resultFormat);

			searchResultEntry.setPrimaryImageRef(ObjectRefUtils.newRef(reqSpec.getPrimaryImage(),true));
			// Author, document version and date become custom fields, with the author typed as a
			// user and the date as a date-time.
			searchResultEntry.addCustomField("docauthor", reqSpec.getPrimaryContact(), 80, CustomFieldType.USER);
			searchResultEntry.addCustomField("docvers", reqSpec.getDocumentVersion(), 60, null);
			searchResultEntry.addCustomField("docdate", reqSpec.getDocumentDate(), 70, CustomFieldType.DATETIME);

			// Actual dates win over planned ones; with no actual start but a planned start, the
			// planned start becomes the entry's start.
			searchResultEntry.setTimestampFrom(DateUtils
					.getFirstNotEmpty(reqSpec.getStartdateis(),
							reqSpec.getStartdateplan()));

			searchResultEntry.setTimestampTo(DateUtils
					.getFirstNotEmpty(reqSpec.getEnddateis(),
							reqSpec.getEnddateplan()));

			// A customer on the business case overrides the specification's own customer for the
			// image choice below, while the related-object step further down still uses
			// getForCustomer.
			IROLE_Customer customer = reqSpec.getForCustomer();
			if (reqSpec.getBusinesscase() != null &&
					reqSpec.getBusinesscase().getCustomer() != null) {
				customer = reqSpec.getBusinesscase().getCustomer();
			}

			// Two navigation actions open this specification by its id in the Kanban board and the
			// Gantt chart.
			searchResultEntry.addFormAction(CockpitFormActionHelper.navigate(
					"check-square",
					"Zum Kanban Board",
					"poll", 75,
					"/apps/kanban/req/" + instance.getId()));

			searchResultEntry.addFormAction(CockpitFormActionHelper.navigate(
					"list",
					"Zur Gantt Grafik",
					"poll", 74,
					"/apps/gantt/req/" + instance.getId()));

			// Passes the project, business case and customer as image candidates in that order.
			cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(
					searchResultEntry,
					reqSpec.getForProject(),
					reqSpec.getBusinesscase(),
					customer);

			// Outside Gantt the direct customer is attached as a compact object pointer in field1.
			if (!CockpitResultsLayout.GANTT.equals(resultsLayout)) {

				cockpitRestDefaultUtils.process(
						searchResultEntry,
						search,
						resultWithGroups,
						resultsLayout,
						CockpitResultFormat.OBJECTPOINTER,
						CockpitResultsLayout.COMPACTLIST,
						reqSpec.getForCustomer(),
						ROLE_Customer.class,
						"field1",
						"req_ReqSpec_forCustomer",
						true);
			} else {
				// In Gantt the dates are recomputed with longer fallbacks so a bar has both ends:
				// the start falls back to the creation time, and the end falls back to the due
				// date and then the current time.
				searchResultEntry.setTimestampFrom(DateUtils
						.getFirstNotEmpty(reqSpec.getStartdateis(),
								reqSpec.getStartdateplan(),
								reqSpec.getObjcreation()));			
				searchResultEntry.setTimestampTo(DateUtils
						.getFirstNotEmpty(reqSpec.getEnddateis(),
								reqSpec.getEnddateplan(),
								reqSpec.getDueDate(),
								DateUtils.now()));
			}

		} else if (instance instanceof IREQ_FunctReq) {
			converted = true;
			IREQ_FunctReq functReq = (IREQ_FunctReq) instance;

			updateDatesAndStyle(functReq, searchResultEntry, null);

			base_EntityConverter.convertCustomSearchResult(
					searchResultEntry,
					instance,
					search, resultsLayout, resultFormat);

			setPrimaryImage(searchResultEntry, functReq.getBusinesscase());

			// Progress is the share of change sets that are completed or deferred, as a whole
			// percentage; with no change sets it stays 0 and the division is skipped.
			int progress = 0;
			int changeSetSize = functReq.getChangeSets().size();
			int changeSetsCompleted = 0;
			if (changeSetSize > 0) {
				STATE_statusgroup changeSetGroup = null;
				for (ICCM_ChangeSet changeSet : functReq.getChangeSets()) {
					// A change set without a state group counts as open, so it is never counted as
					// done.
					if (changeSet.getCurrentstategroup() == null) {
						changeSetGroup = STATE_statusgroup.OPEN;
					} else {
						changeSetGroup = changeSet.getCurrentstategroup();
					}

					switch (changeSetGroup) {
					case DEFERRED:
					case COMPLETED:
						changeSetsCompleted++;
						break;
					default:
						break;
					}
				}
				// The ratio is rounded to three decimals with HALF_EVEN, multiplied by 100 and
				// truncated by intValue: 1 of 3 gives 0.333, then 33.300, then 33; 2 of 3 gives
				// 0.667, then 66.
				BigDecimal ratio = BigDecimal.valueOf(changeSetsCompleted)
						.divide(BigDecimal.valueOf(changeSetSize), 3, RoundingMode.HALF_EVEN)
						.multiply(BigDecimal.valueOf(100));
				progress = ratio.intValue();
			}

			// Both the raw integer and its formatted text are passed, so the action carries a
			// number and a display string.
			CockpitActionUtils.addActionValue(
					searchResultEntry,
					"progress",
					"task_progress",
					"play",
					null,
					progress,
					NumberUtils.getFormatted(progress, "P0", Locale.GERMAN));

		} else if (instance instanceof IREQ_NonFunctReq) {
			converted = true;
			IREQ_NonFunctReq nonFunctReq = (IREQ_NonFunctReq) instance;
			updateDatesAndStyle(nonFunctReq, searchResultEntry, null);
			base_EntityConverter.convertCustomSearchResult(
					searchResultEntry,
					instance,
					search, resultsLayout, resultFormat);
			searchResultEntry.setPrimaryImageRef(ObjectRefUtils.newRef(nonFunctReq.getPrimaryImage()));
		} else if (instance instanceof IREQ_FunctRecType) {
			converted = true;
			IREQ_FunctRecType functRecType = (IREQ_FunctRecType) instance;
			base_EntityConverter.convertCustomSearchResult(
					searchResultEntry,
					instance,
					search, resultsLayout, resultFormat);
			searchResultEntry.setPrimaryImageRef(ObjectRefUtils.newRef(functRecType.getPrimaryImage()));
		} else if (instance instanceof IREQ_Base) {
			converted = true;
			IREQ_Base reqBase = (IREQ_Base) instance;
			base_EntityConverter.convertCustomSearchResult(
					searchResultEntry,
					instance,
					search, resultsLayout, resultFormat);
			searchResultEntry.setPrimaryImageRef(ObjectRefUtils.newRef(reqBase.getPrimaryImage()));

		}

		// A separate check rather than another else branch, so a service item also gets its dates
		// and style even after a requirement branch ran.
		if (instance instanceof ISERVICE_ItemBase) {
			ISERVICE_ItemBase itemBase = (ISERVICE_ItemBase) instance;

			updateDatesAndStyle(itemBase, searchResultEntry, null);

			// Follow-up tasks are processed only in the DEFAULTWITHRELATED format.
			if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
				cockpitRestDefaultUtils.processMonitoringAndPhases(instance, itemBase.getFollowuptasks(), searchResultEntry, search, resultWithGroups, null);
			}
		}

		// Post-processing runs last for every instance, including types that no branch above
		// matched.
		cockpitRestDefaultUtils.postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);

		return converted;
	}

	/**
	 * Appends groups of related objects for a use case, specification or functional requirement to
	 * the caller's resultWithGroups and returns that same object; for other types or null it comes
	 * back unchanged.
	 */
	@Override
	public CockpitSearchResultWithGroups getContext(
			IBASE_Object refObject,
			CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {

		// A blank query string is replaced with "%" on the caller's search object, so the change
		// is still visible after this call returns.
		if (StringUtils.isBlank(search.getQueryString())) {
			search.setQueryString("%");
		}

		if (refObject != null && refObject instanceof IREQ_UseCase) {
			IREQ_UseCase useCase = (IREQ_UseCase) refObject;

			addContextGroup(
					base_EntityConverter,
					useCase.getPreconditions(),
					"Preconditions",
					"preconditions",
					search,
					resultWithGroups,
					resultFormat,
					resultsLayout);

			addContextGroup(
					base_EntityConverter,
					useCase.getPostconditions(),
					"Postconditions",
					"postconditions",
					search,
					resultWithGroups,
					resultFormat,
					resultsLayout);

		} else if (refObject != null && refObject instanceof IREQ_ReqSpec) {
			IREQ_ReqSpec reqSpec = (IREQ_ReqSpec) refObject;

			addContextGroup(
					base_EntityConverter,
					reqSpec.getForProject(),
					"Project",
					"project",
					search,
					resultWithGroups,
					resultFormat,
					resultsLayout);

			addContextGroup(
					base_EntityConverter,
					reqSpec.getFunctionalReqs(),
					"Functional Requs",
					"functreqs",
					search,
					resultWithGroups,
					resultFormat,
					resultsLayout);

			addContextGroup(
					base_EntityConverter,
					reqSpec.getNonFunctionalReqs(),
					"Non Functional Requs",
					"nonfunctreqs",
					search,
					resultWithGroups,
					resultFormat,
					resultsLayout);

			// The demand is built with only reqSpec set and passed to find, which selects the
			// demands that point to this specification.
			SERVICE_Demand example = new SERVICE_Demand(false);
			example.setReqSpec(reqSpec);
			addContextGroup(
					base_EntityConverter,
					sERVICE_DemandRepository.find(example),
					"Demands",
					"demands",
					search,
					resultWithGroups,
					resultFormat,
					resultsLayout);

		} else if (refObject != null && refObject instanceof IREQ_FunctReq) {
			IREQ_FunctReq functReq = (IREQ_FunctReq) refObject;

			addContextGroup(
					base_EntityConverter,
					functReq.getDeliveryobject(),
					"Delivery",
					"deliveryobject",
					search,
					resultWithGroups,
					resultFormat,
					resultsLayout);

			addContextGroup(
					base_EntityConverter,
					functReq.getRequiredFeatures(),
					"Features",
					"features",
					search,
					resultWithGroups,
					resultFormat,
					resultsLayout);

			addContextGroup(
					base_EntityConverter,
					functReq.getChangeSets(),
					"Changes",
					"changes",
					search,
					resultWithGroups,
					resultFormat,
					resultsLayout);
		}

		return resultWithGroups;
	}

	/**
	 * Builds a new list on each call, and each of these four types has its own branch in convert.
	 */
	@Override
	public List<Class<?>> getAppliesToClasses() {
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(IREQ_Base.class);
		classes.add(IREQ_FunctReq.class);
		classes.add(IREQ_NonFunctReq.class);
		classes.add(IREQ_FunctRecType.class);
		return classes;
	}

}

/*
 * Connects the item domain (products, product groups, brands and product variants) to the search
 * framework. search picks the repositories to query from the type of the reference object, and
 * getContext adds a group's products next to a product group. runQuery answers named queries, two
 * of which getHelp advertises as snippets. Every path that renders an entity goes through convert,
 * which builds each result entry and adds price, stock level and, with DEFAULTWITHRELATED, a few
 * related products for products. getAppliesToClasses lists the four interfaces that convert
 * handles, and category lookups are delegated to ITEM_PublicService.
 */
package com.welvoza.apps.item.service;

import com.welvoza.apps.warehouse.service.IWAREHOUSE_Service;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.item.item_brand.ITEM_Brand;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_ProductClass;
import com.welvoza.server.core.domain.module_1_1.item.item_productgroup.ITEM_ProductGroup;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_brand.IITEM_Brand;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_product.IITEM_Product;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_productgroup.IITEM_ProductGroup;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_productvariant.IITEM_ProductVariant;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.item.item_brand.ITEM_BrandRepository;
import com.welvoza.server.core.repository.module_1_1.item.item_product.ITEM_ProductRepository;
import com.welvoza.server.core.repository.module_1_1.item.item_productgroup.ITEM_ProductGroupRepository;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.BASE_SearchUtils;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.warehouse.CockpitStockLevel;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.NumberUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service
public class ITEM_SearchResultProvider extends CockpitEntityConverterBase
		implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(ITEM_SearchResultProvider.class);

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private BASE_SearchUtils base_SearchUtils;

	@Autowired
	private BASE_QueryService base_QueryService;

	@Autowired
	private GenericSearchService genericSearchService;

	@Autowired
	private IWAREHOUSE_Service warehouse_Service;

	/**
	 * Supplies the category lookups used by getContext and by the productsCategories and
	 * productsByCategory queries.
	 */
	@Autowired
	private ITEM_PublicService item_PublicService;

	@Autowired
	private ITEM_ProductRepository iTEM_ProductRepository;

	@Autowired
	private ITEM_ProductGroupRepository iTEM_ProductGroupRepository;

	@Autowired
	private ITEM_BrandRepository iTEM_BrandRepository;

	@Autowired
	private TAG_TagRepository tAG_TagRepository;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;


	@Autowired
	private BASE_CustomFieldsService base_CustomFieldsService;

	/*******************************
	 * Functions for Context Help
	 *******************************/
	@Override
	public Help getHelp() {
		Help help = new Help("items");
		// Labels are given in German and English, and the snippet keys match the query names that
		// runQuery recognises.
		HelpContent content = new HelpContent(HelpContentType.QUERY, "Produktgruppen", "Product Groups");
		content.createSnnippet (SnippetType.QUERYTOOL, "productsCategories", "Alle Produktkategorien", "All product categories", "$item.productsCategories");
		content.createSnnippet (SnippetType.QUERYTOOL, "productsByCategory", "Produkte einer Kategorie", "Products of a category", "$item.productsByCategory");
		help.addContent(content);



		return help;
	}

	/*******************************
	 * SearchResultProvider
	 *******************************/

	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
			CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		Repository<?, ?> repo = null;
		// Products come before product groups in this array, which is used only for a full-text
		// search when the reference object is neither a product nor a group.
		Repository<?, ?>[] repos = new Repository<?, ?>[] { iTEM_ProductRepository, iTEM_ProductGroupRepository };
		if (refObject instanceof IITEM_Product) {
			repo = iTEM_ProductRepository;
		} else if (refObject instanceof IITEM_ProductGroup) {
			repo = iTEM_ProductGroupRepository;
		}
		// A typed reference object limits the search to its own repository even when
		// fullTextSearch is false. With no typed reference and no full-text flag, the result stays
		// empty.
		if (repo != null) {
			base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout,
					startIndex, pageSize);
		} else if (fullTextSearch) {
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout,
					startIndex, pageSize);
		}
		return result;
	}

	@Override
	public int getSearchBeanSortOrder() {
		ITEM_ProductClass productClass = new ITEM_ProductClass();
		// The check uses the roles a product instance requires: users holding any of them get sort
		// order 40, everyone else gets -1.
		if (userContext.hasAnyRole(productClass.getRequiredRoles())) {
			return 40;
		}
		return -1;
	}


	/**
	 * Adds the products of a product group as context group.
	 */
	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {
		// The group's own id is passed as the category id, so getProductsByCategory loads only
		// this group's products. Other reference types leave resultWithGroups unchanged.
		if (refObject != null && refObject instanceof IITEM_ProductGroup) {
			CockpitHttpResponse<List<IITEM_Product>> productsByCategoryResponse = item_PublicService
					.getProductsByCategory(refObject.getId());
			// The context group, labelled "Produkte" with key "products", is added only when the
			// response reports success.
			if (productsByCategoryResponse.isSuccess()) {
				List<IITEM_Product> productsByCategory = productsByCategoryResponse.getResult();
				addContextGroup(base_EntityConverter, productsByCategory, "Produkte", "products", search,
						resultWithGroups, resultFormat, resultsLayout);
			}
		}
		return resultWithGroups;
	}


	/*******************************
	 * Query Functions for Search Service Provider
	 *******************************/

	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		List<IBASE_Object> searchResult = Lists.newArrayList();
		List<CockpitResultGroup> groupList = Lists.newArrayList();
		CockpitResultGroup group = new CockpitResultGroup();
		// The tag value is read once up front but is used only by the productsByTag branch.
		Object tag = null;
		if (search != null && ((search.getAnyValueFor("tag")) != null)) {
			tag = search.getAnyValueFor("tag");
		}

		List<IBASE_Object> queryResults = Lists.newArrayList();
		// The method has three exits. A filled searchResult (productsByTag) returns a filtered,
		// paged group, and a filled groupList (category queries) is returned unpaged. Otherwise
		// the instances set by the products, productgroups and brands queries go to
		// runQueryFilter, which gets an empty list for unknown names or failed lookups.
		List<? extends IBASE_Object> instances = null;
		if (StringUtils.equalsIgnoreCase(queryName, "products")) {
			instances = iTEM_ProductRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-item-item_product");
		} else if (StringUtils.equalsIgnoreCase(queryName, "productgroups")) {
			instances = iTEM_ProductGroupRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-item-item_productgroup");
		} else if (StringUtils.equalsIgnoreCase(queryName, "brands")) {
			instances = iTEM_BrandRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-item-item_brand");
		} else if (StringUtils.equalsIgnoreCase(queryName, "productsCategories")) {
			CockpitHttpResponse<List<IITEM_ProductGroup>> productGroups = item_PublicService.getProductGroups(search);
			if (productGroups.isSuccess()) {
				// Every group is converted through this class's own convert and collected into the
				// single group created above. The group is added to the list even when no groups
				// exist.
				for (IITEM_ProductGroup productGroup : productGroups.getResult()) {
					CockpitRestDefault productGroupConv = new CockpitRestDefault();
					convert(productGroupConv, productGroup, search, resultWithGroups, resultFormat, resultsLayout);
					group.addData(productGroupConv);
				}
				groupList.add(group);
			}
		} else if (StringUtils.equalsIgnoreCase(queryName, "productsByCategory")) {
			// Only the categoryId parameter is used here; "*" returns the products of all groups,
			// as handled in ITEM_PublicService.
			String categoryId = search.getAnyValueForAsString("categoryId");

			CockpitHttpResponse<List<IITEM_Product>> productsByCategory = item_PublicService
					.getProductsByCategory(categoryId);
			if (productsByCategory.isSuccess()) {
				for (IITEM_Product product : productsByCategory.getResult()) {

					// Custom field values are loaded and set on the product before conversion only
					// when the request carries a customFields parameter.
					if (search != null && (search.getParamValueFor("customFields")) != null) {
						List<IBASE_CustomFieldValue> productCf = base_CustomFieldsService.customFieldsDataProvider(product);
						product.setCustomFields(productCf);
					}

					// add converted product
					CockpitRestDefault productConv = new CockpitRestDefault();
					convert(productConv, product, search, resultWithGroups, resultFormat, resultsLayout);
					group.addData(productConv);
				}
				groupList.add(group);
			}
		} else if (StringUtils.equalsIgnoreCase(queryName, "productsByTag")) {
			// If the tag resolves to nothing, a warning is logged and the method falls through to
			// runQueryFilter with an empty list.
			ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);
			if (tagObject != null) {
				Map<String, Object> queryParams = Maps.newHashMap();
				queryParams.put("tag", tagObject);
				// Products come from the named query with the resolved tag as its only parameter,
				// and they are filtered and paged further down rather than here.
				List<ITEM_Product> productsByTag = base_QueryService.runNamedQuery("item.productsByTag", queryParams,
						30, AccessFor.FIND_INTERNAL);
				searchResult.addAll(productsByTag);

				// The brand, product group and tag lists attached as additional results hold every
				// stored entry, not only those linked to the tag. Each entry is converted as a
				// plain list item.
				CockpitResultGroup brandGroup = new CockpitResultGroup();
				List<ITEM_Brand> brands = iTEM_BrandRepository.find();
				for (ITEM_Brand brand : brands) {
					CockpitRestDefault brandConverted = new CockpitRestDefault();
					base_EntityConverter.convertCustomSearchResult(brandConverted, brand, search, CockpitResultsLayout.LIST,
							CockpitResultFormat.LIST, true);
					brandGroup.addData(brandConverted);
				}
				resultWithGroups.addAdditionalResult("brands", brandGroup);

				CockpitResultGroup productGroupGroup = new CockpitResultGroup();
				productGroupGroup.setTitle("Artikelgruppe");
				List<ITEM_ProductGroup> productGroups = iTEM_ProductGroupRepository.find();
				for (ITEM_ProductGroup productGroup : productGroups) {
					CockpitRestDefault productGroupConverted = new CockpitRestDefault();
					base_EntityConverter.convertCustomSearchResult(productGroupConverted, productGroup, search,
							CockpitResultsLayout.LIST, CockpitResultFormat.LIST, true);
					productGroupGroup.addData(productGroupConverted);
				}
				resultWithGroups.addAdditionalResult("productgroups", productGroupGroup);

				CockpitResultGroup tagGroup = new CockpitResultGroup();
				tagGroup.setTitle("Artikel Tags");
				List<TAG_Tag> tags = tAG_TagRepository.find();
				for (TAG_Tag tagResult : tags) {
					CockpitRestDefault tagConverted = new CockpitRestDefault();
					base_EntityConverter.convertCustomSearchResult(tagConverted, tagResult, search,
							CockpitResultsLayout.LIST, CockpitResultFormat.LIST, true);
					tagGroup.addData(tagConverted);
				}
				resultWithGroups.addAdditionalResult("tags", tagGroup);
			} else {
				LOGGER.warn("Tag {} could not be found", tag);
			}
		}

		// Only the productsByTag branch fills searchResult, so this path wins over the others.
		// genericSearchService applies the search filters and the startIndex/pageSize window, and
		// the group is rebuilt from the filtered result before any entries are added.
		if (!searchResult.isEmpty()) {
			FilteredSearchResult filteredResults = genericSearchService.filter(search, searchResult, startIndex,
					pageSize);
			group = new CockpitResultGroup();
			filteredResults.convertToResultGroup(group);

			for (IBASE_Object resultEntry : filteredResults.getFilteredResults()) {
				CockpitRestDefaultBase resultEntryResult = base_EntityConverter.convert(resultEntry, search,
						resultWithGroups, resultFormat, resultsLayout);
				// Each tagged product is marked for the service event card layout on top of its
				// converted fields.
				resultEntryResult.addLayout(Layout.serviceEventCard);
				group.addData(resultEntryResult);
			}
			// add the result group at the end of all product groups
			groupList.add(group);
			return groupList;
		}

		// the category queries answer the group they filled
		if (!groupList.isEmpty()) {
			return groupList;
		}

		// Instances are copied into queryResults; when instances is null (an unknown query name or
		// a failed category lookup) the list stays empty.
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}
		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat,
				resultsLayout, startIndex, pageSize, false);
	}

	/**
	 * Fills searchResultEntry for the four supported types and returns whether it did. Any other
	 * type leaves the entry untouched and returns false without post-processing.
	 */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
			CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int sortOrder) {

		boolean converted = false;

		// convert depending on the instance type
		if (instance instanceof IITEM_Product) {
			IITEM_Product product = ((IITEM_Product) instance);
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);
			cockpitRestDefaultUtils.setPrimaryImage(searchResultEntry, instance);

			// The price is stored both raw and formatted for the current request locale, in every
			// product layout.
			searchResultEntry.addCustomFieldFormatted("price", product.getItemdefaultsalesprice_gross(),
					NumberUtils.getFormatted(product.getItemdefaultsalesprice_gross(), LocaleContextHolder.getLocale()));

			// The catalogue layout gets only price, stock level and image. Related products, item
			// tag, custom fields and the shared product-group processing below apply only to other
			// layouts.
			if (CockpitResultsLayout.CATALOGUE.equals(resultsLayout)) {
				CockpitStockLevel stockLevel = warehouse_Service.getStockLevelForProduct(product.getId());
				if (stockLevel != null) {
					searchResultEntry.addCustomFieldValueDirect("stocklevel", Lists.newArrayList(stockLevel));
				}

				cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, instance, product.getItemgroup());
			} else {
				// Related products share the product's item group or, if it has none, its brand. A
				// product with neither gets no related list at all.
				if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
					ITEM_Product example = new ITEM_Product(false);
					boolean doSearch = false;
					if (product.getItemgroup() != null) {
						example.setItemgroup(product.getItemgroup());
						doSearch = true;
					} else if (product.getBrand() != null) {
						example.setBrand(product.getBrand());
						doSearch = true;
					}
					if (doSearch) {
						List<ITEM_Product> relatedProducts = iTEM_ProductRepository.find(example);
						List<CockpitRestDefault> relatedProductsResultList = Lists.newArrayList();
						// Shuffling lets the chosen related products vary from call to call.
						Collections.shuffle(relatedProducts);
						for (ITEM_Product relatedProduct : relatedProducts) {
							// The product being converted belongs to its own group or brand, so it
							// appears among the candidates and is skipped here.
							if (instance.getId().equals(relatedProduct.getId())) {
								continue;
							}
							CockpitRestDefault relatedProductsResult = new CockpitRestDefault();
							// With OBJECTPOINTER format the nested convert call does not reach the
							// related-products branch again, so this recursion goes only one level
							// deep.
							convert(relatedProductsResult, relatedProduct, null, null, CockpitResultFormat.OBJECTPOINTER,
									CockpitResultsLayout.LIST, 1);
							relatedProductsResultList.add(relatedProductsResult);
							// The size is checked after adding, so the list stops at five entries.
							// With ten candidates including the product itself, five random others
							// are kept.
							if (relatedProductsResultList.size() > 4) {
								break;
							}
						}
						searchResultEntry.addCustomFieldValueDirect("related", relatedProductsResultList);
					}

					// The item tag is added only with the DEFAULTWITHRELATED format, even when no
					// related search ran.
					searchResultEntry.addCustomField("itemtag", product.getItemtag());

				}

				// The stock level comes from the warehouse service by product id, and no entry is
				// added when it returns null.
				CockpitStockLevel stockLevel = warehouse_Service.getStockLevelForProduct(product.getId());
				if (stockLevel != null) {
					searchResultEntry.addCustomFieldValueDirect("stocklevel", Lists.newArrayList(stockLevel));
				}

				processCustomFields(search, searchResultEntry, instance);


				cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, instance, product.getItemgroup());

				cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout,
						CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, product.getItemgroup(),
						TASK_Task.class, "productGroup", "ITEM_ProductGroup", true);
			}
		} else if (instance instanceof IITEM_ProductGroup) {

			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);
			cockpitRestDefaultUtils.setPrimaryImage(searchResultEntry, instance);
			Map<String, Object> payload = Maps.newHashMap();
			// The form action opens the product form in the sidebar. Its payload carries an
			// itemgroupRef pointing at this group, and the group's id is passed to it as well.
			payload.put("itemgroupRef", new ObjectRef(instance.getId()));
			searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebarAndUpdateObjects(
					userContext.getClientType(), "module_1_1-item-item_product", "actionText_createNewOf", 68, payload,
					instance.getId()));

		} else if (instance instanceof IITEM_Brand) {
			// Brands get only the basic conversion and their primary image.
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);
			cockpitRestDefaultUtils.setPrimaryImage(searchResultEntry, instance);
		} else if (instance instanceof IITEM_ProductVariant) {
			// Product variants are treated like brands: basic conversion and primary image only.
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);
			cockpitRestDefaultUtils.setPrimaryImage(searchResultEntry, instance);
		}

		// Shared post-processing runs once per converted entry, after all type-specific fields are
		// set; unrecognised types skip it.
		if (converted) {
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout,
					instance, null);
		}

		return converted;
	}


	@Override
	public List<Class<?>> getAppliesToClasses() {
		// Lists the same four interfaces that convert recognises.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(IITEM_Product.class);
		classes.add(IITEM_ProductVariant.class);
		classes.add(IITEM_ProductGroup.class);
		classes.add(IITEM_Brand.class);
		return classes;
	}

}

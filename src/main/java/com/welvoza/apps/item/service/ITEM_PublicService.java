/*
 * Serves product groups and the products that belong to them, read through two repositories.
 * getProductsByCategory turns a category id, or "*" for every group, into groups and hands each
 * one to processProductGroup. processProductGroup adds that group's products to a single output
 * list shared by the caller. getProductGroups returns all groups. Both methods wrap their list in
 * a new CockpitHttpResponse.
 */
package com.welvoza.apps.item.service;

import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.item.item_productgroup.ITEM_ProductGroup;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_product.IITEM_Product;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_productgroup.IITEM_ProductGroup;
import com.welvoza.server.core.repository.module_1_1.item.item_product.ITEM_ProductRepository;
import com.welvoza.server.core.repository.module_1_1.item.item_productgroup.ITEM_ProductGroupRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.communication.facade.CockpitHttpResponse;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("item_PublicService")
public class ITEM_PublicService extends CockpitPublicServiceBase implements Serializable, IContextHelp {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(ITEM_PublicService.class);

	@Autowired
	private ITEM_ProductGroupRepository iTEM_ProductGroupRepository;

	@Autowired
	private ITEM_ProductRepository iTEM_ProductRepository;

	@Override
	public Help getHelp() {
		// No context help is offered here; callers receive null.
		return null;
	}

	public CockpitHttpResponse<List<IITEM_ProductGroup>> getProductGroups(CockpitSearch search) {
		CockpitHttpResponse<List<IITEM_ProductGroup>> response = new CockpitHttpResponse<>();
		List<IITEM_ProductGroup> productGroups = Lists.newArrayList();
		// Copied element by element because a List<ITEM_ProductGroup> cannot be returned where a
		// List<IITEM_ProductGroup> is expected.
		for (ITEM_ProductGroup productGroup : iTEM_ProductGroupRepository.find()) {
			productGroups.add(productGroup);
		}
		response.setResult(productGroups);
		return response;
	}

	public CockpitHttpResponse<List<IITEM_Product>> getProductsByCategory(String categoryId) {
		CockpitHttpResponse<List<IITEM_Product>> response = new CockpitHttpResponse<>();
		List<IITEM_Product> products = Lists.newArrayList();
		// "*" selects every stored group; any other value is looked up as a single id. An id that
		// finds no group leaves the list empty, because processProductGroup skips a null group.
		// With three groups holding 2, 0 and 4 products, "*" yields 6 products in group order.
		if (StringUtils.equals(categoryId, "*")) {
			// collect the products of all product groups
			List<ITEM_ProductGroup> productGroups = iTEM_ProductGroupRepository.find();
			if (productGroups != null && !productGroups.isEmpty()) {
				for (ITEM_ProductGroup productGroup : productGroups) {
					processProductGroup(productGroup, products);
				}
			}
		} else {
			ITEM_ProductGroup productGroup = iTEM_ProductGroupRepository.getById(categoryId);
			processProductGroup(productGroup, products);
		}
		response.setResult(products);
		return response;
	}

	private void processProductGroup(ITEM_ProductGroup productGroup, List<IITEM_Product> products) {
		if (productGroup != null) {
			// Query by example with only the item group set, so the repository returns the
			// products whose item group matches this one. Results are added to the caller's list
			// rather than returned.
			ITEM_Product example = new ITEM_Product(false);
			example.setItemgroup(productGroup);

			for (ITEM_Product product : iTEM_ProductRepository.find(example)) {
				products.add(product);
			}
		}
	}
}

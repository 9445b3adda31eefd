/*
 * Turns a shopper's cart into order entries on a business case and warehouse movements.
 * processCart parses the cart JSON and loads the case. It gives the case an order number if it has
 * none. For each cart line it finds or creates the matching order entry, then calls
 * WAREHOUSE_PublicService.reserve, ship or cancel according to the action. The parsed cart goes
 * back to the caller, with lines marked RESERVED where the warehouse call returned a stock level.
 */
package com.welvoza.apps.warehouse.service;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.facade.INUMERATOR_PublicService;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_orderentry.CASE_OrderEntryRepository;
import com.welvoza.server.core.repository.module_1_1.item.item_product.ITEM_ProductRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.warehouse.CockpitCart;
import io.promind.adapter.facade.model.warehouse.CockpitCartContent;
import io.promind.adapter.facade.model.warehouse.CockpitCartEntry;
import io.promind.adapter.facade.model.warehouse.CockpitCartEntryStatus;
import io.promind.adapter.facade.model.warehouse.CockpitStockLevel;
import io.promind.utils.DateUtils;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("shop_PublicService")
@Transactional
public class SHOP_PublicService extends CockpitPublicServiceBase implements Serializable, IContextHelp {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(SHOP_PublicService.class);

    @Autowired
    private CASE_BusinessCaseRepository cASE_BusinessCaseRepository;

    @Autowired
    private CASE_OrderEntryRepository cASE_OrderEntryRepository;

    @Autowired
    private ITEM_ProductRepository iTEM_ProductRepository;

    @Autowired
    private WAREHOUSE_PublicService warehouse_PublicService;

    @Autowired
    private INUMERATOR_PublicService numerator_PublicService;

    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * Defaults the action to "reserve".
     */
    public CockpitCart processCart(String caseId, Object cartData) {
        return processCart(caseId, cartData, "reserve");
    }

    /**
     * The action is matched without regard to case. Any other value still creates order entries
     * but records no stock movement, so no line gets a status. When cartData is null, the result
     * holds an empty cart content.
     */
    public CockpitCart processCart(String caseId, Object cartData, String action) {
        CockpitCartContent cartContent = new CockpitCartContent();
        if(cartData!=null) {
            // the cart arrives with escaped quotes
            String cartBody = cartData.toString().replace("\\\"", "\"");
            // If parsing yields null, nothing below runs and the result carries null items.
            cartContent = GsonCockpit.createDefault().fromJson(cartBody, CockpitCartContent.class);
            if(cartContent!=null) {
                // When no case exists for caseId, the parsed cart is returned without any entries,
                // numbering or movements.
                CASE_BusinessCase businessCase = cASE_BusinessCaseRepository.getById(caseId);
                if(businessCase!=null) {
                    String prefix = "";
                    String orderNumber = businessCase.getItemIdentifier();
                    // Only a case without an identifier is numbered. It also gets a German subject
                    // built from the number and today's date, so a case that is already numbered
                    // keeps its subject.
                    if(StringUtils.isBlank(orderNumber)) {
                        orderNumber = numerator_PublicService.getNextNumber(businessCase, "Shop Order",
                                prefix + "${number3digits}", "CASE_BusinessCase");
                        businessCase.setItemIdentifier(orderNumber);
                        businessCase.setSubjectMLString_de("Bestellung " + orderNumber + " vom "
                                + DateUtils.getTodayFormatted());
                    }

                    // Declared outside the loop but reassigned for each line when the action is
                    // recognised. For example, if reserve returns null for the second line, that
                    // line is not marked RESERVED even if the first was.
                    CockpitStockLevel stockLevel = null;
                    for(CockpitCartEntry cartEntry : cartContent) {
                        String orderEntryId = "";
                        CASE_OrderEntry orderEntry = null;
                        boolean productInOrderScope = false;
                        if(businessCase!=null) {
                            // Matches on product id only and stops at the first hit. Two cart
                            // lines for the same product therefore share one order entry, and the
                            // existing entry's amount is not changed here.
                            for(CASE_OrderEntry caseOrderEntry : businessCase.getCaseentries()) {
                                if(StringUtils.equals(caseOrderEntry.getProductId(), cartEntry.getProductCockpitId())) {
                                    productInOrderScope = true;
                                    orderEntryId = caseOrderEntry.getId();
                                    LOGGER.info("Found product {} in entries of case {}", caseOrderEntry.getProductId(),
                                            businessCase.getId());
                                    break;
                                }
                            }

                            // product not yet part of the order: add a new entry
                            if(!productInOrderScope) {
                                // A product id that is not found still creates an entry, but only
                                // with the amount and the OPEN state.
                                ITEM_Product product = iTEM_ProductRepository.getById(cartEntry.getProductCockpitId());
                                orderEntry = cASE_OrderEntryRepository.getNewWithDefaults();
                                if(product!=null) {
                                    orderEntry.setProduct(product);
                                    orderEntry.setProducttag(product.getItemtag());
                                    orderEntry.setProductname(product.getSubjectMLString());
                                    orderEntry.setProductdescription(product.getDescriptionMLString());
                                    orderEntry.setAmountUnt(product.getItemdefaultamountUnit());
                                }
                                orderEntry.setAmount(cartEntry.getAmount());
                                orderEntry.setCurrentstategroup(STATE_statusgroup.OPEN);
                                cASE_OrderEntryRepository.save(orderEntry);
                                // The flush forces the entry to be written so that its id can be
                                // read on the next line and passed to the warehouse call.
                                cASE_OrderEntryRepository.flush();
                                orderEntryId = orderEntry.getId();
                                LOGGER.info("Added new entry {} to case {}", orderEntryId, businessCase.getId());
                                // Adding the entry to the case means a later cart line with the
                                // same product finds it in the loop above.
                                businessCase.addCaseentries(orderEntry);
                            }

                            // The case id, the order entry id, the cart line's product id and its
                            // amount are all passed through unchanged.
                            if(StringUtils.equalsIgnoreCase(action, "reserve")) {
                                stockLevel = warehouse_PublicService.reserve(caseId, orderEntryId,
                                        cartEntry.getProductCockpitId(), cartEntry.getAmount());
                            } else if(StringUtils.equalsIgnoreCase(action, "ship")) {
                                stockLevel = warehouse_PublicService.ship(caseId, orderEntryId,
                                        cartEntry.getProductCockpitId(), cartEntry.getAmount());
                            } else if(StringUtils.equalsIgnoreCase(action, "cancel")) {
                                stockLevel = warehouse_PublicService.cancel(caseId, orderEntryId,
                                        cartEntry.getProductCockpitId(), cartEntry.getAmount());
                            }

                            if(stockLevel!=null) {
                                // The status is RESERVED for every recognised action, including
                                // ship and cancel.
                                cartEntry.setEntryStatus(CockpitCartEntryStatus.RESERVED);
                                // Only entries created in this call are saved again; an existing
                                // entry found in the case stays null here.
                                if(orderEntry!=null) {
                                    cASE_OrderEntryRepository.save(orderEntry);
                                }
                            }
                        }
                    }
                    // Saves the case once after all lines, keeping any new number, subject and
                    // added entries.
                    cASE_BusinessCaseRepository.save(businessCase);
                }
            }
        }

        // Returns the same parsed cart objects, with the statuses changed in the loop.
        CockpitCart result = new CockpitCart();
        result.setItems(cartContent);
        return result;
    }

}

package io.promind.adapter.facade.domain.module_1_1.businesscase.case_orderentry;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * An order entry as a client (or an expression) gives it: the product's name, tag and description and the amount.
 */
public interface ICASEOrderEntry extends IBASEObjectML {

	String getProductname();

	void setProductname(String productname);

	String getProducttag();

	void setProducttag(String producttag);

	String getProductdescription();

	void setProductdescription(String productdescription);

	java.math.BigDecimal getAmount();

	void setAmount(java.math.BigDecimal amount);
}

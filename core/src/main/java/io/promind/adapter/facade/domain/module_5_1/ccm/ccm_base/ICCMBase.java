package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base;

import io.promind.adapter.facade.domain.module_1_1.content.content_folder.ICONTENTFolder;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectmlwithattachments.IBASEObjectMLWithAttachments;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASEObjectMLWithWorkflow;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;

/**
 * The common data of items in change and configuration management: type, current state, address in the
 * outside tool and attached folder content.
 */
public interface ICCMBase extends ICONTENTFolder, IBASEObjectMLWithAttachments, IBASEObjectMLWithWorkflow {

	String getItemTypeName();

	void setItemTypeName(String itemTypeName);

	ICCMItemType getItemType();

	void setItemType(ICCMItemType itemType);

	String getCurrentstatename();

	void setCurrentstatename(String currentstatename);

	String getItemUrl();

	void setItemUrl(String itemUrl);

	String getItemUrlUser();

	void setItemUrlUser(String itemUrlUser);
}

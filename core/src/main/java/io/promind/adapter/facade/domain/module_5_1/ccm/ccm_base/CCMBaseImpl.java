package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base;

import io.promind.adapter.facade.domain.module_1_1.content.content_foldercontent.ICONTENTFolderContent;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain data common to work items and requirements.
 */
public abstract class CCMBaseImpl extends BASEObjectMLImpl implements ICCMBase {

	private static final long serialVersionUID = 1L;

	private String itemTypeName;
	private ICCMItemType itemType;
	private String currentstatename;
	private String itemUrl;
	private String itemUrlUser;
	private List<ICONTENTFolderContent> genericfoldercontent = new ArrayList<>();

	public String getItemTypeName() {
		return itemTypeName;
	}

	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}

	public ICCMItemType getItemType() {
		return itemType;
	}

	public void setItemType(ICCMItemType itemType) {
		this.itemType = itemType;
	}

	public String getCurrentstatename() {
		return currentstatename;
	}

	public void setCurrentstatename(String currentstatename) {
		this.currentstatename = currentstatename;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public String getItemUrlUser() {
		return itemUrlUser;
	}

	public void setItemUrlUser(String itemUrlUser) {
		this.itemUrlUser = itemUrlUser;
	}

	public List<ICONTENTFolderContent> getGenericfoldercontent() {
		return genericfoldercontent;
	}

	public void setGenericfoldercontent(List<ICONTENTFolderContent> genericfoldercontent) {
		this.genericfoldercontent = genericfoldercontent;
	}
}

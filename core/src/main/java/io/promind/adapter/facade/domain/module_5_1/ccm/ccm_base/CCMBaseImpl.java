/*
 * Holds the data shared by work items and requirements: the item type as a name and as an object,
 * the current state as a name and as an object, and two lists of folder content and attachments.
 * The class is abstract, so only its subclasses are created. The name fields and the object fields
 * are stored independently, so setting one never updates the other.
 */
package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base;

import io.promind.adapter.facade.domain.module_1_1.content.content_foldercontent.ICONTENTFolderContent;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;

import java.util.ArrayList;
import java.util.List;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.state.state_state.ISTATEState;

/**
 * The plain data common to work items and requirements.
 */
public abstract class CCMBaseImpl extends BASEObjectMLImpl implements ICCMBase {

	private static final long serialVersionUID = 1L;

	private String itemTypeName;
	private ICCMItemType itemType;
	private String currentstatename;
	/**
	 * Both lists start empty, so a new object can be added to at once. The setters replace them
	 * with the list passed, which may be null.
	 */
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

	public List<ICONTENTFolderContent> getGenericfoldercontent() {
		return genericfoldercontent;
	}

	public void setGenericfoldercontent(List<ICONTENTFolderContent> genericfoldercontent) {
		this.genericfoldercontent = genericfoldercontent;
	}

	private List<ICONTENTDocument> attachments = new ArrayList<>();

	public List<ICONTENTDocument> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<ICONTENTDocument> attachments) {
		this.attachments = attachments;
	}

	private ISTATEState currentstate;

	public ISTATEState getCurrentstate() {
		return currentstate;
	}

	public void setCurrentstate(ISTATEState currentstate) {
		this.currentstate = currentstate;
	}

	/**
	 * Recreates the list if a null was set, then appends. Duplicates are kept; for example, adding
	 * the same document twice gives two entries.
	 */
	public void addAttachments(ICONTENTDocument attachment) {
		if (getAttachments() == null) {
			setAttachments(new ArrayList<>());
		}
		getAttachments().add(attachment);
	}
}

package com.welvoza.server.core.domain.module_1_1.content.content_foldercontent;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_foldercontent.ICONTENT_FolderContent;

import javax.persistence.Entity;

/**
 * An entry of a folder that stands for any stored object, held by the object's id.
 */
@Entity
public class CONTENT_FolderContent extends BASE_Object implements ICONTENT_FolderContent {

	private static final long serialVersionUID = 1L;

	private String genericInstance;

	public CONTENT_FolderContent() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_FolderContent(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getGenericInstance() {
		return genericInstance;
	}

	@Override
	public void setGenericInstance(String genericInstance) {
		this.genericInstance = genericInstance;
	}
}

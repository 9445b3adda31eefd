package com.welvoza.server.core.facade.domain.module_1_1.content.content_foldercontent;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An entry of a folder that stands for any stored object, held by the object's id.
 */
public interface ICONTENT_FolderContent extends IBASE_Object {

	String getGenericInstance();

	void setGenericInstance(String genericInstance);
}

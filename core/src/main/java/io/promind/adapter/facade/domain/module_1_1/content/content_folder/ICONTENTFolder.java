/*
 * Describes a folder as a base object whose contents are read and replaced as one list of folder
 * content items, such as documents.
 */
package io.promind.adapter.facade.domain.module_1_1.content.content_folder;

import io.promind.adapter.facade.domain.module_1_1.content.content_foldercontent.ICONTENTFolderContent;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

import java.util.List;

/**
 * An object that holds documents and other folder content.
 */
public interface ICONTENTFolder extends IBASEObjectML {

	List<ICONTENTFolderContent> getGenericfoldercontent();

	void setGenericfoldercontent(List<ICONTENTFolderContent> genericfoldercontent);
}

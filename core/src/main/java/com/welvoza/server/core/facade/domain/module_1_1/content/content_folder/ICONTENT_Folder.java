/*
 * Models a folder node through pairs of getters and setters. The tree is linked upward only by the
 * parent link, since no child list is declared here. Entries are CONTENT_FolderContent records
 * that hold ids rather than the objects themselves.
 */
package com.welvoza.server.core.facade.domain.module_1_1.content.content_folder;

import com.welvoza.server.core.domain.module_1_1.content.content_folder.CONTENT_Folder;
import com.welvoza.server.core.domain.module_1_1.content.content_foldercontent.CONTENT_FolderContent;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;

/**
 * A folder of documents and of any other objects (genericfoldercontent), with sub folders (parentFolder) and tags; dtx_FolderName and dtx_ownCloudCurrentFolder name its folder on the WebDAV server.
 */
public interface ICONTENT_Folder extends IBASE_Object {

	String getDtx_FolderName();

	void setDtx_FolderName(String dtx_FolderName);

	String getDtx_ownCloudCurrentFolder();

	void setDtx_ownCloudCurrentFolder(String dtx_ownCloudCurrentFolder);

	CONTENT_Folder getParentFolder();

	void setParentFolder(CONTENT_Folder parentFolder);

	List<TAG_Tag> getFolderTags();

	void setFolderTags(List<TAG_Tag> folderTags);

	List<CONTENT_FolderContent> getGenericfoldercontent();

	void setGenericfoldercontent(List<CONTENT_FolderContent> genericfoldercontent);

	/**
	 * Holds a grouped search result object from the adapter model, kept next to the stored entry
	 * list.
	 */
	CockpitSearchResultWithGroups getGenericFolderSearchResult();

	void setGenericFolderSearchResult(CockpitSearchResultWithGroups genericFolderSearchResult);
}

/*
 * Persists a folder as a JPA entity that forms a tree through its own parentFolder link. It
 * carries tag and generic content lists in named join tables, plus one search result that is never
 * stored. The tree is walked by named queries rather than by a child list: content_Folder.roots
 * returns folders whose parentFolder is null, and content_Folder.childrenOfFolder returns those
 * whose parentFolder is the given one, each sorted by objname.
 */
package com.welvoza.server.core.domain.module_1_1.content.content_folder;

import com.welvoza.server.core.domain.module_1_1.content.content_foldercontent.CONTENT_FolderContent;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_folder.ICONTENT_Folder;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

/**
 * A folder of documents and of any other objects (genericfoldercontent), with sub folders (parentFolder) and tags; dtx_FolderName and dtx_ownCloudCurrentFolder name its folder on the WebDAV server.
 */
@NamedQueries({ @NamedQuery(name = "content_Folder.folderByTag", query = "SELECT DISTINCT f FROM CONTENT_Folder f JOIN f.folderTags t WHERE t = :tag"),
		@NamedQuery(name = "content_Folder.childrenOfFolder", query = "SELECT f FROM CONTENT_Folder f WHERE f.parentFolder = :parentFolder ORDER BY f.objname"),
		@NamedQuery(name = "content_Folder.roots", query = "SELECT f FROM CONTENT_Folder f WHERE f.parentFolder IS NULL ORDER BY f.objname") })
@Entity
public class CONTENT_Folder extends BASE_Object implements ICONTENT_Folder {

	private static final long serialVersionUID = 1L;

	private String dtx_FolderName;

	// Length 2000 sizes the generated column; longer paths may be refused by the database.
	@Column(length = 2000)
	private String dtx_ownCloudCurrentFolder;

	// Null marks a root folder, so setting this to null moves the folder into the result of
	// content_Folder.roots.
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Folder parentFolder;

	// content_Folder.folderByTag joins this list and uses DISTINCT, so a folder listing the same
	// tag twice comes back once.
	@ManyToMany
	@JoinTable(name = "CONTENT_Folder_folderTags")
	private List<TAG_Tag> folderTags = new ArrayList<>();

	// Entries are CONTENT_FolderContent rows holding other objects' ids, so any kind of object can
	// sit in a folder without a typed link.
	@ManyToMany
	@JoinTable(name = "CONTENT_Folder_genericfoldercontent")
	private List<CONTENT_FolderContent> genericfoldercontent = new ArrayList<>();

	public CONTENT_Folder() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_Folder(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getDtx_FolderName() {
		return dtx_FolderName;
	}

	@Override
	public void setDtx_FolderName(String dtx_FolderName) {
		this.dtx_FolderName = dtx_FolderName;
	}

	@Override
	public String getDtx_ownCloudCurrentFolder() {
		return dtx_ownCloudCurrentFolder;
	}

	@Override
	public void setDtx_ownCloudCurrentFolder(String dtx_ownCloudCurrentFolder) {
		this.dtx_ownCloudCurrentFolder = dtx_ownCloudCurrentFolder;
	}

	@Override
	public CONTENT_Folder getParentFolder() {
		return parentFolder;
	}

	@Override
	public void setParentFolder(CONTENT_Folder parentFolder) {
		this.parentFolder = parentFolder;
	}

	@Override
	public List<TAG_Tag> getFolderTags() {
		return folderTags;
	}

	@Override
	public void setFolderTags(List<TAG_Tag> folderTags) {
		this.folderTags = folderTags;
	}

	@Override
	public List<CONTENT_FolderContent> getGenericfoldercontent() {
		return genericfoldercontent;
	}

	@Override
	public void setGenericfoldercontent(List<CONTENT_FolderContent> genericfoldercontent) {
		this.genericfoldercontent = genericfoldercontent;
	}

	/** A search result computed for the folder's content while it is shown; it is not stored. */
	@Override
	public CockpitSearchResultWithGroups getGenericFolderSearchResult() {
		return genericFolderSearchResult;
	}

	@Override
	public void setGenericFolderSearchResult(CockpitSearchResultWithGroups genericFolderSearchResult) {
		this.genericFolderSearchResult = genericFolderSearchResult;
	}

	// Transient keeps JPA from mapping this field, so each freshly loaded folder holds null here
	// until setGenericFolderSearchResult is called on that instance.
	@Transient
	private CockpitSearchResultWithGroups genericFolderSearchResult;
}

/*
 * Persists a document as a JPA entity. It extends the shared file columns of CONTENT_BaseObject
 * with lazily loaded links to its folder, version branch, revision profile, author and contract
 * type, and with block and tag lists in their own join tables. Two named queries read documents by
 * tag and by folder. A folder's documents are found by query rather than from a list on the
 * folder. The accessors do no checks and keep no two fields in step.
 */
package com.welvoza.server.core.domain.module_1_1.content.content_document;

import com.welvoza.server.core.domain.module_1_1.auditing.auditing_revisionprofile.AUDITING_RevisionProfile;
import com.welvoza.server.core.domain.module_1_1.content.content_baseobject.CONTENT_BaseObject;
import com.welvoza.server.core.domain.module_1_1.content.content_block.CONTENT_Block;
import com.welvoza.server.core.domain.module_1_1.content.content_folder.CONTENT_Folder;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttype.CONTRACT_ContractType;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.versions.versions_branch.VERSIONS_Branch;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * A stored document: a file, or a structure of blocks, kept in a folder, with tags, author, version
 * branch and review profile.
 */
@Entity
@NamedQueries({ @NamedQuery(name = "content_Document.byTag", query = "SELECT DISTINCT d FROM CONTENT_Document d JOIN d.documentTags t WHERE t = :tag"),
		@NamedQuery(name = "content_Document.childrenOfFolder", query = "SELECT d FROM CONTENT_Document d WHERE d.parentFolder = :parentFolder ORDER BY d.objname") })
public class CONTENT_Document extends CONTENT_BaseObject implements ICONTENT_Document {

	private static final long serialVersionUID = 1L;

	// The many-to-one side of the folder tree. content_Document.childrenOfFolder matches on this
	// field and sorts by objname, so a document with null here is returned by no folder query.
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Folder parentFolder;

	// Lazy like the other single links, so the branch is read from the database only when first
	// used.
	@ManyToOne(fetch = FetchType.LAZY)
	private VERSIONS_Branch documentVersion;

	@ManyToOne(fetch = FetchType.LAZY)
	private AUDITING_RevisionProfile revisionProfile;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment author;

	/** The contract type whose parts write the text of the document. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTRACT_ContractType documentDynamicTemplate;

	// Initialised at declaration, so both lists are empty rather than null on a new document.
	// content_Document.byTag joins documentTags and uses DISTINCT, so a document listing the same
	// tag twice is returned once.
	@ManyToMany
	@JoinTable(name = "CONTENT_DocumentTMP_documentBlocks")
	private List<CONTENT_Block> documentBlocks = new ArrayList<>();

	@ManyToMany
	@JoinTable(name = "CONTENT_DocumentTMP_documentTags")
	private List<TAG_Tag> documentTags = new ArrayList<>();


	public CONTENT_Document() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_Document(boolean initDefaults) {
		super(initDefaults);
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
	public VERSIONS_Branch getDocumentVersion() {
		return documentVersion;
	}

	@Override
	public void setDocumentVersion(VERSIONS_Branch documentVersion) {
		this.documentVersion = documentVersion;
	}

	@Override
	public AUDITING_RevisionProfile getRevisionProfile() {
		return revisionProfile;
	}

	@Override
	public void setRevisionProfile(AUDITING_RevisionProfile revisionProfile) {
		this.revisionProfile = revisionProfile;
	}

	@Override
	public ORGANIZATION_Assignment getAuthor() {
		return author;
	}

	@Override
	public void setAuthor(ORGANIZATION_Assignment author) {
		this.author = author;
	}

	@Override
	public List<CONTENT_Block> getDocumentBlocks() {
		return documentBlocks;
	}

	@Override
	public void setDocumentBlocks(List<CONTENT_Block> documentBlocks) {
		this.documentBlocks = documentBlocks;
	}

	@Override
	public List<TAG_Tag> getDocumentTags() {
		return documentTags;
	}

	@Override
	public void setDocumentTags(List<TAG_Tag> documentTags) {
		this.documentTags = documentTags;
	}

	@Override
	public CONTRACT_ContractType getDocumentDynamicTemplate() {
		return documentDynamicTemplate;
	}

	@Override
	public void setDocumentDynamicTemplate(CONTRACT_ContractType documentDynamicTemplate) {
		this.documentDynamicTemplate = documentDynamicTemplate;
	}

	// A plain text column, separate from documentTags. Nothing in this class keeps the two in
	// step, so a change to one leaves the other as it was.
	private String tags;

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}

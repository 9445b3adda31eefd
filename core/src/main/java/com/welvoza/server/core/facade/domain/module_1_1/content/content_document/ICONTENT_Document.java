/*
 * Models a document on the file-backed content base. It adds the folder it sits in, its version
 * branch, revision profile, author, structured blocks, tags, and a contract type used as its
 * dynamic template.
 */
package com.welvoza.server.core.facade.domain.module_1_1.content.content_document;

import com.welvoza.server.core.domain.module_1_1.auditing.auditing_revisionprofile.AUDITING_RevisionProfile;
import com.welvoza.server.core.domain.module_1_1.content.content_block.CONTENT_Block;
import com.welvoza.server.core.domain.module_1_1.content.content_folder.CONTENT_Folder;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttype.CONTRACT_ContractType;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.versions.versions_branch.VERSIONS_Branch;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;

import java.util.List;

/**
 * A stored document.
 */
public interface ICONTENT_Document extends ICONTENT_BaseObject {

	CONTENT_Folder getParentFolder();

	void setParentFolder(CONTENT_Folder parentFolder);

	VERSIONS_Branch getDocumentVersion();

	void setDocumentVersion(VERSIONS_Branch documentVersion);

	AUDITING_RevisionProfile getRevisionProfile();

	void setRevisionProfile(AUDITING_RevisionProfile revisionProfile);

	ORGANIZATION_Assignment getAuthor();

	void setAuthor(ORGANIZATION_Assignment author);

	/**
	 * Each listed CONTENT_Block carries its own child blocks, so the full structure is a tree
	 * reached from this list.
	 */
	List<CONTENT_Block> getDocumentBlocks();

	void setDocumentBlocks(List<CONTENT_Block> documentBlocks);

	List<TAG_Tag> getDocumentTags();

	void setDocumentTags(List<TAG_Tag> documentTags);

	CONTRACT_ContractType getDocumentDynamicTemplate();

	void setDocumentDynamicTemplate(CONTRACT_ContractType documentDynamicTemplate);

	/**
	 * A plain string property separate from getDocumentTags, which holds TAG_Tag entities. This
	 * interface offers no way for setting one to set the other.
	 */
	String getTags();

	void setTags(String tags);
}

/*
 * JPA entity that joins two link types, a transfer profile and a content provider query used for a
 * duplicate check, with a direction enum and two free String fields. Every reference is a LAZY
 * @ManyToOne. Each *Id accessor returns the referenced entity's id or null, so callers can read
 * ids without a null test. The setters take concrete classes, so unlike the casting setters of
 * DTX_Link they cannot raise a ClassCastException at run time.
 */
package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQuery;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.link_linkdirection.LINK_LinkDirection;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_relationship.IDTX_Relationship;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_linktype.ILINK_LinkType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A relationship between two content provider contexts: the link types on either side, the transfer profile that carries data over and the template a new target object is made from.
 */
@Entity
public class DTX_Relationship extends BASE_Object implements IDTX_Relationship {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private LINK_LinkType linktype1;

	@ManyToOne(fetch = FetchType.LAZY)
	private LINK_LinkType linktype2;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_TransferProfile linkdatatransferprofile;

	private String linktarget2createnew;

	public DTX_Relationship() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_Relationship(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public LINK_LinkType getLinktype1() {
		return linktype1;
	}

	@Override
	public void setLinktype1(LINK_LinkType linktype1) {
		this.linktype1 = linktype1;
	}

	@Override
	public String getLinktype1Id() {
		return linktype1 != null ? linktype1.getId() : null;
	}

	@Override
	public LINK_LinkType getLinktype2() {
		return linktype2;
	}

	@Override
	public void setLinktype2(LINK_LinkType linktype2) {
		this.linktype2 = linktype2;
	}

	@Override
	public String getLinktype2Id() {
		return linktype2 != null ? linktype2.getId() : null;
	}

	@Override
	public DTX_TransferProfile getLinkdatatransferprofile() {
		return linkdatatransferprofile;
	}

	@Override
	public void setLinkdatatransferprofile(DTX_TransferProfile linkdatatransferprofile) {
		this.linkdatatransferprofile = linkdatatransferprofile;
	}

	@Override
	public String getLinkdatatransferprofileId() {
		return linkdatatransferprofile != null ? linkdatatransferprofile.getId() : null;
	}

	@Override
	public String getLinktarget2createnew() {
		return linktarget2createnew;
	}

	@Override
	public void setLinktarget2createnew(String linktarget2createnew) {
		this.linktarget2createnew = linktarget2createnew;
	}

	/**
	 * Saved by constant name: renaming a LINK_LinkDirection constant breaks rows already stored,
	 * while adding or reordering constants does not.
	 */
	@Enumerated(EnumType.STRING)
	private LINK_LinkDirection linkdirection;

	public LINK_LinkDirection getLinkdirection() {
		return linkdirection;
	}

	public void setLinkdirection(LINK_LinkDirection linkdirection) {
		this.linkdirection = linkdirection;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderQuery linktarget2createduplcheck;

	public DTX_ContentProviderQuery getLinktarget2createduplcheck() {
		return linktarget2createduplcheck;
	}

	public void setLinktarget2createduplcheck(DTX_ContentProviderQuery linktarget2createduplcheck) {
		this.linktarget2createduplcheck = linktarget2createduplcheck;
	}

	private String linktarget1;

	public String getLinktarget1() {
		return linktarget1;
	}

	public void setLinktarget1(String linktarget1) {
		this.linktarget1 = linktarget1;
	}
}

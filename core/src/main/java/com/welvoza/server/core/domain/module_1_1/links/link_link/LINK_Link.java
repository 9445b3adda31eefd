/*
 * Persists a link between two objects of any class, storing each side's id and class name as plain
 * strings. No foreign key ties these values to the linked rows. The link type is held both as a
 * lazy reference and as a copied key string, and setLinkType refreshes the copy. The four
 * targetLink fields are transient: they are never written or loaded and hold values only after
 * code sets them on the instance in memory.
 */
package com.welvoza.server.core.domain.module_1_1.links.link_link;

import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_link.ILINK_Link;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * A link between two objects, held as the pair objId1/objId2 with their class names. The
 * linkTypeFullReference follows the link type's external key; the targetLink fields are not stored
 * and are filled when links are read for one side.
 */
@Entity
public class LINK_Link extends BASE_Object implements ILINK_Link {

	private static final long serialVersionUID = 1L;

	/**
	 * A plain string id, not a mapped relation, so the value stays in place whatever happens to
	 * the object it names. The class name fields tell which entity type each id belongs to.
	 */
	private String objId1;

	private String objId2;

	private String objId1ClassName;

	private String objId2ClassName;

	@ManyToOne(fetch = FetchType.LAZY)
	private LINK_LinkType linkType;

	/**
	 * A copy of the link type's external key. Reading it does not load the lazy linkType.
	 */
	private String linkTypeFullReference;

	/**
	 * Up to 2000 characters each, by column length. This class does not parse the contents.
	 */
	@Column(length = 2000)
	private String forContexts;

	@Column(length = 2000)
	private String forContextDetails;

	/**
	 * Not persisted: the value is lost on reload and cannot be queried as a column.
	 */
	@Transient
	private String targetLinkObjId;

	@Transient
	private String targetLinkName;

	@Transient
	private String targetLinkClassName;

	@Transient
	private String targetLinkClassShortName;

	public LINK_Link() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public LINK_Link(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getObjId1() {
		return objId1;
	}

	@Override
	public void setObjId1(String objId1) {
		this.objId1 = objId1;
	}

	@Override
	public String getObjId2() {
		return objId2;
	}

	@Override
	public void setObjId2(String objId2) {
		this.objId2 = objId2;
	}

	@Override
	public String getObjId1ClassName() {
		return objId1ClassName;
	}

	@Override
	public void setObjId1ClassName(String objId1ClassName) {
		this.objId1ClassName = objId1ClassName;
	}

	@Override
	public String getObjId2ClassName() {
		return objId2ClassName;
	}

	@Override
	public void setObjId2ClassName(String objId2ClassName) {
		this.objId2ClassName = objId2ClassName;
	}

	@Override
	public LINK_LinkType getLinkType() {
		return linkType;
	}

	@Override
	public void setLinkType(LINK_LinkType linkType) {
		this.linkType = linkType;
		// Null clears only linkType. The earlier linkTypeFullReference stays, so setting type A
		// and then null leaves A's key in place.
		if (linkType != null) {
			// The key is copied when the type is set. If the type's key changes later, this field
			// keeps the old value until setLinkType or setLinkTypeFullReference is called again.
			this.linkTypeFullReference = linkType.getObjexternalkey();
		}
	}

	@Override
	public String getLinkTypeFullReference() {
		return linkTypeFullReference;
	}

	@Override
	public void setLinkTypeFullReference(String linkTypeFullReference) {
		// Overwrites the copy directly without checking it against linkType, so calling this after
		// setLinkType can leave the two holding different keys.
		this.linkTypeFullReference = linkTypeFullReference;
	}

	@Override
	public String getForContexts() {
		return forContexts;
	}

	@Override
	public void setForContexts(String forContexts) {
		this.forContexts = forContexts;
	}

	@Override
	public String getForContextDetails() {
		return forContextDetails;
	}

	@Override
	public void setForContextDetails(String forContextDetails) {
		this.forContextDetails = forContextDetails;
	}

	@Override
	public String getTargetLinkObjId() {
		return targetLinkObjId;
	}

	@Override
	public void setTargetLinkObjId(String targetLinkObjId) {
		this.targetLinkObjId = targetLinkObjId;
	}

	@Override
	public String getTargetLinkName() {
		return targetLinkName;
	}

	@Override
	public void setTargetLinkName(String targetLinkName) {
		this.targetLinkName = targetLinkName;
	}

	@Override
	public String getTargetLinkClassName() {
		return targetLinkClassName;
	}

	@Override
	public void setTargetLinkClassName(String targetLinkClassName) {
		this.targetLinkClassName = targetLinkClassName;
	}

	@Override
	public String getTargetLinkClassShortName() {
		return targetLinkClassShortName;
	}

	@Override
	public void setTargetLinkClassShortName(String targetLinkClassShortName) {
		this.targetLinkClassShortName = targetLinkClassShortName;
	}
}

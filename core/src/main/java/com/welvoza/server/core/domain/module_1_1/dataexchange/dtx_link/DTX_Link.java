/*
 * JPA entity that pairs two objects and records the DTX_Relationship that made the pair. Each side
 * is named by a context reference and a String object key, plus optional identifier, URL, label,
 * link type and context identifier values. The named query dtx_Link.linksForObject matches the
 * given id against either obj1object or obj2object, so a link is found from both ends.
 * dtx_Link.allLinksForContexts binds context1 only to obj1context and context2 only to
 * obj2context. Swapping the two parameters therefore returns the links stored the other way round,
 * not the same set.
 */
package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link;

import com.welvoza.server.core.facade.domain.module_1_1.links.link_linktype.ILINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship.DTX_Relationship;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_link.IDTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_relationship.IDTX_Relationship;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A link between an object of one content provider context and an object of another, made by a relationship.
 */
@Entity
@NamedQuery(name = "dtx_Link.linksForObject", query = "SELECT l FROM DTX_Link l WHERE l.obj1object = :objId OR l.obj2object = :objId")
@NamedQuery(name = "dtx_Link.allLinksForContexts", query = "SELECT l FROM DTX_Link l WHERE l.obj1context = :context1 AND l.obj2context = :context2")
public class DTX_Link extends BASE_Object implements IDTX_Link {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderContext obj1context;

	/**
	 * Compared by value with :objId in dtx_Link.linksForObject, so it must hold the same form of
	 * key that callers pass there.
	 */
	private String obj1object;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderContext obj2context;

	private String obj2object;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_Relationship relationship;

	public DTX_Link() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_Link(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DTX_ContentProviderContext getObj1context() {
		return obj1context;
	}

	@Override
	public void setObj1context(DTX_ContentProviderContext obj1context) {
		this.obj1context = obj1context;
	}

	/**
	 * Null-safe: yields null instead of throwing when no context is set. For example, a link with
	 * obj1context set but obj2context null gives an id from getObj1contextId and null from
	 * getObj2contextId.
	 */
	@Override
	public String getObj1contextId() {
		return obj1context != null ? obj1context.getId() : null;
	}

	@Override
	public String getObj1object() {
		return obj1object;
	}

	@Override
	public void setObj1object(String obj1object) {
		this.obj1object = obj1object;
	}

	@Override
	public DTX_ContentProviderContext getObj2context() {
		return obj2context;
	}

	@Override
	public void setObj2context(DTX_ContentProviderContext obj2context) {
		this.obj2context = obj2context;
	}

	@Override
	public String getObj2contextId() {
		return obj2context != null ? obj2context.getId() : null;
	}

	@Override
	public String getObj2object() {
		return obj2object;
	}

	@Override
	public void setObj2object(String obj2object) {
		this.obj2object = obj2object;
	}

	@Override
	public DTX_Relationship getRelationship() {
		return relationship;
	}

	@Override
	public void setRelationship(DTX_Relationship relationship) {
		this.relationship = relationship;
	}

	@Override
	public String getRelationshipId() {
		return relationship != null ? relationship.getId() : null;
	}

	private String obj1identifier;

	public String getObj1identifier() {
		return obj1identifier;
	}

	public void setObj1identifier(String obj1identifier) {
		this.obj1identifier = obj1identifier;
	}

	private String obj2identifier;

	public String getObj2identifier() {
		return obj2identifier;
	}

	public void setObj2identifier(String obj2identifier) {
		this.obj2identifier = obj2identifier;
	}

	private String obj1absoluteurl;

	public String getObj1absoluteurl() {
		return obj1absoluteurl;
	}

	public void setObj1absoluteurl(String obj1absoluteurl) {
		this.obj1absoluteurl = obj1absoluteurl;
	}

	private String obj2absoluteurl;

	public String getObj2absoluteurl() {
		return obj2absoluteurl;
	}

	public void setObj2absoluteurl(String obj2absoluteurl) {
		this.obj2absoluteurl = obj2absoluteurl;
	}

	private String obj1linklabel;

	public String getObj1linklabel() {
		return obj1linklabel;
	}

	public void setObj1linklabel(String obj1linklabel) {
		this.obj1linklabel = obj1linklabel;
	}

	private String obj2linklabel;

	public String getObj2linklabel() {
		return obj2linklabel;
	}

	public void setObj2linklabel(String obj2linklabel) {
		this.obj2linklabel = obj2linklabel;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private LINK_LinkType obj1linktype;

	public LINK_LinkType getObj1linktype() {
		return obj1linktype;
	}

	/**
	 * Casts to LINK_LinkType: another ILINK_LinkType implementation throws ClassCastException, and
	 * null clears the field.
	 */
	public void setObj1linktype(ILINK_LinkType obj1linktype) {
		this.obj1linktype = (LINK_LinkType) obj1linktype;
	}

	private String obj1contextidentifier;

	public String getObj1contextidentifier() {
		return obj1contextidentifier;
	}

	public void setObj1contextidentifier(String obj1contextidentifier) {
		this.obj1contextidentifier = obj1contextidentifier;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private LINK_LinkType obj2linktype;

	public LINK_LinkType getObj2linktype() {
		return obj2linktype;
	}

	/**
	 * Same cast rule as setObj1linktype.
	 */
	public void setObj2linktype(ILINK_LinkType obj2linktype) {
		this.obj2linktype = (LINK_LinkType) obj2linktype;
	}

	private String obj2contextidentifier;

	public String getObj2contextidentifier() {
		return obj2contextidentifier;
	}

	public void setObj2contextidentifier(String obj2contextidentifier) {
		this.obj2contextidentifier = obj2contextidentifier;
	}

	private String obj1name;

	public String getObj1name() {
		return obj1name;
	}

	public void setObj1name(String obj1name) {
		this.obj1name = obj1name;
	}
}

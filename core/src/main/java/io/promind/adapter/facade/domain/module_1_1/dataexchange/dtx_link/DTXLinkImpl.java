/*
 * Holds a link between two outside objects as a serializable bean, with fields for each end
 * numbered 1 and 2: identifier, absolute address and context identifier. End 2 also carries its
 * item type name and a link label, while the link type is held once, for end 1. Values are stored
 * as given; nothing checks that both ends are filled.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link;

import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/**
 * The plain data of a link between two objects of outside tools.
 */
public class DTXLinkImpl extends BASEObjectImpl implements IDTXLink {

	private static final long serialVersionUID = 1L;

	private String obj2identifier;
	private String obj2ItemTypeName;
	private String obj1identifier;
	/**
	 * Addresses are plain strings; no URL parsing or validation happens here.
	 */
	private String obj1absoluteurl;
	private String obj2absoluteurl;
	private String obj1contextidentifier;
	private String obj2contextidentifier;
	/**
	 * Holds the link type object itself rather than an ObjectRef, as other classes here use for
	 * related objects.
	 */
	private ILINKLinkType obj1linktype;

	public String getObj2identifier() {
		return obj2identifier;
	}

	public void setObj2identifier(String obj2identifier) {
		this.obj2identifier = obj2identifier;
	}

	public String getObj2ItemTypeName() {
		return obj2ItemTypeName;
	}

	public void setObj2ItemTypeName(String obj2ItemTypeName) {
		this.obj2ItemTypeName = obj2ItemTypeName;
	}

	public String getObj1identifier() {
		return obj1identifier;
	}

	public void setObj1identifier(String obj1identifier) {
		this.obj1identifier = obj1identifier;
	}

	public String getObj1absoluteurl() {
		return obj1absoluteurl;
	}

	public void setObj1absoluteurl(String obj1absoluteurl) {
		this.obj1absoluteurl = obj1absoluteurl;
	}

	public String getObj2absoluteurl() {
		return obj2absoluteurl;
	}

	public void setObj2absoluteurl(String obj2absoluteurl) {
		this.obj2absoluteurl = obj2absoluteurl;
	}

	public String getObj1contextidentifier() {
		return obj1contextidentifier;
	}

	public void setObj1contextidentifier(String obj1contextidentifier) {
		this.obj1contextidentifier = obj1contextidentifier;
	}

	public String getObj2contextidentifier() {
		return obj2contextidentifier;
	}

	public void setObj2contextidentifier(String obj2contextidentifier) {
		this.obj2contextidentifier = obj2contextidentifier;
	}

	public ILINKLinkType getObj1linktype() {
		return obj1linktype;
	}

	public void setObj1linktype(ILINKLinkType obj1linktype) {
		this.obj1linktype = obj1linktype;
	}

	/**
	 * The label belongs to end 2 alone; end 1 has no label field in this class.
	 */
	private String obj2linklabel;

	public String getObj2linklabel() {
		return obj2linklabel;
	}

	public void setObj2linklabel(String obj2linklabel) {
		this.obj2linklabel = obj2linklabel;
	}
}

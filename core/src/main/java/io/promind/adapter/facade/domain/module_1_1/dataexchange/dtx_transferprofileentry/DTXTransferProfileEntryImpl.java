/*
 * Holds one entry of a transfer profile: its owning profile, sort order, transfer type, a
 * match-by-text fallback flag, a field reference plus an expression and its services for each
 * side, and a list of value assignment references. Every value is a plain field with a getter and
 * setter, except the assignment list, which grows only through an add method. The two-argument
 * constructor fills the inherited context code and record id, and the no-argument constructor
 * leaves them unset.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTXTransferProfile;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTXTransferType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain data of: an entry of a transfer profile as a client or setup script gives it: which field takes which value.
 */
public class DTXTransferProfileEntryImpl extends BASEObjectMLImpl implements IDTXTransferProfileEntry {

	private static final long serialVersionUID = 1L;

	public DTXTransferProfileEntryImpl() {
	}

	/**
	 * @param contextKey the external key of the context the object belongs to
	 * @param recordId its record id in that context
	 */
	public DTXTransferProfileEntryImpl(String contextKey, String recordId) {
		// Both calls go through the inherited setters, so any logic in those setters also runs
		// here.
		setObjexternalcontextcode(contextKey);
		setObjexternalcontentproviderrecordid(recordId);
	}

	/**
	 * Held as the full profile object, unlike the side fields, which are ObjectRefs.
	 */
	private IDTXTransferProfile transferProfile;

	public IDTXTransferProfile getTransferProfile() {
		return transferProfile;
	}

	public void setTransferProfile(IDTXTransferProfile transferProfile) {
		this.transferProfile = transferProfile;
	}

	/**
	 * An Integer wrapper, so it may be null. Nothing here sorts entries by it.
	 */
	private Integer entrySortOrder;

	public Integer getEntrySortOrder() {
		return entrySortOrder;
	}

	public void setEntrySortOrder(Integer entrySortOrder) {
		this.entrySortOrder = entrySortOrder;
	}

	/**
	 * Nothing here ties the chosen type to which of the ref and expression fields below are
	 * filled; all six are set independently.
	 */
	private DTXTransferType transfertype;

	public DTXTransferType getTransfertype() {
		return transfertype;
	}

	public void setTransfertype(DTXTransferType transfertype) {
		this.transfertype = transfertype;
	}

	/**
	 * A three-state Boolean: null, true or false.
	 */
	private Boolean transferfallbackmatchbytext;

	public Boolean getTransferfallbackmatchbytext() {
		return transferfallbackmatchbytext;
	}

	public void setTransferfallbackmatchbytext(Boolean transferfallbackmatchbytext) {
		this.transferfallbackmatchbytext = transferfallbackmatchbytext;
	}

	private ObjectRef syncfield1Ref;

	public ObjectRef getSyncfield1Ref() {
		return syncfield1Ref;
	}

	public void setSyncfield1Ref(ObjectRef syncfield1Ref) {
		this.syncfield1Ref = syncfield1Ref;
	}

	/**
	 * Stored unparsed; nothing here checks it against syncfield1Ref.
	 */
	private String syncfield1Expr;

	public String getSyncfield1Expr() {
		return syncfield1Expr;
	}

	public void setSyncfield1Expr(String syncfield1Expr) {
		this.syncfield1Expr = syncfield1Expr;
	}

	/**
	 * A String kept next to the side 1 expression; nothing here reads or splits it.
	 */
	private String syncfield1ExprIncludeServices;

	public String getSyncfield1ExprIncludeServices() {
		return syncfield1ExprIncludeServices;
	}

	public void setSyncfield1ExprIncludeServices(String syncfield1ExprIncludeServices) {
		this.syncfield1ExprIncludeServices = syncfield1ExprIncludeServices;
	}

	private ObjectRef syncfield2Ref;

	public ObjectRef getSyncfield2Ref() {
		return syncfield2Ref;
	}

	public void setSyncfield2Ref(ObjectRef syncfield2Ref) {
		this.syncfield2Ref = syncfield2Ref;
	}

	private String syncfield2Expr;

	public String getSyncfield2Expr() {
		return syncfield2Expr;
	}

	public void setSyncfield2Expr(String syncfield2Expr) {
		this.syncfield2Expr = syncfield2Expr;
	}

	private String syncfield2ExprIncludeServices;

	public String getSyncfield2ExprIncludeServices() {
		return syncfield2ExprIncludeServices;
	}

	public void setSyncfield2ExprIncludeServices(String syncfield2ExprIncludeServices) {
		this.syncfield2ExprIncludeServices = syncfield2ExprIncludeServices;
	}

	/**
	 * Initialised at construction, so the getter returns a list, not null, on a new instance.
	 */
	private List<ObjectRef> transfervalueassignmentByRef = new ArrayList<>();

	/**
	 * Returns the live list, not a copy, so a caller can also add to or remove from it directly.
	 */
	public List<ObjectRef> getTransfervalueassignmentByRef() {
		return transfervalueassignmentByRef;
	}

	/**
	 * Appends with no duplicate check: adding the same reference twice stores it twice, and a null
	 * reference is stored as well.
	 */
	public void addTransfervalueassignmentByRef(ObjectRef entry) {
		transfervalueassignmentByRef.add(entry);
	}
}

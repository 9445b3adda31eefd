/*
 * Declares the accessors of a transfer profile entry, pairing a field reference, an expression and
 * its services string for side 1 and for side 2. A transfer type, a sort order and a fallback flag
 * set how the entry applies. Its value assignments can only be read as a list and appended to one
 * at a time, since no setter is declared for them.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTXTransferProfile;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTXTransferType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.List;

/**
 * An entry of a transfer profile as a client or setup script gives it: which field takes which value.
 */
public interface IDTXTransferProfileEntry extends IBASEObjectML {

	/**
	 * The owning profile, typed as the full interface rather than an ObjectRef.
	 */
	IDTXTransferProfile getTransferProfile();

	void setTransferProfile(IDTXTransferProfile transferProfile);

	/**
	 * Integer, so implementations may return null when no order is set.
	 */
	Integer getEntrySortOrder();

	void setEntrySortOrder(Integer entrySortOrder);

	/**
	 * One of the four DTXTransferType values, or null.
	 */
	DTXTransferType getTransfertype();

	void setTransfertype(DTXTransferType transfertype);

	Boolean getTransferfallbackmatchbytext();

	void setTransferfallbackmatchbytext(Boolean transferfallbackmatchbytext);

	/**
	 * Side 1 of the entry. Its accessors mirror the side 2 set below, one for one.
	 */
	ObjectRef getSyncfield1Ref();

	void setSyncfield1Ref(ObjectRef syncfield1Ref);

	String getSyncfield1Expr();

	void setSyncfield1Expr(String syncfield1Expr);

	String getSyncfield1ExprIncludeServices();

	void setSyncfield1ExprIncludeServices(String syncfield1ExprIncludeServices);

	ObjectRef getSyncfield2Ref();

	void setSyncfield2Ref(ObjectRef syncfield2Ref);

	String getSyncfield2Expr();

	void setSyncfield2Expr(String syncfield2Expr);

	String getSyncfield2ExprIncludeServices();

	void setSyncfield2ExprIncludeServices(String syncfield2ExprIncludeServices);

	/**
	 * No setter exists, so the list is replaced only through whatever the implementation allows.
	 */
	List<ObjectRef> getTransfervalueassignmentByRef();

	/**
	 * Appends one reference to the list that the getter returns.
	 */
	void addTransfervalueassignmentByRef(ObjectRef entry);
}

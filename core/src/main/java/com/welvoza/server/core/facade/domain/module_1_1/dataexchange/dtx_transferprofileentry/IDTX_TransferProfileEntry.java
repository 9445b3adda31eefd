/*
 * Describes one field transfer within a profile: the profile it belongs to, the sync field on each
 * side, the transfer type, a sort order, skip conditions, value assignments and expressions for
 * either side. Each reference to a stored object has a setter for the stored class, a default
 * setter that casts its facade, and an id getter.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.DTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import java.util.List;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_syntax.BASE_Syntax;

/**
 * One entry of a transfer profile: which sync field of context1 goes to which of context2, and how.
 */
public interface IDTX_TransferProfileEntry extends IBASE_Object {

	DTX_TransferProfile getTransferProfile();

	void setTransferProfile(DTX_TransferProfile transferProfile);

	/** Sets it given by its facade (a stored DTX_TransferProfile). */
	default void setTransferProfile(IDTX_TransferProfile transferProfile) {
		// A facade whose class is not DTX_TransferProfile makes this cast throw
		// ClassCastException; null passes the cast and is handed on as null.
		setTransferProfile((DTX_TransferProfile) transferProfile);
	}

	String getTransferProfileId();

	DTX_SyncField getSyncfield1();

	void setSyncfield1(DTX_SyncField syncfield1);

	/** Sets it given by its facade (a stored DTX_SyncField). */
	default void setSyncfield1(IDTX_SyncField syncfield1) {
		// Same cast rule as for the profile: a facade that is not a DTX_SyncField fails with
		// ClassCastException, and null is handed on.
		setSyncfield1((DTX_SyncField) syncfield1);
	}

	String getSyncfield1Id();

	DTX_SyncField getSyncfield2();

	void setSyncfield2(DTX_SyncField syncfield2);

	/** Sets it given by its facade (a stored DTX_SyncField). */
	default void setSyncfield2(IDTX_SyncField syncfield2) {
		setSyncfield2((DTX_SyncField) syncfield2);
	}

	String getSyncfield2Id();

	/**
	 * F1_TAKES_F2 and F2_TAKES_F1 move a value between the two sync fields, F1_TAKES_EXPR and
	 * F2_TAKES_EXPR take an expression's value instead, and NONE is a further choice.
	 */
	DTX_TransferType getTransfertype();

	void setTransfertype(DTX_TransferType transfertype);

	Boolean getTransferfallbackmatchbytext();

	void setTransferfallbackmatchbytext(Boolean transferfallbackmatchbytext);

	/**
	 * Stored assignment entries; unlike the profile's own entry list these are not facades.
	 */
	List<DTX_TransferValueAssignmentEntry> getTransfervalueassignment();

	void setTransfervalueassignment(List<DTX_TransferValueAssignmentEntry> transfervalueassignment);

	/**
	 * A boxed Integer, so the sort order can be null as well as any int value.
	 */
	Integer getEntrySortOrder();

	void setEntrySortOrder(Integer entrySortOrder);

	String getSkipif();

	void setSkipif(String skipif);

	String getTransferactionifnomatchfound();

	void setTransferactionifnomatchfound(String transferactionifnomatchfound);

	String getTransferskipifcurrentvalueexpr();

	void setTransferskipifcurrentvalueexpr(String transferskipifcurrentvalueexpr);

	/**
	 * Boolean flags here are boxed, so each may be null besides true and false.
	 */
	Boolean getTransferdonotoverrwrite();

	void setTransferdonotoverrwrite(Boolean transferdonotoverrwrite);

	Boolean getTransferignoreifsourceempty();

	void setTransferignoreifsourceempty(Boolean transferignoreifsourceempty);

	BASE_Syntax getSyncfield2TargetSyntax();

	void setSyncfield2TargetSyntax(BASE_Syntax syncfield2TargetSyntax);

	/**
	 * Each side's expression has an IncludeServices string beside it, and the skip condition and
	 * both expressions each have an EvalResult string, all kept as plain text.
	 */
	String getSyncfield1Expr();

	void setSyncfield1Expr(String syncfield1Expr);

	String getSyncfield1ExprIncludeServices();

	void setSyncfield1ExprIncludeServices(String syncfield1ExprIncludeServices);

	String getSyncfield2Expr();

	void setSyncfield2Expr(String syncfield2Expr);

	String getSyncfield2ExprIncludeServices();

	void setSyncfield2ExprIncludeServices(String syncfield2ExprIncludeServices);

	String getSkipifEvalResult();

	void setSkipifEvalResult(String skipifEvalResult);

	String getSyncfield1ExprEvalResult();

	void setSyncfield1ExprEvalResult(String syncfield1ExprEvalResult);

	String getSyncfield2ExprEvalResult();

	void setSyncfield2ExprEvalResult(String syncfield2ExprEvalResult);
}

/*
 * JPA entity for one entry of a DTX_TransferProfile. It holds lazy references to the profile and
 * to two DTX_SyncField objects, a transfer type and a target syntax stored as enum names, and a
 * many-to-many list of DTX_TransferValueAssignmentEntry. It also holds a sort order, boxed flags
 * and several large-object expression strings. Accessors read and write fields directly with no
 * checks or defaults, so the rules for combining values rest with callers. The three *EvalResult
 * fields are @Transient and exist only on the loaded object.
 */
package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.DTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Lob;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_syntax.BASE_Syntax;
import javax.persistence.Transient;

/**
 * One entry of a transfer profile: which sync field of context1 goes to which sync field of context2, in which direction, with its value assignments.
 */
@Entity
public class DTX_TransferProfileEntry extends BASE_Object implements IDTX_TransferProfileEntry {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_TransferProfile transferProfile;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_SyncField syncfield1;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_SyncField syncfield2;

	/**
	 * Stored by name: renaming a DTX_TransferType constant breaks saved rows, reordering does not.
	 */
	@Enumerated(EnumType.STRING)
	private DTX_TransferType transfertype;

	/**
	 * Boxed, so null is a third state besides true and false; unboxing null throws
	 * NullPointerException.
	 */
	private Boolean transferfallbackmatchbytext;

	/**
	 * No initializer, so the list is null on a new instance until it is set or loaded; callers
	 * must check before iterating.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<DTX_TransferValueAssignmentEntry> transfervalueassignment;

	/**
	 * Boxed Integer that may be null; any sort on it must place nulls explicitly, since comparing
	 * or unboxing null throws.
	 */
	private Integer entrySortOrder;

	public DTX_TransferProfileEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_TransferProfileEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DTX_TransferProfile getTransferProfile() {
		return transferProfile;
	}

	@Override
	public void setTransferProfile(DTX_TransferProfile transferProfile) {
		this.transferProfile = transferProfile;
	}

	/**
	 * Returns the profile's id, or null when no profile is set; getSyncfield1Id and
	 * getSyncfield2Id work the same way.
	 */
	@Override
	public String getTransferProfileId() {
		return transferProfile != null ? transferProfile.getId() : null;
	}

	@Override
	public DTX_SyncField getSyncfield1() {
		return syncfield1;
	}

	@Override
	public void setSyncfield1(DTX_SyncField syncfield1) {
		this.syncfield1 = syncfield1;
	}

	@Override
	public String getSyncfield1Id() {
		return syncfield1 != null ? syncfield1.getId() : null;
	}

	@Override
	public DTX_SyncField getSyncfield2() {
		return syncfield2;
	}

	@Override
	public void setSyncfield2(DTX_SyncField syncfield2) {
		this.syncfield2 = syncfield2;
	}

	@Override
	public String getSyncfield2Id() {
		return syncfield2 != null ? syncfield2.getId() : null;
	}

	@Override
	public DTX_TransferType getTransfertype() {
		return transfertype;
	}

	@Override
	public void setTransfertype(DTX_TransferType transfertype) {
		this.transfertype = transfertype;
	}

	@Override
	public Boolean getTransferfallbackmatchbytext() {
		return transferfallbackmatchbytext;
	}

	@Override
	public void setTransferfallbackmatchbytext(Boolean transferfallbackmatchbytext) {
		this.transferfallbackmatchbytext = transferfallbackmatchbytext;
	}

	@Override
	public List<DTX_TransferValueAssignmentEntry> getTransfervalueassignment() {
		return transfervalueassignment;
	}

	/**
	 * Stores the given list reference as is, so the caller and this entity share one list.
	 */
	@Override
	public void setTransfervalueassignment(List<DTX_TransferValueAssignmentEntry> transfervalueassignment) {
		this.transfervalueassignment = transfervalueassignment;
	}

	@Override
	public Integer getEntrySortOrder() {
		return entrySortOrder;
	}

	@Override
	public void setEntrySortOrder(Integer entrySortOrder) {
		this.entrySortOrder = entrySortOrder;
	}

	@Lob
	private String skipif;

	public String getSkipif() {
		return skipif;
	}

	public void setSkipif(String skipif) {
		this.skipif = skipif;
	}

	@Lob
	private String transferactionifnomatchfound;

	public String getTransferactionifnomatchfound() {
		return transferactionifnomatchfound;
	}

	public void setTransferactionifnomatchfound(String transferactionifnomatchfound) {
		this.transferactionifnomatchfound = transferactionifnomatchfound;
	}

	@Lob
	private String transferskipifcurrentvalueexpr;

	public String getTransferskipifcurrentvalueexpr() {
		return transferskipifcurrentvalueexpr;
	}

	public void setTransferskipifcurrentvalueexpr(String transferskipifcurrentvalueexpr) {
		this.transferskipifcurrentvalueexpr = transferskipifcurrentvalueexpr;
	}

	/**
	 * One of several boxed flags here; null, false and true all reach callers as they are.
	 */
	private Boolean transferdonotoverrwrite;

	public Boolean getTransferdonotoverrwrite() {
		return transferdonotoverrwrite;
	}

	public void setTransferdonotoverrwrite(Boolean transferdonotoverrwrite) {
		this.transferdonotoverrwrite = transferdonotoverrwrite;
	}

	private Boolean transferignoreifsourceempty;

	public Boolean getTransferignoreifsourceempty() {
		return transferignoreifsourceempty;
	}

	public void setTransferignoreifsourceempty(Boolean transferignoreifsourceempty) {
		this.transferignoreifsourceempty = transferignoreifsourceempty;
	}

	/**
	 * Saved by BASE_Syntax constant name; renaming a constant breaks stored rows.
	 */
	@Enumerated(EnumType.STRING)
	private BASE_Syntax syncfield2TargetSyntax;

	public BASE_Syntax getSyncfield2TargetSyntax() {
		return syncfield2TargetSyntax;
	}

	public void setSyncfield2TargetSyntax(BASE_Syntax syncfield2TargetSyntax) {
		this.syncfield2TargetSyntax = syncfield2TargetSyntax;
	}

	@Lob
	private String syncfield1Expr;

	public String getSyncfield1Expr() {
		return syncfield1Expr;
	}

	public void setSyncfield1Expr(String syncfield1Expr) {
		this.syncfield1Expr = syncfield1Expr;
	}

	private String syncfield1ExprIncludeServices;

	public String getSyncfield1ExprIncludeServices() {
		return syncfield1ExprIncludeServices;
	}

	public void setSyncfield1ExprIncludeServices(String syncfield1ExprIncludeServices) {
		this.syncfield1ExprIncludeServices = syncfield1ExprIncludeServices;
	}

	@Lob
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
	 * Not persisted: whatever is set here is lost when the entity is reloaded and is not saved by
	 * a merge.
	 */
	@Transient
	private String skipifEvalResult;

	public String getSkipifEvalResult() {
		return skipifEvalResult;
	}

	public void setSkipifEvalResult(String skipifEvalResult) {
		this.skipifEvalResult = skipifEvalResult;
	}

	@Transient
	private String syncfield1ExprEvalResult;

	public String getSyncfield1ExprEvalResult() {
		return syncfield1ExprEvalResult;
	}

	public void setSyncfield1ExprEvalResult(String syncfield1ExprEvalResult) {
		this.syncfield1ExprEvalResult = syncfield1ExprEvalResult;
	}

	@Transient
	private String syncfield2ExprEvalResult;

	public String getSyncfield2ExprEvalResult() {
		return syncfield2ExprEvalResult;
	}

	public void setSyncfield2ExprEvalResult(String syncfield2ExprEvalResult) {
		this.syncfield2ExprEvalResult = syncfield2ExprEvalResult;
	}
}

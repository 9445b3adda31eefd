/*
 * Persistent JPA entity for one stored query of a content provider context and its settings. The
 * query text and a stored response are large objects. It holds lazily loaded references to a
 * DTX_ContentProviderContext and a DTX_SyncFieldGroup, plus nullable boxed numbers, flags, a date
 * and a log level. Each accessor reads or writes its field directly with no checks, so any rule
 * about which values go together rests with the callers. The two reference setters accept facade
 * interfaces but store the concrete entity type.
 */
package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentproviderquery;

import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import java.util.Date;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Lob;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTX_ContentProviderQuery;

import javax.persistence.Entity;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup.IDTX_SyncFieldGroup;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;

/**
 * A query against the outside tool of a data exchange context, with the sync field group its results are read with.
 */
@Entity
public class DTX_ContentProviderQuery extends BASE_Object implements IDTX_ContentProviderQuery {

	/**
	 * Java serialization compares this value when reading an instance back; it stays 1L across
	 * edits unless the serialized form is meant to become incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * JPA needs a no-argument constructor to build instances when it loads rows.
	 */
	public DTX_ContentProviderQuery() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_ContentProviderQuery(boolean initDefaults) {
		super(initDefaults);
	}

	@Lob
	private String dxquery;

	public String getDxquery() {
		return dxquery;
	}

	public void setDxquery(String dxquery) {
		this.dxquery = dxquery;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderContext dxexternalcontext;

	public DTX_ContentProviderContext getDxexternalcontext() {
		return dxexternalcontext;
	}

	/**
	 * Casts to the concrete entity: any other IDTX_ContentProviderContext implementation throws
	 * ClassCastException, while null is stored as null and clears the reference.
	 */
	public void setDxexternalcontext(IDTX_ContentProviderContext dxexternalcontext) {
		this.dxexternalcontext = (DTX_ContentProviderContext) dxexternalcontext;
	}

	private Date dxlastsuccess;

	public Date getDxlastsuccess() {
		return dxlastsuccess;
	}

	public void setDxlastsuccess(Date dxlastsuccess) {
		this.dxlastsuccess = dxlastsuccess;
	}

	/**
	 * Boxed Integer, so null stays distinct from 0; a caller that unboxes an unset value gets a
	 * NullPointerException.
	 */
	private Integer dxqueryimportfirst;

	public Integer getDxqueryimportfirst() {
		return dxqueryimportfirst;
	}

	public void setDxqueryimportfirst(Integer dxqueryimportfirst) {
		this.dxqueryimportfirst = dxqueryimportfirst;
	}

	private Integer dxqueryimportsize;

	public Integer getDxqueryimportsize() {
		return dxqueryimportsize;
	}

	public void setDxqueryimportsize(Integer dxqueryimportsize) {
		this.dxqueryimportsize = dxqueryimportsize;
	}

	/**
	 * Stored by constant name, not ordinal, so reordering AUDITLOG_LogLevel is harmless, but
	 * renaming a constant makes existing rows fail to map.
	 */
	@Enumerated(EnumType.STRING)
	private AUDITLOG_LogLevel dxloglevel;

	public AUDITLOG_LogLevel getDxloglevel() {
		return dxloglevel;
	}

	public void setDxloglevel(AUDITLOG_LogLevel dxloglevel) {
		this.dxloglevel = dxloglevel;
	}

	private Integer dxquerytimeout;

	public Integer getDxquerytimeout() {
		return dxquerytimeout;
	}

	public void setDxquerytimeout(Integer dxquerytimeout) {
		this.dxquerytimeout = dxquerytimeout;
	}

	/**
	 * Boxed Boolean with three states (null, false and true); code that tests it with a plain if
	 * must handle null first.
	 */
	private Boolean dxonlynewitems;

	public Boolean getDxonlynewitems() {
		return dxonlynewitems;
	}

	public void setDxonlynewitems(Boolean dxonlynewitems) {
		this.dxonlynewitems = dxonlynewitems;
	}

	private Boolean dxoverridefireevents;

	public Boolean getDxoverridefireevents() {
		return dxoverridefireevents;
	}

	public void setDxoverridefireevents(Boolean dxoverridefireevents) {
		this.dxoverridefireevents = dxoverridefireevents;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_SyncFieldGroup dxsyncfieldgroup;

	public DTX_SyncFieldGroup getDxsyncfieldgroup() {
		return dxsyncfieldgroup;
	}

	/**
	 * Same cast as setDxexternalcontext: only a DTX_SyncFieldGroup or null can be stored.
	 */
	public void setDxsyncfieldgroup(IDTX_SyncFieldGroup dxsyncfieldgroup) {
		this.dxsyncfieldgroup = (DTX_SyncFieldGroup) dxsyncfieldgroup;
	}

	private String dxrefobj;

	public String getDxrefobj() {
		return dxrefobj;
	}

	public void setDxrefobj(String dxrefobj) {
		this.dxrefobj = dxrefobj;
	}

	private String dxqueryid;

	public String getDxqueryid() {
		return dxqueryid;
	}

	public void setDxqueryid(String dxqueryid) {
		this.dxqueryid = dxqueryid;
	}

	@Lob
	private String dxresponse;

	public String getDxresponse() {
		return dxresponse;
	}

	public void setDxresponse(String dxresponse) {
		this.dxresponse = dxresponse;
	}
}

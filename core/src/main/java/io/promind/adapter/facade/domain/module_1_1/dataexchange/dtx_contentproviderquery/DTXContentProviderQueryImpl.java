/*
 * Holds a query a client offers as a serializable bean: the query text, its key, the context it
 * runs in, and paging, timeout and run options. Constructors can fill the inherited context code
 * and record id, and the object key, in one call. Number and flag fields use wrapper types, so
 * null stands for not set and differs from zero or false.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery;

import java.util.Date;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a query a client offers.
 */
public class DTXContentProviderQueryImpl extends BASEObjectMLImpl implements IDTXContentProviderQuery {

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field null, for callers that fill the object through setters.
	 */
	public DTXContentProviderQueryImpl() {
	}

	/**
	 * @param contextKey the external key of the context the object belongs to
	 * @param recordId its record id in that context
	 */
	public DTXContentProviderQueryImpl(String contextKey, String recordId) {
		// Both values go through setters the class inherits; neither is checked, so null or empty
		// keys are stored as they come.
		setObjexternalcontextcode(contextKey);
		setObjexternalcontentproviderrecordid(recordId);
	}

	/**
	 * @param objexternalkey the object's own external key
	 */
	public DTXContentProviderQueryImpl(String contextKey, String recordId, String objexternalkey) {
		// Chains to the two-argument constructor first, as Java requires of this(...), so the
		// context code and record id are set before the object's own key.
		this(contextKey, recordId);
		setObjexternalkey(objexternalkey);
	}

	private String objexternalkey;
	private String dxquery;

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	public String getDxquery() {
		return dxquery;
	}

	public void setDxquery(String dxquery) {
		this.dxquery = dxquery;
	}

	/**
	 * Points at the context by reference rather than holding a context object.
	 */
	private ObjectRef dxexternalcontextRef;

	public ObjectRef getDxexternalcontextRef() {
		return dxexternalcontextRef;
	}

	public void setDxexternalcontextRef(ObjectRef dxexternalcontextRef) {
		this.dxexternalcontextRef = dxexternalcontextRef;
	}

	private Integer dxquerytimeout;

	public Integer getDxquerytimeout() {
		return dxquerytimeout;
	}

	public void setDxquerytimeout(Integer dxquerytimeout) {
		this.dxquerytimeout = dxquerytimeout;
	}

	private Boolean dxonlynewitems;

	public Boolean getDxonlynewitems() {
		return dxonlynewitems;
	}

	public void setDxonlynewitems(Boolean dxonlynewitems) {
		this.dxonlynewitems = dxonlynewitems;
	}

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

	private Boolean dxoverridefireevents;

	public Boolean getDxoverridefireevents() {
		return dxoverridefireevents;
	}

	public void setDxoverridefireevents(Boolean dxoverridefireevents) {
		this.dxoverridefireevents = dxoverridefireevents;
	}

	private Date dxlastsuccess;

	public Date getDxlastsuccess() {
		return dxlastsuccess;
	}

	public void setDxlastsuccess(Date dxlastsuccess) {
		this.dxlastsuccess = dxlastsuccess;
	}
}

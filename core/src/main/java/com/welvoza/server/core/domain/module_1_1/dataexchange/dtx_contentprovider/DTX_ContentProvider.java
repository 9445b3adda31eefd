/*
 * JPA entity for an outside system the data exchange connects to. It holds its type, the parts of
 * its address (base URL, port, context path, protocol), default user credentials, a client id and
 * secret, a default connection profile and application info. Each field is declared next to its
 * accessors. Only the connection profile is a link to another entity, and it is lazy. The two
 * enums are stored by constant name.
 */
package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_protocol.DTX_Protocol;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTX_ContentProvider;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentconnprofile.DTX_ContentConnProfile;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * An outside system (content provider, e.g. a remote adapter) the data exchange connects, known by its
 * external key.
 */
@Entity
public class DTX_ContentProvider extends BASE_Object implements IDTX_ContentProvider {

	private static final long serialVersionUID = 1L;

	/** The kind of provider (e.g. the client domain's own local data). */
	@Enumerated(EnumType.STRING)
	private DTX_Type dxtype;

	public DTX_ContentProvider() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_ContentProvider(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DTX_Type getDxtype() {
		return dxtype;
	}

	@Override
	public void setDxtype(DTX_Type dxtype) {
		this.dxtype = dxtype;
	}

	/**
	 * The base URL, port, context path and protocol are stored as separate columns. No method here
	 * combines them into a full address.
	 */
	private String dxbaseurl;

	public String getDxbaseurl() {
		return dxbaseurl;
	}

	public void setDxbaseurl(String dxbaseurl) {
		this.dxbaseurl = dxbaseurl;
	}

	/**
	 * A boxed Integer, so null is allowed. Nothing here checks the range of valid port numbers.
	 */
	private Integer dxport;

	public Integer getDxport() {
		return dxport;
	}

	public void setDxport(Integer dxport) {
		this.dxport = dxport;
	}

	private String dxcontextpath;

	public String getDxcontextpath() {
		return dxcontextpath;
	}

	public void setDxcontextpath(String dxcontextpath) {
		this.dxcontextpath = dxcontextpath;
	}

	/**
	 * Stored by constant name, like dxtype, so renaming a protocol constant breaks mapping of
	 * existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private DTX_Protocol dxprotocol;

	public DTX_Protocol getDxprotocol() {
		return dxprotocol;
	}

	public void setDxprotocol(DTX_Protocol dxprotocol) {
		this.dxprotocol = dxprotocol;
	}

	private String dxdefaultuser;

	public String getDxdefaultuser() {
		return dxdefaultuser;
	}

	public void setDxdefaultuser(String dxdefaultuser) {
		this.dxdefaultuser = dxdefaultuser;
	}

	private String dxdefaultpassword;

	public String getDxdefaultpassword() {
		return dxdefaultpassword;
	}

	public void setDxdefaultpassword(String dxdefaultpassword) {
		this.dxdefaultpassword = dxdefaultpassword;
	}

	/** The connection profile the provider signs in with unless a context names its own. */
	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentConnProfile dxdefaultconnprofile;

	/**
	 * Lazy: many providers may share one profile, which is read only on first access.
	 */
	@Override
	public DTX_ContentConnProfile getDxdefaultconnprofile() {
		return dxdefaultconnprofile;
	}

	@Override
	public void setDxdefaultconnprofile(DTX_ContentConnProfile dxdefaultconnprofile) {
		this.dxdefaultconnprofile = dxdefaultconnprofile;
	}

	/**
	 * Client id and secret are a second pair of credentials, kept apart from dxdefaultuser and
	 * dxdefaultpassword. Neither pair depends on the other here.
	 */
	private String dxdefaultclientid;

	public String getDxdefaultclientid() {
		return dxdefaultclientid;
	}

	public void setDxdefaultclientid(String dxdefaultclientid) {
		this.dxdefaultclientid = dxdefaultclientid;
	}

	private String dxdefaultclientsecret;

	public String getDxdefaultclientsecret() {
		return dxdefaultclientsecret;
	}

	public void setDxdefaultclientsecret(String dxdefaultclientsecret) {
		this.dxdefaultclientsecret = dxdefaultclientsecret;
	}

	/**
	 * Version and title of the application info are plain strings, set independently of each
	 * other.
	 */
	private String dxappinfoversion;

	public String getDxappinfoversion() {
		return dxappinfoversion;
	}

	public void setDxappinfoversion(String dxappinfoversion) {
		this.dxappinfoversion = dxappinfoversion;
	}

	private String dxappinfotitle;

	public String getDxappinfotitle() {
		return dxappinfotitle;
	}

	public void setDxappinfotitle(String dxappinfotitle) {
		this.dxappinfotitle = dxappinfotitle;
	}
}

/*
 * JPA entity with only plain columns, describing what a tool connection is set up from. It holds a
 * location, a type, the content provider key, a context name, default credentials, and a version
 * with its date. It has no links to other entities, and its setters store values as given, without
 * checks.
 */
package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_connectionsetup;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_connectionsetup.IDTX_ConnectionSetup;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;

import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * The data a tool connection is set up from: where the tool is, its type, the content provider and context keys, the default credentials and the configuration's version.
 */
@Entity
public class DTX_ConnectionSetup extends BASE_Object implements IDTX_ConnectionSetup {

	private static final long serialVersionUID = 1L;

	/**
	 * Free text. Nothing here parses or validates it as an address.
	 */
	private String dxlocation;
	/**
	 * Stored as the enum constant's name, so renaming a constant breaks mapping of existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private DTX_Type dxtype;
	/**
	 * Kept as a plain key string rather than a link to a DTX_ContentProvider entity, so nothing in
	 * this class resolves it.
	 */
	private String dxcontentproviderkey;
	private String dxcontextname;
	private String dxdefaultuser;
	private String dxdefaultpassword;
	/**
	 * The version and its date are set separately, and nothing here keeps them in step.
	 */
	private String dxversion;
	private Date dxversiondate;

	public DTX_ConnectionSetup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_ConnectionSetup(boolean initDefaults) {
		super(initDefaults);
	}

	public String getDxlocation() {
		return dxlocation;
	}

	public void setDxlocation(String dxlocation) {
		this.dxlocation = dxlocation;
	}

	public DTX_Type getDxtype() {
		return dxtype;
	}

	public void setDxtype(DTX_Type dxtype) {
		this.dxtype = dxtype;
	}

	public String getDxcontentproviderkey() {
		return dxcontentproviderkey;
	}

	public void setDxcontentproviderkey(String dxcontentproviderkey) {
		this.dxcontentproviderkey = dxcontentproviderkey;
	}

	public String getDxcontextname() {
		return dxcontextname;
	}

	public void setDxcontextname(String dxcontextname) {
		this.dxcontextname = dxcontextname;
	}

	public String getDxdefaultuser() {
		return dxdefaultuser;
	}

	public void setDxdefaultuser(String dxdefaultuser) {
		this.dxdefaultuser = dxdefaultuser;
	}

	public String getDxdefaultpassword() {
		return dxdefaultpassword;
	}

	public void setDxdefaultpassword(String dxdefaultpassword) {
		this.dxdefaultpassword = dxdefaultpassword;
	}

	public String getDxversion() {
		return dxversion;
	}

	public void setDxversion(String dxversion) {
		this.dxversion = dxversion;
	}

	public Date getDxversiondate() {
		return dxversiondate;
	}

	public void setDxversiondate(Date dxversiondate) {
		this.dxversiondate = dxversiondate;
	}
}

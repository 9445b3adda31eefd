package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_connectionsetup;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;

/**
 * The data a tool connection is set up from: where the tool is, its type, the content provider and context keys, the default credentials and the configuration's version.
 */
public interface IDTX_ConnectionSetup extends IBASE_Object {

	String getDxlocation();

	void setDxlocation(String dxlocation);

	DTX_Type getDxtype();

	void setDxtype(DTX_Type dxtype);

	String getDxcontentproviderkey();

	void setDxcontentproviderkey(String dxcontentproviderkey);

	String getDxcontextname();

	void setDxcontextname(String dxcontextname);

	String getDxdefaultuser();

	void setDxdefaultuser(String dxdefaultuser);

	String getDxdefaultpassword();

	void setDxdefaultpassword(String dxdefaultpassword);

	String getDxversion();

	void setDxversion(String dxversion);

	Date getDxversiondate();

	void setDxversiondate(Date dxversiondate);
}

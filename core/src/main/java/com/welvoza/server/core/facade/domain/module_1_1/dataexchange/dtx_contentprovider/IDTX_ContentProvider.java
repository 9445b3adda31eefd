package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovider;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_protocol.DTX_Protocol;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentconnprofile.DTX_ContentConnProfile;

/**
 * An outside system (content provider, e.g. a remote adapter) the data exchange connects, known by its
 * external key.
 */
public interface IDTX_ContentProvider extends IBASE_Object {

	DTX_Type getDxtype();

	void setDxtype(DTX_Type dxtype);

	String getDxbaseurl();

	void setDxbaseurl(String dxbaseurl);

	Integer getDxport();

	void setDxport(Integer dxport);

	String getDxcontextpath();

	void setDxcontextpath(String dxcontextpath);

	DTX_Protocol getDxprotocol();

	void setDxprotocol(DTX_Protocol dxprotocol);

	String getDxdefaultuser();

	void setDxdefaultuser(String dxdefaultuser);

	String getDxdefaultpassword();

	void setDxdefaultpassword(String dxdefaultpassword);

	DTX_ContentConnProfile getDxdefaultconnprofile();

	void setDxdefaultconnprofile(DTX_ContentConnProfile dxdefaultconnprofile);

	/** The OAuth client id the provider's tool is signed in with. */
	String getDxdefaultclientid();

	void setDxdefaultclientid(String dxdefaultclientid);

	String getDxdefaultclientsecret();

	void setDxdefaultclientsecret(String dxdefaultclientsecret);

	/** The version the tool's about call gave. */
	String getDxappinfoversion();

	void setDxappinfoversion(String dxappinfoversion);

	/** The title the tool's about call gave. */
	String getDxappinfotitle();

	void setDxappinfotitle(String dxappinfotitle);
}

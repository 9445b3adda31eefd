package io.promind.adapter.facade.domain.module_1_1.comm.comm_comment;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A comment on an object, as a client sends or receives it.
 */
public interface ICOMMComment extends IBASEObjectML {

	String getDxcreationbydisplayname();

	void setDxcreationbydisplayname(String dxcreationbydisplayname);
}

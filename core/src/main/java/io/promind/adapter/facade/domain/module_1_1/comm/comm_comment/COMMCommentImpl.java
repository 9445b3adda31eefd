/*
 * Holds a comment's data as a serializable bean, adding one nullable display name of the comment's
 * creator to the base object fields; the value is stored and returned as given.
 */
package io.promind.adapter.facade.domain.module_1_1.comm.comm_comment;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a comment.
 */
public class COMMCommentImpl extends BASEObjectMLImpl implements ICOMMComment {

	private static final long serialVersionUID = 1L;

	private String dxcreationbydisplayname;

	public String getDxcreationbydisplayname() {
		return dxcreationbydisplayname;
	}

	public void setDxcreationbydisplayname(String dxcreationbydisplayname) {
		this.dxcreationbydisplayname = dxcreationbydisplayname;
	}
}

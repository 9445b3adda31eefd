package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_version;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import java.util.Date;

/**
 * A version (release) in change and configuration management, often taken from an outside tool.
 */
public interface ICCM_Version extends IBASE_ObjectML {

	Date getReleaseDate();

	void setReleaseDate(Date releaseDate);

	Boolean getReleased();

	void setReleased(Boolean released);

	Boolean getArchived();

	void setArchived(Boolean archived);
}

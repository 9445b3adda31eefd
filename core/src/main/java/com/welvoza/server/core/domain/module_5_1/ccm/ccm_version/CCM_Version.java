package com.welvoza.server.core.domain.module_5_1.ccm.ccm_version;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_version.ICCM_Version;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A version (release) in change and configuration management, with its release date and whether it
 * is released or archived.
 */
@Entity
public class CCM_Version extends BASE_ObjectML implements ICCM_Version {

	private static final long serialVersionUID = 1L;

	@Temporal(TemporalType.TIMESTAMP)
	private Date releaseDate;

	private Boolean released;

	private Boolean archived;

	public CCM_Version() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_Version(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public Date getReleaseDate() {
		return releaseDate;
	}

	@Override
	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}

	@Override
	public Boolean getReleased() {
		return released;
	}

	@Override
	public void setReleased(Boolean released) {
		this.released = released;
	}

	@Override
	public Boolean getArchived() {
		return archived;
	}

	@Override
	public void setArchived(Boolean archived) {
		this.archived = archived;
	}
}

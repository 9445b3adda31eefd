package com.welvoza.server.core.service.base;

import com.welvoza.server.core.service.facade.CockpitObjectReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of the parts' services: what objects a service refers to (none unless it says so), and
 * the name and path of the file it rendered last.
 */
public abstract class CockpitServiceBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String finalFileName;

	private String finalFilePath;

	public List<CockpitObjectReference> getReferences() {
		return new ArrayList<>();
	}

	/** The name of the file the service renders last. */
	public String getFinalFileName() {
		return finalFileName;
	}

	public void setFinalFileName(String finalFileName) {
		this.finalFileName = finalFileName;
	}

	/** The path of the file the service rendered last. */
	public String getFinalFilePath() {
		return finalFilePath;
	}

	public void setFinalFilePath(String finalFilePath) {
		this.finalFilePath = finalFilePath;
	}
}

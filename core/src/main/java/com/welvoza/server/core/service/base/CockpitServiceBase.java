package com.welvoza.server.core.service.base;

import com.welvoza.server.core.ICockpitDownload;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.facade.CockpitObjectReference;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.communication.facade.CockpitHttpResponse;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the parts' services: what objects a service refers to (none unless it says so), and
 * the name, path and type of the file it rendered last. A service's download methods
 * (download…(object), returning the service with the file set) are reached by its bean name as a
 * download bean.
 */
public abstract class CockpitServiceBase implements ICockpitDownload, Serializable {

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

	private String finalFileType;

	/** The content type of the file the service rendered last (e.g. text/x-vcard). */
	public String getFinalFileType() {
		return finalFileType;
	}

	public void setFinalFileType(String finalFileType) {
		this.finalFileType = finalFileType;
	}

	/**
	 * Runs the service's download method named actionName on the object (read with the ACL check)
	 * and answers with the file it wrote: "absolutefilelocation" and "filename". Unsuccessful (no
	 * result) when the object or the method is missing or no file was written.
	 */
	@Override
	public CockpitHttpResponse<Map<String, String>> handleDownload(String entity, String objId, String actionName, Map<String, Object> contextParams) {
		CockpitHttpResponse<Map<String, String>> response = new CockpitHttpResponse<>();
		IBASE_Object instance = AppContext.getBean(ClassManager.class).getObjectById(entity, objId, true);
		if (instance == null || actionName == null) {
			return response;
		}
		for (Method method : getClass().getMethods()) {
			if (method.getName().equals(actionName) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(instance)) {
				setFinalFilePath(null);
				try {
					method.invoke(this, instance);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
				}
				if (getFinalFilePath() != null && new File(getFinalFilePath()).isFile()) {
					Map<String, String> result = new LinkedHashMap<>();
					result.put("absolutefilelocation", getFinalFilePath());
					result.put("filename", getFinalFileName());
					response = new CockpitHttpResponse<>(result);
				}
				break;
			}
		}
		return response;
	}
}

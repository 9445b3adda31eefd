package io.promind.adapter.facade;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.utils.CustomFieldService;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Operation;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;
import io.promind.utils.FileUtils;
import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

/**
 * The base of the clients that exchange items of type E with an outside tool, whose own records are of type
 * T. A call gets the tool's address, the field mapping and the adapter's parameters from its
 * ApplicationContext; the parameters are custom field values, found by the custom field that defines them.
 */
public abstract class SimpleClientBase<E extends IBASEObject, T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts the log entry of one call, beneath the context's root entry; args are name/value pairs.
	 */
	public ILogEntry init(ApplicationContext applicationContext, String methodName, Object... args) {
		StringBuilder message = new StringBuilder(getClass().getSimpleName()).append('.').append(methodName).append('(');
		if (args != null) {
			for (int i = 0; i < args.length; i += 2) {
				if (i > 0) {
					message.append(", ");
				}
				message.append(args[i]);
				if (i + 1 < args.length) {
					message.append('=').append(args[i + 1]);
				}
			}
		}
		message.append(')');
		ILogEntry root = applicationContext != null ? applicationContext.getRootLogEntry() : null;
		ILogEntry logEntry = AdapterLogger.log(root, applicationContext, Severity.INFO, Operation.READ, Status.PREPARE, message.toString());
		logEntry.setTitle(methodName);
		return logEntry;
	}

	/**
	 * The adapter parameter that the custom field defines; empty when the context does not set it.
	 */
	public String getAdapterPropertyAsString(ApplicationContext applicationContext, IBASECustomField property) {
		IBASECustomFieldValue value = applicationContext != null ? CustomFieldService.findValue(applicationContext.getDxparams(), property) : null;
		return value != null && value.getStringValue() != null ? value.getStringValue() : "";
	}

	/**
	 * The adapter parameter as a flag: true for "true", "yes", "on", "y" or "t"; false when it is not set.
	 */
	public boolean getAdapterPropertyAsBoolean(ApplicationContext applicationContext, IBASECustomField property) {
		return BooleanUtils.toBoolean(getAdapterPropertyAsString(applicationContext, property));
	}

	/**
	 * How the synchronised fields map to the tool's fields; empty when the context has no mapping.
	 */
	public List<IDTXSyncCustomFieldMapping> getSyncFieldMapping(ApplicationContext applicationContext) {
		if (applicationContext == null || applicationContext.getDxfieldmapping() == null) {
			return new ArrayList<>();
		}
		return applicationContext.getDxfieldmapping();
	}

	/**
	 * The folder under which the contents of all contexts lie: the working folder of the program.
	 */
	public String getContentsBaseFolder() {
		return FileUtils.cleanupPath(System.getProperty("user.dir") + "/");
	}

	/**
	 * The folder of the context: its context path, inside the contents base folder unless it already lies
	 * there.
	 */
	public String getContentFolder(ApplicationContext applicationContext) {
		String baseFolder = getContentsBaseFolder();
		String contextPath = StringUtils.replace(applicationContext.getContextPath(), "file:", "");
		if (StringUtils.isBlank(contextPath)) {
			return baseFolder;
		}
		if (StringUtils.isNotEmpty(baseFolder) && StringUtils.startsWith(contextPath, baseFolder)) {
			return contextPath;
		}
		return FileUtils.cleanupPath(baseFolder + "/" + contextPath);
	}

	public CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId) {
		return getById(applicationContext, itemId, false);
	}

	public abstract CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId, boolean forceCacheRefresh);

	public abstract CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype, IBASEObject instance,
			List<IDTXTransferAttrMetadata> transferProfileEntries);

	public abstract CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId, IBASEObject instance,
			Map<String, Object> additionalFields, List<IDTXTransferAttrMetadata> transferProfileEntries);
}

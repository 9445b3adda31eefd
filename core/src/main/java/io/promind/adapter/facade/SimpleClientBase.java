package io.promind.adapter.facade;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTXContentProviderQuery;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job.IDTXJob;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.model.CockpitSearch;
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

import com.google.gson.JsonParseException;

/**
 * The base of the clients that exchange items of type E with an outside tool, whose own records are of type
 * T. A call gets the tool's address, the field mapping and the adapter's parameters from its
 * ApplicationContext; the parameters are custom field values, found by the custom field that defines them.
 */
public abstract class SimpleClientBase<E extends IBASEObject, T> implements ICockpitSyncClient<E, T>, Serializable {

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

	/**
	 * The about data of the tool; unanswered here (no result, not a success) until a client fills it in.
	 */
	public CockpitHttpResponse<IDTXContentProvider> getAbout(ApplicationContext applicationContext) {
		return new CockpitHttpResponse<IDTXContentProvider>();
	}

	/**
	 * The item types of the tool; unanswered here (no result, not a success) until a client fills it in.
	 */
	public CockpitHttpResponse<List<ICCMItemType>> getAllItemTypes(ApplicationContext applicationContext) {
		return new CockpitHttpResponse<List<ICCMItemType>>();
	}

	/**
	 * The queries a new context of this client starts with: none here, as a successful empty list that a
	 * client adds its own to.
	 */
	public CockpitHttpResponse<List<IDTXContentProviderQuery>> getDefaultQueries(ApplicationContext applicationContext) {
		return new CockpitHttpResponse<List<IDTXContentProviderQuery>>(new ArrayList<IDTXContentProviderQuery>());
	}

	/**
	 * The jobs a new context of this client starts with: none here, as a successful empty list that a client
	 * adds its own to.
	 */
	public CockpitHttpResponse<List<IDTXJob>> getDefaultJobs(ApplicationContext applicationContext) {
		return new CockpitHttpResponse<List<IDTXJob>>(new ArrayList<IDTXJob>());
	}

	/**
	 * The search a query text stands for: a CockpitSearch given as JSON (as the default queries store it),
	 * else a search for the text itself; an unreadable JSON text is noted beneath the log entry and searched
	 * as text.
	 */
	public CockpitSearch processSearch(ILogEntry logEntry, ApplicationContext applicationContext, String queryString) {
		String trimmed = StringUtils.trimToEmpty(queryString);
		if (trimmed.startsWith("{")) {
			try {
				CockpitSearch search = GsonCockpit.createDefault().fromJson(trimmed, CockpitSearch.class);
				if (search != null) {
					return search;
				}
			} catch (JsonParseException e) {
				if (logEntry != null) {
					logEntry.addChildEntry(Severity.WARN, "processSearch", "Query is no readable search: " + e.getMessage());
				}
			}
		}
		CockpitSearch search = new CockpitSearch();
		search.setQueryString(queryString);
		return search;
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

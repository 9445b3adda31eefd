package io.promind.adapter.facade;

import io.promind.adapter.facade.domain.module_1_1.auditlog.auditlog_sensor.IAUDITLOGSensor;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTXContentProviderContext;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.logging.model.Capability;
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

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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

	/** The text a query searches for (see processSearch), trimmed; blank for "*", which finds all. */
	protected String processSearchText(ILogEntry logEntry, ApplicationContext applicationContext, String queryString) {
		String text = StringUtils.trimToEmpty(processSearch(logEntry, applicationContext, queryString).getQueryString());
		return "*".equals(text) ? "" : text;
	}

	public CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId) {
		return getById(applicationContext, itemId, false);
	}

	public abstract CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId, boolean forceCacheRefresh);

	public abstract CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype, IBASEObject instance,
			List<IDTXTransferAttrMetadata> transferProfileEntries);

	public abstract CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId, IBASEObject instance,
			Map<String, Object> additionalFields, List<IDTXTransferAttrMetadata> transferProfileEntries);

	/**
	 * Searching the tool: not offered here (no result, not a success) until a client fills it in.
	 */
	public ResponseSearch<List<IBASEObject>> search(ApplicationContext applicationContext, String queryString, String orderBy,
			String includeFields, int maxResults) {
		return new ResponseSearch<List<IBASEObject>>(Status.FAILURE_CANCELLED, null);
	}

	/**
	 * A stored query of the tool: the query id is searched as the query text.
	 */
	public ResponseSearch<List<IBASEObject>> searchById(ApplicationContext applicationContext, String queryId, String orderBy,
			String includeFields, int maxResults) {
		return search(applicationContext, queryId, orderBy, includeFields, maxResults);
	}

	public CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype, IBASEObject instance) {
		return create(applicationContext, workitemtype, instance, new ArrayList<IDTXTransferAttrMetadata>());
	}

	public CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId, IBASEObject instance) {
		return update(applicationContext, itemId, instance, null, new ArrayList<IDTXTransferAttrMetadata>());
	}

	public CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId, IBASEObject instance,
			List<IDTXTransferAttrMetadata> transferProfileEntries) {
		return update(applicationContext, itemId, instance, null, transferProfileEntries);
	}

	/**
	 * Links in the tool: none here, as a successful empty list.
	 */
	public CockpitHttpResponse<List<IDTXLink>> getLinks(ApplicationContext applicationContext, String linkType, String itemId) {
		return new CockpitHttpResponse<List<IDTXLink>>(Status.SUCCESS, new ArrayList<IDTXLink>());
	}

	/**
	 * Writing a link: not offered here (not a success) until a client fills it in.
	 */
	public CockpitHttpResponse<IBASEObject> createLink(ApplicationContext applicationContext, String itemId, IDTXLink link) {
		return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, getClass().getSimpleName() + " does not write links");
	}

	/**
	 * Comments: not offered here (not a success) until a client fills it in.
	 */
	public CockpitHttpResponse<IBASEObject> addComment(ApplicationContext applicationContext, String itemId, String comment) {
		return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, getClass().getSimpleName() + " does not take comments");
	}

	/**
	 * Actions: this base knows none, so any action id is refused.
	 */
	public CockpitHttpResponse<IBASEObject> callAction(ApplicationContext applicationContext, String actionId, IBASEObject instance,
			Object... params) {
		return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, "Unknown action " + actionId);
	}

	/**
	 * Allowed values: not created here (not a success) until a client fills it in.
	 */
	public CockpitHttpResponse<IBASECustomFieldValue> getCreatedValue(ApplicationContext applicationContext, DTXSyncFieldType syncFieldType,
			String customFieldId, Object value) {
		return new CockpitHttpResponse<IBASECustomFieldValue>(Status.FAILURE_CANCELLED, getClass().getSimpleName() + " does not create values");
	}

	/**
	 * The capabilities a client has beyond reading; none here.
	 */
	public boolean hasCapability(IBASEObject instance, Capability capability) {
		return false;
	}

	public boolean isItemTypeRequired() {
		return false;
	}

	public String formatDateAsString(Date date) {
		return date != null ? new SimpleDateFormat("yyyy-MM-dd").format(date) : "";
	}

	public String formatDateTimeAsString(Date date) {
		return date != null ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date) : "";
	}

	/**
	 * The help of the client, named after it.
	 */
	public Help getHelp() {
		return new Help(getClass().getSimpleName());
	}

	public BASESyntax getDefaultSyntax() {
		return BASESyntax.NONE;
	}

	public List<DTXSyncFieldType> getSupportedSyncFieldsPull() {
		return new ArrayList<DTXSyncFieldType>();
	}

	public List<DTXSyncFieldType> getSupportedSyncFieldsPush() {
		return new ArrayList<DTXSyncFieldType>();
	}

	public List<IBASECustomFieldValue> getAdapterParameterDefinitions(ApplicationContext applicationContext) {
		return new ArrayList<IBASECustomFieldValue>();
	}

	public CockpitHttpResponse<List<ILINKLinkType>> getAllLinkTypes(ApplicationContext applicationContext) {
		return new CockpitHttpResponse<List<ILINKLinkType>>(Status.SUCCESS, new ArrayList<ILINKLinkType>());
	}

	public CockpitHttpResponse<List<IDTXContentProviderContext>> getAllServiceProviders(ApplicationContext applicationContext) {
		return new CockpitHttpResponse<List<IDTXContentProviderContext>>(Status.SUCCESS, new ArrayList<IDTXContentProviderContext>());
	}

	/**
	 * The address of the tool (protocol://host[:port]/context path); empty when the context names no host.
	 */
	public String getRemoteAdministrationUrl(ApplicationContext applicationContext) {
		if (applicationContext == null || StringUtils.isBlank(applicationContext.getHost())) {
			return "";
		}
		StringBuilder url = new StringBuilder(StringUtils.defaultIfBlank(applicationContext.getProtocol(), "https")).append("://")
				.append(applicationContext.getHost());
		if (applicationContext.getPort() != null && applicationContext.getPort() > 0) {
			url.append(':').append(applicationContext.getPort());
		}
		if (StringUtils.isNotBlank(applicationContext.getContextPath())) {
			url.append('/').append(StringUtils.removeStart(applicationContext.getContextPath(), "/"));
		}
		return url.toString();
	}

	public Map<String, IAUDITLOGSensor> getSensors() {
		return new LinkedHashMap<String, IAUDITLOGSensor>();
	}

	/**
	 * This base keeps no caches.
	 */
	public void resetCaches() {
	}

	/**
	 * Writes the context's configuration (client, address, user, parameters and field mapping; no password)
	 * as configuration.json into a new folder under the contents base folder and gives that folder.
	 */
	public String collectConfiguration(ApplicationContext applicationContext) {
		File folder = new File(getContentsBaseFolder(), "support/" + UUID.randomUUID());
		Map<String, Object> configuration = new LinkedHashMap<String, Object>();
		configuration.put("client", getClass().getSimpleName());
		if (applicationContext != null) {
			configuration.put("context", applicationContext.getDxcontextidentifier());
			configuration.put("address", getRemoteAdministrationUrl(applicationContext));
			configuration.put("user", applicationContext.getUsername());
			configuration.put("parameters", applicationContext.getDxparams());
			configuration.put("fieldmapping", applicationContext.getDxfieldmapping());
		}
		try {
			Files.createDirectories(folder.toPath());
			Files.write(new File(folder, "configuration.json").toPath(),
					GsonCockpit.createDefault().toJson(configuration).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Configuration could not be written to " + folder, e);
		}
		return FileUtils.cleanupPath(folder.getAbsolutePath());
	}
}

package io.promind.adapter.facade.model;

import com.welvoza.server.core.utils.logging.CockpitEventLogging;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTXSyncField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.logging.ILogEntry;
import io.promind.logging.logger.DefaultLogger;

import java.io.Serializable;
import java.util.List;

/**
 * What an adapter is called with: where the outside tool is (the context path), which data exchange context
 * asks, the mapping of synchronised fields to the tool's fields, the adapter's parameters and the log entry
 * the call logs beneath.
 */
public class ApplicationContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contextPath;
	private String dxcontextidentifier;
	private List<IDTXSyncCustomFieldMapping> dxfieldmapping;
	private List<IBASECustomFieldValue> dxparams;
	private transient ILogEntry rootLogEntry;

	public ApplicationContext() {
	}

	private String username;
	private String password;
	private String protocol;
	private String host;
	private Integer port;
	private String dxcontextname;
	private String cockpitContextKey;
	private String dxcontentprovideridentifier;

	/**
	 * A context for the tool at protocol://host:port with this context path, signed in as the user, for the
	 * data exchange context of this name, identifier and key.
	 */
	public ApplicationContext(String username, String password, String protocol, String host, Integer port, String contextPath,
			String dxcontextname, String dxcontextidentifier, String cockpitContextKey) {
		this(username, password, protocol, host, port, contextPath, dxcontextname, dxcontextidentifier, cockpitContextKey, null);
	}

	/**
	 * As the nine-argument form, with the log entry the calls log beneath (null: none, e.g. for a copy
	 * handed to a remote worker).
	 */
	public ApplicationContext(String username, String password, String protocol, String host, Integer port, String contextPath,
			String dxcontextname, String dxcontextidentifier, String cockpitContextKey, ILogEntry rootLogEntry) {
		this.username = username;
		this.password = password;
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.contextPath = contextPath;
		this.dxcontextname = dxcontextname;
		this.dxcontextidentifier = dxcontextidentifier;
		this.cockpitContextKey = cockpitContextKey;
		this.rootLogEntry = rootLogEntry;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public Integer getPort() {
		return port;
	}

	public String getDxcontextname() {
		return dxcontextname;
	}

	public void setDxcontextname(String dxcontextname) {
		this.dxcontextname = dxcontextname;
	}

	/** The key of the data exchange context (its external key) the call is made for. */
	public String getCockpitContextKey() {
		return cockpitContextKey;
	}

	public void setCockpitContextKey(String cockpitContextKey) {
		this.cockpitContextKey = cockpitContextKey;
	}

	/** The key (external key) of the content provider the context belongs to. */
	public String getDxcontentprovideridentifier() {
		return dxcontentprovideridentifier;
	}

	public void setDxcontentprovideridentifier(String dxcontentprovideridentifier) {
		this.dxcontentprovideridentifier = dxcontentprovideridentifier;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public String getDxcontextidentifier() {
		return dxcontextidentifier;
	}

	public void setDxcontextidentifier(String dxcontextidentifier) {
		this.dxcontextidentifier = dxcontextidentifier;
	}

	public List<IDTXSyncCustomFieldMapping> getDxfieldmapping() {
		return dxfieldmapping;
	}

	public void setDxfieldmapping(List<IDTXSyncCustomFieldMapping> dxfieldmapping) {
		this.dxfieldmapping = dxfieldmapping;
	}

	public List<IBASECustomFieldValue> getDxparams() {
		return dxparams;
	}

	public void setDxparams(List<IBASECustomFieldValue> dxparams) {
		this.dxparams = dxparams;
	}

	public ILogEntry getRootLogEntry() {
		return rootLogEntry;
	}

	public void setRootLogEntry(ILogEntry rootLogEntry) {
		this.rootLogEntry = rootLogEntry;
	}

	private List<IDTXSyncField> dxsyncfields;
	private String clientId;
	private String clientSecret;
	private String duplicateCheckQuery;
	private transient DefaultLogger logger;
	private transient CockpitEventLogging eventLogging;

	/** The fields the call synchronises (from the field group or transfer profile). */
	public List<IDTXSyncField> getDxsyncfields() {
		return dxsyncfields;
	}

	public void setDxsyncfields(List<IDTXSyncField> dxsyncfields) {
		this.dxsyncfields = dxsyncfields;
	}

	/** The OAuth client id and secret of the content provider, for tools that sign in that way. */
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	/** The query a create first runs in the tool; an item it finds is taken instead of a new one. */
	public String getDuplicateCheckQuery() {
		return duplicateCheckQuery;
	}

	public void setDuplicateCheckQuery(String duplicateCheckQuery) {
		this.duplicateCheckQuery = duplicateCheckQuery;
	}

	public DefaultLogger getLogger() {
		return logger;
	}

	public void setLogger(DefaultLogger logger) {
		this.logger = logger;
	}

	public void setEventLogging(CockpitEventLogging eventLogging) {
		this.eventLogging = eventLogging;
	}
}

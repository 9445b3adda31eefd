/*
 * Keeps work items as JSON files in a WebDAV folder and serves them to the sync framework over
 * java.net.http. Every request is built by request, which adds the timeout and Basic credentials,
 * and is sent through call on one lazily built HttpClient. search lists the folder with
 * listIdentifiers, then reads each matching file with read, one GET per match. getById tries the
 * item file through read and, failing that, the raw file through readDocument. create and update
 * build a value map with toValues, store it with write (PUT) and answer with a fresh getById, so
 * the reply shows what was stored. A missing file (404) becomes null internally and surfaces as a
 * FAILURE_CANCELLED response, as do other HTTP and I/O errors.
 */
package com.welvoza.adapter.webdav;

import io.promind.adapter.facade.ICockpitPublicAdapter;
import io.promind.adapter.facade.SimpleClientBase;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.DTXContentProviderImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Capability;
import io.promind.logging.model.Status;

import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import com.google.gson.reflect.TypeToken;
import com.welvoza.server.core.utils.user.UserContextUtil;

/**
 * The sync client of WEBDAV content providers (bean webdavClient): each item is a JSON file
 * {identifier}.json (identifier, record id, title, description, status, type) in the folder at the
 * provider's address (protocol://host[:port]/context path), or at the setting cockpit.webdav.url when the
 * provider names no host. A search lists the folder (PROPFIND, depth 1) and reads the items whose
 * identifier contains the query text; create and update write the item's file (PUT), getById reads it (GET).
 * An id that names another file in the folder reads as a document: the file is copied into the client
 * domain's data folder (webdav/), where its location points.
 */
@Component("webdavClient")
public class WebdavClient extends SimpleClientBase<IBASEObject, Object> implements ICockpitPublicAdapter {

	private static final long serialVersionUID = 1L;

	private static final String SUFFIX = ".json";

	/**
	 * Captures the text of each href element in a PROPFIND reply, with or without a namespace
	 * prefix such as D:.
	 */
	private static final Pattern HREF = Pattern.compile("<(?:[A-Za-z0-9]+:)?href>([^<]*)</(?:[A-Za-z0-9]+:)?href>");

	/**
	 * Fallback folder used when the provider gives no address; getFolderUrl adds a trailing slash
	 * if one is missing.
	 */
	@Value("${cockpit.webdav.url:http://localhost:8091/webdav/}")
	private String webdavUrl;

	/**
	 * Built on first use by getHttpClient. Because the field is transient, it is also rebuilt
	 * after the bean is deserialized.
	 */
	private transient HttpClient httpClient;

	/**
	 * Supplies the client domain's data path, where readDocument stores copied files.
	 */
	@Autowired
	private transient UserContextUtil userContext;

	@Override
	public String getClientIdentifier() {
		return "WEBDAV";
	}

	@Override
	public CockpitHttpResponse<IDTXContentProvider> getAbout(ApplicationContext applicationContext) {
		IDTXContentProvider about = new DTXContentProviderImpl();
		about.setDxappinfotitle("WebDAV " + getFolderUrl(applicationContext));
		about.setSubjectMLString_de(about.getDxappinfotitle());
		about.setDxappinfoversion("WebDAV");
		return new CockpitHttpResponse<IDTXContentProvider>(Status.SUCCESS, about);
	}

	/** The folder of the items, ending in "/": the provider's address, else the setting cockpit.webdav.url. */
	public String getFolderUrl(ApplicationContext applicationContext) {
		String url = getRemoteAdministrationUrl(applicationContext);
		if (StringUtils.isBlank(url)) {
			url = webdavUrl;
		}
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * The items (sorted by identifier) whose identifier contains the query text, ignoring case; a blank
	 * text or "*" finds all. At most maxResults items (-1: all); the total counts all that match.
	 */
	@Override
	public ResponseSearch<List<IBASEObject>> search(ApplicationContext applicationContext, String queryString, String orderBy,
			String includeFields, int maxResults) {
		ILogEntry logEntry = init(applicationContext, "search", "queryString", queryString);
		String text = processSearchText(logEntry, applicationContext, queryString);
		List<IBASEObject> items = new ArrayList<>();
		int total = 0;
		try {
			// The identifiers come sorted from a single PROPFIND; every match then costs its own
			// GET.
			for (String identifier : listIdentifiers(applicationContext)) {
				if (!StringUtils.containsIgnoreCase(identifier, text)) {
					continue;
				}
				CCMWorkItemImpl item = read(applicationContext, identifier);
				// A file that was listed but is gone when read (404) is skipped and not counted.
				if (item == null) {
					continue;
				}
				total++;
				// total counts every readable match beyond the cap. Example: with 4 matches and
				// maxResults 1, the reply holds 1 item and a total of 4.
				if (maxResults < 0 || items.size() < maxResults) {
					items.add(item);
				}
			}
		} catch (IOException e) {
			ResponseSearch<List<IBASEObject>> failed = new ResponseSearch<List<IBASEObject>>(Status.FAILURE_CANCELLED, null);
			failed.setResponse(e.getMessage());
			return failed;
		}
		ResponseSearch<List<IBASEObject>> result = new ResponseSearch<List<IBASEObject>>(Status.SUCCESS, items);
		result.setSearchString(queryString);
		result.setTotalResults(total);
		return result;
	}

	@Override
	public CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId, boolean forceCacheRefresh) {
		init(applicationContext, "getById", "itemId", itemId);
		try {
			// Example: itemId "report.pdf" first GETs report.pdf.json. On a 404 it then GETs
			// report.pdf itself and returns a document.
			IBASEObject item = read(applicationContext, itemId);
			if (item == null) {
				item = readDocument(applicationContext, itemId);
			}
			if (item == null) {
				return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, "No item " + itemId);
			}
			return new CockpitHttpResponse<IBASEObject>(Status.SUCCESS, item);
		} catch (IOException e) {
			return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, e.getMessage());
		}
	}

	/**
	 * Writes a new item: its identifier is the instance's item identifier, else a new one.
	 */
	@Override
	public CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype, IBASEObject instance,
			List<IDTXTransferAttrMetadata> transferProfileEntries) {
		init(applicationContext, "create", "workitemtype", workitemtype);
		// A new UUID is used when the instance has no identifier. An existing file with the same
		// identifier is overwritten by the PUT.
		String identifier = StringUtils.defaultIfBlank(instance.getItemIdentifier(), UUID.randomUUID().toString());
		// Passing the identifier lets ID and Identifier fall back to it in the file.
		Map<String, String> values = toValues(instance, identifier);
		if (StringUtils.isNotBlank(workitemtype)) {
			// An explicit work item type overrides the instance's own type name.
			values.put("Type", workitemtype);
		}
		return write(applicationContext, identifier, values);
	}

	/**
	 * Writes the item's title, description, status and type over those in its file (the file is made when
	 * it is missing), then reads it back.
	 */
	@Override
	public CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId, IBASEObject instance,
			Map<String, Object> additionalFields, List<IDTXTransferAttrMetadata> transferProfileEntries) {
		init(applicationContext, "update", "itemId", itemId);
		// itemId takes precedence over the instance's identifier; if both are blank, the update is
		// refused before any request is sent.
		String identifier = StringUtils.defaultIfBlank(itemId, instance.getItemIdentifier());
		if (StringUtils.isBlank(identifier)) {
			return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, "No item identifier");
		}
		Map<String, String> values;
		try {
			// The file's current values are read first; a read error aborts without writing.
			values = readValues(applicationContext, identifier);
		} catch (IOException e) {
			return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, e.getMessage());
		}
		if (values == null) {
			values = new LinkedHashMap<>();
		}
		// toValues without an identifier leaves absent fields null, and nulls are skipped. So only
		// the fields the instance carries replace stored ones, and keys the instance does not know
		// stay in the file. Example: stored Title A and Status open, plus an instance with Title B
		// and no status, give Title B and Status open.
		for (Map.Entry<String, String> value : toValues(instance, null).entrySet()) {
			if (value.getValue() != null) {
				values.put(value.getKey(), value.getValue());
			}
		}
		return write(applicationContext, identifier, values);
	}

	@Override
	public boolean hasCapability(IBASEObject instance, Capability capability) {
		// Reports SEARCH, CREATE and UPDATE as supported.
		return Capability.SEARCH.equals(capability) || Capability.CREATE.equals(capability) || Capability.UPDATE.equals(capability);
	}

	@Override
	public List<DTXSyncFieldType> getSupportedSyncFieldsPull() {
		return new ArrayList<>(Arrays.asList(DTXSyncFieldType.ITEMIDENTIFIER, DTXSyncFieldType.SUMMARY, DTXSyncFieldType.DESCRIPTION,
				DTXSyncFieldType.TYPE, DTXSyncFieldType.CURRENTSTATUS));
	}

	@Override
	public List<DTXSyncFieldType> getSupportedSyncFieldsPush() {
		return new ArrayList<>(Arrays.asList(DTXSyncFieldType.SUMMARY, DTXSyncFieldType.DESCRIPTION, DTXSyncFieldType.CURRENTSTATUS));
	}

	private CockpitHttpResponse<IBASEObject> write(ApplicationContext applicationContext, String identifier, Map<String, String> values) {
		// The identifier is encoded as a single path segment, so the file name matches what
		// listIdentifiers decodes.
		String fileUrl = getFolderUrl(applicationContext) + encode(identifier) + SUFFIX;
		try {
			HttpResponse<Void> put = send(applicationContext, fileUrl, "PUT",
					HttpRequest.BodyPublishers.ofString(GsonCockpit.createDefault().toJson(values), StandardCharsets.UTF_8));
			// Any status from 300 up counts as failure. This includes redirects, which this client
			// does not follow.
			if (put.statusCode() >= 300) {
				return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, "PUT " + fileUrl + " failed: " + put.statusCode());
			}
		} catch (IOException e) {
			return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, e.getMessage());
		}
		// Reads the file back with forceCacheRefresh, so the reply is the stored state.
		return getById(applicationContext, identifier, true);
	}

	/** The identifiers of the item files in the folder, sorted. */
	private List<String> listIdentifiers(ApplicationContext applicationContext) throws IOException {
		String folderUrl = getFolderUrl(applicationContext);
		// Depth 1 asks for the folder and its direct children only, not the whole subtree.
		HttpRequest request = request(applicationContext, folderUrl).header("Depth", "1")
				.method("PROPFIND", HttpRequest.BodyPublishers.noBody()).build();
		HttpResponse<String> response = call(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		// A missing folder yields an empty list rather than an error, so a search against a new
		// provider succeeds with no items.
		if (response.statusCode() == 404) {
			return new ArrayList<>();
		}
		// 207 Multi-Status is the only answer accepted as success for PROPFIND.
		if (response.statusCode() != 207) {
			throw new IOException("PROPFIND " + folderUrl + " failed: " + response.statusCode());
		}
		TreeSet<String> identifiers = new TreeSet<>();
		Matcher matcher = HREF.matcher(response.body());
		while (matcher.find()) {
			// Example: href /dav/items/A%20B.json decodes to /dav/items/A B.json, whose name A
			// B.json gives identifier A B. Hrefs ending in / are collections, including the folder
			// itself, and are skipped, as are files not ending in .json. The TreeSet sorts the
			// identifiers and drops duplicates.
			String href = URLDecoder.decode(matcher.group(1).trim(), StandardCharsets.UTF_8);
			String name = StringUtils.substringAfterLast(StringUtils.removeEnd(href, "/"), "/");
			if (name.endsWith(SUFFIX) && !href.endsWith("/")) {
				identifiers.add(StringUtils.removeEnd(name, SUFFIX));
			}
		}
		return new ArrayList<>(identifiers);
	}

	private CCMWorkItemImpl read(ApplicationContext applicationContext, String identifier) throws IOException {
		Map<String, String> values = readValues(applicationContext, identifier);
		if (values == null) {
			return null;
		}
		CCMWorkItemImpl item = new CCMWorkItemImpl();
		item.setItemIdentifier(identifier);
		// Identifier and ID fall back to the file name when the JSON lacks them; the item
		// identifier is always the file name.
		item.setItemIdentifierUser(StringUtils.defaultIfBlank(values.get("Identifier"), identifier));
		item.setObjexternalcontentproviderrecordid(StringUtils.defaultIfBlank(values.get("ID"), identifier));
		item.setItemUrl(getFolderUrl(applicationContext) + encode(identifier) + SUFFIX);
		item.setSubjectMLString_de(values.get("Title"));
		item.setSubjectMLString_en(values.get("Title_en"));
		item.setDescriptionMLString_de(values.get("Description"));
		item.setDescriptionMLString_en(values.get("Description_en"));
		item.setCurrentstatename(values.get("Status"));
		item.setItemTypeName(values.get("Type"));
		return item;
	}

	/** The file of the id as a document, copied into the client domain's data folder; null when there is no such file. */
	private ICONTENTDocument readDocument(ApplicationContext applicationContext, String fileName) throws IOException {
		// Here the id is used as the whole file name, with no .json suffix.
		String fileUrl = getFolderUrl(applicationContext) + encode(fileName);
		HttpResponse<byte[]> response = get(applicationContext, fileUrl, HttpResponse.BodyHandlers.ofByteArray());
		if (response == null) {
			return null;
		}
		// The copy goes under the data path's webdav folder. After normalizing, a name that climbs
		// out of that folder, such as ../x, or that resolves to the folder itself, is rejected
		// before anything is written.
		Path folder = Paths.get(userContext.getClientDomainDataPath(), "webdav").toAbsolutePath().normalize();
		Path local = folder.resolve(fileName).normalize();
		if (!local.startsWith(folder) || local.equals(folder)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		// Parent folders are created because the name may contain separators. An existing copy is
		// overwritten.
		Files.createDirectories(local.getParent());
		Files.write(local, response.body());
		ICONTENTDocument document = new CONTENTDocumentImpl();
		document.setItemIdentifier(fileName);
		document.setObjexternalcontentproviderrecordid(fileName);
		document.setItemUrl(fileUrl);
		document.setFileName(local.getFileName().toString());
		document.setRelFileLocation(local.toAbsolutePath().toString());
		// The server's Content-Type takes precedence. Otherwise the type is guessed from the name,
		// which may give null.
		document.setMimeType(response.headers().firstValue("Content-Type").orElse(URLConnection.guessContentTypeFromName(fileName)));
		document.setFileSize((long) response.body().length);
		return document;
	}

	/** The values in the item's file; null when there is no such file. */
	private Map<String, String> readValues(ApplicationContext applicationContext, String identifier) throws IOException {
		String fileUrl = getFolderUrl(applicationContext) + encode(identifier) + SUFFIX;
		HttpResponse<String> response = get(applicationContext, fileUrl, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		if (response == null) {
			return null;
		}
		// Values are read as strings under their JSON keys. When parsing yields null, the file
		// still counts as existing and gives an empty map, so update merges into it instead of
		// treating it as missing.
		Map<String, String> values = GsonCockpit.createDefault().fromJson(response.body(), new TypeToken<LinkedHashMap<String, String>>() {
		}.getType());
		return values != null ? values : new LinkedHashMap<>();
	}

	/** The answer to a GET of the address; null when there is no such file. */
	private <B> HttpResponse<B> get(ApplicationContext applicationContext, String url, HttpResponse.BodyHandler<B> handler) throws IOException {
		// A 404 means the file is absent and gives null. Any other status from 300 up throws, so
		// callers only ever see 2xx answers.
		HttpResponse<B> response = call(request(applicationContext, url).GET().build(), handler);
		if (response.statusCode() == 404) {
			return null;
		}
		if (response.statusCode() >= 300) {
			throw new IOException("GET " + url + " failed: " + response.statusCode());
		}
		return response;
	}

	private static Map<String, String> toValues(IBASEObject instance, String identifier) {
		// A LinkedHashMap keeps the keys in a fixed order in the written JSON.
		Map<String, String> values = new LinkedHashMap<>();
		// ID and Identifier fall back to the given identifier; update passes null here.
		values.put("ID", StringUtils.defaultIfBlank(instance.getObjexternalcontentproviderrecordid(), identifier));
		values.put("Identifier", StringUtils.defaultIfBlank(instance.getItemIdentifierUser(), identifier));
		// Titles and descriptions are added only for multilingual objects, and status and type
		// only for CCM objects. Keys that are not added are left untouched by update.
		if (instance instanceof IBASEObjectML) {
			IBASEObjectML instanceML = (IBASEObjectML) instance;
			values.put("Title", instanceML.getSubjectMLString_de());
			values.put("Title_en", instanceML.getSubjectMLString_en());
			values.put("Description", instanceML.getDescriptionMLString_de());
			values.put("Description_en", instanceML.getDescriptionMLString_en());
		}
		if (instance instanceof ICCMBase) {
			values.put("Status", ((ICCMBase) instance).getCurrentstatename());
			values.put("Type", ((ICCMBase) instance).getItemTypeName());
		}
		return values;
	}

	private HttpResponse<Void> send(ApplicationContext applicationContext, String url, String method, HttpRequest.BodyPublisher body)
			throws IOException {
		// The reply body is discarded; callers only check the status.
		return call(request(applicationContext, url).method(method, body).build(), HttpResponse.BodyHandlers.discarding());
	}

	private <B> HttpResponse<B> call(HttpRequest request, HttpResponse.BodyHandler<B> handler) throws IOException {
		try {
			return getHttpClient().send(request, handler);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted: " + request.uri(), e);
		}
	}

	/** A request to the address, signed in with the provider's user and password when it has a user. */
	private HttpRequest.Builder request(ApplicationContext applicationContext, String url) {
		// Each request may take up to 60 s; the client's own connect timeout is 10 s.
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60));
		if (applicationContext != null && StringUtils.isNotBlank(applicationContext.getUsername())) {
			// Only a non-blank user triggers Basic authentication. A missing password is sent as
			// empty: user u gives the Base64 of "u:".
			String credentials = applicationContext.getUsername() + ":" + StringUtils.defaultString(applicationContext.getPassword());
			builder.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		return builder;
	}

	private HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
		}
		return httpClient;
	}

	private static String encode(String segment) {
		// URLEncoder does form encoding, which turns spaces into + that a path would keep
		// literally; the replace changes them to %20. Slashes are encoded too, so "a b/c" becomes
		// "a%20b%2Fc", a single segment.
		return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
	}
}

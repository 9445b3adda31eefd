/*
 * Reads and writes items stored as one folder per item under a client data path, and maps folder
 * contents to platform objects. getById resolves a folder in each search folder and builds the
 * item in one of two ways: from a JSON file deserialized into the bound type E, or from a
 * properties file read through the configured sync field mappings, with the folder's files
 * collected as attachments. update writes the item's mapped fields back as a properties file in a
 * folder named by its identifier, then reads it back through getById. Adapter property descriptors
 * built at construction steer both paths.
 */
package com.welvoza.adapter.filebasedclients;

import com.welvoza.adapter.filesystem.model.SearchFolder;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.promind.adapter.facade.AdapterLogger;
import io.promind.adapter.facade.SimpleClientBase;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.ICONTENTFolder;
import io.promind.adapter.facade.domain.module_1_1.content.content_foldercontent.ICONTENTFolderContent;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.LINKLinkTypeImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.BASECustomFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.CCMItemTypeImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.ICCMWorkItem;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.utils.CustomFieldService;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Operation;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;
import io.promind.utils.FileUtils;
import io.promind.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base client for file system based integrations. Each item is a folder that
 * holds a JSON or properties file named like the folder.
 */
public abstract class FileClientBased<E extends IBASEObject> extends SimpleClientBase<E, Object> {

	private static final long    serialVersionUID          = 1L;

	/**
	 * Resolves the concrete item class from the runtime class's generic superclass; the JSON path
	 * of getById deserializes into it. The direct superclass must be a parameterized type whose
	 * first argument is a concrete class, otherwise the cast throws while the instance is being
	 * constructed.
	 */
	private Class<E>             clazz                     = (Class<E>) ( (ParameterizedType) getClass().getGenericSuperclass() ).getActualTypeArguments()[0];

	/**
	 * Injected by Spring when the client is a managed bean and null otherwise. Every use below
	 * checks for null and falls back.
	 */
	@Autowired
	private UserContextUtil      userContext;

	/**
	 * Descriptors of the adapter settings this client understands. initAdapterProperties fills
	 * them, and getById, update and create look several of them up by passing the descriptor to
	 * the getAdapterProperty helpers.
	 */
	protected IBASECustomField   attrPropFileSameNameAsFolder;
	protected IBASECustomField   attrPropFileBaePath;
	protected IBASECustomField   attrPropFileTargetClass;
	protected IBASECustomField   attrPropPushSuffix;
	protected IBASECustomField   attrPropDefaultItemType;
	protected IBASECustomField   attrPropFileName;

	/**
	 * Data root for this client: the client domain path when a user context is injected, else the
	 * inherited default. The attachment code in getById strips this prefix to turn folder paths
	 * into relative locations.
	 */
	@Override
	public String getContentsBaseFolder() {
		if (userContext != null) {
			return userContext.getClientDomainDataPath();
		} else {
			return super.getContentsBaseFolder();
		}
	}

	/**
	 * Builds a single search folder pointing at the content folder of the given context.
	 * getById(ApplicationContext, String, boolean) iterates this list, so overriding it changes
	 * where items are looked up.
	 */
	public List<SearchFolder> getSearchFolders(ApplicationContext applicationContext) {
		List<SearchFolder> searchFolderList = Lists.newArrayList();
		searchFolderList.add(new SearchFolder(getContentFolder(applicationContext)));
		return searchFolderList;
	}

	/**
	 * Builds the property descriptors at construction, so they exist before any read or write
	 * consults an adapter property.
	 */
	public FileClientBased() {
		initAdapterProperties();
	}

	/**
	 * init adapter properties for all Filesystem based adapter
	 */
	public void initAdapterProperties() {
		// Each descriptor gets a German label and description, an item identifier and a field
		// type. PROPFILESAMEASFOLDERNAME is the only boolean; the others hold strings.
		this.attrPropFileSameNameAsFolder = new BASECustomFieldImpl();
		this.attrPropFileSameNameAsFolder.setSubjectMLString_de("Properties file same as folder name");
		this.attrPropFileSameNameAsFolder
				.setDescriptionMLString_de("Defines if the file that holds additional metadata has the same name as the folder.");
		this.attrPropFileSameNameAsFolder.setItemIdentifier("PROPFILESAMEASFOLDERNAME");
		this.attrPropFileSameNameAsFolder.setFieldType(BASECustomFieldType.BOOLEAN);
		this.attrPropFileBaePath = new BASECustomFieldImpl();
		this.attrPropFileBaePath.setSubjectMLString_de("Base path relative to userContext");
		this.attrPropFileBaePath.setDescriptionMLString_de("Defines the base path within the client domain directory");
		this.attrPropFileBaePath.setItemIdentifier("PROPFILESBASEPATH");
		this.attrPropFileBaePath.setFieldType(BASECustomFieldType.STRING);
		this.attrPropFileName = new BASECustomFieldImpl();
		this.attrPropFileName.setSubjectMLString_de("File name");
		this.attrPropFileName.setDescriptionMLString_de("Defines the file name in the directory");
		this.attrPropFileName.setItemIdentifier("PROPFILENAME");
		this.attrPropFileName.setFieldType(BASECustomFieldType.STRING);
		this.attrPropFileTargetClass = new BASECustomFieldImpl();
		this.attrPropFileTargetClass.setSubjectMLString_de("Requested work item type");
		this.attrPropFileTargetClass
				.setDescriptionMLString_de("Defines if the file that holds additional metadata has the same name as the folder.");
		this.attrPropFileTargetClass.setItemIdentifier("PROPFILESTARGETCLASS");
		this.attrPropFileTargetClass.setFieldType(BASECustomFieldType.STRING);
		this.attrPropPushSuffix = new BASECustomFieldImpl();
		this.attrPropPushSuffix.setSubjectMLString_de("File suffix for push actions");
		this.attrPropPushSuffix.setDescriptionMLString_de("Defines the suffix (file extension) if changes are pushed");
		this.attrPropPushSuffix.setItemIdentifier("PROPFILEPUSHSUFFIX");
		this.attrPropPushSuffix.setFieldType(BASECustomFieldType.STRING);
		this.attrPropDefaultItemType = new BASECustomFieldImpl();
		this.attrPropDefaultItemType.setSubjectMLString_de("Default Item Type Identifier");
		this.attrPropDefaultItemType.setDescriptionMLString_de("Define the default item type identifier (without spaces etc.)");
		this.attrPropDefaultItemType.setItemIdentifier("PROPFILEDEFAULTITEMTYPEIDENTIFIER");
		this.attrPropDefaultItemType.setFieldType(BASECustomFieldType.STRING);
	}

	/**
	 * Returns a fresh Gson with default settings on every call. The JSON read in getById uses
	 * GsonCockpit.createDefault instead, so changing this does not affect that read.
	 */
	public Gson getGson() {
		return new GsonBuilder().create();
	}

	/**
	 * returns the absolute path for this client
	 */
	public String getBasePathAbsolute(ApplicationContext applicationContext) {
		// we get base path part from clients data root
		String basePath = (userContext != null ? userContext.getClientDomainDataPath() : "");
		// A context path that already begins with the client data root is used as is; otherwise it
		// is treated as relative and appended. Example: with root /data/c1, context path
		// /data/c1/docs stays as it is, while context path docs is joined into /data/c1/docs and
		// passed through FileUtils.cleanupPath.
		if (StringUtils.startsWith(applicationContext.getContextPath(), basePath)) {
			// app context already contains base path
			basePath = applicationContext.getContextPath();
		} else {
			// app context path is itself also a path -> append base path
			basePath = FileUtils.cleanupPath(basePath + "/" + applicationContext.getContextPath());
		}
		// Guarantees a trailing slash, so callers can append a name directly, e.g. /data/c1/docs
		// becomes /data/c1/docs/.
		if (!StringUtils.endsWith(basePath, "/")) {
			basePath = basePath + "/";
		}
		// Removes every file: prefix, so the result can be given to Paths.get and File as a plain
		// path.
		basePath = StringUtils.replace(basePath, "file:", "");
		return basePath;
	}

	/**
	 * Looks the item up in each search folder and sets the response result from each lookup in
	 * turn with status SUCCESS. This holds even when a lookup returned null because no file was
	 * found.
	 */
	public CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId, boolean forceCacheRefresh) {
		CockpitHttpResponse<IBASEObject> result = new CockpitHttpResponse<IBASEObject>();
		for (SearchFolder searchFolder : this.getSearchFolders(applicationContext)) {
			result.setResult(getById(applicationContext, searchFolder, itemId, forceCacheRefresh), Status.SUCCESS);
		}
		return result;
	}

	/**
	 * Builds one item from the folder searchFolder/itemId. Returns null when neither a JSON nor a
	 * properties file named like the folder exists, or when reading the JSON fails. Read errors
	 * are logged rather than thrown.
	 */
	public E getById(ApplicationContext applicationContext, SearchFolder searchFolder, String itemId, boolean forceCacheRefresh) {
		Path fileSystemPath = Paths.get(searchFolder.getFolderLocation());

		ILogEntry logEntry = init(applicationContext, "getById",
				new Object[] { "itemId", itemId, "location", fileSystemPath });

		// itemId is both the folder name and the base name of the metadata files, e.g. itemId
		// ABC-1 gives ABC-1/ABC-1.json or the properties file ABC-1/ABC-1.
		String filePathString = fileSystemPath.toString() + "/" + itemId;
		String fileDirectoryName = itemId;

		ILogEntry directoryLogEntry = AdapterLogger.log(logEntry, applicationContext, Severity.INFO, Operation.READ, Status.PREPARE, "Process directory " + fileDirectoryName);

		Path jsonIndex = Paths.get(filePathString, fileDirectoryName + ".json");
		Path propertiesFile = Paths.get(filePathString, fileDirectoryName);
		E dataInstance = null;

		// When the PROPFILESAMEASFOLDERNAME setting is true, the JSON file is skipped even if
		// present and only the properties file is considered. When it is false, JSON wins and the
		// properties file is the fallback.
		boolean usePropFile = this.getAdapterPropertyAsBoolean(applicationContext, this.attrPropFileSameNameAsFolder);
		if (!usePropFile && Files.exists(jsonIndex)) {
			try {
				// a JSON file named like the folder holds the full item
				AdapterLogger.log(directoryLogEntry, applicationContext, Severity.INFO, Operation.READ, Status.SUCCESS, "Property file found " + filePathString);
				Gson gson = GsonCockpit.createDefault();
				String propFileContent = FileUtils.readFileToString(jsonIndex.toFile(), Charset.forName("UTF-8"));
				// Deserializes into the class resolved from the generic type argument, so the JSON
				// must match the fields of that class.
				dataInstance = gson.fromJson(propFileContent, clazz);
			} catch (IOException e) {
				AdapterLogger.exception(logEntry, applicationContext, Operation.READ, e);
			}
		} else if (Files.exists(propertiesFile)) {
			// a properties file named like the folder holds the item metadata
			InputStream inputStream = null;
			try {
				// The properties path builds a CCMWorkItemImpl whatever E is bound to.
				dataInstance = (E) new CCMWorkItemImpl();
				inputStream = new FileInputStream(propertiesFile.toFile());
				// Reads through a UTF-8 reader; Properties.load(InputStream) would decode the
				// bytes as ISO-8859-1 instead.
				Reader reader = new InputStreamReader(inputStream, "UTF-8");
				Properties props = new Properties();
				props.load(reader);
				
				// The default item type setting names the item type. The same value also serves as
				// the type's German subject and external record id.
				String defaultItemTypeName = getAdapterPropertyAsString(applicationContext, this.attrPropDefaultItemType);
				( (ICCMBase) dataInstance).setItemTypeName(defaultItemTypeName);
				if ( dataInstance instanceof ICCMBase) {
					ICCMItemType itemType = new CCMItemTypeImpl();
					itemType.setSubjectMLString_de( defaultItemTypeName );
					itemType.setObjexternalcontentproviderrecordid( defaultItemTypeName );
					( (ICCMBase) dataInstance).setItemType(itemType);
				}
				
				// Identifier resolution takes the Identifier key first. It then takes ID when
				// Identifier is missing or empty, and the folder name when ID is absent. An ID
				// that is present but empty stays as the empty string.
				String propertyValue = getPropertyValue(props, "Identifier");
				if (StringUtils.isEmpty(propertyValue)) {
					propertyValue = getPropertyValue(props, "ID");
				}
				if (propertyValue == null) {
					propertyValue = itemId;
				}
				if (propertyValue != null) {
					// Keeps an identifier that is already set and only fills a blank one. The
					// external record id is always overwritten with the resolved value.
					if (StringUtils.isBlank(dataInstance.getItemIdentifier())) {
						dataInstance.setItemIdentifier(propertyValue);
						dataInstance.setItemIdentifierUser(propertyValue);
					}
					dataInstance.setObjexternalcontentproviderrecordid(propertyValue);
				}

				// Each configured sync field mapping selects, by its field type, one property to
				// read. Keys are matched ignoring case, so the key Title written by update is
				// found by a lookup for title here.
				for (IDTXSyncCustomFieldMapping syncCustomFieldMappingInstance : this.getSyncFieldMapping(applicationContext)) {
					switch (syncCustomFieldMappingInstance.getSyncField().getFieldType()) {
					case SUMMARY:
						propertyValue = getPropertyValue(props, "title");
						if (propertyValue != null) {
							( (IBASEObjectML) dataInstance).setSubjectMLString_de(propertyValue);
						}
						break;
					case DESCRIPTION:
						propertyValue = getPropertyValue(props, "description");
						if (propertyValue != null) {
							String currValue = propertyValue;
							// A description ending in .txt names a file in the item folder, e.g.
							// description=notes.txt loads folder/notes.txt with invalid characters
							// removed. If that file is missing, the literal name is kept as the
							// description.
							if (StringUtils.endsWith(propertyValue, ".txt")) {
								// description refers to a text file in the item folder
								File descriptionFile = new File(filePathString + "/" + propertyValue);
								if (descriptionFile.exists()) {
									currValue = FileUtils.readFileToString(descriptionFile, Charset.forName("UTF-8"));
									currValue = (StringUtils.removeInvalidChars(currValue));
								}
							}
							( (IBASEObjectML) dataInstance).setDescriptionMLString_de(currValue);
						}
						break;
					case CURRENTSTATUS:
						// Sets the state name even when the status key is missing, in which case
						// it becomes null.
						propertyValue = getPropertyValue(props, "status");
						if (dataInstance instanceof ICCMBase) {
							( (ICCMBase) dataInstance).setCurrentstatename(propertyValue);
						}
						break;
					case ITEMURL:
						propertyValue = getPropertyValue(props, "url");
						if (StringUtils.isNotEmpty(propertyValue) && dataInstance instanceof ICCMBase) {
							( (ICCMBase) dataInstance).setItemUrl(propertyValue);
							( (ICCMBase) dataInstance).setItemUrlUser(propertyValue);
						}
						break;
					case CUSTOMFIELDTYPE:
						if (syncCustomFieldMappingInstance.getSyncField().getCustomField() != null) {
							// The property key is the mapping's field id, or the custom field's
							// unique key when no field id is set. Lower-casing it does not change
							// the result, because the lookup ignores case.
							String fieldId = syncCustomFieldMappingInstance.getFieldId();
							if (fieldId == null) {
								if (syncCustomFieldMappingInstance.getSyncField() != null) {
									if (syncCustomFieldMappingInstance.getSyncField().getCustomField() != null) {
										fieldId = syncCustomFieldMappingInstance.getSyncField().getCustomField().getObjuniquekey();
									}
								}
							}
							if (fieldId != null) {
								fieldId = fieldId.toLowerCase();
							}
							propertyValue = getPropertyValue(props, fieldId);
							// Only non-empty values are written, so an empty or missing property
							// leaves the custom field untouched.
							if (org.apache.commons.lang3.StringUtils.isNotEmpty(propertyValue)) {
								CustomFieldService.setCustomField(dataInstance, syncCustomFieldMappingInstance.getSyncField().getCustomField(), propertyValue);
							}
						}
						break;
					case ATTACHMENTS:
						List<ICONTENTFolderContent> attachmentList = Lists.newArrayList();
						// files that are not treated as attachments
						List<String> ignorePatternList = Lists.newArrayList();
						// Excluded from attachments: the Description.txt file, .DS_Store files,
						// anything ending in .out, and the properties file itself, whose name
						// equals itemId.
						ignorePatternList.add("Description.txt");
						ignorePatternList.add(".DS_Store");
						ignorePatternList.add(".out");
						ignorePatternList.add(itemId);
						
						// copy the folder to the move location
						if( searchFolder.isMoveFiles() ) {
							// With moving enabled, the item folder is handed to
							// FileUtils.copyDirectory with the target moveFolder/folder name. A
							// failure is only logged and the attachment scan continues.
							File srcDir = new File(filePathString);
							File destDir = new File(searchFolder.getMoveFoldersToFolder() + "/" + fileDirectoryName );
							try {
								FileUtils.copyDirectory(srcDir, destDir);
							} catch (IOException e) {
								AdapterLogger.exception(logEntry, applicationContext, Operation.READ, e);
							}
						}

						// When moving, attachment locations point at the copy; otherwise they
						// point at the item folder with the contents base folder stripped.
						// Example: base /data/c1 and folder /data/c1/items/ABC-1 give
						// /items/ABC-1.
						String destinationFolder = searchFolder.isMoveFiles() ? 
								searchFolder.getMoveFoldersToFolder() + "/" + fileDirectoryName : 
									StringUtils.replace(filePathString, getContentsBaseFolder(), "");
						// A literal slash is appended so the stored location looks the same on
						// every operating system.
						String relativeLocation = destinationFolder + "/";	// dont use the default separator 
						
						// walk all files of the item folder
						Path attachentsFolder = Paths.get(filePathString);
						// Files.walk also descends into subfolders, but each attachment's location
						// is relativeLocation plus the bare file name, without any subfolder part.
						// Try-with-resources closes the stream and releases the directory handles.
						try (Stream<Path> walkStream = Files.walk(attachentsFolder)) {
						walkStream.forEach(filePath -> {
							if (!Files.isDirectory(filePath)) {
								// lets check if we have to ignore this file
								boolean ignoreFile = false;
								for (String ignorePattern : ignorePatternList) {
									// Path.endsWith compares whole trailing name elements, so
									// Description.txt and itemId match only as exact file names.
									// Patterns starting with a dot also match as a file name
									// suffix, e.g. run.out is skipped because of .out.
									if (filePath.endsWith(ignorePattern) || (ignorePattern.startsWith(".") && filePath.getFileName().toString().endsWith(ignorePattern))) {
										ignoreFile = true;
										break;
									}
								}
								if (!ignoreFile) {
									try {
										// Strips the contents base folder again, which matters
										// when the move location lies under it. The result plus
										// the file name serves as both the external record id and
										// the relative file location.
										String externalKeyAndLocation = StringUtils.replace(relativeLocation, getContentsBaseFolder(), "");
										ICONTENTDocument attachment = new CONTENTDocumentImpl();
										attachment.setFileName(filePath.getFileName().toString());
										attachment.setObjexternalcontentproviderrecordid(externalKeyAndLocation + attachment.getFileName());
										attachment.setRelFileLocation(externalKeyAndLocation + attachment.getFileName());
										attachment.setFileSize(Files.size(filePath));
										attachmentList.add(attachment);
									} catch (IOException fileException) {
										AdapterLogger.exception(directoryLogEntry, applicationContext, Operation.READ, fileException);
									}
								}
							}
						});
						}
						( (ICONTENTFolder) dataInstance).setGenericfoldercontent(attachmentList);
						break;
					default:
						break;
					}

					// fill standard data and attributes
					Calendar cal = Calendar.getInstance();
					// Creation and modification times come from the properties file's attributes.
					// This block runs after each mapping entry, so it applies only when at least
					// one mapping is configured.
					BasicFileAttributes attr = Files.readAttributes(propertiesFile, BasicFileAttributes.class);
					cal.setTimeInMillis(attr.creationTime().toMillis());
					dataInstance.setObjcreation(cal.getTime());
					cal.setTimeInMillis(attr.lastModifiedTime().toMillis());
					dataInstance.setObjlastmodified(cal.getTime());
				}

			} catch (IOException e) {
				// Any IOException in the properties path ends processing early and is logged. The
				// partly filled instance is still returned.
				AdapterLogger.exception(directoryLogEntry, applicationContext, Operation.READ, e);
			} finally {
				// Closed in finally, so the file handle is released even when mapping fails part
				// way.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						AdapterLogger.exception(directoryLogEntry, applicationContext, Operation.READ, e);
					}
				}
			}
		} else {
			// well then we have no properties file and no work item
			AdapterLogger.log(directoryLogEntry, applicationContext, Severity.WARN, Operation.READ, Status.VALIDATE, "No Property file found " + filePathString);
		}

		return dataInstance;
	}

	/**
	 * Stores a key only when props is non-null and the key is non-empty. A null value is stored as
	 * the empty string, because Properties, being a Hashtable, rejects null values.
	 */
	public void setPropertyValue(Properties props, String key, String propertyValueInput) {
		String value = propertyValueInput;
		if (props != null && StringUtils.isNotEmpty(key)) {
			if (value == null) {
				value = "";
			}
			props.put(key, value);
		}
	}

	/**
	 * load key ignoring case
	 */
	public String getPropertyValue(Properties props, String key) {
		// Returns the value of the first entry whose key equals the requested one ignoring case,
		// or null when none matches. Hashtable iteration order is unspecified, so when keys differ
		// only in case, either one may win.
		String value = null;
		for (Map.Entry<Object, Object> prop : props.entrySet()) {
			String propKey = prop.getKey().toString();
			// BOM cleanup is required
			propKey = FileUtils.removeUTF8BOM(propKey);

			Object propValue = prop.getValue();
			if (StringUtils.equalsIgnoreCase(propKey, key)) {
				if (propValue != null) {
					value = propValue.toString();
					break;
				}
			}
		}
		return value;
	}

	/**
	 * Writes the item as a properties file in base path/identifier/ and then re-reads it through
	 * getById. The identifier is the item's own identifier, or workitemId when that is null.
	 * Returns FAILURE_CANCELLED with the exception message on any error.
	 */
	public CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String workitemId,
			IBASEObject ccmBaseInstance, Map<String, Object> additionalFields,
			List<IDTXTransferAttrMetadata> transferProfileEntry) {

		ILogEntry logEntry = init(applicationContext, "update",
				new Object[] { "workitemId", workitemId, "ccmBaseInstance",
						ccmBaseInstance.getClass().getSimpleName() });
		String basePath = this.getBasePathAbsolute(applicationContext);
		Path fileSystemPath = Paths.get(basePath);

		String workitemIdentifier = (ccmBaseInstance.getItemIdentifier() != null ? ccmBaseInstance.getItemIdentifier()
				: workitemId);
		// lets create the directory and the properties file
		try {
			// lets create a new folder with the issue key
			Path baseDir = fileSystemPath.toAbsolutePath().normalize();
			// Rejects identifiers that resolve outside the base directory or to the directory
			// itself: ../other or . fail, while ABC-1 becomes base/ABC-1.
			Path targetPath = baseDir.resolve(String.valueOf(workitemIdentifier)).normalize();
			if (!targetPath.startsWith(baseDir) || targetPath.equals(baseDir)) {
				throw new IOException("Item identifier does not denote a folder within the base path: " + workitemIdentifier);
			}
			String targetDir = fileSystemPath.toAbsolutePath() + "/" + workitemIdentifier;
			File targetDirFile = new File(targetDir);
			// Creates only the last folder level. The base directory must already exist, otherwise
			// Files.createDirectory throws and the update fails.
			if (!targetDirFile.exists()) {
				Files.createDirectory(targetDirFile.toPath());
			}
			// now lets write the properties file
			Properties props = new java.util.Properties();
			// Only work items get entries; for other types a properties file without entries is
			// written. ID carries the external record id and Identifier the passed workitemId,
			// which are the keys getById resolves first.
			if (ccmBaseInstance instanceof ICCMWorkItem) {
				setPropertyValue(props, "ID", ccmBaseInstance.getObjexternalcontentproviderrecordid());
				setPropertyValue(props, "Identifier", workitemId);
				
				for (IDTXSyncCustomFieldMapping dtx_SyncCustomFieldMappingInstance : this.getSyncFieldMapping(applicationContext)) {
					switch (dtx_SyncCustomFieldMappingInstance.getSyncField().getFieldType()) {
					case SUMMARY:
						// These keys are capitalized, unlike the lower-case keys getById asks for;
						// the lookup there ignores case, so they still match.
						setPropertyValue(props, "Title", ( (IBASEObjectML) ccmBaseInstance).getSubjectMLString());
						break;
					case CURRENTSTATUS:
						String currentStatusName = "";
						if (((ICCMBase) ccmBaseInstance).getCurrentstatename() != null) {
							currentStatusName = ((ICCMBase) ccmBaseInstance).getCurrentstatename();
						}
						setPropertyValue(props, "Status", currentStatusName);
						break;
					case CUSTOMFIELDTYPE:
						if (dtx_SyncCustomFieldMappingInstance.getSyncField().getCustomField() != null) {
							// The field key falls back to the custom field's unique key when the
							// mapping has no field id. The value is stored through toString, and a
							// null value becomes empty.
							String fieldName = dtx_SyncCustomFieldMappingInstance.getFieldId();
							if (StringUtils.isEmpty(fieldName)) {
								if (dtx_SyncCustomFieldMappingInstance.getSyncField().getCustomField() != null) {
									fieldName = dtx_SyncCustomFieldMappingInstance.getSyncField().getCustomField()
											.getObjuniquekey();
								}
							}
							IBASECustomField customFieldInput = dtx_SyncCustomFieldMappingInstance.getSyncField().getCustomField();
							Object customFieldValue = CustomFieldService.getCustomFieldValue(ccmBaseInstance, customFieldInput);
							String customFieldValueString = customFieldValue != null ? customFieldValue.toString() : null;
							setPropertyValue(props, fieldName, customFieldValueString);
						}						
						break;
					default:
						break;
					}
				}
				
			}

			// A push suffix without a leading dot gets one, e.g. props gives ABC-1/ABC-1.props. An
			// empty suffix yields a file named exactly like the folder, which is the name getById
			// reads.
			String outSuffix = this.getAdapterPropertyAsString(applicationContext, this.attrPropPushSuffix);
			if( StringUtils.isNotEmpty( outSuffix ) && ! StringUtils.startsWith( outSuffix, ".") ) {
				outSuffix = "." + outSuffix;
			}
			
			try (OutputStream output = new FileOutputStream(targetDir + "/" + workitemIdentifier + outSuffix )) {
				props.store(output, null);
			}

		} catch (Exception e) {
			AdapterLogger.exception(logEntry, applicationContext, Operation.READ, e);
			return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, e.getMessage());
		}
		// Returns the item as read back through the search folders, not the object that was passed
		// in.
		return this.getById(applicationContext, workitemIdentifier);
	}

	public CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype, IBASEObject ccmBaseInstance,
			List<IDTXTransferAttrMetadata> transferProfileEntry) {
		E createdItem = null;
		// Underscores are removed from the target class setting, e.g. CCM_Workitem becomes
		// CCMWorkitem. A blank value or a case-insensitive match builds a work item; any other
		// value leaves the result null.
		String requtestedClass = getAdapterPropertyAsString(applicationContext, this.attrPropFileTargetClass);
		requtestedClass = StringUtils.replace(requtestedClass, "_", "");		
		if (StringUtils.isBlank(requtestedClass) || StringUtils.equalsIgnoreCase("CCMWorkitem", requtestedClass)) {
			// Builds the item in memory only; nothing is written to disk here. The source subject
			// becomes the identifier, user identifier and external record id, and the German and
			// English subjects and descriptions are copied over.
			createdItem = (E) new CCMWorkItemImpl();
			ICCMBase createdItemCCM = (ICCMBase) createdItem;
			createdItemCCM.setItemTypeName(workitemtype);

			String itemIdentifier = ( (IBASEObjectML) ccmBaseInstance).getSubjectMLString();
			createdItem.setItemIdentifier(itemIdentifier);
			createdItem.setItemIdentifierUser(itemIdentifier);
			createdItem.setObjexternalcontentproviderrecordid(itemIdentifier);
			createdItemCCM.setSubjectMLString_de( ( (IBASEObjectML) ccmBaseInstance).getSubjectMLString_de());
			createdItemCCM.setSubjectMLString_en( ( (IBASEObjectML) ccmBaseInstance).getSubjectMLString_en());
			createdItemCCM.setDescriptionMLString_de( ( (IBASEObjectML) ccmBaseInstance).getDescriptionMLString_de());
			createdItemCCM.setDescriptionMLString_en( ( (IBASEObjectML) ccmBaseInstance).getDescriptionMLString_en());
		}
		
		
		// SUCCESS is returned even when no item was built and the result is null.
		return new CockpitHttpResponse<IBASEObject>(Status.SUCCESS, createdItem);

	}

	/**
	 * Offers one default link type named after the runtime class. Example: a subclass FolderClient
	 * yields the subject FolderClient Link and the identifier folderclient_default.
	 */
	public CockpitHttpResponse<List<ILINKLinkType>> getAllLinkTypes(ApplicationContext applicationContext) {
		List<ILINKLinkType> linkTypes = Lists.newArrayList();
		ILINKLinkType defaultLinkType = new LINKLinkTypeImpl();
		defaultLinkType.setSubjectMLString_de(this.getClass().getSimpleName() + " Link");
		defaultLinkType.setSubjectMLString_en(this.getClass().getSimpleName() + " Link");
		defaultLinkType.setItemIdentifier(this.getClass().getSimpleName().toLowerCase() + "_default");
		defaultLinkType.setObjexternalcontentproviderrecordid(this.getClass().getSimpleName().toLowerCase() + "_default");
		linkTypes.add(defaultLinkType);
		return new CockpitHttpResponse<List<ILINKLinkType>>(Status.SUCCESS, linkTypes);
	}

}

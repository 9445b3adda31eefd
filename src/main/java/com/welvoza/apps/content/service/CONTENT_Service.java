/*
 * Stores uploaded files for domain objects, serves their bytes back, detaches stored content from
 * its owner and produces generated downloads. handleUpload cleans the file name and writes the
 * bytes under the client domain folder. It then records a document or image row and attaches that
 * row to the owning object by reflection, except for "vFiles" uploads, which go to the WebDAV
 * service instead. handleDownload and getContentAsStream look a content id up in the document
 * repository and then the image repository, and build an absolute path by putting the client
 * domain data path in front of the stored relative location. handleDownload can also pull content
 * from an external provider, fetch a remote URL, resize images and render text previews.
 * downloadGenerated either triggers a matching custom action or calls a download bean chosen
 * through class metadata.
 */
package com.welvoza.apps.content.service;

import com.welvoza.adapter.converter.SyntaxConverter;
import com.welvoza.adapter.webdav.client.service.WEBDAV_Service;
import com.welvoza.apps.content.ICONTENT_Service;
import com.welvoza.apps.content.api.CONTENT_PublicService;
import com.welvoza.apps.content.model.CONTENT_DocumentWithStream;
import com.welvoza.apps.contract.service.ICONTRACT_PublicService;
import com.welvoza.apps.forms.service.IFORMS_CustomActionService;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_customaction.IFORMS_CustomAction;
import com.welvoza.server.core.ICockpitDocumentRenderer;
import com.welvoza.server.core.ICockpitDownload;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_objectevent.AUDITLOG_ObjectEvent;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.help.help_post.IHELP_Post;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.IDTX_PublicService;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_image.CONTENT_ImageRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.MetaDataUtils;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitAttrType;
import io.promind.adapter.facade.model.forms.CockpitClassMethod;
import io.promind.adapter.facade.model.forms.CockpitObjectAttribute;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Audience;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;
import io.promind.utils.ClassUtils;
import io.promind.utils.ImageUtils;
import io.promind.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Spring bean named "content_Service". Every field is injected, so the methods hold no per-call
 * state in fields and work only on their arguments and the injected collaborators.
 */
@Service("content_Service")
public class CONTENT_Service extends CockpitPublicServiceBase implements ICONTENT_Service, Serializable {
    private final static long serialVersionUID = 1L;

    private final static Logger LOGGER = LoggerFactory.getLogger(CONTENT_Service.class);

    @Autowired
    private UserContextUtil userContext;

    /**
     * Transient because the class is Serializable. In this class it is used only for the direct
     * image lookup that handleDownload does for anonymous users.
     */
    @PersistenceContext(unitName = "cockpit365-PU")
    private transient EntityManager    entityManager;

    @Autowired
    private CockpitEventLogging           cockpitEventLogging;

    @Autowired
    private CONTENT_ImageRepository           cONTENT_ImageRepository;

    @Autowired
    private CONTENT_DocumentRepository           cONTENT_DocumentRepository;

    @Autowired
    private DOMAIN_PublicService domain_PublicService;

    @Autowired
    private IFORMS_CustomActionService forms_CustomActionService;

    @Autowired
    private ICONTRACT_PublicService contract_PublicService;

    @Autowired
    private IDTX_PublicService dtx_PublicService;

    @Autowired
    private CONTENT_PublicService content_PublicService;

    @Autowired
    private WEBDAV_Service webdav_Service;

    @Autowired
    private BeanUtils beanUtils;

    /**
     * The contract renderer is used only when a preview is built for a document that has a dynamic
     * template.
     */
    @Autowired
    @Qualifier("contract_RendererService")
    private ICockpitDocumentRenderer contract_RendererService;

    @Autowired
    private ClassManager classManager;

    @Autowired
    private SyntaxConverter             syntaxConverter;

    /**
     * Spring fills this map with the download beans, keyed by bean name. downloadGenerated
     * compares each key, ignoring case, with the public service name taken from the class
     * metadata.
     */
    @Autowired
    private Map<String, ICockpitDownload> downloadBeans;

    /**
     * This service supplies no help content, so callers always receive null.
     */
    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * Accepts a sub path only if, after normalizing, it is relative, has no root and does not
     * begin with "..". For example, "42/photos" passes, "42/../../x" normalizes to "../x" and
     * fails, and "/x" fails. Strings the platform cannot parse as a path throw
     * InvalidPathException and are rejected too.
     */
    private static boolean isRelativeSubPath(String subPath) {
        try {
            Path path = Paths.get(subPath).normalize();
            return !path.isAbsolute() && path.getRoot() == null && !path.startsWith("..");
        } catch (InvalidPathException e) {
            return false;
        }
    }


    /**
     * Runs in one transaction, so the rollback-only mark set on a failed file write also discards
     * the content row saved earlier in the same call. The response wraps the content object, or a
     * WebDAV result on the "vFiles" route, or a cancelled status.
     */
    @Override
    @Transactional
    public CockpitHttpResponse<ICONTENT_BaseObject> handleUpload(Class<?> entityClass, ICockpitMetaData classMetaData, String idOrReference, String attributeName, InputStream is, String fileName, String contentType, long fileSize, String contextKey, String contextId, CockpitSearch search) {

        ICONTENT_BaseObject uploadedContentObj = null;
        IBASE_Object dataInstance = null;
        // When the stream is null nothing is written or saved, and the response wraps a null
        // content object.
        if (is != null) {
            boolean isDocument = true;
            // The stored name has invalid and special characters stripped first. Then every "..",
            // "/", ":" and "\" is removed, so the name carries no path separators or parent steps.
            // Tracing only the last four replaces, "../a:b.txt" becomes "/a:b.txt", then
            // "a:b.txt", then "ab.txt".
            String fileNameFs = StringUtils.removeInvalidChars(fileName);
            fileNameFs = StringUtils.removeSpecialCharacters(fileNameFs);
            fileNameFs = StringUtils.replace(fileNameFs, "..", "");
            fileNameFs = StringUtils.replace(fileNameFs, "/", "");
            fileNameFs = StringUtils.replace(fileNameFs, ":", "");
            fileNameFs = StringUtils.replace(fileNameFs, "\\", "");
            // Seven random digits in front of the name make clashes unlikely when the same file
            // name is uploaded twice to one folder, for example "4830192-ab.txt".
            String fileNamePrefix = RandomStringUtils.randomNumeric(7);
            String targetFileName = fileNamePrefix + "-" + fileNameFs;
            // The folder is made from the owner id or reference plus the attribute name and is
            // checked before use. If it is rejected, an error event is logged and the response
            // wraps the still-null content object, without writing anything.
            String targetSubPath = idOrReference + "/" + attributeName;
            if (!isRelativeSubPath(targetSubPath)) {
                cockpitEventLogging.addGeneric(Severity.ERROR, "Attachment file could not be written", targetSubPath);
                return new CockpitHttpResponse<ICONTENT_BaseObject>(uploadedContentObj);
            }
            String targetPath = FileUtils.getPathAndFileInClientDomain(userContext, entityClass, targetSubPath, targetFileName);
            String targetFileLocationAbs = targetPath;
            // The relative location is the part of the absolute path after the client domain's
            // relative path. It is stored on the content object, and the download methods later
            // put the data path back in front of it.
            String targetFileLocationRel = StringUtils.substringAfter(targetPath, userContext.getClientDomainPathRelative());
            // This first guess comes from the file extension alone. In the non-"vFiles" branch,
            // the attribute metadata, the entity class and the attribute name can still override
            // it.
            if (FileUtils.isImageFileExtension(fileName)) {
                isDocument = false;
            }

            CockpitObjectAttribute attributeByName = null;

            // "vFiles" uploads write the file locally and take the caller's content type, or probe
            // one from the written file when the caller gave none. Everything is then handed to
            // the WebDAV service, whose response is returned directly. No content row is created
            // and no owner is linked on this route, even when the local write failed.
            if (StringUtils.equals(attributeName, "vFiles")) {
                File destination = new File(targetFileLocationAbs);
                String mimeType = contentType;
                try {
                    FileUtils.copyInputStreamToFile(is, destination);
                    Path path = destination.toPath();
                    if (StringUtils.isBlank(mimeType)) {
                        mimeType = Files.probeContentType(path);
                        if (StringUtils.isBlank(mimeType)) mimeType = contentType;
                    }
                } catch (IOException e) {
                    cockpitEventLogging.addGeneric(Severity.ERROR, "Attachment file could not be written", e.getMessage());
                }

                CockpitHttpResponse<IBASEObject> uploadResult =  webdav_Service.uploadContent(
                        destination, targetFileLocationAbs, mimeType,fileName, classMetaData.getRestEndpoint(),  idOrReference, search);
                return new CockpitHttpResponse(uploadResult);
            } else {
                // "primaryContent" skips the metadata lookup, so attributeByName stays null and
                // the owner-linking step at the end is skipped. The lookup is role-filtered, so an
                // attribute the user's roles cannot see also gives null.
                if (!StringUtils.equals(attributeName, "primaryContent")) {
                    attributeByName = MetaDataUtils.getAttributeByName(classMetaData, userContext.getRoles(), attributeName);
                }
                if (attributeByName != null) {
                    if (StringUtils.endsWith(attributeByName.getAttrTargetRefClass(), "CONTENT_Image")) {
                        isDocument = false;
                    } else if (StringUtils.endsWith(attributeByName.getAttrTargetRefClass(), "CONTENT_Document")) {
                        isDocument = true;
                    }
                }
                // These checks come after the reference-class check, so a CONTENT_Document entity
                // or the "attachments" attribute forces a document even when the attribute points
                // to CONTENT_Image.
                if(CONTENT_Document.class.equals(entityClass)) {
                    isDocument = true;
                }
                if("attachments".equals(attributeName)) {
                    isDocument = true;
                }
                if (isDocument) {
                    // Only when both context key and context id are present is the row obtained
                    // through the external context lookup. Otherwise a new row with defaults is
                    // used. A null result logs a failure sensor value and cancels before any file
                    // is written; a found row logs a success count of 1.
                    if (StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(contextId)) {
                        uploadedContentObj = this.cONTENT_DocumentRepository.findOrCreateByExternalContextKey(contextKey, contextId);
                        if (uploadedContentObj != null) {
                            cockpitEventLogging.addSensorValue(null, Audience.TECH, Severity.INFO, false, contextKey, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED, null, "CONTENT_DOCUMENT-CONTEXT-RECEIVED[COUNT]", 1);
                        } else {
                            cockpitEventLogging.addSensorValue(null, Audience.TECH, Severity.ERROR, true, contextKey, AUDITLOG_ObjectEvent.FAILURE, AUDIT_ModificationEvent.CREATED, null, "CONTENT_DOCUMENT-CONTEXT-RECEIVED-FAILED[COUNT]", contextId);
                            return new CockpitHttpResponse<ICONTENT_BaseObject>(Status.FAILURE_CANCELLED, "Content context could not be found");
                        }
                    } else {
                        uploadedContentObj = this.cONTENT_DocumentRepository.getNewWithDefaults();
                    }
                } else {
                    // The image path follows the same context rule as documents but logs no sensor
                    // values when the lookup succeeds or fails.
                    if (StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(contextId)) {
                        uploadedContentObj = this.cONTENT_ImageRepository.findOrCreateByExternalContextKey(contextKey, contextId);
                        if (uploadedContentObj == null) {
                            return new CockpitHttpResponse<ICONTENT_BaseObject>(Status.FAILURE_CANCELLED, "Content context could not be found");
                        }
                    } else {
                        uploadedContentObj = this.cONTENT_ImageRepository.getNewWithDefaults();
                    }
                }
                // The owner is loaded only for a non-blank id that lacks the "c365tmp-" prefix.
                // For prefixed or blank values dataInstance stays null, and the new content is not
                // attached to any object.
                if (!StringUtils.startsWith(idOrReference, "c365tmp-") && StringUtils.isNotBlank(idOrReference)) {
                    dataInstance = classManager.getObjectById(idOrReference, false);
                }
                // create the content object
                uploadedContentObj.setFileName(fileName);
                uploadedContentObj.setFileSize(fileSize);
                // The cast follows isDocument, so the repository chosen here must match the one
                // that created the row above. Saving and flushing happen before the id is read for
                // the prefixed reference below.
                if (isDocument) {
                    this.cONTENT_DocumentRepository.save((CONTENT_Document) uploadedContentObj);
                    this.cONTENT_DocumentRepository.flush();
                } else {
                    this.cONTENT_ImageRepository.save((CONTENT_Image) uploadedContentObj);
                    this.cONTENT_ImageRepository.flush();
                }
                // A "c365tmp-" reference is replaced by the new content object's id.
                // targetFileLocationAbs and targetFileLocationRel were already computed from the
                // original value, so the file still goes to the folder named after it.
                if (StringUtils.startsWith(idOrReference, "c365tmp-")) {
                    idOrReference = uploadedContentObj.getId();
                }

                // The relative location and, after the write, the mime type are set after the
                // first save and flush.
                uploadedContentObj.setRelFileLocation(targetFileLocationRel);

                File destination = new File(targetFileLocationAbs);
                // The bytes are written only after the row exists. If the write throws, an error
                // event is logged, the transaction is marked rollback-only and a cancelled
                // response carrying the exception message is returned.
                try {
                    FileUtils.copyInputStreamToFile(is, destination);
                    Path path = destination.toPath();
                    String mimeType = contentType;
                    if (StringUtils.isBlank(mimeType)) {
                        mimeType = Files.probeContentType(path);
                        if (StringUtils.isBlank(mimeType)) mimeType = contentType;
                    }
                    uploadedContentObj.setMimeType(mimeType);
                } catch (IOException e) {
                    cockpitEventLogging.addGeneric(Severity.ERROR, "Attachment file could not be written", e.getMessage());
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    return new CockpitHttpResponse<ICONTENT_BaseObject>(Status.FAILURE_CANCELLED, e.getMessage());
                }

                // Linking needs both a loaded owner and attribute metadata. Association attributes
                // get an add call, which appends to the owner's collection. Other attribute types
                // get a setter call, which replaces the value. The interface class passed in
                // selects the parameter type of the reflected method.
                if (dataInstance != null && attributeByName != null) {

                    switch (attributeByName.getAttrType()) {
                        case Association:
                            if (isDocument) {

                                ClassUtils.invokeAddMethod(dataInstance, attributeByName.getAttrId(), uploadedContentObj, ICONTENT_Document.class);

                            } else {
                                ClassUtils.invokeAddMethod(dataInstance, attributeByName.getAttrId(), uploadedContentObj, ICONTENT_Image.class);

                            }

                            break;
                        default:
                            if (isDocument) {

                                ClassUtils.invokeSetterMethod(dataInstance, attributeByName.getAttrId(), uploadedContentObj, ICONTENT_Document.class, false);

                            } else {
                                ClassUtils.invokeSetterMethod(dataInstance, attributeByName.getAttrId(), uploadedContentObj, ICONTENT_Image.class, false);

                            }

                            break;
                    }

                    // The owner is persisted only when it was linked. Unlinked uploads rely on the
                    // content row saved above.
                    beanUtils.persist(dataInstance);
                }
            }
        }
        // In the non-"vFiles" branch, this is reached after a successful write. It is also reached
        // with a null object when the stream was null.
        return new CockpitHttpResponse<ICONTENT_BaseObject>(uploadedContentObj);
    }

    /**
     * Returns null unless the WebDAV download succeeds and yields a document whose file exists. In
     * that case the file is read fully into memory, its mime type is probed from the path, and the
     * document's file name is copied into the wrapper.
     */
    @Override
    public CONTENT_DocumentWithStream handleRemoteDownload(String entity, String objId, String dir) {
        CONTENT_DocumentWithStream documentWithStream = null;
        IBASE_Object instance = this.classManager.getObjectById(entity, objId, false);

        CockpitSearch search = new CockpitSearch();
        search.addParam("dir", dir);
        // The "dir" value reaches the WebDAV service only as a search parameter.
        CockpitHttpResponse<IBASEObject> downloadResult = this.webdav_Service.downloadContentFile(entity, objId, instance, search);
        if (downloadResult.isSuccess()) {
            byte[] content = null;
            if (downloadResult.getResult() instanceof ICONTENTDocument) {
                ICONTENTDocument document = (ICONTENTDocument) downloadResult.getResult();
                // The location is used exactly as the WebDAV result gives it, with no client
                // domain prefix added, unlike handleDownload.
                File contentFile = new File(document.getRelFileLocation());
                if (contentFile != null && contentFile.exists()) {
                    InputStream in = null;
                    try {
                        in = new FileInputStream(contentFile);
                        content = IOUtils.toByteArray(in);
                        documentWithStream = new CONTENT_DocumentWithStream();
                        Path path = contentFile.toPath();
                        String mimeType = Files.probeContentType(path);
                        documentWithStream.setFilename(document.getFileName());
                        documentWithStream.setMimeType(mimeType);
                        documentWithStream.setContent(content);
                    }catch (Exception  e) {
                        // Any read or probe failure is logged only, and the method returns
                        // whatever wrapper was created before the failure, possibly null.
                        LOGGER.error("Erorr downloading file");
                    } finally {
                        IOUtils.closeQuietly(in);
                    }
                }
            }
        }
        return documentWithStream;
    }

    /**
     * Returns null when nothing resolves or no bytes could be obtained. A successful result holds
     * the bytes, the mime type from an external pull (or null), and, for content objects, the
     * content object as metadata.
     */
    @Override
    public CONTENT_DocumentWithStream handleDownload(String contentObjectId, String params, String contextKey, String contextRecordId, boolean returnPreview, boolean skipAclCheck) {

         CONTENT_DocumentWithStream documentWithStream = null;
         byte[] content = null;
         Object contentObject = null;
         String clientDomainDataPath = "";
        // Anonymous users without ROLE_PROCESSENGINE can reach images only, through a direct
        // entity lookup. The data path comes from the image's own client domain code; for example,
        // home "/data" with code "x1" gives "/data/client_x1/". Documents stay unresolved for
        // them.
        if (userContext.isAnonymousUser() && !userContext.hasRole("ROLE_PROCESSENGINE")) {
            CONTENT_Image image = entityManager.find(CONTENT_Image.class, contentObjectId);
            if (image != null) {
                String domaincode = image.getSecclientdomain().getDomaincode();
                clientDomainDataPath = userContext.getApplicationClientDataHome() + "/client_" + domaincode + "/";
                contentObject = image;
            }
        } else {
            // For other users the lookup order is: document by id, document by context reference,
            // image by id, image by context reference, and the first non-null result wins.
            // skipAclCheck changes only the two id lookups; the reference lookups always use
            // getById(ref).
            if (skipAclCheck){
                contentObject = (ICONTENT_BaseObject)cONTENT_DocumentRepository.getByIdSkipAclCheck(contentObjectId);
            } else {
                contentObject = cONTENT_DocumentRepository.getById(contentObjectId);
            }
            if (contentObject == null && StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(contextRecordId)) {
                ObjectRef ref = new ObjectRef();
                ref.setCockpitId(contentObjectId);
                ref.setContextKey(contextKey);
                ref.setContextIdentifier(contextRecordId);
                contentObject = cONTENT_DocumentRepository.getById(ref);
            }
            if (contentObject == null) {
                if (skipAclCheck){
                    contentObject = (ICONTENT_BaseObject)cONTENT_ImageRepository.getByIdSkipAclCheck(contentObjectId);
                } else {
                    contentObject = cONTENT_ImageRepository.getById(contentObjectId);
                }
            }
            if (contentObject == null && StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(contextRecordId)) {
                ObjectRef ref = new ObjectRef();
                ref.setCockpitId(contentObjectId);
                ref.setContextKey(contextKey);
                ref.setContextIdentifier(contextRecordId);
                contentObject = cONTENT_ImageRepository.getById(ref);
            }
            // Authenticated requests use the data path of the current user's client domain, not
            // the one stored on the object.
            clientDomainDataPath = userContext.getClientDomainDataPath();
        }
        String mimeType = null;
        // try to load file and convert to stream
        if(contentObjectId != null && contentObject != null) {
            // The relative location gets the data path in front of it unless it already starts
            // with that path, in which case it is used as is. For example, "/data/client_x1/" plus
            // "CONTENT_Document/42/a.pdf" gives "/data/client_x1/CONTENT_Document/42/a.pdf".
            // Without a relative location, the primary image's location is resolved the same way.
            String absoluteFileLocation = "";
            if (StringUtils.isNotBlank(((ICONTENT_BaseObject)contentObject).getRelFileLocation())) {
                absoluteFileLocation = clientDomainDataPath + ((ICONTENT_BaseObject)contentObject).getRelFileLocation();
                if (StringUtils.startsWith(((ICONTENT_BaseObject)contentObject).getRelFileLocation(), clientDomainDataPath)) {
                    absoluteFileLocation = ((ICONTENT_BaseObject)contentObject).getRelFileLocation();
                }
            } else if (((ICONTENT_BaseObject)contentObject).getPrimaryImage() != null) {
                absoluteFileLocation = clientDomainDataPath + ((ICONTENT_BaseObject)contentObject).getPrimaryImage().getRelFileLocation();
                if (StringUtils.startsWith(((ICONTENT_BaseObject)contentObject).getPrimaryImage().getRelFileLocation(), clientDomainDataPath)) {
                    absoluteFileLocation = ((ICONTENT_BaseObject)contentObject).getPrimaryImage().getRelFileLocation();
                }
            }
            // A pull from the external provider is tried when a provider context exists or no
            // relative location is stored, and it needs both the context and its id. A pulled
            // document with a location replaces the path, used as absolute. In this branch, that
            // is the only place the returned mime type is set.
            if (((ICONTENT_BaseObject)contentObject).getObjexternalcontentprovidercontext() != null || StringUtils.isBlank(((ICONTENT_BaseObject)contentObject).getRelFileLocation())) {
                if (((ICONTENT_BaseObject)contentObject).getObjexternalcontentprovidercontext() != null && StringUtils.isNotBlank(((ICONTENT_BaseObject)contentObject).getObjexternalcontentprovidercontextId())) {
                    contextKey = ((ICONTENT_BaseObject)contentObject).getObjexternalcontentprovidercontext().getObjexternalkey();
                    contextRecordId = ((ICONTENT_BaseObject)contentObject).getObjexternalcontentproviderrecordid();
                    CockpitHttpResponse<IBASEObject> pullResult = this.dtx_PublicService.pullOnly(contextKey, contextRecordId);
                    if (pullResult != null && pullResult.isSuccess() && pullResult.getResult() != null && pullResult.getResult() instanceof ICONTENTDocument) {
                        ICONTENTDocument pullResultDoc = (ICONTENTDocument) pullResult.getResult();
                        if (StringUtils.isNotBlank(pullResultDoc.getRelFileLocation())) {
                            absoluteFileLocation = pullResultDoc.getRelFileLocation();
                            mimeType = pullResultDoc.getMimeType();
                            ((ICONTENT_BaseObject)contentObject).setMimeType(pullResultDoc.getMimeType());
                        }
                    }
                }
            }
            // When no local file exists, content stays null here and the URL fallback below is
            // tried.
            File contentFile = new File(absoluteFileLocation);
            if (contentFile != null && contentFile.exists()) {
                InputStream in = null;
                try {
                    in = new FileInputStream(contentFile);
                    content = IOUtils.toByteArray(in);
                    // Resizing applies only to images with params that contain no "/" or "\",
                    // because params becomes part of the cache file name. For example,
                    // "/data/img.png" with params "abc" is cached as "/data/img.png_abc".
                    if (contentObject instanceof ICONTENT_Image && StringUtils.isNotBlank(params) && params.indexOf('/') < 0 && params.indexOf('\\') < 0){
                        // resize image
                        String absoluteFileLocationParams = absoluteFileLocation + "_" + params;
                        File paramsContentFile = new File(absoluteFileLocationParams);
                        // remove existing resized files that have a size of 0 bytes
                        if (paramsContentFile!= null && paramsContentFile.exists() && paramsContentFile.length() == 0) {
                            LOGGER.info("Delete zero bytes file {}", absoluteFileLocationParams);
                            paramsContentFile.delete();
                        }
                        // A non-empty cached variant is read in place of the original. Otherwise
                        // resizeAndCropImage produces the bytes and is handed the cache path as
                        // its target.
                        if (paramsContentFile != null && paramsContentFile.exists()) {
                            in.close();
                            in = new FileInputStream(paramsContentFile);
                            content = IOUtils.toByteArray(in);
                        } else {
                            LOGGER.info("Resize image {} to {} and save to {}", absoluteFileLocationParams, params, absoluteFileLocationParams);
                            // If resizing throws, the catch blocks below log it and content keeps
                            // the original image bytes.
                            content = ImageUtils.resizeAndCropImage(contentFile, params, absoluteFileLocationParams);
                        }
                    }
                } catch (FileNotFoundException e) {
                    LOGGER.error(e.getMessage(), e);
                } catch (IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }catch (Exception  e) {
                    LOGGER.error(e.getMessage(), e);
                } finally {
                    IOUtils.closeQuietly(in);
                }
            }
            // The URL fallback runs only when no local bytes were read. A urlLocation is only
            // streamed. A provider URL is instead downloaded into the client domain under the
            // object's id plus "/primaryImage", and the object's relative location is updated to
            // that file.
            if (content == null && contentObject != null) {
                // try via URL
                boolean storeLocally = false;
                String remoteUrl = null;
                String fileNameFs = "image";
                // urlLocation takes priority over the provider URL. The stored file name comes
                // from the last path segment of the URL, with the random seven-digit prefix added.
                if (StringUtils.isNotBlank(((ICONTENT_BaseObject)contentObject).getUrlLocation())) {
                    remoteUrl = ((ICONTENT_BaseObject) contentObject).getUrlLocation();
                } else if (StringUtils.isNotBlank(((ICONTENT_BaseObject)contentObject).getObjexternalcontentproviderurl())) {
                    remoteUrl = ((ICONTENT_BaseObject) contentObject).getObjexternalcontentproviderurl();
                    storeLocally = true;
                    fileNameFs = StringUtils.substringAfterLast(remoteUrl, "/");
                    LOGGER.info("Content for {} not available, download it from {}", ((ICONTENT_BaseObject)contentObject).getObjname(), remoteUrl);
                }
                if (StringUtils.isNotBlank(remoteUrl)) {
                    InputStream in = null;
                    try {
                        URL url = new URL(remoteUrl);
                        // read the bytes from the image url into the input stream
                        in = new BufferedInputStream(url.openStream());
                        // When storing locally, the remote stream is first written to disk and
                        // then reopened from the stored file. The returned bytes are therefore
                        // read from the stored copy.
                        if (storeLocally) {
                            String fileNamePrefix = RandomStringUtils.randomNumeric(7);
                            String targetFileName = fileNamePrefix + "-" + fileNameFs;
                            String targetPath = FileUtils.getPathAndFileInClientDomain(userContext, CONTENT_Image.class, ((ICONTENT_BaseObject)contentObject).getId() + "/primaryImage", targetFileName);
                            String targetFileLocationAbs = targetPath;
                            String targetFileLocationRel = StringUtils.substringAfter(targetPath, userContext.getClientDomainPathRelative());
                            ((ICONTENT_BaseObject) contentObject).setRelFileLocation(targetFileLocationRel);
                            File destination = new File(targetFileLocationAbs);
                            try {
                                // A failed local write is logged only, and the method still tries
                                // to read the destination.
                                FileUtils.copyInputStreamToFile(in, destination);
                            } catch (IOException e) {
                                cockpitEventLogging.addGeneric(Severity.ERROR, "Attachment file could not be written", e.getMessage());
                            }
                            in.close();
                            in = new FileInputStream(destination);
                        }
                        // Copies the stream in 1024-byte chunks until read returns -1.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int n = 0;
                        while (-1 != (n = in.read(buf))) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                        content = out.toByteArray();
                    } catch (Exception e) {
                        LOGGER.error("Error when downloading image from {}", remoteUrl, e);
                    } finally {
                        IOUtils.closeQuietly(in);
                    }
                }
            }

            // Kept separately because template and block rendering need document-only accessors.
            ICONTENT_Document contentDocumentDocument = null;
            if (contentObject instanceof ICONTENT_Document) {
                contentDocumentDocument = (ICONTENT_Document) contentObject;
            }
            // check if supported conversion
            if (returnPreview) {
                boolean isImage = FileUtils.isImageFileExtension(absoluteFileLocation);
                boolean isSupportedFile = FileUtils.isFileExtension(absoluteFileLocation, new String[]{".pdf"});
                if (!(isImage || isSupportedFile)) {
                    // check if document and render as text
                    String fallBackFullText = ((ICONTENT_BaseObject) contentObject).getFileName();
                    if (StringUtils.isNotBlank(((ICONTENT_BaseObject) contentObject).getContentText())) {
                        fallBackFullText = ((ICONTENT_BaseObject) contentObject).getContentText();
                    }
                    // Template or block rendering is reached only when the file name is null and
                    // the content text is blank. A result that is still blank becomes "--".
                    if (fallBackFullText == null) {
                        if (contentDocumentDocument != null) {
                            if (contentDocumentDocument.getDocumentDynamicTemplate() != null) {
                                // contract itself -> render HTML
                                if (returnPreview) {
                                    String filename = contract_RendererService.render(contentDocumentDocument.getId(), "html");
                                    fallBackFullText = FileUtils.getFileToString(filename);
                                } else {
                                    Map<String, Object> contractParams = Maps.newHashMap();
                                    CockpitHttpResponse<String> processContractResult = this.contract_PublicService.processContract(contentDocumentDocument.getId(), contractParams);
                                    if (processContractResult.isSuccess()) {
                                        fallBackFullText = syntaxConverter.convert(null, processContractResult.getResult(), BASESyntax.CREOLE, BASESyntax.XHTML_1_0);
                                    }
                                }
                            } else {
                                // Block-based documents render to HTML only when they have blocks
                                // and no stored file location.
                                if (!contentDocumentDocument.getDocumentBlocks().isEmpty() && StringUtils.isBlank(contentDocumentDocument.getRelFileLocation())) {
                                    // contract blocks -> render HTML
                                    fallBackFullText = content_PublicService.getContentAsHtml(contentObject);
                                }
                            }
                        }
                        // can't do much
                        if (StringUtils.isBlank(fallBackFullText)) {
                            fallBackFullText = "--";
                        }
                    }
                    // getBytes() encodes with the platform default charset.
                    content = fallBackFullText.getBytes();
                    ((ICONTENT_BaseObject) contentObject).setMimeType(ContentType.TEXT_HTML.getMimeType());
                }
            }
            // The wrapper is built only when bytes exist. Its mime type is the one from an
            // external pull, or null, while the metadata object carries any mime type set on the
            // object itself.
            if (content != null) {
                documentWithStream = new CONTENT_DocumentWithStream();
                documentWithStream.setMimeType(mimeType);
                documentWithStream.setContent(content);
                documentWithStream.setMetadata((ICONTENT_BaseObject) contentObject);
            }
        } else {
            // The id or content object was missing. Ids containing "::" are resolved as object
            // references, and only help posts are rendered: subject in h1, optional teaser in
            // strong, then the description, as text/html. Other objects give null.
            IBASE_Object previewForInstance = null;

            if (StringUtils.contains(contentObjectId, "::")) {
                previewForInstance = classManager.getObject(contentObjectId);
            }
            IHELP_Post helpPost = null;
            if (previewForInstance != null) {
                if (previewForInstance instanceof IHELP_Post) {
                    helpPost = (IHELP_Post) previewForInstance;
                    StringBuilder sb = new StringBuilder();
                    sb.append("<h1>" + helpPost.getSubjectMLString() + "</h1>");
                    if(StringUtils.isNotBlank(helpPost.getTeaserMLString())) {
                        sb.append("<strong>" + helpPost.getTeaserMLString() + "</strong>");
                    }
                    sb.append(helpPost.getDescriptionMLString());

                    content = sb.toString().getBytes();
                    mimeType = ContentType.TEXT_HTML.getMimeType();

                }

                if (content != null) {
                    documentWithStream = new CONTENT_DocumentWithStream();
                    documentWithStream.setMimeType(mimeType);
                    documentWithStream.setContent(content);
                }
            }

        }


        return documentWithStream;
    }

    /**
     * Follows the authenticated lookup order and path resolution of handleDownload but has no
     * anonymous branch, external pull, URL fallback, resizing or preview. It returns an open
     * FileInputStream that the caller must close, or null when nothing resolves or no file exists.
     */
    @Override
    public InputStream getContentAsStream(String contentObjectId, String contextKey, String contextRecordId, boolean skipAclCheck) {

        ICONTENT_BaseObject contentDocument = null;
        String clientDomainDataPath = "";

        InputStream is = null;

        if (skipAclCheck){
            contentDocument = cONTENT_DocumentRepository.getByIdSkipAclCheck(contentObjectId);
        } else {
            contentDocument = cONTENT_DocumentRepository.getById(contentObjectId);
        }

        if (contentDocument == null && StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(contextRecordId)) {
            ObjectRef ref = new ObjectRef();
            ref.setCockpitId(contentObjectId);
            ref.setContextKey(contextKey);
            ref.setContextIdentifier(contextRecordId);
            contentDocument = cONTENT_DocumentRepository.getById(ref);
        }
        if (contentDocument == null) {
            if (skipAclCheck){
                contentDocument = cONTENT_ImageRepository.getByIdSkipAclCheck(contentObjectId);
            } else {
                contentDocument = cONTENT_ImageRepository.getById(contentObjectId);
            }
        }
        if (contentDocument == null && StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(contextRecordId)) {
            ObjectRef ref = new ObjectRef();
            ref.setCockpitId(contentObjectId);
            ref.setContextKey(contextKey);
            ref.setContextIdentifier(contextRecordId);
            contentDocument = cONTENT_ImageRepository.getById(ref);
        }
        clientDomainDataPath = userContext.getClientDomainDataPath();

        // try to load file and convert to stream
        if(contentObjectId != null && contentDocument != null) {
            // A stored location that already starts with the data path is used as is; otherwise
            // the data path is put in front of it, as in handleDownload.
            String absoluteFileLocation = "";
            if (StringUtils.isNotBlank(contentDocument.getRelFileLocation())) {
                absoluteFileLocation = clientDomainDataPath + contentDocument.getRelFileLocation();
                if (StringUtils.startsWith(contentDocument.getRelFileLocation(), clientDomainDataPath)) {
                    absoluteFileLocation = contentDocument.getRelFileLocation();
                }
            } else if (contentDocument.getPrimaryImage() != null) {
                absoluteFileLocation = clientDomainDataPath + contentDocument.getPrimaryImage().getRelFileLocation();
                if (StringUtils.startsWith(contentDocument.getPrimaryImage().getRelFileLocation(), clientDomainDataPath)) {
                    absoluteFileLocation = contentDocument.getPrimaryImage().getRelFileLocation();
                }
            }
            File contentFile = new File(absoluteFileLocation);
            if (contentFile != null && contentFile.exists()) {
                try {
                    is = new FileInputStream(contentFile);
                } catch (FileNotFoundException e) {
                    LOGGER.error(e.getMessage(), e);
                }catch (Exception  e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }

        // Open failures are logged, and null is returned.
        return is;
    }

    /**
     * Passes a null content id. For document attributes the filtering below then depends on the
     * attribute type, as traced in the four-argument version.
     */
    @Transactional
    public void deleteReferencedContent(String entity, String idOrReference, String attributeName) {
        deleteReferencedContent(entity, idOrReference, attributeName, null);
    }

    /**
     * Does nothing unless the owner loads and the role-filtered attribute exists. For an image
     * target, the current image is flagged deleted and the attribute is set to null. Document
     * lists are filtered by id: ids [a, b, c] with contentId "b" leave [a, c]. A single document
     * is flagged deleted, saved, flushed and unset. The owner is persisted at the end.
     */
    @Transactional
    public void deleteReferencedContent(String entity, String idOrReference, String attributeName, String contentId) {
        IBASE_Object dataInstance = this.classManager.getObjectById(idOrReference, false);
        if (dataInstance != null) {
            ICockpitMetaData classMetaData = CockpitAdapterConverter.getClassMetadataForEndpoint(entity);
            CockpitObjectAttribute attributeByName = MetaDataUtils.getAttributeByName(classMetaData, this.userContext.getRoles(), attributeName);
            if (attributeByName != null) {
                boolean isDocument = true;
                Object newObjectValue = null;
                // The target class is matched ignoring case here, while handleUpload matches on
                // the end of the reference-class name.
                if (StringUtils.equalsIgnoreCase(attributeByName.getAttrTargetRefClass(), "CONTENT_Image")) {
                    isDocument = false;
                }
                if (isDocument) {
                    // Association attributes are marked as composition on the attribute object
                    // returned by MetaDataUtils, so they always take the list-filtering path.
                    if (CockpitAttrType.Association.equals(attributeByName.getAttrType())) {
                        attributeByName.setComposition(true);
                    }
                    // The list path runs for compositions when a content id is given or the
                    // attribute is an association. Documents are not flagged deleted here; they
                    // are only left out of the new list.
                    if (attributeByName.isComposition() && (StringUtils.isNotBlank(contentId) || CockpitAttrType.Association.equals(attributeByName.getAttrType()))) {
                        // keep all referenced documents except the one to delete
                        List<ICONTENT_Document> documentList = (List<ICONTENT_Document>) ClassUtils.invokeGetterMethod(dataInstance, attributeName);
                        List<ICONTENT_Document> documentListNew = Lists.newArrayList();
                        if (documentList != null) {
                            for (ICONTENT_Document document : documentList) {
                                if (!StringUtils.equals(document.getId(), contentId)) {
                                    documentListNew.add(document);
                                }
                            }
                        }
                        newObjectValue = documentListNew;
                    } else {
                        // The single-document path flags the current document deleted and saves it
                        // before the attribute is cleared, so the row stays stored but marked.
                        CONTENT_Document document = (CONTENT_Document) ClassUtils.invokeGetterMethod(dataInstance, attributeName);
                        if (document != null) {
                            document.setObjdeleted(true);
                            this.cONTENT_DocumentRepository.save(document);
                            this.cONTENT_DocumentRepository.flush();
                        }
                        newObjectValue = null;
                    }
                } else {
                    // The image is flagged deleted and saved without a flush. newObjectValue stays
                    // null, so the image attribute is cleared below.
                    CONTENT_Image image = (CONTENT_Image) ClassUtils.invokeGetterMethod(dataInstance, attributeName);
                    if (image != null) {
                        image.setObjdeleted(true);
                        this.cONTENT_ImageRepository.save(image);
                    }
                }
                // The setter writes either the filtered list or null to the owner.
                ClassUtils.invokeSetterMethod(dataInstance, attributeByName.getAttrId(), newObjectValue, true);

                beanUtils.persist(dataInstance);
            }
        }
    }

    /**
     * Returns an empty wrapper when the object cannot be resolved or no handler produces a file. A
     * matching custom action wins over download beans and returns at once.
     */
    @Override
    @Transactional
    public CONTENT_DocumentWithStream downloadGenerated(String entity, String idOrReferneceParam, String actionName, Map<String, Object> dataParams) {
        CONTENT_DocumentWithStream result = new CONTENT_DocumentWithStream();
        // The response's cockpit id is used for both the custom action owner lookup and the
        // download bean call.
        CockpitHttpResponse<IBASEObject> byIdWithResponse = domain_PublicService.byIdWithResponse(entity, idOrReferneceParam, "", null, null, true);
        byte[] content = null;
        if(byIdWithResponse.isSuccess()) {
            String id = byIdWithResponse.getResult().getCockpitId();
            // a stored custom action of the entity (FORMS_CustomAction, by its id) runs on the object
            for (IFORMS_CustomAction customAction : forms_CustomActionService.getCustomActions(entity, true, true)) {
                // Custom actions are matched on their id, case-sensitively. The wrapper then holds
                // the action's name, or actionName when that is null, as file name and as UTF-8
                // text/plain content.
                if (StringUtils.equals(customAction.getId(), actionName)) {
                    forms_CustomActionService.trigger(customAction, classManager.getObjectById(entity, id, false));
                    result.setFilename(StringUtils.defaultString(customAction.getObjname(), actionName));
                    result.setMimeType("text/plain");
                    result.setContent(result.getFilename().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    return result;
                }
            }
            // route to correct endpoint
            String invokeDownloadFromBean = null;
            // Class methods are matched on name, ignoring case. The first match supplies the
            // public service name of the bean that will render the file.
            ICockpitMetaData instanceMetaData = CockpitAdapterConverter.getClassMetadataForEndpoint(entity);
            if (instanceMetaData != null) {
                for (CockpitClassMethod classMethod : instanceMetaData.getClassMethods()) {
                    if (StringUtils.equalsIgnoreCase(classMethod.getMethodName(), actionName)) {
                        invokeDownloadFromBean = classMethod.getPublicServiceName();
                        break;
                    }
                }
            }
            CockpitHttpResponse<Map<String, String>> downloadFileResult = null;
            String downloadFileFrom = null;
            String downloadFileName = null;
            // When no class method matched, the bean name stays null and no key can equal it, so
            // the wrapper comes back empty. dataParams reach the bean under the "params" key.
            if (downloadBeans != null) {
                Map<String, Object> contextParams = Maps.newHashMap();
                contextParams.put("params", dataParams);
                for (Map.Entry<String, ICockpitDownload> downloadBean : downloadBeans.entrySet()) {
                    if (StringUtils.equalsIgnoreCase(downloadBean.getKey(), invokeDownloadFromBean)) {
                        downloadFileResult = downloadBean.getValue().handleDownload(entity, id, actionName, contextParams);
                        // From the bean's result map, "absolutefilelocation" is the file to read
                        // and also the default file name, and "filename" overrides that name. For
                        // example, {"absolutefilelocation": "/tmp/out.pdf"} alone gives the file
                        // name "/tmp/out.pdf".
                        if (downloadFileResult.isSuccess() && downloadFileResult.getResult() != null) {
                            if (downloadFileResult.getResult().containsKey("absolutefilelocation")) {
                                downloadFileFrom = downloadFileResult.getResult().get("absolutefilelocation");
                                downloadFileName = downloadFileFrom;
                            }
                            if (downloadFileResult.getResult().containsKey("filename")) {
                                downloadFileName = downloadFileResult.getResult().get("filename");
                            }
                            LOGGER.info("{}: Download rendered {}::{} @ {}", downloadBean.getKey(), entity, id, actionName);
                        }
                        break;
                    }
                }
            }
            // The content type is derived from the file path. Read failures are only printed,
            // leaving the wrapper without content.
            if (StringUtils.isNotBlank(downloadFileFrom)) {
                File contentFile = new File(downloadFileFrom);
                try {
                    ContentType contentType = FileUtils.getContentType(downloadFileFrom);
                    try (InputStream in = new FileInputStream(contentFile)) {
                        content = IOUtils.toByteArray(in);
                    }
                    result.setFilename(downloadFileName);
                    result.setMimeType(contentType.getMimeType());
                    result.setContent(content);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The wrapper is never null, but its content is set only on the custom action route or
        // after a successful file read.
        return result;
    }

}

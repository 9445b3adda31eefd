/*
 * Spring MockMvc integration tests for the content endpoints under /rest/contentapp, plus the
 * content queries, search, context and $content expressions. Each test builds its entities through
 * the autowired repositories, then sends requests signed with admin() from CockpitTestBase or with
 * HTTP Basic as a user created in the test. The png, upload and uploadedId helpers are used
 * together: png makes image bytes, upload wraps bytes in a hand-built multipart request, and
 * uploadedId performs that request and returns the cockpitId it answers. Two tests start a local
 * WebDAV server on the configured cockpit.webdav.url and stop it in a finally block. The
 * expression test sets an admin authentication in SecurityContextHolder before evaluating and
 * clears it at the end.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.content.service.CONTENT_SearchResultProvider;
import com.welvoza.server.core.domain.module_1_1.content.content_block.CONTENT_Block;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.content.content_folder.CONTENT_Folder;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.content.content_post.CONTENT_Post;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.repository.module_1_1.content.content_block.CONTENT_BlockRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_folder.CONTENT_FolderRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_image.CONTENT_ImageRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_post.CONTENT_PostRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.stubs.webdav.WEBDAV_StandInServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Content: upload, download, preview and delete over /rest/contentapp, the WebDAV files of
 * an object, the $content expressions, the content search, queries and context, and the content ACL bean.
 */
class ContentTest extends CockpitTestBase {

	/**
	 * Type segments used in the contentapp URLs, which take the form
	 * /rest/contentapp/{type}/{id}/{attribute}/..., as in the upload and download calls below.
	 */
	private static final String POST = "module_1_1-content-content_post";
	private static final String IMAGE = "module_1_1-content-content_image";
	private static final String DOCUMENT = "module_1_1-content-content_document";

	@Autowired
	private CONTENT_PostRepository postRepository;

	@Autowired
	private CONTENT_DocumentRepository documentRepository;

	@Autowired
	private CONTENT_ImageRepository imageRepository;

	@Autowired
	private CONTENT_FolderRepository folderRepository;

	@Autowired
	private CONTENT_BlockRepository blockRepository;

	@Autowired
	private TAG_TagRepository tagRepository;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Used where an entity collection must be read inside one transaction, not after the
	 * repository call has returned.
	 */
	@Autowired
	private TransactionTemplate transactionTemplate;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private DTX_ContentProviderRepository providerRepository;

	@Autowired
	private DTX_ContentProviderContextRepository contextRepository;

	/**
	 * The WebDAV tests start their server on this URL's port and path, so content code configured
	 * with the same URL reaches that server.
	 */
	@Value("${cockpit.webdav.url}")
	private String webdavUrl;

	/**
	 * Encodes a blank RGB image of the given size as PNG. For example, png(8, 6) is the 8x6 photo
	 * that the resize check later asks for at 4x3.
	 */
	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** A multipart upload of one part "file", as a browser sends it. */
	private static MockHttpServletRequestBuilder upload(String url, String fileName, String contentType, byte[] data) throws Exception {
		// The boundary text only has to match the one named in the Content-Type header set below;
		// it is not derived from the data.
		String boundary = "c365boundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The part header names the form field "file" and carries the file name and type that the
		// server sees for the upload.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\nContent-Type: " + contentType
				+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		// The data is written as raw bytes, so binary content such as PNG passes through unchanged
		// between the two text sections.
		body.write(data);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// Every upload is signed as admin; the user-specific tests use separate requests, not this
		// helper.
		return post(url).contentType("multipart/form-data; boundary=" + boundary).content(body.toByteArray()).with(admin());
	}

	private String uploadedId(MockHttpServletRequestBuilder request) throws Exception {
		// Fails the test unless the answer is HTTP 200 with success true, so callers get an id
		// only for an upload that was accepted.
		String body = mvc.perform(request).andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true)).andReturn().getResponse()
				.getContentAsString();
		String id = JsonPath.read(body, "$.result.cockpitId");
		// The returned uri must be "/contentapp/" plus the id, which is why that id can be fetched
		// directly as /rest/contentapp/{id}.
		assertThat((String) JsonPath.read(body, "$.result.uri")).isEqualTo("/contentapp/" + id);
		return id;
	}

	private CONTENT_Post newPost(String name) {
		// Sets only the German subject on a default post; the saved entity that is returned
		// carries the generated id that the URLs need.
		CONTENT_Post post = postRepository.getNewWithDefaults();
		post.setSubjectMLString_de(name);
		return postRepository.save(post);
	}

	private int attachmentCount(String postId) {
		// Counts the attachments on a post loaded without the ACL check, inside a transaction so
		// the collection is read while that transaction is open.
		return transactionTemplate.execute(status -> postRepository.getByIdSkipAclCheck(postId).getAttachments().size());
	}

	@Test
	void uploadStoresTheFileWhichIsDownloadedResizedAndPreviewed() throws Exception {
		CONTENT_Post post = newPost("Upload");
		byte[] photo = png(8, 6);
		// The attachment is uploaded to an existing post. One attachment must then exist, and the
		// file must come back unchanged by its own document id.
		String documentId = uploadedId(upload("/rest/contentapp/" + POST + "/" + post.getId() + "/attachments/upload", "photo.png", "image/png", photo));
		assertThat(attachmentCount(post.getId())).isEqualTo(1);
		mvc.perform(get("/rest/contentapp/" + documentId).with(admin())).andExpect(status().isOk()).andExpect(content().bytes(photo));
		// The same attachment is also reachable under the post's attachments path by file name,
		// where "photo.png" is written as "photo_png".
		mvc.perform(get("/rest/contentapp/" + POST + "/" + post.getId() + "/attachments/photo_png").with(admin())).andExpect(status().isOk())
				.andExpect(content().bytes(photo));

		// An image is uploaded to the primaryImage attribute with the id "c365tmp-x1", which was
		// not saved in this test; an image must then exist under the returned id.
		String imageId = uploadedId(upload("/rest/contentapp/" + IMAGE + "/c365tmp-x1/primaryImage/upload", "logo.png", "image/png", photo));
		assertThat(imageRepository.getById(imageId)).isNotNull();
		// The params value "4x3" asks for a resized copy. The 8x6 source must come back as exactly
		// 4 pixels wide and 3 high.
		byte[] resized = mvc.perform(get("/rest/contentapp/" + imageId).param("params", "4x3").with(admin())).andExpect(status().isOk()).andReturn()
				.getResponse().getContentAsByteArray();
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(resized));
		assertThat(image.getWidth()).isEqualTo(4);
		assertThat(image.getHeight()).isEqualTo(3);

		// a file that is neither a known binary type nor text is refused
		mvc.perform(upload("/rest/contentapp/" + POST + "/" + post.getId() + "/attachments/upload", "tool.exe", "application/octet-stream",
				new byte[] { 0x4D, 0x5A, 0x00, 0x01, 0x02 })).andExpect(status().isBadRequest());
		// An upload to a post id that does not exist answers 404, and no attachment is created.
		mvc.perform(upload("/rest/contentapp/" + POST + "/unknown-id/attachments/upload", "a.png", "image/png", photo)).andExpect(status().isNotFound());

		// a document without a file previews as its text
		CONTENT_Document note = documentRepository.getNewWithDefaults();
		// The file name ends in .docx but no file is uploaded, so the preview is expected to
		// return contentText exactly as stored, with its HTML kept.
		note.setFileName("note.docx");
		note.setContentText("<p>Nur Text</p>");
		note = documentRepository.save(note);
		mvc.perform(get("/rest/contentapp/" + note.getId() + "/preview").with(admin())).andExpect(status().isOk())
				.andExpect(content().string("<p>Nur Text</p>"));
		// A download of an id that matches no content answers 404.
		mvc.perform(get("/rest/contentapp/unknown-id").with(admin())).andExpect(status().isNotFound());
	}

	/** The form save answers the id of a saved block (which the content conversion leaves out), so a document takes it; the preview shows the blocks. */
	@Test
	void blocksSavedThroughTheFormSaveMakeUpTheDocumentPreview() throws Exception {
		// A block is saved through the generic domainapp form save with JSON, and its id is read
		// from result.cockpitId.
		String block = JsonPath.read(mvc.perform(post("/rest/domainapp/module_1_1-content-content_block/form/save").with(admin())
				.contentType(org.springframework.http.MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Abschnitt\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString(), "$.result.cockpitId");
		// The document form save lists that block id in documentBlocks, so the saved document
		// refers to the block.
		String manual = JsonPath.read(mvc.perform(post("/rest/domainapp/" + DOCUMENT + "/form/save").with(admin())
				.contentType(org.springframework.http.MediaType.APPLICATION_JSON)
				.content("{\"subjectMLString_de\":\"Leitfaden\",\"documentBlocks\":[\"" + block + "\"]}")).andReturn().getResponse().getContentAsString(),
				"$.result.cockpitId");
		// The expected preview is the document subject as h1 followed by each block subject as h3.
		// This block has no description, so nothing follows its heading.
		mvc.perform(get("/rest/contentapp/" + manual + "/preview").with(admin())).andExpect(status().isOk())
				.andExpect(content().string("<h1>Leitfaden</h1><h3>Abschnitt</h3>"));
	}

	@Test
	void deleteDropsTheAttachmentAndTheAttributeImageFallsBack() throws Exception {
		CONTENT_Post post = newPost("Delete");
		String documentId = uploadedId(upload("/rest/contentapp/" + POST + "/" + post.getId() + "/attachments/upload", "a.pdf", "application/pdf",
				"%PDF-1.4 test".getBytes(StandardCharsets.UTF_8)));
		// An attachment is deleted by its document id under the attachments path, after which the
		// post has zero attachments.
		mvc.perform(delete("/rest/contentapp/" + POST + "/" + post.getId() + "/attachments/" + documentId).with(admin())).andExpect(status().isOk());
		assertThat(attachmentCount(post.getId())).isZero();

		// The post never had a primaryImage, yet the request answers 200 with an image that is 10
		// pixels wide, which is the fallback this test checks.
		byte[] fallback = mvc.perform(get("/rest/contentapp/" + POST + "/" + post.getId() + "/primaryImage").with(admin())).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsByteArray();
		assertThat(ImageIO.read(new ByteArrayInputStream(fallback)).getWidth()).isEqualTo(10);
	}

	/** A document held in a WEBDAV context is read through the context's client (IDTX_PublicService.pullOnly), which serves the file the document names. */
	@Test
	void documentOfAnExternalContextIsDownloadedThroughItsClient() throws Exception {
		// A temporary folder serves as the WebDAV root and holds the file that the document will
		// name.
		Path folder = Files.createTempDirectory("webdavdocs");
		Files.write(folder.resolve("manual.txt"), "Handbuch".getBytes(StandardCharsets.UTF_8));
		// The server listens on the port and path taken from cockpit.webdav.url, where the WEBDAV
		// content provider below is expected to connect.
		WEBDAV_StandInServer server = new WEBDAV_StandInServer(URI.create(webdavUrl).getPort(), URI.create(webdavUrl).getPath(), folder);
		server.start();
		try {
			// A provider of type WEBDAV and a context linked to it are saved. The document stores
			// no file, only that context and the record id "manual.txt", so its bytes can only
			// come from the server.
			DTX_ContentProvider provider = providerRepository.getNewWithDefaults();
			provider.setObjexternalkey("WDCONTENT");
			provider.setDxtype(DTX_Type.WEBDAV);
			DTX_ContentProviderContext context = contextRepository.getNewWithDefaults();
			context.setObjexternalkey("WDCONTENT");
			context.setDxcontextidentifier("WDCONTENT");
			context.setDxcontentprovider(providerRepository.save(provider));
			CONTENT_Document document = documentRepository.getNewWithDefaults();
			document.setObjexternalcontentprovidercontext(contextRepository.save(context));
			document.setObjexternalcontentproviderrecordid("manual.txt");
			document = documentRepository.save(document);

			mvc.perform(get("/rest/contentapp/" + document.getId()).with(admin())).andExpect(status().isOk())
					.andExpect(content().bytes("Handbuch".getBytes(StandardCharsets.UTF_8)));
		} finally {
			// The server is stopped in finally so that its port is released even when an assertion
			// above fails.
			server.stop();
		}
	}

	@Test
	void generatedDownloadNeedsADownloadBeanForTheMethod() throws Exception {
		CONTENT_Post post = newPost("Generated");
		// A generated download via invoke answers 403 when no download bean exists for the method
		// name "downloadNothing".
		mvc.perform(get("/rest/contentapp/" + POST + "/" + post.getId() + "/invoke/downloadNothing").with(admin())).andExpect(status().isForbidden());
		// A POST with a body to an unknown object id also answers 403 rather than 404.
		mvc.perform(post("/rest/contentapp/" + POST + "/unknown-id/invoke/downloadNothing").content("{\"a\":1}").with(admin()))
				.andExpect(status().isForbidden());
	}

	@Test
	void webdavFilesOfAnObjectAreUploadedAndDownloaded() throws Exception {
		// An empty temporary folder serves as the WebDAV root, so any file found in it afterwards
		// was written by the upload.
		Path folder = Files.createTempDirectory("webdav");
		WEBDAV_StandInServer server = new WEBDAV_StandInServer(URI.create(webdavUrl).getPort(), URI.create(webdavUrl).getPath(), folder);
		server.start();
		try {
			CONTENT_Post post = newPost("Dateien");
			byte[] pdf = "%PDF-1.4 remote".getBytes(StandardCharsets.UTF_8);
			// The dir query parameter selects a subfolder for the upload; the upload helper still
			// signs the request as admin.
			mvc.perform(upload("/rest/contentapp/" + POST + "/" + post.getId() + "/vFiles/upload?dir=berichte", "q1.pdf", "application/pdf", pdf))
					.andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true));
			// The file must be stored at {root}/{type}/{id}/{dir}/{file name}, which gives each
			// object its own folder on the server.
			assertThat(folder.resolve(POST).resolve(post.getId()).resolve("berichte").resolve("q1.pdf")).hasBinaryContent(pdf);

			// For downloads, dir holds the subfolder and the file name together. A path that names
			// no file answers 403, not 404.
			mvc.perform(get("/rest/contentapp/" + POST + "/" + post.getId() + "/vFiles/download").param("dir", "berichte/q1.pdf").with(admin()))
					.andExpect(status().isOk()).andExpect(content().bytes(pdf));
			mvc.perform(get("/rest/contentapp/" + POST + "/" + post.getId() + "/vFiles/download").param("dir", "berichte/none.pdf").with(admin()))
					.andExpect(status().isForbidden());
		} finally {
			server.stop();
		}
	}

	@Test
	void contentExpressionsGiveFilesUrlsAndHtml() throws Exception {
		// Uploads a 10-byte text file ("Hallo Welt") to a document's primaryContent; the returned
		// id is what the expressions below look up.
		String noteId = uploadedId(upload("/rest/contentapp/" + DOCUMENT + "/c365tmp-n1/primaryContent/upload", "note.txt", "text/plain",
				"Hallo Welt".getBytes(StandardCharsets.UTF_8)));
		// expressions run in the request of a signed-in user
		SecurityContextHolder.getContext()
				.setAuthentication(new UsernamePasswordAuthenticationToken("admin", null, AuthorityUtils.createAuthorityList("ADMIN")));
		// getRefFileAsString returns the stored file as text.
		assertThat(expressionEvaluationService.evaluateDirect("$content.getRefFileAsString('" + noteId + "')", null, null)).isEqualTo("Hallo Welt");
		// getGeneratedContents returns a list. The expected "1 note.txt 10" means one entry whose
		// metadata holds the file name and whose content holds the 10 ASCII bytes of "Hallo Welt".
		assertThat(expressionEvaluationService.evaluateDirect(
				"#set($files = $content.getGeneratedContents('" + noteId + "'))$files.size() $files.get(0).metadata.fileName $files.get(0).content.size()", null,
				null)).isEqualTo("1 note.txt 10");

		// The block has both a subject and a description, unlike the one in the form-save test, so
		// its description also appears in the HTML.
		CONTENT_Block block = blockRepository.getNewWithDefaults();
		block.setSubjectMLString_de("Kapitel");
		block.setDescriptionMLString_de("Inhalt");
		block = blockRepository.save(block);
		CONTENT_Document manual = documentRepository.getNewWithDefaults();
		manual.setSubjectMLString_de("Handbuch");
		manual.getDocumentBlocks().add(block);
		CONTENT_Document stored = documentRepository.save(manual);
		// The document is reloaded inside a transaction and passed as the second argument, which
		// the template sees as $item.
		String html = transactionTemplate.execute(
				status -> expressionEvaluationService.evaluateDirect("$content.getContentAsHtml($item)", documentRepository.getById(stored.getId()), null));
		// The expected output is the subject as h1, the block subject as h3, then the block
		// description as plain unwrapped text.
		assertThat(html).isEqualTo("<h1>Handbuch</h1><h3>Kapitel</h3>Inhalt");
		// getTitle with an id returns the German subject of that content.
		assertThat(expressionEvaluationService.evaluateDirect("$content.getTitle('" + stored.getId() + "')", null, null)).isEqualTo("Handbuch");

		// An image with no file is saved and set as the post's primaryImage, so the URL below
		// refers to that image id.
		CONTENT_Image image = imageRepository.save(imageRepository.getNewWithDefaults());
		CONTENT_Post post = newPost("Mit Bild");
		post.setPrimaryImage(image);
		postRepository.save(post);
		// getContentImageUrl yields an object whose uri has the same "/contentapp/{id}" form that
		// uploads return.
		assertThat(expressionEvaluationService.evaluateDirect("$content.getContentImageUrl($item).uri", post, null)).isEqualTo("/contentapp/" + image.getId());
		// getContentUrl builds the full path under /cockpit/app/rest for a type, id and attribute.
		// For an id that does not exist it returns "/accessdenied" instead of a URL.
		assertThat(expressionEvaluationService.evaluateDirect("$content.getContentUrl('" + POST + "', '" + post.getId() + "', 'primaryImage')", null, null))
				.isEqualTo("/cockpit/app/rest/contentapp/" + POST + "/" + post.getId() + "/primaryImage");
		assertThat(expressionEvaluationService.evaluateDirect("$content.getContentUrl('" + POST + "', 'none', 'primaryImage')", null, null))
				.isEqualTo("/accessdenied");

		// A multi-file holder is prepared, one file "a.txt" with content "eins" is added, and the
		// JSON lists it with the keys filename and content.
		String json = expressionEvaluationService.evaluateDirect(
				"#set($m = $content.prepareMultiFileContent())#set($f = $content.addFileContent($m, 'a.txt', 'eins'))$content.getMultiFileContentJson($m)", null,
				null);
		assertThat(json).contains("\"filename\": \"a.txt\"").contains("\"content\": \"eins\"");
		// convertStringToFiles splits the text at <<name>> markers. "vorher" comes before the
		// first marker and becomes no file, so the result is two files, a.txt and b.md, and index
		// 1 is b.md.
		assertThat(expressionEvaluationService.evaluateDirect("$content.convertStringToFiles($text).size() $content.convertStringToFiles($text).get(1).filename",
				null, Map.of("text", "vorher\n<<a.txt>>\neins\n<<b.md>>\n#set($x = 'zwei')$x"))).isEqualTo("2 b.md");
		// Removes the admin authentication set above so that later work on this thread does not
		// run as admin.
		SecurityContextHolder.clearContext();
	}

	@Test
	void contentQueriesSearchAndContext() throws Exception {
		// The one tag "handbuecher" is put on the root folder, the document and both posts, so
		// each tag-based query below can find them.
		TAG_Tag tag = tagRepository.getNewWithDefaults();
		tag.setObjname("handbuecher");
		tag = tagRepository.save(tag);
		CONTENT_Folder root = folderRepository.getNewWithDefaults();
		root.setSubjectMLString_de("Wurzelordner");
		root.getFolderTags().add(tag);
		root = folderRepository.save(root);
		CONTENT_Folder child = folderRepository.getNewWithDefaults();
		child.setSubjectMLString_de("Unterordner Eins");
		child.setParentFolder(root);
		child = folderRepository.save(child);
		CONTENT_Document document = documentRepository.getNewWithDefaults();
		document.setSubjectMLString_de("Betriebshandbuch Zebra");
		document.setFileName("zebra.pdf");
		document.setParentFolder(root);
		document.getDocumentTags().add(tag);
		document = documentRepository.save(document);
		CONTENT_Post current = newPost("Aktuell");
		current.getTags().add(tag);
		postRepository.save(current);
		CONTENT_Post expired = newPost("Abgelaufen");
		expired.getTags().add(tag);
		// The valid-until date is 86,400,000 ms (24 hours) in the past, which makes this post
		// expired.
		expired.setValiduntil(new Date(System.currentTimeMillis() - 86_400_000L));
		postRepository.save(expired);

		// The word "Zebra" appears only in the document subject. The search must return that
		// document with a form action that opens /contentapp/{id}.
		mvc.perform(get("/rest/search").param("q", "Zebra").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(document.getId())))
				.andExpect(jsonPath("$.result.results[*].data[*].formActions[*].url", hasItem("/contentapp/" + document.getId())));
		// The documents query returns the document in its first result group, and its actions
		// offer the upload URL for a new content image.
		mvc.perform(get("/rest/query/$content.documents").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(document.getId())))
				.andExpect(jsonPath("$.result.actions[*].url", hasItem("/contentapp/module_1_1-content-content_image/create/primaryImage/upload")));
		// The q parameter "tag:handbuecher" filters by tag name, and the tagged document must
		// still be included.
		mvc.perform(get("/rest/query/$content.documents").param("q", "tag:handbuecher").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(document.getId())));
		// postsByTag leaves out the expired post by default; returnAll=true below makes it appear.
		mvc.perform(get("/rest/query/$content.postsByTag").param("tag", "handbuecher").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(current.getId())))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", not(hasItem(expired.getId()))));
		mvc.perform(get("/rest/query/$content.postsByTag").param("tag", "handbuecher").param("returnAll", "true").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(expired.getId())));
		// The children of the root include both the subfolder and the document whose parentFolder
		// is the root.
		mvc.perform(get("/rest/query/$content.children").param("parent", root.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(child.getId())))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(document.getId())));
		// roots contains only folders without a parent, so the root is listed and the child is
		// not.
		mvc.perform(get("/rest/query/$content.roots").with(admin())).andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(root.getId())))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", not(hasItem(child.getId()))));
		// byTag also returns folders, here the tagged root folder.
		mvc.perform(get("/rest/query/$content.byTag").param("tag", "handbuecher").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(root.getId())));
		// The context of the root groups its results by title, and the group titled "Unterordner"
		// holds the child folder.
		mvc.perform(get("/rest/context/" + root.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.title == 'Unterordner')].data[*].cockpitId", hasItem(child.getId())));
	}

	@Test
	void securityBeanShowsOtherUsersOnlyTheContentTheyOwn() throws Exception {
		// The {noop} prefix is the Spring Security password-encoder marker for a password stored
		// as plain text, so the HTTP Basic login below can match it.
		USER_Login login = new USER_Login(true);
		login.setUsername("content-reader");
		login.setPassword("{noop}reader-secret");
		login.setUserroles("USER");
		login = loginRepository.save(login);
		// The assignment links the new login to ownership. Only the "own" document gets it as
		// secownerassignment, and the foreign document has none.
		ORGANIZATION_Assignment assignment = new ORGANIZATION_Assignment(true);
		assignment.setUser(login);
		assignment = assignmentRepository.save(assignment);
		CONTENT_Document own = documentRepository.getNewWithDefaults();
		own.setSubjectMLString_de("Eigenes Dokument");
		own.setContentText("eigen");
		own.setSecownerassignment(assignment);
		own = documentRepository.save(own);
		CONTENT_Document foreign = documentRepository.getNewWithDefaults();
		foreign.setSubjectMLString_de("Fremdes Dokument");
		foreign.setContentText("fremd");
		foreign = documentRepository.save(foreign);

		// As the USER-role reader, the documents query lists the owned document and omits the
		// foreign one.
		mvc.perform(get("/rest/query/$content.documents").with(httpBasic("content-reader", "reader-secret"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(own.getId())))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", not(hasItem(foreign.getId()))));
		mvc.perform(get("/rest/contentapp/" + own.getId() + "/preview").with(httpBasic("content-reader", "reader-secret"))).andExpect(status().isOk())
				.andExpect(content().string("eigen"));
		// A preview of a document the reader does not own answers 404, the same as for an id that
		// does not exist.
		mvc.perform(get("/rest/contentapp/" + foreign.getId() + "/preview").with(httpBasic("content-reader", "reader-secret")))
				.andExpect(status().isNotFound());
	}

	@Test
	void theSearchProviderGivesItsQueryHelp(@Autowired CONTENT_SearchResultProvider provider) {
		// The provider's help has exactly one content entry, and the first snippet of that entry
		// is "$content.children".
		assertThat(provider.getHelp().getContent()).singleElement().extracting(content -> content.getSnippets().get(0).getSnippet()).isEqualTo("$content.children");
	}
}

/*
 * Resolves stored links between objects of two content provider contexts and uses them to rewrite
 * link markup in HTML content. Link records come from named queries through the query service, and
 * the objects at their ends are loaded through the class manager. correctLinks calls
 * prepareCorrectLinks, which calls getLinksToDocument on each link's first object to collect the
 * text forms that may refer to it, and maps each form to the second object's user URL and name.
 * The maps are cached as JSON in a file that FileUtils locates from the user context and that is
 * named after the two contexts, so later calls reuse it instead of querying.
 */
package com.welvoza.apps.dataexchange.dataprovider;

import com.welvoza.apps.dataexchange.model.CorrectLinks;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncjoblog.DTX_SyncJobLog;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_relationship.IDTX_Relationship;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.facade.IDTX_RelationshipService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.HtmlLinkExtraction;
import io.promind.utils.model.HtmlLinkElement;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dtx_RelationshipService")
@Transactional
public class DTX_RelationshipService extends CockpitServiceBase implements IDTX_RelationshipService {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(DTX_RelationshipService.class);

    @Autowired
    private BASE_QueryService   base_QueryService;

    @Autowired
    private ClassManager        classManager;

    @Autowired
    private UserContextUtil     userContext;

    /**
     * An object that is null or has no id yet cannot have stored links, so an empty list is
     * returned without querying.
     */
    @Override
    public List<DTX_Link> instanceRelationships(final IBASE_Object objInstance) {
        if (objInstance != null && objInstance.isIdSet()) {
            return instanceRelationships(objInstance.getId());
        }
        return Lists.newArrayList();
    }

    @Override
    public List<DTX_Link> instanceRelationships(final String objId) {
        // The query results are copied into a new list, so the caller can modify the returned
        // list.
        final List<DTX_Link> instanceRelationshipList = Lists.newArrayList();

        final Map<String, Object> queryParams = Maps.newHashMap();
        queryParams.put("objId", objId);

        final List<DTX_Link> instanceLinks = base_QueryService.runNamedQuery("dtx_Link.linksForObject", queryParams, 0,
                AccessFor.FIND_INTERNAL);

        for (DTX_Link instanceLink : instanceLinks) {
            instanceRelationshipList.add(instanceLink);
        }

        return instanceRelationshipList;
    }

    /**
     * Results come only for an IBASE_Object that has links and only when contextKey is not blank;
     * otherwise the list is empty. Each link of the given relationship contributes the object at
     * every end whose context has contextKey as its external key, so one link can add both ends.
     * Objects already collected (by equals) are not added twice. relationshipInstance is
     * dereferenced for each link, so it must be non-null once links exist.
     */
    @Override
    public List<IBASE_Object> relatedObjectsByContextIdentifier(final ICockpitPersistable objInstance, final String contextKey,
            final IDTX_Relationship relationshipInstance) {
        final List<IBASE_Object> relatedInstancesList = Lists.newArrayList();

        if (objInstance instanceof IBASE_Object) {
            final List<DTX_Link> linkList = instanceRelationships((IBASE_Object) objInstance);

            if (StringUtils.isNotBlank(contextKey)) {
                for (DTX_Link linkInstance : linkList) {
                    if (linkInstance.getRelationshipId().equals(relationshipInstance.getId())) {
                        if (linkInstance.getObj1context() != null && contextKey.equals(linkInstance.getObj1context().getObjexternalkey())) {
                            final IBASE_Object instanceReturned = classManager.getObjectById(linkInstance.getObj1object(), false);

                            if (relatedInstancesList.contains(instanceReturned) == false) {
                                relatedInstancesList.add(instanceReturned);
                            }
                        }

                        if (linkInstance.getObj2context() != null && contextKey.equals(linkInstance.getObj2context().getObjexternalkey())) {
                            final IBASE_Object instanceReturned = classManager.getObjectById(linkInstance.getObj2object(), false);

                            if (relatedInstancesList.contains(instanceReturned) == false) {
                                relatedInstancesList.add(instanceReturned);
                            }
                        }
                    }
                }
            }
        }

        return relatedInstancesList;
    }

    @Override
    public CorrectLinks prepareCorrectLinks(final IDTX_ContentProviderContext context1, final IDTX_ContentProviderContext context2,
            final Map<String, String> replaceAlias) {
        CorrectLinks correctLinks = null;

        // Example: context keys A and B with a two-entry alias map give
        // correctLinks_A-B-2urls.json, and a null context drops its part of the name. Only the
        // number of alias entries goes into the name, so alias maps of equal size share one cache
        // file. replaceAlias must not be null because isEmpty is called on it.
        final String currentLinksDumpFileName = "correctLinks_" + (context1 != null ? context1.getObjexternalkey() : "")
                + (context2 != null ? "-" + context2.getObjexternalkey() : "") + (replaceAlias.isEmpty() ? "" : "-" + replaceAlias.size() + "urls")
                + ".json";

        final String currentLinksDumpAbsoluteLocation = FileUtils.getPathAndFileInClientDomain(userContext, DTX_SyncJobLog.class,
                "correctlinks", currentLinksDumpFileName);
        final File correctLinksFile = new File(currentLinksDumpAbsoluteLocation);

        final Map<String, String> linkMap = Maps.newHashMap();
        final Map<String, String> pageNameMap = Maps.newHashMap();
        final Gson gson = GsonCockpit.createDefault();

        // A cached file takes precedence over the database: if it exists and parses, the query
        // below is skipped. A read failure is only logged, which leaves correctLinks null, so the
        // maps are rebuilt and the file is rewritten.
        if (correctLinksFile.exists()) {
            try {
                final String correctLinksJsonContent = FileUtils.readFileToString(correctLinksFile, "UTF-8");
                correctLinks = gson.fromJson(correctLinksJsonContent, CorrectLinks.class);
            } catch (final IOException e) {
                CockpitLogging.addException(e, "Correct Links JSON");
            }
        }

        if (correctLinks == null) {

            final Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("context1", context1);
            queryParams.put("context2", context2);

            // Objects already loaded are reused across links, so each object is loaded once. A link
            // adds mappings whenever both of its ends exist.
            final Map<String, IBASE_Object> loadedInstances = Maps.newHashMap();
            final List<DTX_Link> linkList = base_QueryService.runNamedQuery("dtx_Link.allLinksForContexts", queryParams, 0,
                    AccessFor.FIND_INTERNAL);

            // This rebuild path dereferences both contexts, so they must be non-null here even
            // though the file name tolerates nulls.
            LOGGER.info("Found {} llinks for {} <-> {}", linkList.size(), context1.getObjexternalkey(), context2.getObjexternalkey());
            int i = 0;
            for (DTX_Link linkInstance : linkList) {
                i++;
                // Progress is logged every 50 links, for example after the 50th and the 100th.
                if (i % 50 == 0) {
                    LOGGER.info("{} links processed", i);
                }

                List<String> linksToDocument = null;
                IBASE_Object instance1 = loadedInstances.get(linkInstance.getObj1object());
                IBASE_Object instance2 = loadedInstances.get(linkInstance.getObj2object());
                // Using containsKey rather than a null check means an id whose lookup returned
                // null is remembered too, so a missing object is not looked up again for later
                // links.
                if (!loadedInstances.containsKey(linkInstance.getObj1object())) {
                    instance1 = classManager.getObjectById(linkInstance.getObj1object(), false);
                    loadedInstances.put(linkInstance.getObj1object(), instance1);
                }
                if (!loadedInstances.containsKey(linkInstance.getObj2object())) {
                    instance2 = classManager.getObjectById(linkInstance.getObj2object(), false);
                    loadedInstances.put(linkInstance.getObj2object(), instance2);
                }
                // Every form that may refer to the first object is mapped to the second object's
                // user URL and name. A form is added only when the second object has both values,
                // and when several links yield the same form, the last one processed overwrites
                // the earlier mapping.
                linksToDocument = getLinksToDocument(instance1, replaceAlias);

                if (instance1 != null && instance2 != null) {
                    for (String linkToDocument : linksToDocument) {
                        if (StringUtils.isNotBlank(linkToDocument) && StringUtils.isNotBlank(instance2.getItemUrlUser())
                                && StringUtils.isNotBlank(instance2.getObjname())) {
                            linkMap.put(linkToDocument, instance2.getItemUrlUser());
                            pageNameMap.put(linkToDocument, instance2.getObjname());
                        }
                    }
                }
            }

            // The new maps are written back so the next call with the same file name reads them
            // instead of querying. If writing fails, the error is logged and the in-memory result
            // is still returned.
            correctLinks = new CorrectLinks();
            correctLinks.setLinkMap(linkMap);
            correctLinks.setPageNameMap(pageNameMap);

            final String correctLinksJsonContent = gson.toJson(correctLinks);
            try {
                FileUtils.writeStringToFile(correctLinksFile, correctLinksJsonContent, "UTF-8");
            } catch (final IOException e) {
                CockpitLogging.addException(e, "Correct Links JSON");
            }
        }

        return correctLinks;
    }

    /**
     * Rewrites anchors in contentOriginal so they point at the target side; if either instance is
     * null, a warning is logged and the content is returned unchanged. The steps run in order:
     * file-like links become attachment macros, doc: links are reduced to their text, and anchors
     * whose text equals a known form become page links. Then the remaining hrefs are swapped
     * through the link map, anchor texts are renamed, and attributes before href are dropped.
     */
    public String correctLinks(final String contentOriginal, final IBASE_ObjectML sourceInstance, final IBASE_ObjectML targetInstance, final Map<String, String> replaceAlias) {

        if (sourceInstance == null) {
            CockpitLogging.addWarning("BASE0000007", "correctLinks", "sourceInstance = null");
        }

        if (targetInstance == null) {
            CockpitLogging.addWarning("BASE0000007", "correctLinks", "targetInstance = null");
        }

        if (sourceInstance != null && targetInstance != null) {
            String content = contentOriginal;

            String linkPrefix = "<a href=\"";
            String linkSuffix1 = "\"";
            String linkSuffix2 = "#";
            String linkSuffix = "/a>";
            String pageNamePrefix = ">";
            String pageNameSuffix = "<";

            String pageTitle = null;

            final HtmlLinkExtraction linkExtraction = new HtmlLinkExtraction();
            List<HtmlLinkElement> htmlLinks = linkExtraction.extractHTMLLinks(content);
            for (HtmlLinkElement htmlLink : htmlLinks) {
                // A link counts as a file when its address has no slash and contains one of the
                // listed substrings. ppt and dot are matched without a leading dot, so any address
                // containing them qualifies.
                if (!StringUtils.contains(htmlLink.getLinkAddress(), "/") && (StringUtils.contains(htmlLink.getLinkAddress(), ".pdf")
                        || StringUtils.contains(htmlLink.getLinkAddress(), "ppt") || StringUtils.contains(htmlLink.getLinkAddress(), "dot")
                        || StringUtils.contains(htmlLink.getLinkAddress(), ".doc") || StringUtils.contains(htmlLink.getLinkAddress(), ".xml")
                        || StringUtils.contains(htmlLink.getLinkAddress(), ".xls"))) {
                    // The pieces join into exactly <a href="ADDRESS">TEXT</a>, so only anchors
                    // written in that exact form, with no other attributes or spacing, are
                    // replaced.
                    String searchFor = linkPrefix + htmlLink.getLinkAddress() + linkSuffix1 + pageNamePrefix + htmlLink.getLinkElement() + pageNameSuffix
                            + linkSuffix;

                    pageTitle = htmlLink.getLinkAddress();
                    pageTitle = StringUtils.replace(pageTitle, "attach:", "");
                    pageTitle = StringUtils.replace(pageTitle, "doc:", "");

                    // Example: address attach:report.pdf with target identifier T7 gives the
                    // attachment name report_T7.pdf, because the identifier is inserted before the
                    // last dot.
                    pageTitle = StringUtils.substringBeforeLast(pageTitle, ".") + "_" + targetInstance.getItemIdentifier() + "."
                            + StringUtils.substringAfterLast(pageTitle, ".");

                    content = StringUtils.replace(content, searchFor, "<ac:link><ri:attachment ri:filename=\"" + pageTitle + "\" /></ac:link>");
                } else {
                    // Other doc: links are replaced by their bare link text, which removes the
                    // anchor.
                    if (StringUtils.contains(htmlLink.getLinkAddress(), "doc:")) {
                        final String searchFor = linkPrefix + htmlLink.getLinkAddress() + linkSuffix1 + pageNamePrefix + htmlLink.getLinkElement()
                                + pageNameSuffix + linkSuffix;

                        content = StringUtils.replace(content, searchFor, htmlLink.getLinkElement());
                    }
                }
            }

            final CorrectLinks correctLinks = prepareCorrectLinks(sourceInstance.getObjexternalcontentprovidercontext(),
                    targetInstance.getObjexternalcontentprovidercontext(), replaceAlias);

            // This loop must run before the link map loop below, because that loop changes href
            // values and the exact searchFor markup, whose href and text both equal the key, would
            // then no longer match. An ampersand followed by a space is escaped in the page name,
            // and ri:page titles that already use the key are renamed too.
            for (Entry<String, String> pageNames : correctLinks.getPageNameMap().entrySet()) {
                String searchFor = linkPrefix + pageNames.getKey() + linkSuffix1 + pageNamePrefix + pageNames.getKey() + pageNameSuffix + linkSuffix;

                pageTitle = pageNames.getValue();
                pageTitle = StringUtils.replace(pageTitle, "attach:", "");
                pageTitle = StringUtils.replace(pageTitle, "& ", "&amp; ");

                content = StringUtils.replace(content, searchFor, "<ac:link><ri:page ri:content-title=\"" + pageTitle + "\" /></ac:link>");

                searchFor = "<ri:page ri:content-title=\"" + pageNames.getKey() + "\" />";
                content = StringUtils.replace(content, searchFor, "<ri:page ri:content-title=\"" + pageTitle + "\" />");
            }

            for (Entry<String, String> linkAlias : correctLinks.getLinkMap().entrySet()) {
                // Each mapped href is replaced when followed by a closing quote or by #, so a link
                // keeps its fragment; for example, href="KEY#top" becomes href="URL#top".
                content = StringUtils.replace(content, linkPrefix + linkAlias.getKey() + linkSuffix1, linkPrefix + linkAlias.getValue() + linkSuffix1);
                content = StringUtils.replace(content, linkPrefix + linkAlias.getKey() + linkSuffix2, linkPrefix + linkAlias.getValue() + linkSuffix2);
            }

            for (Entry<String, String> pageNames : correctLinks.getPageNameMap().entrySet()) {
                // Anchor texts that still equal a key, wrapped as >KEY<, are replaced by the
                // target page name.
                content = StringUtils.replace(content, pageNamePrefix + pageNames.getKey() + pageNameSuffix,
                        pageNamePrefix + pageNames.getValue() + pageNameSuffix);
            }

            // The regex removes everything between <a anchor= and the following href, so <a
            // anchor="x" href becomes <a href, provided no > lies in between.
            content = content.replaceAll("<a anchor=[^>]* href", "<a href");

            return content;
        }

        return contentOriginal;
    }

    /**
     * Returns an empty list for a null instance. Otherwise the list holds, in order, the record id
     * and its shortened forms, the two item identifiers, the two item URLs, the subject string,
     * and then the alias forms. Entries may be null or repeated; prepareCorrectLinks skips blank
     * ones. The instance is cast to IBASE_ObjectML, so any other type throws ClassCastException.
     */
    @Override
    public List<String> getLinksToDocument(final IBASE_Object instance, final Map<String, String> replaceAlias) {
        final List<String> linksToDocument = Lists.newArrayList();
        if (instance != null) {
            String identifierPure = instance.getObjexternalcontentproviderrecordid();

            linksToDocument.add(identifierPure);
            // Example: record id x:Space.Page adds x:Space.Page, then Space.Page (the part after
            // the first colon), then Page (the part after the last dot).
            if (StringUtils.contains(identifierPure, ":")) {
                identifierPure = StringUtils.substringAfter(identifierPure, ":");
                linksToDocument.add(identifierPure);
            }
            if (StringUtils.contains(identifierPure, ".")) {
                identifierPure = StringUtils.substringAfterLast(identifierPure, ".");
                linksToDocument.add(identifierPure);
            }
            linksToDocument.add(instance.getItemIdentifierUser());
            linksToDocument.add(instance.getItemIdentifier());
            linksToDocument.add(instance.getItemUrl());
            linksToDocument.add(instance.getItemUrlUser());
            linksToDocument.add(((IBASE_ObjectML) instance).getSubjectMLString());

            if (replaceAlias != null) {
                // Each alias value is used as a regular expression and replaced by its key, so the
                // extra forms rewrite the user URL and the item identifier from value to key.
                // Regex metacharacters in the values take effect.
                for (final Entry<String, String> replaceAliasEntry : replaceAlias.entrySet()) {
                    if (instance != null && replaceAliasEntry.getValue() != null && replaceAliasEntry.getKey() != null) {
                        if (instance.getItemUrlUser() != null) {
                            linksToDocument.add(instance.getItemUrlUser().replaceAll(replaceAliasEntry.getValue(), replaceAliasEntry.getKey()));
                        }
                        if (instance.getItemIdentifier() != null) {
                            linksToDocument.add(instance.getItemIdentifier().replaceAll(replaceAliasEntry.getValue(), replaceAliasEntry.getKey()));
                        }
                    }
                }
            }
        }
        return linksToDocument;
    }

}

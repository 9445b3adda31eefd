/*
 * Builds an HTML help fragment for an instance, in German when the session language code is "de"
 * and in English otherwise. For the type "ADAPTERQUERYTOOL" it asks DTX_SyncService for the help
 * of the operation's external context and renders its QUERYTOOL snippets. For any other type it
 * walks every registered IContextHelp bean and renders the snippets whose type matches the
 * SnippetType named by that type. Each content block contributes an h2 header, an optional h3
 * subject and one paragraph per matching snippet, but only when at least one snippet matched. The
 * bean map is looked up lazily and cached, and getSnippets flattens that cached map into a list
 * once.
 */
package com.welvoza.apps.dataexchange.help;

import com.welvoza.apps.dataexchange.service.DTX_SyncService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovideroperation.IDTX_ContentProviderOperation;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.utils.context.AppContext;
import com.welvoza.server.core.utils.session.CockpitSessionUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.SnippetType;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("contextHelp")
public class ContextHelp{

    @Autowired
    private DTX_SyncService dtx_SyncService;

    /**
     * Filled on the first getContextHelpMap call and kept for this bean's lifetime, so beans
     * registered afterwards are not seen.
     */
    private Map<String, IContextHelp> contextHelpMap;

    /**
     * Built once by getSnippets; later changes to the bean map do not reach it.
     */
    private List<HelpSnippet> snippets;

    public String getHelp(IBASE_ObjectML instance, String contextHelpType) {
        String currentUserLanguageCode = CockpitSessionUtils.getCurrentUserLangaeCode();
        StringBuilder sb = new StringBuilder();
        StringBuilder subSb;
        boolean addSubSbToSb = false;
        String helpHeader = "";
        String helpFallback = "";

        // A null contextHelpType makes this string switch throw NullPointerException; only
        // ADAPTERQUERYTOOL gets a fallback message here.
        switch (contextHelpType) {
            case "ADAPTERQUERYTOOL":
                helpFallback = currentUserLanguageCode.equalsIgnoreCase("de")?
                        "Bitte wählen Sie zuerst einen Kontext und Speichern Sie - danach kann Cockpit365 die Hilfe für Sie darstellen.":
                        "Please select a context and hit save - this will allow Cockpit365 to find the appropriate help for you.";
                break;
            default:
        }

        switch (contextHelpType) {
            case "ADAPTERQUERYTOOL":
                // An instance without an id cannot be resolved to a context, so only the prompt to
                // select a context and save is returned.
                if (instance == null || StringUtils.isEmpty(instance.getId())) {
                    sb.append(helpFallback);
                } else if(instance instanceof IDTX_ContentProviderOperation) {
                    Help help = dtx_SyncService.getClientContextHelp(((IDTX_ContentProviderOperation) instance).getDxexternalcontext());
                    if (help == null || help.getContent() == null) {
                        helpFallback = currentUserLanguageCode.equalsIgnoreCase("de")?
                                "Der Tool Adapter bietet leider keine Hilfevorschläge.":
                                "The tool adapter does not provide any help.";
                        sb.append(helpFallback);
                        // This break leaves the whole switch case, so the result is just the
                        // no-help message.
                        break;
                    }

                    for (HelpContent content : help.getContent()) {
                        subSb = new StringBuilder();
                        // Each content block is built in its own buffer and appended only if it
                        // gained a snippet, so a block without a QUERYTOOL snippet leaves no stray
                        // header.
                        addSubSbToSb = false;
                        if (HelpContentType.SNIPPETS.equals(content.getType())) {
                            // append header
                            helpHeader = currentUserLanguageCode.equalsIgnoreCase("de")? help.getSubjectMLString_de() : help.getSubjectMLString_en();
                            if (StringUtils.isEmpty(helpHeader)) {
                                // When the help has no subject in the chosen language, the header
                                // comes from a resource property keyed by the instance's simple
                                // class name.
                                helpHeader = ResourcesUtil.getInstance().getProperty(instance.getClass().getSimpleName());
                            }
                            subSb.append("<h2>" + helpHeader + "</h2>");
                            if (content.getSnippets() != null && !content.getSnippets().isEmpty()) {
                                for (HelpSnippet snippet : content.getSnippets()) {
                                    // Only QUERYTOOL snippets are shown; content whose type is not
                                    // SNIPPETS is skipped entirely.
                                    if (snippet.getType() != null && SnippetType.QUERYTOOL.equals(snippet.getType())) {
                                        subSb.append("<p>");
                                        if (currentUserLanguageCode.equalsIgnoreCase("de")) {
                                            subSb.append(snippet.getSubjectMLString_de());
                                        } else {
                                            subSb.append(snippet.getSubjectMLString_en());
                                        }
                                        subSb.append("<br /><pre>" + snippet.getSnippet() + "</pre>");
                                        subSb.append("</p>");
                                        addSubSbToSb = true;

                                    }
                                }
                            }
                            if (addSubSbToSb) {
                                sb.append(subSb);
                            }
                        }
                    }
                }

                // A saved instance that is not an IDTX_ContentProviderOperation reaches here with
                // sb still empty, so the result is an empty string.
                break;

            default:
                // Blocks appear in the order in which the bean map iterates.
                for(Map.Entry<String, IContextHelp> contextHelpEntry : getContextHelpMap().entrySet()) {
                    Help help = contextHelpEntry.getValue().getHelp();
                    if (help == null || help.getContent() == null) {
                        continue;
                    }

                    for (HelpContent content : help.getContent()) {
                        subSb = new StringBuilder();
                        addSubSbToSb = false;

                        // Both CUSTOMIZE and SNIPPETS content are rendered here, whereas the
                        // ADAPTERQUERYTOOL branch takes SNIPPETS only.
                        if (!HelpContentType.CUSTOMIZE.equals(content.getType()) && !HelpContentType.SNIPPETS.equals(content.getType())) {
                            continue;
                        }
                        // append header
                        helpHeader = currentUserLanguageCode.equalsIgnoreCase("de")? help.getSubjectMLString_de() : help.getSubjectMLString_en();
                        if (StringUtils.isEmpty(helpHeader)) {
                            helpHeader = ResourcesUtil.getInstance().getProperty(instance.getClass().getSimpleName());
                        }
                        subSb.append("<h2>" + helpHeader + "</h2>");

                        // Unlike the other language checks, this switch is case-sensitive, so "DE"
                        // gets the German h2 header but the English h3 subject.
                        switch (currentUserLanguageCode) {
                            case "de":
                                if (StringUtils.isNotBlank(content.getSubjectMLString_de())) {
                                    subSb.append("<h3>" + content.getSubjectMLString_de() + "</h3>");
                                }
                                break;

                            default:
                                if (StringUtils.isNotBlank(content.getSubjectMLString_en())) {
                                    subSb.append("<h3>" + content.getSubjectMLString_en() + "</h3>");
                                }
                                break;
                        }

                        if (content.getSnippets() != null && !content.getSnippets().isEmpty()) {
                            // contextHelpType must be the exact name of a SnippetType constant,
                            // because Enum.valueOf throws IllegalArgumentException otherwise; the
                            // throw happens only once some content has snippets.
                            SnippetType requestedSnippetType = SnippetType.valueOf(contextHelpType);
                            if (requestedSnippetType != null) {
                                for (HelpSnippet snippet : content.getSnippets()) {
                                    if (snippet.getType() != null && requestedSnippetType.equals(snippet.getType())) {
                                        subSb.append("<p>");
                                        // Snippet text is English only for "en", so any other
                                        // non-German code, for example "fr", gets English headers
                                        // above German snippet text.
                                        if (currentUserLanguageCode.equalsIgnoreCase("en")) {
                                            subSb.append(snippet.getSubjectMLString_en());
                                        } else {
                                            subSb.append(snippet.getSubjectMLString_de());
                                        }
                                        subSb.append("<br /><pre>" + snippet.getSnippet() + "</pre>");
                                        subSb.append("</p>");
                                        addSubSbToSb = true;
                                    }
                                }
                            }
                        }

                        // When no snippet matched, the h2 and h3 already written are dropped.
                        if (addSubSbToSb) {
                            sb.append(subSb);
                        }
                    }
                }

                break;
        }


        return sb.toString();
    }

    public Map<String, IContextHelp> getContextHelpMap() {
        // Only a null field triggers the lookup, so the first non-null map returned is kept for
        // good.
        if (contextHelpMap == null) {
            contextHelpMap = AppContext.getBeansOfType(IContextHelp.class);
        }

        return contextHelpMap;
    }

    public List<HelpSnippet> getSnippets() {
        if (snippets == null) {
            snippets = Lists.newArrayList();

            // Reads the field directly instead of calling getContextHelpMap, so getContextHelpMap,
            // or getHelp with a type other than ADAPTERQUERYTOOL, must run first. Otherwise an
            // empty list is built and cached permanently.
            if (contextHelpMap != null && !contextHelpMap.entrySet().isEmpty()) {
                for(Map.Entry<String, IContextHelp> contextHelpEntry : contextHelpMap.entrySet()) {
                    Help help = contextHelpEntry.getValue().getHelp();
                    if (help == null || help.getContent() == null) {
                        continue;
                    }

                    for (HelpContent content : help.getContent()) {
                        if (content.getSnippets() == null || content.getSnippets().isEmpty()) {
                            continue;
                        }

                        for (HelpSnippet snippet : content.getSnippets()) {
                            // No duplicate check: a snippet object listed under two contents is
                            // added twice.
                            snippets.add(snippet);
                        }
                    }
                }
            }
        }

        return snippets;
    }
}

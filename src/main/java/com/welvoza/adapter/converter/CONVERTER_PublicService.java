/*
 * A Spring service that offers text-format conversion to expressions. getHelp describes the
 * "convert" expression snippet in German and English. convert turns format names into BASESyntax
 * values and hands the text to the injected SyntaxConverter. The other methods reshape HTML
 * directly with Jsoup and do not use that converter.
 */
package com.welvoza.adapter.converter;

import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.utils.StringUtils;

import java.io.Serializable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Document.OutputSettings.Syntax;
import org.jsoup.safety.Whitelist;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("converter_PublicService")
@Transactional
public class CONVERTER_PublicService extends CockpitPublicServiceBase implements IContextHelp, Serializable {
   
    private static final long serialVersionUID = 1L;

	@Autowired
    private SyntaxConverter syntaxConverter;
    
    @Override
    public Help getHelp() {
    	// Arguments come in German-then-English pairs of title and description, keyed by the
    	// simple class name.
    	Help ctx = new Help(this.getClass().getSimpleName(),
                "Converter Services", "Konvertiert Inhalte zwischen Formaten",
                "Converter Services", "Converts contents between formats");
    	
    	HelpContent cont = new HelpContent(HelpContentType.CUSTOMIZE,
    			"Inhalt umwandeln", "Konvertiert Textinhalte zwischen Formaten (zB: Xwiki zu Confluence)",
                "Convert content", "Converts text contents between formats (e.g. Xwiki to Confluence)");
    	ctx.addContent(cont);
    	
		// The format names listed in the snippet text must match BASESyntax constant names,
		// because convert resolves them with valueOf.
		HelpSnippet snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "convert",
				"$converter.convert(\"text\", \"Quellformat\", \"Zielformat\")");
		snippet.setSubjectMLString_de(
     		"Wandelt den Text \"text\" vom Quellformat in das Zielformat um. Mögliche Formate sind: CREOLE, PLAIN_1_0, XWIKI_2_1, CONFLUENCEXHTML_1_0, XHTML_1_0"
     		);
		snippet.setSubjectMLString_en(
	    		"Converts the content \"text\" from \"source format\" to \"target format\". Allowed formats are: CREOLE, PLAIN_1_0, XWIKI_2_1, CONFLUENCEXHTML_1_0, XHTML_1_0"
	    );
     	cont.addSnippet(snippet);
     	
    	return ctx;
    }
    
    public String convert(String source, String sourceSyntaxStr, String targetSyntaxStr) {
    	
    	BASESyntax sourceSyntax = BASESyntax.XHTML_1_0;
    	BASESyntax targetSyntax = BASESyntax.XHTML_1_0;
    	
    	// "plain" in any letter case is accepted as an alias for the target only, so "Plain"
    	// becomes "PLAIN_1_0", while a source of "plain" still goes to valueOf unchanged.
    	if(StringUtils.equalsIgnoreCase(targetSyntaxStr, "plain")) {
    		targetSyntaxStr = "PLAIN_1_0";
    	}
    	
    	try {
			// An unknown or null format name throws here and is passed on to the caller
			// as an IllegalArgumentException, so no conversion takes place.
			sourceSyntax = BASESyntax.valueOf(sourceSyntaxStr);
			targetSyntax = BASESyntax.valueOf(targetSyntaxStr);
		} catch (Exception e) {
			throw new IllegalArgumentException("Unknown format: " + sourceSyntaxStr + " -> " + targetSyntaxStr, e);
		}
    	return syntaxConverter.convert(null, source, sourceSyntax, targetSyntax);
    }
    
    public String cleanupHtml(String source) {
    	
    	String result = source;
    	// Blank or null input is returned as is, so null yields null without reaching Jsoup.clean;
    	// other input loses every tag and attribute the relaxed whitelist does not list.
    	if(StringUtils.isNotBlank(source)) {
    		result = Jsoup.clean(source, Whitelist.relaxed());
    	}
    	return result;
    }
    
    public String toCreole(String source) {
    	
    	String result = source;
    	// The same blank guard as cleanupHtml applies, so the Creole conversion only sees
    	// non-blank text.
    	if(StringUtils.isNotBlank(result)) {
    		result = StringUtils.convertHtmlToCreole(result);
    	}
    	return result;
    }
    
    public String toConfluence(String source) {
    	
    	// Whitelist.relaxed() builds a new instance on each call, so these additions stay local.
    	// They keep strike-through, font colour and the ac:name attribute on Confluence macro
    	// elements.
    	Whitelist wl = Whitelist.relaxed();
    	wl.addTags("s");
    	wl.addAttributes("font", "color"); 
		wl.addAttributes("ac:parameter", "ac:name"); 
		wl.addAttributes("ac:structured-macro", "ac:name"); 
    	
    	String result = Jsoup.clean(source, wl);
    	
    	// replace font tags with spans
    	result = StringUtils.replace(result, "<font color=\"", "<span style=\"color: ");
    	result = StringUtils.replace(result, "<font>", "<span>");
    	result = StringUtils.replace(result, "</font>", "</span>");
    	
    	// Re-parsing wraps the fragment in html, head and body, and XML syntax writes void
    	// elements self-closed, for example <br />; doc.html() returns that whole document.
    	Document doc = Jsoup.parse(result);
		doc.outputSettings().syntax(Syntax.xml);
		
		return doc.html();
    }
    
    public String toXHTML(String source) {
    			
		// Unlike toConfluence, nothing is cleaned here; the input is only re-serialised as
		// XML-style markup.
		Document doc = Jsoup.parse(source);
		doc.outputSettings().syntax(Syntax.xml);
		return doc.html();
    }
    
}

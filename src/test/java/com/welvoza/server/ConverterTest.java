/*
 * Exercises the converter by two routes. The first is the expression service's $converter object,
 * with the input bound to $text. The second is the ISyntaxConverter bean, which is cast to
 * SyntaxConverter for the methods it adds. Syntax names are passed as strings in expressions and
 * as BASESyntax or XWiki Syntax constants in direct calls.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.welvoza.adapter.converter.SyntaxConverter;
import com.welvoza.server.core.facade.ISyntaxConverter;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.xwiki.rendering.syntax.Syntax;

/**
 * Converter: the $converter expressions and the SyntaxConverter component over XWiki
 * rendering and jsoup.
 */
class ConverterTest extends CockpitTestBase {

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private ISyntaxConverter syntaxConverter;

	/**
	 * Evaluates with no context object and the input bound as the only variable, text.
	 */
	private String eval(String expression, String text) {
		return expressionEvaluationService.evaluateDirect(expression, null, Map.of("text", text));
	}

	@Test
	void convertExpressionConvertsBetweenSyntaxes() {
		// An XWiki heading becomes an h1 with the title wrapped in a span, and bold becomes strong
		// inside a paragraph.
		assertThat(eval("$converter.convert($text, \"XWIKI_2_1\", \"XHTML_1_0\")", "= Title =\n\n**bold**"))
				.contains("<h1", "<span>Title</span></h1>", "<p><strong>bold</strong></p>");
		// Going back to XWiki, strong becomes "**" and the paragraph leaves no trailing line
		// break.
		assertThat(eval("$converter.convert($text, \"XHTML_1_0\", \"XWIKI_2_1\")", "<p><strong>x</strong> y</p>")).isEqualTo("**x** y");
		// "plain" in any case names PLAIN_1_0; paragraphs end in line breaks
		assertThat(eval("$converter.convert($text, \"XHTML_1_0\", \"Plain\")", "<p>a</p><p>b <i>c</i></p>")).isEqualTo("a\n b c\n");
		// the Confluence target writes the macros in its storage syntax
		assertThat(eval("$converter.convert($text, \"XWIKI_2_1\", \"CONFLUENCEXHTML_1_0\")", "{{toc/}}")).contains("<ac:structured-macro ac:name=\"toc\" />");
		// an unknown source name is refused: nothing is converted
		assertThatThrownBy(() -> eval("$converter.convert($text, \"NOPE\", \"XWIKI_2_1\")", "**x**")).hasRootCauseInstanceOf(IllegalArgumentException.class);
	}

	@Test
	void cleanupHtmlExpressionSanitises() {
		// The onclick attribute and the script element are removed; the paragraph and its text
		// stay.
		assertThat(eval("$converter.cleanupHtml($text)", "<p onclick=\"x()\">a<script>alert(1)</script></p>")).isEqualTo("<p>a</p>");
		// Input of a single space comes back unchanged rather than emptied.
		assertThat(eval("$converter.cleanupHtml($text)", " ")).isEqualTo(" ");
	}

	@Test
	void quickHtmlConversionExpressions() {
		// Tags map to Creole: h2 to "== T ==", b to "**", a link to "[[url|text]]" and li to "*
		// a", with blocks separated by one blank line.
		assertThat(eval("$converter.toCreole($text)", "<h2>T</h2><p><b>x</b> <a href=\"http://h/\">h</a></p><ul><li>a</li></ul>"))
				.isEqualTo("== T ==\n\n**x** [[http://h/|h]]\n\n* a");
		// A font colour becomes a span style and br becomes self-closed, while the script and font
		// elements vanish.
		assertThat(eval("$converter.toConfluence($text)", "<p><font color=\"red\">r</font><br><s>s</s><script>x</script></p>"))
				.contains("<span style=\"color: red\">r</span>", "<br />", "<s>s</s>").doesNotContain("script", "font");
		// toXHTML wraps the input in html and body, closes the open paragraph and self-closes the
		// br.
		assertThat(eval("$converter.toXHTML($text)", "<p>a<br>b")).contains("<html>", "<body>", "<p>a<br />b</p>");
	}

	@Test
	void syntaxConverterComponent() {
		// The bean is the SyntaxConverter class, which the casts in the later tests rely on.
		assertThat(syntaxConverter).isInstanceOf(SyntaxConverter.class);
		// CREOLE input is read as XWiki 2.1
		assertThat(syntaxConverter.convert(null, "**b** [[http://h/a>>http://h/a]]", BASESyntax.CREOLE, BASESyntax.XHTML_1_0))
				.startsWith("<p><strong>b</strong> ").contains("href=\"http://h/a\"");
		// From XHTML to Creole, h1 becomes "= T =" and the paragraph follows after one blank line.
		assertThat(syntaxConverter.convert(null, "<h1>T</h1><p>x</p>", BASESyntax.XHTML_1_0, BASESyntax.CREOLE)).isEqualTo("= T =\n\nx");
		// HTML the reader refuses without a repair (a Word paragraph) keeps its text
		assertThat(syntaxConverter.convert(null, "<p class=\"MsoNormal\">Hello crew<o:p></o:p></p>", BASESyntax.XHTML_1_0, BASESyntax.XWIKI_2_1))
				.isEqualTo("Hello crew");
		// an image of HTML becomes the wiki's image
		assertThat(syntaxConverter.convert(null, "<p>See <img src=\"/img/x.png\"> the plan</p>", BASESyntax.XHTML_1_0, BASESyntax.XWIKI_2_1))
				.isEqualTo("See [[image:/img/x.png]] the plan");
		// cleanup drops the (% %) parameters and the ((( ))) group markers, turns the run of blank
		// lines into a single newline and removes the trailing &#160;, leaving "a\nb".
		assertThat(syntaxConverter.cleanup("(% class=\"x\" %)a(((\n\n\n\nb)))&#160;")).isEqualTo("a\nb");

		// convertInlineHtmlAndCreoleToHtml is not on ISyntaxConverter, hence the cast.
		SyntaxConverter converter = (SyntaxConverter) syntaxConverter;
		// inline HTML parts are cleaned and kept, the rest is read as Creole
		String html = converter.convertInlineHtmlAndCreoleToHtml("**b** _!html<i>i</i><script>x</script>html!_");
		assertThat(html).contains("<strong>b</strong>", "<i>i</i>").doesNotContain("script");
	}

	@Test
	void confluenceHandlingMapsMacros() {
		SyntaxConverter converter = (SyntaxConverter) syntaxConverter;
		// The source holds the toc, info and include macros, a "(!)" warning line and a child
		// macro, plus two code macros in different languages.
		String wiki = "{{toc/}}\n\n{{info}}\nNote\n{{/info}}\n\n(!) Careful\n\n{{code lang=\"java\"}}\nint x;\n{{/code}}\n\n{{include document=\"Other Page\"/}}\n\n{{child depth=\"2\"/}}"
				+ "\n\n{{code lang=\"sql\"}}\nselect 1\n{{/code}}";
		// This call takes XWiki's Syntax constants directly instead of BASESyntax values.
		String confluence = converter.convertWithSyntax(wiki, Syntax.XWIKI_2_1, Syntax.CONFLUENCEXHTML_1_0);
		// The expected output maps "(!)" to a warning macro, include to a page reference by title
		// and child to children with its depth. Code bodies sit in CDATA, and no escaped "{!{"
		// markup may remain.
		assertThat(confluence).contains("<ac:structured-macro ac:name=\"toc\" />",
				"<ac:structured-macro ac:name=\"info\"><ac:rich-text-body><p>", "Note",
				"<ac:structured-macro ac:name=\"warning\"><ac:rich-text-body><p>", "Careful",
				"<ac:structured-macro ac:name=\"code\"><ac:parameter ac:name=\"language\">java</ac:parameter>", "<![CDATA[int x;]]>",
				"<ri:page ri:content-title=\"Other Page\" />",
				"<ac:structured-macro ac:name=\"children\"><ac:parameter ac:name=\"depth\">2</ac:parameter>",
				// each code block keeps its own language
				"<ac:parameter ac:name=\"language\">sql</ac:parameter>").doesNotContain("{!{");
	}
}

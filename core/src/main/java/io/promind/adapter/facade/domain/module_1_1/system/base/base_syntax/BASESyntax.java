package io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax;

/**
 * The text syntaxes a description or content can be written in: Creole, XWiki 2.0/2.1, XHTML,
 * Confluence storage XHTML and plain text; NONE for text without a syntax.
 */
public enum BASESyntax {
	NONE, CREOLE, PLAIN_1_0, XWIKI_2_0, XWIKI_2_1, CONFLUENCEXHTML_1_0, XHTML_1_0
}

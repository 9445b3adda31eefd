package com.welvoza.server.core.facade;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;

/**
 * Converts text between the syntaxes of BASESyntax, and tidies converted wiki text.
 */
public interface ISyntaxConverter {

	/**
	 * The input written in syntaxSource, converted to syntaxTarget; baseContent is the object the
	 * text belongs to (may be null).
	 */
	String convert(Object baseContent, String input, BASESyntax syntaxSource, BASESyntax syntaxTarget);

	/** The converted wiki text without the leftover markup of the conversion. */
	String cleanup(String input);
}

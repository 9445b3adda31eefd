package com.welvoza.server.core.converter.xwiki;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.xwiki.component.annotation.Component;
import org.xwiki.rendering.internal.renderer.AbstractBlockRenderer;
import org.xwiki.rendering.renderer.PrintRendererFactory;

/**
 * The XWiki renderer for the target syntax confluence+xhtml/1.0, which XWiki rendering only
 * reads: Confluence's storage format is XHTML, so the document is written as XHTML 1.0 and the
 * SyntaxConverter then turns its macro markers into Confluence macros. Registered with XWiki's
 * component manager through META-INF/components.txt.
 */
@Component
@Named("confluence+xhtml/1.0")
@Singleton
public class ConfluenceXHTMLBlockRenderer extends AbstractBlockRenderer {

	@Inject
	@Named("xhtml/1.0")
	private PrintRendererFactory xhtmlRendererFactory;

	@Override
	protected PrintRendererFactory getPrintRendererFactory() {
		return xhtmlRendererFactory;
	}
}

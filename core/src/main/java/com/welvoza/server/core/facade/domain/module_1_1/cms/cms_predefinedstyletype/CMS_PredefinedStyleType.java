package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_predefinedstyletype;

/**
 * The part of a page block a predefined style is for: the container, its buttons or its overlays
 * (the parts the page block form edits).
 */
public enum CMS_PredefinedStyleType {
	CONTAINER, BUTTON, OVERLAY;
}

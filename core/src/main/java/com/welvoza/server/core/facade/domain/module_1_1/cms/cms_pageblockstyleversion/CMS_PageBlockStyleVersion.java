package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblockstyleversion;

/**
 * The version of its block style that a page block is rendered with by the web front end.
 */
public enum CMS_PageBlockStyleVersion {
	V1, V2;
}

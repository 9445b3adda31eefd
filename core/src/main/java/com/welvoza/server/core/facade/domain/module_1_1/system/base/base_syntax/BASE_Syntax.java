package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_syntax;

/**
 * The markup syntax a text is written in.
 */
public enum BASE_Syntax {
	NONE, CREOLE, PLAIN_1_0, XWIKI_2_0, XWIKI_2_1, CONFLUENCEXHTML_1_0, XHTML_1_0
}

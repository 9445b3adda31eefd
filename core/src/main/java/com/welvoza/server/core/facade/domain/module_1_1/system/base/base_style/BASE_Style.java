package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_style;

/**
 * The style an entry is shown in.
 */
public enum BASE_Style {
	SUCCESS, WARNING, DANGER
}

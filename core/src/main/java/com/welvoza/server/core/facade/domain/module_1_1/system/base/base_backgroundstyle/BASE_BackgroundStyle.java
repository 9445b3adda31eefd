package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle;

/**
 * The background colour a client shows a field or metric in.
 */
public enum BASE_BackgroundStyle {
	Green, LightGreen, LightBlue, Red;
}

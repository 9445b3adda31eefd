package io.promind.adapter.facade.domain.module_1_1.system.base.base_style;

/**
 * The style a client shows an entry in.
 */
public enum BASEStyle {
	SUCCESS, WARNING, DANGER;
}

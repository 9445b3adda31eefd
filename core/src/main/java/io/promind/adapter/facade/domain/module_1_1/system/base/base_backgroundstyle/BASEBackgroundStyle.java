package io.promind.adapter.facade.domain.module_1_1.system.base.base_backgroundstyle;

/**
 * The background colour a client shows an entry, a chart series or a tile in.
 */
public enum BASEBackgroundStyle {
	Aqua, Blue, Brown, DarkGreen, DarkGrey, Green, Grey, LightGreen, Orange, Red;
}

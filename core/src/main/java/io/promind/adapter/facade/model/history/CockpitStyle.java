package io.promind.adapter.facade.model.history;

/**
 * The look of an entry or an action value (the client's colour classes, plain or outlined).
 */
public enum CockpitStyle {
	unspecified,
	primary,
	primaryOutline,
	info,
	infoOutline,
	success,
	successOutline,
	warning,
	warningOutline,
	danger,
	dangerOutline,
	Grey;
}

package io.promind.adapter.facade.notifications;

/**
 * Where a notification reaches its receiver: in the program (online), by e-mail, or as a push
 * message on a mobile device.
 */
public enum NotificationTarget {
	ONLINE,
	MAIL,
	PUSH;
}

package io.promind.adapter.facade.utils;

/**
 * The kind of client a user works with; providers may offer queries for some clients only.
 */
public enum UserContextClientType {
	PRIME, NEBULAR, WEBSITE;
}

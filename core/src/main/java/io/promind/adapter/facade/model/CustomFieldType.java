package io.promind.adapter.facade.model;

/**
 * How the client shows the value of a custom field of a result entry.
 */
public enum CustomFieldType {
	DATETIME, USER, ICONVALUE, BIGNUMBER, STACKEDPROGRESSBAR;
}

package com.welvoza.server.core;

/**
 * Something identified by an id; the repositories take any such object as an example to find by.
 */
public interface Identifiable {

	String getId();
}

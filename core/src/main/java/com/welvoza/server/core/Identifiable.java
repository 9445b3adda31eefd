package com.welvoza.server.core;

/**
 * Something identified by an id; the repositories take any such object as an example to find by.
 * The type parameter names the kind of id (as the KPI widgets declare their entity, Identifiable&lt;String&gt;).
 */
public interface Identifiable<ID extends java.io.Serializable> {

	String getId();
}

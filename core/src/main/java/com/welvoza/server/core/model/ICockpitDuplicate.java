package com.welvoza.server.core.model;

/**
 * Completes the copy the framework makes of an object: gets the new instance and the one it was
 * copied from and returns the instance to keep.
 */
public interface ICockpitDuplicate<T> {

	T duplicatedInstance(T newInput, T oldInstance);
}

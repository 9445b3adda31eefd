package io.promind.logging.model;

/**
 * What an adapter was doing when it logged an entry.
 */
public enum Operation {
	READ;
}

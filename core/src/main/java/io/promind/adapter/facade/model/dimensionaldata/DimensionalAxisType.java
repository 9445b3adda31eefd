package io.promind.adapter.facade.model.dimensionaldata;

/**
 * How a client lays out the values of a data axis: as categories or as objects.
 */
public enum DimensionalAxisType {
	category, objects;
}

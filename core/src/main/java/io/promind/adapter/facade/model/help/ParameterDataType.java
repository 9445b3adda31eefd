package io.promind.adapter.facade.model.help;

/**
 * The data type of a documented parameter.
 */
public enum ParameterDataType {
	STRING;
}

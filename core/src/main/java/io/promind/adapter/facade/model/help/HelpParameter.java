package io.promind.adapter.facade.model.help;

import java.io.Serializable;

/**
 * One documented parameter of an endpoint, with its title and description in German and English.
 */
public class HelpParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private ParameterType parameterType;
	private ParameterDataType dataType;
	private String name;
	private boolean required;
	private String defaultValue;
	private String titleDe;
	private String descriptionDe;
	private String titleEn;
	private String descriptionEn;

	public HelpParameter(ParameterType parameterType, ParameterDataType dataType, String name, boolean required, String defaultValue,
			String titleDe, String descriptionDe, String titleEn, String descriptionEn) {
		this.parameterType = parameterType;
		this.dataType = dataType;
		this.name = name;
		this.required = required;
		this.defaultValue = defaultValue;
		this.titleDe = titleDe;
		this.descriptionDe = descriptionDe;
		this.titleEn = titleEn;
		this.descriptionEn = descriptionEn;
	}

	public ParameterType getParameterType() {
		return parameterType;
	}

	public ParameterDataType getDataType() {
		return dataType;
	}

	public String getName() {
		return name;
	}

	public boolean isRequired() {
		return required;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getTitleDe() {
		return titleDe;
	}

	public String getDescriptionDe() {
		return descriptionDe;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public String getDescriptionEn() {
		return descriptionEn;
	}

	/** Examples of values for the parameter (e.g. named queries), named and titled in German and English. */
	private java.util.List<HelpSnippet> snippets = new java.util.ArrayList<>();

	public java.util.List<HelpSnippet> getSnippets() {
		return snippets;
	}

	/** Adds an example value: its German and English title and description, its type, name and the value itself. */
	public HelpSnippet addSnippet(String titleDe, String descriptionDe, String titleEn, String descriptionEn, SnippetType type, String name, String snippet) {
		HelpSnippet helpSnippet = new HelpSnippet(type, name, snippet);
		helpSnippet.setSubjectMLString_de(titleDe);
		helpSnippet.setDescriptionMLString_de(descriptionDe);
		helpSnippet.setSubjectMLString_en(titleEn);
		helpSnippet.setDescriptionMLString_en(descriptionEn);
		snippets.add(helpSnippet);
		return helpSnippet;
	}
}

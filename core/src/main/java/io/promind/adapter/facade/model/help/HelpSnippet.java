package io.promind.adapter.facade.model.help;

import java.io.Serializable;

/**
 * An example of use in the help: its type, name and text, with a subject in German and English.
 */
public class HelpSnippet implements Serializable {

	private static final long serialVersionUID = 1L;

	private SnippetType type;
	private String name;
	private String snippet;
	private String subjectMLString_de;
	private String subjectMLString_en;

	public HelpSnippet(SnippetType type, String name, String snippet) {
		this.type = type;
		this.name = name;
		this.snippet = snippet;
	}

	/**
	 * @param returnType what the snippet's expression gives back (e.g. CockpitHttpResponse&lt;IBASEObject&gt;)
	 */
	public HelpSnippet(SnippetType type, String name, String snippet, String returnType) {
		this(type, name, snippet);
		this.returnType = returnType;
	}

	public SnippetType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getSubjectMLString_de() {
		return subjectMLString_de;
	}

	public void setSubjectMLString_de(String subjectMLString_de) {
		this.subjectMLString_de = subjectMLString_de;
	}

	public String getSubjectMLString_en() {
		return subjectMLString_en;
	}

	public void setSubjectMLString_en(String subjectMLString_en) {
		this.subjectMLString_en = subjectMLString_en;
	}

	private String descriptionMLString_de;

	private String descriptionMLString_en;

	public String getDescriptionMLString_de() {
		return descriptionMLString_de;
	}

	public void setDescriptionMLString_de(String descriptionMLString_de) {
		this.descriptionMLString_de = descriptionMLString_de;
	}

	public String getDescriptionMLString_en() {
		return descriptionMLString_en;
	}

	public void setDescriptionMLString_en(String descriptionMLString_en) {
		this.descriptionMLString_en = descriptionMLString_en;
	}

	/** The title in the language of the locale (German for de, else English). */
	public String getSubjectMLString(java.util.Locale locale) {
		return locale != null && "de".equals(locale.getLanguage()) ? subjectMLString_de : subjectMLString_en;
	}

	/** The description in the language of the locale (German for de, else English). */
	public String getDescriptionMLString(java.util.Locale locale) {
		return locale != null && "de".equals(locale.getLanguage()) ? descriptionMLString_de : descriptionMLString_en;
	}

	private String returnType;

	public String getReturnType() {
		return returnType;
	}
}

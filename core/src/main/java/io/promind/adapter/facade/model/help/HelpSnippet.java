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
}

package io.promind.adapter.facade.model.help;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scenario of a piece of help: a situation (titled in German and English), how to solve it and
 * the snippets the solution uses.
 */
public class HelpContentScenario implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String titleDe;
	private final String titleEn;
	private String solution_de;
	private String solution_en;
	private final List<HelpSnippet> snippets = new ArrayList<>();

	public HelpContentScenario(String titleDe, String titleEn) {
		this.titleDe = titleDe;
		this.titleEn = titleEn;
	}

	public String getTitleDe() {
		return titleDe;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public String getSolution_de() {
		return solution_de;
	}

	public void setSolution_de(String solution_de) {
		this.solution_de = solution_de;
	}

	public String getSolution_en() {
		return solution_en;
	}

	public void setSolution_en(String solution_en) {
		this.solution_en = solution_en;
	}

	public List<HelpSnippet> getSnippets() {
		return snippets;
	}

	/** Adds a snippet the solution names (e.g. a script), titled in German and English. */
	public HelpSnippet createSnnippet(SnippetType type, String name, String titleDe, String titleEn, String snippet) {
		HelpSnippet helpSnippet = new HelpSnippet(type, name, snippet);
		helpSnippet.setSubjectMLString_de(titleDe);
		helpSnippet.setSubjectMLString_en(titleEn);
		snippets.add(helpSnippet);
		return helpSnippet;
	}
}

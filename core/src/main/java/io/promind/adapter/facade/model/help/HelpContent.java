package io.promind.adapter.facade.model.help;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The help of one endpoint: its path, method, answer type, texts in German and English and its parameters.
 */
public class HelpContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String endpoint;
	private HelpMethodContentTypes method;
	private HelpContentContentType contentType;
	private String titleDe;
	private String descriptionDe;
	private String titleEn;
	private String descriptionEn;
	private List<HelpParameter> parameters = new ArrayList<>();
	private HelpContentType type;
	private List<HelpSnippet> snippets = new ArrayList<>();
	private List<HelpContentScenario> scenarios = new ArrayList<>();
	/** The places (e.g. processmodeller) the help is shown in. */
	private List<String> contexts = new ArrayList<>();
	/** The tags in German and English, and the internal tags (e.g. an error code) the help is found by. */
	private List<String> tags_de = new ArrayList<>();
	private List<String> tags_en = new ArrayList<>();
	private List<String> tagsInternal = new ArrayList<>();

	public HelpContent(String endpoint, HelpMethodContentTypes method, HelpContentContentType contentType, String titleDe,
			String descriptionDe, String titleEn, String descriptionEn) {
		this.endpoint = endpoint;
		this.method = method;
		this.contentType = contentType;
		this.titleDe = titleDe;
		this.descriptionDe = descriptionDe;
		this.titleEn = titleEn;
		this.descriptionEn = descriptionEn;
	}

	/** A piece of help that is not about one endpoint (customizing, queries …): its type and texts. */
	public HelpContent(HelpContentType type, String titleDe, String descriptionDe, String titleEn, String descriptionEn) {
		this.type = type;
		this.titleDe = titleDe;
		this.descriptionDe = descriptionDe;
		this.titleEn = titleEn;
		this.descriptionEn = descriptionEn;
	}

	public HelpSnippet addSnippet(HelpSnippet snippet) {
		snippets.add(snippet);
		return snippet;
	}

	public HelpContentType getType() {
		return type;
	}

	public List<HelpSnippet> getSnippets() {
		return snippets;
	}

	/**
	 * Adds the parameter and hands it back, so that the same parameter can be added to further endpoints.
	 */
	public HelpParameter addParameter(HelpParameter parameter) {
		parameters.add(parameter);
		return parameter;
	}

	public HelpParameter addParameter(ParameterType parameterType, ParameterDataType dataType, String name, boolean required,
			String defaultValue, String titleDe, String descriptionDe, String titleEn, String descriptionEn) {
		return addParameter(new HelpParameter(parameterType, dataType, name, required, defaultValue, titleDe, descriptionDe, titleEn,
				descriptionEn));
	}

	public String getEndpoint() {
		return endpoint;
	}

	public HelpMethodContentTypes getMethod() {
		return method;
	}

	public HelpContentContentType getContentType() {
		return contentType;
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

	public List<HelpParameter> getParameters() {
		return parameters;
	}

	/** A piece of help of the type with its German and English title. */
	public HelpContent(HelpContentType type, String titleDe, String titleEn) {
		this(type, titleDe, null, titleEn, null);
	}

	/** Adds a query for the query tool (e.g. $service.openMyOverview), named and titled in German and English. */
	public HelpSnippet createQuerySnippet(String name, String titleDe, String titleEn, String query) {
		return createSnnippet(SnippetType.QUERYTOOL, name, titleDe, titleEn, query);
	}

	/** Adds a snippet (e.g. a query for the query tool), named and titled in German and English. */
	public HelpSnippet createSnnippet(SnippetType type, String name, String titleDe, String titleEn, String snippet) {
		HelpSnippet helpSnippet = new HelpSnippet(type, name, snippet);
		helpSnippet.setSubjectMLString_de(titleDe);
		helpSnippet.setSubjectMLString_en(titleEn);
		return addSnippet(helpSnippet);
	}

	/** A piece of help of the type about the endpoint (method, content type), titled and described in German and English. */
	public HelpContent(HelpContentType type, String endpoint, HelpMethodContentTypes method, HelpContentContentType contentType, String titleDe,
			String descriptionDe, String titleEn, String descriptionEn) {
		this(endpoint, method, contentType, titleDe, descriptionDe, titleEn, descriptionEn);
		this.type = type;
	}

	/** The title in the language of the locale (German for de, else English). */
	public String getSubjectMLString(java.util.Locale locale) {
		return locale != null && "de".equals(locale.getLanguage()) ? titleDe : titleEn;
	}

	/** The description in the language of the locale (German for de, else English). */
	public String getDescriptionMLString(java.util.Locale locale) {
		return locale != null && "de".equals(locale.getLanguage()) ? descriptionDe : descriptionEn;
	}

	public void setDescriptionMLString_de(String descriptionDe) {
		this.descriptionDe = descriptionDe;
	}

	public void setDescriptionMLString_en(String descriptionEn) {
		this.descriptionEn = descriptionEn;
	}

	/** Adds a scenario titled in German and English. */
	public HelpContentScenario createScenario(String titleDe, String titleEn) {
		HelpContentScenario scenario = new HelpContentScenario(titleDe, titleEn);
		scenarios.add(scenario);
		return scenario;
	}

	public List<HelpContentScenario> getScenarios() {
		return scenarios;
	}

	public void addContext(String context) {
		contexts.add(context);
	}

	public List<String> getContexts() {
		return contexts;
	}

	public void addTag(String tagDe, String tagEn) {
		tags_de.add(tagDe);
		tags_en.add(tagEn);
	}

	public List<String> getTags_de() {
		return tags_de;
	}

	public List<String> getTags_en() {
		return tags_en;
	}

	public void addTagInternal(String tag) {
		tagsInternal.add(tag);
	}

	public List<String> getTagsInternal() {
		return tagsInternal;
	}

	/** The German title. */
	public String getSubjectMLString_de() {
		return titleDe;
	}

	/** The English title. */
	public String getSubjectMLString_en() {
		return titleEn;
	}
}

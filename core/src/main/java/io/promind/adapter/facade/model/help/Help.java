package io.promind.adapter.facade.model.help;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The help a service gives about itself: its id, title and description in German and English, and one entry
 * per endpoint.
 */
public class Help implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String titleDe;
	private String descriptionDe;
	private String titleEn;
	private String descriptionEn;
	private List<HelpContent> endpoints = new ArrayList<>();

	public Help(String id, String titleDe, String descriptionDe, String titleEn, String descriptionEn) {
		this.id = id;
		this.titleDe = titleDe;
		this.descriptionDe = descriptionDe;
		this.titleEn = titleEn;
		this.descriptionEn = descriptionEn;
	}

	/**
	 * Adds the help of one endpoint and hands it back for its parameters.
	 */
	public HelpContent addEndpointHelp(String endpoint, HelpMethodContentTypes method, HelpContentContentType contentType, String titleDe,
			String descriptionDe, String titleEn, String descriptionEn) {
		HelpContent content = new HelpContent(endpoint, method, contentType, titleDe, descriptionDe, titleEn, descriptionEn);
		endpoints.add(content);
		return content;
	}

	/** Adds a piece of help that is not about one endpoint. */
	public HelpContent addContent(HelpContent content) {
		endpoints.add(content);
		return content;
	}

	public String getId() {
		return id;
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

	public List<HelpContent> getEndpoints() {
		return endpoints;
	}

	/** A help known by its id only, its titles given by its contents. */
	public Help(String id) {
		this(id, id, null, id, null);
	}

	/** The pieces of help (endpoints and others) of the service. */
	public List<HelpContent> getContent() {
		return endpoints;
	}

	/** The title in the language of the locale (German for de, else English). */
	public String getSubjectMLString(java.util.Locale locale) {
		return locale != null && "de".equals(locale.getLanguage()) ? titleDe : titleEn;
	}

	/** The description in the language of the locale (German for de, else English). */
	public String getDescriptionMLString(java.util.Locale locale) {
		return locale != null && "de".equals(locale.getLanguage()) ? descriptionDe : descriptionEn;
	}

	/** Sets the German title (e.g. to the name the tool gives itself). */
	public void setSubjectMLString_de(String subject) {
		this.titleDe = subject;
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

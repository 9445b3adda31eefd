/*
 * Persists a template as a JPA entity made of two large text fields, stored as LOBs, and a list of
 * section entities joined through the COMM_Template_templateSections table. The class only holds
 * and hands out these values; no rendering happens here.
 */
package com.welvoza.server.core.domain.module_1_1.comm.comm_template;

import com.welvoza.server.core.domain.module_1_1.comm.comm_templatesection.COMM_TemplateSection;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_template.ICOMM_Template;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;

/**
 * A template: code rendered before and after its sections, each of which renders the page blocks of one block style.
 */
@Entity
public class COMM_Template extends BASE_Object implements ICOMM_Template {

	private static final long serialVersionUID = 1L;

	@Lob
	private String templateCodeBefore;

	@Lob
	private String templateCodeAfter;

	/**
	 * Initialised at declaration, so both constructors yield an empty list rather than null; the
	 * setter stores the caller's list itself, not a copy, so later changes to that list show
	 * through.
	 */
	@ManyToMany
	@JoinTable(name = "COMM_Template_templateSections")
	private List<COMM_TemplateSection> templateSections = new ArrayList<>();

	public COMM_Template() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COMM_Template(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getTemplateCodeBefore() {
		return templateCodeBefore;
	}

	@Override
	public void setTemplateCodeBefore(String templateCodeBefore) {
		this.templateCodeBefore = templateCodeBefore;
	}

	@Override
	public String getTemplateCodeAfter() {
		return templateCodeAfter;
	}

	@Override
	public void setTemplateCodeAfter(String templateCodeAfter) {
		this.templateCodeAfter = templateCodeAfter;
	}

	@Override
	public List<COMM_TemplateSection> getTemplateSections() {
		return templateSections;
	}

	@Override
	public void setTemplateSections(List<COMM_TemplateSection> templateSections) {
		this.templateSections = templateSections;
	}
}

/*
 * Carries the input constraints of an element template property for JSON output; since null fields
 * are left out, an unset notEmpty flag is omitted from the JSON entirely.
 */
package com.welvoza.server.core.facade.expressions.elementtemplate;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * The input constraints of a process designer element template property.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProcessDesignerElementConstraint implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean notEmpty;

	public ProcessDesignerElementConstraint() {
	}

	public Boolean getNotEmpty() {
		return notEmpty;
	}

	public void setNotEmpty(Boolean notEmpty) {
		this.notEmpty = notEmpty;
	}
}

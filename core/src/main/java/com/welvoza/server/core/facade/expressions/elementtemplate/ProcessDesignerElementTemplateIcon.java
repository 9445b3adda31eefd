package com.welvoza.server.core.facade.expressions.elementtemplate;

import java.io.Serializable;

/**
 * The icon of a process designer element template; contents is an image URL or data URI.
 */
public class ProcessDesignerElementTemplateIcon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contents;

	public ProcessDesignerElementTemplateIcon() {
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}

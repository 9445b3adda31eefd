package com.welvoza.server.core.event;

import java.io.Serializable;

/**
 * What an AI answer is asked for: the prompt, and the chat channel the answer is posted to.
 */
public class CockpitAIRequestDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String prompt;
	private String targetChannelId;

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getTargetChannelId() {
		return targetChannelId;
	}

	public void setTargetChannelId(String targetChannelId) {
		this.targetChannelId = targetChannelId;
	}
}

package com.welvoza.server.core.event;

import org.springframework.context.ApplicationEvent;

/**
 * Published when an AI answer is asked for (e.g. a message in a chat channel whose subject holds
 * "AI: "); the source is the {@link CockpitAIRequestDetails}.
 */
public class CockpitAIRequest extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public CockpitAIRequest(CockpitAIRequestDetails source) {
		super(source);
	}
}

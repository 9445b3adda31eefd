package com.welvoza.apps.ai.service.connector;

import java.io.IOException;

/**
 * The client of the Copilot chat service, which answers in the shape of the chat completions API:
 * the prompt goes as the user's message to the address of the setting cockpit.ai.copilot.url (this
 * machine by default; the address names the deployment, so no model is sent), signed in by the key
 * cockpit.ai.copilot.key as bearer token; the text of the first choice comes back.
 */
public class CopilotApiClient extends AiApiClientBase {

	/** The text of Copilot's answer to the prompt; fails with the service's message when it gives none. */
	public String sendPromptToCopilot(String prompt) throws IOException, InterruptedException {
		return chatCompletionsText(postJson(setting("cockpit.ai.copilot.url"), setting("cockpit.ai.copilot.key"), chatCompletionsRequest(prompt, null), "Copilot"),
				"Copilot");
	}
}

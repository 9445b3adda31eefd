package com.welvoza.apps.ai.service.connector;

import java.io.IOException;

/**
 * The client of OpenAI's chat completions API (setting cockpit.ai.chatgpt.url, this machine by
 * default): the prompt goes as the user's message to the model, signed in by the API key as bearer
 * token; the text of the first choice comes back.
 */
public class ChatGptApiClient extends AiApiClientBase {

	/** The text of the model's answer to the prompt; fails with OpenAI's message when it gives none. */
	public String sendPromptToChatGPT(String prompt, String model, String apiKey) throws IOException, InterruptedException {
		return chatCompletionsText(postJson(setting("cockpit.ai.chatgpt.url"), apiKey, chatCompletionsRequest(prompt, model), "ChatGPT"), "ChatGPT");
	}
}

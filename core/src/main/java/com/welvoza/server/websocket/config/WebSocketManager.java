package com.welvoza.server.websocket.config;

import io.promind.adapter.facade.gson.GsonCockpit;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * The websocket connections of the workers. A worker's registration activates a token (valid until
 * its expiry); the worker then connects with it (path {@link WebSocketConfig#WORKER_PATH}, parameter
 * token) and receives the server's messages as JSON text. A token is active from its activation until
 * it expires, is invalidated, or its connection closes (logout included).
 */
@Component
public class WebSocketManager extends TextWebSocketHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(WebSocketManager.class);

	/** The session attribute holding the token a connection was opened with. */
	public static final String TOKEN_ATTRIBUTE = "token";

	/** The expiry of each active token. */
	private final Map<String, Date> tokenExpiry = new ConcurrentHashMap<>();

	/** The worker (external key) each active token was given to. */
	private final Map<String, String> tokenWorker = new ConcurrentHashMap<>();

	/** The open connection of each token. */
	private final Map<String, WebSocketSession> sessions = new ConcurrentHashMap<>();

	public void activateToken(String workerId, String token, Date expires) {
		tokenExpiry.put(token, expires);
		tokenWorker.put(token, workerId);
		LOGGER.info("Token activated for worker {} until {}", workerId, expires);
	}

	public boolean isActive(String token) {
		if (token == null) {
			return false;
		}
		Date expires = tokenExpiry.get(token);
		return expires != null && expires.after(new Date());
	}

	/** The open connection of the token; null when the worker is not connected. */
	public WebSocketSession getSessionById(String token) {
		return token != null ? sessions.get(token) : null;
	}

	/** Ends the token and closes its connection. */
	public void invalidateToken(String token) {
		if (token == null) {
			return;
		}
		tokenExpiry.remove(token);
		tokenWorker.remove(token);
		WebSocketSession session = sessions.remove(token);
		close(session);
	}

	/** Closes the connection and ends the token it was opened with. */
	public void logout(WebSocketSession session) {
		if (session == null) {
			return;
		}
		Object token = session.getAttributes().get(TOKEN_ATTRIBUTE);
		if (token != null) {
			invalidateToken(token.toString());
		}
		close(session);
	}

	/** Sends the message as JSON to the connection of the active token; false when it is not connected or sending fails. */
	public boolean sendMessage(String token, Object message) {
		WebSocketSession session = getSessionById(token);
		if (session == null || !session.isOpen() || !isActive(token)) {
			return false;
		}
		try {
			synchronized (session) {
				session.sendMessage(new TextMessage(GsonCockpit.createDefault().toJson(message)));
			}
			return true;
		} catch (IOException | RuntimeException e) {
			LOGGER.warn("Message to worker {} could not be sent: {}", tokenWorker.get(token), e.getMessage());
			return false;
		}
	}

	@Override
	public void afterConnectionEstablished(WebSocketSession session) {
		Object token = session.getAttributes().get(TOKEN_ATTRIBUTE);
		if (token == null || !isActive(token.toString())) {
			close(session);
			return;
		}
		WebSocketSession previous = sessions.put(token.toString(), session);
		if (previous != null && previous != session) {
			close(previous);
		}
		LOGGER.info("Worker {} connected", tokenWorker.get(token.toString()));
	}

	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
		Object token = session.getAttributes().get(TOKEN_ATTRIBUTE);
		if (token != null && sessions.remove(token.toString(), session)) {
			LOGGER.info("Worker {} disconnected ({})", tokenWorker.get(token.toString()), status);
			tokenExpiry.remove(token.toString());
			tokenWorker.remove(token.toString());
		}
	}

	@Override
	protected void handleTextMessage(WebSocketSession session, TextMessage message) {
		LOGGER.debug("Message from worker {}: {}", session.getAttributes().get(TOKEN_ATTRIBUTE), message.getPayload());
	}

	private static void close(WebSocketSession session) {
		if (session != null && session.isOpen()) {
			try {
				session.close(CloseStatus.NORMAL);
			} catch (IOException e) {
				LOGGER.debug("Closing a worker connection failed", e);
			}
		}
	}
}

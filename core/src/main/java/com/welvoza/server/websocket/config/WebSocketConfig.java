/*
 * Registers the worker endpoint with a handshake check. Before the upgrade, the token is read from
 * the query string and checked with WebSocketManager.isActive. An accepted token is stored in the
 * session attributes, where WebSocketManager later reads it to tie the connection to its token.
 */
package com.welvoza.server.websocket.config;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.server.HandshakeInterceptor;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Serves the workers' websocket: a worker connects to {@link #WORKER_PATH} with the token of its
 * registration (?token=…); a connection without an active token is refused (403).
 */
@Configuration
@EnableWebSocket
public class WebSocketConfig implements WebSocketConfigurer {

	public static final String WORKER_PATH = "/websocket/worker";

	@Autowired
	private WebSocketManager webSocketManager;

	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
		registry.addHandler(webSocketManager, WORKER_PATH).addInterceptors(new HandshakeInterceptor() {

			@Override
			public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Map<String, Object> attributes) {
				// getFirst yields null when the request has no token parameter; isActive(null)
				// returns false, so such a request is refused.
				String token = UriComponentsBuilder.fromUri(request.getURI()).build().getQueryParams().getFirst("token");
				if (!webSocketManager.isActive(token)) {
					response.setStatusCode(HttpStatus.FORBIDDEN);
					// Returning false stops the upgrade, so WebSocketManager never sees this
					// connection.
					return false;
				}
				// Without this attribute, afterConnectionEstablished would close the session and
				// logout could not end the token.
				attributes.put(WebSocketManager.TOKEN_ATTRIBUTE, token);
				return true;
			}

			// Nothing remains to do once the handshake has finished.
			@Override
			public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Exception exception) {
			}
		});
	}
}

package com.welvoza.stubs.oidc;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for an OpenID Connect sign-in provider (Google, Microsoft, Apple, Facebook or the custom
 * issuer custom0; setting cockpit.sso.custom0.issueruri, by default http://localhost:8096/): a plain
 * server on this machine with one account (its email and name), serving
 * - GET  /.well-known/openid-configuration: its endpoints,
 * - GET  /authorize?client_id&redirect_uri&state[&login_hint]: signs the account (or the one of
 *   login_hint) in and redirects (302) to redirect_uri with a new code and the state,
 * - POST /token (grant_type=authorization_code, code, redirect_uri; client by HTTP Basic): an access
 *   token and an unsigned ID token for a code it issued to that redirect_uri (a code is used once),
 *   400 invalid_grant otherwise, 401 without client,
 * - GET  /userinfo (Bearer token): sub, name, given_name, family_name and email of the account, 401
 *   for an unknown token.
 *
 * Start (from the built jar, see README): java -cp target/cockpit-server-1.0.0-SNAPSHOT.jar -Dloader.main=com.welvoza.stubs.oidc.OIDC_StandInServer org.springframework.boot.loader.PropertiesLauncher [port] [email] [given name] [family name]
 */
public class OIDC_StandInServer {

	private final HttpServer server;
	private final String issuer;
	private final String email;
	private final String givenName;
	private final String familyName;
	/** The codes issued: code to the email and redirect_uri they were issued for. */
	private final Map<String, String[]> codes = new ConcurrentHashMap<>();
	/** The access tokens issued: token to email. */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();

	public OIDC_StandInServer(int port, String email, String givenName, String familyName) throws IOException {
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.issuer = "http://localhost:" + server.getAddress().getPort() + "/";
		this.email = email;
		this.givenName = givenName;
		this.familyName = familyName;
		server.createContext("/.well-known/openid-configuration", this::configuration);
		server.createContext("/authorize", this::authorize);
		server.createContext("/token", this::token);
		server.createContext("/userinfo", this::userinfo);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The issuer address, ending with '/'. */
	public String getIssuer() {
		return issuer;
	}

	private void configuration(HttpExchange exchange) throws IOException {
		try (exchange) {
			JsonObject metadata = new JsonObject();
			metadata.addProperty("issuer", issuer);
			metadata.addProperty("authorization_endpoint", issuer + "authorize");
			metadata.addProperty("token_endpoint", issuer + "token");
			metadata.addProperty("userinfo_endpoint", issuer + "userinfo");
			// jwks_uri is advertised, but no handler serves it, so a request there gets 404; a
			// provider publishes its signing keys at this address.
			metadata.addProperty("jwks_uri", issuer + "jwks");
			metadata.add("response_types_supported", array("code"));
			metadata.add("subject_types_supported", array("public"));
			metadata.add("id_token_signing_alg_values_supported", array("none"));
			metadata.add("scopes_supported", array("openid", "email", "profile"));
			send(exchange, 200, metadata.toString());
		}
	}

	/**
	 * Signs the account in at once, without a login page, and checks neither client_id nor
	 * redirect_uri against registered clients, whereas an OpenID Connect provider authenticates
	 * the user and rejects a redirect URI not registered for the client.
	 */
	private void authorize(HttpExchange exchange) throws IOException {
		try (exchange) {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			String redirectUri = params.get("redirect_uri");
			if (redirectUri == null || params.get("client_id") == null) {
				send(exchange, 400, "{\"error\":\"invalid_request\"}");
				return;
			}
			String code = UUID.randomUUID().toString();
			// A code stays valid until it is redeemed and never expires, whereas a provider's
			// authorization codes are short-lived.
			codes.put(code, new String[] { params.getOrDefault("login_hint", email), redirectUri });
			String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code
					+ (params.get("state") != null ? "&state=" + URLEncoder.encode(params.get("state"), StandardCharsets.UTF_8) : "");
			exchange.getResponseHeaders().add("Location", location);
			exchange.sendResponseHeaders(302, -1);
		}
	}

	private void token(HttpExchange exchange) throws IOException {
		try (exchange) {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (!"POST".equals(exchange.getRequestMethod()) || authorization == null || !authorization.startsWith("Basic ")) {
				send(exchange, 401, "{\"error\":\"invalid_client\"}");
				return;
			}
			// Only the client id is taken from the Basic credentials and the secret is never
			// checked, whereas a provider's token endpoint rejects a wrong client secret.
			String clientId = URLDecoder.decode(new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2)[0],
					StandardCharsets.UTF_8);
			Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String[] issued = params.get("code") != null ? codes.remove(params.get("code")) : null;
			if (!"authorization_code".equals(params.get("grant_type")) || issued == null || !issued[1].equals(params.get("redirect_uri"))) {
				send(exchange, 400, "{\"error\":\"invalid_grant\"}");
				return;
			}
			String accessToken = UUID.randomUUID().toString();
			tokens.put(accessToken, issued[0]);
			long now = System.currentTimeMillis() / 1000;
			// The ID token has no nonce claim, even when the sign-in request sent one, while
			// OpenID Connect requires the provider to return it; the token is also unsigned (alg
			// none).
			JsonObject claims = new JsonObject();
			claims.addProperty("iss", issuer);
			claims.addProperty("sub", subject(issued[0]));
			claims.addProperty("aud", clientId);
			claims.addProperty("iat", now);
			claims.addProperty("exp", now + 3600);
			claims.addProperty("email", issued[0]);
			JsonObject response = new JsonObject();
			response.addProperty("access_token", accessToken);
			response.addProperty("token_type", "Bearer");
			response.addProperty("expires_in", 3600);
			response.addProperty("id_token", base64("{\"alg\":\"none\"}") + "." + base64(claims.toString()) + ".");
			send(exchange, 200, response.toString());
		}
	}

	private void userinfo(HttpExchange exchange) throws IOException {
		try (exchange) {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String account = authorization != null && authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7).trim()) : null;
			if (account == null) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Bearer error=\"invalid_token\"");
				send(exchange, 401, "{\"error\":\"invalid_token\"}");
				return;
			}
			JsonObject info = new JsonObject();
			info.addProperty("sub", subject(account));
			info.addProperty("email", account);
			boolean ownAccount = account.equals(email);
			info.addProperty("given_name", ownAccount ? givenName : account.substring(0, account.indexOf('@') > 0 ? account.indexOf('@') : account.length()));
			info.addProperty("family_name", ownAccount ? familyName : "");
			info.addProperty("name", ownAccount ? givenName + " " + familyName : account);
			send(exchange, 200, info.toString());
		}
	}

	private static String subject(String account) {
		return UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString();
	}

	private static com.google.gson.JsonArray array(String... values) {
		com.google.gson.JsonArray array = new com.google.gson.JsonArray();
		for (String value : values) {
			array.add(value);
		}
		return array;
	}

	private static String base64(String text) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (!pair.isEmpty()) {
					String[] keyValue = pair.split("=", 2);
					params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
				}
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8096;
		OIDC_StandInServer server = new OIDC_StandInServer(port, args.length > 1 ? args[1] : "admin@localhost", args.length > 2 ? args[2] : "Ada",
				args.length > 3 ? args[3] : "Admin");
		server.start();
		System.out.println("OpenID Connect stand-in at " + server.getIssuer() + " for " + server.email);
	}
}

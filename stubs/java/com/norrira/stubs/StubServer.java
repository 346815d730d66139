/*
 * Stand-in for the carrier's server (and, at /tokenize, for the card tokenizing service), written
 * for running the app here: an HTTP server on 127.0.0.1 that answers the app's JSON actions from
 * the accounts in a data file (stubs/data.json). Not the real service; no real billing.
 */
package com.norrira.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves POST on any path: the JSON actions of MyCloudApi, except /tokenize, which takes the card
 * form of PaymentSubmitTask.
 */
public class StubServer {

	public static final String TOKENIZE_PATH = "/tokenize";

	private final HttpServer server;
	private final CarrierService carrier;
	private final Tokenizer tokenizer;

	private StubServer(HttpServer server, CarrierData data, Path images) {
		this.server = server;
		this.tokenizer = new Tokenizer(data);
		this.carrier = new CarrierService(data, tokenizer, baseUrl() + TOKENIZE_PATH.substring(1));
		server.createContext("/", exchange -> answer(exchange, "application/json", carrier::handle));
		server.createContext(TOKENIZE_PATH, exchange -> answer(exchange, "application/json", tokenizer::handle));
		server.createContext("/img/", exchange -> image(exchange, images));
	}

	/**
	 * Starts a server on 127.0.0.1 at the given port (0 = a free one) with the accounts of the
	 * data file.
	 */
	public static StubServer start(int port, Path data) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StubServer stub = new StubServer(http, CarrierData.load(data), data.toAbsolutePath().resolveSibling("img"));
		http.start();
		return stub;
	}

	/**
	 * The URL to point MyCloudApi at, ending in "/".
	 */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Test hook: every device key handed out so far becomes stale, so the next request gets
	 * SESSION_EXPIRED (a re-login with the stale key still works).
	 */
	public void expireSessions() {
		carrier.expireSessions();
	}

	/**
	 * Test hook: the temporary password last texted to a number by createUser or forgotPassword.
	 */
	public String sentPassword(String mdn) {
		return carrier.sentPassword(mdn);
	}

	/**
	 * Test hook: the messages of the app's error log entries uploaded with sync so far.
	 */
	public java.util.List<String> reportedErrors() {
		return carrier.reportedErrors();
	}

	private interface Handler {
		String handle(String body) throws IOException;
	}

	private static void answer(HttpExchange exchange, String type, Handler handler) throws IOException {
		try {
			byte[] reply;
			int code = 200;
			if ("POST".equals(exchange.getRequestMethod())) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				reply = handler.handle(body).getBytes(StandardCharsets.UTF_8);
			} else {
				code = 405;
				reply = "POST only".getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
			exchange.sendResponseHeaders(code, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** GET /img/NAME: the file NAME of the img folder beside the data file (event images). */
	private static void image(HttpExchange exchange, Path images) throws IOException {
		Path file = images.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
		try {
			if (!"GET".equals(exchange.getRequestMethod()) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] bytes = Files.readAllBytes(file);
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		} finally {
			exchange.close();
		}
	}

	/**
	 * args[0] = port (0 or none = a free one), args[1] = data file (default stubs/data.json).
	 * Prints the base URL and runs until stopped.
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data.json");
		StubServer stub = start(port, data);
		System.out.println("Carrier stand-in at " + stub.baseUrl() + " (card tokenizer at " + stub.baseUrl()
				+ TOKENIZE_PATH.substring(1) + ")");
	}
}

/*
 * Stand-in for the shop's backend, which the app reaches over HTTP and cannot be had here:
 * the JSON API at http://<host>/appapi/?url=<path>, the identity-card service
 * .../codeigniter/php/Authen/{appearance,add,edit,delete,setDefault} (http and https) and the express
 * tracking service .../ems/php/search?id=<express_no>, plus the images their answers name.
 * Plain JDK com.sun.net.httpserver + Gson; in-memory data seeded from seed.json (Shop.java holds the rules).
 * Listens on 127.0.0.1:80 and, with the build's keystore target/stub.p12, on 127.0.0.1:443.
 * Properties: stub.http.port (80), stub.https.port (443), stub.keystore (target/stub.p12), stub.seed (file), stub.log.
 * Run alone: java -cp <gson>:<classes> com.calvetra.stubserver.ShopServer
 */
package com.calvetra.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ShopServer {
	private static final Object LOCK = new Object();
	private static HttpServer http;
	private static HttpsServer https;

	private ShopServer() {}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("shop stand-in on 127.0.0.1:" + http.getAddress().getPort() + (https != null ? " and :" + https.getAddress().getPort() : ""));
	}

	/** Starts both listeners once per JVM (later calls do nothing) with fresh data. */
	public static void start() throws IOException {
		synchronized (LOCK) {
			if (http != null) return;
			Shop.reset();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 80)), 0);
			serve(http);
			String ks = System.getProperty("stub.keystore", "target/stub.p12");
			try (InputStream in = new FileInputStream(ks)) {
				char[] pw = "changeit".toCharArray();
				KeyStore store = KeyStore.getInstance("PKCS12");
				store.load(in, pw);
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, pw);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 443)), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				serve(https);
			} catch (IOException | java.security.GeneralSecurityException e) {
				System.err.println("ShopServer: no https (" + ks + "): " + e);
			}
		}
	}

	public static void stop() {
		synchronized (LOCK) {
			if (http != null) http.stop(0);
			if (https != null) https.stop(0);
			http = null; https = null;
		}
	}

	private static void serve(HttpServer s) {
		s.createContext("/", ShopServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-stub"); t.setDaemon(true); return t; }));
		s.start();
	}

	static String imageBase() {
		int port = http == null ? 80 : http.getAddress().getPort();
		return "http://127.0.0.1" + (port == 80 ? "" : ":" + port);
	}

	// ---------- hooks for tests ----------
	/** Fresh seed data; also drops sessions, SMS codes and uploads. */
	public static void reset() { synchronized (LOCK) { Shop.reset(); } }
	/** The code last made by /sendsms or /user/pwdsms for that mobile, or null. */
	public static String lastSmsCode(String mobile) { synchronized (LOCK) { return Shop.lastCodes.get(mobile); } }
	public static void markPaid(String orderId) { synchronized (LOCK) { Shop.markPaid(orderId); } }
	/** Paid and shipped with an express number (returned) that the logistics service knows. */
	public static String markShipped(String orderId) { synchronized (LOCK) { return Shop.markShipped(orderId); } }
	/** Every session becomes unknown: the next member call answers "您的帐号已过期". */
	public static void dropSessions() { synchronized (LOCK) { Shop.sessions.clear(); } }
	/** A relative call as the app makes it (form field json); answers the envelope, for tests to read what the server holds. */
	public static String call(String path, String json) { synchronized (LOCK) { return Shop.api(path, java.util.Map.of("json", json)); } }

	// ---------- transport ----------
	private static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> query = form(x.getRequestURI().getRawQuery());
			Map<String, String> body = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (Boolean.getBoolean("stub.log")) System.err.println("ShopServer " + x.getRequestMethod() + " " + x.getRequestURI() + " " + body);
			if (path.startsWith("/images/")) {
				String name = path.substring(8);
				byte[] up;
				synchronized (LOCK) { up = Shop.uploads.get(name.replaceAll("\\.\\w+$", "")); }
				if (up != null) send(x, 200, "image/jpeg", up);
				else if (name.endsWith(".png")) send(x, 200, "image/png", png(name));
				else send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String out;
			synchronized (LOCK) {
				if (path.startsWith("/appapi")) out = Shop.api(query.get("url"), body);
				else if (path.contains("/Authen/")) out = Shop.card(path.substring(path.lastIndexOf('/') + 1), body);
				else if (path.endsWith("/ems/php/search")) out = Shop.logistics(query.get("id"));
				else out = null;
			}
			if (out == null) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else send(x, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		try (OutputStream o = x.getResponseBody()) { o.write(b); }
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	// ---------- solid PNGs ----------
	private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x9575CD, 0xA1887F, 0x90A4AE};

	/** A 120x120 PNG of one colour picked by the name. */
	static byte[] png(String name) throws IOException {
		int w = 120, h = 120, rgb = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) for (int i = 0; i < w; i++) {
			int p = y * (1 + w * 3) + 1 + i * 3;
			raw[p] = (byte) (rgb >> 16); raw[p + 1] = (byte) (rgb >> 8); raw[p + 2] = (byte) rgb;
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t); out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

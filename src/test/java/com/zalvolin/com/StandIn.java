/*
 * A JUnit rule that points the JVM's HTTP proxy settings at a local HttpServer, either StubServer
 * over a data folder or a fixed-reply server. The app's plain HTTP requests then reach that server
 * whatever host they name. A new server stops the previous one, and after() stops the last.
 * runUntil lets tests wait for worker-thread replies by advancing the paused main looper alongside
 * real time.
 */
package com.zalvolin.com;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import stubserver.StubServer;

/** A test's stand-in server behind the JVM's HTTP proxy, and a main looper run in real time. */
public class StandIn extends ExternalResource {
	private final TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;

	@Override
	protected void before() throws IOException {
		tmp.create();
	}

	@Override
	protected void after() {
		if (server != null) {
			server.stop(0);
		}
		tmp.delete();
	}

	/** Starts the stand-in server over data and sends the app's HTTP to it. */
	public File serve(File data) throws IOException {
		proxyTo(StubServer.start(0, data));
		return data;
	}

	/** Sends the app's HTTP to a server that answers every request with body. */
	public void reply(String body) throws IOException {
		// Port 0 lets the system pick a free loopback port, which proxyTo reads back.
		HttpServer fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		fixed.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends no body, so an empty string yields an empty reply and not a
			// chunked one.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		fixed.start();
		proxyTo(fixed);
	}

	private void proxyTo(HttpServer started) {
		if (server != null) {
			server.stop(0);
		}
		server = started;
		// These are JVM-wide system properties, so every later HttpURLConnection in the test uses
		// this server until the next call.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Serves a new data folder holding copies of the named files of stubs/server/data. */
	public File serve(String... files) throws IOException {
		File data = tmp.newFolder();
		for (String file : files) {
			// Names may include folders, so ads/ad1.png is copied to ads/ad1.png inside the new
			// folder.
			File copy = new File(data, file);
			copy.getParentFile().mkdirs();
			Files.copy(new File("stubs/server/data", file).toPath(), copy.toPath());
		}
		return serve(data);
	}

	/**
	 * Runs the main looper, 100 ms of its clock for every 20 ms of real time, until done holds
	 * (true) or 10 s of real time pass (false): replies come from worker threads.
	 */
	public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
			// Each pass advances the looper 100 ms, so ten real seconds can move it up to about
			// fifty seconds.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return true;
	}
}

package com.zalvolin.com;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stand-in server behind the JVM's HTTP proxy, and a main looper run in real time. */
public class StandIn {

	/** Starts the stand-in server over data and sends the app's HTTP to it. */
	public static HttpServer serve(File data) throws IOException {
		HttpServer server = StubServer.start(0, data);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/** A data folder for the stand-in server in dir, holding copies of the named files of its own. */
	public static File data(File dir, String... files) throws IOException {
		for (String file : files) {
			File copy = new File(dir, file);
			copy.getParentFile().mkdirs();
			Files.copy(new File("stubs/server/data", file).toPath(), copy.toPath());
		}
		return dir;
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
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return true;
	}
}

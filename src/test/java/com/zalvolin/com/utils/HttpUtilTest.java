package com.zalvolin.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalvolin.com.StandIn;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** Job 14: the HTTP helpers, against the stand-in server behind the proxy. */
public class HttpUtilTest {
	private static final String SERVER = "http://jobs.example/phone/index.php";
	@Rule
	public StandIn standIn = new StandIn();

	@Before
	public void startServer() throws Exception {
		standIn.serve(new File("stubs/server/data"));
	}

	@Test
	public void postAndGetReturnTheBody() {
		assertTrue(HttpUtil.URLConnPost(SERVER, "mact=hotword").contains("{\"w_word\":\"冷库\"}"));
		assertEquals("1.1\n", HttpUtil.URLConnGet("http://jobs.example/files/version.txt"));
	}

	@Test
	public void aFailedRequestGivesTheNetworkError() {
		// the JVM sends 127.* past the proxy: nothing listens on port 1
		assertEquals("网络异常", HttpUtil.URLConnPost("http://127.0.0.1:1/phone/index.php", "mact=hotword"));
		assertEquals("网络异常", HttpUtil.URLConnGet("http://jobs.example/files/none.txt"));
	}

	@Test
	public void doPostAsynPostsTheFormOnAWorkerThread() throws Exception {
		CompletableFuture<String> body = new CompletableFuture<>();
		CompletableFuture<Thread> thread = new CompletableFuture<>();
		HttpUtil.doPostAsyn(null, SERVER, Arrays.<NameValuePair>asList(new BasicNameValuePair("mact", "ad"),
				new BasicNameValuePair("act", "indexfocus")), result -> {
					thread.complete(Thread.currentThread());
					body.complete(result);
				});
		assertTrue(body.get(10, TimeUnit.SECONDS).contains("http://jobs.example/files/ads/ad1.png"));
		assertNotEquals(Thread.currentThread(), thread.get());
	}
}

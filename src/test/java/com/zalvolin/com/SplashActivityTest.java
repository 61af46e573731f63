/*
 * Covers SplashActivity's launch paths. With no active network an alert stays up and nothing
 * starts, and on the first run the guide opens after two seconds. On later runs it shows the
 * welcome image from StandIn before MainActivity, or the splash drawable when there is no image or
 * the reply is empty or broken. The guide's button must store the flag and open the home screen.
 */
package com.zalvolin.com;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the launch from SplashActivity and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Rule
	public StandIn standIn = new StandIn();
	private Context app = RuntimeEnvironment.getApplication();

	/**
	 * Writes the same first_pref flag the guide's button writes, so SplashActivity takes the
	 * later-run path.
	 */
	private void notFirstRun() {
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
	}

	/**
	 * getNextStartedActivity consumes the intent, so call this once per expected start.
	 */
	private static String opened(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void withoutNetworkTheDialogStays() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Five seconds of looper time, well past the two-second delay, still leaves the alert up
		// with nothing started.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请先确认网络是否打开", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void firstRunOpensTheGuideAfterTwoSeconds() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// 1.9 s is just short of the delay and 2.1 s just past it, which pins the timer to about
		// two seconds.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(GuideActivity.class.getName(), opened(splash));
	}

	@Test
	public void laterRunsShowTheWelcomeImageThenTheHomeScreen() throws Exception {
		standIn.serve("welcome/welcome.png");
		notFirstRun();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// The welcome image is set from a worker thread's result as a BitmapDrawable on the
		// background view.
		assertTrue(StandIn.runUntil(() -> splash.findViewById(R.id.background).getBackground() instanceof BitmapDrawable));
		assertTrue(StandIn.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), opened(splash));
	}

	@Test
	public void withoutAWelcomeImageTheSplashDrawableShows() throws Exception {
		// An empty data folder means the server has no welcome image.
		standIn.serve();
		notFirstRun();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertTrue(StandIn.runUntil(() -> splash.findViewById(R.id.ivSplash).getBackground() != null));
		assertEquals(R.drawable.splash, shadowOf(splash.findViewById(R.id.ivSplash).getBackground()).getCreatedFromResId());
		// Without an image, the home screen waits for the two-second delay.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), opened(splash));
	}

	@Test
	public void anEmptyOrBrokenReplyShowsTheSplashDrawableThenTheHomeScreen() throws Exception {
		notFirstRun();
		for (String body : new String[] { "", "<html>" }) {
			// Each body replaces the previous server, and a fresh SplashActivity is started for
			// it.
			standIn.reply(body);
			SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
			assertTrue(body, StandIn.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
			assertEquals(R.drawable.splash, shadowOf(splash.findViewById(R.id.ivSplash).getBackground()).getCreatedFromResId());
			assertEquals(MainActivity.class.getName(), opened(splash));
			// Only the empty body is checked for the failure toast.
			if (body.isEmpty()) {
				assertEquals("获取数据失败,请稍后再试...", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void theGuideButtonStoresTheFlagAndOpensTheHomeScreen() {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		guide.findViewById(R.id.guide_start).performClick();
		// getBoolean defaults to true here, so false proves the button wrote the flag.
		assertFalse(app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		assertEquals(MainActivity.class.getName(), opened(guide));
		assertTrue(guide.isFinishing());
	}
}

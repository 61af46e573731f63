/*
 * Checks MainActivity against StandIn. Each ad image is downloaded into Images on external storage
 * and the list is cached in the ads preferences, with index_ad_def shown when there are no ads or
 * the reply is broken. A cached list whose files are gone, or a changed list, leads to fresh
 * downloads and removes stale files. It also checks the screen and extras each entry opens, and
 * that only a second Back within two seconds exits.
 */
package com.zalvolin.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalvolin.com.business_circle.activity.BusinessCircleMianActivity;
import com.zalvolin.com.job_fair.activity.JobFairMainActivity;
import com.zalvolin.com.job_search.activity.JobSearchActivity;
import com.zalvolin.com.member_center.activity.LoginActivity;
import com.zalvolin.com.more.activity.MoreMainActivity;
import com.zalvolin.com.net.SysApplication;
import com.zalvolin.com.news.activity.NewsActivity;
import com.zalvolin.com.resume_search.activity.ResumeSearchActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 5: the home screen, its ad carousel, its entries and the double Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public StandIn standIn = new StandIn();

	private MainActivity open(String... serverFiles) throws Exception {
		standIn.serve(serverFiles);
		return Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * This is the same Images folder that GetBitmapUtils1 writes to.
	 */
	private static File images() {
		return new File(Environment.getExternalStorageDirectory(), "Images");
	}

	@Test
	public void twoAdsAreDownloadedCachedAndShown() throws Exception {
		MainActivity main = open("ads/ad1.png", "ads/ad2.png");
		ViewFlipper flipper = main.findViewById(R.id.viewpagers);
		// Each downloaded ad adds one flipper child, and downloads run off the main thread, hence
		// the polling.
		assertTrue(StandIn.runUntil(() -> flipper.getChildCount() == 2));
		assertEquals("制冷人才网", ((TextView) main.findViewById(R.id.titlebar_txt)).getText());
		assertFalse(SysApplication.pd.isShowing());
		// The raw ad list is kept as a string under data in the ads preferences; the message
		// argument prints it if the check fails.
		String cached = main.getSharedPreferences("ads", Context.MODE_PRIVATE).getString("data", "");
		assertTrue(cached, cached.contains("ad1.png") && cached.contains("ad2.png"));
		String[] files = images().list();
		// list() gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(files);
		assertEquals(Arrays.asList("ad1.png", "ad2.png"), Arrays.asList(files));
		// After loading, reg_id in user_info_id is expected to exist and be empty.
		assertEquals("", main.getSharedPreferences("user_info_id", Context.MODE_PRIVATE).getString("reg_id", null));
	}

	@Test
	public void noAdsShowTheDefaultImage() throws Exception {
		MainActivity main = open();
		ViewFlipper flipper = main.findViewById(R.id.viewpagers);
		assertTrue(StandIn.runUntil(() -> flipper.getChildCount() == 1));
		ImageView ad = (ImageView) flipper.getChildAt(0);
		// getCreatedFromResId identifies the resource a drawable came from, so the fallback image
		// is recognised by its id.
		assertEquals(R.drawable.index_ad_def, shadowOf(ad.getDrawable()).getCreatedFromResId());
		assertFalse(SysApplication.pd.isShowing());
	}

	@Test
	public void aBrokenReplyShowsTheDefaultImage() throws Exception {
		standIn.reply("<html>");
		ViewFlipper flipper = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.viewpagers);
		assertTrue(StandIn.runUntil(() -> flipper.getChildCount() == 1));
		assertEquals(R.drawable.index_ad_def, shadowOf(((ImageView) flipper.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertFalse(SysApplication.pd.isShowing());
	}

	@Test
	public void aCachedListWhoseImagesAreGoneDownloadsThemAgain() throws Exception {
		// The first start caches the list and ad1.png. Deleting the file and then the emptied
		// folder leaves only the cached list for the second start, which must download ad1.png
		// again.
		ViewFlipper first = open("ads/ad1.png").findViewById(R.id.viewpagers);
		assertTrue(StandIn.runUntil(() -> first.getChildCount() == 1));
		new File(images(), "ad1.png").delete();
		images().delete();
		ViewFlipper flipper = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.viewpagers);
		assertTrue(StandIn.runUntil(() -> flipper.getChildCount() == 1));
		assertEquals(Arrays.asList("ad1.png"), Arrays.asList(images().list()));
	}

	@Test
	public void aChangedAdListReplacesTheCacheAndTheFiles() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Seeds a cached list naming old.png and a matching file, so the new list naming ad2.png
		// has to replace both.
		app.getSharedPreferences("ads", Context.MODE_PRIVATE).edit()
				.putString("data", "[{\"img_path\":\"http://jobs.example/files/ads/old.png\"}]").commit();
		images().mkdirs();
		new File(images(), "old.png").createNewFile();
		MainActivity main = open("ads/ad2.png");
		ViewFlipper flipper = main.findViewById(R.id.viewpagers);
		assertTrue(StandIn.runUntil(() -> flipper.getChildCount() == 1));
		// old.png must be gone from Images and from the cached string, leaving only the new ad.
		assertEquals(Arrays.asList("ad2.png"), Arrays.asList(images().list()));
		String cached = app.getSharedPreferences("ads", Context.MODE_PRIVATE).getString("data", "");
		assertTrue(cached, cached.contains("ad2.png") && !cached.contains("old.png"));
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		MainActivity main = open();
		// Each pair maps a clickable view id to the activity it must start. All clicks happen on
		// one activity, and getNextStartedActivity consumes each intent in turn.
		Object[][] entries = { { R.id.import_keyword, KeyWordActivity.class },
				{ R.id.lin_serch_post, JobSearchActivity.class },
				{ R.id.lin_resume_search, ResumeSearchActivity.class },
				{ R.id.lin_job_fair, JobFairMainActivity.class },
				{ R.id.lin_person_center, LoginActivity.class },
				{ R.id.lin_business_circle, BusinessCircleMianActivity.class },
				{ R.id.lin_news, NewsActivity.class }, { R.id.lin_more, MoreMainActivity.class } };
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
			// Two entries carry extras: resume search gets flags=main, and login gets apply_for,
			// resume and id.
			if (entry[1] == ResumeSearchActivity.class) {
				assertEquals("main", opened.getStringExtra("flags"));
			} else if (entry[1] == LoginActivity.class) {
				assertEquals("yes_no", opened.getStringExtra("apply_for"));
				assertEquals("0", opened.getStringExtra("resume"));
				assertEquals("nos", opened.getStringExtra("id"));
			}
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity main = open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back is consumed and only shows the exit toast.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2500); // the app times the presses by System.currentTimeMillis, real time here
		// Coming 2.5 s after the first press, this counts as a new first press and the activity
		// stays. The next press follows immediately, within two seconds, and finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}

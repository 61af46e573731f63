package com.zalvolin.com.more;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvolin.com.R;
import com.zalvolin.com.StandIn;
import com.zalvolin.com.member_center.activity.LoginActivity;
import com.zalvolin.com.more.activity.MoreAboutUsActivity;
import com.zalvolin.com.more.activity.MoreChangeSkinActivity;
import com.zalvolin.com.more.activity.MoreMainActivity;
import com.zalvolin.com.more.activity.MorePushSettingActivity;
import com.zalvolin.com.more.activity.MoreUserActivity;
import com.zalvolin.com.more.activity.YaoYiYaoActivity;
import com.zalvolin.com.net.SysApplication;
import com.zalvolin.com.tools.MyLoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 13: the More screen and the title colour. */
@RunWith(RobolectricTestRunner.class)
public class MoreMainActivityTest {
	@Rule
	public StandIn standIn = new StandIn();

	/** The More screen, with the stand-in server holding latestVersion and an update file. */
	private MoreMainActivity open(String latestVersion) throws Exception {
		File data = standIn.serve("update/zlrc-1.1.apk");
		Files.writeString(new File(data, "version.txt").toPath(), latestVersion);
		return Robolectric.setupActivity(MoreMainActivity.class);
	}

	private static String text(MoreMainActivity more, int id) {
		return ((TextView) more.findViewById(id)).getText().toString();
	}

	private static Intent opened(MoreMainActivity more, Class<?> screen) {
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void upToDateTheVersionRowSaysSo() throws Exception {
		MoreMainActivity more = open("1.0");
		assertTrue(StandIn.runUntil(() -> text(more, R.id.txt_versions).equals("当前已是最新版本")));
		assertEquals(View.INVISIBLE, more.findViewById(R.id.img_new).getVisibility());
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		Dialog loading = ShadowDialog.getLatestDialog();
		more.findViewById(R.id.rel_version_updating).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aNewVersionIsDownloadedButNotInstalledUnlessSignedAlike() throws Exception {
		MoreMainActivity more = open("1.1");
		assertTrue(StandIn.runUntil(() -> text(more, R.id.txt_versions).equals("有新版本可用哦")));
		assertEquals(View.VISIBLE, more.findViewById(R.id.img_new).getVisibility());
		more.findViewById(R.id.rel_version_updating).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "zlrc-1.1.apk");
		assertTrue(StandIn.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& !(ShadowDialog.getLatestDialog() instanceof MyLoadingDialog)
				&& !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(new File("stubs/server/data/update/zlrc-1.1.apk").length(), apk.length());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载更新-文件大小0.00M", shadowOf(progress).getMessage().toString());
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void pushSettingsNeedALogin() throws Exception {
		MoreMainActivity more = open("1.0");
		more.findViewById(R.id.rel_push_set).performClick();
		assertTrue(StandIn.runUntil(() -> shadowOf(more).peekNextStartedActivity() != null));
		Intent login = opened(more, LoginActivity.class);
		assertEquals("push", login.getStringExtra("apply_for"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(more.isFinishing());
	}

	@Test
	public void pushSettingsOpenForALoggedInMember() throws Exception {
		standIn.reply("{\"status\":\"1\",\"data\":{\"jpush\":\"1\"}}");
		MoreMainActivity more = Robolectric.setupActivity(MoreMainActivity.class);
		more.findViewById(R.id.rel_push_set).performClick();
		assertTrue(StandIn.runUntil(() -> shadowOf(more).peekNextStartedActivity() != null));
		opened(more, MorePushSettingActivity.class);
	}

	@Test
	public void aBrokenReplyClosesTheLoadingDialogs() throws Exception {
		standIn.reply("<html>");
		MoreMainActivity more = Robolectric.setupActivity(MoreMainActivity.class);
		assertTrue(StandIn.runUntil(() -> !SysApplication.pd.isShowing()));
		more.findViewById(R.id.rel_push_set).performClick();
		assertTrue(SysApplication.pd.isShowing());
		assertTrue(StandIn.runUntil(() -> !SysApplication.pd.isShowing()));
	}

	@Test
	public void theCacheRowShowsTheSizeAndClears() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		MoreMainActivity more = open("1.0");
		assertEquals("2.00KB", text(more, R.id.txt_clear_cache));
		more.findViewById(R.id.rel_clear_cache).performClick();
		assertFalse(cached.exists());
		assertEquals("0B", text(more, R.id.txt_clear_cache));
	}

	@Test
	public void aChosenSkinColoursTheTitleBarOnReturn() throws Exception {
		open("1.0");
		ActivityController<MoreMainActivity> more = Robolectric.buildActivity(MoreMainActivity.class).setup();
		more.get().findViewById(R.id.rel_change_skin).performClick();
		Intent intent = shadowOf(more.get()).getNextStartedActivity();
		more.pause();
		MoreChangeSkinActivity skin = Robolectric.buildActivity(MoreChangeSkinActivity.class, intent).setup().get();
		((LinearLayout) skin.findViewById(R.id.skin_list)).getChildAt(2).performClick();
		assertTrue(skin.isFinishing());
		more.resume();
		ColorDrawable title = (ColorDrawable) more.get().findViewById(R.id.titlebar).getBackground();
		assertEquals(skin.getResources().getColor(R.color.title_red), title.getColor());
	}

	@Test
	public void theOtherRowsOpenTheirScreensAndBackCloses() throws Exception {
		MoreMainActivity more = open("1.0");
		more.findViewById(R.id.rel_shark_it_off).performClick();
		opened(more, YaoYiYaoActivity.class);
		more.findViewById(R.id.rel_user_feedback).performClick();
		opened(more, MoreUserActivity.class);
		more.findViewById(R.id.rel_about_us).performClick();
		opened(more, MoreAboutUsActivity.class);
		more.findViewById(R.id.back).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void loggingOutFinishesEveryScreen() throws Exception {
		MoreMainActivity first = open("1.0");
		MoreMainActivity more = Robolectric.setupActivity(MoreMainActivity.class);
		more.findViewById(R.id.txt_log_out).performClick();
		Dialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		((AlertDialog) confirm).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(more.isFinishing());
		assertTrue(first.isFinishing());
	}
}

/*
 * Drives KeyWordActivity against StandIn. Hot words from hotwords.txt fill the grid, and a tapped
 * word fills the edit box and is highlighted. The search button opens the job or resume results
 * depending on the drop-down and passes the trimmed keyword. The tests also check the replies for
 * no hot words and a broken body, and that Back opens MainActivity.
 */
package com.zalvolin.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvolin.com.job_search.activity.JobKeyWordResultActivity;
import com.zalvolin.com.net.SysApplication;
import com.zalvolin.com.resume_search.activity.KeyWordResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 6: hot words, the drop-down and the keyword search. */
@RunWith(RobolectricTestRunner.class)
public class KeyWordActivityTest {
	@Rule
	public StandIn standIn = new StandIn();

	private KeyWordActivity open(String... serverFiles) throws Exception {
		standIn.serve(serverFiles);
		return Robolectric.setupActivity(KeyWordActivity.class);
	}

	/**
	 * Cells get their colour through setBackgroundResource with a colour resource, which yields a
	 * ColorDrawable, so the cast holds.
	 */
	private static int background(View cell) {
		return ((ColorDrawable) cell.getBackground()).getColor();
	}

	@Test
	public void aTappedHotWordFillsTheBoxAndIsSelected() throws Exception {
		KeyWordActivity search = open("hotwords.txt");
		GridView grid = search.findViewById(R.id.grideview);
		// The adapter is set only after the hot-word reply arrives from a worker thread, so the
		// looper runs until it appears.
		assertTrue(StandIn.runUntil(() -> grid.getAdapter() != null));
		assertEquals(6, grid.getAdapter().getCount());
		// A null convertView forces a fresh cell, so the result shows the current selection and
		// not a recycled view.
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("冷库", ((TextView) cell).getText().toString());
		// Position and id are both 2, matching GridAdapter.getItemId, which returns the position.
		grid.performItemClick(cell, 2, 2);
		assertEquals("冷库", ((EditText) search.findViewById(R.id.edt_key)).getText().toString());
		int selected = background(grid.getAdapter().getView(2, null, grid));
		assertEquals(search.getResources().getColor(R.color.grid_selected), selected);
		assertTrue(selected != background(grid.getAdapter().getView(1, null, grid)));
	}

	@Test
	public void theDropDownChoosesWhichSearchRuns() throws Exception {
		// With the drop-down untouched, the job search runs: keys is "1" and the padded text is
		// trimmed to the bare word.
		KeyWordActivity jobs = open();
		((EditText) jobs.findViewById(R.id.edt_key)).setText("  空调 ");
		jobs.findViewById(R.id.keyword).performClick();
		Intent opened = shadowOf(jobs).getNextStartedActivity();
		assertEquals(JobKeyWordResultActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("keys"));
		assertEquals("空调", opened.getStringExtra("key"));

		// A second activity starts in the default mode; the popup's txtMap entry then switches it
		// to resume search.
		KeyWordActivity resumes = Robolectric.setupActivity(KeyWordActivity.class);
		resumes.findViewById(R.id.img_keyword).performClick();
		PopupWindow popup = shadowOf(resumes.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.txtMap).performClick();
		assertEquals("搜简历", ((TextView) resumes.findViewById(R.id.text)).getText().toString());
		((EditText) resumes.findViewById(R.id.edt_key)).setText("冷库 ");
		resumes.findViewById(R.id.keyword).performClick();
		opened = shadowOf(resumes).getNextStartedActivity();
		assertEquals(KeyWordResultActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("冷库", opened.getStringExtra("key"));
	}

	@Test
	public void withoutHotWordsTheServersMessageIsToasted() throws Exception {
		open();
		// With no files served there is no hot-word data, and the toast shows the text from the
		// server's reply.
		assertTrue(StandIn.runUntil(() -> "暂无热搜词".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aBrokenReplyClosesTheLoadingDialog() throws Exception {
		// The HTML body cannot be parsed, and the shared SysApplication.pd must still be
		// dismissed.
		standIn.reply("<html>");
		Robolectric.setupActivity(KeyWordActivity.class);
		assertTrue(StandIn.runUntil(() -> !SysApplication.pd.isShowing()));
	}

	@Test
	public void backOpensTheHomeScreen() throws Exception {
		KeyWordActivity search = open();
		// onKeyDown is called directly, and Back is expected to start MainActivity.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}
}

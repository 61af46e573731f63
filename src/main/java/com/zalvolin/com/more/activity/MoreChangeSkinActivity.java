/*
 * Builds the skin chooser. The title bar takes the current skin's colour, then one inflated row
 * per entry of SetTitleBackground.COLORS is added, labelled from skin_names and painted in that
 * colour. Tapping a row stores its index under KEY_SKIN and closes the screen, and screens that
 * call SetTitleBackground afterwards use the new colour.
 */
package com.zalvolin.com.more.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvolin.com.R;
import com.zalvolin.com.utils.SetTitleBackground;

/**
 * 换肤：列出可选的标题栏颜色，点击一种即保存并关闭
 */
public class MoreChangeSkinActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_change_skin);
		((TextView) findViewById(R.id.titlebar_txt)).setText("换肤");
		findViewById(R.id.titlebar).setBackgroundResource(SetTitleBackground.SetTitleBackground(this));
		LinearLayout skinList = (LinearLayout) findViewById(R.id.skin_list);
		String[] names = getResources().getStringArray(R.array.skin_names);
		// The loop runs over COLORS, not names, so skin_names needs at least as many entries as
		// COLORS or names[i] throws.
		for (int i = 0; i < SetTitleBackground.COLORS.length; i++) {
			final int skin = i;
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.skin_item, skinList, false);
			item.setText(names[i]);
			item.setBackgroundResource(SetTitleBackground.COLORS[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getSharedPreferences(SetTitleBackground.PREFS_NAME, Context.MODE_PRIVATE).edit()
							.putInt(SetTitleBackground.KEY_SKIN, skin).commit();
					finish();
				}
			});
			skinList.addView(item);
		}
	}
}

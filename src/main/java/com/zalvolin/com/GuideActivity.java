/*
 * Shows the guide without a title bar; the start button writes isFirstIn = false to first_pref,
 * opens MainActivity and finishes this screen so Back does not return to it.
 */
package com.zalvolin.com;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 首次启动的引导页：点击按钮后记下已不是第一次启动，进入首页
 */
public class GuideActivity extends Activity {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
				// commit() writes the flag at once, before the next screen starts; SplashActivity
				// skips the guide on later runs only when this flag is false.
				sp.edit().putBoolean("isFirstIn", false).commit();
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
